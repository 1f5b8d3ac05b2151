/*
 * Contract for a registered component that stores and removes a value by key with a Context and
 * reports whether it is available.
 */
package app.core;

import android.content.Context;

public interface ConfigProvider extends ManagedComponent {

    boolean putValue(Context context, String key);
    boolean removeValue(Context context, String key);
    String getKey();
    String getName();
    String getLabel();
    boolean isAvailable(Context context);
}
