// Stand-in for okhttputils' request builders (GetBuilder, PostFormBuilder, PostStringBuilder): collects url, params, files or a string body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilder {
    private final String method;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Object[]> files = new ArrayList<>();
    private String content;
    private MediaType mediaType;

    public RequestBuilder(String method) {
        this.method = method;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public RequestBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public RequestBuilder addFile(String name, String filename, File file) {
        files.add(new Object[] { name, filename, file });
        return this;
    }

    public RequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder();
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            return new RequestCall(builder.url(urlBuilder.build()).get().build());
        }
        RequestBody body;
        if (content != null) {
            body = RequestBody.create(mediaType, content);
        } else if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Object[] f : files) {
                String type = URLConnection.getFileNameMap().getContentTypeFor((String) f[1]);
                multipart.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), (File) f[2]));
            }
            body = multipart.build();
        }
        return new RequestCall(builder.url(url).post(body).build());
    }
}
