/*
 * Builds and sends one POST of a string parameter map to the server's access action from its
 * constructor, then passes the parsed JSON reply to a callback. Before sending, it fills a blank
 * cityName and empty id keys from the cached login file and loads the server address list if
 * needed. Replies go through NetworkRequest.replaceNulls and are split into an object and an
 * array. Network errors show a toast, set AppConfig.networkErrorType, stop the private queue and
 * may open the no-connection screen. The callback must be assigned through setCallback before the
 * reply arrives.
 */
package com.talnevio.universalbrother.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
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

@SuppressLint("NewApi")
public class JsonRequestSender {
    /**
     * Shared by all instances and overwritten by each new one; the listeners use it for toasts,
     * cancelAll and starting the no-connection screen.
     */
    public static Context context;
    /**
     * Created per instance with Volley.newRequestQueue and stopped after its single request
     * completes or fails.
     */
    public RequestQueue requestQueue;
    Map<String, String> params;
    public JSONObject data;
    public DataCallback callback;
    public JSONArray dataList;
    /**
     * Set false by the error listener or by a failed parse; never reset to true.
     */
    public boolean success = true;
    boolean loaded = true;
    String baseUrl = "";

    public JsonRequestSender(Context context, Map<String, String> params) {
        try {
            JsonRequestSender.context = context;
            requestQueue = Volley.newRequestQueue(context);

            this.params = params;
            loadLoginInfo();
            setCallback(callback);
            // Only loaded when still null, since sendRequest needs its first entry.
            if (CommonUtils.serverAddresses == null) {
                CommonUtils.loadServerAddresses(context);
            }
            // Sent after loadLoginInfo so the filled-in city and ids go with the request.
            sendRequest();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void loadLoginInfo() {
        try {
            // The login cache is read only if cityName is present and blank; a map without that
            // key is sent unchanged.
            if (params.get("cityName") != null && TextUtils.isEmpty(params.get("cityName"))) {
                System.out.println("城市为空");
                String cachePath = context.getCacheDir().getAbsolutePath();
                File file = new File(cachePath + "/login.txt");
                // When there is no usable login file, an empty one is created and the blank values
                // stay.
                if (!file.exists() || file.length() == 0) {
                    file.createNewFile();
                    return;
                }
                // The second line gives the city code, the third the city name and the fourth the
                // worker id; the first line is read and dropped.
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                br.readLine();
                AppConfig.cityCode = br.readLine();
                AppConfig.currentCityName = br.readLine();
                AppConfig.locatedCityName = AppConfig.currentCityName;
                AppConfig.workerId = br.readLine();
                br.close();
                params.put("cityName", AppConfig.cityCode);
                System.out.println("为城市赋值");
                // The id keys are filled with the worker id only when present and empty, and only
                // inside the blank-city branch.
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

    private void sendRequest() {
        baseUrl = "http://203.0.113.10:8080/";
        try {
            // Throws on a null or empty address list; the outer catch stops the queue and no
            // callback is made.
            String serverAddress = CommonUtils.serverAddresses.get(0);
            // The default server is used unless the first address is the default one and an override is set
            String url = "http://203.0.113.10:8080/WNXG/access.action";
            if (serverAddress.equals("http://203.0.113.10:8080/") && !TextUtils.isEmpty(AppConfig.customServerUrl)) {
                String newUrl = AppConfig.customServerUrl;
                url = newUrl + "WNXG/access.action";
            }
            System.out.println(url + params.get("methodName"));
            Request<JSONObject> request = new PostJsonRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The queue is stopped before anything else, so a later failure in this
                        // listener still leaves it halted.
                        requestQueue.stop();
                        AppConfig.networkErrorType = 0;
                        loaded = true;
                        String string = response.toString();
                        // The reply is re-parsed before replaceNulls changes it, so nulls become
                        // "" on the copy.
                        JSONObject p = (JSONObject) NetworkRequest.replaceNulls(new JSONObject(string));
                        System.out.println(p.toString());
                        // If result is missing or not a boolean this throws and the catch below
                        // runs.
                        boolean result = (Boolean) p.get("result");
                        if (result) {
                            if (p.get("data") instanceof JSONObject) {
                                System.out.println("data是object对象");
                                data = p.getJSONObject("data");
                                // pageList is taken only when it is an array, since optJSONArray
                                // returns null otherwise.
                                if (data.optJSONArray("pageList") != null) {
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
                            callback.onResult(data, dataList);
                        } else {
                            // A false result passes the whole reply so its fields stay readable.
                            callback.onResult(p, dataList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse error the callback still fires, if set, with the partly
                        // filled data and dataList.
                        JsonRequestSender.this.success = false;
                        JsonRequestSender.this.setCallback(JsonRequestSender.this.callback);
                        if (JsonRequestSender.this.callback != null) {
                            JsonRequestSender.this.callback.onResult(JsonRequestSender.this.data, JsonRequestSender.this.dataList);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // An error without a message records type 1, one with a message type 2.
                        if (TextUtils.isEmpty(error.getMessage())) {
                            CommonUtils.showToast(context, "网络异常，请稍后重试请检查网络");
                            AppConfig.networkErrorType = 1;
                        } else {
                            CommonUtils.showToast(context, "网络未连接，请检查网络");
                            AppConfig.networkErrorType = 2;
                        }
                        loaded = false;
                        // Cancels requests tagged with the context, then stops this private queue.
                        requestQueue.cancelAll(context);
                        requestQueue.stop();
                        success = false;
                        //加载失败，新开一个界面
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
            requestQueue.start();

        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            System.out.println("下一个连接" + message);
            requestQueue.stop();
        }
    }

    public interface DataCallback {
        void onResult(JSONObject data, JSONArray dataList);
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

}
