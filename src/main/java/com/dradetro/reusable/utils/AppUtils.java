/*
 * Converts dp to pixels by display density, rounded; for example, 4dp at density 2.75 gives 11
 * pixels.
 */
package com.dradetro.reusable.utils;

import android.content.Context;

public class AppUtils {

    private AppUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
