/*
 * Shows an invite page in which the host ShareActivity's extra value is the invite code. That code
 * is displayed as text, added to the share text and appended to the download link that the share
 * buttons send. Views are looked up from the activity in onActivityCreated. Click listeners, share
 * text and the QR image are then set up, and a network request fills in the invite count and the
 * amount earned. The four share buttons go through a ShareService, whose loading dialog is cleared
 * in onResume, and the QR image and rules link open dimmed dialogs that are tracked in one shared
 * field.
 */
package com.talnevio.universalbrother.activity.center.inviteFragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.ShareActivity;
import com.talnevio.universalbrother.activity.center.inviteFragment.share.ShareHelper;
import com.talnevio.universalbrother.activity.center.inviteFragment.share.ShareService;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 类描述：邀请小哥
 */
public class InviteXgFragment extends Fragment implements View.OnClickListener {
    private ImageView qrImage;
    private TextView btnWechatFriend;
    private TextView btnWechatMoments;//朋友圈
    private TextView btnQqFriend;
    private TextView btnQzone;//QQ空间
    private TextView countTv;//邀请个数
    private TextView inviteNumTv;//邀请码

    /**
     * Holds whichever of the QR or rules dialogs was opened last, and both close handlers dismiss
     * through it.
     */
    private Dialog dialog;
    private ShareService shareService;

    /**
     * Download page link carrying the invite code, set in initViews and passed to all four share
     * calls.
     */
    private String shareUrl;
    private String shareTitle;
    private TextView moneyTv;

