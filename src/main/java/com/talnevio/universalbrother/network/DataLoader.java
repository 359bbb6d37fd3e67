/*
 * Sends one form-encoded POST to the server's access endpoint as soon as the loader is built, and
 * hands the parsed reply to a DataResultCallback. The constructor first fills blank city and id
 * parameters from a cached login file and loads the server address list if needed. It then queues
 * a PostJsonRequest on the application-wide Volley queue. The reply arrives later through Volley's
 * listeners, so the caller must call setCallback straight after construction. The response
 * listener splits the JSON envelope into data and pageList; the error listener shows a toast,
 * records an error type in AppConfig and may open the no-internet screen.
 */
package com.talnevio.universalbrother.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import org.json.JSONObject;

/**
 * 传入的数据不一样，所以异步请求，通过callback把数据回调出来
 */

public class DataLoader {

    /**
     * Set by the response listener from a data array or from data.pageList; otherwise it keeps its
     * previous value, which is null for a fresh loader.
     */
    public JSONArray pageList = null;
    /**
     * Holds the data object on success, or the whole reply envelope when data is a String, Integer
     * or Long; stays null when data is an array.
     */
    public JSONObject data = null;
    /**
     * Only the error listener writes this, setting it false; a reply whose result is false leaves
     * it true.
     */
    public boolean succeeded = true;// 是否成功加载
    private boolean connected = true;
    /**
     * Both listeners call this without a null check, so it has to be set before Volley delivers
     * the reply.
     */
    private DataResultCallback callback;
    public Context context;
    /**
     * Changed in place by loadCachedLogin and then passed to the request as its POST form fields,
     * so the caller's own map also ends up holding the filled values.
     */
    Map<String, String> params;
    private RequestQueue requestQueue;


    public interface DataResultCallback {
        /**
         * 数据加载完成
         * data如果是pageList，data可能为空；请求失败时connected为false
         */
        void onResult(JSONObject data, JSONArray pageList, boolean connected);
    }

