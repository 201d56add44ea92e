/*
 * Shows material types as tabs over a ViewPager whose swiping is turned off. onActivityCreated
 * reads the arguments set by newInstance (tab to open, group id, extension id), asks
 * MaterialViewModel for the type list, finds the views and then observes the answer. Each
 * delivered list rebuilds one child MaterialFragment per type, and only the chosen tab gets the
 * group id. The title bar shows only inside MainActivity, and a positive extension id hides the
 * tab indicator and the divider.
 */
package com.sollario.manager.androidclient.material;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseFragment;
import com.sollario.manager.androidclient.bean.MaterialBean;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.utils.StatusBarUtil;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.NoScrollViewPager;
import com.sollario.manager.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MaterialListFragment extends BaseFragment {
    private static final String TAG = "MaterialListFragment";

    public static final String INDEX = "m_index";
    public static final String GROUP_ID = "groupId";
    public static final String EXTENSION_ID = "E_Id";
    public MagicIndicator magicIndicator;
    private View rootView;
    public NoScrollViewPager viewPager;
    private TypePagerAdapter typePagerAdapter;
    private MaterialViewModel materialViewModel;
    private List<String> params = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Set in onAttach; the observer uses it for the application context of its toast.
     */
    private Activity activity;
    private int selectPosition = 0;
    private int groupId;
    private int extensionId = 0;
    private RelativeLayout divideRL;
    private View mainMaterialTitleLL;

    /**
     * Packs the three values into the arguments bundle, which onActivityCreated reads back under
     * the same keys.
     */
    public static MaterialListFragment newInstance(int index,int groupId,int ex_id){
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX,index);
        bundle.putInt(GROUP_ID,groupId);
        bundle.putInt(EXTENSION_ID,ex_id);
        MaterialListFragment fragment = new MaterialListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so later calls return the same tree instead of inflating it
        // again.
        if(rootView == null){
            rootView  = inflater.inflate(R.layout.activity_material_list, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the view model and its last answer outlive a rebuild of the
        // view.
        materialViewModel = ViewModelProviders.of(this).get(MaterialViewModel.class);
        // Expects the bundle from newInstance; without arguments, getArguments() returns null and
        // these reads throw.
        selectPosition = getArguments().getInt(INDEX,0);
        Log.e(TAG, "selectPosition----->" + selectPosition);
        groupId = getArguments().getInt(GROUP_ID,0);
        extensionId = getArguments().getInt(EXTENSION_ID,0);
        // Sent before the observer is attached. This is fine because LiveData hands its latest
        // value to an observer when it starts, so an answer that lands first is not lost.
        materialViewModel.requestMapTypeList(1,1,"1",0);
        // Must run before the visibility checks below, which use the views it looks up.
        initView();
        if(activity instanceof MainActivity){
            StatusBarUtil.setStatusViewAttrMain(rootView.findViewById(R.id.view_need_offset) , activity);
            mainMaterialTitleLL.setVisibility(View.VISIBLE);
        }else {
            mainMaterialTitleLL.setVisibility(View.GONE);
        }
        // Any id above 0 hides the tabs; 0, the default when the argument is absent, keeps them.
        if(extensionId > 0){
            magicIndicator.setVisibility(View.GONE);
            divideRL.setVisibility(View.GONE);
        }
        initEvent();
        subscribeMaterialInfo();
    }

    private void initView() {
        mainMaterialTitleLL = rootView.findViewById(R.id.mainMaterialTitleLL);
        magicIndicator = rootView.findViewById(R.id.magicIndicator);
        viewPager = rootView.findViewById(R.id.viewPager);
        divideRL = rootView.findViewById(R.id.divideRL);
    }

    private void initEvent() {
        // Swiping between pages is disabled
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch, so the pager never sees a drag and pages
                // change only from code such as setCurrentItem.
                return true;
            }
        });
    }

    private void subscribeMaterialInfo() {
        // Tied to the view, so a view built again on this fragment gets one observer, not another.
        materialViewModel.getMapTypeCallback().observe(getViewLifecycleOwner(), materialBean -> {
            if(materialBean.isSuccessful()){
                MaterialBean.MaterialData data = materialBean.getData();
                if(data != null){
                    List<MaterialBean.MaterialMapType> list = data.getMapType();
                    // A repeated delivery (after a recreation) rebuilds the tabs instead of adding to them.
                    params.clear();
                    fragmentList.clear();
                    for (int i = 0 ; i < list.size();i++){
                        MaterialBean.MaterialMapType mt = list.get(i);
                        params.add(mt.getValue());
                        // Example: with four types and selectPosition 2, the third fragment gets
                        // groupId and the others get 0; a selectPosition of 4 or more matches
                        // none, so all get 0.
                        if(i == selectPosition){
                            fragmentList.add(MaterialFragment.newInstance("" + mt.getId(),groupId,extensionId));
                        }else {
                            fragmentList.add(MaterialFragment.newInstance("" + mt.getId(),0,extensionId));
                        }
                    }
                    // A new adapter each time. It reads params and fragmentList, which grow
                    // together by one entry per type, so getItem stays within getCount.
                    typePagerAdapter = new TypePagerAdapter(getChildFragmentManager());
                    viewPager.setAdapter(typePagerAdapter);
                    TitleTabLayout.createAndBind(viewPager, magicIndicator, params , true);
                    // Opens the requested tab once the adapter holds the pages.
                    viewPager.setCurrentItem(selectPosition);
                }
            }else {
                // Shows the bean's message, which is all the view model's error and timeout paths
                // put in it.
                ToastUtils.show(activity.getApplicationContext(), materialBean.getMsg());
            }
        });
    }

    @Override
    public void onLazyLoad() {

    }

    /**
     * Serves pages straight from the fragment's lists, so it reflects whatever the latest delivery
     * put there.
     */
    private class TypePagerAdapter extends FragmentPagerAdapter {
        public TypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return params.size();
        }
    }
}
