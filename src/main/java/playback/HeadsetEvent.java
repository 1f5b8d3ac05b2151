/*
 * Connect and disconnect events for wired and Bluetooth headsets.
 */
package playback;

public enum HeadsetEvent
{
	WiredHeadsetConnected,
	WiredHeadsetDisconnected,
	BluetoothHeadsetConnected,
	BluetoothHeadsetDisconnected
}
