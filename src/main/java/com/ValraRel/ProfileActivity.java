/*
 * Shows the signed-in member's profile screen. It reads saved login data from SharedPreferences,
 * fills the name and email, and shows a picture fetched on a worker thread. Each menu row opens
 * another screen, opens a store page, signs out or starts a KYC check. The KYC rows share one
 * chain: checkStatus asks GetResponce for a status, executePostKycStatus and executeNewEKYC post
 * JSON bodies over HttpURLConnection, and onBoardKycIcici, showOnboardKycDialog and
 * executePostKycSubmit collect and send onboarding details. Four boolean fields, set by the tapped
 * row, decide which screen executeNewEKYC opens at the end, and every post runs on a worker thread
 * and hands UI work back through runOnUiThread.
 */
package com.ValraRel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Demo;
import com.Utills.ApiConstants;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saved member identifiers and the route flags are kept as fields so that callbacks running on
 * worker threads and on the UI thread read the same values.
 */
public class ProfileActivity extends AppCompatActivity {
    /**
     * Both views are filled by SetData from the stored "info" JSON.
     */
    private TextView txt_email, txt_name;
    /**
     * The rows looked up in initView act as menu entries; each click listener decides which screen
     * or check runs.
     */
    private LinearLayout ll_profile, ll_fund, ll_bank,ll_transaction,ll_contact,ll_rate,ll_change_pass,ll_signout,ll_payout,ll_express,
            ll_kyc,ll_aeps_kyc, ll_new_mem, ll_purchase_plan, ll_give_top,ll_icici_aeps_report,ll_icici_kyc, ll_express_payout,ll_exp_dmr, ll_dmr,ll_mycommision;
    /**
     * Shows the member picture once SetData's worker thread has decoded it.
     */
    private CirculerImage dp;
    private SharedPreferences sharedPreferences;
    /**
     * mcode, MemberTypeId, memberid and msr are copied from "LoginPrefs" in initView and become an
     * empty string when a key is absent; deviceID and devid both hold the device's ANDROID_ID.
     */
    private String mcode, MemberTypeId, memberid, msr, deviceID,devid;
    /**
     * These Gson objects are sent as JSON text through String.valueOf; submitBody is rebuilt each
     * time the onboarding dialog opens.
     */
    JsonObject kycStatusBody,onboardBody,submitBody;
    /**
     * The payout, express, express-payout and onboarding rows each set one of these flags to true
     * and the other three to false before calling checkStatus, and executeNewEKYC reads them to
     * pick its next screen; the AEPS KYC row leaves them unchanged.
     */
    boolean isPayout,isOnboard,isExpressPayout,isExpressDMR;
    /**
     * memberImage, myEmail and myName are set by SetData and passed to EditProfile; they stay null
     * if the stored info cannot be parsed.
     */
    String memberImage;
    String myCon, myEmail, myName;
    /**
     * demo supplies the loading dialogs and the error dialog used by the post methods; it is null
     * until initView assigns it, so none of those methods may run before onCreate.
     */
    Demo demo = null;


