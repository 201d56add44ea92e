/*
 * Keeps OkHttp cookies in a private SharedPreferences file, each value a Base64 string of a
 * serialized SerializableOkHttpCookies. The constructor reads every stored entry and keeps in
 * memory only those that decode and have not yet expired. decodeCookie returns null for any entry
 * it cannot read, so a single bad value does not stop the others from loading.
 */
package com.sollario.manager.androidclient.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Cookie 持久化存储：每个 Cookie 以 SerializableOkHttpCookies 序列化、Base64 编码后存在 SharedPreferences 中，
 * 创建时读回仍未过期的 Cookie
 */
public class PersistentCookieStore {
    private static final String TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "Cookies_Prefs";

    private final SharedPreferences cookiePrefs;
    private final List<Cookie> cookies = new ArrayList<>();

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        // Only the values are decoded; the keys are ignored here.
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            Cookie cookie = decodeCookie(String.valueOf(entry.getValue()));
            // Expired cookies stay in the preferences but are not loaded; expiresAt and
            // currentTimeMillis are both epoch milliseconds.
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
    }

    private static Cookie decodeCookie(String encoded) {
        // try-with-resources closes the stream; the caught types cover invalid Base64, an
        // unreadable stream, an unknown class and an object of another type.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)))) {
            return ((SerializableOkHttpCookies) in.readObject()).getCookies();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException | ClassCastException e) {
            Log.d(TAG, "skip cookie: " + e);
            return null;
        }
    }
}
