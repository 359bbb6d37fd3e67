/*
 * Static helpers shared by the activities: the server address list and signed request parameters,
 * toasts and dimmed dialogs, top bar wiring, and activity launches with fixed slide transitions.
 * They also cover a one-second click debounce, emptiness checks, input filters, date reformatting,
 * and bitmap helpers including a file-cached image loader. The only shared state is the static
 * serverAddresses list, filled by loadServerAddresses, and lastClickTime, used by allowClick.
 */
package com.talnevio.universalbrother.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationManagerCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @Title: CommonUtils.java
 * @ClassName:CommonUtils
 * @Package com.talnevio.universalbrother.util
 */
public class CommonUtils {

    /**
     * Element 0 is the server base the app is built for; the network classes honour the
     * AppConfig.customServerUrl override only while it is the default host.
     */
    public static List<String> serverAddresses;

    /**
     * Time of the last click that allowClick let through. It starts at 0, so the first call always
     * passes.
     */
    private static long lastClickTime;

    /**
     * Each call builds a new list instead of appending, so the list always holds exactly the one
     * entry added here.
     */
    public static void loadServerAddresses(Context context) {
        serverAddresses = new ArrayList<>();
        serverAddresses.add("http://203.0.113.10:8080/");
    }

    /**
     * Three fixed key/value pairs from AppConfig plus signData under signDataKey. A new map is
     * built on each call, so callers can add their own entries.
     */
    public static Map<String, String> buildRequestParams(String signData) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.encodingTypeKey, AppConfig.encodingTypeValue);
        params.put(AppConfig.originKey, AppConfig.originValue);
        params.put(AppConfig.signTypeKey, AppConfig.signTypeValue);
        params.put(AppConfig.signDataKey, signData);
        return params;
    }


    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows view in a dialog and dims the activity behind it; undimWindow restores it.
     */
    public static Dialog showDimmedDialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.show();
        // Dimming is applied after show(). No dismiss listener is registered here, so the caller
        // has to undim when the dialog goes away.
        setWindowAlpha(activity, 0.5f);
        return dialog;
    }

    public static void undimWindow(Activity activity) {
        setWindowAlpha(activity, 1f);
    }

    /**
     * Alpha applies to the whole activity window, so 0.5 makes it half transparent. The attributes
     * must be set back for the window to pick up the change.
     */
    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * A null title keeps the one the layout gives. The left button closes the activity.
     */
    public static void initTopbar(final Activity activity, View topbar, String title) {
        // The cast throws ClassCastException unless topbar is a Topbar.
        Topbar bar = (Topbar) topbar;
        if (title != null) {
            bar.setTitleText(title);
        }
        // This replaces any listener set earlier, so on bars set up this way the right button does
        // nothing.
        bar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
            @Override
            public void onLeftClick() {
                finishWithAnimation(activity);
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    /**
     * Alias of initTopbar.
     */
    public static void setupTopbar(Activity activity, View topbar, String title) {
        initTopbar(activity, topbar, title);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    /**
     * Starts cls with the slide-in transition; without a connection it toasts first.
     */
    public static void startActivityWithNetworkCheck(Context context, Class<?> cls) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the next line covers
        // that case too.
        NetworkInfo info = manager.getActiveNetworkInfo();
        // This only warns: the activity is still started when there is no connection.
        if (info == null || !info.isConnected()) {
            showToast(context, context.getString(R.string.noNet));
        }
        Intent intent = new Intent(context, cls);
        // Only an Activity can apply the slide transition. Other contexts need
        // FLAG_ACTIVITY_NEW_TASK to start an activity and get the default animation.
        if (context instanceof Activity) {
            context.startActivity(intent);
            slideIn((Activity) context);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        slideIn(activity);
    }

    /**
     * Extras are String values named extra1, extra2 and so on, built by buildIntent.
     */
    public static void openActivityForResult(Activity activity, Class<?> cls, int requestCode, String[] extras) {
        activity.startActivityForResult(buildIntent(activity, cls, extras), requestCode);
        slideIn(activity);
    }

    /**
     * Alias of openActivityForResult.
     */
    public static void startActivityForResultWithExtras(Activity activity, Class<?> cls, int requestCode, String[] extras) {
        openActivityForResult(activity, cls, requestCode, extras);
    }

    /**
     * extras[i] goes out as the String extra "extra" + (i + 1).
     */
    public static void startActivityWithExtras(Activity activity, Class<?> cls, String[] extras) {
        activity.startActivity(buildIntent(activity, cls, extras));
        slideIn(activity);
    }

    /**
     * key must match the name the started activity reads.
     */
    public static void startActivityWithSerializable(Activity activity, Class<?> cls, Serializable value, String key) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(key, value);
        activity.startActivity(intent);
        slideIn(activity);
    }

    public static void startActivityBottomIn(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        // The new activity enters from the bottom and the current one gets no exit animation.
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    public static void finishWithAnimation(Activity activity) {
        // The transition is overridden right after finish() so the closing activity slides out to
        // the right.
        activity.finish();
        activity.overridePendingTransition(0, R.anim.slide_right_out);
    }

    private static Intent buildIntent(Context context, Class<?> cls, String[] extras) {
        Intent intent = new Intent(context, cls);
        // {"a","b"} gives extra1="a" and extra2="b". An empty array adds no extras, and a null
        // array throws NullPointerException.
        for (int i = 0; i < extras.length; i++) {
            intent.putExtra("extra" + (i + 1), extras[i]);
        }
        return intent;
    }

    private static void slideIn(Activity activity) {
        // The incoming activity slides in from the right while the current one slides out to the
        // left.
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 防止重复点击：距上次允许的点击不足1秒时返回false。
     */
    public static boolean allowClick() {
        long now = System.currentTimeMillis();
        // A refused click leaves lastClickTime unchanged, so the window runs from the last allowed
        // click. Taps 600 and 1100 ms after an allowed one are refused and allowed, respectively.
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }


    public static boolean isEmpty(String text) {
        // True for null or zero length; a string of spaces counts as non-empty.
        return TextUtils.isEmpty(text);
    }

    /**
     * Stops at the first null or empty argument. With no arguments it returns true.
     */
    public static boolean allNotEmpty(String... texts) {
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The three checks below take the texts of the three category levels; all must be chosen.
     */
    public static boolean areCategoryLevelsChosen(String first, String second, String third) {
        return allNotEmpty(first, second, third);
    }

    /**
     * Same three-way non-empty check as the method above.
     */
    public static boolean isRegionValid(String first, String second, String third) {
        return allNotEmpty(first, second, third);
    }

    public static boolean isValidInput(String first, String second, String third) {
        return allNotEmpty(first, second, third);
    }

    /**
     * All three must be non-empty. No format check is made on any of them.
     */
    public static boolean isLoginValid(String phone, String password, String code) {
        return allNotEmpty(phone, password, code);
    }

    public static void blockSpaceInput(EditText editText) {
        // Typed or pasted text loses its spaces instead of the whole input being rejected.
        addFilter(editText, removingFilter(" "));
    }

    public static void blockSpecialChars(EditText editText) {
        // Keeps only ASCII letters, digits and CJK ideographs from U+4E00 to U+9FA5. Everything
        // else, including spaces and punctuation, is removed.
        addFilter(editText, removingFilter("[^a-zA-Z0-9\\u4e00-\\u9fa5]"));
    }

    /**
     * Characters matching regex are dropped from the input, which is capped at maxLength.
     */
    public static void setRegexAndLengthFilter(EditText editText, String regex, int maxLength) {
        // Filters run in array order, so matching characters are removed before the length cap
        // counts what remains.
        addFilter(editText, removingFilter(regex));
        addFilter(editText, new InputFilter.LengthFilter(maxLength));
    }

    /**
     * 金额输入：只允许数字和小数点，最多两位小数。
     */
    public static void limitDecimalInput(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the full text as it would be after this edit. Returning null keeps the
                // edit; returning "" inserts nothing. "12.3" plus "4" gives "12.34" and passes,
                // "12.34" plus "5" fails, ".5" passes because \d* allows no integer digits, and a
                // second "." fails.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
            }
        });
    }

    private static InputFilter removingFilter(final String regex) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // regex is a Java regular expression applied only to the inserted text. Pasting "a
                // b" through the space filter gives "ab", and null means nothing had to be
                // removed.
                String kept = text.replaceAll(regex, "");
                return kept.equals(text) ? null : kept;
            }
        };
    }

    /**
     * Appends instead of replacing, so filters already present, such as a LengthFilter set by
     * android:maxLength, stay in effect. Calling a setup method twice adds its filter twice.
     */
    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }


    public static String formatMonthDay(String time) {
        return reformat(time, "MM-dd HH:mm");
    }

    public static String formatDateOnly(String time) {
        return reformat(time, "yyyy-MM-dd");
    }

    public static String formatDateTime(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Takes epoch milliseconds or "yyyy-MM-dd HH:mm:ss"; any other text is returned as it is.
     */
    private static String reformat(String time, String pattern) {
        Date date;
        try {
            // A purely numeric string is read as epoch milliseconds; anything else falls through
            // to the text pattern below.
            date = new Date(Long.parseLong(time));
        } catch (NumberFormatException e) {
            try {
                // DateFormat.parse may stop before the end of the text, so characters after the
                // seconds are ignored.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            } catch (ParseException pe) {
                return time;
            }
        }
        // Both parsing and formatting use the default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }


    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // The output square takes the shorter side and the source is drawn centred. A 200x100
        // bitmap is drawn at (-50, 0), giving a 100x100 circle cut from its middle.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The opaque circle is drawn first. SRC_IN then keeps the bitmap's pixels only inside that
        // circle, leaving the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    public static File saveBitmapAsJpeg(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false return from compress becomes an IOException, so a failed write takes the
            // same cleanup path as a stream error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("JPEG write failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is removed and null returned, so callers must check for null.
            file.delete();
            return null;
        }
        return file;
    }

    public static Bitmap loadLocalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadCircleBitmapFile(String path) {
        return toCircleBitmap(BitmapFactory.decodeFile(path));
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG drops any alpha channel, and Base64.DEFAULT breaks the output into lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap base64ToBitmap(String base64) {
        // Malformed Base64 makes decode throw IllegalArgumentException. Bytes that are not an
        // image make decodeByteArray return null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Shows the copy cached as fileName under AppConfig.imageCacheDir, else downloads url into that file.
     */
    public static void loadImage(String fileName, String url, ImageView imageView, int placeholderResId, Context context) {
        File file = new File(AppConfig.imageCacheDir, fileName);
        if (file.exists()) {
            // An existing cache file is decoded synchronously on the calling thread, with no check
            // against url.
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else {
            // On a cache miss, url, the placeholder and the target file are passed to
            // NetworkRequest.loadImage.
            NetworkRequest.loadImage(url, imageView, placeholderResId, file, context);
        }
    }
}
