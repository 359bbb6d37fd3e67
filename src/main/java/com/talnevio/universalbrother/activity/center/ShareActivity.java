/*
 * Shows a sharing screen whose two tabs swap an InviteXgFragment and an InviteOrderFragment in the
 * R.id.fl container. A tab click slides an indicator view under the chosen tab, stops the
 * ShareSDK, swaps the fragment and recolors both tab labels. The flags xgHidden and xgShown record
 * which fragment is showing, so a tab that is already active does not replace its fragment again.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Fragment;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.center.inviteFragment.InviteOrderFragment;
import com.talnevio.universalbrother.activity.center.inviteFragment.InviteXgFragment;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;

public class ShareActivity extends FragmentActivity
{

    View indicator;

    Topbar topBar;

    TextView orderTab;

    TextView xgTab;

    public String extra;
    /**
     * Offset where the last indicator animation ended, measured from the indicator's layout
     * position; the next animation starts from it.
     */
    private int indicatorOffset;
    boolean xgHidden = true;
    boolean xgShown = false;
    boolean isXg = true;

    /**
     * The starting state (xgHidden true, xgShown false) lets the first call with true show the Xg
     * fragment. After that, true is ignored until false has swapped in the order fragment, and the
     * same holds the other way round. isXg is cleared only when a swap actually happens.
     */
    private void showInviteFragment(boolean xg) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (xg)
        {
            if (!this.xgHidden) {
                return;
            }
            ft.setCustomAnimations(R.anim.left_in1, R.anim.right_out1);
            ft.replace(R.id.fl, new InviteXgFragment()).commit();
            this.xgHidden = false;
            this.xgShown = true;
        }
        else
        {
            if (!this.xgShown)
            {
                return;
            }
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
            ft.replace(R.id.fl, new InviteOrderFragment()).commit();
            this.xgHidden = true;
            this.xgShown = false;
        }

        this.isXg = false;
    }

    void initPage()
    {
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this, this.topBar, "分享");
        ShareSDK.initSDK(this);
        // The launching intent must carry extras; the value under "extra1" is kept in the public
        // extra field.
        this.extra = getIntent().getExtras().getString("extra1");
        showInviteFragment(true);
    }

    protected void moveIndicator(View view)
    {
        int from = (int)view.getX();
        // The indicator's own X never changes, because the animation moves only its drawing, so
        // "from" minus that X is the offset to the tab. Example: indicator at 0 and tab at 360
        // animates from 0 to 360, and clicking a tab at 0 next animates from 360 to 0.
        TranslateAnimation anim = new TranslateAnimation(this.indicatorOffset, from - (int)this.indicator.getX(), 0.0F, 0.0F);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(300L);
        // Fill-after keeps the indicator drawn at the end position once the 300 ms run is over.
        anim.setFillAfter(true);
        this.indicator.startAnimation(anim);
        this.indicatorOffset = (from - (int)this.indicator.getX());
    }

    void onXgTabClick()
    {
        moveIndicator(this.xgTab);
        // moveIndicator runs even when this tab is already active; the animation then starts and
        // ends at the same offset.
        ShareSDK.stopSDK(this);
        showInviteFragment(true);
        this.xgTab.setTextColor(Color.parseColor("#FB870D"));
        this.orderTab.setTextColor(Color.parseColor("#444444"));
    }

    void onOrderTabClick()
    {
        moveIndicator(this.orderTab);
        ShareSDK.stopSDK(this);
        showInviteFragment(false);
        this.xgTab.setTextColor(Color.parseColor("#444444"));
        this.orderTab.setTextColor(Color.parseColor("#FB870D"));
    }

    @Override
    public void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onDestroy() {
        // ShareSDK is stopped before the superclass tears the activity down.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }
}
