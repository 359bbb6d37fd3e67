package com.talnevio.universalbrother.graborder;

import com.talnevio.universalbrother.util.AppConfig;

import org.junit.After;

/** Each test ends as the app's process would: the cached preferences of the signed-in session go with it. */
public abstract class SessionTest {

    @After
    public void endTheProcess() {
        AppConfig.loginPrefs = null;
        AppConfig.loginPrefsEditor = null;
    }
}