    /**
     * Body of the rules dialog; the 20 per approved invitee here matches the multiplier used for
     * the money figure in loadInviteCount.
     */
    private String rulesText="    1、小哥点击分享或让他人扫描当前页面二维码，下载最新APP，注册并填写小哥推荐码，通过审核成为正式小哥后可得20元（充值账户）。\n" +
            "   2、通过填写小哥推荐码的人，正常支付完成10个订单，推荐小哥可得100元（充值账户）。";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here, because findView searches the activity, which holds this layout only
        // once the fragment view is attached, so views are bound in onActivityCreated.
        View view = inflater.inflate(R.layout.invite_xg, container, false);
        // ShareSDK is initialised before the helper below, which fetches platforms from the same
        // activity context.
        ShareSDK.initSDK(getActivity());
        shareService = new ShareHelper(getActivity());
        return view;
    }

    /**
     * Unchecked cast to the caller's expected type, so a wrong type surfaces as a
     * ClassCastException at the assignment and an unknown id yields null.
     */
    private <T extends View> T findView(int id) {
        return (T) (getActivity().findViewById(id));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: listeners, the QR image and the share text all use fields that initViews
        // assigns, so it must run first.
        initViews();
        bindClickListeners();
        initShareContent();
        loadInviteCount();

    }

    private void bindClickListeners() {
        btnWechatFriend.setOnClickListener(this);
        btnWechatMoments.setOnClickListener(this);
        btnQqFriend.setOnClickListener(this);
        btnQzone.setOnClickListener(this);
        // The QR image and the rules link are bound by id rather than through fields, and both
        // route into onClick.
        findView(R.id.iv_qr).setOnClickListener(this);
        findView(R.id.tv_about).setOnClickListener(this);
    }

    // shareType 1: WeChat friend, otherwise WeChat moments
    private void shareWechat(final int shareType) {
        // A value of 1 picks WeChat friend, and any other value, such as the 0 that onClick
        // passes, goes to Moments with the same title, content, image and link.
        if (shareType == 1) {
            shareService.shareToWechat(shareTitle, shareContent, "http://www.app-host.example/static/images/xg_fx.png", shareUrl);
        } else {
            shareService.shareToWechatMoments(shareTitle, shareContent, "http://www.app-host.example/static/images/xg_fx.png", shareUrl);
        }
    }

    private void initViews() {
        inviteNumTv = (TextView) findView(R.id.tv_num);
        moneyTv = (TextView) findView(R.id.tv_money);
        countTv = (TextView) findView(R.id.tv_much);
        btnWechatFriend = (TextView) findView(R.id.w_friend);
        btnWechatMoments = (TextView) findView(R.id.w_space);
        btnQqFriend = (TextView) findView(R.id.q_friend);
        btnQzone = (TextView) findView(R.id.q_space);


        qrImage = (ImageView) findView(R.id.iv_qr);

        // Requires the host activity to be ShareActivity, whose extra serves both as the displayed
        // code and as the id parameter of the download link.
        inviteNumTv.setText("邀请码：" + ((ShareActivity) getActivity()).extra);
        shareUrl = "http://www.app-host.example/app_down/appdownload.html?id=" + ((ShareActivity) getActivity()).extra;

    }

    @Override
    public void onResume() {
        // Clears the loading dialog the share helper showed before handing off, so it is gone when
        // the fragment resumes after a share.
        shareService.dismissLoading();
        super.onResume();
    }

    private void loadInviteCount() {
        Map<String, String> params = new HashMap<>();
        // The request is addressed by methodName, and employeeId is the same extra used as the
        // invite code.
        params.put("methodName", "userXg/countXg.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("employeeId", ((ShareActivity) getActivity()).extra);

        new NetworkRequest(getActivity(), params).setCallback(new NetworkRequest.ResponseCallback() {

            @Override
            public void onResult(JSONObject rawData, JSONArray jsonArray) {
                Log.i("count", rawData.toString());

                // optInt gives 0 when data is missing or not numeric, so both views then show 0.
                // The amount is count times 20, so 3 invites show 3 and 60.
                int count = rawData.optInt("data");
                countTv.setText(String.valueOf(count));
                moneyTv.setText(String.valueOf(count * 20));
            }
        });


    }

    private String inviteCodeText;
    private String shareContent;

    private void initShareContent() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_iv)
                .showImageForEmptyUri(R.drawable.head_iv)
                .showImageOnFail(R.drawable.head_iv)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.xg_qr, qrImage, options);

        shareTitle = "加入小哥来赚钱，共攀事业抵高峰";
        // WeChat shares use this text with a leading newline, while QQ and QZone use
        // inviteCodeText, which is the same text without it.
        shareContent = "\n邀请码：" + ((ShareActivity) getActivity()).extra;
        inviteCodeText = "邀请码：" + ((ShareActivity) getActivity()).extra;
    }

    @Override
    public void onClick(View view) {
        // Ids not listed fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.w_friend:
                shareWechat(1);
                break;
            case R.id.w_space:
                shareWechat(0);
                break;
            case R.id.q_friend:
                shareQq();
                break;
            case R.id.q_space:
                shareQZone();
                break;

            case R.id.iv_qr:
                //点击二维码
                showQrDialog();
                break;

            case R.id.tv_about:
                //点击活动规则
                showRulesDialog();
                break;
        }
    }

    /**
     * 分享至QQ空间
     */
    private void shareQZone() {
        shareService.shareToQZone(shareTitle, inviteCodeText, "http://www.app-host.example/static/images/xg_fx.png", shareUrl);
    }

    /**
     * 分享至QQ好友
     */
    private void shareQq() {
        shareService.shareToQq(shareTitle, inviteCodeText, "http://www.app-host.example/static/images/xg_fx.png", shareUrl);
    }

    /**
     * 点击二维码
     */
    private void showQrDialog() {
        View _view = View.inflate(getActivity(), R.layout.qr_dialog, null);
        // Both dialogs use the qr_dialog layout, and this one only reveals the image view.
        _view.findViewById(R.id.iv).setVisibility(View.VISIBLE);
        _view.findViewById(R.id.qr_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is assigned right after this listener is created, before any click can
                // reach it; undimWindow reverses the dim applied by showDimmedDialog.
                if (dialog != null) {
                    dialog.dismiss();
                    CommonUtils.undimWindow(getActivity());
                }
            }
        });
        // Overwrites the shared field, so a close click always dismisses the dialog opened most
        // recently.
        dialog = CommonUtils.showDimmedDialog(getActivity(), _view);

    }

    /**
     * 点击活动规则
     */
    private void showRulesDialog() {
        View _view = View.inflate(getActivity(), R.layout.qr_dialog, null);
        TextView textView=(TextView)_view.findViewById(R.id.tv_content);
        TextView titleTextView=(TextView)_view.findViewById(R.id.tv_title);
        // Reuses the QR dialog layout, given a title and a visible text view that holds rulesText.
        titleTextView.setText("活动规则");
        textView.setVisibility(View.VISIBLE);
        textView.setText(rulesText);
        _view.findViewById(R.id.qr_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    CommonUtils.undimWindow(getActivity());
                }
            }
        });
        dialog = CommonUtils.showDimmedDialog(getActivity(), _view);

    }
}
