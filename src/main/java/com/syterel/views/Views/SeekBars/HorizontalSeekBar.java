/*
 * Extends the AppCompat seek bar so that each touch event first notifies a FeedbackController
 * found through Screens.find, then goes through the standard seek bar handling.
 */
package com.syterel.views.Views.SeekBars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.internal.ads.Screens;

import logging.ErrorLogger;

import androidx.appcompat.widget.AppCompatSeekBar;

import ui.FeedbackController;

public class HorizontalSeekBar
  extends AppCompatSeekBar
{
  public HorizontalSeekBar(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // A missing controller, or an exception from the lookup or the notification, is only logged,
    // so the event still reaches the superclass and the bar keeps responding.
    try
    {
      FeedbackController localFeedbackController = Screens.find(FeedbackController.class);
      if (localFeedbackController != null) {
        localFeedbackController.notifyTouch();
      }
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
    return super.onTouchEvent(paramMotionEvent);
  }
}
