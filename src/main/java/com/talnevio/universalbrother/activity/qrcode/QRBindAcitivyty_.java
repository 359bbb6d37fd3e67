/*
 * Extends the item-binding screen with view lookup and click wiring. onCreate installs a private
 * notifier while the superclass runs its own onCreate, then sets the layout. Each setContentView
 * overload notifies that notifier, which calls onViewChanged. That method fills the superclass's
 * view fields, attaches click handlers for the warranty, back, submit, type and date controls, and
 * finally runs initViews. Because every setContentView call repeats this, views and listeners are
 * rebound whenever the content is replaced.
 */
package com.talnevio.universalbrother.activity.qrcode;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QRBindAcitivyty_
    extends QRBindAcitivyty
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Per-activity notifier that holds this activity as its listener once initInjection has
     * registered it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to come before initInjection, because registration attaches the listener to
        // whichever notifier is current. Restoring the previous one afterwards leaves that global
        // slot as it was.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Runs after the superclass onCreate, so onViewChanged and initViews see the superclass
        // state already set up.
        setContentView(R.layout.qr_bind_activity);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        warrantyLayout = ((LinearLayout) hasViews.findViewById(R.id.dTime_LL));
        photoView = ((SimpleDraweeView) hasViews.findViewById(R.id.imageDraweeView));
        brandEdit = ((EditText) hasViews.findViewById(R.id.et_name));
        modelEdit = ((EditText) hasViews.findViewById(R.id.et_clazz));
        submitButton = ((Button) hasViews.findViewById(R.id.bt));
        dateEdit = ((EditText) hasViews.findViewById(R.id.tv_time));
        typeEdit = ((EditText) hasViews.findViewById(R.id.tv_clazz));
        dateLayout = ((LinearLayout) hasViews.findViewById(R.id.time_LL));
        anchorLayout = ((LinearLayout) hasViews.findViewById(R.id.QrBindActivity_layout_classfy));
        warrantyEdit = ((EditText) hasViews.findViewById(R.id.tv_dTime));
        // Each lookup can return null when the layout lacks the id, and such controls simply get
        // no click handler.
        if (warrantyLayout!= null) {
            warrantyLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QRBindAcitivyty_.this.showMonthPicker();
                }

            }
            );
        }
        View view_img_back = hasViews.findViewById(R.id.QrActivity_img_back);
        if (view_img_back!= null) {
            view_img_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QRBindAcitivyty_.this.close();
                }

            }
            );
        }
        if (submitButton!= null) {
            submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QRBindAcitivyty_.this.submit();
                }

            }
            );
        }
        if (typeEdit!= null) {
            typeEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QRBindAcitivyty_.this.showTypePopup();
                }

            }
            );
        }
        // Clicks on dateLayout open the date picker, while clicks on warrantyLayout open the month
        // picker.
        if (dateLayout!= null) {
            dateLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QRBindAcitivyty_.this.showDatePicker();
                }

            }
            );
        }
        // Called last so initViews finds every view field above already assigned.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calling super first means the new hierarchy is in place before onViewChanged looks views
        // up.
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
