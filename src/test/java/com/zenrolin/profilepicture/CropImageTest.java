/*
 * Tests CropImageActivity under Robolectric: each test starts it from a blank host activity with
 * one generated picture and an index, presses its buttons, and checks which screen starts next and
 * what was stored. Login is faked by storing a user JSON in preferences, payment by
 * BillingService.setPaid, and free uses by a preference count. reset() clears the paid flag and
 * the static StrConstant.IS_IDENTIFY after each test so neither carries into the next.
 */
package com.zenrolin.profilepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zenrolin.profilepicture.constant.Constants;
import com.zenrolin.profilepicture.constant.PrefKeys;
import com.zenrolin.profilepicture.constant.StrConstant;
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo;
import com.zenrolin.profilepicture.login.LoginActivity;
import com.zenrolin.profilepicture.ui.activity.CropImageActivity;
import com.zenrolin.profilepicture.ui.activity.FormResultActivity;
import com.zenrolin.profilepicture.ui.activity.IdentifyResultActivity;
import com.zenrolin.profilepicture.utils.SharedPreferencesUtil;
import com.zenrolin.profilepicture.vip.VipActivity;
import com.zenrolin.service.BillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The crop screen: crop, turn and reset, then next through login, the saved types 15/16, VIP and the free count. */
@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    @After
    public void reset() {
        BillingService.setPaid(false);
        StrConstant.IS_IDENTIFY = false;
    }

    /**
     * Starts the crop screen the way the app does. CropImageActivity.start fires an intent from
     * the host, and that captured intent, carrying the path list and index, builds the real
     * activity. The index decides where next leads: for a paid user, 1 goes to the result screen
     * and 17 to the table screen.
     */
    private static CropImageActivity crop(int index) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(TestSupport.picture("c" + index + ".png", null).getPath());
        CropImageActivity.start(host, paths, index);
        return Robolectric.buildActivity(CropImageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void logIn() {
        // Any stored user JSON is taken as logged in here; the id value itself is not checked.
        SharedPreferencesUtil.put(RuntimeEnvironment.getApplication(), Constants.PREFERENCE_USER_DATA, "{\"id\":\"u1\"}");
    }

    /**
     * Returns null when the click only showed a dialog, because no activity was started.
     */
    private static Intent next(CropImageActivity screen) {
        screen.findViewById(R.id.next_button).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Rotation shows in this width. The generated picture is 40 wide and 30 high, so one quarter
     * turn gives 30 and half a turn gives 40.
     */
    private static int shownWidth(CropImageActivity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.crop_image_view)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void turnedCropGoesToTheResultScreenForVip() throws Exception {
        logIn();
        BillingService.setPaid(true);
        CropImageActivity screen = crop(1);
        screen.findViewById(R.id.rotate_right_button).performClick();
        assertEquals(30, shownWidth(screen));
        screen.findViewById(R.id.reset_button).performClick();
        assertEquals(40, shownWidth(screen));
        screen.findViewById(R.id.rotate_right_button).performClick(); // on from 90: 180
        assertEquals(40, shownWidth(screen));
        // This turn reaches 270, so the saved crop is expected to be 40 high, as checked on the
        // passed file below.
        screen.findViewById(R.id.rotate_right_button).performClick();

        // With login and payment, next writes the crop to a file, hands its path and the index to
        // the result screen, and closes the crop screen.
        Intent result = next(screen);
        assertEquals(IdentifyResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("index", 0));
        assertEquals(40, BitmapFactory.decodeFile(result.getStringExtra("path")).getHeight());
        assertTrue(screen.isFinishing());

        // Index 17 goes to the table screen instead, still for the paid user.
        assertEquals(FormResultActivity.class.getName(), next(crop(17)).getComponent().getClassName());
    }

    @Test
    public void typesFifteenAndSixteenSaveTheTypesWordsAndRestartHome() throws Exception {
        logIn();
        // The record saved beforehand holds the words, joined by ||, that a type 16 crop is
        // expected to copy into its own new record.
        IdentifyLibInfo earlier = new IdentifyLibInfo();
        earlier.setType(16);
        earlier.setWords("证件||扫描");
        earlier.save();

        // No paid flag or free count is set, yet index 16 still reaches home, started as a fresh
        // task that clears the old one.
        Intent home = next(crop(16));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        List<IdentifyLibInfo> records = LitePal.findAll(IdentifyLibInfo.class);
        assertEquals(2, records.size());
        // The new record comes second, after the one saved above, and its image path must point to
        // a file that exists.
        assertEquals(16, records.get(1).getType());
        assertEquals("证件||扫描", records.get(1).getWords());
        assertTrue(new File(records.get(1).getImgPath()).exists());
        // The static flag is what makes the library tab reload later, as FileLibraryTest shows.
        assertTrue(StrConstant.IS_IDENTIFY);
    }

    @Test
    public void nextAsksLoginThenPaymentDialogWhenNoFreeUseElseVipScreen() throws Exception {
        // No user is stored yet, so next leads to login first.
        CropImageActivity screen = crop(3);
        assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());

        logIn();
        // Logged in but unpaid with no free uses, next starts no screen and shows the VIP dialog
        // instead. Its confirm button opens VipActivity while the crop screen stays open.
        screen.findViewById(R.id.next_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());

        // With one free use stored, an unpaid index 17 crop is still sent straight to VipActivity,
        // with no dialog.
        SharedPreferencesUtil.put(screen, PrefKeys.FREE_COUNT, 1);
        assertEquals(VipActivity.class.getName(), next(crop(17)).getComponent().getClassName());
    }
}
