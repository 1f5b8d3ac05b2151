/*
 * Handles headset events, but only while the main activity exists and the app process is
 * foreground or visible; at any other time the event is dropped. When the activity is on page 1
 * and a PlayerView is found, the event goes to it, unless it is a PlayerFragment whose curtains
 * controller is missing or closed. In every other foreground case, the event's themed icon is
 * shown in a short custom toast near the bottom of the screen.
 */
package app.catalog;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.player3.PlayerCallbacks;
import app.player4.PlayerFragment;
import app.view.PlayerView;
import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import anim.HeadsetIcons;
import handlers.NotificationHandler;
import playback.HeadsetEvent;
import theme.ThemeUtils;

public final class IconToastHandler extends NotificationHandler
{
	@Override
	public final void showNotification(HeadsetEvent event)
	{
		// With no main activity there is nothing to show, and the event is ignored.
		ShowcaseActivity activity = Screens.mainActivity();
        if (activity != null)
        {
        	/*
             * only react while the app process is in the foreground or visible.
             */
        	
        	ActivityManager.RunningAppProcessInfo stateReceiver = new ActivityManager.RunningAppProcessInfo();
        	// Fills the passed object with this process's state, including the importance checked
        	// next.
        	ActivityManager.getMyMemoryState(stateReceiver);
    
        	final boolean active = (stateReceiver.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        			|| stateReceiver.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);	
        	
        	if (active) {
        		
        		PlayerCallbacks playerView = (PlayerCallbacks) Screens.find(PlayerView.class);
                // the player gets the event unless it is a PlayerFragment whose curtains are not open.
                boolean isCurtainsOpen = true;

                // Forwarding is only considered on page 1 of the activity; on any other page the
                // toast is used.
                if (activity.getCurrentPage() == 1 && playerView != null)
                {
                    if (playerView instanceof PlayerFragment)
                    {
                        PlayerFragment.CurtainsController cc = ((PlayerFragment) playerView).curtainsController;
                        // A missing controller counts as closed, so the toast is shown instead.
                        isCurtainsOpen = (cc != null && cc.isOpen);
                    }


                    if (isCurtainsOpen)
                    {
                        // Returning here means the player handles the event and no toast appears.
                        playerView.setStateListener(event);
                        return;
                    }
                }

                // otherwise show the event's icon, resolved against the activity theme, in a toast.
                Resources.Theme theme = activity.getTheme();
                int iconId = HeadsetIcons.getIconAttr(event);
                // The icon is a theme attribute, resolved to a drawable id through the activity
                // theme so it follows the current theme.
                int resolvedIconId = ThemeUtils.resolveIcon(iconId, theme);

                Toast toast = new Toast(activity);
                
                View iconView = LayoutInflater.from(activity).inflate(R.layout.view_icon_toast, null);
                ImageView icon = (ImageView) iconView.findViewById(R.id.toast_icon);
                icon.setImageResource(resolvedIconId);
                toast.setView(iconView);
                // The 90 is in dp and converted to pixels; at a density of 2.0 the toast sits 180
                // px above the bottom edge.
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (90 * activity.getResources().getDisplayMetrics().density));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
        	}
        }		
	}
}