    /**
     * Sets up the action bar with an up arrow, which onOptionsItemSelected handles, then builds
     * the screen; the theme must provide an action bar, or getSupportActionBar returns null here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();


    }

    /**
     * Looks up the views, loads the stored identifiers, builds the KYC request bodies and attaches
     * a listener to each row, then fills the header through SetData. The bodies are built once
     * here, so later changes to memberid or msr in preferences are not seen until the activity is
     * created again.
     */
    private void initView() {
        txt_email = findViewById(R.id.txt_email);
        txt_name = findViewById(R.id.txt_name);
        ll_profile = findViewById(R.id.ll_profile);
        ll_fund = findViewById(R.id.ll_fund);
        ll_bank = findViewById(R.id.ll_bank);
        ll_transaction = findViewById(R.id.ll_transaction);
        ll_contact = findViewById(R.id.ll_contact);
        ll_rate = findViewById(R.id.ll_rate);
        ll_change_pass = findViewById(R.id.ll_change_pass);
        ll_signout = findViewById(R.id.ll_signout);
        ll_signout = findViewById(R.id.ll_signout);
        ll_payout = findViewById(R.id.ll_payout);
        ll_icici_kyc = findViewById(R.id.ll_icici_kyc);
        ll_express = findViewById(R.id.ll_express);
        ll_kyc = findViewById(R.id.ll_kyc);
        ll_aeps_kyc = findViewById(R.id.ll_aeps_kyc);
        ll_new_mem=findViewById(R.id.ll_new_mem);
        ll_purchase_plan=findViewById(R.id.ll_purchase_plan);
        ll_give_top=findViewById(R.id.ll_give_top);
        ll_express_payout=findViewById(R.id.ll_express_payout);
        dp = findViewById(R.id.dp);
        // The sign-out row clears this same "LoginPrefs" file, so these reads see whatever the
        // login flow stored there.
        sharedPreferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Both overrides only delegate to super, so demo behaves like a plain Demo.
        demo = new Demo() {
            @Override
            public void showDialog(Context context) {
                super.showDialog(context);
            }

            @Override
            public String executeVideoKYCStatusCheck(Activity pContext, String mURL, String inputString) {
                return super.executeVideoKYCStatusCheck(pContext, mURL, inputString);
            }
        };

        // The permissive thread policy turns off StrictMode's checks on the main thread, network
        // access among them. The KYC posts run on worker threads of their own, so they do not rely
        // on it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The VM policy is built with no detections enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder
                .build());

        memberid = sharedPreferences.getString("memberid", "");
        msr = sharedPreferences.getString("Msrno", "");
        mcode = sharedPreferences.getString("mcode", "");
        MemberTypeId = sharedPreferences.getString("MemberTypeId", "");
        // kycStatusBody carries only msrno and is the body for getkycstatus and icicikycstatus.
        // onboardBody adds memberid for txnicicikyc.
        kycStatusBody = new JsonObject();
        kycStatusBody.addProperty("msrno", msr);
        onboardBody = new JsonObject();
        onboardBody.addProperty("memberid",memberid);
        onboardBody.addProperty("msrno", msr);
        devid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // This is a string comparison: "5" hides the new-member and purchase-plan rows, and any
        // other value, including the empty default, shows them.
        if (MemberTypeId.equalsIgnoreCase("5")) {
            ll_new_mem.setVisibility(View.GONE);
            ll_purchase_plan.setVisibility(View.GONE);
        } else {
            ll_new_mem.setVisibility(View.VISIBLE);
            ll_purchase_plan.setVisibility(View.VISIBLE);
        }



