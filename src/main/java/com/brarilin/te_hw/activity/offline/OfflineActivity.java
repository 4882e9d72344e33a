/*
 * Shows a screen whose single button logs the user out: the click removes this activity from
 * ActivityStack, clears the stored user data through AppDataManager and opens LoginActivity.
 * onCreate sets the layout before initView, because initView looks up offline_tv_sure in it. Back
 * presses are swallowed, so that button is the only way off the screen.
 */
package com.brarilin.te_hw.activity.offline;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.activity.login.LoginActivity;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.chat.ActivityStack;
import com.brarilin.te_hw.util.AppDataManager;

public class OfflineActivity extends BaseActivity {

    private TextView mOfflineTvSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        initData();
        initView();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mOfflineTvSure = findViewById(R.id.offline_tv_sure);
        mOfflineTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().removeActivity(OfflineActivity.this);
                AppDataManager.clearUserData(((TeApplication) getApplication()));
                goActivity(LoginActivity.class, true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

}
