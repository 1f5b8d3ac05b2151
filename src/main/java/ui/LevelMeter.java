package ui;

/**
 * A level display that stops animating while frozen and starts again on resume.
 */
public interface LevelMeter {
    /**
     * Stops the level animation until resume is called.
     */
    void freeze();

    void resume();
}