        // The extras carry the values SetData stored; they are null if SetData could not parse the
        // saved info.
        ll_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, EditProfile.class);
                intent.putExtra("email", myEmail);
                intent.putExtra("name", myName);
                intent.putExtra("memberImage", memberImage);
                startActivity(intent);

            }
        });


        ll_fund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Wallet.class));

            }
        });

        ll_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), BankDetails.class));

            }
        });

        // This row only shows a fixed message and sends no request.
        ll_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ProfileActivity.this, "KYC Successfully Done", Toast.LENGTH_SHORT).show();

            }
        });


        // Calls checkStatus with the route flags unchanged. An approved status then follows
        // whichever row set them last, or none on a fresh screen, where all four are still false.
        ll_aeps_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStatus();

            }
        });

        ll_new_mem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NewMemberRegistration.class));

            }
        });

        ll_purchase_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), PurchasePlan.class));

            }
        });

        ll_give_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), GiveTopUp.class));

            }
        });

        // Clearing the other three flags leaves one route for executeNewEKYC. For example, after a
        // tap here, a "true" icicikycstatus reply opens ExpressPayout.
        ll_express_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpressPayout=true;
                isExpressDMR=false;
                isPayout=false;
                isOnboard=false;
                checkStatus();

            }
        });

        ll_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ReportsActivity.class));

            }
        });

        ll_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ContactUs.class));

            }
        });

        ll_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // Tries the store app's market URI first. When no installed app handles it,
                // startActivity throws ActivityNotFoundException and the same page opens through
                // the web URL instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }


            }
        });


        ll_change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, ChangePassword.class));

            }
        });

        ll_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpressPayout=false;
                isExpressDMR=false;
                isPayout=true;
                isOnboard=false;
                checkStatus();
            }
        });

        ll_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpressPayout=false;
                isExpressDMR=true;
                isPayout=false;
                isOnboard=false;
                checkStatus();

            }
        });

        // With isOnboard set, a "true" icicikycstatus reply leads back into executePostKycStatus
        // rather than to a new screen.
        ll_icici_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpressPayout=false;
                isExpressDMR=false;
                isPayout=false;
                isOnboard=true;
                checkStatus();
            }
        });

        ll_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The remove calls and clear() all take effect at commit, which empties the whole
                // file; commit writes synchronously, so the data is gone before Login starts.
                SharedPreferences preferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("logged");
                editor.remove("userid");
                editor.remove("editTextPin");
                editor.clear();
                editor.commit();
                Intent intent = new Intent(ProfileActivity.this, Login.class);
                startActivity(intent);
                // finish takes the profile off the back stack, so pressing back on Login does not
                // return here.
                finish();

            }
        });

        SetData();
    }

    /**
     * Asks the server through GetResponce, on a worker thread, for the AEPS KYC state and routes
     * on the answer. A missing, empty or "Rejected" status opens AepsKyc, "Pending" shows a
     * snackbar, and "Approved" starts the getkycstatus post; any other status does nothing. The
     * progress dialog cannot be cancelled by the user and is dismissed in finally whatever
     * happens.
     */
    private void checkStatus() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        // key and data are parallel lists: the name at index i in key labels the value at index i
        // in data, so entries must be appended to both in the same order, with url first.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("aepskyccheckstatus");
        data.add(mcode);
        data.add(deviceID);
        data.add(msr);
        data.add(memberid);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("msrno");
        key.add("memberid");
        Log.d("params aeps status", ApiConstants.BaseUrl+"..."+"aepskyccheckstatus"+"..."+mcode+"..."+ApiConstants.deviceid+"..."+msr+"..."+memberid);

        new Thread() {
            public void run() {
                GetResponce getResponse = new GetResponce(ProfileActivity.this, key, data);
                try {
                    // Any failure here or in the parsing below lands in the catch blocks, which
                    // only print the stack trace, so the user sees the dialog close and nothing
                    // else.
                    String result = getResponse.execute().get().toString();
                    Log.d("response",result);
                    pd.dismiss();
                    JSONObject jsonObject = new JSONObject(result);
                    // A plain substring test on the raw text. A reply without that word counts as
                    // no KYC on file and opens AepsKyc with an empty rejection.
                    if (result.contains("aepskyccheckstatus")) {
                        JSONArray statusArray = jsonObject.getJSONArray("aepskyccheckstatus");
                        // Only the first array entry is read. getString throws JSONException when
                        // "Statu" is missing, which ends in the catch without opening anything.
                        JSONObject info = statusArray.getJSONObject(0);
                        String status;
                        if (!TextUtils.isEmpty(info.getString("Statu"))) {
                            status = info.getString("Statu");
                        } else {
                            status = null;
                        }
                        // Example: {"aepskyccheckstatus":[{"Statu":"Pending"}]} passes this test
                        // and leads to the snackbar, while "Rejected" or an empty value takes the
                        // else branch to AepsKyc.
                        if (!TextUtils.isEmpty(status) && !status.equalsIgnoreCase("Rejected")) {
                            final String kycStatus = status;
                            // The chosen branch shows a snackbar or starts a thread from there, so
                            // it is posted to the UI thread.
                            ProfileActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (kycStatus.equalsIgnoreCase("Pending")) {
                                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "KYC status is pending please contact admin to approve it!", Snackbar.LENGTH_SHORT);
                                        snackbar.show();

                                    } else if (kycStatus.equalsIgnoreCase("Approved")) {
                                        // The body sent is the one-key object {"msrno": msr}.
                                        new Thread() {
                                            public void run() {
                                                executePostKycStatus("https://business.example/Payapp/IciciAeps.aspx/getkycstatus", String.valueOf(kycStatusBody));
                                            }
                                        }.start();

                                    }
                                }
                            });

                        } else {

                            // Reaching this branch still requires a "rejection" key; without one,
                            // getString throws and AepsKyc is not opened.
                            String rejectReason = info.getString("rejection");
                            Intent intent = new Intent(ProfileActivity.this, AepsKyc.class);
                            intent.putExtra("rejection", rejectReason);
                            startActivity(intent);
                        }

                    } else {
                        Intent intent = new Intent(ProfileActivity.this, AepsKyc.class);
                        intent.putExtra("rejection", "");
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
                    // Dismissing again in finally closes the dialog even when an exception skips
                    // the dismiss right after the request.
                    pd.dismiss();
                }
            }
        }.start();
    }
    /**
     * Builds a dialog prefilled with the onboarding fields that onBoardKycIcici read from the
     * server. Submit checks the fields in a fixed order and shows a toast for the first failure,
     * leaving the dialog open. A valid form fills submitBody and posts it to submitkyc on a worker
     * thread. It is called on the UI thread through runOnUiThread.
     */
    private void showOnboardKycDialog(String name, String mob, String upin,String pan,String address,String state,String city) {
        final ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.onboard_kyc_icici_layout, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        EditText et_name = dialogView.findViewById(R.id.et_name);
        EditText et_mobile = dialogView.findViewById(R.id.et_mobile);
        EditText et_pin = dialogView.findViewById(R.id.et_pin);
        EditText et_pan = dialogView.findViewById(R.id.et_pan);
        EditText et_address = dialogView.findViewById(R.id.et_address);
        EditText et_state = dialogView.findViewById(R.id.et_state);
        EditText et_city = dialogView.findViewById(R.id.et_city);
        et_name.setText(name);
        et_mobile.setText(mob);
        et_pin.setText(upin);
        et_pan.setText(pan);
        et_address.setText(address);
        et_state.setText(state);
        et_city.setText(city);
        // A fresh object each time, so properties from an earlier dialog do not carry over.
        submitBody = new JsonObject();
        // matches() requires the whole text to fit: five letters, four digits, then one letter.
        // For example, "ABCDE1234F" passes and "ABCD12345F" fails.
        Pattern pt = Pattern.compile("(([A-Za-z]{5})([0-9]{4})([a-zA-Z]))");
        Button submit = dialogView.findViewById(R.id.buttonSubmit);
        Button cancel = dialogView.findViewById(R.id.buttoncancel);
        // Back presses cannot close the dialog; only Cancel or a valid submit dismisses it.
        builder.setCancelable(false);
        builder.setView(dialogView);
        final AlertDialog dailog = builder.create();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.dismiss();

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_name.getText())) {
                    Toast.makeText(ProfileActivity.this, "please enter name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_mobile.getText())) {
                    Toast.makeText(ProfileActivity.this, "please enter mobile number", Toast.LENGTH_SHORT).show();
                } else if (et_mobile.getText().length() < 10) {
                    Toast.makeText(ProfileActivity.this, "Invalid mobile number!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_pin.getText())) {
                    Toast.makeText(ProfileActivity.this, "please enter PIN", Toast.LENGTH_SHORT).show();
                } else if (et_pin.getText().length() < 6) {
                    Toast.makeText(ProfileActivity.this, "Invalid PIN", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_pan.getText())) {
                    Toast.makeText(ProfileActivity.this, "please enter PAN number!", Toast.LENGTH_SHORT).show();
                } else if (!pt.matcher(et_pan.getText().toString()).matches()) {
                    Toast.makeText(ProfileActivity.this, "invalid pan number!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_address.getText())) {
                    Toast.makeText(ProfileActivity.this, "please enter address", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_state.getText().toString())) {
                    Toast.makeText(ProfileActivity.this, "please enter state name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_city.getText().toString())) {
                    Toast.makeText(ProfileActivity.this, "please enter city name", Toast.LENGTH_SHORT).show();
                } else {
                    // memberid and msrno come from the stored login values; the c_ keys carry the
                    // form fields as typed.
                    submitBody.addProperty("memberid",memberid);
                    submitBody.addProperty("msrno", msr);
                    submitBody.addProperty("c_merchantname", et_name.getText().toString());
                    submitBody.addProperty("c_merchantphone", et_mobile.getText().toString());
                    submitBody.addProperty("c_pan", et_pan.getText().toString());
                    submitBody.addProperty("c_pin", et_pin.getText().toString());
                    submitBody.addProperty("c_address", et_address.getText().toString());
                    submitBody.addProperty("c_state", et_state.getText().toString());
                    submitBody.addProperty("c_city", et_city.getText().toString());
                    new Thread() {
                        public void run() {
                            executePostKycSubmit("https://business.example/PayApp/IciciAeps.aspx/submitkyc", String.valueOf(submitBody));
                        }
                    }.start();
                    // The dialog is dismissed at once; the outcome arrives later as a toast from
                    // executePostKycSubmit.
                    dailog.dismiss();

                }

            }
        });
        dailog.show();
    }
    /**
     * Posts inputString as JSON to txnicicikyc and handles each reply line. For status "true" it
     * opens the onboarding dialog prefilled from "data"; for "false" it shows "message" as a
     * toast. It blocks on the network, so it runs on a worker thread. It returns the reply lines,
     * each followed by '\r', or null if an exception was caught.
     */
    public String onBoardKycIcici(String strUrl,String inputString) {
        URL url = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader=null;
        InputStream inputStream=null;
        // The dialog from showLoading is cancelled when the first line arrives and again in
        // finally, so it closes on every path.
        ProgressDialog pd=demo.showLoading(ProfileActivity.this);
        String result=null;

        try {
            url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // Content-Length is the byte count of inputString in the platform default charset.
            urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(inputString.getBytes().length));
            urlConnection.setRequestProperty("Content-Language", "en-US");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Connect and read timeouts are 70000 ms, or 70 s; when either expires, the
            // SocketTimeoutException branch shows demo's dialog.
            urlConnection.setConnectTimeout(70000);
            urlConnection.setReadTimeout(70000);

            //Send request
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            // The body goes out in one write, and closing the stream ends the request before the
            // reply is read.
            wr.writeBytes(inputString);
            wr.flush();
            wr.close();

            //Get Response
            inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            // Each line must be a full JSON object whose "d" value is itself a JSON string, for
            // example {"d":"{\"status\":\"true\",\"data\":{...}}"}. A reply split across lines
            // fails to parse at its first partial line.
            while ((line = reader.readLine()) != null) {
                response.append(line);
                pd.cancel();
                JSONObject myObject = new JSONObject(line);
                String res = myObject.getString("d");
                res.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject = new JSONObject(res);
                // status is compared as text, ignoring case; any value other than "true" or
                // "false" does nothing for that line.
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           try {
                               JSONObject data = jsonObject.getJSONObject("data");
                               if (data != null) {
                                   // org.json's getString throws JSONException for a missing key
                                   // rather than returning null, so any missing field ends in the
                                   // catch below and no dialog opens.
                                   String name = data.getString("merhantname") != null ? data.getString("merhantname") : "";
                                   String mobile = data.getString("merchantphone") != null ? data.getString("merchantphone") : "";
                                   String pan = data.getString("pan") != null ? data.getString("pan") : "";
                                   String address = data.getString("address") != null ? data.getString("address") : "";
                                   String pin = data.getString("pin") != null ? data.getString("pin") : "";
                                   String state = data.getString("state") != null ? data.getString("state") : "";
                                   String city = data.getString("city") != null ? data.getString("city") : "";

                                   // Arguments follow the dialog's parameter order: name, mobile,
                                   // PIN, PAN, address, state, city.
                                   showOnboardKycDialog(name,mobile,pin,pan,address,state,city);

                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                   });
                } else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                    // Toasts touch the UI, so the message is posted to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(ProfileActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                response.append('\r');
            }
            // result is set only after the loop has read every line; an exception leaves it null.
            reader.close();
            result = response.toString();

        }

        catch (SocketTimeoutException ex) {
            demo.showDialog(ProfileActivity.this);

            ex.printStackTrace();
        }
        catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }catch (JSONException ex) {
            demo.showDialog(ProfileActivity.this);
            ex.printStackTrace();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // disconnect releases the connection whether the request succeeded or threw.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            pd.cancel();
        }
        return result;
    }

    /**
     * Runs executeNewEKYC inside an AsyncTask so a blocking dialog shows during the icicikycstatus
     * post. onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a
     * worker thread.
     */
    class executeCheckNewEKYCProcess extends AsyncTask<Void, Void, Void> {
        /**
         * The dialog is created when the task is constructed, which executePostKycStatus does
         * inside runOnUiThread.
         */
        final ProgressDialog pd = new ProgressDialog(ProfileActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // kycStatusBody carries msrno only; the reply is handled inside executeNewEKYC, so
            // doInBackground returns nothing.
            executeNewEKYC("https://business.example/Payapp/IciciAeps.aspx/icicikycstatus", String.valueOf(kycStatusBody));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Called once executeNewEKYC returns, whether it succeeded or caught an exception.
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Runs synchronously on the calling thread; both callers start it on a worker thread. On
     * status "true" it starts executeCheckNewEKYCProcess. On "false" it loads onboarding data with
     * onboardBody, which holds memberid and msrno, on another worker thread. Returns the reply
     * lines, or null if an exception was caught.
     */
    public String executePostKycStatus(String strUrl,String inputString) {
        URL url = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader=null;
        InputStream inputStream=null;
        // The dialog from showLoading is cancelled on the first reply line, in each catch branch
        // and again in finally.
        ProgressDialog pd=demo.showLoading(ProfileActivity.this);
        String result=null;

        try {
            url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(inputString.getBytes().length));
            urlConnection.setRequestProperty("Content-Language", "en-US");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Timeouts here are 95000 ms, or 95 s, longer than the 70 s used by the onboarding and
            // submit posts.
            urlConnection.setConnectTimeout(95000);
            urlConnection.setReadTimeout(95000);

            //Send request
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(inputString);
            wr.flush();
            wr.close();

            //Get Response
            inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            // Each line is parsed as {"d": "<json text>"} and the inner object's "status" chooses
            // the next step.
            while ((line = reader.readLine()) != null) {
                response.append(line);
                pd.cancel();
                JSONObject myObject = new JSONObject(line);
                String res = myObject.getString("d");
                res.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject = new JSONObject(res);
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An AsyncTask must be executed from the main thread, so starting
                                // it is posted with runOnUiThread.
                                new executeCheckNewEKYCProcess().execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                    // onBoardKycIcici blocks on its own request, so it gets a separate thread and
                    // this loop goes on reading.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onBoardKycIcici("https://business.example/Payapp/IciciAeps.aspx/txnicicikyc",String.valueOf(onboardBody));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }
                response.append('\r');
            }
            reader.close();
            result = response.toString();

        }

        catch (SocketTimeoutException ex) {
            // A timeout shows demo's error dialog; result stays null.
            demo.showDialog(ProfileActivity.this);
            pd.cancel();

            ex.printStackTrace();
        }
        catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }catch (JSONException ex) {
            demo.showDialog(ProfileActivity.this);
            pd.cancel();

            ex.printStackTrace();
        }

        catch (Exception ex) {
            pd.cancel();
            ex.printStackTrace();
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            pd.cancel();
        }
        return result;
    }

    /**
     * Posts the icicikycstatus body and routes on each reply line: "true" opens a screen chosen by
     * the route flags, and "false" opens EKYCActivity. It shows no loading dialog of its own,
     * because executeCheckNewEKYCProcess shows one around it. Failures only print a stack trace or
     * log, and the method then returns null.
     */
    public String executeNewEKYC(String strUrl,String inputString) {
        URL url = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader=null;
        InputStream inputStream=null;

        String result=null;

        try {
            url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(inputString.getBytes().length));
            urlConnection.setRequestProperty("Content-Language", "en-US");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(95000);
            urlConnection.setReadTimeout(95000);

            //Send request
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(inputString);
            wr.flush();
            wr.close();

            //Get Response
            inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = reader.readLine()) != null) {
                response.append(line);
                JSONObject myObject = new JSONObject(line);
                String res = myObject.getString("d");
                res.replaceAll("^\"+|\"+$", "");
                Log.d("result", res);
                final JSONObject jsonObject = new JSONObject(res);
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The flags are checked in this order and the first true one wins;
                                // if all are false, as after the AEPS KYC row on a fresh screen,
                                // nothing opens.
                                if(isExpressPayout){
                                    Intent intent = new Intent(ProfileActivity.this, ExpressPayout.class);
                                    startActivity(intent);

                                }else if(isExpressDMR){
                                    Intent intent = new Intent(ProfileActivity.this, ExpressDMR.class);
                                    startActivity(intent);

                                }else if(isPayout){
                                    Intent intent = new Intent(ProfileActivity.this, Payout.class);
                                    startActivity(intent);

                                }else if(isOnboard){
                                    // jsonObject is the reply parsed above, so the onboard path
                                    // posts the icicikycstatus reply to getkycstatus, not
                                    // kycStatusBody.
                                    new Thread() {
                                        public void run() {
                                            executePostKycStatus("https://business.example/PayApp/IciciAeps.aspx/getkycstatus", String.valueOf(jsonObject));
                                        }
                                    }.start();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                    // A "false" status means eKYC is not done, so the user is sent to EKYCActivity
                    // whatever the route flags say.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(ProfileActivity.this, EKYCActivity.class);
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                response.append('\r');
            }
            reader.close();
            result = response.toString();

        }

        catch (SocketTimeoutException ex) {


            ex.printStackTrace();
        }
        catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Posts the onboarding form to submitkyc and shows the server's "message" as a toast, for
     * status "true" and for "false" alike. It runs on the worker thread started by the submit
     * button and returns the reply lines, or null if an exception was caught.
     */
    public String executePostKycSubmit(String strUrl,String inputString) {
        URL url = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader=null;
        InputStream inputStream=null;
        // As in the other posts, this dialog is cancelled on the first reply line and again in
        // finally.
        ProgressDialog pd=demo.showLoading(ProfileActivity.this);
        String result=null;

        try {
            url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(inputString.getBytes().length));
            urlConnection.setRequestProperty("Content-Language", "en-US");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(70000);
            urlConnection.setReadTimeout(70000);

            //Send request
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(inputString);
            wr.flush();
            wr.close();

            //Get Response
            inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = reader.readLine()) != null) {
                response.append(line);
                // The loading dialog closes before the line is parsed, so a parse error still
                // leaves it closed.
                pd.cancel();
                JSONObject myObject = new JSONObject(line);
                String res = myObject.getString("d");
                res.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject = new JSONObject(res);
                // The two branches differ only in the status they match; any other status value
                // shows nothing.
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(ProfileActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                                Toast.makeText(ProfileActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                response.append('\r');
            }
            reader.close();
            result = response.toString();

        }

        catch (SocketTimeoutException ex) {
            demo.showDialog(ProfileActivity.this);

            ex.printStackTrace();
        }
        catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (JSONException ex) {
            demo.showDialog(ProfileActivity.this);
            ex.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            pd.cancel();
        }
        return result;
    }

    /**
     * Maps the action-bar up arrow to onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu items count as handled here.
        return true;
    }


    /**
     * Fills the header from the "info" JSON stored in the preferences file named by
     * R.string.sharedlogin. The expected shape is
     * {"mpin":[{"Email":...,"MemberName":...,"MemberImage":...}]}, and only the first entry is
     * read. The picture is downloaded on a worker thread and set on the UI thread; a parse failure
     * shows a toast with the exception text.
     */
    public void SetData() {

        // initView calls this from the main thread, where runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SharedPreferences sharedpreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                String info = sharedpreferences.getString("info", "").toString();
                myCon = sharedpreferences.getString("mob", "").toString();

                try {

                    JSONObject jsonObj = new JSONObject(info);
                    JSONArray mpinArray = jsonObj.getJSONArray("mpin");
                    JSONObject jsonobject = mpinArray.getJSONObject(0);
                    myEmail = jsonobject.getString("Email").toString();
                    myName = jsonobject.getString("MemberName").toString();
                    memberImage = jsonobject.getString("MemberImage").toString();
                    txt_email.setText(myEmail);
                    txt_name.setText(myName);

                    // A network read must stay off the main thread, so the download gets its own
                    // thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // memberImage is used as a complete URL. An IOException is
                                // printed, and dp keeps whatever image the layout gave it.
                                InputStream is = new URL(memberImage).openConnection()
                                        .getInputStream();

                                // decodeStream returns null when the data is not an image, and a
                                // null bitmap leaves dp blank.
                                final Bitmap picture = BitmapFactory.decodeStream(is);
                                is.close();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dp.setImageBitmap(picture);
                                    }
                                });

                            } catch (IOException e) {
                                System.out.println(e);
                            }
                        }

                    });
                    thread.start();

                } catch (JSONException e) {

                    Toast.makeText(ProfileActivity.this, "Error in Facting data-" + e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        });


    }




}
