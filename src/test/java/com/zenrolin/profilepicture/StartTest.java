/*
 * Launches MainActivity from the package's launch intent and checks the two-tab layout, the home
 * and library fragments, and the privacy dialog shown on first launch. launch is the shared entry
 * point. It confirms the manifest's launcher is MainActivity, builds it through setup and idles
 * the main looper so posted work such as the dialog has run. The dialog test launches twice within
 * one test and relies on state left by the first launch to keep the dialog from showing again.
 */
package com.zenrolin.profilepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.zenrolin.profilepicture.ui.activity.MainActivity;
import com.zenrolin.profilepicture.ui.activity.WebviewActivity;
import com.zenrolin.profilepicture.ui.fragment.FileLibraryFragment;
import com.zenrolin.profilepicture.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: launcher, tabs, first-launch privacy dialog and its pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks that the manifest still names MainActivity as the launcher before the test builds
        // that class directly.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void startsOnTheHomeTabWithItsTitles() {
        MainActivity activity = launch();
        CommonTabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("首页", tabs.getTitleView(0).getText().toString());
        assertEquals("文件库", tabs.getTitleView(1).getText().toString());
        assertEquals(0, tabs.getCurrentTab());
        // The fragments are found by tag: "home" here, and "library" in the tab test.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
        assertTrue(home.isVisible());
        assertNotNull(home.requireView().findViewById(R.id.ll_txt_identify));
    }

    @Test
    public void privacyDialogShowsOnFirstLaunchOnly() {
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the bottom dialog is made full width, the screen's window is left alone
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.getWindow().getAttributes().height);
        // Cancel must dismiss the dialog while leaving the screen open.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        // Without the reset, getLatestDialog would still return the first dialog, so the null
        // check below would not prove that the second launch showed none.
        ShadowDialog.reset();
        launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyLinkOpensThePrivacyPage() {
        MainActivity activity = launch();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_text);
        Spanned spanned = (Spanned) text.getText();
        // The assertions rely on the spans coming back in text order, with the privacy link first
        // and the service agreement second.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        assertEquals("《服务协议》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());
        // Calling onClick directly acts as a tap on that span.
        links[0].onClick(text);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        // Building the web screen from the started intent checks that its extras reach the page:
        // the URL it loads and the title it shows.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://app.example/privacy", shadowOf(web).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void fileLibraryTabShowsWhenPicked() {
        MainActivity activity = launch();
        CommonTabLayout tabs = activity.findViewById(R.id.tab_layout);
        ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        TestSupport.idle();
        FileLibraryFragment library = (FileLibraryFragment) activity.getSupportFragmentManager().findFragmentByTag("library");
        assertTrue(library.isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        // In a fresh test the library shows its view_nodata view.
        assertEquals(View.VISIBLE, library.requireView().findViewById(R.id.view_nodata).getVisibility());
        assertEquals(1, tabs.getCurrentTab());
    }
}
