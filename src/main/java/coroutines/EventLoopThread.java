/*
 * Event loop whose subclasses must name the thread that runs it.
 */
package coroutines;

public abstract class EventLoopThread extends EventLoop {
    public abstract Thread getThread();
}
