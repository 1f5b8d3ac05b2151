/*
 * Runs one of four deferred actions on a single target object, chosen by the integer type fixed at
 * construction. Type 0 resumes an ad view's remote manager, type 1 calls y on its target, type 2
 * fails a pending show call under the target's lock, and any other value detaches a view from its
 * parent and clears the target's references. Remote-call failures are logged through d40 rather
 * than thrown, so the runnable never stops its caller with a RemoteException.
 */
package ads;

import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import adclient.AdViewCore;
import adclient.RemoteAdManager;
import checks.ThreadChecks;

import com.google.android.gms.internal.ads.bo0;
import com.google.android.gms.internal.ads.d40;
import com.google.android.gms.internal.ads.fs0;
import com.google.android.gms.internal.ads.ip0;
import com.google.android.gms.internal.ads.k50;
import com.google.android.gms.internal.ads.nj0;
import com.google.android.gms.internal.ads.ny;

public final class ViewTaskRunner implements Runnable {
    /**
     * Selects the branch in run: 0, 1 and 2 have their own cases and every other value falls to
     * the default branch, so target must be of the class that the chosen branch casts to.
     */
    public final int type;
    public final Object target;

    public ViewTaskRunner(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                AdContainer adContainer = (AdContainer) this.target;
                try {
                    AdViewCore adViewCore = adContainer.adView;
                    // getClass makes a null adView fail here with a NullPointerException before
                    // the manager is read; that exception is not among the ones caught below.
                    adViewCore.getClass();
                    try {
                        // lets the RemoteException catch compile
                        if (false) {
                            throw (RemoteException) null;
                        }
                        RemoteAdManager adManager = adViewCore.adManager;
                        // With no remote manager attached, resume is skipped without any log.
                        if (adManager != null) {
                            adManager.resume();
                        }
                    } catch (RemoteException e) {
                        d40.i("#007 Could not call remote method.", e);
                    }
                } catch (IllegalStateException e2) {
                    // An IllegalStateException from the resume path goes to ny with the
                    // container's context and the BaseAdView.resume tag instead of propagating.
                    ny.a(adContainer.getContext()).b("BaseAdView.resume", e2);
                }
                return;
            }
            case 1:
                ((k50) this.target).y();
                return;
            case 2: {
                nj0 nj0Var = (nj0) this.target;
                // The log, the g0 call and setting j all happen while holding the target's
                // monitor, so other code synchronized on the same object sees them together.
                synchronized (nj0Var) {
                    d40.d("Timeout waiting for show call succeed to be called.");
                    nj0Var.g0(new bo0("Timeout for show call succeed."));
                    nj0Var.j = true;
                }
                return;
            }
            default: {
                fs0 fs0Var = (fs0) this.target;
                try {
                    // lets the RemoteException catch compile
                    if (false) {
                        throw (RemoteException) null;
                    }
                    fs0Var.getClass();
                    // Guards the view removal below, which Android allows only on the main thread.
                    ThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
                    View view = fs0Var.g;
                    if (view != null) {
                        ViewParent parent = view.getParent();
                        // Only a ViewGroup parent can drop the child; with any other parent, or
                        // none, the view stays where it is.
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(fs0Var.g);
                        }
                    }
                    ip0 ip0Var = fs0Var.i;
                    if (ip0Var != null) {
                        ip0Var.x();
                    }
                    // The references are cleared only after x has run on i, so the target ends
                    // with g, h and i null and j set to true.
                    fs0Var.i = null;
                    fs0Var.g = null;
                    fs0Var.h = null;
                    fs0Var.j = true;
                } catch (RemoteException e3) {
                    d40.i("#007 Could not call remote method.", e3);
                }
                return;
            }
        }
    }
}
