/*
 * Shows the app name and the installed version, and the back arrow in the shared title bar closes
 * the screen. initData does nothing, so all the work happens in initView.
 */
package com.brarilin.te_hw.activity.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.base.BaseActivity;

/**
 * 关于页面: the app name and version, opened from SettingActivity.
 */
public class AboutActivity extends BaseActivity {

    private TextView mCommonTvTitle;
    private TextView mAboutTvAppName;
    private TextView mAboutTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initData();
        initView();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mCommonTvTitle = findViewById(R.id.common_tv_title);
        mAboutTvAppName = findViewById(R.id.about_tv_app_name);
        mAboutTvVersion = findViewById(R.id.about_tv_version);
        mCommonTvTitle.setText(R.string.about_title);
        mAboutTvAppName.setText(R.string.app_name);
        // The about_version string must hold one format placeholder, which receives the version
        // name; if the manifest sets no version name, the text "null" is shown.
        mAboutTvVersion.setText(getString(R.string.about_version, getVersionName()));
        findViewById(R.id.common_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads versionName from this app's own package. The checked exception must still be caught,
     * and an empty string is shown if it occurs.
     */
    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
