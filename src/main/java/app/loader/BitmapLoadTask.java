/*
 * Loads cassette artwork off the UI thread and sets it on an ImageView. The constructor records
 * the view's measured size and registers the task in the shared PendingTasks list under its lock.
 * doInBackground picks a target size from the device memory class, shrinks it to fit the view, and
 * loads a cached bitmap. onPostExecute sets the bitmap if the view still exists and unregisters
 * the task.
 */
package app.loader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.appcompat.widget.o_2;

import com.syterel.compactcassetteplayer.App;

import cassette.CassetteInfo;
import logging.ErrorLogger;
import app.result.Result;
import app.tasks.PendingTasks;
import artwork.ArtworkLoader;

import java.lang.ref.WeakReference;

public final class BitmapLoadTask extends AsyncTask<CassetteInfo, Void, Result<Bitmap>> {
    public final WeakReference<Context> contextRef;
    public final WeakReference<ImageView> viewRef;
    public final Point size = new Point();
    /**
     * Used as the height/width ratio to keep the target size's proportions when it is fitted to
     * the view.
     */
    public final double scaleFactor = 0.640625; // 164/256

    public BitmapLoadTask(Context context, ImageView view) {
        contextRef = new WeakReference<>(context);
        viewRef = new WeakReference<>(view);
        // The measured size is taken now, when the task is created; a view not yet laid out gives
        // zero, which later skips fitting.
        size.x = view.getMeasuredWidth();
        size.y = view.getMeasuredHeight();
        synchronized (PendingTasks.lock) {
            PendingTasks.tasks.add(this);
            int i = PendingTasks.tasks.size();
        }
    }

    @Override
    public final Result<Bitmap> doInBackground(CassetteInfo... params) {
        try {
            Context context = o_2.referent(contextRef);
            if (context == null)
                return new Result<>((Bitmap) null);
            Point maxSize = new Point();
            ActivityManager am = (ActivityManager) App.getAppContext().
                    getSystemService(Context.ACTIVITY_SERVICE);
            int cls = am.getMemoryClass();
            // Lower memory classes get smaller targets; for example, a class of 96 gives 160x103.
            if (cls < 192) {
                if (cls >= 128)
                    maxSize.set(192, 123);
                else if (cls >= 96)
                    maxSize.set(160, 103);
                else if (cls >= 64)
                    maxSize.set(144, 93);
                else if (cls >= 48)
                    maxSize.set(128, 82);
                else
                    maxSize.set(96, 62);
            } else {
                maxSize.set(256, 164);
            }
            if (size.x != 0 && size.y != 0) {
                // Width is checked first: a 120x200 view with a 160x103 target becomes 120 by
                // (int)(120*0.640625)=76. Only if the width fits is the height checked: a 300x80
                // view with a 192x123 target becomes (int)(80/0.640625)=124 by 80.
                if (maxSize.x > size.x) {   // maxSize is larger than available view size
                    int v = (int) (size.x * scaleFactor);
                    maxSize.set(size.x, v);
                } else if (maxSize.y > size.y) {
                    int h = (int) (size.y / scaleFactor);
                    maxSize.set(h, size.y);
                }
            }
            CassetteInfo cr = params[0];
            return new Result<>(ArtworkLoader.loadCachedArtwork(context, cr, cr.artworkId, maxSize.x, maxSize.y));
        } catch (Exception e) {
            // Failures are returned in the Result so onPostExecute can log them on the UI thread.
            return new Result<>(e);
        }
    }

    @Override
    public final void onPostExecute(Result<Bitmap> result) {
        try {
            if (result.error != null) {
                ErrorLogger.log(result.error);
            } else {
                Bitmap b = result.value;
                ImageView view = o_2.referent(viewRef);
                if (view != null && b != null) {
                    view.setImageBitmap(b);
                }
            }
            synchronized (PendingTasks.lock) {
                PendingTasks.tasks.remove(this);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
