/*
 * Runs the full-screen cassette player with "curtains": a top and bottom panel, two name labels, a
 * mask and two buttons that slide, fade or shrink away around the cassette. findViews looks these
 * views up, builds a CurtainsController and cuts the themed background image into the panels'
 * backgrounds. Unless pinned, the controller closes the curtains 4 s after they open or after any
 * click. A tap on the cassette toggles them, and the pin button stores the pin flag in AppState.
 * onDestroyView cancels pending hides and releases the bitmaps.
 */
package app.player4;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.prefs2.AppState;
import logging.ErrorLogger;
import app.player3.CassettePlayerFragment;
import app.prefs.MeterStyle;
import app.settings2.SettingsPrefs;
import theme.ThemeUtils;
import artwork.model.Disposable;

import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;
import com.syterel.views.Views.CircleButton.CircleButton;

public class PlayerFragment extends CassettePlayerFragment implements View.OnLongClickListener {

    /**
     * Created in findViews and set to null in onDestroyView; every caller checks it for null
     * first.
     */
    public CurtainsController curtainsController;
    /**
     * Both bitmaps are cut from the background image by applyBackgrounds and passed to recycle
     * there, before each new cut, and in onDestroyView.
     */
    public Bitmap lowBitmap;
    public Bitmap highBitmap;
    public ViewGroup lowPanel;
    public ViewGroup highPanel;
    public ViewGroup highPanelBackground;
    public CircleButton selectCassetteButton;
    public CircleButton pinButton;
    public View contentView;
    public ViewGroup nameLabelLeft;
    public ViewGroup nameLabelRight;
    public View maskView;

