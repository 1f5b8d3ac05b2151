/*
 * Builds a fast-scroll index from a list of named items. The adapter's own rows are the distinct
 * first characters of the names, uppercased and sorted, and each character maps to the index of
 * the first item whose name starts with it.
 */
package app.library.list;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import artwork.model.Named;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class AlphabetAdapter extends ArrayAdapter<String> implements SectionIndexer {

    public String[] sections;

    /**
     * Maps each character to its first item index; for example, the names apple, Avocado and
     * banana give A to 0 and B to 2.
     */
    public HashMap<String, Integer> letterPositions;

    public AlphabetAdapter(
            Context context,
            ArrayList<? extends Named> itemList) {

        super(
                context,
                0,
                new ArrayList<String>());

        letterPositions = new HashMap<String, Integer>();

        // Create letterPositions

        int i = 0;

        for (Named item : itemList) {

            String title = item.getName();

            if (title != null && title.length() >= 1) {

                String title_0 = title.substring(0, 1).toUpperCase();

                if (!letterPositions.containsKey(title_0))
                    letterPositions.put(title_0, i);
            }

            // The counter also advances for null or empty names, so stored indexes stay aligned
            // with itemList.
            i++;
        }

        // Create sections

        Set<String> keySet = letterPositions.keySet();
        ArrayList<String> keyList = new ArrayList<String>(keySet);
        // Natural String order, so sections sort by character code.
        Collections.sort(keyList);

        sections = new String[keyList.size()];

        for (i = 0; i < keyList.size(); i++) {

            sections[i] = keyList.get(i);

            super.add(sections[i]);
        }
    }

    @Override
    public final int getPositionForSection(int section) {

        // An out-of-range or missing section gives -1 instead of throwing.
        if (sections == null ||
                section < 0 ||
                section >= sections.length)
            return -1;

        return letterPositions.get(sections[section]);
    }

    @Override
    public final int getSectionForPosition(int position) {

        return 1;
    }

    @Override
    public final Object[] getSections() {

        return sections;
    }
}
