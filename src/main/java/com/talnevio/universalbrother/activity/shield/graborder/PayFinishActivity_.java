package com.talnevio.universalbrother.activity.shield.graborder;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.a.a.b.a_2;
import org.a.a.b.b_2;
import org.a.a.b.c_2;

public final class PayFinishActivity_ extends com.talnevio.universalbrother.activity.shield.graborder.PayFinishActivity
        implements a_2, b_2 {

    private final c_2 viewHelper = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Use this activity's notifier while the views are injected, then restore the previous one.
        c_2 injector = c_2.a(viewHelper);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(injector);
        setContentView(R.layout.activity_shield_pay_finish);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.a((a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.a((a_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.a((a_2) this);
    }

    @Override
    public void onViewChanged(a_2 hasViews) {
        fujiabaoLayout = (LinearLayout) hasViews.findViewById(R.id.fujiabao_LL);
        numberText = (TextView) hasViews.findViewById(R.id.number_tv);
        finishButton = (TextView) hasViews.findViewById(R.id.finish_tv);
        topbar = (Topbar) hasViews.findViewById(R.id.topbar);
        if (finishButton != null) {
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayFinishActivity_.this.requestUpdatePid();
                }
            });
        }
        initViews();
    }

    private void injectViews(Bundle savedInstanceState) {
        c_2.a((b_2) this);
        Resources resources = this.getResources();
        titleText = resources.getString(R.string.pay_finish);
    }

}
