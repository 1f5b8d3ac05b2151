/*
 * Lets the user choose left or right alignment for the controls and the playlist, tinting the
 * chosen button and saving both choices to SettingsPrefs and shared preferences. onCreateView
 * inflates the layout and calls bindButtons and then updateButtons, in that order, because
 * updateButtons reads the buttons, colors and orientation that bindButtons fills in. Each
 * alignment click changes only the pending fields and repaints. Nothing is stored until the
 * positive button is clicked.
 */
package app.dialog2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;

import app.settings2.SettingsPrefs;
import enums.OriginType;
import logging.ErrorLogger;
import msgbox.MessageButtons;
import theme.ThemeUtils;

public class AlignControlsDialogFragment extends BaseDialog {

    public static boolean sAlignHelpShown;

    /**
     * Pending choices: the left buttons set 1 and the right buttons set 2. They start from the
     * stored SettingsPrefs values.
     */
    public int controlsAlignment;
    public int playlistAlignment;
    /**
     * Read once in bindButtons. Only the value 2 lets the controls buttons show their pending
     * choice and become enabled.
     */
    public int orientation;

    /**
     * Resolved from the dialog theme in bindButtons. They tint the chosen and unchosen buttons.
     */
    public int selectedColor;
    public int unselectedColor;

    public ImageButton btnControlsToLeft;
    public ImageButton btnControlsToRight;
    public ImageButton btnPlaylistToLeft;
    public ImageButton btnPlaylistToRight;
    public View landscapeOnlyView;

    // when set, moving the playlist also moves the controls
    public boolean linkAlignments = false;

    /**
     * Loads the stored alignments and the theme colors, looks up the four alignment buttons, the
     * help image and the notice view, and routes all of their clicks to onClick. A failure part
     * way is logged, leaving later fields null.
     */
    @Override
    public final void bindButtons() {
        super.bindButtons();
        try {
            orientation = ScreenMetrics.orientation(getActivity());
            controlsAlignment = SettingsPrefs.getLandscapeControlsAlignment();
            playlistAlignment = SettingsPrefs.getLandscapePlaylistAlignment();

            Resources.Theme theme = getDialog().getContext().getTheme();
            this.selectedColor = ThemeUtils.resolveColor(R.attr.attrDialogValueForegroundSelected, theme);
            this.unselectedColor = ThemeUtils.resolveColor(android.R.attr.textColorSecondary, theme);

            btnControlsToLeft = rootView.findViewById(R.id.btn_controls_to_left);
            btnControlsToLeft.setOnClickListener(this);
            btnControlsToRight = rootView.findViewById(R.id.btn_controls_to_right);
            btnControlsToRight.setOnClickListener(this);
            btnPlaylistToLeft = rootView.findViewById(R.id.btn_playlist_to_left);
            btnPlaylistToLeft.setOnClickListener(this);
            btnPlaylistToRight = rootView.findViewById(R.id.btn_playlist_to_right);
            btnPlaylistToRight.setOnClickListener(this);
            rootView.findViewById(R.id.image_help).setOnClickListener(this);

            landscapeOnlyView = rootView.findViewById(R.id.landscape_only);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Repaints all four buttons from the pending fields and decides whether the controls buttons
     * are usable. It must run after bindButtons, and again after every change to a pending value.
     */
    public final void updateButtons() {
        try {

            btnPlaylistToLeft.setColorFilter(
                playlistAlignment == 1 ? selectedColor : unselectedColor,
                PorterDuff.Mode.SRC_ATOP);
            btnPlaylistToRight.setColorFilter(
                playlistAlignment == 2 ? selectedColor : unselectedColor,
                PorterDuff.Mode.SRC_ATOP);

            // For any other orientation value, both controls buttons are drawn unselected whatever
            // controlsAlignment holds.
            if (orientation == 2) {
                btnControlsToLeft.setColorFilter(
                    controlsAlignment == 1 ? selectedColor : unselectedColor,
                    PorterDuff.Mode.SRC_ATOP);
                btnControlsToRight.setColorFilter(
                    controlsAlignment == 2 ? selectedColor : unselectedColor,
                    PorterDuff.Mode.SRC_ATOP);
            } else {
                btnControlsToLeft.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                btnControlsToRight.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
            }

            // Controls stay enabled only with orientation 2 and a smallest width under 600dp.
            // Example: 1080x2340 px at density 2.75 gives 392.7 and stays enabled, while 1200x1920
            // px at density 2 gives exactly 600 and is disabled.
            boolean landscapeAllowed = true;
            if (orientation == 2) {
                Context context = requireContext();
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                // devices with a smallest width of at least 600dp are excluded
                if (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density >= 600.0f) {
                    landscapeAllowed = false;
                }
            } else {
                landscapeAllowed = false;
            }

            btnControlsToLeft.setEnabled(landscapeAllowed);
            btnControlsToRight.setEnabled(landscapeAllowed);
            // The notice view is visible exactly when the controls buttons are disabled.
            landscapeOnlyView.setVisibility(landscapeAllowed ? View.GONE : View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onClick(View v) {
        try {
            if (v.getId() == R.id.positive_button) {
                // Each value is written to the static SettingsPrefs field, flagged as loaded and
                // then saved through its own editor. The stored int is OriginType.ordinal of the
                // value, not the raw 1 or 2.
                int controls = SettingsPrefs.landscapeControlsAlignment = controlsAlignment;
                SettingsPrefs.landscapeControlsAlignmentLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putInt("LandscapeControlsAlignment", OriginType.ordinal(controls));
                editor.apply();
                int playlist = SettingsPrefs.landscapePlaylistAlignment = playlistAlignment;
                SettingsPrefs.landscapePlaylistAlignmentLoaded = true;
                SharedPreferences.Editor playlistEditor = SettingsPrefs.prefs.edit();
                playlistEditor.putInt("LandscapePlaylistAlignment", OriginType.ordinal(playlist));
                playlistEditor.apply();
            } else if (v.getId() == R.id.btn_controls_to_left) {
                controlsAlignment = 1;
                updateButtons();
            } else if (v.getId() == R.id.btn_controls_to_right) {
                controlsAlignment = 2;
                updateButtons();
            } else if (v.getId() == R.id.btn_playlist_to_left) {
                playlistAlignment = 1;
                // Only the playlist buttons follow the link; the controls buttons never move the
                // playlist.
                if (linkAlignments) {
                    controlsAlignment = 1;
                }
                updateButtons();
            } else if (v.getId() == R.id.btn_playlist_to_right) {
                playlistAlignment = 2;
                if (linkAlignments) {
                    controlsAlignment = 2;
                }
                updateButtons();
            } else if (v.getId() == R.id.image_help) {
                try {
                    // Opens the help text in a separate message box with a single GotIt button.
                    // Its own try keeps a failure here from skipping the super call.
                    MessageBoxDialog.newInstanceFromResources(requireContext(),
                                                              R.string.action_align,
                                                              R.string.msgbox_align_help,
                                                              MessageButtons.GotIt,
                                                              R.attr.attrIconHelp)
                            .show(getParentFragmentManager(), "alignHelpDialog");
                }
                catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Runs for every click, the positive button included, after this method's own handling.
        super.onClick(v);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied.
        this.rootView = inflater.inflate(R.layout.dialog_align_controls, null);
        bindButtons();
        updateButtons();
        return this.rootView;
    }
}
