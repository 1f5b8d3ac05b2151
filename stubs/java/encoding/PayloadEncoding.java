// Stand-in for the encoding name of Google's data transport library (see persistence.EventStore).
package encoding;

public final class PayloadEncoding {
    public final String name;

    public PayloadEncoding(String name) {
        this.name = name;
    }
}
