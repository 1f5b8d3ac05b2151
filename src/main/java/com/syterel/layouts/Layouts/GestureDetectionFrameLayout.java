/*
 * Watches touches passing through this frame and opens the notification panel when the user swipes
 * down. The constructor loads a target view id and up to two more ids from styled attributes into
 * the GestureTracker. onInterceptTouchEvent remembers a down point only when the tracker reports
 * the touch as outside, then measures the swipe on up or cancel. expandStatusBar first lets a
 * fullscreen window show system UI, then opens the panel by reflection.
 */
package com.syterel.layouts.Layouts;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.gms.internal.ads.Messages;
import com.google.android.gms.internal.ads.ContextActivity;

import logging.ErrorLogger;

import app.settings2.SettingsPrefs;
import app.ui2.FullscreenActivity;

import views.overlay.BaseFrameLayout;
import views.overlay.GestureTracker;

public class GestureDetectionFrameLayout extends BaseFrameLayout {
  public GestureTracker gestureTracker;
  /**
   * Start of a candidate swipe. It is null when no swipe is being tracked, and it is shared
   * between the down and the up events.
   */
  public PointF touchDownPoint;

  /**
   * Pixels per dp, used to scale the 50dp swipe threshold.
   */
  public float density;

  public GestureDetectionFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    try {
      gestureTracker = new GestureTracker();
      density = getContext().getResources().getDisplayMetrics().density;

      // Indices 0, 1 and 2 below are positions within the Messages.gestureFrameAttrs array. A
      // missing attribute yields -1.
      TypedArray a = getContext().obtainStyledAttributes(attrs, Messages.gestureFrameAttrs, 0, 0);
      try {
        gestureTracker.targetViewId = a.getResourceId(2, -1);
        int excludedId = a.getResourceId(0, -1);
        if (excludedId != -1) {
          gestureTracker.viewIds.add(excludedId);
        }
        int secondExcludedId = a.getResourceId(1, -1);
        if (secondExcludedId != -1) {
          gestureTracker.viewIds.add(secondExcludedId);
        }
      } finally {
        // Done in finally so the TypedArray is recycled even if reading an id throws.
        a.recycle();
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent event) {
    try {
      // The preference is loaded once and cached in static fields. Later changes are not re-read
      // here unless expandStatusBarLoaded is cleared.
      if (!SettingsPrefs.expandStatusBarLoaded) {
        SettingsPrefs.expandStatusBar = SettingsPrefs.prefs.getBoolean("ExpandStatusBar", true);
        SettingsPrefs.expandStatusBarLoaded = true;
      }
      if (SettingsPrefs.expandStatusBar) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // Binds the tracker to this layout before it tests whether the touch is outside.
          gestureTracker.bindViews(this);
          if (gestureTracker.isTouchOutside(event)) {
            touchDownPoint = new PointF(event.getX(), event.getY());
          } else {
            touchDownPoint = null;
          }
          break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          if (touchDownPoint != null) {
            // With density 2.0 the threshold is 100 px: dx 30 with dy 120 opens the panel, while
            // dy 90, or dx 130 with dy 120, does not.
            float dx = event.getX() - touchDownPoint.x;
            float dy = event.getY() - touchDownPoint.y;
            // a mostly vertical swipe down of at least 50dp opens the notification panel
            if ((Math.abs(dy) > Math.abs(dx)) && dy > (50 * density)) {
              expandStatusBar();
              touchDownPoint = null;
              // Returning true intercepts the gesture, so the child that held it receives a cancel
              // instead.
              return true;
            }
          }
          // Cleared on every up or cancel, so each gesture starts untracked.
          touchDownPoint = null;
          break;
        }
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }

    // Otherwise the base class decides, and children keep receiving the events.
    return super.onInterceptTouchEvent(event);
  }

  public final void expandStatusBar() {
    try {
      Activity activity = ContextActivity.of(getContext());
      // FLAG_FORCE_NOT_FULLSCREEN is added only when a status or navigation bar is hidden. A
      // FullscreenActivity also gets flagsPending set and the time of the change recorded.
      if (SettingsPrefs.isHideStatusBar() || SettingsPrefs.isHideNavigationBar()) {
        if (activity != null) {
          activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
          if (activity instanceof FullscreenActivity) {
            FullscreenActivity fullscreenActivity = (FullscreenActivity) activity;
            fullscreenActivity.flagsPending = true;
            fullscreenActivity.lastUiChangeTime = System.currentTimeMillis();
          }
        }
      }

      // The statusbar service and StatusBarManager.expandNotificationsPanel are not public SDK, so
      // they are reached by reflection. Any failure there is logged.
      Object sbservice = getContext().getSystemService("statusbar");
      Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
      statusbarManager.getMethod("expandNotificationsPanel").invoke(sbservice);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
