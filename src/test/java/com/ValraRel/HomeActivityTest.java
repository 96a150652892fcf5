package com.ValraRel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final String PARTNER = "aepsapp.paisanikal.com.aepsandroid";

    private HomeActivity open(boolean savedLogin) throws Exception {
        if (savedLogin) {
            StartApp.saveLogin(RuntimeEnvironment.getApplication(), 0);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Class<?> next(Activity activity) throws Exception {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Class.forName(started.getComponent().getClassName());
    }

    private static View tour(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return find(activity.getWindow().getDecorView(), "SKIP");
    }

    private static View find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void opensWithTheSavedLoginAndPlaysTheTourOnce() throws Exception {
        HomeActivity home = open(true);

        assertEquals("1520.50", text(home, R.id.mybal));
        assertEquals("310.00", text(home, R.id.AepsBalance));
        assertTrue(text(home, R.id.news).startsWith("Festive offer : Extra 1% commission on DTH recharges this week"));
        assertNotNull(((Toolbar) home.findViewById(R.id.toolbar)).getNavigationIcon());
        assertEquals(ContextCompat.getColor(home, R.color.colorBlue), home.getWindow().getStatusBarColor());

        View skip = tour(home);
        assertNotNull(skip);
        skip.performClick();
        assertTrue(find(home.getWindow().getDecorView(), "SKIP") == null);
        assertTrue(tour(open(true)) == null);
    }

    @Test
    public void opensWithoutASavedLogin() throws Exception {
        HomeActivity home = open(false);

        assertEquals("", text(home, R.id.news));
        assertEquals("", text(home, R.id.mybal));
    }

    @Test
    public void plainTilesOpenTheirScreens() throws Exception {
        HomeActivity home = open(true);
        Object[][] tiles = {
                {R.id.laypripaid, Mobile.class}, {R.id.laydatacard, DataCard.class},
                {R.id.laylandlinerecharge, LandLine.class}, {R.id.laydthrecharge, DTH.class},
                {R.id.layele, Electricity.class}, {R.id.ll_bbps, BBPSService.class},
                {R.id.money_transfer, DMR.class}, {R.id.ll_upi_qr, UPIPaymentActivity.class}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            assertEquals(tile[1], next(home));
        }
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("prepaid", context.getSharedPreferences("LoginPrefs", 0).getString("prepost", null));

        home.findViewById(R.id.laypostpaid).performClick();
        assertEquals(Mobile.class, next(home));
        assertEquals("postpaid", context.getSharedPreferences("LoginPrefs", 0).getString("prepost", null));

        home.findViewById(R.id.ll_flight).performClick();
        assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void navigationOpensTheOtherScreens() throws Exception {
        HomeActivity home = open(true);
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.action_item2);
        assertEquals(EditProfile.class, next(home));
        navigation.setSelectedItemId(R.id.action_item3);
        assertEquals(WalletHistory.class, next(home));
        navigation.setSelectedItemId(R.id.action_item4);
        assertEquals(Help.class, next(home));
        navigation.setSelectedItemId(R.id.action_item1);
        assertEquals("Already on Home Page", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.txt_profile).performClick();
        assertEquals(ProfileActivity.class, next(home));
        home.findViewById(R.id.txt_help).performClick();
        assertEquals(Help.class, next(home));
        home.findViewById(R.id.btn_sent).performClick();
        assertEquals(DMR.class, next(home));
        home.findViewById(R.id.txt_add).performClick();
        assertEquals(Wallet.class, next(home));

        home.findViewById(R.id.txt_wallet).performClick();
        AlertDialog wallet = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) wallet.findViewById(R.id.radio_mainWallet)).setChecked(true);
        wallet.findViewById(R.id.btn_okWallet).performClick();
        assertEquals(WalletHistory.class, next(home));
        assertFalse(wallet.isShowing());
    }

    @Test
    public void backAndUpAskBeforeQuitting() throws Exception {
        HomeActivity home = open(true);

        home.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());

        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        quit = (AlertDialog) ShadowDialog.getLatestDialog();
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aepsReplyStartsThePartnerAppOrItsListing() throws Exception {
        HomeActivity home = open(true);
        String reply = "{\"RESPONSE\":\"1\",\"DATA\":{\"token\":\"t1\",\"contactNo\":\"9876543210\","
                + "\"agentCode\":\"A1\",\"ts\":\"1700000000\"}}";

        home.onResult(reply, "aeps", true, "");
        Intent listing = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + PARTNER, listing.getDataString());

        ResolveInfo partner = new ResolveInfo();
        partner.activityInfo = new ActivityInfo();
        partner.activityInfo.packageName = PARTNER;
        partner.activityInfo.name = PARTNER + ".MainActivity";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PARTNER), partner);
        home.onResult(reply, "aeps", true, "");
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PARTNER, send.getComponent().getPackageName());
        assertEquals("t1", send.getStringExtra("token"));
        assertEquals("9876543210", send.getStringExtra("contactNo"));
        assertEquals("A1", send.getStringExtra("agentCode"));
        assertEquals("1700000000", send.getStringExtra("ts"));

        home.onResult("{\"RESPONSE\":\"0\"}", "aeps", false, "");
        assertEquals("Your Aeps Service Not Active", ShadowToast.getTextOfLatestToast());
        home.onResult(null, "aeps", false, "");
        assertEquals(2, ShadowToast.shownToastCount());

        boolean[] cancelled = {false};
        home.onReceivedSslError(null, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }
}
