// Stand-in for android-simple-tooltip's helpers, which are not served here. It holds only what the
// app calls.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.res.Resources;
import android.util.TypedValue;

public final class SimpleTooltipUtils {

    public static float pxFromDp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
