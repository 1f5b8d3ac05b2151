// Stand-in for an internal class of the Google Play Billing library, which is not served here; it holds
// only the members that first-commit files use, and does nothing.
package com.google.android.gms.internal.play_billing;

public final class d2_2 {
}
