// Stand-in for an internal class of the Google Play Billing library (a protobuf byte string), which is not
// served here; it holds only the members that first-commit files use, and does nothing.
package com.google.android.gms.internal.play_billing;

public class v_2 {
    public int j() {
        return 0;
    }

    public int h(int index) {
        return 0;
    }
}
