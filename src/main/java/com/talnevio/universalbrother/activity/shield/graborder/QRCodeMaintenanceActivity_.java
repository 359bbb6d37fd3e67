package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.a.a.b.a_2;
import org.a.a.b.b_2;
import org.a.a.b.c_2;

public final class QRCodeMaintenanceActivity_ extends QRCodeMaintenanceActivity implements a_2, b_2 {

    private final c_2 viewHelper = new c_2();

    public void onCreate(Bundle savedInstanceState) {
        // Use this activity's notifier while the views are injected, then restore the previous one.
        c_2 injector = c_2.a(viewHelper);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(injector);
        setContentView(R.layout.activity_shield_qr_maintenance);
    }

    private void injectViews(Bundle savedInstanceState) {
        c_2.a((b_2) this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.a((a_2) this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        viewHelper.a((a_2) this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.a((a_2) this);
    }

    public void onViewChanged(a_2 hasViews) {
        qrImage = (ImageView) hasViews.findViewById(R.id.qr_iv);
        backButton = (ImageView) hasViews.findViewById(R.id.endRepair_img_back);
        closeButton = (Button) hasViews.findViewById(R.id.bt_close);
        refreshText = (TextView) hasViews.findViewById(R.id.refreshtv);
        initViews();
    }
}
