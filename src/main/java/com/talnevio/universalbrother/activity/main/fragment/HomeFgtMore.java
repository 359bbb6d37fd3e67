/*
 * Runs the settings tab. After the host activity exists, it binds widgets from the activity's view
 * tree, shows the size of the image cache and quietly asks the server for a newer version. onClick
 * handles the rows: info screens, a manual update check, clearing the cache with a countdown
 * display, and a ring-sound dialog whose choice onCheckedChanged tracks and the confirm button
 * saves. The message checkbox sends its state to the server and stores it locally only on success.
 * Server replies arrive through NetworkRequest callbacks.
 */
package com.talnevio.universalbrother.activity.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.more.AboutusActivity_;
import com.talnevio.universalbrother.activity.more.HelpActivity_;
import com.talnevio.universalbrother.activity.more.TrainCenterActivity_;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.AppUpdater;
import com.talnevio.universalbrother.util.CommonUtils;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFgtMore
  extends Fragment
  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
  String latestAppName;
  String latestVersion;
  SharedPreferences prefs;
  int versionCode;
  private boolean hasUpdate;
  private CheckBox informedCheck;
  /**
   * Row ids bound in initViews. Each must exist in the activity's layout as a RelativeLayout,
   * since the loop casts it and attaches a listener without a null check.
   */
  private int[] itemIds = { R.id.aboutusrl, R.id.helprl, R.id.trainrl, R.id.updaterl, R.id.clearrl };
  private RelativeLayout[] itemLayouts;
  /**
   * Cache size in MB, rounded to two decimals by updateCacheSize. deleteCache does nothing while
   * it is 0.0, and the countdown scales it down.
   */
  private double cacheSize = 0.0D;
  private boolean ringEnabled;
  // Counts the displayed cache size down to zero, one step every 10 ms
  private Runnable clearRunnable = new Runnable()
  {
    public void run()
    {
      // Example: with cacheSize 2.5 and the countdown at 10, the first run shows 2.2500 M and the
      // second 2.0000 M. The tenth run reaches 0 and shows 0.0 M, stops reposting and shows the
      // finished toast.
      clearCountdown--;
      cacheSizeText.setText(new DecimalFormat("0.0000").format(cacheSize * clearCountdown / 10.0D) + " M");
      if (clearCountdown <= 0)
      {
        cacheSizeText.setText("0.0 M");
        // The null token removes every pending post of this runnable.
        handler.removeCallbacks(clearRunnable, null);
        getActivity().runOnUiThread(new Runnable()
        {
          public void run()
          {
            CommonUtils.showToast(getActivity(), "缓存清理完毕！");
          }
        });
      }
      else
      {
        handler.postDelayed(clearRunnable, 10L);
      }
    }
  };
  private Topbar topbar;
  Dialog dialog;
  String downloadUrl = null;
  Handler handler = new Handler()
  {
    public void handleMessage(Message message)
    {
      super.handleMessage(message);
      switch (message.what) {}
    }
  };
  private TextView versionText;
  private TextView cacheSizeText;
  /**
   * Steps left in the clear countdown; each step shows one tenth less of cacheSize.
   */
  int clearCountdown;
  Handler mainHandler;
  /**
   * Set by the update row so that an up-to-date result shows a dialog; the start-up check leaves
   * it false and shows nothing.
   */
  boolean manualCheck;
  private RadioGroup ringGroup;
  private Dialog ringDialog;
  private ImageView markImage;
  /**
   * The choice made in the ring dialog; it is saved only when the confirm button is pressed.
   */
  private boolean ringSelected;
  private String versionName;
  
  public HomeFgtMore()
  {
    this.clearCountdown = 10;
    // A Handler built here uses the looper of the thread that constructs the fragment; the update
    // callback posts the prompt to it.
    this.mainHandler = new Handler();
    this.manualCheck = false;
  }
  
  private void checkUpdateOnStart()
  {
    checkForUpdate();
  }
  
  private void showRingDialog()
  {
    // The listener is set before check(), so the initial check fires onCheckedChanged and
    // ringSelected starts equal to the stored "ring" value. rb1 means off and rb2 means on.
    this.ringEnabled = this.prefs.getBoolean("ring", false);
    View view = View.inflate(getActivity(), R.layout.ring_layout, null);
    view.findViewById(R.id.tv_yes).setOnClickListener(this);
    view.findViewById(R.id.tv_no).setOnClickListener(this);
    this.ringGroup = ((RadioGroup)view.findViewById(R.id.rg));
    this.ringGroup.setOnCheckedChangeListener(this);
    this.ringDialog = CommonUtils.showDimmedDialog(getActivity(), view);
    if (!this.ringEnabled)
    {
      this.ringGroup.check(R.id.rb1);
      return;
    }
    this.ringGroup.check(R.id.rb2);
  }
  
  private void initViews()
  {
    // Widgets are looked up in the activity, not in the fragment's own view, so this must run
    // after the activity's content exists, which onActivityCreated ensures.
    this.prefs = getActivity().getSharedPreferences("config", 0);
    try
    {
      this.versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    this.topbar = ((Topbar)getActivity().findViewById(R.id.topbar));
    // A festivalStatus of "0" gives the theme colour; any other value gives the festive red.
    if (AppConfig.festivalStatus.equals("0")) {
      this.topbar.setTopBack(getResources().getColor(R.color.themecolor));
    } else {
      this.topbar.setTopBack(getResources().getColor(R.color.new_year_red));
    }
    CommonUtils.initTopbar((Activity)getActivity(), this.topbar, null);
    this.informedCheck = ((CheckBox)getActivity().findViewById(R.id.informed));
    this.cacheSizeText = ((TextView)getActivity().findViewById(R.id.clearsize));
    getActivity().findViewById(R.id.rl_sound).setOnClickListener(this);
    // Restores the checkbox from "switchOpen": "1" checks it, any other non-empty value unchecks
    // it, and a missing or empty value leaves the layout's default. This happens before the
    // listener is attached, so restoring never sends a request.
    if ((AppConfig.loginPrefs != null) && (AppConfig.loginPrefs.getString("switchOpen", null) != null))
    {
      String str = AppConfig.loginPrefs.getString("switchOpen", null);
      if (!TextUtils.isEmpty(str))
      {
        if ("1".equals(str)) {
          this.informedCheck.setChecked(true);
        } else {
          this.informedCheck.setChecked(false);
        }
      }
    }
    this.informedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton button, boolean isChecked)
      {
        if (isChecked)
        {
          updateMessageSwitch(AppConfig.workerId, "1");
          return;
        }
        updateMessageSwitch(AppConfig.workerId, "0");
      }
    });
    this.itemLayouts = new RelativeLayout[this.itemIds.length];
    int j = 0;
    while (j < this.itemIds.length)
    {
      this.itemLayouts[j] = ((RelativeLayout)getActivity().findViewById(this.itemIds[j]));
      this.itemLayouts[j].setOnClickListener(this);
      j += 1;
    }
    this.versionText = ((TextView)getActivity().findViewById(R.id.currentversion));
    this.versionText.setText("V" + this.versionName);
    this.markImage = ((ImageView)getActivity().findViewById(R.id.markimg));
  }
  
  /**
   * Reads the installed versionCode, then asks the server for the latest version for the current
   * city. Example: a server versionCode of 12 against an installed 11 sets hasUpdate and shows the
   * update prompt. 11 against 11 shows the up-to-date dialog only for a manual check, then clears
   * manualCheck.
   */
  public void checkForUpdate()
  {
    try
    {
      this.versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    Map<String, String> params = new HashMap<>();
    params.put("methodName", "appVersion/findBylaster.action");
    params.put("cityName", AppConfig.cityCode);
    new NetworkRequest(getActivity(), params).setCallback(new NetworkRequest.ResponseCallback()
    {
      public void onResult(JSONObject response, JSONArray array)
      {
        try
        {
          Log.e("versonCode", response.toString());
          latestVersion = response.opt("appversion").toString();
          latestAppName = response.optString("appName");
          downloadUrl = response.optString("appurl");
          // A missing or non-numeric versionCode makes parseInt throw; the catch below then shows
          // nothing.
          int newVersionCode = Integer.parseInt(response.optString("versionCode"));
          hasUpdate = newVersionCode > versionCode;
          Log.e("update", hasUpdate + " : " + newVersionCode + " : " + versionCode);
          if (hasUpdate)
          {
            // An empty appurl falls back to a fixed download address.
            if (TextUtils.isEmpty(downloadUrl)) {
              downloadUrl = "http://203.0.113.10:8080/app/formal/app_xg.apk";
            }
            mainHandler.post(new Runnable()
            {
              public void run()
              {
                // Runs on mainHandler's looper; it passes the download URL and the "V"-prefixed
                // versionName read in initViews.
                new AppUpdater(HomeFgtMore.this.getActivity()).showUpdatePrompt(downloadUrl, "V" + versionName);
              }
            });
          }
          else if (manualCheck)
          {
            HomeFgtMore.this.showUpToDateDialog();
            manualCheck = false;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }
  
  /**
   * Deletes the image cache recursively, but only while cacheSize is non-zero. The first delete of
   * a directory fails while it still has children, so the delete after the recursion is the one
   * that removes it. Exceptions are printed and swallowed.
   */
  public void deleteCache(File file)
  {
    try
    {
      if (0.0D != this.cacheSize)
      {
        if (file.exists())
        {
          System.out.println("file " + file.getName());
          file.delete();
          if (file.isDirectory())
          {
            for (File child : file.listFiles())
            {
              deleteCache(child);
            }
            file.delete();
          }
          else
          {
            file.delete();
          }
        }
        else
        {
          System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Order matters: initViews binds prefs and cacheSizeText before updateCacheSize shows the size
   * and before the quiet update check runs.
   */
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    initViews();
    updateCacheSize();
    checkUpdateOnStart();
  }
  
  // Size in megabytes of a file, or of all files below a directory
  public double calculateSize(File file)
  {
    double size;
    try
    {
      if (file.exists())
      {
        System.out.println("file " + file.getName());
        if (file.isDirectory())
        {
          File[] files = file.listFiles();
          size = 0.0D;
          // If listFiles returns null, the loop throws and the catch reports 0.0 for that whole
          // directory.
          for (int j = 0; j < files.length; j++) {
            size += calculateSize(files[j]);
          }
        }
        else
        {
          // Bytes to MB, e.g. 3,145,728 / 1024 / 1024 = 3.0.
          size = file.length() / 1024.0D / 1024.0D;
        }
      }
      else
      {
        System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
        size = 0.0D;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      size = 0.0D;
    }
    return size;
  }
  
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    switch (checkedId)
    {
    case R.id.rb1: //不响
      this.ringSelected = false;
      break;
    case R.id.rb2:
      this.ringSelected = true;
      break;
    default:
      break;
    }
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    // Each case matches a row id from itemIds or a button in the ring dialog, which uses this
    // fragment as its click listener.
    case R.id.aboutusrl: //关于我们
      // The shown version label is passed as the extra.
      CommonUtils.startActivityWithExtras(getActivity(), AboutusActivity_.class, new String[] { this.versionText.getText().toString() });
      break;
    case R.id.rl_sound:
      showRingDialog();
      break;
    case R.id.trainrl: //连接培训中心
      CommonUtils.startActivityWithNetworkCheck(getActivity(), TrainCenterActivity_.class);
      break;
    case R.id.helprl: //帮助
      CommonUtils.startActivityWithNetworkCheck(getActivity(), HelpActivity_.class);
      break;
    case R.id.clearrl: //清除缓存
      // Sets the "num" city preference to -1 when that editor exists.
      if (AppConfig.cityPrefsEditor != null)
      {
        AppConfig.cityPrefsEditor.putInt("num", -1);
        AppConfig.cityPrefsEditor.commit();
      }
      // Cancels any running countdown and restarts it at 10. It then measures the cache again, so
      // the countdown starts from the current size and deleteCache sees a non-zero cacheSize,
      // deletes the files, and starts the countdown after 100 ms.
      this.handler.removeCallbacks(this.clearRunnable);
      this.clearCountdown = 10;
      updateCacheSize();
      deleteCache(new File(Environment.getExternalStorageDirectory().getPath() + "/img_cache"));
      this.handler.postDelayed(this.clearRunnable, 100L);
      break;
    case R.id.updaterl: //检查更新
      this.manualCheck = true;
      checkForUpdate();
      break;
    case R.id.tv_yes: //同意
      // Confirm stores the choice both in AppConfig for the running app and in the "ring"
      // preference that showRingDialog reads next time.
      AppConfig.ringSoundEnabled = this.ringSelected;
      this.prefs.edit().putBoolean("ring", this.ringSelected).apply();
      this.ringDialog.cancel();
      this.ringDialog = null;
      CommonUtils.undimWindow(getActivity());
      break;
    case R.id.tv_no:
      // Closes the dialog and removes the dim only if it is still showing.
      if (this.ringDialog.isShowing())
      {
        CommonUtils.undimWindow(getActivity());
        this.ringDialog.cancel();
        this.ringDialog = null;
      }
      break;
    default:
      break;
    }
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.more, container, false);
  }
  
  public void onResume()
  {
    super.onResume();
  }
  
  /**
   * Builds the up-to-date dialog, whose submit and close buttons both call dismissDialog.
   */
  public void showUpToDateDialog()
  {
    View view = View.inflate(getActivity(), R.layout.dialog_label3, null);
    ((TextView)view.findViewById(R.id.content)).setText(Html.fromHtml("当前已是最新版本！"));
    view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View clicked)
      {
        HomeFgtMore.this.dismissDialog();
      }
    });
    view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View clicked)
      {
        HomeFgtMore.this.dismissDialog();
      }
    });
    this.dialog = CommonUtils.showDimmedDialog(getActivity(), view);
  }
  
  public void dismissDialog()
  {
    // Removes the window dim that showDimmedDialog applied, together with the dialog.
    if (this.dialog != null)
    {
      this.dialog.dismiss();
      CommonUtils.undimWindow(getActivity());
    }
  }
  
  public void updateCacheSize()
  {
    try
    {
      this.cacheSize = calculateSize(new File(Environment.getExternalStorageDirectory().getPath() + "/img_cache"));
      // Rounds half-up (mode 4) to two decimals, e.g. 1.23456 MB becomes 1.23. A cache under 0.005
      // MB rounds to 0.0, which makes deleteCache skip it.
      this.cacheSize = new BigDecimal(this.cacheSize).setScale(2, 4).doubleValue();
      if (this.cacheSizeText != null) {
        this.cacheSizeText.setText(this.cacheSize + " M");
      }
    }
    catch (Exception e)
    {
      this.cacheSizeText.setText("0 M");
      e.printStackTrace();
    }
  }
  
  /**
   * Sends the new switch state for the given worker. A true "result" stores it under "switchOpen",
   * which initViews restores next time; otherwise the server's resultMsg is shown as a toast.
   */
  public void updateMessageSwitch(String uid, final String state)
  {
    Map<String, String> params = new HashMap<>();
    params.put("methodName", "baseXG/getMessage.action");
    params.put("cityName", AppConfig.cityCode);
    params.put("uid", uid);
    params.put("state", state);
    new NetworkRequest(getActivity(), params).setCallback(new NetworkRequest.ResponseCallback()
    {
      public void onResult(JSONObject response, JSONArray array)
      {
        try
        {
          // A "result" that is absent or not a Boolean throws, and the catch shows nothing.
          if ((Boolean)response.get("result"))
          {
            AppConfig.loginPrefsEditor.putString("switchOpen", state);
            AppConfig.loginPrefsEditor.commit();
            CommonUtils.showToast(HomeFgtMore.this.getActivity(), HomeFgtMore.this.getResources().getString(R.string.setting_success));
          }
          else
          {
            CommonUtils.showToast(HomeFgtMore.this.getActivity(), response.opt("resultMsg").toString());
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }
}
