/*
 * Reuses the shared order-progress screen with this package's views. It uses an empty image prefix
 * for every order and always opens this package's repair-completion screen. bindData has to run
 * before any handler, because it copies the views into the parent and loads the order.
 */
package com.talnevio.universalbrother.activity.jindi.graborder;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.myview.MyGridview;

/**
 * 文件名：CommunicateActivity.java
 * <p/>
 * 描述：沟通顺利
 */
public class CommunicateActivity extends com.talnevio.universalbrother.activity.graborder.CommunicateActivity {
    TextView titleView;
    TextView publishTimeView;
    TextView moneyView;
    TextView orderIdView;
    TextView appointTimeView;
    TextView serviceTypeView;
    TextView addressView;
    TextView customerNameView;
    TextView remarkView;
    TextView fromNameView;
    TextView payMoneyView;
    TextView costView;
    TextView materialCostView;
    TextView otherCostView;
    TextView bill1View;
    TextView bill2View;
    LinearLayout billLayout;
    RelativeLayout materialCostLayout;
    MyGridview imageGrid;
    /**
     * This String hides the parent's TextView titleText, which is why bindData writes the parent's
     * field through super.
     */
    String titleText;

    void bindData() {
        // title is set before initViews because initViews passes it to the top bar.
        title = titleText;
        super.titleText = titleView;
        acceptTimeText = publishTimeView;
        moneyText = moneyView;
        orderIdText = orderIdView;
        appointmentTimeText = appointTimeView;
        serviceTypeText = serviceTypeView;
        addressText = addressView;
        customerNameText = customerNameView;
        remarkText = remarkView;
        fromNameText = fromNameView;
        payMoneyText = payMoneyView;
        gridView = imageGrid;
        initViews();
    }

    @Override
    protected String imagePrefix() {
        // Empty for every order.
        return "";
    }

    @Override
    protected Class<?> finishRepairClass() {
        // The unqualified name resolves to this package's screen.
        return FinishRepair_.class;
    }

    void submitNext() {
        onNextClick();
    }

    void handleButtonOne() {
        onButtonOneClick();
    }

    void handleButtonTwo() {
        onButtonTwoClick();
    }

    void handleButtonThree() {
        onButtonThreeClick();
    }

    void handleButtonFour() {
        onButtonFourClick();
    }

    void openQrCode() {
    }

    void openPayment() {
    }

    void openMap() {
        onMapClick();
    }

    void callPhone() {
        onPhoneClick();
    }
}
