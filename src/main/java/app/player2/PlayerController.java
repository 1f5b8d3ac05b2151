package app.player2;

import android.content.Context;
import android.content.Intent;

import app.model.MediaItem;

public class PlayerController extends BaseMediaController {
	//-------------------
	// Public methods.
	//-------------------

    @Override
    public final void selectTrack(MediaItem media) {
        // The order value goes first and the id second, matching chooseTrack's parameter order.
        chooseTrack(media.trackNumber, media.id);
    }

    @Override
    public final void sendCommand(String command) {
        // The context is held weakly; when getContext yields null the command is dropped without
        // notice.
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(context, serviceClass);
            // The action names the command, and the service reads the extras under the KEY_ names
            // used below.
            setCommandAction(intent, command);
            dispatchIntent(context, intent);
        }
    }

    /**
     * Sends the PAUSE command with the "do not notify" flag set.
     */
    public void pause(String command) {
        Context context = getContext();
        if (context != null)
        {
            Intent intent = new Intent(context, serviceClass);
            // The PAUSE action is always used here, whatever string is passed in; the flag is what
            // sets this pause apart from sendCommand("PAUSE").
            intent.putExtra("KEY_DO_NOT_NOTIFY", true);
            setCommandAction(intent, "PAUSE");

            dispatchIntent(context, intent);
        }
    }

    /**
     * Sets continuous playing.
     * @param continuous The value if it will be on/off.
     */
    public final void setContinuous(boolean continuous) {
        Context context = getContext();
        if (context != null)
        {
            Intent intent = new Intent(context, serviceClass);
            setCommandAction(intent, "SET_CONTINUOUS");
            intent.putExtra("KEY_CONTINUOUS", continuous);

            dispatchIntent(context, intent);
        }
    }

    /**
     * Moves playback to a specific position in the current track.
     * @param position Position in the track.
     */
    public final void seekTo(int position) {
        Context context = getContext();
        if (context != null)
        {
            Intent intent = new Intent(context, serviceClass);
            setCommandAction(intent, "SEEK_TO");
            intent.putExtra("KEY_TRACK_POSITION", position);

            dispatchIntent(context, intent);
        }
    }

    /**
     * Sets/removes the shuffle setting.
     * @param shuffle The value if it will be on/off.
     */
    public final void setShuffle(boolean shuffle) {
        Context context = getContext();
        if (context != null)
        {
            Intent intent = new Intent(context, serviceClass);
            setCommandAction(intent, "SET_SHUFFLE");
            intent.putExtra("KEY_SHUFFLE", shuffle);

            dispatchIntent(context, intent);
        }
    }

    /**
     * Requests that the service chooses the specified track.
     * @param orderId The order Id of the track to choose.
     * @param musicId The music Id of the track to choose.
     */
    public final void chooseTrack(int orderId, long musicId) {
        Context context = getContext();
        if (context != null)
        {
            Intent intent = new Intent(context, serviceClass);
            setCommandAction(intent, "CHOOSE_TRACK");
            // orderId is put as an int and musicId as a long, so the receiver must read each with
            // the matching type.
            intent.putExtra("KEY_TRACK_ORDER_ID", orderId);
            intent.putExtra("KEY_TRACK_MUSIC_ID", musicId);

            dispatchIntent(context, intent);
        }
    }

    /**
     * Changes the volume to the given amount.
     */
    public final void setVolume(float volume) {
        Context context = getContext();
        if (context != null)
        {
            Intent intent = new Intent(context, serviceClass);
            setCommandAction(intent, "SET_VOLUME");
            // Sent as a float extra with no range check; the service decides what values mean.
            intent.putExtra("KEY_VOLUME", volume);

            dispatchIntent(context, intent);
        }
    }

    /**
     * Mute/unmute playback.
     * @param isMute The value if it will be on/off.
     */
    public final void setVolumeMute(boolean isMute) {
        Context context = getContext();
        if (context != null)
        {
            Intent intent = new Intent(context, serviceClass);
            setCommandAction(intent, "SET_VOLUME_MUTE");
            intent.putExtra("KEY_VOLUME_MUTE", isMute);

            dispatchIntent(context, intent);
        }
    }

	//-------------------
	// Constructors.
	//-------------------

    public PlayerController(Context context) {
        super(context);
    }
}
