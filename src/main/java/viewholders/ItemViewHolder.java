/*
 * Finds a list row's image, labels, button and radio button once, and keeps an optional AsyncTask
 * that loads content into the row. dispose cancels that task and drops every view reference.
 * Subclasses add labels and chain their own dispose to this one.
 */
package viewholders;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import artwork.model.Disposable;

import com.syterel.compactcassette.R;
import com.syterel.views.Views.CustomImageButton;

/**
 * Holds the views of a list item.
 */
public class ItemViewHolder implements Disposable, RadioButtonProvider {
    public ImageView image;
    public TextView labelFirst;
    public TextView labelSecond;
    public CustomImageButton button;
    public ImageView radioButton;
    public AsyncTask loadTask;

    /**
     * findViewById returns null for any id the row layout lacks, so any of these fields may be
     * null.
     */
    public ItemViewHolder(View v) {
        image = (ImageView) v.findViewById(R.id.image);
        labelFirst = (TextView) v.findViewById(R.id.labelFirst);
        button = (CustomImageButton) v.findViewById(R.id.button);
        radioButton = (ImageView) v.findViewById(R.id.radioButton);
        labelSecond = (TextView) v.findViewById(R.id.labelSecond);
    }

    @Override
    public void dispose() {
        labelSecond = null;
        cancelLoad();
        image = null;
        labelFirst = null;
        button = null;
        radioButton = null;
    }

    @Override
    public final ImageView getRadioButton() {
        return radioButton;
    }

    /**
     * Cancels a running load, interrupting its thread, and clears loadTask even when the task was
     * already cancelled.
     */
    public final void cancelLoad() {
        AsyncTask task = loadTask;
        if (task != null)
            if (!task.isCancelled())
                loadTask.cancel(true);
        loadTask = null;
    }
}
