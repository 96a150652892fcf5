// Stand-in for the showcase library, which no registry here serves: only what HomeActivity calls.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its items one after another, each after the configured delay. The sequence plays once per
 * id: finishing it, or skipping any item, is remembered in SharedPreferences.
 */
public class MaterialShowcaseSequence {

    static final String PREFS = "material_showcaseview_prefs";

    private final Activity activity;
    private final String id;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShowcaseConfig config = new ShowcaseConfig();
    private int next;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.id = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        if (prefs().getBoolean(id, false)) {
            return;
        }
        showNext();
    }

    void dismissed(MaterialShowcaseView item) {
        item.remove();
        showNext();
    }

    void skipped(MaterialShowcaseView item) {
        item.remove();
        finish();
    }

    private void showNext() {
        if (next >= items.size()) {
            finish();
            return;
        }
        final MaterialShowcaseView item = items.get(next++);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    item.show(MaterialShowcaseSequence.this);
                }
            }
        }, config.getDelay());
    }

    private void finish() {
        next = items.size();
        prefs().edit().putBoolean(id, true).apply();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
