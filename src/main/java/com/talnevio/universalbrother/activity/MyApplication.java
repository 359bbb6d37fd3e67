/*
 * Sets up the app's shared services once per process at startup: Fresco, push registration, the
 * MiPush logger, the image loader and the OkHttp client. It exposes itself through a static
 * instance that is assigned in onCreate. It also holds a static stack of open activities, so
 * screens can be finished by class. Other shared helpers are a lazily built Volley queue, a small
 * key list that tells a first request from a repeat, and a Handler that shows toasts from
 * messages.
 */
package com.talnevio.universalbrother.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.analytics.agent.Analytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.util.AltStatusBarHelper;
import com.talnevio.universalbrother.util.StatusBarHelper;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs before the
     * Application is created.
     */
    private static MyApplication instance;
    /**
     * Guarded by synchronizing on the list itself in registerRequestKey, and emptied whenever it
     * reaches 8 entries.
     */
    private List<String> requestKeys = new ArrayList<>();
    /**
     * Created once, by the first initLogger call, and bound to the application context so it
     * outlives any activity.
     */
    private static ToastHandler messageHandler = null;
    /**
     * ToastHandler calls buildLogText on it for each message whenever it is non-null.
     */
    private static MainActivity mainActivity = null;
    private RequestQueue requestQueue;
    /**
     * Activities are added by addActivity and removed by finishActivity. finishActivitiesOf walks
     * a copy of it.
     */
    public static Stack<Activity> activityStack = new Stack<>();

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Image loader setup: threads run at priority NORM_PRIORITY - 2 (5 - 2 = 3), memory keeps one
     * size per image, disk file names are MD5 hashes, and the disk cache is 50 * 1024 * 1024 =
     * 52,428,800 bytes. The LIFO order loads the most recently requested image first.
     */
    public static void initImageLoader(Context context) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Installs a client with 10-second connect and read timeouts as the shared OkHttpUtils client,
     * so every request made through OkHttpUtils afterwards uses these limits.
     */
    private void initOkHttp() {
        OkHttpClient okHttpClient = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();

        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Sends MiPush SDK log lines to logcat at debug level under the tag "Applicaiton", and drops
     * tag changes.
     */
    private void initLogger() {
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                android.util.Log.d("Applicaiton", content, t);
            }

            @Override
            public void log(String content) {
                android.util.Log.d("Applicaiton", content);
            }
        };
        Logger.setLogger(this, newLogger);
        // The null check keeps a single handler even if initLogger runs again.
        if (messageHandler == null) {
            messageHandler = new ToastHandler(getApplicationContext());
        }
    }

    /**
     * Expects msg.obj to be a String or null. Any other type fails the cast in handleMessage.
     */
    public static class ToastHandler extends Handler {
        private Context context;

        ToastHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            String s = (String) msg.obj;
            // The log text is rebuilt before the empty check, so a message with a null or empty
            // obj still refreshes it and shows no toast.
            if (mainActivity != null) {
                mainActivity.buildLogText();
            }
            if (!TextUtils.isEmpty(s)) {
                Toast.makeText(context, s, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when an entry in the running-process list has this process's pid and a
     * name equal to the package name. A secondary process, such as one named "package:push",
     * returns false.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The stack is public and can be set to null from outside, so it is recreated here before the
     * add.
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * 关闭所有结束的打开的Activity
     *
     * @param acitvityClass 要结束的Activtiy
     */
    public void finishActivitiesOf(Class<?> acitvityClass) {
        // 遍历副本，避免遍历时移除元素
        for (Activity activity : new ArrayList<>(activityStack)) {
            // The classes must match exactly, so subclasses are not finished. For example, a
            // CancleOrderActivity_ instance does not match CancleOrderActivity.class.
            if (activity.getClass().equals(acitvityClass)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Returns true the first time a key is seen and false for a repeat. Once the list holds 8 keys
     * it is emptied first. So with A to H stored, registerRequestKey("A") clears the list, stores
     * A again and returns true.
     */
    public boolean registerRequestKey(String key) {
        synchronized (requestKeys) {
            if (requestKeys.size() >= 8) {
                if (requestKeys.contains(key)) {
                    requestKeys.add(key);
                }
                requestKeys.clear();
            }
            if (!requestKeys.contains(key)) {
                requestKeys.add(key);
                return true;
            }
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before onCreate runs, so classes kept there can be used
        // during startup.
        MultiDex.install(this);
    }

    /**
     * Built on the first call from the application context and reused after that.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * 结束指定的Activity
     *
     * @param activity activity
     */
    public void finishActivity(Activity activity) {
        // A null activity is ignored. The activity is taken off the stack before it finishes, so
        // finishActivitiesOf will not meet it again.
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * On API 19 and above, adds the translucent status bar flag to the window, then hands the
     * activity to StatusBarHelper. applyStatusBarAlt does the same with AltStatusBarHelper.
     */
    public  void applyStatusBar(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            activity.getWindow().setAttributes(layoutParams);
        }
        new StatusBarHelper(activity);
    }

    public  void applyStatusBarAlt(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            activity.getWindow().setAttributes(layoutParams);
        }
        new AltStatusBarHelper(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);

        Log.i("CREATE", "application created....");
        // getInstance starts returning this object from here, after Fresco is ready.
        instance = this;

        Analytics.setDebugMode(false);

        // 同样使用getui推送
        PushManager.getInstance().turnOnPush(this);

        // init push
        if (isMainProcess()) {
            // Application.onCreate runs in every process of the app, so the isMainProcess check
            // limits MiPush registration to the main process.
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

        // The logger is installed after push registration, so MiPush output from registration does
        // not go through it.
        initLogger();
        initImageLoader(getApplicationContext());
        initOkHttp();
    }
}
