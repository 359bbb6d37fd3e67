/*
 * Shares one lazily created Gson. toJson2 serialises the given object twice: once to print it to
 * standard output and once for the returned string.
 */
package com.talnevio.universalbrother.util;

import com.google.gson.Gson;

public class GsonUtil {

    volatile static Gson gson;

    /**
     * 双重校验锁获取 Gson 对象
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonUtil.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

    /**
     * 使用 Gson 将对象转换为 json 字符串
     */
    public static String toJson2(Object object) {
        System.out.println(getGson().toJson(object));
        return getGson().toJson(object);
    }



}
