/* Stand-in for the maker's shared library (com.zenrolin.bluelagoon), not served: app version. */
package com.zenrolin.bluelagoon.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
