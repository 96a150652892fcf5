package com.ValraRel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for the replies of the backend stand-in, and finding shown text. */
final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The next screen that the activity starts, once it has started one. */
    static Intent started(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static Class<?> startedClass(Activity activity) throws Exception {
        return Class.forName(started(activity).getComponent().getClassName());
    }

    /** Clicks each entry's view ({id, screen class}) in turn and checks the screen that it opens. */
    static void assertEachOpens(Activity activity, Object[][] entries) throws Exception {
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            assertEquals(entry[1], startedClass(activity));
        }
    }

    /** The onboarding form, once one other than {@code shown} (null for none) is showing. */
    static AlertDialog onboardingForm(Dialog shown) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_name) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The view under root whose text is, or begins with, the given text; null if none is shown. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
