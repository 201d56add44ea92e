/*
 * Checks which runtime permissions the app lacks, through one process-wide instance. init must run
 * first with any Context, since both checks read the stored application context. lackPermissions
 * returns the ungranted names in input order, and isLackPermissions answers yes or no, stopping at
 * the first gap. The static methods return new arrays of manifest permission names to feed these
 * checks or a request.
 */
package com.sollario.manager.androidclient.constants;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理类
 */
public class PermissionsManager {
    private Context mContext;
    /**
     * 0x9999 is 39321, a value that fits in 16 bits, for use as the request code of a permission
     * request.
     */
    public static final int REQUEST_CODE = 0x9999;

    private PermissionsManager() {

    }

    /**
     * Holder is a nested class, so the instance is created the first time getInstance runs, under
     * the JVM's class initialisation lock.
     */
    public static PermissionsManager getInstance() {
        return PermissionsManager.Holder.instance;
    }

    private static class Holder {
        private static PermissionsManager instance = new PermissionsManager();
    }

    public void init(Context context) {
        // The application context outlives any single screen, so keeping it does not pin an
        // Activity. Until this runs, mContext is null.
        mContext = context.getApplicationContext();
    }

    /**
     * 判断权限集合
     */
    public String[] lackPermissions(String... permissions) {
        List<String> lackPermissionList = new ArrayList<>();
        // Null or empty input yields an empty array rather than null.
        if (null == permissions || permissions.length <= 0) {
            String[] result = new String[lackPermissionList.size()];
            return lackPermissionList.toArray(result);
        }
        // Below API 23 (M) permissions are granted at install, so nothing is reported as missing
        // and no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String[] result = new String[lackPermissionList.size()];
            return lackPermissionList.toArray(result);
        }
        for (String permission : permissions) {
            // Example: asking for CAMERA and WRITE_EXTERNAL_STORAGE with only CAMERA granted
            // returns just WRITE_EXTERNAL_STORAGE. A name given twice and not granted appears
            // twice.
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mContext, permission)) continue;
            lackPermissionList.add(permission);
        }
        String[] result = new String[lackPermissionList.size()];
        return lackPermissionList.toArray(result);
    }

    public boolean isLackPermissions(String... permissions) {

        if (null == permissions || permissions.length <= 0) return false;

        for (String permission : permissions) {
            // Returns on the first missing permission without checking the rest.
            if (isLackPermission(permission)) return true;
        }
        return false;
    }

    private boolean isLackPermission(String permission) {
        // A null or empty name counts as not missing, so it never reaches the permission check.
        if (TextUtils.isEmpty(permission)) return false;

        return PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mContext, permission);
    }

    /* ==================================== 请求权限  ====================================*/

    /**
     * 请求定位相关权限
     */
    public static String[] requestLocationPermissions() {
        // Returns five names: the two location permissions plus both storage permissions and phone
        // state.
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
    }

    /**
     * 请求存储权限
     */
    public static String[] requestCameraPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }


    /**
     * 请求照相/存储权限
     */
    public static String[] requestCameraStoragePermissions() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
    }

    /**
     * 请求打电话权限
     */
    public static String[] requestCallPhonePermission() {
        return new String[]{
                Manifest.permission.CALL_PHONE
        };
    }

    /**
     * 录音/照相相关权限
     */
    public static String[] requestAudioPermission() {
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * 申请写联系人权限
     */
    public static String[] requestWriteContacts() {
        return new String[]{
                Manifest.permission.WRITE_CONTACTS
        };
    }

    public static String[] requestVolume() {
        return new String[]{
                Manifest.permission.MODIFY_AUDIO_SETTINGS
        };
    }

    public static String[] requestWriteStorage() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
    }

}
