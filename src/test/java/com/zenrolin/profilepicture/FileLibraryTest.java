/*
 * Tests the saved-record list in two places under Robolectric: the library fragment inside
 * MainActivity, and FileListActivity with its multi-select delete. Each test first inserts
 * IdentifyLibInfo rows through DBApi, each with a generated picture, a type and newline-separated
 * words. It then opens the screen, lays the RecyclerView out by hand to reach its rows, and checks
 * row texts, the empty view, the table contents and the intents started. StrConstant.IS_IDENTIFY
 * is the static flag that asks the library tab to reload, so it is cleared after each test.
 */
package com.zenrolin.profilepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrolin.profilepicture.api.DBApi;
import com.zenrolin.profilepicture.bean.BankCardResultBean;
import com.zenrolin.profilepicture.bean.GeneralResultBean;
import com.zenrolin.profilepicture.bean.IDCardResultBackBean;
import com.zenrolin.profilepicture.bean.IDCardResultBean;
import com.zenrolin.profilepicture.bean.OcrResponseResultBean;
import com.zenrolin.profilepicture.constant.StrConstant;
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo;
import com.zenrolin.profilepicture.ui.activity.FileListActivity;
import com.zenrolin.profilepicture.ui.activity.IdentifyResultActivity;
import com.zenrolin.profilepicture.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** The file-library tab of MainActivity and the record management screen FileListActivity. */
@RunWith(RobolectricTestRunner.class)
public class FileLibraryTest {
    /** Record type of text recognition; MainActivity's index of the library tab. */
    private static final int TXT = 1, LIBRARY_TAB = 1;

    @After
    public void resetFlag() {
        StrConstant.IS_IDENTIFY = false;
    }

    @Test
    public void libraryTabListsTheSavedRecords() throws IOException {
        record(TXT, "第一行\n第二行\n");
        record(3, "名称:工商银行");
        View tab = libraryTab();

        RecyclerView list = tab.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, tab.findViewById(R.id.view_nodata).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows keep insertion order, so the type 1 record is row 0.
        View row = row(list, 0);
        // Each line of the words is followed by a semicolon, and a trailing line break adds no
        // empty entry. So "第一行\n第二行\n" gives two entries, and a single line without a break still
        // gets its semicolon.
        assertEquals("第一行;第二行;", text(row, R.id.tv_lb));
        // The time column shows createTime exactly as stored; record() gave the first row minute
        // 01.
        assertEquals("2024-05-01 10:01", text(row, R.id.tv_time));
        assertNotNull(((ImageView) row.findViewById(R.id.iv_lb)).getDrawable());
        assertEquals("名称:工商银行;", text(row(list, 1), R.id.tv_lb));
    }

