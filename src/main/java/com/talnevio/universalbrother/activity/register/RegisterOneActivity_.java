/*
 * Extends RegisterOneActivity to bind its views and click handlers once its layout is set.
 * onCreate fills title from resources while this instance's notifier is in place, then sets the
 * register1 layout. Each setContentView override notifies, and onViewChanged assigns every view
 * field, attaches handlers to the code, submit, year and job views, and runs initViews last.
 */
package com.talnevio.universalbrother.activity.register;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterOneActivity_ extends RegisterOneActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initInjection(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources = getResources();
        // title must be set here, before setContentView, because initViews reads it when it builds
        // the top bar.
        title = resources.getString(R.string.title_register);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Swapping in this notifier around super.onCreate makes registerOnViewChangedListener
        // attach to this instance's injector; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.register1);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        refereeInput = (EditText)hasviews.findViewById(R.id.et_referee);
        getCodeText = (TextView)hasviews.findViewById(R.id.getregex);
        passwordInput = (EditText)hasviews.findViewById(R.id.register_password);
        codeInput = (EditText)hasviews.findViewById(R.id.register_regex);
        maleRadio = (RadioButton)hasviews.findViewById(R.id.radiomale);
        confirmPasswordInput = (EditText)hasviews.findViewById(R.id.register_regexpassword);
        yearText = (TextView)hasviews.findViewById(R.id.service_year);
        phoneInput = (EditText)hasviews.findViewById(R.id.register_phone);
        genderGroup = (RadioGroup)hasviews.findViewById(R.id.gendergroup);
        idCardInput = (EditText)hasviews.findViewById(R.id.et_idcard);
        femaleRadio = (RadioButton)hasviews.findViewById(R.id.radiofemale);
        topbar = hasviews.findViewById(R.id.topbar);
        nameInput = (EditText)hasviews.findViewById(R.id.register_name);
        jobText = (TextView)hasviews.findViewById(R.id.service_job);
        // Each click target is optional: if the layout lacks the view, no listener is attached and
        // the other bindings still go ahead.
        if(getCodeText != null)
            getCodeText.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    requestVerifyCode();
                }
            });
        // The one local view variable is reused for the submit, birth-year and job rows, and each
        // is null-checked separately.
        View view = hasviews.findViewById(R.id.submit);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    submit();
                }
            });
        view = hasviews.findViewById(R.id.birthrl);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    pickBirthYear();
                }
            });
        view = hasviews.findViewById(R.id.jobrl);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    pickJob();
                }
            });
        // initViews runs last because it uses the top bar, the inputs and the radio buttons found
        // above. A later setContentView would run it again and reset vocations.
        initViews();
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Each layout change repeats the lookups and the listener setup through onViewChanged.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injector.notifyViewChanged(this);
    }
}
