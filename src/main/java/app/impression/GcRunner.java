/*
 * Requests a garbage collection when run, as posted by BitmapImpression.dispose.
 */
package app.impression;

public final class GcRunner implements Runnable
{
    @Override
    public final void run()
    {
        System.gc();
    }
}
