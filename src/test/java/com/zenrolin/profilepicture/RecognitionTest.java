/*
 * Runs each recognition path end to end. A home tab row, a camera button, the ticket pop-up or the
 * camera screen starts a picker or a capture. The picker is answered with a picture paired with
 * the json the recognition should return. The result screen is then built from the intent that
 * follows, and its shown text is read. The index extra ties each path to a result type (1 text, 2
 * licence, 3 bank card, 4 and 5 the two ID card sides, 6 translation), and the type decides how
 * the json becomes labelled lines. The loading dialog lives in a singleton that the teardown
 * clears. Further tests cover bean conversion, OCR errors, missing permissions and the camera
 * screen's preview.
 */
package com.zenrolin.profilepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.zenrolin.profilepicture.bean.IDCardResultBean;
import com.zenrolin.profilepicture.bean.OcrResponseResultBean;
import com.zenrolin.profilepicture.manager.BeanConversionManager;
import com.zenrolin.profilepicture.ui.activity.CameraActivity;
import com.zenrolin.profilepicture.ui.activity.IdentifyResultActivity;
import com.zenrolin.profilepicture.ui.activity.MainActivity;
import com.zenrolin.profilepicture.ui.dialog.LoadDialogApi;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The recognition jobs: a picture from the home tab, the camera button or the camera screen, through the OCR to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

    /**
     * Two lines of general text; the result screen shows each words value followed by a newline,
     * giving two lines in total.
     */
    private static final String TEXT = "{\"words_result\":[{\"words\":\"第一行\"},{\"words\":\"second\"}]}";

    @After
    public void reset() {
        // The singleton keeps the dialog made by the last screen; clearing it keeps each test's
        // dialog checks about its own screen.
        LoadDialogApi.getInstance().setMDialog(null);
    }

    private static Activity main() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    /** Taps the view on the home tab, answers the picker with a picture and the cloud's json, returns the screen opened. */
    private static Intent recognize(Activity main, int viewId, String json) throws Exception {
        main.findViewById(viewId).performClick();
        // The view id is part of the file name, so each tap gets its own picture.
        TestSupport.answerPicker(main, TestSupport.picture("p" + viewId + ".png", json));
        // Takes whatever was started last: the result screen on success, or the picker itself when
        // recognition failed and nothing followed it.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The text the result screen shows for the intent. */
    private static String shown(Intent intent) {
        // A real result screen is built from the intent, so the check covers the screen's own
        // formatting of the bean.
        Activity result = Robolectric.buildActivity(IdentifyResultActivity.class, intent).setup().get();
        return ((EditText) result.findViewById(R.id.et_txt)).getText().toString();
    }

    @Test
    public void textRowRecognisesAPictureFromTheGallery() throws Exception {
        // Permissions are granted first; without them the row asks for permissions instead of
        // picking (see the permission test).
        TestSupport.grantCameraAndStorage();
        Activity main = main();
        Intent next = recognize(main, R.id.ll_txt_identify, TEXT);
        assertEquals(IdentifyResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("index", 0));
        assertTrue(next.getStringExtra("path").endsWith(".png"));
        assertEquals("第一行\nsecond\n", shown(next));
        // The loading dialog must already be closed once the result screen has been started.
        Dialog loading = LoadDialogApi.getInstance().getMDialog();
        assertFalse(loading.isShowing());
        // the loading dialog's own window is widened, the screen's is left alone
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, loading.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, main.getWindow().getAttributes().height);
        // The dialog's animation loads its image assets from the image folder.
        assertEquals("image", ((LottieAnimationView) loading.findViewById(R.id.lottie_read_book)).getImageAssetsFolder());
    }

    @Test
    public void cameraButtonAndCameraIconRecogniseAShot() throws Exception {
        TestSupport.grantCameraAndStorage();
        Activity main = main();
        // Both the camera button and the camera icon must start the system capture intent. Peek
        // leaves that request in place for the picker answer that follows.
        for (int button : new int[] {R.id.ivCamera, R.id.ivCameraImg}) {
            main.findViewById(button).performClick();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).peekNextStartedActivityForResult().intent.getAction());
            TestSupport.answerPicker(main, TestSupport.picture("shot" + button + ".png", TEXT));
            Intent next = shadowOf(main).getNextStartedActivity();
            // A shot from either button is recognised as general text, index 1.
            assertEquals(1, next.getIntExtra("index", 0));
            assertEquals("第一行\nsecond\n", shown(next));
        }
    }

    @Test
    public void bankCardRow() throws Exception {
        TestSupport.grantCameraAndStorage();
        // The number keeps its spaces, and bank_card_type 1 is shown as Debit; the camera screen
        // test shows 2 as Credit.
        Intent next = recognize(main(), R.id.ll_bankcard_identify,
                "{\"result\":{\"bank_card_number\":\"6222 0200 1234\",\"bank_name\":\"工商银行\",\"bank_card_type\":1}}");
        assertEquals(3, next.getIntExtra("index", 0));
        assertEquals("名称:工商银行\n银行卡号:6222 0200 1234\n类型:Debit\n", shown(next));
    }

    @Test
    public void idCardFrontRow() throws Exception {
        TestSupport.grantCameraAndStorage();
        // The ID front json uses its own keys; the shown text relabels some of them and lists the
        // six fields in a fixed order.
        Intent next = recognize(main(), R.id.ll_idcard_identify, "{\"words_result_num\":6,\"words_result\":{"
                + "\"姓名\":{\"words\":\"张三\"},\"性别\":{\"words\":\"男\"},\"民族\":{\"words\":\"汉\"},"
                + "\"出生\":{\"words\":\"19900101\"},\"住址\":{\"words\":\"北京市\"},\"公民身份号码\":{\"words\":\"110101199001011234\"}}}");
        assertEquals(4, next.getIntExtra("index", 0));
        assertEquals("姓名:张三\n性别:男\n民族:汉\n出生年月:19900101\n地址:北京市\n身份证号码:110101199001011234\n", shown(next));
    }

    @Test
    public void idCardBackFromTheTicketPopThenARowStillPicks() throws Exception {
        TestSupport.grantCameraAndStorage();
        Activity main = main();
        // The ticket icon opens a popup window rather than an activity. Its third child is the ID
        // back item, and clicking it starts a pick for index 5.
        main.findViewById(R.id.ivPiaoZheng).performClick();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("身份证反面", ((TextView) items.getChildAt(2)).getText());
        items.getChildAt(2).performClick();
        TestSupport.answerPicker(main, TestSupport.picture("back.png", "{\"words_result\":{"
                + "\"签发机关\":{\"words\":\"北京市公安局\"},\"签发日期\":{\"words\":\"20100101\"},\"失效日期\":{\"words\":\"20300101\"}}}"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(5, next.getIntExtra("index", 0));
        // The back side shows the issuing authority, then the issue and expiry dates under their
        // own labels.
        assertEquals("签发机关:北京市公安局\n有效期:20100101\n失效期:20300101\n", shown(next));

        // the rows keep working after the pop
        main.findViewById(R.id.ll_businesslicense_identify).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void licenceRow() throws Exception {
        TestSupport.grantCameraAndStorage();
        // The json holds only three keys, yet the shown text lists every licence label in a fixed
        // order, with missing ones left empty after the colon.
        Intent next = recognize(main(), R.id.ll_businesslicense_identify, "{\"words_result\":{"
                + "\"单位名称\":{\"words\":\"某某有限公司\"},\"法人\":{\"words\":\"李四\"},\"注册资本\":{\"words\":\"100万元\"}}}");
        assertEquals(2, next.getIntExtra("index", 0));
        assertEquals("注册资本:100万元\n社会信用代码:\n单位名称:某某有限公司\n法人:李四\n证件编号:\n组成形式:\n"
                + "成立日期:\n地址:\n经营范围:\n类型:\n有效期:\n", shown(next));
    }

    @Test
    public void translateIconOpensTheTranslationScreen() throws Exception {
        Activity main = main();
        // No json and no permission grant: the translation icon must still lead to the result
        // screen with index 6 and the translation title.
        Intent next = recognize(main, R.id.ivTranslate, null);
        assertEquals(6, next.getIntExtra("index", 0));
        Activity result = Robolectric.buildActivity(IdentifyResultActivity.class, next).setup().get();
        assertEquals("图片翻译", ((TextView) result.findViewById(R.id.tv_title)).getText());
    }

    @Test
    public void ocrErrorShowsItsCodeAndClosesTheLoadingDialog() throws Exception {
        TestSupport.grantCameraAndStorage();
        Activity main = main();
        // nothing opens after the picker
        assertEquals(Intent.ACTION_PICK, recognize(main, R.id.ll_idcardback_identify, null).getAction());
        assertEquals("识别出错~~1", ShadowToast.getTextOfLatestToast());
        assertFalse(LoadDialogApi.getInstance().getMDialog().isShowing());
    }

    @Test
    public void withoutPermissionsTheRowAsksForThem() {
        Activity main = main();
        // Nothing is granted in this test, so the row toasts a request and starts the system
        // permission request instead of the picker.
        main.findViewById(R.id.ll_txt_identify).performClick();
        assertEquals("请打开相机和文件权限", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void bannerShowsItsThreePictures() throws Exception {
        Activity main = main();
        ViewGroup banner = main.findViewById(R.id.banner);
        assertEquals(3, banner.getChildCount());
        // Banner pictures load asynchronously, so each page is polled up to 100 times at 50 ms,
        // about five seconds, idling the main looper between tries before its drawable is
        // required.
        for (int i = 0; i < 3; i++) {
            ImageView page = (ImageView) banner.getChildAt(i);
            for (int wait = 0; page.getDrawable() == null && wait < 100; wait++) {
                Thread.sleep(50);
                TestSupport.idle();
            }
            assertNotNull(page.getDrawable());
        }
    }

    @Test
    public void cameraScreenPreviewsAndPicksForItsIndex() throws Exception {
        // Registers an app that answers the capture action; this is the setup the camera-less test
        // leaves out.
        ComponentName cameraApp = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(cameraApp);
        shadowOf(pm).addIntentFilterForActivity(cameraApp, capture);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("index", 3);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, start).setup().get();

        SurfaceView surface = activity.findViewById(R.id.sv_camera);
        // Robolectric creates no real surface, so each registered callback is told the surface
        // exists; after that the camera must be previewing.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = camera(activity);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        // the shutter shoots with the previewing camera, whose picture callback then shows the shot
        activity.findViewById(R.id.photo_graph_take).performClick();
        // Taking a shot starts no activity; the shutter is hidden and the taken-image layout
        // appears instead.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.GONE, activity.findViewById(R.id.photo_graph_take).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photograph_img_layout).getVisibility());
        // The photo button picks from the gallery. The answer is recognised with the screen's own
        // index 3, and the camera screen finishes after starting the result screen.
        activity.findViewById(R.id.photo_graph_photo).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        TestSupport.answerPicker(activity, TestSupport.picture("card.png",
                "{\"result\":{\"bank_card_number\":\"6225 8800\",\"bank_name\":\"招商银行\",\"bank_card_type\":2}}"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("index", 0));
        assertEquals("名称:招商银行\n银行卡号:6225 8800\n类型:Credit\n", shown(next));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraScreenWithoutACameraSaysSoAndCloseFinishes() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("index", 1);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        // With no capture app registered, the shutter only toasts and the camera field stays null;
        // the close button finishes the screen.
        activity.findViewById(R.id.photo_graph_take).performClick();
        assertEquals("没有相机~~", ShadowToast.getTextOfLatestToast());
        assertNull(camera(activity));
        activity.findViewById(R.id.photo_graph_config).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void idCardBeanTakesEveryFieldOfANewResult() throws JSONException {
        // The bean starts with an old address, and info fills it from the new result, so the new
        // address must replace the old one.
        IDCardResultBean bean = new IDCardResultBean(0, 0, "旧地址", null, null, null, null, null, null);
        IDCardResult result = new IDCardResult(new JSONObject("{\"words_result\":{\"住址\":{\"words\":\"新地址\"}}}"), "front");
        assertEquals("新地址", bean.info$profilepicture(result).getAddress());
    }

    /**
     * Reads the private myCamera field by reflection; null means no camera was opened.
     */
    private static Camera camera(CameraActivity activity) throws Exception {
        Field field = CameraActivity.class.getDeclaredField("myCamera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    @Test
    public void licenceParsingKeepsLabelsAndNeedsWordsResult() {
        // A words value of the literal string null and a key with no words both come out as a bare
        // label. A present value is appended after the colon, and a key absent from the json still
        // gets its label, as the validity line shows.
        OcrResponseResultBean.WordResult bean = BeanConversionManager.Companion.getBusinessLicenseResult$profilepicture(
                new OcrResponseResult("{\"words_result\":{\"单位名称\":{\"words\":\"null\"},\"地址\":{\"words\":\"上海市\"},\"法人\":{}}}"));
        assertEquals("单位名称:", bean.getResult_name());
        assertEquals("地址:上海市", bean.getResult_address());
        assertEquals("法人:", bean.getResult_person());
        assertEquals("有效期:", bean.getResult_sigle_date());
        // Json without words_result must throw JSONException. AssertionError is not an Exception,
        // so if no exception is thrown it escapes the catch and fails the test.
        try {
            BeanConversionManager.Companion.getBusinessLicenseResult$profilepicture(new OcrResponseResult("{\"error\":1}"));
            throw new AssertionError("no words_result");
        } catch (Exception e) {
            assertTrue(e instanceof JSONException);
        }
    }
}
