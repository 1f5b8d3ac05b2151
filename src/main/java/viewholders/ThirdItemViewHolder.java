/*
 * Adds a third label, R.id.labelThird, to ItemViewHolder; dispose clears it and then lets the base
 * class release its views.
 */
package viewholders;

import android.view.View;
import android.widget.TextView;

import com.syterel.compactcassette.R;

public class ThirdItemViewHolder extends ItemViewHolder
{
	public TextView labelThird;

	public ThirdItemViewHolder(View v)
	{
		super(v);
		labelThird = (TextView) v.findViewById(R.id.labelThird);
	}

	@Override
	public void dispose()
	{
		labelThird = null;
		super.dispose();
	}
}