    @Override
    public final int getLayoutId() {
        // Portrait chooses between two layouts and landscape among four, by playlist side and, in
        // landscape, controls alignment. For example, landscape with the playlist on the right and
        // alignment 2 skips both returns and falls through to the default layout, as does portrait
        // with the playlist on the right.
        int orientation = ScreenMetrics.orientation(getActivity());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!SettingsPrefs.isLandscapePlaylistRight())
                return R.layout.fragment_player_fullscreen_l;
        } else {
            if (!SettingsPrefs.isLandscapePlaylistRight())
                return SettingsPrefs.getLandscapeControlsAlignment() == 2 ? R.layout.fragment_player_fullscreen_lr : R.layout.fragment_player_fullscreen_ll;
            if (SettingsPrefs.getLandscapeControlsAlignment() != 2)
                return R.layout.fragment_player_fullscreen_rl;
        }
        return R.layout.fragment_player_fullscreen;
    }

    @Override
    public final void findViews() {
        // rootView and cassetteView are inherited fields used by the lookups below.
        super.findViews();
        // A failed lookup is logged and ends setup, so later fields such as curtainsController can
        // stay null.
        try {
            contentView = rootView.findViewById(R.id.content);
            maskView = rootView.findViewById(R.id.mask);
            lowPanel = (ViewGroup) rootView.findViewById(R.id.loPanel);
            lowPanel.setOnClickListener(this);
            highPanel = (ViewGroup) rootView.findViewById(R.id.hiPanel);
            highPanel.setOnClickListener(this);
            highPanelBackground = (ViewGroup) rootView.findViewById(R.id.hiPanelBackground);
            nameLabelLeft = (ViewGroup) rootView.findViewById(R.id.name_label_left);
            nameLabelRight = (ViewGroup) rootView.findViewById(R.id.name_label_right);
            selectCassetteButton = (CircleButton) rootView.findViewById(R.id.btn_select_cassette);
            selectCassetteButton.setOnClickListener(this);
            pinButton = (CircleButton) rootView.findViewById(R.id.btn_pin);
            pinButton.setOnClickListener(this);
            // The pin icon shows the stored flag from the start: lock-on when pinned, lock-off
            // otherwise.
            boolean pinned = AppState.isPinCurtains();
            if (pinButton != null) {
                pinButton.setIconFromDrawable(ContextCompat.getDrawable(getContext(), pinned ? R.drawable.ic_lock_on : R.drawable.ic_lock_off));
            }
            if (cassetteView != null)
                cassetteView.setOnLongClickListener(this);

            // The controller's constructor sets a click listener on cassetteView, so it must be
            // non-null here; the constructor also schedules the first auto-hide.
            curtainsController = new CurtainsController(cassetteView);

            applyBackgrounds(lowPanel, highPanelBackground);

            // The label layout inside the key block is hidden on this screen when both views
            // exist.
            ViewGroup container = (ViewGroup) rootView.findViewById(R.id.lay_key_block);
            if (container != null) {
                ViewGroup labelLayout = (ViewGroup) container.findViewById(R.id.label_layout);
                if (labelLayout != null)
                    labelLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onPlayerReset() {
        // Only the pending hide is cancelled; the handler stays set, so later scheduling still
        // works.
        if (curtainsController != null && curtainsController.handler != null) {
            curtainsController.handler.removeCallbacks(curtainsController.hideRunnable);
        }
    }

    public final void applyBackgrounds(ViewGroup lowPanel, ViewGroup highPanelBackground) {
        try {
            // Landscape resolves a different theme attribute from portrait.
            int backResId = ScreenMetrics.orientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE ? R.attr.attrBackgroundLandscape : R.attr.attrBackground;
            int resId = ThemeUtils.resolveAttr(backResId, getActivity().getTheme());
            TypedValue tv = new TypedValue();
            // Resolving the value with references followed shows whether the theme gives a color
            // or an image resource.
            getResources().getValue(resId, tv, true);
            // Old backgrounds are cleared and old bitmaps passed to recycle before new ones are
            // cut, so repeated calls do not pile up earlier bitmaps.
            ThemeUtils.clearBackground(lowPanel);
            ThemeUtils.clearBackground(highPanelBackground);
            ThemeUtils.recycle(lowBitmap);
            ThemeUtils.recycle(highBitmap);
            // A value that is neither a reference nor a string is taken as a color and set on both
            // panels, and no bitmap is made.
            if (tv.type != TypedValue.TYPE_REFERENCE && tv.type != TypedValue.TYPE_STRING) {
                int color = ContextCompat.getColor(getContext(), resId);
                lowPanel.setBackgroundColor(color);
                highPanelBackground.setBackgroundColor(color);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel and no alpha, half of ARGB_8888, which is
                // enough for an opaque background.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                options.inPreferQualityOverSpeed = true;
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId, options);
                int keysPlayBttnSize = (int) getResources().getDimension(R.dimen.keys_play_button_size);
                // The low panel takes the bottom strip of the image, as tall as the play key size.
                // For example, a 1920-pixel image with a 180-pixel key gives rows 1740 to 1919.
                // createBitmap throws if the key size exceeds the image height, and the outer
                // catch logs it.
                lowBitmap = Bitmap.createBitmap(bmp, 0, bmp.getHeight() - keysPlayBttnSize, bmp.getWidth(), keysPlayBttnSize);
                lowPanel.setBackground(new BitmapDrawable(getResources(), lowBitmap));
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                // The upper panel uses the top part of the background image
                double highHeight = 0.12 * height;
                // This has its own try so that, if it fails, the low panel keeps the background
                // already set.
                try {
                    highBitmap = Bitmap.createBitmap(bmp, 0, 0, width, (int) highHeight);
                    highPanelBackground.setBackground(new BitmapDrawable(getResources(), highBitmap));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    @Override
    public final void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_select_cassette:
                    handleDeviceClick();
                    break;
                case R.id.btn_pin:
                    // The new value is the negation of the stored flag, not of the icon state.
                    boolean pinned = !AppState.isPinCurtains();
                    // The in-memory value and the cached flag are updated along with the stored
                    // preference, so AppState.isPinCurtains reflects the change at once.
                    AppState.pinCurtains = pinned;
                    AppState.pinCurtainsLoaded = true;
                    // apply writes the preference in the background; the in-memory flag is already
                    // set above.
                    SharedPreferences.Editor editor = AppState.preferences.edit();
                    editor.putBoolean("PinCurtains", pinned);
                    editor.apply();
                    if (pinButton != null) {
                        pinButton.setIconFromDrawable(ContextCompat.getDrawable(getContext(), pinned ? R.drawable.ic_lock_on : R.drawable.ic_lock_off));
                    }
                    // On unpin the curtains close after 300 ms instead of waiting for the regular
                    // 4 s hide, because setCurtainsOpen now allows closing.
                    if (!pinned && curtainsController != null) {
                        new Handler().postDelayed(new AutoHideRunnable(this), 300);
                    }
                    break;
                default:
                    super.onClick(v);
                    break;
            }
            // Every click, including those passed to the superclass, restarts the 4 s auto-hide
            // countdown.
            onPreparePlayer();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        try {
            // A long click on the device view opens cassette selection like the select button.
            // True is returned for any view, so the long click is consumed unless handling throws.
            switch (v.getId()) {
                case R.id.deviceView:
                    handleDeviceClick();
                    break;
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    public final void onDestroyView() {
        try {
            if (curtainsController != null) {
                // dispose cancels a pending hide and drops the handler; nulling the field makes
                // onPreparePlayer and onPlayerReset skip the controller afterwards.
                this.curtainsController.dispose();
                this.curtainsController = null;
            }
            if (this.selectCassetteButton != null)
                this.selectCassetteButton.dispose();
            if (this.pinButton != null)
                this.pinButton.dispose();
            ThemeUtils.recycle(lowBitmap);
            ThemeUtils.recycle(highBitmap);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // This sits outside the try, so superclass teardown runs even if cleanup throws.
        super.onDestroyView();
    }

    @Override
    public final void onPreparePlayer() {
        if (curtainsController != null) {
            curtainsController.scheduleAutoHide();
        }
    }

    @Override
    public final void refresh(boolean recordingOrPlaying) {
        super.refresh(recordingOrPlaying);
    }

    @Override
    public final void setMeterStyle(MeterStyle style) {
        try {
            // Stores the chosen style and shows a long toast from
            // msgbox_vumeters_requires_compact_mode; the fragment does not apply the meter itself.
            AppState.setActiveVUMeter(style);
            Toast.makeText(getContext(), getResources().getString(R.string.msgbox_vumeters_requires_compact_mode), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * As an inner class it reads the fragment's panels, labels, mask, buttons and cassetteView
     * directly. isOpen records the state the last animation aimed for, and handler posts the
     * delayed hide.
     */
    public final class CurtainsController implements Disposable {
        public final int shortAnimDuration;
        public final int mediumAnimDuration;
        /**
         * Starts true, so the first close request is the one that animates.
         */
        public boolean isOpen = true;
        /**
         * Set to null by dispose; scheduleAutoHide and setCurtainsOpen check it for null before
         * use.
         */
        public Handler handler = new Handler();
        public final Runnable hideRunnable = new Runnable() {
            @Override
            public final void run() {
                setCurtainsOpen(false);
            }
        };

        public CurtainsController(CassetteView cassetteView) {
            // These are the platform animation durations: short for quick moves, medium for slower
            // ones.
            shortAnimDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mediumAnimDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            cassetteView.setOnClickListener(new ToggleClickListener(this));
            // The curtains start open and close after 4 s unless pinned.
            scheduleAutoHide();
        }

        public final void setCurtainsOpen(boolean open) {
            // A request for the current state does nothing, so running animations are not
            // restarted.
            if (open == isOpen)
                return;
            // Only allow closing if not pinned
            if (!open && AppState.isPinCurtains())
                return;

            // Closing slides the bottom panel down by its height, moves the labels out left and
            // right and the top panel up, fades the mask, and grows the cassette from 0.85 to full
            // scale; opening returns each to its rest value.
            lowPanel.animate().translationY(open ? 0 : lowPanel.getHeight()).setDuration(open ? shortAnimDuration : mediumAnimDuration);
            nameLabelLeft.animate().translationX(open ? 0 : -nameLabelLeft.getWidth()).setDuration(open ? shortAnimDuration : mediumAnimDuration);
            nameLabelRight.animate().translationX(open ? 0 : nameLabelRight.getWidth()).setDuration(open ? shortAnimDuration : mediumAnimDuration);
            // The top panel starts 150 ms after the others, and its durations are the reverse of
            // the bottom panel's: medium when opening, short when closing.
            highPanel.animate().translationY(open ? 0 : -highPanel.getHeight()).setDuration(open ? mediumAnimDuration : shortAnimDuration).setStartDelay(150);
            maskView.animate().alpha(open ? 1 : 0).setDuration(shortAnimDuration);
            cassetteView.animate().scaleX(open ? 0.85f : 1).setDuration(mediumAnimDuration);
            cassetteView.animate().scaleY(open ? 0.85f : 1).setDuration(mediumAnimDuration);
            // Visibility changes at once, so on close the buttons vanish as they start to shrink.
            // On open they become visible and grow back after 300 ms for the pin and 450 ms for
            // select, staggering their entrance.
            pinButton.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
            selectCassetteButton.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
            pinButton.animate().scaleX(open ? 1 : 0).setDuration(shortAnimDuration).setStartDelay(open ? 300 : 0);
            pinButton.animate().scaleY(open ? 1 : 0).setDuration(shortAnimDuration).setStartDelay(open ? 300 : 0);
            selectCassetteButton.animate().scaleX(open ? 1 : 0).setDuration(shortAnimDuration).setStartDelay(open ? 450 : 0);
            selectCassetteButton.animate().scaleY(open ? 1 : 0).setDuration(shortAnimDuration).setStartDelay(open ? 450 : 0);

            if (open) {
                // Opening rearms the 4 s hide, while closing cancels any hide still pending.
                pinButton.resetTransition();
                selectCassetteButton.resetTransition();
                scheduleAutoHide();
            } else if (handler != null) {
                handler.removeCallbacks(hideRunnable);
            }
            // This is reached only when an animation started; a blocked close leaves isOpen true.
            isOpen = open;
        }

        public final void scheduleAutoHide() {
            // Removing first keeps at most one hide pending, so each call restarts the 4 s
            // countdown; after dispose the call does nothing.
            if (handler != null) {
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 4000);
            }
        }

        @Override
        public final void dispose() {
            if (handler != null)
                handler.removeCallbacks(hideRunnable);
            // With handler null, later calls to scheduleAutoHide or setCurtainsOpen post nothing.
            handler = null;
        }
    }
}
