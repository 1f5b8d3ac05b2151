/*
 * Click listener that passes a click, such as the back button wired in bindViews, to the
 * fragment's onBackPressed.
 */
package app.playlist;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener
{
    public final TrackListFragment fragment;

    @Override
    public final void onClick(View view)
    {
        int i = TrackListFragment.NO_FLAGS;
        fragment.onBackPressed();
    }

    public FragmentClickListener(TrackListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
}
