/*
 * Sets up the user-center page by placing a new UserMineFragment in the layout's main container,
 * and holds helpers to call a fixed customer-service number, open ServiceCustomerActivity, and
 * request the call-phone or audio runtime permissions.
 */
package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.constants.PermissionsManager;

public class UserMineActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mine_parent);
        setTitle("我的");
        // replace swaps whatever fragment the container holds for a new instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, UserMineFragment.newInstance())
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    private void callCustomerServicesPhone(){
        Intent intent = new Intent();
        // ACTION_CALL places the call without the dialer's confirmation, so startActivity throws
        // SecurityException unless CALL_PHONE is granted.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+"400-555-0100"));
        startActivity(intent);
    }

    /**
     * Returns true when it had to ask, meaning API 23 or later with a call-phone permission
     * missing, and false otherwise; request code 100 tags this request.
     */
    private boolean checkPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestCallPhonePermission())) {
                requestPermissions(PermissionsManager.getInstance().lackPermissions(PermissionsManager.getInstance().requestCallPhonePermission()), 100);
                return true;
            }
        }
        return false;
    }

    /**
     * Only delegates to the base class; codes 100 and 110 get no handling here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Same pattern for the audio permissions, tagged with request code 110 so its result can be
     * told apart from the call-phone request.
     */
    private boolean checkPermissionsCustomer(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestAudioPermission())) {
                requestPermissions(PermissionsManager.getInstance().lackPermissions(PermissionsManager.getInstance().requestAudioPermission()), 110);
                return true;
            }
        }
        return false;
    }

    private void startServiceCustomer(){
        Intent intent = new Intent(UserMineActivity.this,ServiceCustomerActivity.class);
        startActivity(intent);
    }
}
