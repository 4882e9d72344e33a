/*
 * Shows two record lists in one container and switches between them with two tab labels. onCreate
 * binds views, then initData creates both fragments and initView adds only the "app" one.
 * mRecordsIndex records the current tab, "app" or "hw". onClick ignores a tap on the current tab;
 * otherwise it restyles both labels and hides one fragment while showing the other, adding the
 * "hw" fragment on first use. The back image finishes the activity.
 */
package com.brarilin.te_hw.activity.telerecords;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.base.BaseActivity;

public class TeleRecordsActivity extends BaseActivity {
    @BindView(R.id.tele_records_tv_me)
    TextView mTeleRecordsTvMe;
    @BindView(R.id.tele_records_tv_tb)
    TextView mTeleRecordsTvTb;
    /**
     * Starts as "app" to match the fragment initView shows first; only onClick changes it.
     */
    private String mRecordsIndex = "app";
    private AppTeleRecordsFragment mAppTeleRecordsFragment;
    /**
     * Created up front with the app fragment, but it reaches the manager only on the first tap of
     * the tb label.
     */
    private HWTeleRecordsFragment mHwTeleRecordsFragment;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_records);
        ButterKnife.bind(this);
        // initData must run before initView, because initView adds mAppTeleRecordsFragment, which
        // would still be null otherwise.
        initData();
        initView();
    }

    @Override
    public void initData() {
        mAppTeleRecordsFragment = new AppTeleRecordsFragment();
        mHwTeleRecordsFragment = new HWTeleRecordsFragment();

    }

    /**
     * Only the "app" fragment is added here, so at first the "hw" tag finds nothing. A screen
     * made again from saved state already has its fragments back and adds none.
     */
    @Override
    public void initView() {
        //获取Fragment管理
        mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager.findFragmentByTag("app") != null) {
            return;
        }
        //开启事物
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        //把我的遥控器记录添加进去
        transaction.add(R.id.tele_records_fly, mAppTeleRecordsFragment, "app");
        //提交事物
        transaction.commit();
    }

    @OnClick({R.id.tele_records_tv_me, R.id.tele_records_tv_tb, R.id.tele_records_iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tele_records_tv_me:
                //我的遥控器记录
                if (!mRecordsIndex.equals("app")) {
                    mTeleRecordsTvMe.setBackgroundResource(R.drawable.tele_record_me_check_bg);
                    mTeleRecordsTvMe.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    mTeleRecordsTvTb.setBackgroundResource(R.drawable.tele_record_transn_box_uncheck_bg);
                    mTeleRecordsTvTb.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_6));
                    mRecordsIndex = "app";
                    // Hiding one fragment and showing the other in one transaction commits the
                    // swap together.
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    transaction.hide(mFragmentManager.findFragmentByTag("hw"));
                    transaction.show(mFragmentManager.findFragmentByTag("app"));
                    transaction.commit();
                }
                break;
            case R.id.tele_records_tv_tb:
                //转换盒遥控器记录
                if (!mRecordsIndex.equals("hw")) {
                    mTeleRecordsTvTb.setBackgroundResource(R.drawable.tele_record_transn_box_check_bg);
                    mTeleRecordsTvTb.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    mTeleRecordsTvMe.setBackgroundResource(R.drawable.tele_record_me_uncheck_bg);
                    mTeleRecordsTvMe.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_6));
                    mRecordsIndex = "hw";
                    // Null means this is the first switch to this tab: the app fragment is hidden
                    // and mHwTeleRecordsFragment is added under tag "hw". On later switches the
                    // lookup finds it and it is only shown again.
                    Fragment hwTeleRecordsFragment = mFragmentManager.findFragmentByTag("hw");
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    if (hwTeleRecordsFragment == null) {
                        transaction.hide(mFragmentManager.findFragmentByTag("app"));
                        transaction.add(R.id.tele_records_fly, mHwTeleRecordsFragment, "hw");
                        transaction.commit();
                    } else {
                        transaction.hide(mFragmentManager.findFragmentByTag("app"));
                        transaction.show(hwTeleRecordsFragment);
                        transaction.commit();
                    }
                }
                break;
            case R.id.tele_records_iv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
