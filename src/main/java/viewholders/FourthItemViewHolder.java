/*
 * Extends the three-label holder with a fourth label found by R.id.labelForth; dispose clears it
 * before the superclass releases the rest.
 */
package viewholders;

import android.view.View;
import android.widget.TextView;

import com.syterel.compactcassette.R;

public class FourthItemViewHolder extends ThirdItemViewHolder
{
	public TextView labelForth;

	public FourthItemViewHolder(View v)
	{
		super(v);
		labelForth = (TextView) v.findViewById(R.id.labelForth);
	}

	@Override
	public void dispose()
	{
		labelForth = null;
		super.dispose();
	}
}
