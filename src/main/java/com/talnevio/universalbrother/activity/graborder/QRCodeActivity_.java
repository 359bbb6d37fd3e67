/*
 * Subclass of QRCodeActivity that assigns its two image views after the layout is set and then
 * runs init. onCreate registers this instance with its own notifier around the parent's onCreate,
 * then sets acitivity_qr. Each setContentView overload tells the notifier, which calls
 * onViewChanged.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QRCodeActivity_
    extends QRCodeActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }



    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The temporary swap lets injectDependencies register this activity on viewInjector; the
        // earlier notifier is restored once the parent's onCreate is done.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(R.layout.acitivity_qr);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies only after the layout is installed, so the lookups in onViewChanged can find
        // qr_iv and endRepair_img_back.
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        qrImageView = ((ImageView) hasViews.findViewById(R.id.qr_iv));
        backButton = ((ImageView) hasViews.findViewById(R.id.endRepair_img_back));
        // Called last, so init finds both views assigned before it reads the url and attaches the
        // back listener.
        init();
    }

}
