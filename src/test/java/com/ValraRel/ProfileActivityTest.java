/*
 * Robolectric tests of the profile screen. Each test saves a login through StartApp, and
 * optionally a member type. It then builds ProfileActivity through its whole start-up and runs the
 * main looper. Finally it clicks entries and checks the shown text, the started screens, the
 * toasts and dialogs, and the login preferences. Screens supplies the waits, because replies come
 * from other threads and only show once the main looper runs. Its Connections selector watches and
 * steers the app's HTTP connections, while a closed port and a garbled server give the failing
 * replies.
 */
package com.ValraRel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Opens the screen with saveLogin given 0, the member whose name, e-mail and picture the tests
     * below expect.
     */
    private ProfileActivity open(String memberType) throws Exception {
        return open(0, memberType);
    }

    /**
     * The member type is written with commit before the activity is built, so the screen already
     * sees it while starting. A null memberType leaves MemberTypeId unwritten. setup runs create,
     * start and resume, and idling the main looper then runs what those steps posted.
     */
    private ProfileActivity open(int member, String memberType) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartApp.saveLogin(context, member);
        if (memberType != null) {
            context.getSharedPreferences("LoginPrefs", 0).edit().putString("MemberTypeId", memberType).commit();
        }
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }

    /**
     * Returns the intent the click started and takes it off the shadow's queue, so the next call
     * sees only its own screen. It returns null if the click started none.
     */
    private static Intent click(ProfileActivity profile, int id) {
        profile.findViewById(id).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    @Test
    public void showsTheSavedMember() throws Exception {
        ProfileActivity profile = open(null);

        assertEquals("Profile", profile.getSupportActionBar().getTitle());
        assertEquals("Asha Verma", ((TextView) profile.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("asha.verma@business.example", ((TextView) profile.findViewById(R.id.txt_email)).getText().toString());
        // No member type was saved, so the new-member and purchase-plan entries stay shown; the
        // next test hides them with type 5.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_new_mem).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_purchase_plan).getVisibility());
    }

    @Test
    public void memberTypeFiveHidesNewMemberAndPurchasePlan() throws Exception {
        ProfileActivity profile = open("5");

        assertEquals(View.GONE, profile.findViewById(R.id.ll_new_mem).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_purchase_plan).getVisibility());
    }

    @Test
    public void withoutASavedLoginTellsOfTheError() throws Exception {
        // Built without saveLogin and without idling the looper, the error toast is already there
        // once setup returns, and the name stays empty.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error in Facting data-"));
        assertEquals("", ((TextView) profile.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void menuOpensTheAccountScreens() throws Exception {
        ProfileActivity profile = open(null);

        // The edit screen gets the shown member's e-mail, name and picture address as extras.
        Intent edit = click(profile, R.id.ll_profile);
        assertEquals(EditProfile.class.getName(), edit.getComponent().getClassName());
        assertEquals("asha.verma@business.example", edit.getStringExtra("email"));
        assertEquals("Asha Verma", edit.getStringExtra("name"));
        assertEquals("https://business.example/images/1001.png", edit.getStringExtra("memberImage"));

        // Each pair is a view id and the screen class its click must start; assertEachOpens waits
        // for each start in turn.
        Object[][] entries = {
                {R.id.ll_fund, Wallet.class}, {R.id.ll_bank, BankDetails.class},
                {R.id.ll_new_mem, NewMemberRegistration.class}, {R.id.ll_purchase_plan, PurchasePlan.class},
                {R.id.ll_give_top, GiveTopUp.class}, {R.id.ll_transaction, ReportsActivity.class},
                {R.id.ll_contact, ContactUs.class}, {R.id.ll_change_pass, ChangePassword.class}};
        Screens.assertEachOpens(profile, entries);

        // The KYC entry only shows a toast and starts no screen.
        profile.findViewById(R.id.ll_kyc).performClick();
        assertEquals("KYC Successfully Done", ShadowToast.getTextOfLatestToast());

        // Robolectric does not check activities here, so the market link counts as started even
        // though nothing handles it.
        assertEquals("market://details?id=com.ValraRel", click(profile, R.id.ll_rate).getDataString());
    }

    @Test
    public void rateAppFallsBackToTheWebPage() throws Exception {
        ProfileActivity profile = open(null);
        String page = "https://play.google.com/store/apps/details?id=com.ValraRel";
        // Only the web page resolves, to a made-up browser. With checkActivities on, Robolectric
        // throws when the market link, which nothing resolves, is started, and the screen then
        // opens the page instead.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(profile.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertEquals(page, click(profile, R.id.ll_rate).getDataString());
    }

    @Test
    public void signOutClearsTheLoginAndOpensLogin() throws Exception {
        ProfileActivity profile = open(null);

        // Sign-out starts Login, empties LoginPrefs altogether and finishes the profile screen.
        Intent login = click(profile, R.id.ll_signout);

        assertEquals(new ComponentName(profile, Login.class), login.getComponent());
        assertTrue(profile.getSharedPreferences("LoginPrefs", 0).getAll().isEmpty());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void upArrowGoesBack() throws Exception {
        ProfileActivity profile = open(null);

        // android.R.id.home is the id the action bar gives its up arrow.
        profile.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        assertTrue(profile.isFinishing());
    }

    @Test
    public void showsTheMembersPicture() throws Exception {
        ProfileActivity profile = open(null);
        ImageView picture = profile.findViewById(R.id.dp);

        // The layout's placeholder is a bitmap too: wait for the member's 64-pixel picture to replace it.
        Screens.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void kycApprovedMemberReachesEachService() throws Exception {
        ProfileActivity profile = open(null);
        Object[][] services = {
                {R.id.ll_payout, Payout.class}, {R.id.ll_express, ExpressDMR.class},
                {R.id.ll_express_payout, ExpressPayout.class}};
        // Connections with null refuses no URL but records each path opened on the main thread.
        // Closing it at the end of the try puts the earlier proxy selector back, even when an
        // assertion fails.
        try (Screens.Connections connections = new Screens.Connections(null)) {
            Screens.assertEachOpens(profile, services);

            // The ICICI KYC entry opens the onboarding form with the member's PAN already filled
            // in.
            profile.findViewById(R.id.ll_icici_kyc).performClick();
            AlertDialog form = Screens.onboardingForm(null);
            assertEquals("ABCDE1234F", ((EditText) form.findViewById(R.id.et_pan)).getText().toString());
            EditText pin = form.findViewById(R.id.et_pin);
            // Five digits are turned down with a toast and the form stays open; the six-digit
            // 302006 goes through and closes it.
            pin.setText("30200");
            form.findViewById(R.id.buttonSubmit).performClick();
            assertEquals("Invalid PIN", ShadowToast.getTextOfLatestToast());
            pin.setText("302006");
            form.findViewById(R.id.buttonSubmit).performClick();
            Screens.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Onboarding details submitted for "));
            assertFalse(form.isShowing());
            // An empty list shows that no request made during this test ran on the main thread.
            assertEquals(List.of(), connections.onMainThread);
        }
    }

    @Test
    public void failedKycPostsCloseTheLoadingDialog() throws Exception {
        ProfileActivity profile = open(null);
        // closedPort bound a loopback socket and closed it again, so a connection to that port is
        // refused at once.
        String refused = "http://127.0.0.1:" + Screens.closedPort();
        String body = "{\"msrno\":\"1001\"}";

        // Each post is called straight from the test thread, and each must return null and leave
        // no progress dialog showing.
        assertEquals(null, profile.executePostKycStatus(refused + "/getkycstatus", body));
        assertFalse(Screens.loading());
        assertEquals(null, profile.onBoardKycIcici(refused + "/txnicicikyc", body));
        assertFalse(Screens.loading());
        assertEquals(null, profile.executePostKycSubmit(refused + "/submitkyc", body));
        assertFalse(Screens.loading());

        // The garbled server answers 200 with an HTML page, so the reply arrives but is not JSON.
        // Stopping it in finally frees the port even if the assertion fails.
        HttpServer garbled = Screens.garbledServer();
        try {
            assertEquals(null, profile.executePostKycSubmit("http://127.0.0.1:" + garbled.getAddress().getPort() + "/submitkyc", body));
        } finally {
            garbled.stop(0);
        }
        // Idling runs what the failed submit posted to the main thread, which the test expects to
        // end in a dialog with the timeout message.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Screens.loading());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.find(dialog.getWindow().getDecorView(), "The server did not answer in time") != null);
    }

    @Test
    public void kycChainEndsByTheMembersState() throws Exception {
        // Saved members 1 to 4 are expected to be, in turn, rejected, pending, without e-KYC and
        // not onboarded, and each click ends somewhere else.
        ProfileActivity rejected = open(1, null);
        rejected.findViewById(R.id.ll_aeps_kyc).performClick();
        // started waits because the screen starts only after the status reply; the rejection
        // reason comes along as an extra.
        Intent kyc = Screens.started(rejected);
        assertEquals(AepsKyc.class.getName(), kyc.getComponent().getClassName());
        assertEquals("PAN card image is not readable", kyc.getStringExtra("rejection"));

        ProfileActivity pending = open(2, null);
        pending.findViewById(R.id.ll_payout).performClick();
        // The pending notice is looked for in the activity's own window, not in a dialog.
        Screens.waitFor(() -> Screens.find(pending.getWindow().getDecorView(), "KYC status is pending") != null);

        ProfileActivity noEkyc = open(3, null);
        noEkyc.findViewById(R.id.ll_express).performClick();
        assertEquals(EKYCActivity.class, Screens.startedClass(noEkyc));

        ProfileActivity notOnboarded = open(4, null);
        notOnboarded.findViewById(R.id.ll_payout).performClick();
        // Passing null accepts any dialog holding et_name; the not-onboarded member's form comes
        // with the mobile number filled in.
        assertEquals("9844455566", ((EditText) Screens.onboardingForm(null).findViewById(R.id.et_mobile)).getText().toString());
    }
}
