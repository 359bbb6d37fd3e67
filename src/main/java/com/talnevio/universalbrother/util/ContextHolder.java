/*
 * Wraps one Context, given at construction, in a package-private field and adds no behaviour.
 */
package com.talnevio.universalbrother.util;

import android.content.Context;

/**
 * @Title: ContextHolder.java
 * @ClassName:ContextHolder
 * @Package com.talnevio.universalbrother.util
 */
public class ContextHolder {

    Context context;

    public  ContextHolder(Context context){
        this.context=context;
    }
}
