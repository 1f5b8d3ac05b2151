/*
 * Draws a horizontal playback bar with the elapsed time on the left and the track duration on the
 * right, and advances its own position between external updates. Drawing goes into an offscreen
 * bitmap, which rebuildBuffer recreates on the first onDraw after onMeasure or setDuration clears
 * needsLayout, and is then copied to the view canvas. play and startSeek record a start time and
 * position. tickRunnable, posted on the view's Handler, then works out the position from the wall
 * clock: every second while playing, or every 100 ms at 30 times speed while seeking. A touch maps
 * its x to a time, updates the bar at once and posts a SeekRunnable that passes the time to the
 * player.
 */
package app.musicbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.vumeter.VuFactory;
import artwork.model.Disposable;
import callbacks.CallbackList;
import logging.ErrorLogger;
import playback.SeekDirection;
import playback.TransportCommand;
import ui.PositionChangeListener;
import theme.ThemeUtils;

import com.google.android.gms.internal.ads.xj0;
import com.syterel.compactcassette.R;

import java.util.ArrayList;

public class MusicBar2 extends View implements Disposable {
    public final Rect bounds = new Rect();
    public final Paint paint = new Paint();
    /**
     * False means the buffer must be rebuilt on the next onDraw; onMeasure and setDuration reset
     * it, and onDraw sets it after rebuilding.
     */
    public boolean needsLayout = false;

    public NinePatchDrawable backgroundDrawable;
    public NinePatchDrawable foregroundDrawable;
    public Drawable pointerDrawable;
    /**
     * Offscreen bitmap of the last measured width and height; drawContent draws nothing while it
     * is null or recycled.
     */
    public Bitmap buffer;

    /**
     * Stop, Play and Rewind are the only states acted on here; Rewind covers seeking in either
     * direction, and seekDirection picks which.
     */
    public TransportCommand state = TransportCommand.Stop;
    public SeekDirection seekDirection = SeekDirection.Forward;
    public final Handler handler = new Handler();

    public int width;
    public int height;

    /**
     * Pixel sizes loaded from dimension resources in loadResources; barWidth and textWidth are
     * derived from them in rebuildBuffer.
     */
    public int pointRadius;
    public int barHeight;
    public int margin;

    public int foregroundColor, textColor;
    public int textMargin;
    public int fontBaseline;
    public int textWidth;
    public int barWidth;

    public String durationText;
    /**
     * Divisor for the progress width, set to 1 when duration is 0 so that an empty track draws a
     * zero-width fill instead of dividing by zero.
     */
    public long safeDuration;

    public PositionChangeListener positionListener;

    /** The total duration of the currently playing track (in milliseconds). */
    public long duration;

    /** Current track's playtime in milliseconds. */
    public long position;

    /** System time and playtime (in milliseconds) when started playing or resumed. */
    public long startTime, startPosition;

    /** Current/last playtime (in milliseconds) regardless of a pause. */
    public long elapsed;

    //=== =======================================================================================

