/* Stand-in for the maker's shared library (com.zenrolin.bluelagoon), not served: status bar colour with dark icons. */
package com.zenrolin.bluelagoon.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public final class StatusBarUtil {
    /** Colours the status bar with colorRes, blended towards black by alpha (0..1), and asks for dark icons. */
    public static void darkMode(Activity activity, int colorRes, float alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        int color = activity.getResources().getColor(colorRes);
        float keep = 1f - alpha;
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
