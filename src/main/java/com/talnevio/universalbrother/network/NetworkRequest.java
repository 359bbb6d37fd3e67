/*
 * Sends a POST of a string parameter map to the server's access action from the constructor, shows
 * a loading dialog while it runs, and passes the null-cleaned JSON reply to a callback. It uses
 * the application-wide Volley queue, so its error path cancels requests tagged with the context
 * instead of stopping the queue. replaceNulls is also called by the other request classes in this
 * package. The two static image helpers load a URL into an ImageView through the same queue,
 * caching a circular copy in memory and saving the original as JPEG.
 */
package com.talnevio.universalbrother.network;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.center.NoInternetActivity_;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequest {
    public Context context;
    private RequestQueue requestQueue;
    Map<String, String> params;
    public JSONObject data;
    public JSONArray dataList;
    /**
     * Turned false when a reply cannot be parsed or the request fails; never reset.
     */
    public boolean loadSucceeded = true;
    /**
     * Private, so it can only be set through setCallback, and that has to happen before the reply
     * arrives.
     */
    private ResponseCallback callback;
    /**
     * Created by sendRequest and dismissed by either listener.
     */
    private Dialog loadingDialog;

    /**
     * True after a reply is received, false after a parse or network failure.
     */
    private boolean responseOk = true;

    public NetworkRequest(Context context, Map<String, String> params) {
        try {
            this.context = context;
            // Shared application queue, so this class never stops it.
            requestQueue = MyApplication.getInstance().getRequestQueue();
            this.params = params;
            loadLoginInfo();
            setCallback(callback);
            // The address list is loaded once, because sendRequest reads its first entry.
            if (CommonUtils.serverAddresses == null) {
                CommonUtils.loadServerAddresses(context);
            }
            sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadLoginInfo() {
        try {
            // Only a cityName passed as an empty string triggers the cache lookup; a missing key
            // does not.
            if (params.get("cityName") != null && TextUtils.isEmpty(params.get("cityName"))) {
                System.out.println("城市为空");
                String cachePath = context.getCacheDir().getAbsolutePath();
                File file = new File(cachePath + "/login.txt");
                // With no usable login file an empty one is created and params stay as passed.
                if (!file.exists() || file.length() == 0) {
                    file.createNewFile();
                    return;
                }
                // Line two is the city code, line three the city name and line four the worker id;
                // line one is skipped.
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                in.readLine();
                AppConfig.cityCode = in.readLine();
                AppConfig.currentCityName = in.readLine();
                AppConfig.locatedCityName = AppConfig.currentCityName;
                AppConfig.workerId = in.readLine();
                in.close();
                params.put("cityName", AppConfig.cityCode);
                System.out.println("为城市赋值");
                // Empty id keys get the worker id, but only within the blank-city branch.
                if (params.get("xgId") != null && TextUtils.isEmpty(params.get("xgId"))) {
                    params.put("xgId", AppConfig.workerId);
                }
                if (params.get("uidXg") != null && TextUtils.isEmpty(params.get("uidXg"))) {
                    params.put("uidXg", AppConfig.workerId);
                }
                if (params.get("uid") != null && TextUtils.isEmpty(params.get("uid"))) {
                    params.put("uid", AppConfig.workerId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
    * Loads imageUrl into imageView through the shared queue, with placeholderResid used as both
    * loading and error image; an empty URL is only logged.
    */
   public static void loadImage(String imageUrl, final ImageView imageView, int placeholderResid, final File cacheFile, Context context) {
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        if (CommonUtils.isEmpty(imageUrl)) {
            System.out.println("图片路径为空");
        } else {
            try {
                // A new LruCache holding up to 20 entries is built on each call, so the memory
                // cache is not shared between calls.
                final LruCache<String, Bitmap> cache = new LruCache<>(20);
                ImageLoader image = new ImageLoader(queue, new ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String key) {
                        return cache.get(key);
                    }

                    @Override
                    public void putBitmap(String key, Bitmap bitmap) {
                        // The memory cache stores a circular version from CommonUtils, while
                        // cacheFile receives the original bitmap as JPEG.
                        cache.put(key, CommonUtils.toCircleBitmap(bitmap));
                        CommonUtils.saveBitmapAsJpeg(bitmap, cacheFile);
                    }
                });
                ImageLoader.ImageListener listener = image.getImageListener(imageView, placeholderResid, placeholderResid);
                image.get(imageUrl, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendRequest() {
        try {
            // A null or empty address list throws before the dialog is created, so nothing is
            // shown and no callback runs.
            String serverAddress = CommonUtils.serverAddresses.get(0);
            // The default server is used unless the first address is the default one and an override is set
            String baseUrl = "http://203.0.113.10:8080/WNXG/access.action";
            if (serverAddress.equals("http://203.0.113.10:8080/") && !TextUtils.isEmpty(AppConfig.customServerUrl)) {
                String newUrl = AppConfig.customServerUrl;
                baseUrl = newUrl + "WNXG/access.action";
            }
            // On a new instance this is always null, so each request shows its own dialog. The
            // context has to be one that can show a window, such as an Activity.
            if (loadingDialog == null) {
                loadingDialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                // The custom layout is set after show(), once the dialog window exists.
                loadingDialog.setContentView(R.layout.loading_process_dialog_anim);
            }
            System.out.println(baseUrl + params.get("methodName"));
            Request<JSONObject> request = new PostJsonRequest(baseUrl, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        AppConfig.networkErrorType = 1;
                        if (loadingDialog.isShowing()&&loadingDialog!=null) {
                            loadingDialog.dismiss();
                        }

                        responseOk = true;
                        String string = response.toString();
                        // The reply is serialized and re-parsed so replaceNulls works on a copy; a
                        // null payload becomes "" and is treated as a string below.
                        JSONObject p = (JSONObject) replaceNulls(new JSONObject(string));
                        // A missing or non-boolean result throws and goes to the catch below.
                        boolean result = (Boolean) p.get("result");
                        if (result) {
                            if (p.get("data") instanceof JSONObject) {
                                System.out.println("data是object对象");
                                data = p.getJSONObject("data");
                                // pageList is taken only when it is an array, e.g.
                                // {"pageList":[...]} fills dataList while {"pageList":""} leaves
                                // it null.
                                if (data.opt("pageList") instanceof JSONArray) {
                                    dataList = data.getJSONArray("pageList");
                                }
                            } else if (p.get("data") instanceof JSONArray) {
                                System.out.println("data是jsonArray对象");
                                dataList = (JSONArray) p.get("data");
                            } else if (p.get("data") instanceof String) {
                                System.out.println("data是字符串");
                                data = p;
                            } else if (p.get("data") instanceof Integer) {
                                System.out.println("data是Integer");
                                data = p;
                            } else if (p.get("data") instanceof Long) {
                                System.out.println("data是Long");
                                data = p;
                            }
                            // A callback that implements JsonCallback always gets the whole reply.
                            // For {"result":true,"data":{"a":1}} it receives that outer object,
                            // while a plain ResponseCallback receives {"a":1}.
                            callback.onResult(callback instanceof JsonCallback ? p : data, dataList);
                        } else {
                            // A false result passes the whole reply, with dataList still null.
                            callback.onResult(p, dataList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Both flags turn false, then the callback gets whatever was filled before
                        // the failure.
                        responseOk = false;
                        loadSucceeded = false;
                        NetworkRequest.this.setCallback(NetworkRequest.this.callback);
                        NetworkRequest.this.callback.onResult(NetworkRequest.this.data, NetworkRequest.this.dataList);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // An empty error message records type 1, a non-empty one type 2.
                        if (TextUtils.isEmpty(error.getMessage())) {
                            CommonUtils.showToast(context, "网络异常，请稍后重试");
                            AppConfig.networkErrorType = 1;
                        } else {
                            CommonUtils.showToast(context, "网络未连接，请检查网络");
                            AppConfig.networkErrorType = 2;
                        }
                        responseOk = false;
                        if (loadingDialog.isShowing()&&loadingDialog!=null) {
                            loadingDialog.dismiss();
                        }
                        // Only requests tagged with this context are cancelled, since the queue is
                        // shared.
                        requestQueue.cancelAll(context);
                        loadSucceeded = false;
                        System.out.println("连接失败原因" + error.getMessage());
                        Log.e( "失败原因",String.valueOf(error.getMessage()));
                        // The no-connection screen opens unless AppConfig.skipNoInternetPage is
                        // set.
                        if (!AppConfig.skipNoInternetPage) {
                            CommonUtils.startActivityWithNetworkCheck(context, NoInternetActivity_.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, params);
            // One 10 second attempt with no retries.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            requestQueue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            System.out.println("下一个连接" + message);
        }
    }


   /**
    * Follows the same steps as loadImage: fresh 20-entry memory cache, circular copy kept in
    * memory, original written to cacheFile, placeholder used while loading and on error.
    */
   public static void loadImageOnce(String imageUrl, final ImageView imageView, 
                                    final int placeholderResid, final File cacheFile, Context context) {
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        if (CommonUtils.isEmpty(imageUrl)) {
            System.out.println("图片路径为空");
        } else {
            try {
                final LruCache<String, Bitmap> cache = new LruCache<>(20);
                ImageLoader image = new ImageLoader(queue, new ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String key) {
                        return cache.get(key);
                    }

                    @Override
                    public void putBitmap(String key, Bitmap bitmap) {
                        cache.put(key, CommonUtils.toCircleBitmap(bitmap));
                        CommonUtils.saveBitmapAsJpeg(bitmap, cacheFile);
                    }
                });
                ImageLoader.ImageListener listener = image.getImageListener(imageView, placeholderResid, placeholderResid);
                image.get(imageUrl, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces each JSONObject.NULL with "" in place, recursing through objects and arrays, and
     * returns the same container. For example {"a":null,"b":[null,1]} becomes {"a":"","b":["",1]},
     * and a bare NULL returns "".
     */
    static Object replaceNulls(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return "";
        }
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            JSONArray names = obj.names();
            // names() returns null for an empty object, which ends the loop at once.
            for (int i = 0; names != null && i < names.length(); i++) {
                String key = names.getString(i);
                obj.put(key, replaceNulls(obj.get(key)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            for (int i = 0; i < arr.length(); i++) {
                // Writes each cleaned element back at the same index, so the array keeps its
                // length.
                arr.put(i, replaceNulls(arr.get(i)));
            }
        }
        return value;
    }

    /**
     * Receives the payload object and list; either may be null, depending on the reply's shape.
     */
    public interface ResponseCallback {
        void onResult(JSONObject data, JSONArray dataList);
    }

    /**
     * Declares no methods of its own; implementing it makes a successful reply arrive whole
     * instead of as its inner data object.
     */
    public interface JsonCallback extends ResponseCallback {
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }
}
