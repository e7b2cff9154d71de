package cloudsdk.ui.util;

import android.content.res.Resources;

/** Stand-in for the cloud-game SDK's display helper (cloudsdk.ui.util, not served). */
public class DisplayUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
