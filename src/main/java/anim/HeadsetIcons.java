/*
 * Maps each headset event to the theme attribute of the icon that shows it.
 */
package anim;

import com.syterel.compactcassette.R;

import playback.HeadsetEvent;

/**
 * Theme attribute of the icon that shows a headset event.
 */
public final class HeadsetIcons {
    public static int getIconAttr(HeadsetEvent event) {
        switch (event) {
            case WiredHeadsetConnected: return R.attr.attrIconHeadsetConnected;
            case WiredHeadsetDisconnected: return R.attr.attrIconHeadsetDisconnected;
            case BluetoothHeadsetConnected: return R.attr.attrIconBluetoothConnected;
            // Any event not named above gets the Bluetooth disconnected icon; a null event makes
            // the switch throw NullPointerException.
            default: return R.attr.attrIconBluetoothDisconnected;
        }
    }
}
