package com.talnevio.universalbrother.center;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.talnevio.universalbrother.activity.center.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    @Test
    public void weChatFindsTheEntryUnderWxapiAndItsMessagesOpenTheAppOrShowTheirInfo() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ComponentName entry = new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity");
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(entry, 0);
        assertEquals(WXEntryActivity.class.getName(), info.targetActivity);

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(entry)).setup().get();
        WXMediaMessage message = new WXMediaMessage();
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "order=6001";
        message.mediaObject = extend;
        activity.onShowMessageFromWXReq(message);
        assertEquals("order=6001", ShadowToast.getTextOfLatestToast());
        activity.onGetMessageFromWXReq(message);
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg).getComponent(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
