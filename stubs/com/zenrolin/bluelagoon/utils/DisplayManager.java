/* Stand-in for the maker's shared library (com.zenrolin.bluelagoon), not served: keeps the screen's metrics. */
package com.zenrolin.bluelagoon.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayManager {
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getMetrics() {
        return metrics;
    }
}
