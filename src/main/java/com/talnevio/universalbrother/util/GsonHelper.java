/*
 * Hands out one lazily created GsonHelper sharing a single Gson instance. fromJson prints any
 * parsing exception and returns null instead of throwing, so callers must check the result for
 * null.
 */
package com.talnevio.universalbrother.util;

import com.google.gson.Gson;

public class GsonHelper {
    private static GsonHelper instance;
    private static Gson gson = null;

    public static GsonHelper getInstance() {
        if (instance == null) {
            instance = new GsonHelper();
            if (gson == null) {
                gson = new Gson();
            }
        }
        return instance;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(json, classOfT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
