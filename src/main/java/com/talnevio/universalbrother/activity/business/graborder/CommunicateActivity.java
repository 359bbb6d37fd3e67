/*
 * Adapts the shared order-progress screen by pointing the parent's text fields at this screen's
 * own views before the shared setup runs. It also uses one fixed image prefix for every order and
 * opens this package's own cancel and transfer screens.
 */
package com.talnevio.universalbrother.activity.business.graborder;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 文件名：CommunicateActivity.java
 * <p/>
 * 描述：沟通顺利
 */
public class CommunicateActivity extends com.talnevio.universalbrother.activity.graborder.CommunicateActivity {
    TextView titleView;
    TextView acceptTimeView;
    TextView moneyView;
    TextView orderIdView;
    TextView appointmentTimeView;
    TextView serviceTypeView;
    TextView addressView;
    TextView customerNameView;
    TextView remarkView;
    TextView fromNameView;
    TextView payMoneyView;
    TextView costView;
    TextView mcostView;
    TextView otherCostView;
    TextView baodanView1;
    TextView baodanView2;
    RelativeLayout layoutContainer;

    @Override
    protected void initViews() {
        // Each assignment has to come before super.initViews(), because the parent writes order
        // data straight into these fields.
        titleText = titleView;
        acceptTimeText = acceptTimeView;
        moneyText = moneyView;
        orderIdText = orderIdView;
        appointmentTimeText = appointmentTimeView;
        serviceTypeText = serviceTypeView;
        addressText = addressView;
        customerNameText = customerNameView;
        remarkText = remarkView;
        fromNameText = fromNameView;
        payMoneyText = payMoneyView;
        super.initViews();
    }

    @Override
    protected String imagePrefix() {
        // Returned for every order, whereas the parent chooses a prefix from the order's flag and
        // origin.
        return "http://203.0.113.10:8380/app/";
    }

    @Override
    protected Class<?> cancelOrderClass() {
        // The unqualified name resolves to the class in this package, not the one the parent uses.
        return CancleOrderActivity_.class;
    }

    @Override
    protected Class<?> transferOrderClass() {
        return TransferOrderActivity_.class;
    }

    void onQrClick() {
    }
}
