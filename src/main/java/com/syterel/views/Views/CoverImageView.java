/*
 * Image view that measures itself as a square and notifies its listeners after each such measure.
 * Values from VuFactory.extendAttrs set the mode, an inset ratio, an optional target view id and a
 * size ratio. In mode 0 the side starts from the measured height and is capped by the target's
 * width times sizeRatio; in other modes it starts from the width and is capped by the target's
 * height. The inset ratio then shrinks the side.
 */
package com.syterel.views.Views;

import logging.ErrorLogger;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.activity.q_2;
import androidx.appcompat.widget.AppCompatImageView;

import app.vumeter.VuFactory;

import callbacks.CallbackList;

import java.util.ArrayList;

public class CoverImageView extends AppCompatImageView
{
    public interface Listener
    {
        void onChanged();
    }

    public final class ListenerList extends CallbackList<Listener>
    {
    }

    public int mode;
    public float insetRatio;
    public int targetViewId;
    public final ListenerList listeners = new ListenerList();
    public float sizeRatio;

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            TypedArray styled = getContext().obtainStyledAttributes(attrs, VuFactory.extendAttrs, 0, 0);

            try {
                // Defaults are mode 0, no inset, no target (-1) and a size ratio of 0.33.
                mode = styled.getInt(2, 0);
                insetRatio = styled.getFloat(3, 0);
                targetViewId = styled.getResourceId(0, -1);
                sizeRatio = styled.getFloat(1, 0.33f);
            } finally {
                styled.recycle();
            }
        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            if (mode == 0) {
                int size = this.getMeasuredHeight();
                // The target is looked up again on every measure; a target that has not been laid
                // out yet has width 0, which caps size at 0.
                View matchView = targetViewId != -1 ? q_2.findInWindow(this, targetViewId) : null;
                if (matchView != null && sizeRatio > 0) {
                    size = Math.min(size, (int) (matchView.getWidth() * sizeRatio));
                }

                // Example: measured height 300 and target width 600 at ratio 0.33 give 198; an
                // inset ratio of 0.1 then removes 19, leaving 179.
                size -= (int) (size * insetRatio);
                setMeasuredDimension(size, size);

                // Listeners run inside onMeasure, so they are called on every measure pass, which
                // can happen more than once per layout.
                ArrayList<Listener> items = listeners.callbacks;
                if (items != null) {
                    for (Listener listener : items) {
                        listener.onChanged();
                    }
                }
            } else {
                // Mirrors mode 0 with the axes swapped: measured width capped by the target's
                // height times sizeRatio.
                int size = this.getMeasuredWidth();
                View matchView = targetViewId != -1 ? q_2.findInWindow(this, targetViewId) : null;
                if (matchView != null && sizeRatio > 0) {
                    size = Math.min(size, (int) (matchView.getHeight() * sizeRatio));
                }

                size -= (int) (size * insetRatio);
                setMeasuredDimension(size, size);

                ArrayList<Listener> items = listeners.callbacks;
                if (items != null) {
                    for (Listener listener : items) {
                        listener.onChanged();
                    }
                }
            }
        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }
}
