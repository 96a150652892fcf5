/*
 * Runs the app's home screen: it shows cached and freshly fetched wallet balances, a news ticker
 * and support contact data, plus a grid of service tiles. Some tiles open their screen at once;
 * others first go through a chain of KYC checks. Tiles that need KYC set one of ten boolean flags
 * and call checkStatus. The server's answer then leads to a rejection screen, a pending notice, or
 * executePostKycStatus, which goes on to the e-KYC check (executeNewEKYC) or to onboarding
 * (onBoardKycIcici and its submit dialog). Network work runs on worker threads or AsyncTasks and
 * passes UI changes back through runOnUiThread, and executeNewEKYC reads the flags at that point
 * to pick the destination.
 */
package com.ValraRel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.Activities.AepsWalletActivity;
import com.Demo;
import com.ValraRel.AepsActivities.SearchCustomer;
import com.Interfaces.WebServiceResponseEvents;
import com.Utills.ApiConstants;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Implements View.OnClickListener for the tiles registered with setOnClickListener(this), and
 * WebServiceResponseEvents for onResult and onReceivedSslError.
 */
public class HomeActivity extends AppCompatActivity
        implements View.OnClickListener, WebServiceResponseEvents {

    SharedPreferences settings;
    /**
     * The login preference file named by R.string.sharedlogin. onCreate reads mcode, memberid and
     * Msrno from it, and SetData reads info, news, lastseen, bal and mob from the same file.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Gson request bodies for the KYC posts. submitBody is recreated each time
     * showOnboardKycDialog opens and is filled only when its form passes validation.
     */
    JsonObject kycStatusBody, onboardBody, submitBody;
    /**
     * A second preference file, separate from R.string.sharedlogin. onCreate reads the cached bal
     * and aepsbal from it, and the prepaid and postpaid tiles write prepost into it.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    SharedPreferences.Editor editor;
    /**
     * The field initialiser runs during construction, so ctx is this activity itself. It is the
     * Context used for toasts, preference reads and intents across the class.
     */
    Context ctx = this;
    ImageView imvLogo;
    Button btn_add, btn_sent;
    RelativeLayout rlAdd;
    /**
     * Built in onCreate. The three KYC posts use it for their loading dialog (showLoading) and for
     * the dialog shown when a reply times out or cannot be parsed (showDialog).
     */
    Demo demo = null;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    TextView txt_sent, txt_add, txt_home, txt_help, txt_wallet, txt_profile;
    TextView memberid, mainBalance, aepsBalance, tv_news, profileName, mybaltv, lastamt, lastdt, lasttm, lastLogin;
    /**
     * SetData fills the profile strings (myId, myName, msrNo and the rest) from the saved info
     * JSON on each resume. aepsData sends myId, so it relies on SetData having run first. devip,
     * msr and mcode are set once in onCreate.
     */
    String myId, myBal, myName, myDp, myEmail, msrNo, newsName, newsDesc, myLastLogin, devip, msr, mcode, memID;
    /**
     * Support contact values, null until checkAdminInfo has parsed a GetSupport reply on the UI
     * thread. The floating buttons and the admin dialog read them at click time, so they get
     * whatever has arrived by then.
     */
    String myCon, deviceid, admin_mobile, admin_address, admin_email, admin_website, admin_youtube_url, admin_twitter_url, admin_facebook_url;
    /**
     * Holds the same ANDROID_ID value as deviceid. checkStatus sends deviceID, getBalance sends
     * deviceid, and aepsData sends ApiConstants.deviceid instead of either.
     */
    String deviceID;
    LinearLayout laypostpaid, laydata, laypripaid, layland, laymonytransfer, layele, laydth, ll_flight, ll_bbps, ll_gas, ll_insurance, ll_hotel;
    LinearLayout llAeps, ll_ybl_aeps, ll_payout, ll_express_payout, ll_icici_matm, ll_icici_aeps, ll_express_DMR;

    LinearLayout ll_personal_house_loan, ll_health_vehicle, ll_open_bank_ac, ll_prepaid_card, ll_sip, ll_fixed_dep,ll_lic,ll_csp;
    LinearLayout ll_aadhar_down,ll_fast_tag,ll_courier,ll_cash_deposit,ll_upi_qr, ll_paytm_aeps;
    /**
     * SetData reuses this field for two things: first the whole info document, then the first
     * entry of its mpin array.
     */
    JSONObject jsonObject = null;


    private WifiManager wm;
    ArrayList<String> serviceNames = new ArrayList<String>();
    /**
     * The admin-info dialog is kept in a field so that the close button's listener, created before
     * show(), can reach and dismiss it.
     */
    AlertDialog dailog;

    private FloatingActionMenu fam;
    private FloatingActionButton fab, fab1, fab2, fab3, fab4;
    /**
     * A spinner dialog that back and outside touches cannot dismiss. onResult dismisses it before
     * it handles a web service reply.
     */
    private Dialog dialog;
    Typeface fontregular, fontbold;
    TextView balanceMain;
    ImageView dp;
    JSONArray jsonarray;
    ViewFlipper vf;

    /**
     * The toolbar's up arrow arrives as android.R.id.home and leads to the quit-confirmation
     * dialog of onBackPressed, not to a parent screen. Every item, handled or not, reports true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Key for the intro tour in presentShowcaseSequence. The showcase library uses this id to
     * track whether the sequence has already been shown.
     */
    private static final String SHOWCASE_ID = "sequence example";

    /**
     * Builds the whole screen in one pass: window and toolbar styling, view lookups and click
     * wiring, login values and KYC bodies, cached balances, and finally the intro tour. Data that
     * changes (profile, news, balances, support info) is loaded in onResume instead, so it
     * refreshes every time the user comes back to this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // On API 23 and up, the translucent status flag is cleared and the content is laid out
        // behind an opaque, coloured status bar. SYSTEM_UI_FLAG_LAYOUT_STABLE keeps the insets
        // fixed while system bars show or hide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(HomeActivity.this, R.color.colorBlue));
            }
        }

        // getSupportActionBar() returns the toolbar only after this call. The two configuration
        // lines that follow, and setHomeAsUpIndicator further down, depend on this order.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // permitAll turns off StrictMode's checks on the main thread, network access among them. The
        // KYC posts (executePostKycStatus, onBoardKycIcici and executePostKycSubmit) run on worker
        // threads of their own, so they do not rely on it.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // An empty VmPolicy builder produces a policy with no checks enabled. Setting it replaces
        // any VM policy set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // ANDROID_ID is a per-device value from the secure settings. It is read here into deviceID
        // and again below into deviceid.
        deviceID = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Both overrides only delegate to Demo's own versions. The KYC posts call showLoading and
        // showDialog on this object.
        demo = new Demo() {
            @Override
            public void showDialog(Context activity) {
                super.showDialog(activity);
            }

            @Override
            public String executeVideoKYCStatusCheck(Activity activity, String kycurl, String kycJson) {
                return super.executeVideoKYCStatusCheck(activity, kycurl, kycJson);
            }
        };

        ll_ybl_aeps = findViewById(R.id.ll_ybl_aeps);
        ll_express_payout = findViewById(R.id.ll_express_payout);
        ll_icici_matm = findViewById(R.id.ll_icici_matm);
        ll_payout = findViewById(R.id.ll_payout);
        ll_personal_house_loan = findViewById(R.id.ll_personal_house_loan);
        ll_health_vehicle = findViewById(R.id.ll_health_vehicle);
        ll_open_bank_ac = findViewById(R.id.ll_open_bank_ac);
        ll_prepaid_card = findViewById(R.id.ll_prepaid_card);
        ll_sip = findViewById(R.id.ll_sip);
        ll_fixed_dep= findViewById(R.id.ll_fixed_dep);
        ll_lic = findViewById(R.id.ll_lic);
        ll_csp = findViewById(R.id.ll_csp);
        ll_aadhar_down = findViewById(R.id.ll_aadhar_down);
        ll_fast_tag= findViewById(R.id.ll_fast_tag);
        ll_courier = findViewById(R.id.ll_courier);
        ll_cash_deposit= findViewById(R.id.ll_cash_deposit);
        ll_upi_qr= findViewById(R.id.ll_upi_qr);
        ll_paytm_aeps = findViewById(R.id.ll_paytm_aeps);

        // All of these tiles go through onClick(View), which switches on the view id; each id
        // needs a case there or the tap does nothing.
        ll_personal_house_loan.setOnClickListener(this);
        ll_health_vehicle.setOnClickListener(this);
        ll_open_bank_ac.setOnClickListener(this);
        ll_prepaid_card.setOnClickListener(this);
        ll_sip.setOnClickListener(this);
        ll_fixed_dep.setOnClickListener(this);
        ll_lic.setOnClickListener(this);
        ll_csp.setOnClickListener(this);
        ll_aadhar_down.setOnClickListener(this);
        ll_fast_tag.setOnClickListener(this);
        ll_courier.setOnClickListener(this);
        ll_cash_deposit.setOnClickListener(this);
        ll_upi_qr.setOnClickListener(this);
        ll_paytm_aeps.setOnClickListener(this);

        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        fab4 = findViewById(R.id.fab4);

        // Replaces the default up indicator. Taps on it still reach onOptionsItemSelected as
        // android.R.id.home.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Font path setting to typeface
        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        // createFromAsset throws when the file is missing, so both paths must match files under
        // the assets/fonts folder.
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);

        //CollapsingToolbarLayout
        collapsingToolbarLayout.setCollapsedTitleTypeface(fontregular);
        // The bold face is used while the toolbar is expanded and the regular face once it has
        // collapsed.
        collapsingToolbarLayout.setExpandedTitleTypeface(fontbold);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        // Returning true marks the tapped item as selected. action_item1 is the home tab, so it
        // only shows a toast because this screen already is home.
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_item1:
                                Toast.makeText(ctx, "Already on Home Page", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.action_item2:
                                Intent in = new Intent(HomeActivity.this, EditProfile.class);
                                startActivity(in);
                                break;
                            case R.id.action_item3:
                                Intent in1 = new Intent(HomeActivity.this, WalletHistory.class);
                                startActivity(in1);
                                break;
                            case R.id.action_item4:
                                Intent in2 = new Intent(HomeActivity.this, Help.class);
                                startActivity(in2);
                                break;
                        }
                        return true;
                    }
                });

        btn_add = findViewById(R.id.btn_add);
        btn_sent = findViewById(R.id.btn_sent);
        txt_sent = findViewById(R.id.txt_sent);
        txt_add = findViewById(R.id.txt_add);
        txt_help = findViewById(R.id.txt_help);
        txt_wallet = findViewById(R.id.txt_wallet);
        txt_profile = findViewById(R.id.txt_profile);
        txt_home = findViewById(R.id.txt_home);
        mainBalance = findViewById(R.id.mybal);
        aepsBalance = findViewById(R.id.AepsBalance);

        // devip is the Wi-Fi address as a dotted string. formatIpAddress reads the int low byte
        // first, so 0x0100A8C0 becomes 192.168.0.1. With no Wi-Fi connection the int is 0 and the
        // text is 0.0.0.0.
        wm = (WifiManager) getSystemService(WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // getString returns the "" default when a key is absent. So mcode, memID and msr are empty
        // strings, not null, when no login is stored, and every request still goes out with empty
        // values.
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mcode = sharedPreferences.getString("mcode", "").toString();
        memID = sharedPreferences.getString("memberid", "").toString();
        msr = sharedPreferences.getString("Msrno", "").toString();

        // Request bodies for the KYC endpoints. kycStatusBody is {"msrno": ...} for the status
        // checks, and onboardBody adds memberid for onboarding. Both are built once here from the
        // saved login, so later changes to those prefs are not seen until the activity is
        // recreated.
        kycStatusBody = new JsonObject();
        kycStatusBody.addProperty("msrno", msr);

        onboardBody = new JsonObject();
        onboardBody.addProperty("memberid", memID);
        onboardBody.addProperty("msrno", msr);

        // Cached balances from LoginPrefs appear straight away. getBalance, run from SetData in
        // onResume, overwrites both views when the server answers with ResponseCode 1. A missing
        // key gives null, which the TextView shows as empty text.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String checkBalance = prefs.getString("bal", null);
        String checkAepsBalance = prefs.getString("aepsbal", null);

        mainBalance.setText(checkBalance);
        aepsBalance.setText(checkAepsBalance);

        // Raises the front overlay above its siblings, so it draws and receives touches on top of
        // the collapsing layout.
        LinearLayout llFrontView = findViewById(R.id.llFrontView);
        llFrontView.bringToFront();

        // The link buttons read admin_twitter_url, admin_facebook_url and admin_youtube_url when
        // clicked, not here. They therefore pick up values that checkAdminInfo stores after
        // onCreate.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inttw = new Intent(HomeActivity.this, WebView.class);
                inttw.putExtra("URL", admin_twitter_url);
                startActivity(inttw);
            }
        });

        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inttfb = new Intent(HomeActivity.this, WebView.class);
                inttfb.putExtra("URL", admin_facebook_url);
                startActivity(inttfb);
            }
        });

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inttfb = new Intent(HomeActivity.this, WebView.class);
                inttfb.putExtra("URL", admin_youtube_url);
                startActivity(inttfb);
            }
        });

        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_admin_details_Dialog();
            }
        });

        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with admin_mobile as a tel: URI. ACTION_DIAL only fills in the
                // number and leaves placing the call to the user.
                new executeCallIntent().execute();
            }
        });



        // to sent the money
        btn_sent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(HomeActivity.this, DMR.class);
                startActivity(intent);

            }
        });
        // to add money
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, Wallet.class);
                startActivity(intent);
            }
        });


        // txt_sent and txt_add open the same DMR and Wallet screens as btn_sent and btn_add.
        txt_sent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, DMR.class);
                startActivity(intent);
            }
        });


        txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, Wallet.class);
                startActivity(intent);
            }
        });

        // home

        txt_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ctx, "Already on Home Page", Toast.LENGTH_SHORT).show();

            }
        });
        // profile
        txt_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });


        // wallet
        txt_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens no screen directly. walletDailog lets the user pick the main wallet
                // history or the AEPS wallet, and the AEPS choice goes through the KYC chain.
                walletDailog();
            }
        });


        //help
        txt_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, Help.class);
                startActivity(intent);
            }
        });
        profileName = findViewById(R.id.name_profile);
        memberid = findViewById(R.id.mmbrid);
        dp = findViewById(R.id.dp);
        imvLogo = findViewById(R.id.imvLogo);
        rlAdd = findViewById(R.id.rlAdd);

        // Built once here and reused. setCancelable(false) stops back presses and outside touches
        // from closing it, so only code can dismiss it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        tv_news = findViewById(R.id.news);

        // A marquee TextView scrolls only while it is selected or focused, so setSelected(true) is
        // what starts the scroll. SetData supplies the text later.
        tv_news.setSelected(true);
        tv_news.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        laypripaid = findViewById(R.id.laypripaid);

        laypostpaid = findViewById(R.id.laypostpaid);

        layele = findViewById(R.id.layele);
        ll_flight = findViewById(R.id.ll_flight);

        laymonytransfer = findViewById(R.id.money_transfer);

        laydata = findViewById(R.id.laydatacard);

        laydth = findViewById(R.id.laydthrecharge);

        layland = findViewById(R.id.laylandlinerecharge);

        llAeps = findViewById(R.id.llAeps);
        ll_icici_aeps = findViewById(R.id.ll_icici_aeps);
        ll_bbps = findViewById(R.id.ll_bbps);
        ll_gas = findViewById(R.id.ll_gas);
        ll_insurance = findViewById(R.id.ll_insurance);
        ll_hotel = findViewById(R.id.ll_hotel);
        ll_express_DMR = findViewById(R.id.ll_express_DMR);

        layele.setOnClickListener(this);
        ll_icici_aeps.setOnClickListener(this);
        laydata.setOnClickListener(this);
        laydth.setOnClickListener(this);
        layland.setOnClickListener(this);
        laypostpaid.setOnClickListener(this);
        laypripaid.setOnClickListener(this);
        ll_flight.setOnClickListener(this);
        laymonytransfer.setOnClickListener(this);
        llAeps.setOnClickListener(this);
        ll_bbps.setOnClickListener(this);
        ll_ybl_aeps.setOnClickListener(this);

        ll_express_payout.setOnClickListener(this);
        ll_payout.setOnClickListener(this);
        ll_icici_matm.setOnClickListener(this);
        ll_gas.setOnClickListener(this);
        ll_insurance.setOnClickListener(this);
        ll_hotel.setOnClickListener(this);
        ll_express_DMR.setOnClickListener(this);

        lastamt = findViewById(R.id.tranamt);
        lastdt = findViewById(R.id.lasttrdate);
        lasttm = findViewById(R.id.lasttrantime);
        lastdt.setText("19 Aug 2016");
        lastamt.setText("50");
        lasttm.setText("9:00 PM");

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 only while the app bar is fully expanded. Any scroll, even
                // one pixel, hides the profile picture and the add area and shows the logo in
                // their place.
                if (verticalOffset == 0) {
                    dp.setVisibility(View.VISIBLE);
                    rlAdd.setVisibility(View.VISIBLE);
                    imvLogo.setVisibility(View.GONE);
                } else {
                    dp.setVisibility(View.GONE);
                    rlAdd.setVisibility(View.GONE);
                    imvLogo.setVisibility(View.VISIBLE);
                }
            }
        });

        // Started last, so that all four targets (txt_home, txt_profile, txt_wallet, txt_help)
        // have been looked up before the tour points at them.
        presentShowcaseSequence();
    }

    /**
     * Builds a four-step guided tour over the bottom labels in the order home, profile, wallet,
     * help. Each step closes with GOT IT, and SKIP ends the whole tour. It is called from every
     * onCreate; whether it shows again is decided by the library from SHOWCASE_ID.
     */
    private void presentShowcaseSequence() {
        ShowcaseConfig config = new ShowcaseConfig();
        // The delay is given in milliseconds, so 500 means half a second.
        config.setDelay(500); // half second between each showcase view

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);

        sequence.setConfig(config);

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setSkipText("SKIP")
                .setTarget(txt_home)
                .setDismissText("GOT IT")
                .setContentText("This is your home page\n You are on home right now\nyou can access all the services from here like\nRECHARGE\nMONEY TRANSFER\nBILL PAYMENT\nMICRO ATM and etc.")
                .withRectangleShape(true)
                .build());

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setSkipText("SKIP")
                .setTarget(txt_profile)
                .setDismissText("GOT IT")
                .setContentText("Explore menue items and edit your profile using this")
                .withCircleShape()
                .build());

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setSkipText("SKIP")
                .setTarget(txt_wallet)
                .setDismissText("GOT IT")
                .setContentText("You  can select multiple wallet option by this\nMAIN WALLET\nAEPS WALLET")
                .withCircleShape()
                .build());

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setSkipText("SKIP")
                .setTarget(txt_help)
                .setDismissText("GOT IT")
                .setContentText("Help Section for your support and disputes")
                .withCircleShape()
                .build());


        // Nothing appears until start(). Steps are shown one after another in the order they were
        // added.
        sequence.start();
    }

    /**
     * Requests the GetSupport operation for this member on a plain worker thread. When the reply
     * contains that name, it copies seven contact fields from the first GetSupport entry into the
     * admin_* fields on the UI thread. Every failure (interrupt, execution error, malformed JSON)
     * is only printed, and the admin_* fields keep their previous values.
     */
    private void checkAdminInfo() {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        // keys and values are built in the same order, so each key sits at the same index as the
        // value it names: url, OperationName, MsrNo.
        String domain_name = ApiConstants.BaseUrl;
        values.add(domain_name);
        values.add("GetSupport");
        values.add(msr);

        keys.add("url");
        keys.add("OperationName");
        keys.add("MsrNo");
        new Thread() {

            public void run() {
                final GetResponce getResponce = new GetResponce(HomeActivity.this,keys, values);
                try {
                    // get() blocks this thread until GetResponce delivers its result. That wait is
                    // why the call runs here and not on the UI thread.
                    final String response = getResponce.execute().get().toString();
                    Log.d("response", response);

                    // The reply is parsed before either contains test, so text that is not JSON
                    // throws here and neither branch runs.
                    final JSONObject result = new JSONObject(response);
                    if (response != null && response.contains("GetSupport")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (result != null) {

                                        // Every field comes from entry 0 of GetSupport. getString
                                        // throws on the first missing key, so the fields after
                                        // that key keep their old values.
                                        admin_website = result.getJSONArray("GetSupport").
                                                getJSONObject(0).getString("websiteURL");
                                        admin_email = result.getJSONArray("GetSupport").
                                                getJSONObject(0).getString("Email");
                                        admin_mobile = result.getJSONArray("GetSupport").
                                                getJSONObject(0).getString("Mobile");
                                        admin_address = result.getJSONArray("GetSupport").
                                                getJSONObject(0).getString("contactaddress");
                                        admin_facebook_url = result.getJSONArray("GetSupport").
                                                getJSONObject(0).getString("FacebookPage");
                                        admin_twitter_url = result.getJSONArray("GetSupport").
                                                getJSONObject(0).getString("TwitterPage");
                                        admin_youtube_url = result.getJSONArray("GetSupport").
                                                getJSONObject(0).getString("youtubeurl");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (response != null && response.contains("Unknown")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Snackbar.make(findViewById(android.R.id.content), result.getJSONArray("GetSupport").
                                            getJSONObject(0).getString("FacebookPage"), Snackbar.LENGTH_SHORT).show();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Inflates the admin info layout against the content view only to get layout params
     * (attachToRoot is false). It fills the layout with whatever admin_* values are stored, and
     * TextView shows null ones as empty. Since the dialog cannot be cancelled, the close button
     * inside the layout is the only way out.
     */
    private void show_admin_details_Dialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.admin_info_layout, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final TextView website = dialogView.findViewById(R.id.txt_website);
        final TextView email = dialogView.findViewById(R.id.txt_email);
        final TextView mobile = dialogView.findViewById(R.id.txt_mobile);
        final TextView address = dialogView.findViewById(R.id.txt_address);
        com.google.android.material.floatingactionbutton.FloatingActionButton fab =
                dialogView.findViewById(R.id.fab);

        website.setText(admin_website);
        email.setText(admin_email);
        mobile.setText(admin_mobile);
        address.setText(admin_address);

        builder.setCancelable(false);
        builder.setView(dialogView);

        dailog = builder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailog.dismiss();
            }
        });

        // Displaying alertdialog
        dailog.show();
    }

    /**
     * Wraps checkAdminInfo in a progress dialog. doInBackground returns as soon as checkAdminInfo
     * has started its own thread, so onPostExecute closes the dialog without waiting for the
     * GetSupport reply.
     */
    class Admin_Details extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(HomeActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait loading....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... values) {
            checkAdminInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Shows a non-cancelable progress dialog, opens the dialer from doInBackground, and closes the
     * dialog in onPostExecute. It reads admin_mobile at run time, so the number is whatever
     * checkAdminInfo has stored by then.
     */
    class executeCallIntent extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(HomeActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait loading....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... values) {
            // startActivity can be called from this background thread because it only hands the
            // intent to the system.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + admin_mobile));
            startActivity(callIntent);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Runs each time the screen comes back into view, so support info, profile text, news and
     * balances refresh on every return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // SetData fills myId. It must run before any tile reaches aepsData, which sends that
        // value.
        new Admin_Details().execute();
        SetData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles every tile registered with setOnClickListener(this). Plain services open their
     * screen at once, and unfinished ones show Coming soon. KYC-gated services set exactly one of
     * the ten is* flags to true and the other nine to false, then call checkStatus. executeNewEKYC
     * later picks the screen from those flags, so each case must assign all ten, or a flag left
     * from an earlier tap could win.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Prepaid and postpaid both open Mobile and differ only in the prepost value stored in
            // LoginPrefs. commit() writes it synchronously, so the value is stored before Mobile
            // starts.
            case R.id.laypripaid:
                SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("prepost", "prepaid");
                editor.commit();
                startActivity(new Intent(ctx, Mobile.class));
                break;
            case R.id.laydatacard:
                startActivity(new Intent(ctx, DataCard.class));
                break;
            case R.id.laypostpaid:
                SharedPreferences pref = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = pref.edit();
                editor1.putString("prepost", "postpaid");
                editor1.commit();
                startActivity(new Intent(ctx, Mobile.class));
                break;
            case R.id.laylandlinerecharge:
                startActivity(new Intent(ctx, LandLine.class));
                break;
            case R.id.laydthrecharge:
                startActivity(new Intent(ctx, DTH.class));
                break;
            case R.id.llAeps:
                isAeps = true;
                isAepsWallet = false;
                isIciciMatm = false;
                isPayout = false;
                isExpressDMR = false;
                isExpressPayout = false;
                isYBLAeps = false;
                isIciciAeps = false;
                isIciciCashDeposit = false;
                isPaytmAeps = false;
                checkStatus();
                break;
            case R.id.ll_ybl_aeps:

                isAeps = false;
                isAepsWallet = false;
                isIciciMatm = false;
                isPayout = false;
                isExpressDMR = false;
                isExpressPayout = false;
                isYBLAeps = true;
                isIciciAeps = false;
                isPaytmAeps = false;
                isIciciCashDeposit = false;
                checkStatus();

                break;
            case R.id.ll_icici_aeps:
                isAeps = false;
                isAepsWallet = false;
                isIciciMatm = false;
                isPayout = false;
                isExpressDMR = false;
                isPaytmAeps = false;
                isExpressPayout = false;
                isYBLAeps = false;
                isIciciAeps = true;
                isIciciCashDeposit = false;
                checkStatus();
                break;
            case R.id.ll_icici_matm:
                isAeps = false;
                isAepsWallet = false;
                isIciciMatm = true;
                isPayout = false;
                isExpressDMR = false;
                isExpressPayout = false;
                isPaytmAeps = false;
                isYBLAeps = false;
                isIciciAeps = false;
                isIciciCashDeposit = false;
                checkStatus();
                break;
            case R.id.ll_payout:
                isAeps = false;
                isAepsWallet = false;
                isIciciMatm = false;
                isPayout = true;
                isExpressDMR = false;
                isExpressPayout = false;
                isYBLAeps = false;
                isIciciAeps = false;
                isPaytmAeps = false;
                isIciciCashDeposit = false;
                checkStatus();
                break;
            case R.id.ll_express_payout:
                isAeps = false;
                isAepsWallet = false;
                isIciciMatm = false;
                isPayout = false;
                isExpressDMR = false;
                isExpressPayout = true;
                isYBLAeps = false;
                isIciciAeps = false;
                isPaytmAeps = false;
                isIciciCashDeposit = false;
                checkStatus();
                break;
            case R.id.money_transfer:
                startActivity(new Intent(getApplicationContext(), DMR.class));
                break;
            case R.id.layele:
                startActivity(new Intent(ctx, Electricity.class));
                break;
            case R.id.ll_flight:
                // These Coming soon cases only show a toast. Giving one of them a screen means
                // replacing its toast with a startActivity call.
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_bbps:
                startActivity(new Intent(ctx,BBPSService.class));
                break;
            case R.id.ll_insurance:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_gas:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_hotel:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_express_DMR:
                isAeps = false;
                isAepsWallet = false;
                isIciciMatm = false;
                isPayout = false;
                isExpressDMR = true;
                isExpressPayout = false;
                isYBLAeps = false;
                isPaytmAeps = false;
                isIciciAeps = false;
                isIciciCashDeposit = false;
                checkStatus();
                break;
            case R.id.ll_personal_house_loan:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_health_vehicle:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_open_bank_ac:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_prepaid_card:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_sip:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_fixed_dep:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_lic:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_csp:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_aadhar_down:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_fast_tag:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_courier:
                Toast.makeText(ctx, "Coming soon...", Toast.LENGTH_SHORT).show();
                break;
            // UPI QR opens its screen directly, with no KYC step.
            case R.id.ll_upi_qr:
                startActivity(new Intent(HomeActivity.this,UPIPaymentActivity.class));
                break;
            case R.id.ll_paytm_aeps:
                isIciciAeps = false;
                isYBLAeps = false;
                isExpressDMR = false;
                isExpressPayout = false;
                isIciciMatm = false;
                isPayout = false;
                isAeps = false;
                isAepsWallet = false;
                isIciciCashDeposit = false;
                isPaytmAeps = true;
                checkStatus();
                break;
            case R.id.ll_cash_deposit:
                isAeps = false;
                isAepsWallet = false;
                isIciciMatm = false;
                isPayout = false;
                isExpressDMR = false;
                isExpressPayout = false;
                isYBLAeps = false;
                isIciciAeps = false;
                isPaytmAeps = false;
                isIciciCashDeposit = true;
                checkStatus();
                break;

        }
    }
    /**
     * One flag per KYC-gated destination; the nine tiles and the wallet dialog each own one flag.
     * The flags are fields read later on the UI thread. If a second tile is tapped while the first
     * check is still running, the first check's result opens the second tile's screen.
     */
    boolean isExpressDMR, isYBLAeps, isPayout,isExpressPayout, isAeps, isIciciAeps, isIciciMatm, isAepsWallet, isPaytmAeps;
    boolean isIciciCashDeposit;

    /**
     * Requests the aepsbal operation with mcode, the device id, the Wi-Fi address and myId, then
     * either reports a status or opens AepsActivity. getJSONArray reads the aepsbal array before
     * the ResponseCode test, so a reply without that array throws and nothing opens.
     */
    private void aepsData() {

        final ProgressDialog pd = new ProgressDialog(HomeActivity.this);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);

        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        // getBalance takes its base address from R.string.domain_name, but this method uses
        // ApiConstants.BaseUrl.
        String domain_name = ApiConstants.BaseUrl;
        values.add(domain_name);
        values.add("aepsbal");
        values.add(mcode);
        values.add(ApiConstants.deviceid);
        values.add(devip);
        values.add(myId);

        keys.add("url");
        keys.add("OperationName");
        keys.add("mcode");
        keys.add("deviceid");
        keys.add("loginip");
        keys.add("memberid");

        Log.d("params aeps balance", domain_name + "..." + "aepsbal" + "..." + mcode + "..." + ApiConstants.deviceid+"..."+devip+"..."+myId);
        new Thread() {

            public void run() {
                final GetResponce getResponce = new GetResponce(HomeActivity.this,keys, values);
                try {
                    final String response = getResponce.execute().get().toString();
                    Log.d("response", response);

                    JSONObject jobj = new JSONObject(response);
                    pd.cancel();
                    JSONArray jsonArray = jobj.getJSONArray("aepsbal");

                    // A reply containing ResponseCode is treated as a status message, and only
                    // code 0 shows its ResponseStatus text. Any other reply that has the aepsbal
                    // array opens AepsActivity from this worker thread.
                    if (response.contains("ResponseCode")) {

                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        final String ResponseCode = jsonObject.getString("ResponseCode");
                        final String ResponseStatus = jsonObject.getString("ResponseStatus");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ResponseCode.equalsIgnoreCase("0")) {
                                    Toast.makeText(HomeActivity.this, ResponseStatus, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Intent intaeps = new Intent(HomeActivity.this, AepsActivity.class);
                        startActivity(intaeps);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // pd is also cancelled right after parsing. This call in finally covers the
                    // paths where the request or parsing throws first.
                    pd.cancel();
                }
            }
        }.start();
    }

    /**
     * Reads the login preferences on the UI thread. It fills the profile strings from the first
     * mpin entry inside info, then the ticker from the first news entry. Any JSONException on the
     * way still calls getBalance, so balances refresh whether or not the saved JSON parses. Fields
     * set before the failing step keep their new values.
     */
    public void SetData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);

                String news = prefs.getString("news", null);
                String lastSeen = prefs.getString("lastseen", null);
                // info defaults to an empty string, which new JSONObject rejects with a
                // JSONException. Without saved info, control goes straight to the catch and only
                // getBalance runs.
                String jsonText = prefs.getString("info", "").toString();
                myBal = prefs.getString("bal", "").toString();
                myCon = prefs.getString("mob", "").toString();

                try {
                    jsonObject = new JSONObject(jsonText);
                    // The profile comes from the first entry of the mpin array, so the stored JSON
                    // must have the form {"mpin":[{...}]} with Email, Memberid, MemberName,
                    // MemberImage and Msrno as keys.
                    JSONArray mpinArray = jsonObject.getJSONArray("mpin");
                    jsonObject = mpinArray.getJSONObject(0);
                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();

                    JSONArray jsonArray = new JSONArray(news);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    newsName = jsonObject.getString("NewsName");
                    newsDesc = jsonObject.getString("NewsDesc");

                    Log.d("lastUpdate=", lastSeen);

                    JSONArray jsonArray1 = new JSONArray(lastSeen);
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                    // The ticker text is set only after lastseen has also parsed, so a bad
                    // lastseen leaves the previous ticker text in place. The long run of trailing
                    // spaces puts a blank gap into the scroll before the message repeats.
                    tv_news.setText(newsName + " : " + newsDesc + "                                              ");

                    // Balance.onRestart runs only when the whole try block succeeds. The catch
                    // below skips it and calls only getBalance.
                    Balance b = new Balance(ctx);
                    b.onRestart();
                    getBalance();
                } catch (JSONException e) {
                    getBalance();
                }

            }
        });
    }

    /**
     * Back never closes just this screen. It asks for confirmation, and only the positive button
     * ends anything; the negative button leaves everything as it is.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // From API 16, finishAffinity finishes this activity and every activity
                        // below it in the task that shares its affinity. On older releases only
                        // this activity finishes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        } else {
                            HomeActivity.this.finish();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }



    /**
     * Returns the current time in whole seconds as a decimal string. For example, 1700000123456 ms
     * becomes 1700000123, because the integer division drops the milliseconds.
     */
    private String getTimeStamp() {
        Long ts = System.currentTimeMillis() / 1000;
        return ts.toString();
    }

    /**
     * Offers the main wallet or the AEPS wallet. Main goes straight to WalletHistory. AEPS sets
     * isAepsWallet alone and runs checkStatus, so it passes the same KYC chain as the service
     * tiles. OK with neither option checked just closes the dialog, and only its two buttons can
     * close it.
     */
    public void walletDailog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);
        LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
        View dialog_layout = inflater.inflate(R.layout.dialog_wallet, null);
        alertDialog.setView(dialog_layout);
        final AlertDialog dailog = alertDialog.create();
        dailog.setCancelable(false);

        final RadioButton mainWallet = dialog_layout.findViewById(R.id.radio_mainWallet);
        final RadioButton aepsWallet = dialog_layout.findViewById(R.id.radio_aepsWallet);
        final Button btnOk = dialog_layout.findViewById(R.id.btn_okWallet);
        Button btnCancel = dialog_layout.findViewById(R.id.btn_cancelWallet);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one branch can run; the radio buttons are tested in order, so main wins if
                // both report checked.
                if (mainWallet.isChecked()) {
                    Intent intent = new Intent(HomeActivity.this, WalletHistory.class);
                    startActivity(intent);
                } else if (aepsWallet.isChecked()) {
                    isAeps = false;
                    isAepsWallet = true;
                    isIciciMatm = false;
                    isPayout = false;
                    isExpressDMR = false;
                    isExpressPayout = false;
                    isYBLAeps = false;
                    isIciciAeps = false;
                    isPaytmAeps = false;
                    isIciciCashDeposit = false;
                    checkStatus();
                }
                dailog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailog.dismiss();
            }
        });
        dailog.show();
    }

    /**
     * First step of the KYC chain for every gated service. It posts aepskyccheckstatus and reads
     * the Statu field of the first aepskyccheckstatus entry. An empty status or Rejected opens
     * AepsKyc with the server's rejection text. A reply without that name opens AepsKyc with an
     * empty rejection. Pending and Approved are handled on the UI thread; any other status does
     * nothing.
     */
    private void checkStatus() {
        final ProgressDialog pd = new ProgressDialog(HomeActivity.this);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        String domain_name = ApiConstants.BaseUrl;
        values.add(domain_name);
        values.add("aepskyccheckstatus");
        values.add(mcode);
        values.add(deviceID);
        // msr and memID come from onCreate's preference reads, so they are empty strings when no
        // login is stored.
        values.add(msr);
        values.add(memID);

        keys.add("url");
        keys.add("OperationName");
        keys.add("mcode");
        keys.add("deviceid");
        keys.add("msrno");
        keys.add("memberid");
        Log.d("params aeps status", domain_name + "..." + "aepskyccheckstatus" + "..." + mcode + "..." + ApiConstants.deviceid+"..."+msr+"..."+memberid);

        new Thread() {

            public void run() {
                final GetResponce getResponce = new GetResponce(HomeActivity.this,keys, values);
                try {
                    // get() blocks this worker thread until GetResponce delivers, which is why the
                    // whole exchange runs off the UI thread.
                    final String response = getResponce.execute().get().toString();

                    Log.d("response", response);
                    pd.dismiss();
                    JSONObject jsonObject = new JSONObject(response);

                     // The test is on the raw reply text, so the aepskyccheckstatus name anywhere
                     // in the reply selects this branch before the array is read.
                     if (response.contains("aepskyccheckstatus")) {

                         JSONArray jsonArray = jsonObject.getJSONArray("aepskyccheckstatus");
                         JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                         // An empty Statu becomes null, and TextUtils.isEmpty(null) is true, so
                         // the next test sends it to the rejection branch before equalsIgnoreCase
                         // is ever called on null. For example, Statu "" opens AepsKyc, while
                         // "approved" in lower case passes through, because the comparisons ignore
                         // case.
                         final String status = !TextUtils.isEmpty(jsonObject1.getString("Statu")) ? jsonObject1.getString("Statu") : null;

                         if (TextUtils.isEmpty(status) || status.equalsIgnoreCase("Rejected")) {
                             // getString throws if rejection is absent. That ends in the
                             // JSONException catch, and no screen opens.
                             String rejection = jsonObject1.getString("rejection");
                             Intent intent = new Intent(HomeActivity.this, AepsKyc.class);
                             intent.putExtra("rejection", rejection);
                             startActivity(intent);
                         } else {
                             // Pending shows a snackbar, so this work is posted to the UI thread.
                             // Approved starts the KYC status post on a worker thread from here.
                             runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (status.equalsIgnoreCase("Pending")) {
                                         Snackbar.make(findViewById(android.R.id.content), "KYC status is pending please contact admin to approve it!", Snackbar.LENGTH_SHORT).show();
                                     } else if (status.equalsIgnoreCase("Approved")) {
                                         new Thread() {
                                             public void run() {
                                                 executePostKycStatus("https://business.example/KycApp/IciciAeps.aspx/getkycstatus", String.valueOf(kycStatusBody));
                                             }
                                         }.start();
                                     }
                                 }
                             });
                         }
                     } else {
                         // An empty rejection extra tells AepsKyc there is no previous rejection
                         // text, unlike the branch above, which passes the server's text.
                         Intent intent = new Intent(HomeActivity.this, AepsKyc.class);
                         intent.putExtra("rejection","");
                         startActivity(intent);
                     }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This dismiss in finally closes the spinner even when the request or parsing
                    // throws. The earlier dismiss covers the normal path before the next screen
                    // opens.
                    pd.dismiss();
                }
            }
        }.start();
    }

    /**
     * Posts {"msrno": ...} to the KYC status endpoint. Each reply line is JSON whose "d" field
     * holds a second JSON document. A status of "true" moves on to the e-KYC check on a worker
     * thread, and "false" fetches the onboarding data on another. Returns every line with a '\r'
     * after it, or null on any failure. It blocks until the reply is read, so the screen calls it,
     * like the other KYC posts, on a worker thread.
     */
    public String executePostKycStatus(String targetURL,  String urlParameters) {

        // Loading dialog from Demo. It is cancelled when the first reply line arrives and again in
        // finally, so every exit path closes it.
        final ProgressDialog pd = demo.showLoading(HomeActivity.this);
        HttpURLConnection connection = null;
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");

            // Content-Length counts the bytes of getBytes() in the default charset. For an ASCII
            // body such as {"msrno":"42"} that is 14, matching the 14 bytes writeBytes sends
            // below.
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);


            // 95*1000 is 95000 ms. A silent server can hold the calling thread for up to 95
            // seconds on connect, and again on each read, before a SocketTimeoutException.
            connection.setConnectTimeout(95*1000);
            connection.setReadTimeout(95*1000);

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            // writeBytes sends one byte per char (its low eight bits), so the JSON body is
            // expected to be plain ASCII.
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream inputStream =connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            // Each line of the reply is handled as a separate answer and appended to the returned
            // text, so a two-line reply can trigger two follow-up steps.
            while ((line = rd.readLine()) != null) {
                response.append(line);
                pd.cancel();
                // Each line is an envelope whose d member is a string holding the actual JSON. The
                // inner document carries status, plus message or data on the other endpoints.
                JSONObject jsonObject = new JSONObject(line);
                String result = jsonObject.getString("d");
                result.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject1 = new JSONObject(result);

                // executeCheckNewEKYCProcess is an AsyncTask, which must be executed on the main
                // thread, so it is posted through runOnUiThread. A status other than true or false
                // leads to no further step.
                if (jsonObject1.getString("status").equalsIgnoreCase("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                new executeCheckNewEKYCProcess().execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                } else if (jsonObject1.getString("status").equalsIgnoreCase("false")) {
                    // onBoardKycIcici blocks on the network and shows its own loading dialog, so
                    // it runs on a separate thread. This loop goes on reading without waiting for
                    // it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onBoardKycIcici("https://business.example/KycApp/IciciAeps.aspx/txnicicikyc", String.valueOf(onboardBody));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }).start();

                }
                // The '\r' comes after every line, so a one-line reply comes back as that line
                // followed by a carriage return.
                response.append('\r');
            }
            rd.close();

            return response.toString();
        } catch (SocketTimeoutException e) {
            demo.showDialog(this);
            pd.cancel();
            e.printStackTrace();
            return null;
        } catch (MalformedURLException exception) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, exception);
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;

        } catch (JSONException jsonException) {
            demo.showDialog(this);
            pd.cancel();
            jsonException.printStackTrace();
            return null;
        } catch (Exception ex) {
            pd.cancel();
            ex.printStackTrace();
            return null;
        } finally {

            // finally always runs, so the connection is released and the loading dialog closed
            // whichever path the method took.
            if (connection != null) {
                connection.disconnect();
            }
            pd.cancel();
        }
    }

    /**
     * Second KYC step. It posts kycStatusBody to the e-KYC status endpoint and handles each reply
     * line: status true opens the screen chosen by the is* flags, and status false opens
     * EKYCActivity. It returns the lines, each followed by '\r', or null on any failure. It shows
     * no dialog of its own, because executeCheckNewEKYCProcess wraps it in one.
     */
    public String executeNewEKYC(String targetURL,  String urlParameters){

        HttpURLConnection connection = null;
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");

            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);


            connection.setConnectTimeout(95*1000);
            connection.setReadTimeout(95*1000);

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream inputStream =connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = rd.readLine()) != null) {
                response.append(line);
                JSONObject jsonObject = new JSONObject(line);
                String result = jsonObject.getString("d");
                result.replaceAll("^\"+|\"+$", "");
                Log.d("result", result);
                final JSONObject jsonObject1 = new JSONObject(result);

                if (jsonObject1.getString("status").equalsIgnoreCase("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The flags are read when this Runnable runs on the UI thread, not
                                // when the reply arrives. The order of tests decides nothing while
                                // exactly one flag is true.
                                if (isExpressPayout) {
                                    Intent intent = new Intent(HomeActivity.this, ExpressPayout.class);
                                    startActivity(intent);
                                }else if (isPaytmAeps) {
                                    Intent intent = new Intent(HomeActivity.this, PaytmAeps.class);
                                    startActivity(intent);

                                }else if(isYBLAeps){
                                    Intent i = new Intent(HomeActivity.this, SearchCustomer.class);
                                    startActivity(i);
                                }else if(isIciciAeps){
                                    Intent intent = new Intent(HomeActivity.this, NewAeps.class);
                                    startActivity(intent);
                                }else if(isExpressDMR){
                                    Intent intent = new Intent(HomeActivity.this, ExpressDMR.class);
                                    startActivity(intent);
                                }else if(isPayout){
                                    Intent intent = new Intent(HomeActivity.this, Payout.class);
                                    startActivity(intent);
                                }else if(isIciciMatm){
                                    Intent intent = new Intent(HomeActivity.this, ICICIUserCheckActivity.class);
                                    startActivity(intent);
                                }else if(isAeps){
                                    // isAeps opens no screen here. aepsData checks the AEPS
                                    // balance first and opens AepsActivity itself when the reply
                                    // allows it.
                                    aepsData();
                                }else if(isAepsWallet){
                                    Intent i = new Intent(HomeActivity.this, AepsWalletActivity.class);
                                    startActivity(i);
                                }else if (isIciciCashDeposit){
                                    startActivity(new Intent(ctx,CashDepositActivity.class));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                } else if (jsonObject1.getString("status").equalsIgnoreCase("false")) {
                    // Status false opens EKYCActivity whatever flag is set, so the chosen service
                    // is not passed on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startActivity(new Intent(HomeActivity.this,EKYCActivity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });

                }
                response.append('\r');
            }
            rd.close();

            return response.toString();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return null;
        } catch (MalformedURLException exception) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, exception);
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {

            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * AsyncTask wrapper for executeNewEKYC. It shows a non-cancelable progress dialog, runs the
     * blocking post in doInBackground, and closes the dialog in onPostExecute, so the dialog
     * covers the whole request.
     */
    class executeCheckNewEKYCProcess extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(HomeActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... values) {
            // The same kycStatusBody as the first status post, built once in onCreate from the
            // stored msrno.
            executeNewEKYC("https://business.example/KycApp/IciciAeps.aspx/icicikycstatus", String.valueOf(kycStatusBody));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Third KYC step, reached when the status endpoint answers false. It posts onboardBody. On
     * status true it pre-fills showOnboardKycDialog with merchant details from the reply's data
     * object; on status false it shows the server's message. It returns the reply lines, each
     * followed by '\r', or null on failure, with the same timeouts, dialog handling and cleanup as
     * executePostKycStatus.
     */
    public String onBoardKycIcici(String URL, String parameters) {

        final ProgressDialog pd = demo.showLoading(HomeActivity.this);
        HttpURLConnection connection = null;
        try {
            //Create connection
            URL url = new URL(URL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");

            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(parameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setConnectTimeout(95*1000);
            connection.setReadTimeout(95*1000);

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(parameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream inputStream = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = rd.readLine()) != null) {
                response.append(line);
                pd.cancel();
                JSONObject jsonObject1 = new JSONObject(line);
                String result = jsonObject1.getString("d");
                result.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // getJSONObject throws when data is missing instead of returning
                                // null. Each getString below throws when its key is absent, so one
                                // missing field sends control to the catch and no dialog appears.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                                if (jsonObject1 != null) {
                                    String name = (jsonObject1.getString("merhantname") != null) ?
                                            jsonObject1.getString("merhantname") : "";
                                    String phone = (jsonObject1.getString("merchantphone") != null) ?
                                            jsonObject1.getString("merchantphone") : "";
                                    String panNo = (jsonObject1.getString("pan") != null) ?
                                            jsonObject1.getString("pan") : "";
                                    String address = (jsonObject1.getString("address") != null) ?
                                            jsonObject1.getString("address") : "";
                                    String pin = (jsonObject1.getString("pin") != null) ?
                                            jsonObject1.getString("pin") : "";
                                    String state = (jsonObject1.getString("state") != null) ?
                                            jsonObject1.getString("state") : "";
                                    String city = (jsonObject1.getString("city") != null) ?
                                            jsonObject1.getString("city") : "";
                                    // The argument order puts pin before panNo, matching the
                                    // parameter order of showOnboardKycDialog.
                                    showOnboardKycDialog(name, phone, pin, panNo, address, state, city);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                    // The message is read inside the Runnable, so a reply with status false but no
                    // message key ends in the catch and shows nothing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(HomeActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                response.append('\r');
            }
            rd.close();

            return response.toString();
        } catch (SocketTimeoutException e) {
            // On a timeout or unparsable reply the user sees Demo's dialog. Other failures pass
            // silently apart from the log.
            demo.showDialog(this);
            pd.cancel();
            e.printStackTrace();
            return null;
        } catch (MalformedURLException exception) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, exception);
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;

        } catch (JSONException jsonException) {
            demo.showDialog(this);
            pd.cancel();
            jsonException.printStackTrace();
            return null;
        } catch (Exception ex) {
            pd.cancel();
            ex.printStackTrace();
            return null;
        } finally {

            if (connection != null) {
                connection.disconnect();
            }
            pd.cancel();
        }
    }

    /**
     * Shows an editable form pre-filled from the onboarding reply. Once every field passes, it
     * posts the form as submitBody on a new thread and closes. Validation stops at the first
     * failing field, shows a toast for it and leaves the dialog open for correction.
     */
    private void showOnboardKycDialog(String name, String mobNumber, String pin, String pan, String address, String state, String city) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.onboard_kyc_icici_layout, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final EditText et_name = dialogView.findViewById(R.id.et_name);
        final EditText et_mobile = dialogView.findViewById(R.id.et_mobile);
        final EditText et_pin = dialogView.findViewById(R.id.et_pin);
        final EditText et_pan = dialogView.findViewById(R.id.et_pan);
        final EditText et_address = dialogView.findViewById(R.id.et_address);
        final EditText et_state = dialogView.findViewById(R.id.et_state);
        final EditText et_city = dialogView.findViewById(R.id.et_city);

        et_name.setText(name);
        et_mobile.setText(mobNumber);
        et_pin.setText(pin);
        et_pan.setText(pan);
        et_address.setText(address);
        et_state.setText(state);
        et_city.setText(city);
        // A fresh body for each dialog, so values from an earlier form are never sent again.
        submitBody = new JsonObject();

        // A PAN must be five letters, four digits and one letter, ten characters in all, in either
        // case. matches() tests the whole text, so ABCDE1234F and abcde1234f pass, ABCDE1234F9
        // fails on length, and 1BCDE1234F fails on its first character.
        String panPattern = "(([A-Za-z]{5})([0-9]{4})([a-zA-Z]))";
        Pattern pattern = Pattern.compile(panPattern);

        Button buttonSubmit = dialogView.findViewById(R.id.buttonSubmit);
        Button buttonCancel = dialogView.findViewById(R.id.buttoncancel);

        builder.setCancelable(false);
        builder.setView(dialogView);

        final AlertDialog dailog = builder.create();

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailog.dismiss();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run from top to bottom, and only the first failing field is reported per
                // tap.
                if (TextUtils.isEmpty(et_name.getText())) {
                    Toast.makeText(HomeActivity.this, "please enter name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_mobile.getText())) {
                    Toast.makeText(HomeActivity.this, "please enter mobile number", Toast.LENGTH_SHORT).show();
                } else if (et_mobile.getText().length() < 10) {
                    Toast.makeText(HomeActivity.this, "Invalid mobile number!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_pin.getText())) {
                    Toast.makeText(HomeActivity.this, "please enter PIN", Toast.LENGTH_SHORT).show();
                }else if (et_pin.getText().length() < 6) {
                    Toast.makeText(HomeActivity.this, "Invalid PIN", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(et_pan.getText())) {
                    Toast.makeText(HomeActivity.this, "please enter PAN number!", Toast.LENGTH_SHORT).show();
                }else if (!pattern.matcher(et_pan.getText().toString()).matches()) {
                    Toast.makeText(HomeActivity.this, "invalid pan number!", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(et_address.getText())) {
                    Toast.makeText(HomeActivity.this, "please enter address", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(et_state.getText().toString())) {
                    Toast.makeText(HomeActivity.this, "please enter state name", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(et_city.getText().toString())) {
                    Toast.makeText(HomeActivity.this, "please enter city name", Toast.LENGTH_SHORT).show();
                }else {
                    // memberid and msrno come from the login preferences. The c_ fields come from
                    // the edited form, not from the original onboarding reply.
                    submitBody.addProperty("memberid", memID);
                    submitBody.addProperty("msrno", msr);
                    submitBody.addProperty("c_merchantname", et_name.getText().toString());
                    submitBody.addProperty("c_merchantphone", et_mobile.getText().toString());
                    submitBody.addProperty("c_pan", et_pan.getText().toString());
                    submitBody.addProperty("c_pin", et_pin.getText().toString());
                    submitBody.addProperty("c_address", et_address.getText().toString());
                    submitBody.addProperty("c_state", et_state.getText().toString());
                    submitBody.addProperty("c_city", et_city.getText().toString());

                    // The submit post blocks on the network, so it runs on its own thread. The
                    // dialog closes right away, and the server's message appears later as a toast.
                    new Thread() {
                        public void run() {
                            executePostKycSubmit("https://business.example/KycApp/IciciAeps.aspx/submitkyc", String.valueOf(submitBody));
                        }
                    }.start();
                    dailog.dismiss();
                }
            }
        });
        // Displaying alertdialog
        dailog.show();
    }

    /**
     * Final KYC step. It posts submitBody and shows the server's message as a toast whether status
     * is true or false. It returns the reply lines, each followed by '\r', or null on failure,
     * with the same request setup, loading dialog and error handling as executePostKycStatus.
     */
    public String executePostKycSubmit(String targetURL, String urlParameters){

        final ProgressDialog pd = demo.showLoading(HomeActivity.this);
        HttpURLConnection connection = null;
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");

            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);


            connection.setConnectTimeout(95*1000);
            connection.setReadTimeout(95*1000);

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream inputStream =connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = rd.readLine()) != null) {
                response.append(line);
                pd.cancel();
                JSONObject jsonObject1 = new JSONObject(line);
                String result = jsonObject1.getString("d");
                result.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject = new JSONObject(result);

                // Both outcomes only show the message. No screen opens and no flag is read, so the
                // user has to tap the service again to rerun the chain.
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(HomeActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    });
                } else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(HomeActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                response.append('\r');
            }
            rd.close();

            return response.toString();
        } catch (SocketTimeoutException e) {
            demo.showDialog(this);
            pd.cancel();
            e.printStackTrace();
            return null;
        } catch (MalformedURLException exception) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, exception);
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;

        } catch (JSONException jsonException) {
            demo.showDialog(this);
            pd.cancel();
            jsonException.printStackTrace();
            return null;
        } catch (Exception ex) {
            pd.cancel();
            ex.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            pd.cancel();
        }
    }

    /**
     * Callback of WebServiceResponseEvents. It closes the spinner dialog and then expects
     * {RESPONSE, DATA:{token, contactNo, agentCode, ts}}, handing the four DATA strings to
     * startNewActivity. A null reply or a JSONException both end in the Your Aeps Service Not
     * Active toast. operation, status and message are not consulted.
     */
    @Override
    public void onResult(String response, String operation, boolean status, String message) {
        // The dismiss comes first, so the spinner closes whether or not the reply parses.
        dialog.dismiss();
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String RESPONSE = (String) jsonObject.get("RESPONSE");
                JSONObject jsonObject1 = (JSONObject) jsonObject.get("DATA");

                String token = (String) jsonObject1.get("token");
                String contactNo = (String) jsonObject1.get("contactNo");
                String agentCode = (String) jsonObject1.get("agentCode");
                String ts = (String) jsonObject1.get("ts");

                // The package name is fixed here, so the external app that receives the token is
                // chosen in this line and not by the reply.
                startNewActivity(this, "aepsapp.paisanikal.com.aepsandroid", token, contactNo, agentCode, ts);

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Your Aeps Service Not Active", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Your Aeps Service Not Active", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses the launch intent of an installed package, turned into a SEND of type text/plain
     * carrying the four values as extras. If the package is not installed, its store details page
     * opens instead.
     */
    public void startNewActivity(Context context, String packageName, String token, String contactNo, String agentCode, String ts) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        } else {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra("token", token);
            intent.putExtra("contactNo", contactNo);
            intent.putExtra("agentCode", agentCode);
            intent.putExtra("ts", ts);
            intent.setType("text/plain");
        }
        // context may be any Context, not only an activity, and starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Signs the text token|ts|123ts with HMAC-SHA512 under the key decoded from the hex string and
     * returns the MAC as single-line Base64. Any crypto, encoding or hex error is printed, and an
     * empty string is returned.
     */
    private String checkSum(String token, long ts) {
        // For token abc and ts 1700 the message is abc|1700|1231700, because the third part is 123
        // with ts appended as text.
        String message = token.concat("|").concat(String.valueOf(ts)).concat("|").concat("123" + String.valueOf(ts));
        try {
            byte[] keyByte = Hex.decodeHex("YOUR_HMAC_KEY_HEX".toCharArray());
            SecretKeySpec signingKey = new SecretKeySpec(keyByte, "HmacSHA512");
            Mac hmac = Mac.getInstance("HmacSHA512");
            hmac.init(signingKey);
            byte[] bytes = hmac.doFinal(message.getBytes("UTF-8"));
            // The 64-byte MAC encodes to 88 Base64 characters. Base64.DEFAULT breaks the line
            // after 76 and adds a final newline, and the replace below removes both.
            String value = Base64.encodeToString(bytes, Base64.DEFAULT);
            value = value.replace("\n", "");
            return value;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (DecoderException e) {
            e.printStackTrace();
        }
        // Only reached when one of the catches above ran, so an empty result means signing failed.
        return "";
    }


    /**
     * Requests the bal operation. When the first bal entry has ResponseCode 1, it writes balance
     * and RBalance into the main and AEPS balance views on the UI thread. Other codes leave the
     * cached values from onCreate showing, and the fresh values are not saved back to preferences
     * here.
     */
    private void getBalance() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        // The base address comes from a string resource here, not from ApiConstants.BaseUrl as in
        // the other requests.
        String domain_name = getString(R.string.domain_name);
        values.add(domain_name);
        values.add("bal");
        values.add(mcode);
        values.add(deviceid);
        values.add(devip);

        keys.add("url");
        keys.add("OperationName");
        keys.add("mcode");
        keys.add("deviceid");
        keys.add("loginip");

        Log.d("params balance", domain_name + "..." + "bal" + "..." + mcode + "..." + deviceid+"..."+devip+"..."+memberid);

        new Thread() {
            public void run() {
                final GetResponce getResponce = new GetResponce(HomeActivity.this,keys, values);
                try {
                    final String response = getResponce.execute().get().toString();
                    Log.d("response", response);

                    JSONObject jobj = new JSONObject(response);

                    pd.cancel();

                    JSONArray jsonArray = jobj.getJSONArray("bal");

                    final JSONObject jObj = jsonArray.getJSONObject(0);

                    // The balances are read inside the Runnable, so a missing balance or RBalance
                    // key is caught there and leaves that view unchanged.
                    if (jObj.getString("ResponseCode").equalsIgnoreCase("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mainBalance.setText(jObj.getString("balance"));
                                    aepsBalance.setText(jObj.getString("RBalance"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The spinner is also cancelled right after the reply parses. This call in
                    // finally closes it when the request or parsing fails first.
                    pd.cancel();
                }
            }
        }.start();
    }

    /**
     * Cancelling the handler stops the WebView from loading the page that raised the certificate
     * error, rather than going on past it.
     */
    @Override
    public void onReceivedSslError(android.webkit.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        sslErrorHandler.cancel();
    }
}
