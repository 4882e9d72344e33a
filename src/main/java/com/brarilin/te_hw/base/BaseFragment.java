/*
 * Base fragment that caches its host activity and application when its view is created, tracks
 * whether it is detached, and offers goActivity overloads that start another activity with an
 * optional Bundle, request code or new-task flag, optionally finishing the host afterwards. The
 * cached activity is set only in onCreateView, so the navigation helpers assume that has already
 * run. Subclasses that override onCreateView must call super to keep these fields filled.
 */
package com.brarilin.te_hw.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarilin.te_hw.TeApplication;

/**
 * @categroy Fragment的基类， 封装Fragment的一些基本操作，可供其他Fragment继承
 */
public class BaseFragment extends Fragment {
    /**
     * Extra key under which every bundle-carrying goActivity overload stores its Bundle; the
     * started activity reads it back with getBundleExtra(BUNDLE).
     */
    public static String BUNDLE = "bundle";
    public TeApplication mTeApplication;
    public FragmentActivity mFragmentActivity;
    /**
     * True from onDetach until the next onAttach; subclasses can check it before touching the host
     * after asynchronous work.
     */
    public boolean isDetach;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isDetach = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentActivity = getActivity();
        // The cast throws ClassCastException unless the application class declared in the manifest
        // is TeApplication or a subclass of it.
        mTeApplication = (TeApplication) mFragmentActivity.getApplication();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Activity的跳转
     *
     * @param isFinish 是否销毁当前Activity
     */

    public void goActivity(Class<?> mClass, Boolean isFinish) {
        startActivity(new Intent(mFragmentActivity, mClass));
        // finish runs only after startActivity, so the host closes once the next screen has been
        // requested.
        if (isFinish)
            mFragmentActivity.finish();
    }

    /**
     * Activity的跳转，=>传递数据
     *
     * @param bundle       捆绑数据，传递到下一页面保存
     * @param isNeedFinish 是否销毁当前Activity
     */
    public void goActivity(Class<?> mClass, Bundle bundle, Boolean isNeedFinish) {
        Intent intent = new Intent(mFragmentActivity, mClass);
        intent.putExtra(BUNDLE, bundle);
        startActivity(intent);
        if (isNeedFinish)
            mFragmentActivity.finish();
    }

    /**
     * Activity的跳转（带请求码）
     *
     * @param isNeedFinish 是否销毁当前Activity
     */

    public void goActivity(Class<?> mClass, Boolean isNeedFinish, int requestCode) {

        startActivityForResult(new Intent(mFragmentActivity, mClass), requestCode);
        if (isNeedFinish)
            mFragmentActivity.finish();
    }

    /**
     * Activity的跳转，（带资料&请求码）
     *
     * @param bundle       捆绑数据，传递到下一页面保存
     * @param isNeedFinish 是否销毁当前Activity
     * @param requestCode  返回结果回调码
     */

    public void goActivity(Class<?> mClass, Bundle bundle, Boolean isNeedFinish, int requestCode) {
        Intent intent = new Intent(mFragmentActivity, mClass);
        intent.putExtra(BUNDLE, bundle);
        startActivityForResult(intent, requestCode);
        if (isNeedFinish)
            mFragmentActivity.finish();
    }

    /**
     * Activity的跳转( 是否在新任务中启动&带资料&请求码）
     *
     * @param bundle       捆绑数据，传递到下一页面保存
     * @param isNeedFinish 是否销毁当前Activity
     * @param newTask      是否在新任务中启动（新任务无法返回结果，仅在 requestCode < 0 时生效）
     * @param requestCode  返回结果回调码
     */

    public void goActivity(Class<?> mClass, Bundle bundle, Boolean isNeedFinish, int requestCode, boolean newTask) {
        Intent intent = new Intent(mFragmentActivity, mClass);
        // The new-task flag is added only for a negative requestCode: -1 with newTask true sets
        // it, while 5 ignores newTask so the result can come back to this fragment.
        if (newTask && requestCode < 0)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BUNDLE, bundle);
        startActivityForResult(intent, requestCode);
        if (isNeedFinish)
            mFragmentActivity.finish();
    }

    /**
     * Fragment分离的时候，记录状态
     */
    @Override
    public void onDetach() {
        super.onDetach();
        isDetach = true;
    }


}
