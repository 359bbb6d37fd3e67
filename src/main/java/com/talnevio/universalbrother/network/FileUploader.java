/*
 * Posts one file to a URL as a multipart form under the field name file. It returns the response
 * body text, or null on a non-success status or an I/O failure. A single OkHttpClient is shared by
 * all calls, and execute() blocks the calling thread.
 */
package com.talnevio.universalbrother.network;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步上传文件（multipart，字段名 file）。必须在子线程调用；返回服务器应答文本，失败返回 null。
 */
public class FileUploader {

    private static final OkHttpClient client = new OkHttpClient();

    public static String upload(File file, String url) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // try-with-resources closes the response, and so releases the connection, on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Delegates to upload unchanged.
     */
    public static String uploadFile(File file, String url) {
        return upload(file, url);
    }
}
