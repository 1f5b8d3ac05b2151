/*
 * Enlarges the bottom grip view to the title column width on narrower displays in one orientation.
 */
package app.ui4;

import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;

public final class GripLayoutHelper {
    public static void adjustGripHeight(FragmentActivity activity, View root) {
        View grip = root.findViewById(R.id.grip_bottom);
        // Layouts without a grip view are left unchanged.
        if (grip != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            // This applies only when displayOrientation returns 1 and the aspect ratio is below
            // about 1.789. A 16:9 screen (1.778) qualifies; a 2:1 screen does not.
            if (ScreenMetrics.displayOrientation(display) == 1 && ScreenMetrics.aspectRatio(display) < 1.788888888888889D) {
                // The cast requires the grip's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)grip.getLayoutParams();
                params.height = activity.getResources().getDimensionPixelSize(R.dimen.title_column_width);
                grip.setLayoutParams(params);
            }
        }

    }
}
