/*
 * Drives the recognition result screen under Robolectric. Each test builds the screen from an
 * intent that carries a type index, a picture path and an optional result bean. It then clicks the
 * save, copy, re-upload or picture view and checks the database rows, the clipboard or the started
 * intent. The recognition flag and the loading dialog held by its singleton are static and shared
 * across tests, so the teardown resets both after each one. Saving is followed all the way into
 * the library tab of the home screen it opens.
 */
package com.zenrolin.profilepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zenrolin.profilepicture.bean.BankCardResultBean;
import com.zenrolin.profilepicture.bean.GeneralResultBean;
import com.zenrolin.profilepicture.constant.StrConstant;
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo;
import com.zenrolin.profilepicture.ui.activity.CameraActivity;
import com.zenrolin.profilepicture.ui.activity.IdentifyResultActivity;
import com.zenrolin.profilepicture.ui.activity.MainActivity;
import com.zenrolin.profilepicture.ui.activity.ShowPhotoActivity;
import com.zenrolin.profilepicture.ui.dialog.LoadDialogApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/** The result screen's jobs: save, copy, re-upload and the picture. */
@RunWith(RobolectricTestRunner.class)
public class IdentifyResultTest {

    @After
    public void reset() {
        // A save sets this flag to true (see the card test), and it would otherwise stay set for
        // the next test.
        StrConstant.IS_IDENTIFY = false;
        // The singleton keeps the dialog from the last screen; clearing it means the next screen
        // starts without one.
        LoadDialogApi.getInstance().setMDialog(null);
    }

    /**
     * Runs the screen through setup (create, start, resume) with the extras it reads. The index
     * sets the result type and the row type saved, and the path names the picture. The bean extra
     * is left out when null, which the re-upload and picture tests use to reach the screen's empty
     * state.
     */
    private static Activity result(int index, Serializable bean, File picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentifyResultActivity.class)
                .putExtra("index", index).putExtra("path", picture.getPath());
        if (bean != null) intent.putExtra("bean", bean);
        return Robolectric.buildActivity(IdentifyResultActivity.class, intent).setup().get();
    }

    private static EditText text(Activity activity) {
        return activity.findViewById(R.id.et_txt);
    }

    @Test
    public void saveStoresTheShownTextAndOpensTheFileLibrary() throws Exception {
        File picture = TestSupport.picture("text.png", null);
        Activity screen = result(1, new GeneralResultBean(Arrays.asList("a", "b")), picture);
        // The edit box is overwritten before saving, so the saved words prove the save takes the
        // box's current text rather than the bean's lines.
        text(screen).setText("a\nb corrected");
        screen.findViewById(R.id.tv_right).performClick();

        List<IdentifyLibInfo> rows = LitePal.findAll(IdentifyLibInfo.class);
        assertEquals(1, rows.size());
        // The row type is the index the screen was opened with, 1 here.
        assertEquals(1, rows.get(0).getType());
        assertEquals(picture.getPath(), rows.get(0).getImgPath());
        assertEquals("a\nb corrected", rows.get(0).getWords());
        // Only the yyyy-MM-dd HH:mm:ss shape is checked, because the value comes from the real
        // clock.
        assertTrue(rows.get(0).getCreateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(screen.isFinishing());

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is fed into a fresh home screen so the tab it asks for can be
        // checked; idling first lets pending main-thread work run before the library fragment's
        // visibility is read.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("library").isVisible());
    }

    @Test
    public void savingACardMarksTheRecordsChanged() throws Exception {
        // Index 3 with a bank card bean and no edit, so the saved words are the text the screen
        // built from the bean: name, number and type lines, each ending in a newline.
        Activity screen = result(3, new BankCardResultBean("6222", "工商银行", "Debit"), TestSupport.picture("card.png", null));
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("名称:工商银行\n银行卡号:6222\n类型:Debit\n", LitePal.findAll(IdentifyLibInfo.class).get(0).getWords());
        assertTrue(StrConstant.IS_IDENTIFY);
    }

    @Test
    public void copyPutsTheEditBoxOnTheClipboard() throws Exception {
        Activity screen = result(1, new GeneralResultBean(Arrays.asList("x")), TestSupport.picture("copy.png", null));
        // A one-line bean shows as that line plus a newline, so each bean line is followed by \n.
        assertEquals("x\n", text(screen).getText().toString());
        text(screen).setText("edited");
        // The copy takes the box's edited text, not the bean's.
        screen.findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("edited", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reUploadOpensTheCameraScreenForTheSameType() throws Exception {
        Activity screen = result(5, null, TestSupport.picture("back.png", null));
        // With no bean the screen shows its placeholder text instead of an empty box.
        assertEquals("暂无识别结果", text(screen).getText().toString());
        screen.findViewById(R.id.ll_up_img).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        // The camera screen gets the same index so the new shot is recognised as the same type,
        // and the result screen closes itself.
        assertEquals(5, next.getIntExtra("index", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePictureOpensFullSize() throws Exception {
        File picture = TestSupport.picture("full.png", null);
        Activity screen = result(4, null, picture);
        screen.findViewById(R.id.imagview).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The picture view hands its path on as the picUrl extra; the full-size screen loads it
        // into its image view, and tapping that image closes the screen.
        assertEquals(picture.getPath(), next.getStringExtra("picUrl"));
        Activity photo = Robolectric.buildActivity(ShowPhotoActivity.class, next).setup().get();
        ImageView view = photo.findViewById(R.id.iv_photo);
        assertNotNull(view.getDrawable());
        view.performClick();
        assertTrue(photo.isFinishing());
    }
}