    @Test
    public void libraryTabReloadsWhenShownAgainAfterASave() throws IOException {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", LIBRARY_TAB)).setup().get();
        TestSupport.idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("library").getView();
        // With no records yet, the tab opens on its empty view.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.view_nodata).getVisibility());

        // Leaving the tab, saving a record and setting IS_IDENTIFY makes the tab query again when
        // it is shown. The new record then appears and the flag is cleared.
        clickTab(main, 0);
        record(TXT, "新的");
        StrConstant.IS_IDENTIFY = true;
        clickTab(main, 1);

        // tab is the view found before switching, so the reload is expected to update that same
        // view in place.
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.view_nodata).getVisibility());
        assertEquals("新的;", text(row(list, 0), R.id.tv_lb));
        assertFalse(StrConstant.IS_IDENTIFY);
    }

    @Test
    public void deleteWaitsForConfirmAndShowsTheEmptyViewAfterTheLast() throws IOException {
        record(TXT, "甲");
        record(TXT, "乙");
        View tab = libraryTab();
        RecyclerView list = tab.findViewById(R.id.recyclerView);

        // Cancel in the confirm dialog leaves both the table and the adapter untouched.
        answerDelete(list, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, LitePal.findAll(IdentifyLibInfo.class).size());
        assertEquals(2, list.getAdapter().getItemCount());

        // Confirm removes row 0, the first inserted, from both the table and the list.
        answerDelete(list, DialogInterface.BUTTON_POSITIVE);
        List<IdentifyLibInfo> left = LitePal.findAll(IdentifyLibInfo.class);
        assertEquals(1, left.size());
        assertEquals("乙", left.get(0).getWords());
        assertEquals("乙;", text(row(list, 0), R.id.tv_lb));

        // Deleting the last record hides the list and shows the empty view.
        answerDelete(list, DialogInterface.BUTTON_POSITIVE);
        assertTrue(LitePal.findAll(IdentifyLibInfo.class).isEmpty());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.view_nodata).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void tapReopensTheResultRebuiltFromTheSavedWords() throws IOException {
        // Types 1 to 5 each rebuild a different result bean from the stored words: a list of lines
        // for 1, result_money for 2, bank name, number and type for 3, the name for 4, and the
        // issue authority for 5. Type 2 keeps the whole line with its label, while 3 to 5 keep
        // only the part after the colon.
        record(TXT, "第一行\n第二行");
        record(2, "注册资本:100万");
        record(3, "名称:工商银行\n银行卡号:6222\n类型:借记卡");
        record(4, "姓名:张三");
        IdentifyLibInfo last = record(5, "签发机关:某公安局");
        View tab = libraryTab();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        Activity main = (Activity) tab.getContext();

        Intent[] opened = new Intent[5];
        // Row i holds the record of type i + 1, and the index extra passed on equals that type.
        for (int i = 0; i < 5; i++) {
            row(list, i).performClick();
            opened[i] = shadowOf(main).getNextStartedActivity();
            assertEquals(IdentifyResultActivity.class.getName(), opened[i].getComponent().getClassName());
            assertEquals(i + 1, opened[i].getIntExtra("index", 0));
        }
        // The record's image path is passed on unchanged.
        assertEquals(last.getImgPath(), opened[4].getStringExtra("path"));
        assertEquals(Arrays.asList("第一行", "第二行"),
                ((GeneralResultBean) opened[0].getSerializableExtra("bean")).getWords_result());
        OcrResponseResultBean.WordResult licence = (OcrResponseResultBean.WordResult) opened[1].getSerializableExtra("bean");
        assertEquals("注册资本:100万", licence.getResult_money());
        BankCardResultBean card = (BankCardResultBean) opened[2].getSerializableExtra("bean");
        assertEquals(Arrays.asList("工商银行", "6222", "借记卡"),
                Arrays.asList(card.getBankName(), card.getBankCardNumber(), card.getBankCardType()));
        IDCardResultBean front = (IDCardResultBean) opened[3].getSerializableExtra("bean");
        assertEquals("张三", front.getName());
        IDCardResultBackBean back = (IDCardResultBackBean) opened[4].getSerializableExtra("bean");
        assertEquals("某公安局", back.getIssueAuthority());
    }

    @Test
    public void fileListTogglesSelectionAndDeletesTheSelected() throws IOException {
        IdentifyLibInfo a = record(TXT, "A");
        record(TXT, "B");
        IdentifyLibInfo c = record(TXT, "C");
        Activity screen = Robolectric.buildActivity(FileListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TextView toggle = screen.findViewById(R.id.tv_right);
        // The list is expected to be the adapter's live selection, so later clicks show up in it
        // without fetching it again.
        List<Integer> selected = ((com.hz.android.easyadapter.EasyAdapter<?>) list.getAdapter()).getMultiSelectedPosition();
        assertEquals("全选", toggle.getText().toString());

        // The first click on the right title selects all three rows and changes its text; the
        // second click empties the selection and restores the text.
        toggle.performClick();
        assertEquals("反选", toggle.getText().toString());
        assertEquals(3, selected.size());
        toggle.performClick();
        assertEquals("全选", toggle.getText().toString());
        assertTrue(selected.isEmpty());

        // Tapping row 1 selects record B, and delete then removes only B from both the table and
        // the list.
        row(list, 1).performClick();
        screen.findViewById(R.id.viewDelete).performClick();
        assertEquals(Arrays.asList(a.getId(), c.getId()), ids());
        assertEquals(2, list.getAdapter().getItemCount());
        // positions after a delete point at the rows now shown
        row(list, 1).performClick();
        screen.findViewById(R.id.viewDelete).performClick();
        // After the first delete, row 1 was C, so only A is left.
        assertEquals(Arrays.asList(a.getId()), ids());
        assertEquals("A", text(row(list, 0), R.id.tv_words));
    }

    @Test
    public void fileListShowsTheEmptyViewAndToastsWhenNoneIsSelected() throws IOException {
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<FileListActivity> controller = Robolectric.buildActivity(FileListActivity.class).setup();
        Activity screen = controller.get();
        // With no records, the empty view shows and the delete bar is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_nodata).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.viewDelete).getVisibility());

        record(TXT, "A");
        // Pause and resume make the screen reload and pick up the record added after it opened.
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.view_nodata).getVisibility());
        // Delete with nothing selected only shows a toast and keeps the record.
        screen.findViewById(R.id.viewDelete).performClick();
        assertEquals("请选择需要删除的文件", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LitePal.findAll(IdentifyLibInfo.class).size());
    }

    /**
     * Inserts a record numbered n, the current row count plus one. n gives a distinct picture name
     * and the minute of the creation time: the third record gets record3.png and a time ending in
     * 10:03.
     */
    private static IdentifyLibInfo record(int type, String words) throws IOException {
        IdentifyLibInfo info = new IdentifyLibInfo();
        int n = LitePal.findAll(IdentifyLibInfo.class).size() + 1;
        info.setImgPath(TestSupport.picture("record" + n + ".png", null).getPath());
        info.setType(type);
        info.setWords(words);
        info.setCreateTime("2024-05-01 10:0" + n);
        // After the insert, info carries its id, which ids() results are compared with.
        DBApi.insert(RuntimeEnvironment.getApplication(), info);
        return info;
    }

    /**
     * Returns the ids of all stored records in table order, so a test can check exactly which ones
     * a delete left.
     */
    private static List<Integer> ids() {
        List<IdentifyLibInfo> all = LitePal.findAll(IdentifyLibInfo.class);
        Integer[] ids = new Integer[all.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = all.get(i).getId();
        return Arrays.asList(ids);
    }

    /** MainActivity opened on the library tab, as a save reopens it; returns the tab's view. */
    private static View libraryTab() {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", LIBRARY_TAB)).setup().get();
        // idle lets the fragment's pending work finish before its view is looked up.
        TestSupport.idle();
        return activity.getSupportFragmentManager().findFragmentByTag("library").getView();
    }

    private static void clickTab(Activity main, int position) {
        // The tab layout's first child is the strip that holds one view per tab, so position picks
        // the tab to click.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        TestSupport.idle();
    }

    private static void answerDelete(RecyclerView list, int button) {
        // Always acts on row 0, and checks the dialog message before pressing so that the wrong
        // dialog fails at once.
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该数据吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        TestSupport.idle();
    }

    /** Lays the list out and returns the row at that position. */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates row holders only after measure and layout. This 1080 by 1920 size
        // gives room for the few rows these tests insert, so findViewHolderForAdapterPosition can
        // find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
