/*
 * Supplies an object chosen by kind a from source b. Each kind casts b to a different type, so the
 * class of b must match the kind or d throws ClassCastException.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import app.ads.util.ImportUtils;

public final class oo0 implements df2 {
    public final int a;
    public final mf2 b;

    public oo0(mf2 source, int kind) {
        this.a = kind;
        this.b = source;
    }

    @Override
    public final Object d() {
        switch (a) {
            case 0: {
                tp0 config = (tp0) ((mo0) b).a.g;
                ImportUtils.requireNonNull(config);
                Set image;
                // Kind 0 yields the single entry "banner" only when config.d is set; otherwise it
                // yields an empty set.
                if (config.d != null) {
                    image = Collections.singleton("banner");
                } else {
                    image = Collections.emptySet();
                }
                ImportUtils.requireNonNull(image);
                return image;
            }
            case 1: {
                np0 nativeAd = ((xp0) ((cp0) b).a).a();
                bp0 adapter = new bp0(nativeAd);
                return new kp0(adapter);
            }
            // Every kind other than 0 and 1 builds an n81 from the Context that b returns.
            default: {
                Context context = ((ca0) b).a();
                return new n81(context);
            }
        }
    }
}
