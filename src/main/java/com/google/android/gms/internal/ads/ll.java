/*
 * Handles incoming Binder transactions for the custom rendered ad interface by code. Codes 1 and 2
 * reply with the h and i strings of the kl subclass, code 3 unwraps a View from an ObjectWrapper
 * and hands it to g.p, and codes 4 and 5 call g.n and g.o. Any other code returns false, which
 * marks it as not handled.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.view.View;

import binder.ParcelReader;
import app.dynamic.ObjectWrapper;
import dynamic.WrapperUtils;

public abstract class ll extends je {
    public ll() {
        super("com.google.android.gms.ads.internal.customrenderedad.client.ICustomRenderedAd");
    }

    @Override
    public final boolean r4(int code, Parcel in, Parcel out) {
        String value;
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != 5) {
                            return false;
                        }
                        ((kl) this).g.o();
                    } else {
                        ((kl) this).g.n();
                    }
                } else {
                    ObjectWrapper wrapper = ParcelReader.readObjectWrapper(in, in);
                    kl impl = (kl) this;
                    // A null wrapper skips g.p but still gets the success reply below.
                    if (wrapper != null) {
                        View view = (View) WrapperUtils.unwrap(wrapper);
                        impl.g.p(view);
                    }
                }
                out.writeNoException();
                return true;
            } else {
                kl impl = (kl) this;
                // The no-exception header goes first because the caller reads the exception status
                // before the returned string.
                out.writeNoException();
                value = impl.i;
            }
        } else {
            kl impl = (kl) this;
            out.writeNoException();
            value = impl.h;
        }
        out.writeString(value);
        return true;
    }
}
