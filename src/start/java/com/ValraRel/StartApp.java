/*
 * Starts the app's launcher screen under Robolectric with a member already logged in, and prints
 * what that screen shows. saveLogin first writes the first member from stubs/members.json into the
 * two preference files that the app reads. The test then looks up the launcher activity through
 * the package manager instead of naming it, and runs it through setup. After giving background
 * calls time to reply, it prints the non-empty visible texts of the window. HomeActivityTest
 * reuses saveLogin to give each home screen a member before it opens.
 */
package com.ValraRel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, this machine's Android host: stores the first member of
 * stubs/members.json as the login screen leaves a member's saved login, launches the activity that
 * the manifest names as the launcher, and prints the texts its screen shows.
 * Run with: bash stubs/with-server.sh mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The Robolectric application context holds the same preference files that the launched
        // activity reads.
        Context context = RuntimeEnvironment.getApplication();
        // This must run before the activity is built, so that the screen finds the login when it
        // is created.
        saveLogin(context, 0);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // launch is null if the manifest declares no launcher activity. asSubclass throws if the
        // named class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume until it is visible, so the
        // start-up requests have been issued.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Lets the replies of the backend calls that the screen makes on start arrive and show.
        for (int i = 0; i < 20; i++) {
            // The real sleep gives the worker threads wall-clock time for their network calls.
            // idleFor then runs the main-looper tasks they posted, including delayed ones. Twenty
            // rounds allow about two seconds in all.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("== " + launcher.getSimpleName() + ": " + activity.getTitle());
        // Starting at the decor view walks the whole window, not just the content view.
        print(activity.getWindow().getDecorView());
    }

    /** Writes member number {@code index}'s saved login to the two preference files the app reads. */
    public static void saveLogin(Context context, int index) throws IOException {
        JsonObject data;
        // The path is relative, so the test must run from the project root.
        try (Reader in = new FileReader("stubs/members.json")) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        // An index past the end of "members" throws IndexOutOfBoundsException.
        JsonObject member = data.getAsJsonArray("members").get(index).getAsJsonObject();
        JsonObject mpin = new JsonObject();
        // Only these five fields go into the single "mpin" entry. A field the member lacks is
        // stored as JSON null, not skipped.
        for (String key : new String[]{"Email", "Memberid", "MemberName", "MemberImage", "Msrno"}) {
            mpin.add(key, member.get(key));
        }
        JsonObject info = new JsonObject();
        // The result has the shape {"mpin":[{Email, Memberid, MemberName, MemberImage, Msrno}]}.
        info.add("mpin", new JsonArray());
        info.getAsJsonArray("mpin").add(mpin);
        // lastseen becomes a one-element array: [{"LastLogin": ...}].
        JsonArray lastseen = new JsonArray();
        JsonObject last = new JsonObject();
        last.add("LastLogin", member.get("LastLogin"));
        lastseen.add(last);

        // commit() writes before it returns, so the activity started next reads these values.
        context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE).edit()
                .putString("info", info.toString())
                .putString("news", data.getAsJsonArray("news").toString())
                .putString("lastseen", lastseen.toString())
                .putString("mcode", member.get("mcode").getAsString())
                .putString("memberid", member.get("Memberid").getAsString())
                .putString("Msrno", member.get("Msrno").getAsString())
                .putString("mob", member.get("mob").getAsString())
                .commit();
        // The mcode, Memberid and Msrno go into both files. The bal and aepsbal values seed the
        // cached balances that the home screen shows before any refresh.
        SharedPreferences.Editor login = context.getSharedPreferences(HomeActivity.PREFS_NAME, Context.MODE_PRIVATE).edit();
        login.putString("memberid", member.get("Memberid").getAsString())
                .putString("Msrno", member.get("Msrno").getAsString())
                .putString("mcode", member.get("mcode").getAsString())
                .putString("MemberTypeId", member.get("MemberTypeId").getAsString())
                .putString("bal", member.get("bal").getAsString())
                .putString("aepsbal", member.get("aepsbal").getAsString())
                .commit();
    }

    /**
     * Walks the tree depth first. A view that is not shown is skipped together with all its
     * children.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // Only text views with non-empty text are printed, and buttons and edit fields count as
        // text views.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The line is prefixed with the view's resource entry name, for example "mybal:
            // 1520.50"; views without an id get no prefix.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            // Newlines become " / " so that each view prints on one line.
            System.out.println("  " + id + ((TextView) view).getText().toString().trim().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
