/*
 * Checks MessageBoxDialog and EditBoxDialogFragment through their buttons, inside a bare themed
 * FragmentActivity rather than the full app. Each dialog is created with newInstance and its
 * listeners are set to append a word to calls. It is then shown, and the main looper is idled
 * before any view is read. Because calls is shared within a test, a second dialog's results are
 * checked as appended to the first's. themedActivity(), idle() and button() are package-level so
 * that SleepTimerTest reuses them.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.syterel.compactcassette.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.catalog.ThemeSelector;
import app.core.ManagedComponent;
import app.core.SortHelper;
import app.prefs2.AppState;
import app.settings2.SettingsPrefs;
import msgbox.MessageButtons;

/** The message box and the edit box do what their buttons say. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogButtonsTest {
    private FragmentActivity activity;
    private final List<String> calls = new ArrayList<>();

    /** An activity in the app's theme, with the theme provider the dialogs take their style from. */
    static FragmentActivity themedActivity() {
        final Context context = RuntimeEnvironment.getApplication();
        // SettingsPrefs and AppState are pointed at the same UserSettings file, so both read and
        // write one store.
        SettingsPrefs.prefs = context.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        AppState.preferences = SettingsPrefs.prefs;
        // A new list drops any component registered by an earlier test in the same process before
        // the ThemeSelector is added.
        SortHelper.registeredComponents = new ArrayList<ManagedComponent>();
        SortHelper.register(new ThemeSelector());
        final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set on the activity before setup() runs onCreate, so views inflated during
        // creation resolve this theme's attributes.
        controller.get().setTheme(R.style.BeigeBlueTheme);
        return controller.setup().get();
    }

    static void idle() {
        // Runs every task already due on the paused main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Button button(DialogFragment dialog, int id) {
        // Gives null until the dialog has been shown and its view created, which is why callers
        // idle after show().
        return dialog.getView().findViewById(id);
    }

    @Before
    public void setUp() {
        activity = themedActivity();
    }

    private MessageBoxDialog showBox(MessageButtons buttons) {
        final MessageBoxDialog box = MessageBoxDialog.newInstance("Delete", "Delete the playlist?", buttons, R.attr.attrIconTrashCan);
        // Each listener appends its own word, so the contents of calls show which buttons fired
        // and in what order.
        box.confirmListener = () -> calls.add("confirm");
        box.cancelListener = () -> calls.add("cancel");
        box.show(activity.getSupportFragmentManager(), "box");
        idle();
        return box;
    }

    @Test
    public void messageBoxYesConfirmsAndNoCancels() {
        MessageBoxDialog box = showBox(MessageButtons.YesNo);
        assertEquals("Delete the playlist?", ((TextView) box.getView().findViewById(R.id.txt_message)).getText().toString());
        assertEquals("Yes", button(box, R.id.positive_button).getText().toString());
        assertEquals("No", button(box, R.id.negative_button).getText().toString());

        button(box, R.id.positive_button).performClick();
        idle();
        assertEquals(List.of("confirm"), calls);
        // After a button the dialog is no longer added, so each button both reports and dismisses.
        assertFalse(box.isAdded());

        box = showBox(MessageButtons.YesNo);
        button(box, R.id.negative_button).performClick();
        idle();
        assertEquals(List.of("confirm", "cancel"), calls);
        assertFalse(box.isAdded());
    }

    @Test
    public void aOneButtonBoxShowsOnlyItsButton() {
        final MessageBoxDialog box = showBox(MessageButtons.GotIt);
        assertEquals("Got it", button(box, R.id.positive_button).getText().toString());
        assertEquals(View.VISIBLE, button(box, R.id.positive_button).getVisibility());
        // The one-button kind hides the negative button with GONE, so it takes no space.
        assertEquals(View.GONE, button(box, R.id.negative_button).getVisibility());
    }

    private EditBoxDialogFragment showEditBox() {
        final EditBoxDialogFragment box = EditBoxDialogFragment.newInstance(R.string.msgbox_header_save,
                R.string.msgbox_do_save, "Playlist3", R.attr.attrIconPlaylist);
        box.listener = text -> calls.add("entered " + text);
        box.dismissListener = () -> calls.add("dismissed");
        box.show(activity.getSupportFragmentManager(), "edit");
        idle();
        return box;
    }

    @Test
    public void editBoxOkGivesTheTrimmedTextAndCancelGivesNothing() {
        EditBoxDialogFragment box = showEditBox();
        final EditText field = box.getView().findViewById(R.id.ed_value);
        assertEquals("Playlist3", field.getText().toString());
        // Leading and trailing spaces must be stripped: the listener gets "Road tapes", and then
        // the dismiss listener fires.
        field.setText("  Road tapes ");
        button(box, R.id.positive_button).performClick();
        idle();
        assertEquals(List.of("entered Road tapes", "dismissed"), calls);
        assertFalse(box.isAdded());

        box = showEditBox();
        button(box, R.id.negative_button).performClick();
        idle();
        // Cancel only dismisses: it adds one more "dismissed" and no "entered" entry.
        assertEquals(List.of("entered Road tapes", "dismissed", "dismissed"), calls);
    }

    @Test
    public void editBoxWithoutTextSaysSoAndStaysOpen() {
        final EditBoxDialogFragment box = showEditBox();
        ((EditText) box.getView().findViewById(R.id.ed_value)).setText("   ");
        button(box, R.id.positive_button).performClick();
        idle();
        assertEquals("Please enter a value", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
        assertTrue(box.isAdded());
    }
}
