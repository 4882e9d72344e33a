/*
 * Lists the user's packages page by page in a pull-to-refresh list. An empty view shows when there
 * are no packages, and a panel shows when no package is unused or in use. Each load goes through
 * getPackageInfo. Its callback records the server's total count, adds the returned item count to
 * mGetCountIndex and hands the items to the adapter. onResume and a pull from the top both clear
 * the list and the counters before reloading. A pull from the bottom loads more only while fewer
 * items than the total have been loaded. Tapping an item opens its usage detail; both buy buttons
 * open the package web page.
 */
package com.brarilin.te_hw.activity.userpackage;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.adapter.UserPackageAdapter;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.callback.UserPackageCallback;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.CommonRecyclerListView;
import com.brarilin.te_hw.widget.SpaceItemDecoration;
import com.brarilin.te_hw.widget.SwipeRefreshView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 我的套餐列表页面
 */

public class UserPackageActivity extends BaseActivity {

    @BindView(R.id.common_tv_title)
    TextView mCommonTvTitle;
    @BindView(R.id.common_rl_data_empty)
    RelativeLayout mCommonRlDataEmpty;
    @BindView(R.id.common_crlv_list)
    CommonRecyclerListView mCommonCrlvList;
    @BindView(R.id.common_srv_list)
    SwipeRefreshView mCommonSrvList;
    @BindView(R.id.common_rl_list)
    RelativeLayout mCommonRlList;
    @BindView(R.id.user_package_ll_no_user_package)
    LinearLayout mUserPackageLlNoUserPackage;

    private ArrayList<UserPackgeInfoBean> mUserPackgeInfoBeanArrayList = new ArrayList<>();
    private UserPackageAdapter<UserPackgeInfoBean> mUserPackageAdapter;
    /**
     * Number of items received so far, summed over replies; it is compared with mTotalCount to
     * decide whether a bottom pull loads more.
     */
    private int mGetCountIndex;
    /**
     * Total reported by the last successful reply; zero after a reset.
     */
    private int mTotalCount;

    private SwipyRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            // Only the top and bottom directions are handled; any other direction does nothing.
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                mUserPackgeInfoBeanArrayList.clear();
                mUserPackageAdapter.notifyDataSetChanged();
                mGetCountIndex = 0;
                mTotalCount = 0;
                getPackageInfo();
            } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                // Worked example: with a total of 25 and replies of 10, 10 and 5 items, the index
                // rises to 10, 20 and then 25. The next bottom pull finds 25 >= 25, so it stops
                // the spinner and shows the no-more-data toast.
                if (mGetCountIndex >= mTotalCount) {
                    mCommonSrvList.setRefreshing(false);
                    ToastUtils.showResource(R.string.common_no_more_data);
                    return;
                }
                getPackageInfo();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_package);
        ButterKnife.bind(this);
        // initView must run before onResume, which uses the adapter created in
        // initRecyclerListView.
        initView();
        initData();
    }

    @Override
    public void initView() {
        mCommonTvTitle.setText(R.string.user_package_title);
        initRecyclerListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from scratch each time the page comes to the foreground, including right after
        // onCreate.
        mUserPackgeInfoBeanArrayList.clear();
        mUserPackageAdapter.notifyDataSetChanged();
        mGetCountIndex = 0;
        mTotalCount = 0;
        getPackageInfo();
    }

    private void initRecyclerListView() {
        mCommonSrvList.setDirection(SwipyRefreshLayoutDirection.TOP);
        mCommonSrvList.setOnRefreshListener(mOnRefreshListener);
        mUserPackageAdapter = new UserPackageAdapter<>(mUserPackgeInfoBeanArrayList, getApplicationContext());
        mUserPackageAdapter.setOnItemClickListener(new UserPackageAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The position indexes the activity's own list, which is also the list given to
                // the adapter.
                UserPackgeInfoBean userPackgeInfoBean = mUserPackgeInfoBeanArrayList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("package_info_id", userPackgeInfoBean.getUserPkgId());
                goActivity(UserPackageUseDetailActivity.class, bundle, false);
            }
        });
        mCommonCrlvList.setAdapter(mUserPackageAdapter);
        // Puts 10 dp of space between items, converted to pixels for the decoration.
        mCommonCrlvList.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(getApplicationContext(), 10.0F)));
    }

    @Override
    public void initData() {

    }

    private void getPackageInfo() {
        AppDataManager.fetchUserPackages(getApplicationContext(), new UserPackageCallback() {
            @Override
            public void success(UserPackageInfoResultBean mUserPackageInfoResultBean) {
                mCommonSrvList.setRefreshing(false);
                mTotalCount = mUserPackageInfoResultBean.getTotalCount();
                // A total of zero shows the empty view and leaves mGetCountIndex unchanged.
                if (mTotalCount == 0) {
                    dataEpmty();
                } else {
                    mGetCountIndex += mUserPackageInfoResultBean.getList().size();
                    setListData(mUserPackageInfoResultBean.getList());
                }
            }

            @Override
            public void fail() {
                // The counters stay as they were on failure, so a later pull retries from the same
                // point.
                mCommonSrvList.setRefreshing(false);
                ToastUtils.showResource(R.string.common_net_busy_reloading);

            }
        });
    }

    private void dataEpmty() {
        // Hides the list area and shows the empty view; setListData reverses both.
        mCommonRlList.setVisibility(View.GONE);
        mCommonRlDataEmpty.setVisibility(View.VISIBLE);
    }

    private void setListData(ArrayList<UserPackgeInfoBean> list) {
        // Brings the list back if an earlier empty reply had hidden it. Scrolls to the position
        // that addItems returns, but only when the layout manager can scroll vertically.
        mCommonRlList.setVisibility(View.VISIBLE);
        mCommonRlDataEmpty.setVisibility(View.GONE);
        int position = mUserPackageAdapter.addItems(list);

        if (mCommonCrlvList.mLayoutManager.canScrollVertically()) {
            mCommonCrlvList.mLayoutManager.scrollToPosition(position);
        }
        int isUseCount = 0;
        // Counts usable packages over the whole list, matching UnUse or InUse without regard to
        // case. If there are none, the no-package panel is shown; otherwise it is hidden.
        for (UserPackgeInfoBean mUserPackgeInfoBean : mUserPackgeInfoBeanArrayList) {
            if ("UnUse".equalsIgnoreCase(mUserPackgeInfoBean.getPkgStatus()) || "InUse".equalsIgnoreCase(mUserPackgeInfoBean.getPkgStatus())) {
                isUseCount++;
            }
        }
        if (isUseCount == 0) {
            mUserPackageLlNoUserPackage.setVisibility(View.VISIBLE);
        } else {
            mUserPackageLlNoUserPackage.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.common_iv_left, R.id.user_package_bt_go_buy_package, R.id.user_package_bt_buy_package})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_left:
                finish();
                break;
            case R.id.user_package_bt_go_buy_package:
            case R.id.user_package_bt_buy_package:
                // Both buy buttons open the same web page.
                gotoCommonWebView("static/model/hw_package/package.html", null, true);
                break;
        }
    }
}
