/*
 * Base fragment for plug screens that inflates its layout through the plug's own PlugResources
 * rather than the passed LayoutInflater. In onCreateView it casts the host activity to MyActivity
 * and loads the PlugResources for this class into a static field. It then inflates the layout id
 * from setViewResId and hands the root to initViews; onViewCreated later forwards to viewCreated.
 * The remaining lifecycle overrides only log and call through to the superclass.
 */
package com.jd.plug.center;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jingdong.app.mall.plug.framework.dynamicloader.PlugResources;
import com.jingdong.app.mall.utils.MyActivity;
import com.jingdong.common.utils.Log;

public abstract class MyFragment extends Fragment {
    private static final String TAG = "MyFragment";
    protected MyActivity mActivity;
    /**
     * Shared by every subclass instance and replaced on each onCreateView, so getPlugRes returns
     * null until some view has been created.
     */
    protected static PlugResources plugRes;
    protected Resources.Theme theme;

    /**
     * 配置id
     *
     * @return layout id
     */
    protected abstract int setViewResId();

    /**
     * 初始化组件
     *
     * @param rootView rootView
     */
    protected abstract void initViews(View rootView);

    protected abstract void viewCreated(View view, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated() -->> ");
        viewCreated(view, savedInstanceState);
    }

    private View createView(ViewGroup container, Bundle savedInstanceState) throws RuntimeException {
        Log.d(TAG, "createView() -->> plugRes = " + plugRes);
        // The inflate call passes the container with false.
        View rootView = plugRes.inflate(this.getActivity(), this.setViewResId(), container, false);
        initViews(rootView);
        return rootView;
    }

    public static PlugResources getPlugRes() {
        return plugRes;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated() -->> ");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach() -->> ");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() -->> ");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView() -->> ");
        // The cast throws ClassCastException if the host activity is not a MyActivity. It runs
        // before createView, so mActivity is already set when initViews runs.
        mActivity = (MyActivity) getActivity();
        // Must be assigned before createView, which dereferences plugRes right away.
        plugRes = PlugResources.getResource(MyFragment.class);
        return createView(container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() -->> ");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach() -->> ");
        super.onDetach();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause() -->> ");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume() -->> ");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart() -->> ");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop() -->> ");
        super.onStop();
    }

}
