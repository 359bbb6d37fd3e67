package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.ShareActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().findViewById(id).getRootView(), id);
    }

    @Test
    public void inviteWorkersAndCustomersShowCodeCountRewardAndQr() throws Exception {
        StandInBackend backend = StandInBackend.start();
        ShareActivity_ share = Centre.start(ShareActivity_.class, Centre.open(backend, R.id.mine_share));
        AppSession.waitUntil(() -> share.findViewById(R.id.tv_much) != null && text(share, R.id.tv_much).equals("3"));
        assertEquals("邀请码：XG1001", text(share, R.id.tv_num));
        assertEquals("60", text(share, R.id.tv_money));
        assertEquals("XG1001", backend.last("userXg/countXg").get("employeeId"));

        share.findViewById(R.id.w_friend).performClick();
        Centre.awaitToast("分享失败");
        ShadowToast.reset();
        share.findViewById(R.id.q_space).performClick();
        Centre.awaitToast("分享失败");
        share.findViewById(R.id.tv_about).performClick();
        assertEquals("活动规则", dialogText(R.id.tv_title));
        assertTrue(dialogText(R.id.tv_content).contains("注册并填写小哥推荐码"));

        share.findViewById(R.id.tv_order).performClick();
        AppSession.waitUntil(() -> share.findViewById(R.id.iv_qr1) != null);
        ImageView qr = (ImageView) share.findViewById(R.id.iv_qr1);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        int side = (int) share.getResources().getDimension(R.dimen.px_250);
        assertEquals(side, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        share.findViewById(R.id.tv_about1).performClick();
        assertEquals("活动规则", dialogText(R.id.tv_title));
    }
}
