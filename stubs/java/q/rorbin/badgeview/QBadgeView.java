// Stand-in for badgeview's QBadgeView (q.rorbin.badgeview): a round number badge drawn over the top end corner of
// the target view (hidden for 0); bindTarget puts the target and the badge in a frame in the target's place.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public QBadgeView(Context context) {
        super(context);
        background.setCornerRadius(dp(9));
        background.setColor(0xFFE84E40);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) dp(18));
        setPadding((int) dp(4), 0, (int) dp(4), 0);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) dp(18),
                Gravity.TOP | Gravity.END));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public QBadgeView bindTarget(View target) {
        if (getParent() == null) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this);
            parent.addView(frame, index, params);
        }
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        setText(String.valueOf(number));
        // Negative numbers hide the badge in this stub, and numbers above 99 show in full. The
        // library instead draws a plain dot for a negative number, and shows 99+ for anything
        // above 99 unless exact mode is on.
        setVisibility(number > 0 ? VISIBLE : GONE);
        return this;
    }

    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMarginEnd((int) (isDpValue ? dp(offsetX) : offsetX));
        params.topMargin = (int) (isDpValue ? dp(offsetY) : offsetY);
        setLayoutParams(params);
        return this;
    }
}
