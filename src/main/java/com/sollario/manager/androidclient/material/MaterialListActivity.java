/*
 * Hosts the material list screen: it reads the tab position, group id and extension id from its
 * launch Intent and puts a MaterialListFragment built from them into the main container. Any
 * missing extra is read as 0.
 */
package com.sollario.manager.androidclient.material;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;

public class MaterialListActivity extends BaseActivity {
    private static final String TAG = "MaterialListActivity";
    public static final String INDEX = "m_index";
    public static final String GROUP_ID = "groupId";
    public static final String EXTENSION_ID = "E_Id";

    private int selectPosition = 0;
    private int groupId ;
    private int extensionId = 0;
    /**
     * Root of the fragment's container, looked up in onCreate after the layout is set.
     */
    public View fragmentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list_parent);
        fragmentView = findViewById(R.id.main_container);
        setTitle("素材中心");
        initView();
        initEvent();
    }

    private void initView() {
        // These extra keys match the fragment's own argument keys, but the values reach the
        // fragment through newInstance, not through the Intent.
        selectPosition = getIntent().getIntExtra(INDEX, 0);
        groupId = getIntent().getIntExtra(GROUP_ID, 0);
        extensionId = getIntent().getIntExtra(EXTENSION_ID,0);
        Log.e(TAG, "selectPosition--->" + selectPosition);
        Log.e(TAG, "groupId--->" + groupId);
        Log.e(TAG, "extensionId--->" + extensionId);
        // replace, not add, so a container that already holds a fragment ends up with only this
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container
                , MaterialListFragment.newInstance(selectPosition,groupId,extensionId)).commit();
    }

    private void initEvent() {

    }

    private void subscribeMaterialInfo() {}
}
