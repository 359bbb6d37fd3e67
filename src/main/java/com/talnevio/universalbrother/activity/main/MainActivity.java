/*
 * Hosts four tab fragments in one container, keeping one visible and the rest hidden. Other
 * screens set the static int flags before returning here, and onResume reads them to jump to the
 * order tab. After the activity is recreated, onCreate swaps in the fragments the manager restored
 * under tags "tab0" to "tab3". Permission results are forwarded to the first fragment.
 */
package com.talnevio.universalbrother.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.main.fragment.HomeFgtGrabOrder_;
import com.talnevio.universalbrother.activity.main.fragment.HomeFgtMore;
import com.talnevio.universalbrother.activity.main.fragment.HomeFgtOrder;
import com.talnevio.universalbrother.activity.main.fragment.HomeFgtOrder_;
import com.talnevio.universalbrother.activity.main.fragment.PersonCenterFragment;
import com.talnevio.universalbrother.service.KillNotificationsService;

/**
 * 主界面：抢单、订单、更多、我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * A value of 1 in grabResult or refreshFlag makes onResume switch to the order tab and clear
     * both flags.
     */
    public static int grabResult;
    /**
     * Set by CommunicateActivity.finishWithResult; a non-zero value makes onResume open the order
     * tab and pass the value to that fragment.
     */
    public static int tabIndex;
    public static int refreshFlag;

    /**
     * The index order here matches tabIds.
     */
    private final Fragment[] fragments = {new HomeFgtGrabOrder_(), new HomeFgtOrder_(), new HomeFgtMore(),
            new PersonCenterFragment()};
    private final int[] tabIds = {R.id.main_tab_grab, R.id.main_tab_order, R.id.main_tab_more, R.id.main_tab_mine};
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.getInstance().addActivity(this);
        startService(new Intent(this, KillNotificationsService.class));
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        // Restored fragments replace the new instances, so showTab finds them already added
        // instead of adding duplicates, and hiding them leaves only the tab shown next visible.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (restored != null) {
                    fragments[i] = restored;
                    transaction.hide(restored);
                }
            }
            // Committed at once so the hides take effect before showTab builds its own
            // transaction.
            transaction.commitNow();
        }
        // Always starts on the first tab, even after a restore.
        showTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (grabResult == 1 || refreshFlag == 1) {
            grabResult = 0;
            refreshFlag = 0;
            showTab(1);
        }
        // For example, a cancellation leaves tabIndex at 1: the order tab is shown,
        // appendCodeAndRefresh(1) runs, and the value is reset so the next resume does nothing.
        if (tabIndex != 0) {
            showTab(1);
            ((HomeFgtOrder) fragments[1]).appendCodeAndRefresh(tabIndex);
            tabIndex = 0;
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /**
     * 显示选中的fragment，隐藏当前的
     */
    private void showTab(int index) {
        // Selecting the current tab does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        // The first visit adds the fragment under tag "tab"+index, which onCreate looks up after a
        // restore; later visits just show it.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_container, fragments[index], "tab" + index);
        }
        transaction.commitNow();
        // Every label is recoloured, so only the selected tab has the theme colour.
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.themecolor : R.color.textcolor1));
        }
        currentTab = index;
    }

    /**
     * 定位权限由抢单页通过本Activity申请，结果交回抢单页
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request code is forwarded to the first fragment, not just the ones it sent.
        fragments[0].onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void buildLogText() {
    }
}
