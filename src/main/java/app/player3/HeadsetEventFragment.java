/*
 * Adds a headset-event banner to the transport fragment. findViews finds the banner, hides it and
 * prepares a 350 ms fade-in. That fade-in's listener is handed a 500 ms fade-out for the same
 * view. When a headset event arrives, setStateListener picks a themed icon for the event and
 * starts the fade-in. If findViews has not run, or the banner is not in the layout, the banner
 * field stays null and events only update the icon.
 */
package app.player3;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.syterel.compactcassette.R;

import playback.HeadsetEvent;
import theme.ThemeUtils;
import logging.ErrorLogger;
import anim.FadeInListener;
import anim.FadeOutListener;
import anim.HeadsetIcons;

public abstract class HeadsetEventFragment extends TransportFragment {

    public View headsetEventBody;
    public AlphaAnimation fadeInAnimation;

    @Override
    public void findViews() {
        super.findViews();

        try {
            headsetEventBody = rootView.findViewById(R.id.headset_event_body);

            if (headsetEventBody != null) {
                // The banner is raised so it draws above the other player views when it becomes
                // visible.
                headsetEventBody.bringToFront();

                // The banner starts hidden; only the animation listeners show and hide it after
                // this.
                headsetEventBody.setVisibility(View.GONE);

                View myView = headsetEventBody;

                AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0f);
                animation2.setDuration(500);
                animation2.setAnimationListener(new FadeOutListener(myView));
                AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
                animation.setDuration(350);
                // The fade-in gets the fade-out as well as the view, so one startAnimation call
                // drives the whole show-then-hide sequence.
                animation.setAnimationListener(new FadeInListener(myView, animation2));

                fadeInAnimation = animation;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void setStateListener(HeadsetEvent event) {
        try {

            ImageView headsetEventIcon = (ImageView) rootView.findViewById(R.id.headset_event_icon);

            if (headsetEventIcon != null) {
                // The event maps to a theme attribute, which is resolved against the activity
                // theme. If getActivity() returns null, the exception is logged and the banner
                // does not animate.
                headsetEventIcon.setImageResource(ThemeUtils.getResourceId(HeadsetIcons.getIconAttr(event),
                        getActivity().getTheme()));
            }

            if (headsetEventBody != null) {
                headsetEventBody.startAnimation(fadeInAnimation);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