    /**
     * All work happens here, in order: the login cache must fill params before sendRequest reads
     * them, and the address list must be loaded because sendRequest reads its first entry. Any
     * exception is only printed, and the loader is left without a request.
     */
    public DataLoader(Context context, Map<String, String> params) {
        try {
            this.context = context;
            requestQueue = MyApplication.getInstance().getRequestQueue();
            this.params = params;
            loadCachedLogin();
            setCallback(callback);
            if (CommonUtils.serverAddresses == null) {
                CommonUtils.loadServerAddresses(context);
            }
            sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 城市名参数为空时，从缓存的login.txt读取登录信息并填充到参数中
     */
    private void loadCachedLogin() {
        try {
            // Runs only when the cityName key is present with an empty value; a missing key (get
            // returns null) or a non-empty city leaves params untouched.
            if (params.get("cityName") != null && TextUtils.isEmpty(params.get("cityName"))) {
                System.out.println("城市为空");
                String root = context.getCacheDir().getAbsolutePath();
                File loginFile = new File(root + "/login.txt");
                // A missing or empty cache is created as an empty file and nothing is filled in,
                // so the request goes out with the blank city.
                if (!loginFile.exists() || loginFile.length() == 0) {
                    loginFile.createNewFile();
                    return;
                }
                BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(loginFile)));
                // The first line is skipped, then come city code, city name and worker id; a
                // shorter file leaves the later values null because readLine returns null at end
                // of file.
                r.readLine();
                AppConfig.cityCode = r.readLine();// 城市
                AppConfig.currentCityName = r.readLine();
                AppConfig.locatedCityName = AppConfig.currentCityName;
                AppConfig.workerId = r.readLine();
                r.close();
                // The cityName parameter receives the city code from the second line, not the
                // display name.
                params.put("cityName", AppConfig.cityCode);
                System.out.println("为城市赋值");
                // Each id key gets the worker id only when it was sent present but empty, the same
                // rule as for cityName.
                if (params.get("xgId") != null && TextUtils.isEmpty(params.get("xgId")))
                    params.put("xgId", AppConfig.workerId);
                if (params.get("uidXg") != null && TextUtils.isEmpty(params.get("uidXg")))
                    params.put("uidXg", AppConfig.workerId);
                if (params.get("uid") != null && TextUtils.isEmpty(params.get("uid")))
                    params.put("uid", AppConfig.workerId);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 发送请求
     */
    private void sendRequest() {
        try {
            // Only the first server address is consulted. When it equals the built-in host root
            // and a custom server URL is set, the endpoint is that URL plus the action path, so
            // the custom URL must end with a slash; in every other case the fixed built-in
            // endpoint is used.
            String url = CommonUtils.serverAddresses.get(0);
            String thisUrl = "http://203.0.113.1:8080/WNXG/access.action";
            if (url.equals("http://203.0.113.1:8080/")) {
                if (!TextUtils.isEmpty(AppConfig.customServerUrl)) {
                    thisUrl = AppConfig.customServerUrl + "WNXG/access.action";
                }
            }

            System.out.println(thisUrl + params.get("methodName"));

            PostJsonRequest request = new PostJsonRequest(thisUrl,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Zero marks the last request as having reached the server; the
                                // error listener sets 1 or 2.
                                AppConfig.networkErrorType = 0;
                                connected = true;
                                String d = response.toString();
                                // The reply is serialized and parsed again into a fresh object
                                // before NetworkRequest.replaceNulls, and the result is cast back
                                // to JSONObject.
                                JSONObject o = (JSONObject) NetworkRequest.replaceNulls(new JSONObject(d));
                                // A missing or non-boolean result field throws here, and the catch
                                // below reports it as a failed, not connected, load.
                                if ((boolean) o.get("result")) {
                                    // Example: data {pageList:[...]} sets both fields, data [...]
                                    // sets only pageList, and data 5 or "ok" passes the whole
                                    // envelope so the caller reads its data field; other types,
                                    // such as a double, leave both fields as they were.
                                    if (o.get("data") instanceof JSONObject) {
                                        System.out.println("data是object对象");
                                        data = (JSONObject) o.get("data");
                                        if (data.optJSONArray("pageList") != null) {
                                            pageList = data.getJSONArray("pageList");
                                        }
                                    } else if (o.get("data") instanceof JSONArray) {
                                        System.out.println("data是jsonArray对象");
                                        pageList = (JSONArray) o.get("data");
                                    } else if (o.get("data") instanceof String) {
                                        System.out.println("data是字符串");
                                        data = o;
                                    } else if (o.get("data") instanceof Integer) {
                                        System.out.println("data是Integer");
                                        data = o;
                                    } else if (o.get("data") instanceof Long) {
                                        System.out.println("data是Long");
                                        data = o;
                                    }
                                    callback.onResult(data, pageList, true);
                                } else {
                                    // A server-side failure still reports connected as true and
                                    // passes the whole envelope, so the caller has to check result
                                    // itself.
                                    callback.onResult(o, pageList, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                setCallback(callback);
                                // Any exception while parsing, or thrown from the callback, ends
                                // up here and reports not connected with whatever data and
                                // pageList already hold.
                                callback.onResult(data, pageList, false);
                            }
                        }

                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

// handle errors
                            try {
                                connected = false;
                                // Cancels every request in the shared queue whose tag is this
                                // context.
                                requestQueue.cancelAll(context);
                                succeeded = false;
                                // A blank error message is treated as a general network fault
                                // (type 1), and a non-blank one as no connection (type 2).
                                if (TextUtils.isEmpty(error.getMessage())) {
                                    CommonUtils.showToast(context, "网络异常，请稍后重试");
                                    AppConfig.networkErrorType = 1;
                                } else {
                                    CommonUtils.showToast(context, "网络未连接，请检查网络");
                                    AppConfig.networkErrorType = 2;
                                }
                                System.out.println("连接失败原因" + error.getMessage());
                                // The callback gets nulls rather than the stored fields, and it
                                // runs before the no-internet screen is opened.
                                callback.onResult(null, null, false);
                                if (!AppConfig.skipNoInternetPage)
                                    CommonUtils.startActivityWithNetworkCheck(context, NoInternetActivity_.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, params);
            // Ten second timeout, zero retries, backoff multiplier one: a single attempt that
            // fails after 10,000 ms without an answer.
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
            requestQueue.add(request);
        } catch (Exception e) {
            // Reached, for example, when the address list is empty at get(0) or params is null;
            // nothing is queued and the callback is never called.
            e.printStackTrace();
            String erroeMessage = e.getMessage();
            System.out.println("下一个连接" + erroeMessage);

        }
    }

    /**
     * The request is already queued when the constructor returns, so call this straight away; when
     * it is called on the main thread, where Volley delivers by default, it is in place before
     * either listener runs.
     */
    public void setCallback(DataResultCallback callback) {
        this.callback = callback;
    }
}
