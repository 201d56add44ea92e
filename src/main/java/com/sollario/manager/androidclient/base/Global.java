/*
 * Holds shared preference key names for the last login number, the last login password and the
 * HTTP address, plus a guide version number of 1.
 */
package com.sollario.manager.androidclient.base;

public interface Global {
    String PREF_KEY_LAST_LOGIN_NUMBER = "pref_key_last_login_number";
    String PREF_KEY_LAST_LOGIN_PASSWORD = "pref_key_last_login_password";
    String PREF_KEY_HTTP_ADDRESS="pref_key_http_address";
    int GUIDE_VERSION = 1;

}
