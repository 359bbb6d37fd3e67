/*
 * Opens the wallet screen as a signed-in worker and follows its abnormal-order rows. The row of
 * each order kind must open a different UnusualOrderActivity_ class: business, group-buy or plain.
 * The details shown must match the backend's data: reason, title, payment rows and group members.
 * openRow waits until the list has rendered a row with the given title, taps it and returns the
 * intent the wallet started.
 */
package com.talnevio.universalbrother.variants;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.AcountActivity_;
import com.talnevio.universalbrother.activity.business.graborder.UnusualOrderActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AbnormalOrderTest {

    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = StandInBackend.start();
        AppSession.signIn(backend);
    }

    /** Taps the wallet row of this order and returns the screen the app opens for it. */
    private static Intent openRow(AcountActivity_ wallet, String title) {
        ListView rows = (ListView) wallet.findViewById(R.id.acountlv);
        // A one-element array carries the found row out of the lambda, which can only capture
        // effectively final locals.
        View[] row = new View[1];
        AppSession.waitUntil(() -> {
            // Only children the ListView has laid out are searched, and children without a title
            // view are skipped.
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.title);
                if (name != null && title.equals(name.getText().toString())) {
                    row[0] = rows.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // The tap goes to the row's titlerl part, not to the row view itself.
        row[0].findViewById(R.id.titlerl).performClick();
        return AppSession.nextStarted(wallet);
    }

    @Test
    public void abnormalWalletRowsOpenTheDetailOfTheirOrdersKindWithTheReason() {
        AcountActivity_ wallet = Orders.open(AcountActivity_.class, new Intent(RuntimeEnvironment.getApplication(), AcountActivity_.class));
        Intent business = openRow(wallet, "企业空调加氟");
        assertEquals(UnusualOrderActivity_.class.getName(), business.getComponent().getClassName());
        // Opening the business row must ask the backend for the abnormal cause of order 4001.
        assertEquals("4001", backend.last("XgDataController/abnormalCause").get("oids"));
        // Group-buy and plain rows open the same-named activity from the groupbuy and center
        // packages respectively.
        assertEquals(com.talnevio.universalbrother.activity.groupbuy.graborder.UnusualOrderActivity_.class.getName(),
                openRow(wallet, "团购空调清洗").getComponent().getClassName());
        assertEquals(com.talnevio.universalbrother.activity.center.UnusualOrderActivity_.class.getName(),
                openRow(wallet, "空调加氟").getComponent().getClassName());

        UnusualOrderActivity_ detail = Orders.open(UnusualOrderActivity_.class, business);
        assertEquals("客户投诉未按时上门", Orders.text(detail, R.id.unusual_yuanyin));
        assertEquals("企业空调加氟", Orders.text(detail, R.id.title));
        // The policy number is awaited because it may show later than the reason and title.
        AppSession.waitUntil(() -> "PA-4001-1".equals(Orders.text(detail, R.id.baodantv1)));
    }

    @Test
    public void abnormalGroupOrderShowsItsPaymentRowsAndMembers() {
        AcountActivity_ wallet = Orders.open(AcountActivity_.class, new Intent(RuntimeEnvironment.getApplication(), AcountActivity_.class));
        com.talnevio.universalbrother.activity.groupbuy.graborder.UnusualOrderActivity_ detail = Orders.open(
                com.talnevio.universalbrother.activity.groupbuy.graborder.UnusualOrderActivity_.class, openRow(wallet, "团购空调清洗"));
        assertEquals("团单成员未确认", Orders.text(detail, R.id.unusual_yuanyin));
        assertEquals("线上支付", Orders.text(detail, R.id.pay_method));
        // The unpaid amount must read 20 and the paid amount 80.0, so the two fields are expected
        // in different formats.
        assertEquals("20", Orders.text(detail, R.id.no_pay_money));
        assertEquals("80.0", Orders.text(detail, R.id.pay_money));
        detail.findViewById(R.id.groupdetail).performClick();
        Intent members = AppSession.nextStarted(detail);
        // Tapping the group row opens the members screen, which must list the named member;
        // GroupBuyOrderTest.row does that lookup.
        GroupBuyOrderTest.row(Orders.open(com.talnevio.universalbrother.activity.groupbuy.graborder.GroupDetailsActivity_.class, members), "孙女士");
    }
}
