/*
 * Abstract single-choice list dialog. bindViews reads the title, preselected value, header icon
 * and rows from the fragment arguments, and setupAdapter fills the list. A tapped row is re-bound,
 * its position is reported to itemListener, and the dialog is dismissed, while the cancel button
 * only dismisses. onStart scrolls so the preselected row is in view, and subclasses change the row
 * source by overriding setupAdapter and updateRow.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.internal.ads.SystemBars;
import com.syterel.compactcassette.R;

import java.util.ArrayList;

import logging.ErrorLogger;
import theme.ThemeUtils;
import ui.SkinAware;
import ui.adapters.RadioOptionAdapter;

public abstract class ListDialog extends DialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SkinAware
{
    public View rootView;
    public ListView listView;

    /**
     * Row index taken from the "value" argument, or -1 when that argument is absent.
     */
    public int selectedValue;
    public ItemSelectionListener itemListener;

    public interface ItemSelectionListener
    {
        void onItemSelected(int value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.dialog_generic, null);
        bindViews();

        return rootView;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        try
        {
            // With selectedValue 7 the list starts at row 4, leaving three rows above it; values 0
            // to 3 and the -1 default all start at row 0.
            int itemToShow = selectedValue;
            try
            {
                // keep a few rows above the selected item visible
                if (listView != null)
                    listView.setSelectionFromTop(Math.max(itemToShow-3, 0), 0);
            }
            catch(Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void bindViews()
    {
        try
        {
            Bundle args = getArguments();
            if (args != null)
            {
                selectedValue = args.getInt("value", -1);

                int title = args.getInt("title", -1);
                // When no title is given, the layout's own text is kept.
                if (title != -1)
                {
                    ((TextView) rootView.findViewById(R.id.txt_title)).setText(getResources().getString(title));
                }

                Button cancelButton = (Button) rootView.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(this);

                this.listView = (ListView) rootView.findViewById(R.id.list);
                // Overridable hook; it runs before the item click listener is attached and before
                // the header icon is set.
                setupAdapter(listView, args);

                this.listView.setOnItemClickListener(this);

                int headerIcon = args.getInt("header_icon", -1);
                if (headerIcon != -1)
                {
                    ImageView imgIcon = (ImageView) rootView.findViewById(R.id.image);
                    imgIcon.setImageDrawable(ThemeUtils.getThemedDrawable(headerIcon, rootView.getContext().getTheme()));
                }

                cancelButton.setBackgroundResource(R.drawable.base_dialog_button);
            }

            // Runs even without arguments, in which case listView was never looked up and is still
            // null.
            ListSizer.fitListHeight(this, listView);
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void setupAdapter(ListView listTarget, Bundle args)
    {
        // The "source" argument holds the row labels, and this dialog is also passed to the
        // adapter.
        ArrayList<String> source = args.getStringArrayList("source");

        Context ctx = rootView.getContext();
        RadioOptionAdapter adapter = new RadioOptionAdapter(ctx, source, this);
        listTarget.setAdapter(adapter);
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        SystemBars.restoreAfterDialog();
    }

    @Override
    public final void onClick(View v)
    {
        try
        {
            if (v.getId() == R.id.cancel_button)
            {
                dismiss();
            }
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            // The clicked row is redrawn through its view holder before the listener runs and the
            // dialog closes.
            updateRow(view, position);
            // The value reported is the row position, which uses the same index space as
            // selectedValue.
            if (itemListener != null && position >= 0)
                itemListener.onItemSelected(position);

            dismiss();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void updateRow(View row, int position)
    {
        // Rows without a view-holder tag, and a list without an adapter, are left untouched.
        if (listView != null && listView.getAdapter() != null && row != null && row.getTag() != null)
        {
            RadioOptionAdapter.ViewHolder holder = (RadioOptionAdapter.ViewHolder) row.getTag();
            if (holder != null)
                ((RadioOptionAdapter)listView.getAdapter()).bindItem(position, row, holder);
        }
    }
}
