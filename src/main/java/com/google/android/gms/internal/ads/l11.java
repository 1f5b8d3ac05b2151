/*
 * Builds a t60 of kind 1 from field a, submits it with b.q, and passes the result and a k11
 * wrapping the signal to qx1.u on b.
 */
package com.google.android.gms.internal.ads;

public final class l11 {
    public final i11 a;
    public final yx1 b;

    public l11(i11 signalTarget, yx1 signalExecutor) {
        this.a = signalTarget;
        this.b = signalExecutor;
    }

    public final void a(kk1 signal) {
        t60 request = new t60(1, a);
        yx1 executor = b;
        qx1.u(executor.q(request), new k11(signal), executor);
    }
}
