/*
 * Binds the item details screen to its layout. onCreate swaps in a private notifier around the
 * superclass onCreate, registers this activity on it, then sets the layout. Each setContentView
 * overload fires onViewChanged, which assigns the six display views, wires the back button to
 * close, and then starts loadQrCodeMessage.
 */
package com.talnevio.universalbrother.activity.qrcode;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShowQrbindActivtiy_
    extends ShowQrbindActivtiy
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replacement precedes registration because initInjection attaches this activity to the
        // notifier that is current at that moment.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.activity_show_qr_bind_activtiy);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are assigned before loadQrCodeMessage, since its handler writes into them when the
        // reply arrives.
        imageView = ((SimpleDraweeView) hasViews.findViewById(R.id.imageDraweeView));
        guaranteeView = ((TextView) hasViews.findViewById(R.id.show_tv_dTime));
        typeView = ((TextView) hasViews.findViewById(R.id.Show_tv_clazz));
        brandView = ((TextView) hasViews.findViewById(R.id.show_et_name));
        modelView = ((TextView) hasViews.findViewById(R.id.show_et_clazz));
        buyingTimeView = ((TextView) hasViews.findViewById(R.id.show_tv_time));
        View view_img_back = hasViews.findViewById(R.id.ShowQrActivity_img_back);
        if (view_img_back!= null) {
            view_img_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShowQrbindActivtiy_.this.close();
                }

            }
            );
        }
        // Runs on every setContentView call, so replacing the content issues a new request.
        loadQrCodeMessage();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calling super first means the new hierarchy exists when onViewChanged looks up views.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

}