    public MusicBar2(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            // Initial duration and position come from indices 0 and 1 of durationAttrs and default
            // to 0; the array is recycled in finally even if a read throws.
            TypedArray a = this.getContext().obtainStyledAttributes(attrs, VuFactory.durationAttrs, 0, 0);
            {
                try {
                    this.duration = a.getInt(0, 0);
                    this.position = a.getInt(1, 0);

                } finally {
                    a.recycle();
                }
            }

            // Any exception, including a themed drawable that is not a nine-patch, is logged
            // rather than thrown, and the fields not yet assigned stay null.
            loadResources();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void drawContent(Canvas canvas) {
        if (buffer != null && !buffer.isRecycled()) {
            Canvas drawCanvas = new Canvas(buffer);
            {
                // Clears the reused buffer to full transparency so the previous frame leaves
                // nothing behind.
                drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                Resources res = getResources();
                // Draw backdrop.

                bounds.set(margin, margin, margin + barWidth, margin + barHeight);
                backgroundDrawable.setBounds(bounds);
                backgroundDrawable.draw(drawCanvas);

                // Draw the bar indicating playback position.
                int progressBarWidth = (int)((long)barWidth * position / safeDuration);

                // The width is barWidth × position / safeDuration, multiplied before dividing so
                // integer division cannot zero it: barWidth 400 at 30000 of 120000 ms gives 100.
                // It is then raised to at least barHeight, so at position 0 the fill still spans
                // one bar height.
                if (progressBarWidth < barHeight)
                    progressBarWidth = barHeight;

                bounds.set(margin, margin, margin + progressBarWidth, margin + barHeight);
                foregroundDrawable.setBounds(bounds);
                foregroundDrawable.draw(drawCanvas);

                // Draw the pointer. (Keep it circle.)
                int left = margin + progressBarWidth;

                // The pointer is a square of side 2 × pointRadius with its top at 0, centred
                // barHeight / 2 to the left of the fill's right edge.
                bounds.set(
                        left - pointRadius - barHeight / 2, 0,
                        left + pointRadius - barHeight / 2, pointRadius * 2);
                pointerDrawable.setBounds(bounds);
                pointerDrawable.draw(drawCanvas);

                // Draw playback time.
                paint.setColor(foregroundColor);
                // The elapsed time is drawn at textMargin, and the duration text is right-aligned
                // by subtracting its measured width from the view width.
                drawCanvas.drawText(xj0.timeText(position), textMargin, fontBaseline, paint);

                // Draw track duration.
                paint.setColor(textColor);
                drawCanvas.drawText(durationText, width - textMargin - textWidth, fontBaseline, paint);

                // Copies the finished frame to the view, then detaches the buffer from the
                // temporary canvas.
                canvas.drawBitmap(buffer, 0, 0, null);
                drawCanvas.setBitmap(null);
            }
        }
    }

    public final void loadResources() {
        Resources res = getResources();

        // Text is inset half a margin further than the bar: a margin of 8 px gives a text margin
        // of 12.
        textMargin = res.getDimensionPixelSize(R.dimen.music_bar_margin) * 3 / 2;
        fontBaseline = res.getDimensionPixelSize(R.dimen.music_bar_font_baseline);

        float fontSize = res.getDimensionPixelSize(R.dimen.music_bar_font_size);

        paint.setTextSize(fontSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        pointRadius = res.getDimensionPixelSize(R.dimen.music_bar_point_diameter) / 2;
        barHeight = res.getDimensionPixelSize(R.dimen.music_bar_height);
        margin = res.getDimensionPixelSize(R.dimen.music_bar_margin);

        // Theme attributes by index: 0 backdrop, 1 fill and 2 pointer drawables, 3 elapsed-time
        // colour, 4 duration colour; both colours fall back to transparent when unset.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[] {
                R.attr.attrMusicBarBackground,
                R.attr.attrMusicBarForeground,
                R.attr.attrMusicBarPointer,
                R.attr.attrColorForeground,
                android.R.attr.textColorSecondary
        });

        // The first two must be nine-patches, because the cast throws for any other drawable type.
        backgroundDrawable = (NinePatchDrawable)a.getDrawable(0);
        foregroundDrawable = (NinePatchDrawable)a.getDrawable(1);
        pointerDrawable = a.getDrawable(2);

        foregroundColor = a.getColor(3, Color.TRANSPARENT);
        textColor = a.getColor(4, Color.TRANSPARENT);
    }

