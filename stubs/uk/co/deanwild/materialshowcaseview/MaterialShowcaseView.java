// Stand-in for the showcase library, which no registry here serves: only what HomeActivity calls.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dimmed layer over the whole window that leaves its target uncovered, in a rectangle or a
 * circle, with the content text and a dismiss and a skip button.
 */
public class MaterialShowcaseView extends FrameLayout {

    private final Activity activity;
    private final Path hole = new Path();
    private final Paint dim = new Paint();
    private View target;
    /**
     * Nothing here sets this flag by default, so an item built without a shape call gets a
     * rectangle, unlike the library, where the default shape is a circle.
     */
    private boolean circle;
    private boolean fullWidth;
    final TextView content;
    final Button dismissButton;
    final Button skipButton;

    MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setClickable(true);
        dim.setColor(0xDD000000);

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        content = new TextView(activity);
        content.setTextColor(Color.WHITE);
        content.setTextSize(18);
        dismissButton = new Button(activity);
        skipButton = new Button(activity);
        panel.addView(content);
        panel.addView(dismissButton);
        panel.addView(skipButton);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * This stub adds the layer to the window at once, with no fade-in, unlike the library, which
     * animates an item in by default.
     */
    void show(final MaterialShowcaseSequence sequence) {
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sequence.dismissed(MaterialShowcaseView.this);
            }
        });
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sequence.skipped(MaterialShowcaseView.this);
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        hole.reset();
        hole.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        if (target != null && target.isShown()) {
            int[] at = new int[2];
            int[] own = new int[2];
            target.getLocationInWindow(at);
            getLocationInWindow(own);
            RectF r = new RectF(at[0] - own[0], at[1] - own[1],
                    at[0] - own[0] + target.getWidth(), at[1] - own[1] + target.getHeight());
            if (fullWidth) {
                r.left = 0;
                r.right = getWidth();
            }
            if (circle) {
                hole.addCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, Path.Direction.CW);
            } else {
                hole.addRect(r, Path.Direction.CW);
            }
        }
        canvas.drawPath(hole, dim);
    }

    public static class Builder {

        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.content.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissButton.setText(text);
            return this;
        }

        public Builder setSkipText(CharSequence text) {
            view.skipButton.setText(text);
            return this;
        }

        public Builder withRectangleShape(boolean fullWidth) {
            view.circle = false;
            view.fullWidth = fullWidth;
            return this;
        }

        public Builder withCircleShape() {
            view.circle = true;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
