/*
 * Shows one row per section character built by AlphabetAdapter. Each row is a list_item_letter
 * view whose TextView is cached in a LetterHolder stored as the view's tag.
 */
package app.library.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import artwork.model.Disposable;
import artwork.model.Named;
import com.syterel.compactcassette.R;

import java.util.ArrayList;

public final class LetterAdapter extends AlphabetAdapter {

    public LetterAdapter(
            Context context,
            ArrayList<? extends Named> itemList) {
        super(
                context,
                itemList);

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        LetterHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(getContext())
                    .inflate(
                            R.layout.list_item_letter,
                            parent,
                            false);

            holder = new LetterHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (LetterHolder) convertView.getTag();
        }

        // Rows index the sections array, not the original items. An out-of-range position leaves
        // the reused row's text as it was.
        String item = null;

        if (sections != null &&
                position >= 0 &&
                position < sections.length)
            item = sections[position];

        if (item != null)
            holder.letterView.setText(item);

        return convertView;
    }

    /**
     * Holds the letter TextView for reuse. dispose drops that reference, after which the holder
     * cannot be bound again without a null TextView.
     */
    public static final class LetterHolder implements Disposable {

        public TextView letterView;

        public LetterHolder(View view) {

            this.letterView = (TextView) view.findViewById(R.id.letter);
        }

        @Override
        public final void dispose() {

            letterView = null;
        }
    }
}
