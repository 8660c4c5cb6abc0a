/*
 * Tests FormResultActivity, which sends a table picture for recognition, asks for the result and
 * downloads it as an Excel file. setUp starts a local server through ApiStandIn with the app's id
 * and key, sets an access token and mounts external storage. tearDown stops the server and clears
 * the token and IS_IDENTIFY. The screen's results arrive asynchronously, so each test polls with
 * await until the view, toast or dialog state it expects appears.
 */
package com.zenrolin.profilepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.zenrolin.profilepicture.constant.StrConstant;
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo;
import com.zenrolin.profilepicture.ui.activity.FormResultActivity;
import com.zenrolin.profilepicture.ui.dialog.LoadDialogApi;
import com.zenrolin.stubs.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Table picture to Excel against the stand-in table-OCR API (the screen waits 10 s before asking for the result). */
@RunWith(RobolectricTestRunner.class)
public class FormResultTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start(AppImpl.Companion.getAppId(), AppImpl.Companion.getSecretKey());
        // A non-empty token lets requests through; the rejected-request test clears it so the
        // request is refused.
        AppImpl.Companion.setAccessToken("token-from-ak-sk");
        // The excel folder lives under external storage, so storage must report itself mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
        AppImpl.Companion.setAccessToken("");
        StrConstant.IS_IDENTIFY = false;
    }

    private static FormResultActivity open(File picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormResultActivity.class)
                .putExtra("path", picture.getPath());
        return Robolectric.buildActivity(FormResultActivity.class, intent).setup().get();
    }

    /**
     * Idles the main looper and sleeps 50 ms up to 600 times, about 30 s in all, then fails if the
     * condition is still false. That leaves room for the screen's 10 s wait and a second query.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            TestSupport.idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean dialogShowing() {
        // The loading dialog is a shared instance, so its state is read from LoadDialogApi rather
        // than from the activity.
        return LoadDialogApi.getInstance().getMDialog().isShowing();
    }

    @Test
    public void tablePictureBecomesExcelFile() throws Exception {
        // The job outlasts the first 10 s wait: the screen asks again until it is done.
        server.setTableMillis(11000);
        FormResultActivity activity = open(TestSupport.picture("table.png", null));
        // The loading dialog is up as soon as the screen starts.
        assertTrue(dialogShowing());
        TextView localPath = activity.findViewById(R.id.local_path);
        await(() -> localPath.length() > 0);

        // Exactly one file is expected in the excel folder. Its name is EXCEL_, a four-digit
        // group, five two-digit groups and .xls, and its body holds the table cells as UTF-8 text.
        File[] files = new File(Environment.getExternalStorageDirectory(), "excel").listFiles();
        assertEquals(1, files.length);
        File excel = files[0];
        assertTrue(excel.getName().matches("EXCEL_\\d{4}(_\\d\\d){5}\\.xls"));
        assertTrue(new String(Files.readAllBytes(excel.toPath()), "UTF-8").contains("<td>40</td><td>30</td>"));
        assertEquals("本地保存路径：" + excel.getAbsolutePath(), localPath.getText().toString());
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShowing());

        // A successful download is stored as a type 17 record whose path is the Excel file and
        // whose words are its file name, and it raises IS_IDENTIFY.
        List<IdentifyLibInfo> records = LitePal.findAll(IdentifyLibInfo.class);
        assertEquals(1, records.size());
        assertEquals(17, records.get(0).getType());
        assertEquals(excel.getAbsolutePath(), records.get(0).getImgPath());
        assertEquals(excel.getName(), records.get(0).getWords());
        assertTrue(StrConstant.IS_IDENTIFY);

        // Open-folder and the path text both view the file's URI. Share starts an intent that
        // carries the ACTION_SEND intent in EXTRA_INTENT, with the file as its stream and the
        // Excel MIME type.
        activity.findViewById(R.id.open_folder).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(excel), view.getData());
        localPath.performClick();
        assertEquals(Uri.fromFile(excel), shadowOf(activity).getNextStartedActivity().getData());
        activity.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(excel), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("application/vnd.ms-excel", share.getType());
    }

    @Test
    public void failedDownloadToastsAndClosesDialog() throws Exception {
        // A plain file where the excel folder should be: the download cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "excel").createNewFile());
        FormResultActivity activity = open(TestSupport.picture("table.png", null));
        // A failed write shows a toast and closes the dialog. It leaves the path text empty, saves
        // no record and does not raise IS_IDENTIFY.
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(dialogShowing());
        assertEquals("", ((TextView) activity.findViewById(R.id.local_path)).getText().toString());
        assertTrue(LitePal.findAll(IdentifyLibInfo.class).isEmpty());
        assertFalse(StrConstant.IS_IDENTIFY);
        // nothing to open or share
        activity.findViewById(R.id.open_folder).performClick();
        activity.findViewById(R.id.local_path).performClick();
        activity.findViewById(R.id.share_button).performClick();
        // null means none of the three clicks started anything, because no file path was kept.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rejectedRequestClosesDialogWithMessage() throws Exception {
        // With the token cleared, the request is refused and the dialog closes with the error
        // toast.
        AppImpl.Companion.setAccessToken("");
        open(TestSupport.picture("table.png", null));
        await(() -> !dialogShowing());
        assertEquals("识别出错~~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedResultQueryClosesDialogWithMessage() throws Exception {
        FormResultActivity activity = open(TestSupport.picture("table.png", null));
        // requestId is private and becomes non-null once the first request is answered. From then
        // on, only the result query is left to fail.
        Field requestId = FormResultActivity.class.getDeclaredField("requestId");
        requestId.setAccessible(true);
        await(() -> {
            try {
                return requestId.get(activity) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Stopping the server now makes the result query fail, so no record is saved.
        server.stop();
        await(() -> !dialogShowing());
        assertEquals("识别出错~~", ShadowToast.getTextOfLatestToast());
        assertTrue(LitePal.findAll(IdentifyLibInfo.class).isEmpty());
    }
}
