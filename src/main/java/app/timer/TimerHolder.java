/*
 * Gives managed components a public Timer, which TimedComponent cancels and clears.
 */
package app.timer;

import app.core.ManagedComponent;

import java.util.Timer;

public abstract class TimerHolder implements ManagedComponent {
    public Timer timer;
}
