// Stand-in for an internal of Google's data transport library (its event store), which can't be had here and of
// which app/ui/PrefsUtils keeps a cursor transform; it holds only the members that first-commit files use.
package persistence;

import encoding.PayloadEncoding;

public interface EventStore {
    PayloadEncoding DEFAULT_ENCODING = new PayloadEncoding("proto");

    interface Transform {
        Object apply(Object input);
    }
}
