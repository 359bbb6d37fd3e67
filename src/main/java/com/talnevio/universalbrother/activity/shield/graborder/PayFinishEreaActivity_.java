package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.a.a.b.a_2;
import org.a.a.b.b_2;
import org.a.a.b.c_2;

public final class PayFinishEreaActivity_ extends com.talnevio.universalbrother.activity.shield.graborder.PayFinishEreaActivity implements a_2, b_2 {


    private final c_2 viewHelper = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Use this activity's notifier while the views are injected, then restore the previous one.
        c_2 injector = c_2.a(viewHelper);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(injector);
        setContentView(R.layout.activity_shield_pay_finish_area);
    }

    private void injectViews(Bundle savedInstanceState) {
        c_2.a((b_2) this);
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
        backButton = (ImageView) hasViews.findViewById(R.id.backing);
        startButton = (TextView) hasViews.findViewById(R.id.start_tv);
        initViews();
    }
}
