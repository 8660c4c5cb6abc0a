/*
 * Drives SettingActivity and CustomerServiceActivity under Robolectric by tapping views and
 * checking texts, visibility, started intents, the clipboard, toasts and the login state kept by
 * AppImpl. The helpers text, click and clip are shared by the tests. click taps a view, runs the
 * main looper's queued work and returns the intent the activity started, if there is one. Each
 * test builds its own activity. The logout test builds the screen twice and signs in between the
 * two builds, because the logout views take their visibility when the screen is set up.
 */
package com.zenrolin.profilepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenrolin.profilepicture.ui.activity.CustomerServiceActivity;
import com.zenrolin.profilepicture.ui.activity.SettingActivity;
import com.zenrolin.profilepicture.ui.activity.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The settings screen and the customer-service screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling before reading the started activity lets click handlers that post their work finish.
     * getNextStartedActivity returns null when nothing was started and consumes the intent it
     * returns, so two clicks in a row yield two separate intents.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the first item of the primary clip, so it fails if nothing has been copied yet.
     */
    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        // The cache holds 3 KB in a nested folder plus 1 KB at the top, which is 4096 bytes. The
        // screen must show this as "4.00KB", so the size it shows counts subfolders too.
        File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
        File folder = new File(cacheDir, "pictures");
        folder.mkdirs();
        File cached = new File(folder, "page.png");
        Files.write(cached.toPath(), new byte[3 * 1024]);
        Files.write(new File(cacheDir, "reply.json").toPath(), new byte[1024]);

        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("4.00KB", text(activity, R.id.cache_size_text));
        assertEquals("2.5.4", text(activity, R.id.version_text));

        // Clearing deletes the cached files, including nested ones, and the size text becomes
        // "0K". The cache folder itself is kept.
        click(activity, R.id.clear_cache_layout);
        assertEquals("0K", text(activity, R.id.cache_size_text));
        assertFalse(cached.exists());
        assertTrue(cacheDir.isDirectory());
    }

    @Test
    public void agreementsOpenInTheWebScreen() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent privacy = click(activity, R.id.privacy_policy_text);
        assertEquals(WebviewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        // Each agreement reaches WebviewActivity through the "title" and "url" extras; only the
        // protocolId part of the URL is checked.
        assertTrue(privacy.getStringExtra("url").contains("protocolId=88de1c3b42804ebeb7be02ea213b4f80"));
        Intent service = click(activity, R.id.user_agreement_text);
        assertEquals("服务协议", service.getStringExtra("title"));
        assertTrue(service.getStringExtra("url").contains("protocolId=d12475db93c8487e98a859642a7c46af"));
    }

    @Test
    public void logoutViewsFollowTheLoginAndLogoutClearsIt() {
        Activity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.b1logout_button).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.logout_text).getVisibility());

        // The sign-in has to happen before the second screen is built, because the logout button
        // and text take their visibility at setup.
        MineTest.signIn(new Intent(), "alice", "secret");
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b1logout_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logout_text).getVisibility());

        // Logout must clear both AppImpl's companion state and the instance flag, blank the user
        // id, hide both views and close the screen.
        click(activity, R.id.b1logout_button);
        assertFalse(AppImpl.Companion.isLogin());
        assertFalse(AppImpl.instance.isLoggedIn());
        assertEquals("", AppImpl.Companion.getUserId());
        assertEquals(View.GONE, activity.findViewById(R.id.b1logout_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.logout_text).getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerServiceOpensQqAndWebAndCopiesContacts() {
        Activity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());

        Intent qq = click(activity, R.id.ll_qq);
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", qq.getDataString());

        // The phone row and the copy_gzh row each copy their text to the clipboard; the phone row
        // also shows a toast.
        click(activity, R.id.ll_phone);
        assertEquals("13000000000", clip());
        assertEquals("复制完成", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.copy_gzh);
        assertEquals("示例工作室", clip());

        Intent web = click(activity, R.id.ll_web);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://service.example/", web.getDataString());

        click(activity, R.id.iv_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qqChatWithoutQqInstalledAsksToInstallIt() {
        // With checkActivities on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException. The QQ row must catch that, show a toast and keep the screen
        // open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        click(activity, R.id.ll_qq);
        assertEquals("您还没有安装QQ，请先安装软件", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
