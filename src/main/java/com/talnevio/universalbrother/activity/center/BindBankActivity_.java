/*
 * Wires BindBankActivity to its layout. onCreate registers this object with a notifier and then
 * sets the activity_bind_bank layout. Each setContentView overload calls onViewChanged, which
 * looks up the parent's view fields by id, attaches the submit and bank-name click handlers, and
 * runs init last. Because init reads those fields it must follow the lookups, and it runs again
 * whenever setContentView is called again.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.myview.XEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindBankActivity_
    extends BindBankActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registration in injectDependencies lands in
        // activityHelper. The previous one is restored afterwards.
        OnViewChangedNotifier previousActivityInjector = OnViewChangedNotifier.replaceNotifier(activityHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityInjector);
        // The layout is set after super.onCreate; the overridden setContentView then triggers
        // onViewChanged.
        setContentView(R.layout.activity_bind_bank);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the layout; the click wiring below
        // checks for null, the field assignments do not.
        branchNameEdit = ((EditText) hasViews.findViewById(R.id.BindBankActivity_edt_BranchName));
        nameEdit = ((EditText) hasViews.findViewById(R.id._name));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        bankNumEdit = ((EditText) hasViews.findViewById(R.id.bank_num));
        branchCityEdit = ((EditText) hasViews.findViewById(R.id.BindBankActivity_edt_city));
        idCardEdit = ((EditText) hasViews.findViewById(R.id.idcard));
        bankNameText = ((TextView) hasViews.findViewById(R.id.bank_name));
        accountNumEdit = ((XEditText) hasViews.findViewById(R.id.myBank_num));
        bankListView = ((ListView) hasViews.findViewById(R.id.lv));
        submitButton = ((Button) hasViews.findViewById(R.id.bt));
        {
            // The submit button runs validateInput, which decides whether the confirmation dialog
            // opens.
            View view = hasViews.findViewById(R.id.bt);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ((BindBankActivity) BindBankActivity_.this).validateInput();
                    }

                }
                );
            }
        }
        {
            // Tapping the bank name opens the bank picker rather than allowing typed input.
            View view = hasViews.findViewById(R.id.bank_name);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ((BindBankActivity) BindBankActivity_.this).showBankPicker();
                    }

                }
                );
            }
        }
        // Called after every field and listener is set, since init and the methods it starts use
        // them.
        init();
    }

}
