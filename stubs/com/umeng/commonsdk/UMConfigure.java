/* Stand-in for the Umeng SDK set-up (com.umeng.commonsdk.UMConfigure): no analytics service here, so nothing is sent. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
