package com.zenrolin.profilepicture;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Retrofit answers enqueued calls on the main thread on Android; on the JVM (Robolectric) it would
 * answer on OkHttp's thread. Named in robolectric.properties, so runs and tests get Android's way.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
