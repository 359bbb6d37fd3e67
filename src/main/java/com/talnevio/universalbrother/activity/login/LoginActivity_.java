/*
 * Connects the login layout to LoginActivity's fields and handlers through the AndroidAnnotations
 * view notifier. onCreate registers this activity with its own notifier while the superclass
 * onCreate runs, then sets the layout. Each setContentView override fires the notifier, which
 * calls onViewChanged to fill the view fields, attach the five click listeners, and finally run
 * initViews.
 */
package com.talnevio.universalbrother.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initFromBundle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = getResources().getString(R.string.title_login);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initFromBundle registers this activity with whichever notifier is current, so viewHelper
        // is swapped in first and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewHelper);
        this.initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout triggers onViewChanged, so the view fields exist only after this
        // call.
        setContentView(R.layout.login);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the back key is turned into onBackPressed; LoginActivity's own back
        // handling still runs through super.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        studyView = ((TextView) hasViews.findViewById(R.id.study));
        passwordEdit = ((EditText) hasViews.findViewById(R.id.passet));
        rememberBox = ((CheckBox) hasViews.findViewById(R.id.remember));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        phoneEdit = ((EditText) hasViews.findViewById(R.id.phoneet));
        cityView = ((TextView) hasViews.findViewById(R.id.citytv));
        // Each lookup is null-checked, so a layout without that id simply gets no listener.
        View view = hasViews.findViewById(R.id.forgetpsd);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openForgetPassword();
                }

            });
        }
        View view_ = hasViews.findViewById(R.id.submitbt);
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.submit();
                }

            });
        }
        View view_1 = hasViews.findViewById(R.id.register);
        if (view_1!= null) {
            view_1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openRegister();
                }

            });
        }
        View view_2 = hasViews.findViewById(R.id.selectcity);
        if (view_2!= null) {
            view_2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openCitySelect();
                }

            });
        }
        View view_3 = hasViews.findViewById(R.id.loginA_tv_uerorder);
        if (view_3!= null) {
            view_3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openTourist();
                }

            });
        }
        // initViews must run last because it reads the view fields assigned above.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(((HasViews) this));
    }
}
