/*
 * Walks the multi-page scan flow, starting each screen with the intent its own start method
 * produced. Pages are turned, rotated and added on the scan screen, and edited and cropped on the
 * list screen. Next is gated by login, then one free pass, then VIP, before the pages are written
 * as a PDF, recorded and shared. The rotation checks rely on the helper's pictures being 40 wide
 * and 30 high, so a quarter turn gives 30 by 40. Billing and the recognition flag are static and
 * reset after each test, while login and the free-pass count are kept in shared preferences.
 */
package com.zenrolin.profilepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.zenrolin.profilepicture.constant.Constants;
import com.zenrolin.profilepicture.constant.PrefKeys;
import com.zenrolin.profilepicture.constant.StrConstant;
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo;
import com.zenrolin.profilepicture.list.adapter.ImagePagerAdapter;
import com.zenrolin.profilepicture.login.LoginActivity;
import com.zenrolin.profilepicture.ui.activity.CameraActivity;
import com.zenrolin.profilepicture.ui.activity.PDFActivity;
import com.zenrolin.profilepicture.ui.activity.moreimg.CropActivity;
import com.zenrolin.profilepicture.ui.activity.moreimg.ScanEditListActivity;
import com.zenrolin.profilepicture.ui.activity.moreimg.ScanFinalResultActivity;
import com.zenrolin.profilepicture.ui.activity.moreimg.ScanImageResultActivity;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Multi-page scan: paging, rotating, adding, editing and cropping, the gates on next, the PDF and its viewer. */
@RunWith(RobolectricTestRunner.class)
public class ScanToPdfTest {

    @After
    public void reset() {
        // Both are static and would otherwise carry into later tests.
        BillingService.setPaid(false);
        StrConstant.IS_IDENTIFY = false;
    }

    /** Starts the screen the way its start method does, from a plain host activity. */
    private static <T extends Activity> T started(Activity from, Class<T> cls) {
        // The start method was called on a host activity. The intent it started is taken from the
        // host, checked for the expected class and used to build the real screen, so the extras
        // are exactly those the start method put.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ArrayList<String> pictures(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) paths.add(TestSupport.picture(name, null).getPath());
        return paths;
    }

