/*
 * Invite page hosted by ShareActivity. It builds a share link from the worker id and the host's
 * extra, draws the link as a QR code, shares it to WeChat friends or Moments through ShareService,
 * and shows a rules dialog. onCreateView inflates the layout and creates shareHelper.
 * onActivityCreated then binds the views, sets click handlers, builds the link and draws the QR
 * code, because findView searches the host activity's hierarchy, which holds the fragment's view
 * only by then.
 */
package com.talnevio.universalbrother.activity.center.inviteFragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.zxing.WriterException;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.ShareActivity;
import com.talnevio.universalbrother.activity.center.inviteFragment.share.ShareHelper;
import com.talnevio.universalbrother.activity.center.inviteFragment.share.ShareService;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.QRCodeEncoder;

public class InviteOrderFragment extends Fragment implements View.OnClickListener {

    private ImageView qrImage;
    private TextView wechatFriendView, qzoneView;
    private Dialog rulesDialog;

    private String shareUrl;
    private  String rulesText = "    小哥通过分享或让用户扫描当前页面二维码，用户点击即可领取相应的代金券，小哥完成此单不抽佣。\n" +
            "  注：用户通过小哥分享下单即为指派当前小哥订单。";
    private ShareService shareHelper;

    /**
     * Searches the activity's views, not only this fragment's. The unchecked generic cast lets the
     * caller choose the type, so a mismatch surfaces as a ClassCastException at the assignment.
     */
    private  <T extends View> T findView(int resId) {
        return (T)getActivity().findViewById(resId);
    }

    //初始化二维码
    private void showQrCode() {
        try {
            // The side length is the px_250 dimension converted to pixels and truncated to an int.
            // On a WriterException the image view is left without a bitmap.
            Bitmap bitmap = QRCodeEncoder.encodeAsBitmap(shareUrl,(int)getResources()
                    .getDimension(R.dimen.px_250));
            qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        ShareSDK.initSDK(getActivity());
    }

    private void bindClicks() {
        wechatFriendView.setOnClickListener(this);
        qzoneView.setOnClickListener(this);
    }

    private void bindViews() {
        qrImage = (ImageView)findView(R.id.iv_qr1);
        wechatFriendView = (TextView)findView(R.id.w_friend);
        qzoneView = (TextView)findView(R.id.w_space);
        findView(R.id.tv_about1).setOnClickListener(this);
    }

    //显示活动规则dialog
    private  void showRulesDialog() {
        View view = View.inflate(getActivity(), R.layout.qr_dialog, null);
        TextView content_tv = (TextView) view.findViewById(R.id.tv_content);
        TextView title_tv = (TextView) view.findViewById(R.id.tv_title);
        title_tv.setText("活动规则");
        content_tv.setVisibility(View.VISIBLE);
        content_tv.setText(rulesText);
        view.findViewById(R.id.qr_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing and undimming together restores the window's normal brightness when
                // the rules dialog closes.
                if (rulesDialog != null) {
                    rulesDialog.dismiss();
                    CommonUtils.undimWindow(getActivity());
                }
            }
        });
        // showDimmedDialog dims the window and shows the view. The returned dialog is kept for the
        // close handler above.
        rulesDialog = CommonUtils.showDimmedDialog(getActivity(), view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        bindClicks();
        // Built at this point from AppConfig.workerId and ShareActivity's extra. A host that is
        // not a ShareActivity fails the cast with a ClassCastException.
        shareUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=" +
                "http://www.homeservice.example/app2/share_city.php?p_uid=" + AppConfig.workerId+ "_" + ((ShareActivity)getActivity()).extra+ "&response_type=code&scope=snsapi_base&state=1" ;
        showQrCode();
    }


    @Override
    public void onClick(View v) {
        String title = "维修安装找小哥，万千好礼狂欢送";
        String text = "\n精心情义备好礼，安心帮为您服务。";
        String imgUrl =  "http://www.homeservice.example/app2/images/share.png";
        switch (v.getId()) {
            case R.id.w_friend:
                // Friends and Moments share the same title, text, image and link; only the target
                // differs.
                shareHelper.shareToWechat(title, text, imgUrl, shareUrl);
                break;
            case R.id.w_space:
                shareHelper.shareToWechatMoments(title, text, imgUrl, shareUrl);
                break;
            case R.id.tv_about1:
                showRulesDialog();
                break;
            default:
                break;


        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.invite_order,container,false);
        ShareSDK.initSDK(getActivity());
        shareHelper = new ShareHelper(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        // Clears any loading indicator the share helper shows when the page comes back to the
        // foreground.
        shareHelper.dismissLoading();
        super.onResume();
    }
}
