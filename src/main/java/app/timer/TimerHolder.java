package app.timer;

import app.core.ManagedComponent;

import java.util.Timer;

/**
 * Holds the Timer that subclasses schedule on and cancel.
 */
public class TimerHolder implements ManagedComponent {
    public Timer timer;
}
