/*
 * Runnable that sets one impression item's state to 7 when run; ShareDialog.stopOtherItems posts
 * these with staggered delays.
 */
package app.dialog2;

import impressions.ImpressionItem;

public final class DelayedPageStop implements Runnable
{
    public final ImpressionItem item;

    public DelayedPageStop(final ImpressionItem item)
    {
        this.item = item;
    }

    @Override
    public void run()
    {
        item.setState((byte) 7);
    }
}
