/*
 * Checks the home screen's behaviour under Robolectric. Each test opens HomeActivity with a
 * member's saved login from StartApp.saveLogin, then clicks tiles, navigation items and dialog
 * buttons. It checks the activity started next, the latest toast or dialog, or the stored
 * preferences. Several checks depend on backend replies for the seeded members, such as the
 * refreshed balances, the support info and each KYC state. Robolectric gives each test fresh
 * preferences, so data saved in one test does not leak into another.
 */
package com.ValraRel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.Activities.AepsWalletActivity;
import com.ValraRel.AepsActivities.SearchCustomer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The aeps reply is expected either to hand its data to this package's launcher or to open
     * this package's store listing.
     */
    private static final String PARTNER = "aepsapp.paisanikal.com.aepsandroid";

    /** Opens the home screen with the saved login of member number {@code member}, or none. */
    private HomeActivity open(Integer member) throws Exception {
        // With null nothing is saved, so the screen opens with no login unless the test has
        // already stored one.
        if (member != null) {
            StartApp.saveLogin(RuntimeEnvironment.getApplication(), member);
        }
        // setup() runs the activity to resume. idle() then runs the main-looper tasks posted
        // during start, so the first layout and the cached values are in place.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String text(Activity activity, int id) {
        // This throws if the id is missing or is not a text view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View tour(Activity activity) {
        // Advancing one second of looper time lets the delayed tour appear. The method returns the
        // view showing "SKIP", or null when no tour is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Screens.find(activity.getWindow().getDecorView(), "SKIP");
    }

    @Test
    public void opensWithTheSavedLoginAndPlaysTheTourOnce() throws Exception {
        HomeActivity home = open(0);

        // Both balances come straight from member 0's cached LoginPrefs values.
        assertEquals("1520.50", text(home, R.id.mybal));
        assertEquals("310.00", text(home, R.id.AepsBalance));
        // startsWith is used because the news line can hold more items after the first.
        assertTrue(text(home, R.id.news).startsWith("Festive offer : Extra 1% commission on DTH recharges this week"));
        assertNotNull(((Toolbar) home.findViewById(R.id.toolbar)).getNavigationIcon());
        assertEquals(ContextCompat.getColor(home, R.color.colorBlue), home.getWindow().getStatusBarColor());

        View skip = tour(home);
        assertNotNull(skip);
        // Skipping must remove the tour from the window.
        skip.performClick();
        assertTrue(Screens.find(home.getWindow().getDecorView(), "SKIP") == null);
        // Preferences persist within one test, so a second home screen for the same member must
        // not replay the tour.
        assertTrue(tour(open(0)) == null);
    }

    @Test
    public void opensWithoutASavedLogin() throws Exception {
        HomeActivity home = open(null);

        // Without a login the screen still opens, with empty news and balance.
        assertEquals("", text(home, R.id.news));
        assertEquals("", text(home, R.id.mybal));
    }

    @Test
    public void plainTilesOpenTheirScreens() throws Exception {
        HomeActivity home = open(0);
        // Each pair is a tile id and the activity class that clicking it must start.
        Object[][] tiles = {
                {R.id.laypripaid, Mobile.class}, {R.id.laydatacard, DataCard.class},
                {R.id.laylandlinerecharge, LandLine.class}, {R.id.laydthrecharge, DTH.class},
                {R.id.layele, Electricity.class}, {R.id.ll_bbps, BBPSService.class},
                {R.id.money_transfer, DMR.class}, {R.id.ll_upi_qr, UPIPaymentActivity.class}};
        Screens.assertEachOpens(home, tiles);
        Context context = RuntimeEnvironment.getApplication();
        // After every tile has been clicked, prepost still holds "prepaid", so no tile other than
        // the prepaid one writes it.
        assertEquals("prepaid", context.getSharedPreferences("LoginPrefs", 0).getString("prepost", null));

        home.findViewById(R.id.laypostpaid).performClick();
        // The postpaid tile opens the same Mobile screen and differs only in the prepost value it
        // stores.
        assertEquals(Mobile.class, Screens.startedClass(home));
        assertEquals("postpaid", context.getSharedPreferences("LoginPrefs", 0).getString("prepost", null));

        home.findViewById(R.id.ll_flight).performClick();
        assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast());
        // The flight tile only shows a toast and starts nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void navigationOpensTheOtherScreens() throws Exception {
        HomeActivity home = open(0);
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        // Setting the selected item fires the selection listener as a tap would.
        navigation.setSelectedItemId(R.id.action_item2);
        assertEquals(EditProfile.class, Screens.startedClass(home));
        navigation.setSelectedItemId(R.id.action_item3);
        assertEquals(WalletHistory.class, Screens.startedClass(home));
        navigation.setSelectedItemId(R.id.action_item4);
        assertEquals(Help.class, Screens.startedClass(home));
        navigation.setSelectedItemId(R.id.action_item1);
        // Choosing Home again shows a toast instead of starting another screen.
        assertEquals("Already on Home Page", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.txt_profile).performClick();
        assertEquals(ProfileActivity.class, Screens.startedClass(home));
        home.findViewById(R.id.txt_help).performClick();
        assertEquals(Help.class, Screens.startedClass(home));
        home.findViewById(R.id.btn_sent).performClick();
        assertEquals(DMR.class, Screens.startedClass(home));
        home.findViewById(R.id.txt_add).performClick();
        assertEquals(Wallet.class, Screens.startedClass(home));

        home.findViewById(R.id.txt_wallet).performClick();
        // The wallet tile opens a chooser. The main-wallet radio leads to WalletHistory, and OK
        // must also dismiss the dialog.
        AlertDialog wallet = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) wallet.findViewById(R.id.radio_mainWallet)).setChecked(true);
        wallet.findViewById(R.id.btn_okWallet).performClick();
        assertEquals(WalletHistory.class, Screens.startedClass(home));
        assertFalse(wallet.isShowing());
    }

    @Test
    public void backAndUpAskBeforeQuitting() throws Exception {
        HomeActivity home = open(0);

        home.onBackPressed();
        // Back does not quit at once but asks in a dialog.
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // idle() lets the button's dismissal and any finish() take effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());

        // The toolbar's up item (android.R.id.home) shows the same question, and the positive
        // button finishes the activity.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        quit = (AlertDialog) ShadowDialog.getLatestDialog();
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aepsReplyStartsThePartnerAppOrItsListing() throws Exception {
        HomeActivity home = open(0);
        // A successful aeps reply carries RESPONSE "1" and a DATA object holding token, contactNo,
        // agentCode and ts.
        String reply = "{\"RESPONSE\":\"1\",\"DATA\":{\"token\":\"t1\",\"contactNo\":\"9876543210\","
                + "\"agentCode\":\"A1\",\"ts\":\"1700000000\"}}";

        home.onResult(reply, "aeps", true, "");
        Intent listing = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + PARTNER, listing.getDataString());

        ResolveInfo partner = new ResolveInfo();
        partner.activityInfo = new ActivityInfo();
        partner.activityInfo.packageName = PARTNER;
        partner.activityInfo.name = PARTNER + ".MainActivity";
        // This registers a launcher for the partner package, so the same reply now resolves to
        // that app.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PARTNER), partner);
        home.onResult(reply, "aeps", true, "");
        Intent send = shadowOf(home).getNextStartedActivity();
        // The hand-off is an ACTION_SEND to the partner's package, with each DATA field as a
        // string extra of the same name.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PARTNER, send.getComponent().getPackageName());
        assertEquals("t1", send.getStringExtra("token"));
        assertEquals("9876543210", send.getStringExtra("contactNo"));
        assertEquals("A1", send.getStringExtra("agentCode"));
        assertEquals("1700000000", send.getStringExtra("ts"));

        home.onResult("{\"RESPONSE\":\"0\"}", "aeps", false, "");
        // RESPONSE "0" shows a toast.
        assertEquals("Your Aeps Service Not Active", ShadowToast.getTextOfLatestToast());
        home.onResult(null, "aeps", false, "");
        // A null reply must also show one toast, which makes two in this test.
        assertEquals(2, ShadowToast.shownToastCount());

        // A one-element array lets the anonymous handler record the call.
        boolean[] cancelled = {false};
        home.onReceivedSslError(null, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        // On a certificate error the screen must cancel the page load through the handler.
        assertTrue(cancelled[0]);
    }

    @Test
    public void refreshesTheBalancesFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartApp.saveLogin(context, 0);
        // The cached balances are zeroed after saveLogin, and open(null) does not save again. The
        // expected 1520.50 can therefore only come from the server's reply.
        context.getSharedPreferences("LoginPrefs", 0).edit().putString("bal", "0.00").putString("aepsbal", "0.00").commit();
        HomeActivity home = open(null);

        // waitFor polls until the background refresh has reached the views.
        Screens.waitFor(() -> text(home, R.id.mybal).equals("1520.50") && text(home, R.id.AepsBalance).equals("310.00"));
        // The refreshed balance must also be written back to LoginPrefs.
        Screens.waitFor(() -> "1520.50".equals(context.getSharedPreferences("LoginPrefs", 0).getString("bal", null)));
    }

    @Test
    public void anUnknownMemberKeepsTheCachedBalances() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartApp.saveLogin(context, 0);
        // An mcode the server does not know gets a reply without ResponseCode "1".
        context.getSharedPreferences(context.getString(R.string.sharedlogin), 0).edit().putString("mcode", "MC9999").commit();
        context.getSharedPreferences("LoginPrefs", 0).edit().putString("bal", "0.00").commit();
        HomeActivity home = open(null);

        // The real sleep lets the background call finish, and idle() applies anything it posted;
        // the zeroed balance must survive.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.00", text(home, R.id.mybal));
    }

    @Test
    public void supportInfoAndTheSocialAndCallButtons() throws Exception {
        HomeActivity home = open(0);
        // The clicks below depend on the support info the screen loads from the server, so the
        // test waits for admin_youtube_url to be set.
        Screens.waitFor(() -> home.admin_youtube_url != null);

        // fab3 opens a dialog showing the support website, email, phone number and address from
        // that info.
        home.findViewById(R.id.fab3).performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://business.example/", ((TextView) info.findViewById(R.id.txt_website)).getText().toString());
        assertEquals("support@business.example", ((TextView) info.findViewById(R.id.txt_email)).getText().toString());
        assertEquals("18001234567", ((TextView) info.findViewById(R.id.txt_mobile)).getText().toString());
        assertEquals("12 Market Road, Jaipur, Rajasthan 302001", ((TextView) info.findViewById(R.id.txt_address)).getText().toString());

        // Each social button id is paired with the suffix of the social page it must open.
        Object[][] social = {{R.id.fab, "twitter"}, {R.id.fab1, "facebook"}, {R.id.fab2, "youtube"}};
        for (Object[] button : social) {
            home.findViewById((Integer) button[0]).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(WebView.class.getName(), page.getComponent().getClassName());
            // The started intent is run as the WebView activity. Its content view's first child is
            // the page it created, which must have loaded the social URL.
            WebView screen = Robolectric.buildActivity(WebView.class, page).setup().get();
            android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("https://business.example/social/" + button[1], shadowOf(web).getLastLoadedUrl());
        }

        home.findViewById(R.id.fab4).performClick();
        // The call button must start ACTION_DIAL with the support number as a tel: URI.
        Intent dial = Screens.started(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001234567", dial.getDataString());
    }

    @Test
    public void kycApprovedMemberReachesEachService() throws Exception {
        // Member 0 has an approved KYC, so every service tile must reach its own screen.
        HomeActivity home = open(0);
        Object[][] services = {
                {R.id.ll_payout, Payout.class}, {R.id.ll_express_payout, ExpressPayout.class},
                {R.id.ll_express_DMR, ExpressDMR.class}, {R.id.ll_ybl_aeps, SearchCustomer.class},
                {R.id.ll_icici_aeps, NewAeps.class}, {R.id.ll_icici_matm, ICICIUserCheckActivity.class},
                {R.id.ll_paytm_aeps, PaytmAeps.class}, {R.id.ll_cash_deposit, CashDepositActivity.class},
                {R.id.llAeps, AepsActivity.class}};
        try (Screens.Connections connections = new Screens.Connections(null)) {
            Screens.assertEachOpens(home, services);
            // connections.onMainThread must stay empty while the tiles run their KYC checks.
            assertEquals(List.of(), connections.onMainThread);
        }

        home.findViewById(R.id.txt_wallet).performClick();
        // Choosing the aeps-wallet radio in the wallet chooser must open AepsWalletActivity.
        AlertDialog wallet = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) wallet.findViewById(R.id.radio_aepsWallet)).setChecked(true);
        wallet.findViewById(R.id.btn_okWallet).performClick();
        assertEquals(AepsWalletActivity.class, Screens.startedClass(home));
    }

    @Test
    public void kycChainEndsByTheMembersState() throws Exception {
        // Member 1's KYC was rejected. The payout tile must open AepsKyc and pass the rejection
        // reason as an extra.
        HomeActivity rejected = open(1);
        rejected.findViewById(R.id.ll_payout).performClick();
        Intent kyc = Screens.started(rejected);
        assertEquals(AepsKyc.class.getName(), kyc.getComponent().getClassName());
        assertEquals("PAN card image is not readable", kyc.getStringExtra("rejection"));

        HomeActivity noKyc = open(5);
        noKyc.findViewById(R.id.ll_payout).performClick();
        // Member 5 has no KYC, and the same screen opens with an empty reason.
        assertEquals("", Screens.started(noKyc).getStringExtra("rejection"));

        HomeActivity pending = open(2);
        pending.findViewById(R.id.ll_payout).performClick();
        // For member 6, whose KYC is pending, no screen opens; a pending message must appear in
        // the window.
        Screens.waitFor(() -> Screens.find(pending.getWindow().getDecorView(), "KYC status is pending") != null);

        HomeActivity noEkyc = open(3);
        noEkyc.findViewById(R.id.ll_icici_matm).performClick();
        // Member 3 lacks e-KYC, so the mATM tile must open EKYCActivity.
        assertEquals(EKYCActivity.class, Screens.startedClass(noEkyc));

        HomeActivity aepsInactive = open(6);
        aepsInactive.findViewById(R.id.llAeps).performClick();
        // For member 6 the AEPS tile must show a toast saying the service is not active.
        Screens.waitFor(() -> "AEPS service is not active for this member".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void notOnboardedMemberFillsAndSubmitsTheOnboardingForm() throws Exception {
        // Member 4 is not onboarded, so payout opens a form filled in from the member's saved
        // data.
        HomeActivity home = open(4);
        try (Screens.Connections connections = new Screens.Connections(null)) {
            home.findViewById(R.id.ll_payout).performClick();
            AlertDialog form = Screens.onboardingForm(null);
            EditText name = form.findViewById(R.id.et_name);
            EditText pan = form.findViewById(R.id.et_pan);
            assertEquals("Rao Recharge", name.getText().toString());
            assertEquals("9844455566", ((EditText) form.findViewById(R.id.et_mobile)).getText().toString());
            assertEquals("Bengaluru", ((EditText) form.findViewById(R.id.et_city)).getText().toString());

            // An empty name must be refused with a toast.
            name.setText("");
            form.findViewById(R.id.buttonSubmit).performClick();
            assertEquals("please enter name", ShadowToast.getTextOfLatestToast());
            name.setText("Rao Recharge Centre");
            // "KLMN9012P" has four letters before the digits, not the five of a PAN (five letters,
            // four digits, one letter). It must be refused, and the form must stay open.
            pan.setText("KLMN9012P");
            form.findViewById(R.id.buttonSubmit).performClick();
            assertEquals("invalid pan number!", ShadowToast.getTextOfLatestToast());
            assertTrue(form.isShowing());

            pan.setText("KLMNO9012P");
            form.findViewById(R.id.buttonSubmit).performClick();
            // A valid PAN submits the form: a confirmation toast names the member, and the form
            // closes.
            Screens.waitFor(() -> "Onboarding details submitted for Rao Recharge Centre".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(form.isShowing());

            home.findViewById(R.id.ll_payout).performClick();
            // Reopening the form must show the name that was just submitted.
            assertEquals("Rao Recharge Centre", ((EditText) Screens.onboardingForm(form).findViewById(R.id.et_name)).getText().toString());
            // No connection of the whole form flow may appear in connections.onMainThread.
            assertEquals(List.of(), connections.onMainThread);
        }
    }

    @Test
    public void anUnreadableReplyShowsTheServerDialog() throws Exception {
        HomeActivity home = open(0);
        // A local server answers this path with an unreadable reply, and executePostKycStatus must
        // return null.
        HttpServer garbled = Screens.garbledServer();
        try {
            String url = "http://127.0.0.1:" + garbled.getAddress().getPort() + "/getkycstatus";
            assertEquals(null, home.executePostKycStatus(url, "{\"msrno\":\"1001\"}"));
        } finally {
            garbled.stop(0);
        }
        // The server dialog is posted to the main looper, so it only shows after idle().
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is matched by the start of its message, the same text as in Demo.showDialog.
        assertTrue(Screens.find(dialog.getWindow().getDecorView(), "The server did not answer in time") != null);
    }

    @Test
    public void anUnreachableServerLeavesNoLoadingDialog() throws Exception {
        // Inside this block the calls to the AppService.aspx path fail. Both on opening and after
        // the payout click, the loading dialog must go away.
        try (Screens.Connections connections = new Screens.Connections("AppService.aspx")) {
            HomeActivity home = open(0);
            Screens.waitFor(() -> !Screens.loading());

            home.findViewById(R.id.ll_payout).performClick();
            Screens.waitFor(() -> !Screens.loading());
        }
        HomeActivity home = open(0);
        Screens.waitFor(() -> !Screens.loading());
        // A post to a port where nothing listens must return null and leave no loading dialog
        // behind.
        assertEquals(null, home.executePostKycStatus("http://127.0.0.1:" + Screens.closedPort() + "/getkycstatus", "{\"msrno\":\"1001\"}"));
        assertFalse(Screens.loading());
    }
}
