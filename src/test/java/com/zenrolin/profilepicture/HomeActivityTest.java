/*
 * Tests HomeActivity, the screen that CropImageActivity and FormResultActivity return to. They
 * cover the token and permission requests at start, the bottom tabs, picking a picture for text
 * recognition, and the two-press back exit. start() builds the activity and idles so its startup
 * work finishes, and resetToken clears the shared access token after each test. The back test
 * installs a SecurityManager whose checkExit throws, which turns the process exit into an
 * exception the test can catch.
 */
package com.zenrolin.profilepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrolin.profilepicture.bean.GeneralResultBean;
import com.zenrolin.profilepicture.ui.activity.CameraActivity;
import com.zenrolin.profilepicture.ui.activity.IdentifyResultActivity;
import com.zenrolin.profilepicture.ui.fragment.FileLibraryFragment;
import com.zenrolin.profilepicture.ui.fragment.HomeFragment;
import com.zenrolin.profilepicture.ui.fragment.MineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

/** HomeActivity, the other version's home screen (CropImageActivity and FormResultActivity return to it). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void resetToken() {
        AppImpl.Companion.setAccessToken("");
    }

    private static HomeActivity start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idle();
        return home;
    }

    @Test
    public void startAsksTokenAndPermissionsAndCameraOpensTextRecognition() {
        HomeActivity home = start();

        // A token is fetched at start, and only its prefix is checked. The permission request must
        // include the camera.
        assertTrue(AppImpl.instance.getToken().startsWith("24."));
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // The home fragment fills the content area, and the custom tab bar shows while tab_layout
        // stays hidden.
        assertTrue(content(home) instanceof HomeFragment);
        assertEquals(View.VISIBLE, ((View) home.findViewById(R.id.tab_home).getParent()).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tab_layout).getVisibility());

        // The camera button opens CameraActivity for text recognition, index 1.
        home.findViewById(R.id.ivCamera).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(1, camera.getIntExtra("index", 0));
    }

    @Test
    public void tabsSwitchFragmentsAndColoursAndTheOpenTabDoesNothing() {
        HomeActivity home = start();
        // tabC2 is the selected tab's text colour, and tabC is the colour of the others.
        int selected = home.getColor(R.color.tabC2), plain = home.getColor(R.color.tabC);

        home.findViewById(R.id.tab_process).performClick();
        TestSupport.idle();
        Fragment library = content(home);
        assertTrue(library instanceof FileLibraryFragment);
        assertEquals(selected, color(home, R.id.mTvFile));
        assertEquals(plain, color(home, R.id.mTvHome));
        // Tapping the tab that is already open keeps the same fragment instance.
        home.findViewById(R.id.tab_process).performClick();
        TestSupport.idle();
        assertSame(library, content(home));

        home.findViewById(R.id.tab_my).performClick();
        TestSupport.idle();
        assertTrue(content(home) instanceof MineFragment);
        assertEquals(selected, color(home, R.id.mtvMy));
        assertEquals(plain, color(home, R.id.mTvFile));
        // The camera button is hidden on the mine tab.
        assertEquals(View.GONE, home.findViewById(R.id.ivCamera).getVisibility());
    }

    @Test
    public void pickedPictureIsRecognisedAndOpensTheResult() throws Exception {
        // Permissions are granted up front so the picker opens without asking.
        TestSupport.grantCameraAndStorage();
        HomeActivity home = start();
        // The JSON given with the picture is the words answer expected for it. The null given for
        // blank.png below means no answer, as the later toast shows.
        File text = TestSupport.picture("home.png",
                "{\"log_id\":1,\"words_result_num\":2,\"words_result\":[{\"words\":\"你好\"},{\"words\":\"世界\"}]}");

        // The first argument, 1, comes back as the result's index extra.
        home.selectPicture(1, false, 0, 0, 0, 0, false, false);
        TestSupport.answerPicker(home, text);
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(IdentifyResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("index", 0));
        assertEquals(text.getPath(), result.getStringExtra("path"));
        // Each words entry of the answer becomes one item of words_result, in order.
        assertEquals(Arrays.asList("你好", "世界"),
                ((GeneralResultBean) result.getSerializableExtra("bean")).getWords_result());

        // no answer from the cloud: a toast, no result screen
        home.selectPicture(1, false, 0, 0, 0, 0, false, false);
        TestSupport.answerPicker(home, TestSupport.picture("blank.png", null));
        // With no answer, only the error toast appears and no result screen is started.
        assertEquals("识别出错~~1", ShadowToast.getTextOfLatestToast());
        assertEquals("the picker stays the last screen started", Intent.ACTION_PICK,
                shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeActivity home = start();
        // the device's clock is far past the first back press's "last press" of 0
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        // previous is restored in finally so later tests keep the usual security manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onBackPressed();
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // A press 2.5 s after the first is too late to exit, so it shows the toast again and
            // becomes the new first press.
            ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
            home.onBackPressed();
            assertFalse(home.isFinishing());
            assertEquals(2, ShadowToast.shownToastCount());

            // This press comes 1.5 s after the previous one, within two seconds, so the app exits
            // with status 0 and the exception skips fail.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
            home.onBackPressed();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The activity is already finishing, so finish must run before the exit call.
        assertTrue(home.isFinishing());
    }

    private static Fragment content(HomeActivity home) {
        // The visible tab's fragment is the one attached to fl_content.
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private static int color(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getCurrentTextColor();
    }
}