    public final void stopPlayback() {
        try {
            // Cancels any pending tick. Position keeps its value; only the start anchors are
            // zeroed.
            if (handler != null)
                handler.removeCallbacks(tickRunnable);

            startPosition = startTime = 0;
            state = TransportCommand.Stop;

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void play() {
        try {
            state = TransportCommand.Play;
            // Anchors the extrapolation at the current position and wall-clock time. Removing
            // before posting leaves exactly one tick queued, and it runs one second later.
            startPosition = position;
            startTime = System.currentTimeMillis();

            this.handler.removeCallbacks(tickRunnable);
            this.handler.postDelayed(tickRunnable, 1000);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void startSeek(SeekDirection direction) {
        try {
            seekDirection = direction;
            // Seeking in both directions uses the Rewind state, with ticks every 100 ms instead of
            // every second.
            state = TransportCommand.Rewind;
            startPosition = position;
            startTime = System.currentTimeMillis();

            this.handler.removeCallbacks(tickRunnable);
            this.handler.postDelayed(tickRunnable, 100);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Runs from tickRunnable in the Rewind state and moves 30 ms of track per wall-clock ms from
     * the anchor: 200 ms after startSeek at 10000, forward gives 16000 and backward gives 4000. On
     * reaching duration or 0 it clamps there, sends onPauseRequested to the observers and stops
     * rescheduling; otherwise it redraws and posts the next tick in 100 ms.
     */
    public static void stepSeek(MusicBar2 parent) {
        if (parent.seekDirection == SeekDirection.Forward) {
            parent.elapsed = parent.startPosition + (System.currentTimeMillis() - parent.startTime) * 30;

            if (parent.elapsed >= parent.duration) {
                parent.position = parent.duration;

                parent.listeners.notifyObservers();
                parent.invalidate();
                return;
            }

            parent.position = parent.elapsed;
            parent.invalidate();

            parent.handler.postDelayed(parent.tickRunnable, 100);

        } else {
            parent.elapsed = parent.startPosition - (System.currentTimeMillis() - parent.startTime) * 30;

            if (parent.elapsed <= 0) {
                parent.position = 0;

                parent.listeners.notifyObservers();
                parent.invalidate();
                return;
            }

            parent.position = parent.elapsed;
            parent.invalidate();

            parent.handler.postDelayed(parent.tickRunnable, 100);
        }
    }

    /**
     * Shared by play and startSeek. In Play, position is the anchor plus the wall-clock time since
     * play, capped at duration, and the tick is re-posted every second. In Stop it does nothing
     * and does not re-post, which ends the cycle.
     */
    public final Runnable tickRunnable = new Runnable() {
        @Override public void run() {
            try {
                if (state == TransportCommand.Play) {
                    elapsed = startPosition + (System.currentTimeMillis() - startTime);

                    if (elapsed > duration)
                        elapsed = duration;

                    position = elapsed;

                    invalidate();
                    handler.postDelayed(tickRunnable, 1000);
                }

                else if (state == TransportCommand.Rewind)
                    stepSeek(MusicBar2.this);

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    };

    public long getDuration() {
        return duration;
    }

    /**
     * Uses the same music_bar_margin dimension that insets the drawn bar, so touch mapping follows
     * the bar's ends.
     */
    public int getHorizontalTouchPadding() {
        return getResources().getDimensionPixelOffset(R.dimen.music_bar_margin);
    }

    public long getPosition() {
        return this.position;
    }

    //=== =======================================================================================

    public final void rebuildBuffer() {
        // Recomputes everything that depends on duration or measured size, then replaces the
        // bitmap after recycling the old one. createBitmap throws for a zero width or height, and
        // onDraw logs that.
        safeDuration = duration == 0 ? 1 : duration;

        durationText = xj0.timeText(duration);
        textWidth = (int)paint.measureText(durationText);
        barWidth = width - margin * 2;

        ThemeUtils.recycleBitmap(buffer);
        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    //=== =======================================================================================

    @Override public final void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);

            // Rebuilds once after each measure or duration change, not on every frame.
            if (!needsLayout) {
                rebuildBuffer();
                needsLayout = true;
            }

            drawContent(canvas);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            width = getMeasuredWidth();
            height = getMeasuredHeight();

            // Keeps the size the base class measured and caches it for drawing and touch mapping.
            setMeasuredDimension(width, height);

            // Forces the next onDraw to rebuild the buffer at the new size.
            needsLayout = false;

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        try {
            int padding = getHorizontalTouchPadding();
            int progress;

            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                // Maps x within the padded range to a time: width 500, padding 10, x 250 and
                // duration 60000 give 240 / 480 × 60000 = 30000. Touches inside the padding are
                // not clamped and give values below 0 or above duration.
                progress = Math.round((event.getX() - padding) / (width - padding * 2) * duration);

                // The bar updates at once, while the player seek is posted to run after this event
                // returns. Returning true keeps the rest of the gesture coming to this view.
                setPosition(progress);

                Handler h = new Handler();
                h.post(new SeekRunnable(this, this, progress));
            }

            return true;

        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Drops the drawables, stops ticking and recycles the buffer, after which drawContent skips
     * drawing because the buffer is recycled.
     */
    @Override public final void dispose() {
        try {
            backgroundDrawable = null;
            foregroundDrawable = null;
            pointerDrawable = null;

            handler.removeCallbacks(tickRunnable);

            ThemeUtils.recycleBitmap(buffer);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    //=== =======================================================================================

    public void setDuration(long duration) {
        // Clearing needsLayout makes the next draw recompute safeDuration and the duration text.
        this.duration = duration;
        this.needsLayout = false;

        invalidate();
    }

    public void setPosition(long position) {
        try {
            // In Stop, this only clears pending ticks.
            if (state == TransportCommand.Stop)
                stopPlayback();

            this.position = position;
            invalidate();

            // In Play or Rewind, the anchor restarts from the new position so that extrapolation
            // continues from there.
            if (state == TransportCommand.Play)
                play();

            else if (state == TransportCommand.Rewind)
                startSeek(seekDirection);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setPositionChangeListener(PositionChangeListener listener) {
        positionListener = listener;
    }

    //=== =======================================================================================

    public interface PositionObserver {
        void onPauseRequested();
    }

    /**
     * Observers asked to pause when a seek reaches either end of the track.
     */
    public final PositionListeners listeners = new PositionListeners();

    public final class PositionListeners extends CallbackList<PositionObserver> {
        public final void notifyObservers() {
            // callbacks may be null before any observer is added.
            if (callbacks != null)
                for (PositionObserver observer : callbacks)
                    observer.onPauseRequested();
        }
    }
}
