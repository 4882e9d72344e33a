/*
 * Base for the app's activities. Each instance is added to the shared ActivityStack in onCreate
 * and removed in onDestroy, so the stack holds the activities that are between those two
 * callbacks. The goActivity overloads start another activity, with or without a result, can attach
 * a Bundle under BUNDLE, and can finish the caller afterwards. creatTeLoading and dimissTeLoading
 * share mTeLoadingDialog, so at most one loading dialog per activity is tracked at a time.
 * Subclasses supply initView and initData.
 */
package com.brarilin.te_hw.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.activity.commonweb.CommonWebViewActivity;
import com.brarilin.te_hw.dialog.LoadingDialog;
import com.brarilin.te_hw.chat.ActivityStack;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.LogUtils;

import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Extra key used by every overload that passes a bundle, so a target reads one extra however
     * it was started.
     */
    public static String BUNDLE = "bundle";

    public LoadingDialog mTeLoadingDialog;
    public TeApplication mTeApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        // The cast only succeeds when the running Application is a TeApplication; otherwise it
        // throws ClassCastException.
        mTeApplication = (TeApplication) getApplication();
        LogUtils.logError("onCreate" + ActivityStack.getInstance().getActivities().toString());
    }

    public void goActivity(Class<?> cla, Boolean isFinish) {
        startActivity(new Intent(this, cla));
        // isFinish is a boxed Boolean, so passing null throws NullPointerException when it is
        // unboxed here.
        if (isFinish) {
            finish();
        }
    }

    public void goActivity(Class<?> cla, Bundle bundle, Boolean isFinish) {
        Intent intent = new Intent(this, cla);
        intent.putExtra(BUNDLE, bundle);
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    public void goActivity(Class<?> cla, Boolean isFinish, int requestCode) {
        // With startActivityForResult, a negative requestCode delivers no result, so it behaves
        // like a plain start.
        startActivityForResult(new Intent(this, cla), requestCode);
        if (isFinish) {
            finish();
        }
    }

    public void goActivity(Class<?> cla, Bundle bundle, Boolean isFinish, int requestCode) {
        Intent intent = new Intent(this, cla);
        intent.putExtra(BUNDLE, bundle);
        startActivityForResult(intent, requestCode);
        if (isFinish) {
            finish();
        }
    }

    /**
     * Only overload that can launch into a new task; the flag is added only when newTask is true
     * and requestCode is negative.
     */
    public void goActivity(Class<?> cla, Bundle bundle, Boolean isFinish, int requestCode, boolean newTask) {
        Intent intent = new Intent(this, cla);
        // A new task cannot return a result, so it is used only when none is asked for (requestCode < 0).
        if (newTask && requestCode < 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(BUNDLE, bundle);
        startActivityForResult(intent, requestCode);
        if (isFinish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * 创建loading对话框
     */
    public void creatTeLoading(boolean isCancelable, LoadingDialog.OnLoadingDismissListener listener) {
        // If creating or showing the dialog throws, the field is cleared so the next call builds a
        // fresh dialog instead of reusing a broken one.
        try {
            if (mTeLoadingDialog == null) {
                mTeLoadingDialog = new LoadingDialog(this, isCancelable);
            }
            // A listener is attached only once. A later call with a different listener keeps the
            // first one until dimissTeLoading clears the dialog, and isCancelable takes effect
            // only when the dialog is first created.
            if (isCancelable && !mTeLoadingDialog.hasListener() && listener != null) {
                mTeLoadingDialog.setOnLoadingDismissListener(listener);
            }
            mTeLoadingDialog.show();
        } catch (Exception e) {
            mTeLoadingDialog = null;
        }
    }

    /**
     * 取消loading对话框
     */
    public void dimissTeLoading() {
        if (mTeLoadingDialog != null) {
            mTeLoadingDialog.dismiss();
            // Dropping the reference means the next creatTeLoading creates a new dialog, which has
            // no listener and can take one again.
            mTeLoadingDialog = null;
        }
    }

    /**
     * 跳转通用网页
     */
    public void gotoCommonWebView(String url, HashMap<String, String> paramMap, boolean isPost) {
        Bundle bundle = new Bundle();
        // The final address comes from AppDataManager.buildRequestUrl using url, paramMap and
        // isPost. It is stored under "web_url", and the current activity stays open.
        bundle.putString("web_url", AppDataManager.buildRequestUrl(getApplicationContext(), url, paramMap, isPost));
        goActivity(CommonWebViewActivity.class, bundle, false);
    }

    public abstract void initView();

    public abstract void initData();
}
