/*
 * Connects ForgetPwdActivity to its layout. onCreate loads the title and registers this object
 * with the notifier. Setting the layout fires onViewChanged, which binds the inputs and the top
 * bar, sets click handlers on the get-code and submit views, then calls init. The static notifier
 * is swapped around super.onCreate so the registration goes to this instance's injector, and the
 * prior notifier is put back.
 */
package com.talnevio.universalbrother.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgetPwdActivity_
    extends ForgetPwdActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        setupTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Called after the restore, so the notify reaches onViewChanged through this activity's
        // injector.
        setContentView(R.layout.login_forgetpwd);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload triggers binding again, so init runs once per layout set.
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    private void setupTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        title = getResources().getString(R.string.title_forgetpwd);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The confirm field comes from id regexpassword and the code field from id regex. Swapping
        // them would make submit compare the wrong inputs.
        confirmInput = ((EditText) hasViews.findViewById(R.id.regexpassword));
        regexInput = ((EditText) hasViews.findViewById(R.id.regex));
        passwordInput = ((EditText) hasViews.findViewById(R.id.password));
        topbar = hasViews.findViewById(R.id.topbar);
        phoneInput = ((EditText) hasViews.findViewById(R.id.phonenum));
        getCodeButton = ((TextView) hasViews.findViewById(R.id.getregex));
        if (getCodeButton!= null) {
            getCodeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ForgetPwdActivity_.this.sendCode();
                }

            }
            );
        }
        // The submit view is not kept as a field; only its click handler is needed.
        View submit = hasViews.findViewById(R.id.submit);
        if (submit!= null) {
            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ForgetPwdActivity_.this.submit();
                }

            }
            );
        }
        // Last, so the views that init configures are already bound.
        init();
    }

}
