/*
 * Keeps one shared, lazily created holder of an in-memory cookie list that callers read, replace
 * or reset; init builds a persistent store from a Context and keeps it in a static field.
 */
package com.sollario.manager.androidclient.managers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookiesManager {
    private List<Cookie> mCookies = new ArrayList<>();
    private static CookiesManager instance;
    private static PersistentCookieStore cookieStore;

    /**
     * Synchronized so that first calls from two threads at once still share one instance.
     */
    public static synchronized CookiesManager getInstance(){
        if (instance == null) {
            instance = new CookiesManager();
        }
        return instance;
    }

    public void init(Context context){
        cookieStore = new PersistentCookieStore(context);
    }

    private CookiesManager(){

    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Cookie> getCookies(){
        return mCookies;
    }

    public void setCookies(HttpUrl httpUrl,List<Cookie> list){
        this.mCookies = list;
    }

    /**
     * Swaps in a new empty list, so a list returned earlier by getCookies keeps its entries.
     */
    public void clearCookies() {
        this.mCookies = new ArrayList<>();
    }
}
