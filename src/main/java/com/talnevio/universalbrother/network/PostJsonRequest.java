/*
 * Volley request that POSTs a string map as form fields and passes the reply body, parsed as a
 * single JSON object, to one listener.
 */
package com.talnevio.universalbrother.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostJsonRequest extends Request<JSONObject> {


    private Response.Listener<JSONObject> listener;

    private Map<String, String> params;


    /**
     * The map is kept as given and returned from getParams, from which Volley builds the
     * form-encoded body when the request is sent.
     */
    public PostJsonRequest(String url, Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    protected void deliverJson(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from the Content-Type header, or ISO-8859-1 when none is
            // given; a top-level array or non-JSON body becomes a ParseError and goes to the error
            // listener.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * 把解析后的结果交给deliverJson，由Response.Listener<JSONObject>的onResponse回调
     */
    @Override
    protected void deliverResponse(JSONObject response) {
        // Runs after a successful parse on Volley's delivery thread, the main thread by default.
        deliverJson(response);
    }

}