    private static void logIn() {
        // Any user json stored under the user data key counts as logged in for the next gate.
        SharedPreferencesUtil.put(RuntimeEnvironment.getApplication(), Constants.PREFERENCE_USER_DATA, "{\"id\":\"u1\"}");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void scanPagesTurnsAddsAndTakesBackTheEditedList() throws Exception {
        Activity host = host();
        ArrayList<String> paths = pictures("p1.png", "p2.png");
        // With 0 as the last argument the counter opens on the first page; it reads current/total,
        // one-based.
        ScanImageResultActivity.start(host, paths, 0);
        ScanImageResultActivity scan = started(host, ScanImageResultActivity.class);
        assertEquals("1/2", text(scan, R.id.tv_page));

        RecyclerView pages = scan.findViewById(R.id.image_rv);
        // A smooth scroll settles only after its animation, so the main looper is advanced two
        // seconds before the counter is read.
        pages.smoothScrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2/2", text(scan, R.id.tv_page));

        scan.findViewById(R.id.rotate_left_button).performClick();
        // Rotation acts on the page now showing, the second one: a left turn of the 40 by 30
        // picture gives a 30 by 40 bitmap.
        Bitmap turned = ((ImagePagerAdapter) pages.getAdapter()).getBitmap();
        assertEquals(30, turned.getWidth());
        assertEquals(40, turned.getHeight());

        // The crop text view adds a page from the picker, so the total goes to 3 while the current
        // page stays 2.
        scan.findViewById(R.id.crop_text).performClick();
        TestSupport.answerPicker(scan, TestSupport.picture("p3.png", null));
        assertEquals("2/3", text(scan, R.id.tv_page));

        // Finish opens the edit list with all three paths. Its returned list replaces the pages,
        // so returning one path leaves 1/1.
        scan.findViewById(R.id.finish_text).performClick();
        Intent edit = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanEditListActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(3, edit.getStringArrayListExtra("imgPath").size());
        shadowOf(scan).receiveResult(edit, Activity.RESULT_OK,
                new Intent().putExtra("list", new ArrayList<>(paths.subList(0, 1))));
        assertEquals("1/1", text(scan, R.id.tv_page));

        // The camera button opens the camera screen and closes the scan screen.
        scan.findViewById(R.id.camera_button).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void rotateBeforePagingTurnsTheFirstPage() throws Exception {
        Activity host = host();
        ScanImageResultActivity.start(host, pictures("r1.png", "r2.png"), 0);
        ScanImageResultActivity scan = started(host, ScanImageResultActivity.class);
        // With no scroll at all, the rotation must still apply to page one.
        scan.findViewById(R.id.rotate_left_button).performClick();
        Bitmap turned = ((ImagePagerAdapter) ((RecyclerView) scan.findViewById(R.id.image_rv)).getAdapter()).getBitmap();
        assertEquals(30, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }

    @Test
    public void nextGoesToLoginThenOneFreePassThenVip() throws Exception {
        Activity host = host();
        ArrayList<String> paths = pictures("g1.png");
        ScanImageResultActivity.start(host, paths, 0);
        ScanImageResultActivity scan = started(host, ScanImageResultActivity.class);
        View next = scan.findViewById(R.id.next_button);

        // Logged out, next opens login and leaves the scan screen open.
        next.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertFalse(scan.isFinishing());

        logIn();
        // Logged in but unpaid, the first next uses the one free pass. The final screen gets the
        // same paths, and the used count in preferences becomes 1.
        next.performClick();
        Intent fin = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanFinalResultActivity.class.getName(), fin.getComponent().getClassName());
        assertEquals(paths, fin.getStringArrayListExtra("imgPath"));
        assertEquals(1, SharedPreferencesUtil.getPrefs().getInt(PrefKeys.FREE_TRIAL_USED, 0));

        // A new scan screen, with the pass already used, sends next to VIP and stays open. Once
        // billing reports paid, next reaches the final screen and this time the scan screen
        // finishes.
        ScanImageResultActivity.start(host, paths, 0);
        ScanImageResultActivity again = started(host, ScanImageResultActivity.class);
        again.findViewById(R.id.next_button).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertFalse(again.isFinishing());

        BillingService.setPaid(true);
        again.findViewById(R.id.next_button).performClick();
        assertEquals(ScanFinalResultActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void tappedPictureIsCroppedAndReplacedInTheList() throws Exception {
        Activity host = host();
        ArrayList<String> paths = pictures("e1.png", "e2.png");
        ScanEditListActivity.startEditList(host, paths, 1000);
        ScanEditListActivity edit = started(host, ScanEditListActivity.class);
        RecyclerView list = edit.findViewById(R.id.preview_imgview);
        // Tapping the second item starts the crop screen with index 1, the position whose path the
        // crop will replace.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent cropIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(1, cropIntent.getIntExtra("index", -1));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        ImageView picture = crop.findViewById(R.id.crop_imgview);
        // Rotate right turns the 40 by 30 picture to 30 wide; the source button then goes back to
        // the unrotated picture, 40 wide.
        crop.findViewById(R.id.rotate_right_button).performClick();
        assertEquals(30, shown(picture).getWidth());
        crop.findViewById(R.id.cj_source_layout).performClick();
        assertEquals(40, shown(picture).getWidth());
        crop.findViewById(R.id.rotate_left_button).performClick(); // from the angle before: 0
        assertEquals(40, shown(picture).getWidth());
        crop.findViewById(R.id.rotate_left_button).performClick();
        assertEquals(30, shown(picture).getWidth());
        // Next returns the list with only position 1 replaced: path 0 is unchanged, and path 1 now
        // decodes as 30 by 40.
        crop.findViewById(R.id.next_button).performClick();

        assertTrue(crop.isFinishing());
        Intent cropped = shadowOf(crop).getResultIntent();
        List<String> result = cropped.getStringArrayListExtra("list");
        assertEquals(paths.get(0), result.get(0));
        Bitmap saved = BitmapFactory.decodeFile(result.get(1));
        assertEquals(30, saved.getWidth());
        assertEquals(40, saved.getHeight());

        // Feeding the crop result back updates the list, and finish hands it to the caller with
        // RESULT_OK.
        shadowOf(edit).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        edit.findViewById(R.id.finish_text).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(result, shadowOf(edit).getResultIntent().getStringArrayListExtra("list"));

        ScanEditListActivity.startEditList(host, paths, 1000);
        ScanEditListActivity back = started(host, ScanEditListActivity.class);
        // Back returns RESULT_CANCELED with no data, so the caller keeps its old list.
        back.findViewById(R.id.back_button).performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertNull(shadowOf(back).getResultIntent());
    }

    @Test
    public void finalResultWritesOnePdfPageAPictureSavesTheRecordAndShares() throws Exception {
        Activity host = host();
        // The final screen writes the PDF and saves its record while it opens, so the record
        // already exists after setup.
        ScanFinalResultActivity.Companion.start(host, pictures("f1.png", "f2.png"));
        ScanFinalResultActivity result = started(host, ScanFinalResultActivity.class);

        List<IdentifyLibInfo> records = LitePal.findAll(IdentifyLibInfo.class);
        assertEquals(1, records.size());
        IdentifyLibInfo record = records.get(0);
        File pdf = new File(record.getImgPath());
        // The record is stored with type 11, the file name as its words and the PDF's path as its
        // image path.
        assertEquals(11, record.getType());
        assertEquals(pdf.getName(), record.getWords());
        assertEquals("MyPdf", pdf.getParentFile().getName());
        // Two pictures give two pages.
        assertEquals(2, new PdfReader(pdf.getPath()).getNumberOfPages());
        assertTrue(StrConstant.IS_IDENTIFY);
        assertEquals(4, ((android.widget.LinearLayout) result.findViewById(R.id.llImg)).getChildCount());

        result.findViewById(R.id.share).performClick();
        // Share goes through a chooser, so the send intent is read from EXTRA_INTENT; it carries
        // the file as a file uri with the PDF type.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertEquals(Uri.fromFile(pdf), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pdfThatCannotBeWrittenSavesNothingAndSharesNothing() throws Exception {
        // A plain file where the MyPdf folder should be: the PDF cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MyPdf").createNewFile());
        Activity host = host();
        ScanFinalResultActivity.Companion.start(host, pictures("w1.png"));
        ScanFinalResultActivity result = started(host, ScanFinalResultActivity.class);
        // A failed write shows a toast and stores no record, and share then starts nothing.
        assertEquals("PDF生成失败", ShadowToast.getTextOfLatestToast());
        assertTrue(LitePal.findAll(IdentifyLibInfo.class).isEmpty());
        result.findViewById(R.id.share).performClick();
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void pdfScreenSharesItsFileAndOnlyLogsThatThePdfCannotDrawHere() throws Exception {
        Activity host = host();
        ScanFinalResultActivity.Companion.start(host, pictures("v1.png"));
        started(host, ScanFinalResultActivity.class);
        String path = LitePal.findAll(IdentifyLibInfo.class).get(0).getImgPath();

        // The viewer is opened on the path of the record the final screen saved.
        PDFActivity.Companion.start(host, path);
        PDFActivity viewer = started(host, PDFActivity.class);
        viewer.findViewById(R.id.share).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The PDF view loads asynchronously and cannot draw here. The test waits up to about five
        // seconds for its error log, then checks that the viewer stays open anyway.
        for (int i = 0; i < 100 && !loadErrorLogged(); i++) {
            Thread.sleep(50);
            TestSupport.idle();
        }
        assertTrue(loadErrorLogged());
        assertFalse(viewer.isFinishing());
    }

    private static boolean loadErrorLogged() {
        // Matches the exact message logged under the PDFView tag.
        return ShadowLog.getLogsForTag("PDFView").stream().anyMatch(l -> "load pdf error".equals(l.msg));
    }
}
