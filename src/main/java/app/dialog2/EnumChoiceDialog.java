/*
 * Builds a ListDialog whose rows come from a string-array resource and whose preselected row is an
 * enum constant's ordinal.
 */
package app.dialog2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import app.core.SortHelper;
import app.core.ThemeProvider;

import java.util.ArrayList;
import java.util.Arrays;

public class EnumChoiceDialog extends ListDialog
{
    public static <E extends Enum> EnumChoiceDialog newInstance(Context ctx, int title, int arrayResId, E value, int iconResId)
    {
        Resources r = ctx.getResources();

        String[] array = r.getStringArray(arrayResId);
        // Copied into an ArrayList because Bundle.putStringArrayList needs one, not the fixed-size
        // list returned by Arrays.asList.
        ArrayList<String> source = new ArrayList<>(Arrays.asList(array));

        // value must not be null. For the third constant the ordinal is 2, which is stored as the
        // row index that ListDialog selects and scrolls to.
        int index = value.ordinal();

        EnumChoiceDialog choiceDialog = new EnumChoiceDialog();

        ThemeProvider provider = SortHelper.getComponent(ThemeProvider.class);
        if (provider != null)
            choiceDialog.setStyle(STYLE_NO_TITLE, provider.getDialogThemeResId());

        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("value", index);
        args.putStringArrayList("source", source);
        args.putInt("header_icon", iconResId);
        choiceDialog.setArguments(args);

        return choiceDialog;
    }
}
