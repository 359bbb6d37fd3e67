/*
 * Builds two variants of a full-width, non-cancellable dialog from the same dialog_advert layout,
 * and returns it unshown for the caller to show. The permission variant shows a fixed image and
 * sends the user to this app's system settings page. The advert variant loads a remote image, and
 * its button either opens a link in WebShowActivity_ or hands an .apk link to the system. In both
 * variants the close image only dismisses the dialog, and both windows get the same layout setup.
 */
package com.talnevio.universalbrother.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.more.WebShowActivity_;

/**
 * @Title: AdvertDialog.java
 * @ClassName:AdvertDialog
 * @Package com.talnevio.universalbrother.util
 */
public class AdvertDialog extends Dialog {

    public AdvertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The image is a local drawable rather than a URL, and the button text reads "Set up now".
     */
    public static AdvertDialog createPermissionDialog(final Activity activity) {
        final AdvertDialog dialog=new AdvertDialog(activity, R.style.Custom_Dialog);
        LayoutInflater inflater=LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_advert, null);
        SimpleDraweeView iv_back = (SimpleDraweeView) view.findViewById(R.id.advert_img_back);
        iv_back.setBackgroundResource(R.drawable.jieshoutonghzi);
        final ImageView iv_delete = (ImageView) view.findViewById(R.id.advert_img_delete);
        Button btn_go = (Button) view.findViewById(R.id.advert_btn_go);
        btn_go.setText("马上设置");
        dialog.setContentView(view);
        // With both flags off, neither the back key nor a tap outside closes the dialog, so only
        // the close image or the button can dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Clearing the decor padding and setting width to MATCH_PARENT lets the content span the
        // full screen width. dimAmount 0.5 darkens whatever lies behind at half strength.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before launching, so it is not still showing when the
                // user comes back to this activity.
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // fromParts builds a URI of the form "package:<this app's package>", which is what
                // the application-details settings screen needs to open this app's page.
                Uri uri = Uri.fromParts("package", ((Activity) activity).getPackageName(), null);
                intent.setData(uri);
                ((Activity) activity).startActivity(intent);
            }
        });
        return dialog;
    }

    /**
     * url is only the image loaded into the view, and url_go alone decides the button's behaviour.
     * url_go must be non-null and at least four characters long, or the substring call throws.
     */
    public static AdvertDialog createAdvertDialog(final Activity activity,String url,final String url_go) {
        int install_flag=0;
        // The check is case-sensitive on the last four characters. For example, ".../app.apk"
        // gives ".apk" and keeps install_flag 0, while ".../page.html" gives "html" and sets it to
        // 1, as does ".APK".
        String substring = url_go.substring(url_go.length() - 4, url_go.length());
        if(!substring.equals(".apk")){
            install_flag=1;
        }
        final AdvertDialog dialog=new AdvertDialog(activity, R.style.Custom_Dialog);
        LayoutInflater inflater=LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_advert, null);
        SimpleDraweeView iv_back = (SimpleDraweeView) view.findViewById(R.id.advert_img_back);
        iv_back.setImageURI(url);
        final ImageView iv_delete = (ImageView) view.findViewById(R.id.advert_img_delete);
        Button btn_go = (Button) view.findViewById(R.id.advert_btn_go);
        // The button label follows the same flag: the download text for .apk links, and "View
        // details" for anything else.
        if(install_flag==0){
            btn_go.setText("下载万能小哥2.0APP");
        }else{
            btn_go.setText("查看详情");
        }
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Non-.apk links open url_go in WebShowActivity_ under the extra key "url"; .apk links are
        // handed to the system viewer.
        if(install_flag!=0){
            btn_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent=new Intent(activity, WebShowActivity_.class);
                    intent.putExtra("url",url_go);
                    activity.startActivity(intent);
                }
            });
        }else{
            btn_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url_go));
                    activity.startActivity(intent);
                }
            });
        }
        return dialog;
    }
}
