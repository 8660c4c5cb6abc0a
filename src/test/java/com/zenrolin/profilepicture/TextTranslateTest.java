/*
 * Drives TextTranslateActivity against an ApiStandIn server that is started before each test and
 * stopped after it. The assertions show that its replies take the form "[target] text".
 * Translations arrive asynchronously, so awaitText keeps running the main looper until the result
 * box shows the expected text. pick opens a language popup from a given view and taps a listed
 * language, and the screen then translates again. One test checks PinyinComparator on its own.
 */
package com.zenrolin.profilepicture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrolin.profilepicture.sort.PinyinComparator;
import com.zenrolin.profilepicture.sort.SortModel;
import com.zenrolin.profilepicture.ui.activity.TextTranslateActivity;
import com.zenrolin.stubs.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Text translation against the stand-in translate API. */
@RunWith(RobolectricTestRunner.class)
public class TextTranslateTest {
    private ApiStandIn server;

    @Before
    public void startServer() throws Exception {
        // The server is started with the app's own id and secret key, the same values the app uses
        // for its requests.
        server = ApiStandIn.start(AppImpl.Companion.getAppId(), AppImpl.Companion.getSecretKey());
    }

    @After
    public void stopServer() {
        // The server is stopped after each test so that the next test starts its own.
        server.stop();
    }

    /**
     * The "content" extra fills the source box, and setup starts the first translation.
     */
    private static TextTranslateActivity open(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextTranslateActivity.class)
                .putExtra("content", content);
        return Robolectric.buildActivity(TextTranslateActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds in all. Each round runs
     * main-looper work, where the Retrofit callbacks land, and then gives the network thread time.
     * On timeout, the final assertEquals reports the text last seen.
     */
    private static void awaitText(TextView view, String expected) throws InterruptedException {
        for (int i = 0; i < 200 && !expected.equals(view.getText().toString()); i++) {
            TestSupport.idle();
            Thread.sleep(50);
        }
        assertEquals(expected, view.getText().toString());
    }

    /** Opens the language popup from the given view and taps the language named name. */
    private static void pick(TextTranslateActivity activity, int opener, String name) {
        activity.findViewById(opener).performClick();
        TestSupport.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_language);
        // RecyclerView creates children only for the rows that fit, so a 20000-pixel-tall layout
        // turns every language into a child that the loop can find.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = list.getChildAt(i).findViewById(R.id.tv_part_name);
            // contentEquals compares against the CharSequence directly, without converting it to a
            // String.
            if (name.contentEquals(item.getText())) {
                item.performClick();
                TestSupport.idle();
                return;
            }
        }
        // Reached when no row in the list shows name.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void translatesThenRetranslatesOnPickAndEdit() throws Exception {
        TextTranslateActivity activity = open("你好");
        TextView result = activity.findViewById(R.id.edtTranslateResult);
        awaitText(result, "[en] 你好");

        // Picking a target language updates its label and translates again; before the pick the
        // result was in "en".
        pick(activity, R.id.llMubiao, "日语");
        assertEquals("日语", ((TextView) activity.findViewById(R.id.tvSelectLan)).getText().toString());
        awaitText(result, "[jp] 你好");
        // Changing the source to Chinese sets the source code to "zh" but leaves the target
        // unchanged, so the result stays "[jp]".
        pick(activity, R.id.tvYuan, "中文");
        assertEquals("zh", activity.getSourceLangCode());
        awaitText(result, "[jp] 你好");

        // Text that is not Chinese switches the target to Chinese.
        ((EditText) activity.findViewById(R.id.edtYuanWen)).setText("good morning");
        awaitText(result, "[zh] good morning");
        // Tapping the result row copies the translation to the clipboard.
        activity.findViewById(R.id.ll_yiwen).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[zh] good morning", clipboard.getText().toString());
    }

    @Test
    public void languagesInTheHashGroupCompareEqual() {
        SortModel first = new SortModel();
        first.setLetters("#");
        SortModel second = new SortModel();
        second.setLetters("#");
        // Two models in the "#" group must compare as 0.
        assertEquals(0, new PinyinComparator().compare(first, second));
    }

    @Test
    public void deleteClearsBothBoxesAndCopyingNothingToasts() throws Exception {
        TextTranslateActivity activity = open("你好");
        TextView result = activity.findViewById(R.id.edtTranslateResult);
        awaitText(result, "[en] 你好");

        // Delete empties the source box, and the result box follows to empty. Copying either empty
        // box then shows that box's own toast.
        activity.findViewById(R.id.ivDelete).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.edtYuanWen)).getText().toString());
        awaitText(result, "");
        activity.findViewById(R.id.ll_copy_yuan).performClick();
        assertEquals("内容为空!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_yiwen).performClick();
        assertEquals("译文内容为空!", ShadowToast.getTextOfLatestToast());
    }
}
