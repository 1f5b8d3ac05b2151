package tracks;
public class TrackList extends java.util.ArrayList<app.model.MediaItem> {}
