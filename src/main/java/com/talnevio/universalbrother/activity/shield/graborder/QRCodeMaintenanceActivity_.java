/*
 * Binds QRCodeMaintenanceActivity's QR image and its back, close and refresh views from the
 * activity_shield_qr_maintenance layout through the AndroidAnnotations notifier. onCreate
 * registers this activity as a listener under its own notifier around super.onCreate and then
 * restores the previous notifier. It then sets the layout, which fires onViewChanged to assign the
 * fields and run initViews.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QRCodeMaintenanceActivity_ extends QRCodeMaintenanceActivity implements HasViews, OnViewChangedListener {
    /**
     * HasViews needs a public findViewById so the notifier can look up views on this activity.
     */
    public View findViewById(int id) { return super.findViewById(id); }

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Use this activity's notifier while the views are injected, then restore the previous one.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector);
        // The layout is set after registration, and the setContentView overloads below then notify
        // viewHelper, which starts the field binding.
        setContentView(R.layout.activity_shield_qr_maintenance);
    }

    private void injectViews(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        // Notifying after every content change rebinds all four fields and runs initViews again.
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public void onViewChanged(HasViews hasViews) {
        qrImage = (ImageView) hasViews.findViewById(R.id.qr_iv);
        backButton = (ImageView) hasViews.findViewById(R.id.endRepair_img_back);
        closeButton = (Button) hasViews.findViewById(R.id.bt_close);
        refreshText = (TextView) hasViews.findViewById(R.id.refreshtv);
        // initViews is called last because it draws into qrImage and sets listeners on the three
        // controls assigned above.
        initViews();
    }
}
