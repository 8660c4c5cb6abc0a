/*
 * Covers the account side of the app: the mine screen's rows and what each opens, signing in
 * through the login screen, buying VIP through the billing service, and the web screen's title and
 * address. Sign-in and payment state live outside the activities, in the application object and
 * the billing service, so tests read them there. The billing paid flag is static and is reset
 * after every test. The sign-in helper types into the real login fields and clicks the real
 * button, so it runs the screen's own checks.
 */
package com.zenrolin.profilepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrolin.profilepicture.login.LoginActivity;
import com.zenrolin.profilepicture.ui.activity.MyActivity;
import com.zenrolin.profilepicture.ui.activity.WebviewActivity;
import com.zenrolin.profilepicture.ui.dialog.ContactCustomerDialogApi;
import com.zenrolin.profilepicture.vip.VipActivity;
import com.zenrolin.profilepicture.weight.VipDialog;
import com.zenrolin.service.BillingService;
import com.zenrolin.service.SignInService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine screen, sign-in, VIP purchase and the web screen. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @After
    public void resetBilling() {
        // A test that sets paid to true would otherwise make purchases succeed in later tests.
        BillingService.setPaid(false);
    }

    /** Signs in through LoginActivity started with the given intent; returns the finished screen. */
    static Activity signIn(Intent intent, String account, String password) {
        // Setup runs the full create-start-resume sequence, so the fields exist before text is
        // typed; the click then runs the login check before the helper returns.
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Returned even when refused, so callers can check whether it is finishing.
        return login;
    }

    private static Activity mine() {
        // Idling after setup lets any work posted during creation run before views are read.
        Activity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Clicks, idles, then takes the next started activity; null means the click started nothing,
     * as for rows that only show a dialog or a toast.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mineScreenShowsVersionAndOpensItsRows() {
        Activity activity = mine();
        assertEquals("v2.5.4", ((TextView) activity.findViewById(R.id.tv_bbh)).getText().toString());

        assertEquals(VipActivity.class.getName(), click(activity, R.id.ll_mine_vip).getComponent().getClassName());

        // The customer contact row starts no activity. After two clicks exactly one contact dialog
        // has been recorded as shown, and the latest dialog is still open.
        assertNull(click(activity, R.id.ll_mine_lxkf));
        click(activity, R.id.ll_mine_lxkf);
        long shown = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ContactCustomerDialogApi).count();
        assertEquals(1, shown);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(activity, R.id.ll_mine_qpf);
        assertEquals("暂时没有评分", ShadowToast.getTextOfLatestToast());

        // The privacy and service rows open the same web screen and differ only in the index
        // extra, 0 and 1; the default of -1 makes a missing extra fail.
        Intent privacy = click(activity, R.id.ll_mine_ysxy);
        assertEquals(WebviewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(0, privacy.getIntExtra("index", -1));
        Intent service = click(activity, R.id.ll_mine_fwzc);
        assertEquals(1, service.getIntExtra("index", -1));
    }

    @Test
    public void headOpensLoginWhenLoggedOutAndVipWhenLoggedIn() {
        Activity activity = mine();
        // Logged out, the header opens login; after a successful sign-in through that same intent
        // it opens VIP instead.
        Intent login = click(activity, R.id.llHead);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signIn(login, "alice", "secret");
        Intent vip = click(activity, R.id.llHead);
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
    }

    @Test
    public void signInRefusesAnEmptyFieldAndKeepsTheUser() {
        // An empty field on either side is refused with a toast, leaves the screen open and keeps
        // the user logged out. The companion flag and the instance flag are both checked, because
        // the app exposes both.
        Activity refused = signIn(new Intent(), "alice", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertFalse(AppImpl.Companion.isLogin());
        signIn(new Intent(), "", "secret");
        assertFalse(AppImpl.instance.isLoggedIn());

        Activity done = signIn(new Intent(), "alice", "secret");
        assertTrue(done.isFinishing());
        assertTrue(AppImpl.Companion.isLogin());
        assertTrue(AppImpl.instance.isLoggedIn());
        // The stored user id must equal what the sign-in service returns for the same pair, so the
        // test relies on that service giving the same id each time.
        assertEquals(SignInService.signIn("alice", "secret"), AppImpl.Companion.getUserId());
    }

    @Test
    public void buyingVipStaysUnpaidUnlessBillingSaysPaid() {
        Activity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        TextView state = activity.findViewById(R.id.tv_vip_state);
        assertEquals("未开通VIP", state.getText().toString());
        // While billing is unpaid, the buy button only toasts that payment did not finish; neither
        // the VIP flag nor the label changes.
        activity.findViewById(R.id.btn_buy).performClick();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(AppImpl.instance.isVip());
        assertEquals("未开通VIP", state.getText().toString());

        // Once billing reports paid, the same button succeeds and the label switches to the opened
        // text.
        BillingService.setPaid(true);
        activity.findViewById(R.id.btn_buy).performClick();
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已开通VIP", state.getText().toString());
    }

    @Test
    public void vipDialogConfirmOpensVipAndCancelCloses() {
        Activity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // The dialog only calls back; the listener decides what confirm does, here starting VIP.
        VipDialog dialog = new VipDialog(activity);
        dialog.setListener(new VipDialog.Listener() {
            @Override
            public void onConfirm() {
                VipActivity.start(activity);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(null);
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.btn_confirm).performClick();
        assertFalse(shown.isShowing());
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The reference from the first show is reused, so the test expects the same dialog window
        // to come back. Cancel closes it and starts nothing.
        dialog.show(null);
        shown.findViewById(R.id.btn_cancel).performClick();
        assertFalse(shown.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void webScreenLoadsTheGivenAddressOrTheIndexedPage() {
        Activity activity = mine();
        // Given an explicit title and address, the web screen shows and loads exactly those.
        WebviewActivity.start(activity, "帮助", "https://example.org/help");
        Activity web = Robolectric.buildActivity(WebviewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("帮助", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://example.org/help", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // Opened from the service row, the screen takes its title and address from index 1.
        Activity service = Robolectric.buildActivity(WebviewActivity.class, click(activity, R.id.ll_mine_fwzc)).setup().get();
        assertEquals("服务协议", ((TextView) service.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://app.example/service", shadowOf((WebView) service.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
