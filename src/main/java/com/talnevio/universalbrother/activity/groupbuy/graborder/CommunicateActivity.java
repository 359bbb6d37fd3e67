/*
 * Reuses the shared order-progress screen for group-buy orders. initUi points the parent's text
 * fields and grid at this screen's views and then runs the shared setup. The handlers forward to
 * the parent's handlers, and openGroup opens the group-buy details for the same order.
 */
package com.talnevio.universalbrother.activity.groupbuy.graborder;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.myview.MyGridview;
import com.talnevio.universalbrother.util.CommonUtils;

/**
 * 文件名：CommunicateActivity.java
 * <p/>
 * 描述：沟通顺利
 */
public class CommunicateActivity extends com.talnevio.universalbrother.activity.graborder.CommunicateActivity {
    TextView titleView;
    TextView pickupTime;
    TextView money;
    TextView orderId;
    TextView appointmentTime;
    TextView serviceType;
    TextView address;
    TextView customerName;
    TextView remark;
    TextView fromName;
    TextView payMoney;
    TextView costView;
    TextView mcost;
    TextView otherCost;
    TextView insuranceTitle1;
    TextView insuranceTitle2;
    LinearLayout insuranceLayout;
    RelativeLayout buttonTwo;
    RelativeLayout buttonThree;
    MyGridview grid;

    /**
     * Must run before any of the handlers below, because they all read the order that initViews
     * loads.
     */
    void initUi() {
        titleText = titleView;
        acceptTimeText = pickupTime;
        moneyText = money;
        orderIdText = orderId;
        appointmentTimeText = appointmentTime;
        serviceTypeText = serviceType;
        addressText = address;
        customerNameText = customerName;
        remarkText = remark;
        fromNameText = fromName;
        payMoneyText = payMoney;
        // The grid is assigned because the parent fills it with images whenever the order has any.
        gridView = grid;
        initViews();
    }

    @Override
    protected String imagePrefix() {
        // Chosen by ori alone, with no enterprise-flag branch: ori 11 gets the first prefix and
        // every other origin the second.
        if (order.ori == 11) {
            return "http://203.0.113.10:8080/usrimg/uploadOrder/";
        } else {
            return "http://images.service.example/partner/";
        }
    }

    void submit() {
        onNextClick();
    }

    void onButtonOne() {
        onButtonOneClick();
    }

    void onButtonTwo() {
        onButtonTwoClick();
    }

    void onButtonThree() {
        onButtonThreeClick();
    }

    void onButtonFour() {
        onButtonFourClick();
    }

    void showQrCode() {
    }

    void openJfdh() {
    }

    // 团购详情
    void openGroup() {
        // Passes the whole order under the "order" key.
        CommonUtils.startActivityWithSerializable(this, GroupDetailsActivity_.class, order, "order");
    }

    void openMap() {
        onMapClick();
    }

    void callPhone() {
        onPhoneClick();
    }
}
