package msgbox;

/**
 * Button sets of the message and edit boxes.
 */
public enum MessageButtons {
    /**
     * Each constant names the buttons a box shows, e.g. YesNo shows Yes and No.
     */
    Ok, OkCancel, YesNo, ApplyCancel, GotIt
}
