/*
 * Shows a paged list of how one user package was used, fetched from the userpkg/getPkgsDetail
 * endpoint with the package id taken from the launching intent. onCreate binds the views, then
 * initData reads the id and sends the first request, then initView builds the adapter over the
 * shared list. mGetCountIndex counts the rows fetched so far and is sent as the start offset,
 * while mTotalCount holds the server's total. The swipe listener resets both on a top pull and
 * fetches more on a bottom pull, and a response with total 0 swaps the list for an empty-state
 * view.
 */
package com.brarilin.te_hw.activity.userpackage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.adapter.UserPackageUseDetailAdapter;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.CommonRecyclerListView;
import com.brarilin.te_hw.widget.SpaceItemDecoration;
import com.brarilin.te_hw.widget.SwipeRefreshView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;

public class UserPackageUseDetailActivity extends BaseActivity {
    @BindView(R.id.common_iv_data_empty)
    ImageView mCommonIvDataEmpty;
    @BindView(R.id.common_rl_data_empty)
    RelativeLayout mCommonRlDataEmpty;
    @BindView(R.id.common_tv_title)
    TextView mCommonTvTitle;
    @BindView(R.id.common_crlv_list)
    CommonRecyclerListView mCommonCrlvList;
    @BindView(R.id.common_srv_list)
    SwipeRefreshView mCommonSrvList;
    @BindView(R.id.common_rl_list)
    RelativeLayout mCommonRlList;
    @BindView(R.id.common_tv_data_empty)
    TextView mCommonTvDataEmpty;
    private UserPackageUseDetailAdapter<UserPackgeUseInfoBean> mUserPackageUseDetailAdapter;
    private String mPackageInfoId;
    /**
     * Offset for the next request, grown by each page's row count; after pages of 10 and 10 it is
     * 20.
     */
    private int mGetCountIndex;
    /**
     * Server total from the latest successful response, and 0 before the first one.
     */
    private int mTotalCount;
    private ArrayList<UserPackgeUseInfoBean> mUserPackgeUseInfoBeanArrayList = new ArrayList<>();
    // Pulling down reloads from the start, pulling up loads the next page if any is left
    private SwipyRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                // Clearing the list and both counters makes the next request start at offset 0.
                // The adapter holds this same list and is told its rows went.
                mUserPackgeUseInfoBeanArrayList.clear();
                mUserPackageUseDetailAdapter.notifyDataSetChanged();
                mGetCountIndex = 0;
                mTotalCount = 0;
                getPackgeUseInfo();
            } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                // Before any success both values are 0, so a bottom pull only ends the spinner.
                // With a total of 25 and pages of 10, 10 and 5, the index reaches 25, and further
                // bottom pulls show the no-more-data toast without sending a request.
                if (mGetCountIndex >= mTotalCount) {
                    mCommonSrvList.setRefreshing(false);
                    ToastUtils.showResource(R.string.common_no_more_data);
                } else {
                    getPackgeUseInfo();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    public void initData() {
        // The intent must carry a bundle under the BUNDLE key holding package_info_id; if the
        // bundle is absent, getBundleExtra returns null and this line throws.
        mPackageInfoId = getIntent().getBundleExtra(BUNDLE).getString("package_info_id");
        // The first page is requested here with offset 0.
        getPackgeUseInfo();
    }

    private void getPackgeUseInfo() {
        HashMap<String, String> param = new HashMap<>();
        param.put("userPkgId", mPackageInfoId);
        // No page size is sent, so each page holds however many rows the response lists.
        param.put("start", "" + mGetCountIndex);

        ApiHelper.postWithErrorMessage(getApplicationContext(), "userpkg/getPkgsDetail", param, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String result) {
                // Stops the spinner whatever the result, since a pull from either edge leaves it
                // running until a response arrives.
                mCommonSrvList.setRefreshing(false);
                UserPackageUseInfoResultBean userPackageUseInfoResultBean = new Gson().fromJson(result, UserPackageUseInfoResultBean.class);
                mTotalCount = userPackageUseInfoResultBean.getTotalCount();
                // A total of 0 means the package has no use records, so the empty view replaces
                // the list.
                if (0 == mTotalCount) {
                    dataEpmty();
                } else {
                    // The offset grows by the rows actually returned, not by a fixed page size, so
                    // a short final page still lands exactly on the total.
                    mGetCountIndex = mGetCountIndex + userPackageUseInfoResultBean.getList().size();
                    setListData(userPackageUseInfoResultBean.getList());
                }
            }

            @Override
            public void onFailure(int code, String resultJson, String msg) {
                mCommonSrvList.setRefreshing(false);
                // Shows one message when rows are already on screen and a different one when the
                // list is still empty.
                if (mUserPackgeUseInfoBeanArrayList.size() > 0) {
                    ToastUtils.showResource(R.string.common_net_busy);
                } else {
                    ToastUtils.showResource(R.string.common_net_busy_reloading);
                }

            }
        });
    }

    /**
     * Hides the list container and shows the empty panel with this screen's own icon and text. The
     * icon is sized to 70 by 68 dp, converted to pixels for the device density.
     */
    private void dataEpmty() {
        mCommonRlList.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = mCommonIvDataEmpty.getLayoutParams();
        layoutParams.height = AppUtils.dpToPx(getApplicationContext(), 68.0f);
        layoutParams.width = AppUtils.dpToPx(getApplicationContext(), 70.0f);
        mCommonIvDataEmpty.setLayoutParams(layoutParams);
        mCommonIvDataEmpty.setImageResource(R.drawable.user_package_empty_bg);
        mCommonTvDataEmpty.setText(R.string.user_package_no_use);
        mCommonRlDataEmpty.setVisibility(View.VISIBLE);
    }

    private void setListData(ArrayList<UserPackgeUseInfoBean> list) {

        // The returned index is used as the first new row. With 10 rows shown and 10 added it is
        // 10, and the list scrolls there so the new page comes into view.
        int start = mUserPackageUseDetailAdapter.addItems(list);
        if (mCommonCrlvList.mLayoutManager.canScrollVertically()) {
            mCommonCrlvList.mLayoutManager.scrollToPosition(start);
        }
    }

    @Override
    public void initView() {
        mCommonTvTitle.setText(R.string.user_package_use_detail_title);
        initRecyclerListView();
    }

    private void initRecyclerListView() {
        // BOTH lets the one listener receive top pulls for a reload and bottom pulls for the next
        // page.
        mCommonSrvList.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mCommonSrvList.setOnRefreshListener(mOnRefreshListener);
        mUserPackageUseDetailAdapter = new UserPackageUseDetailAdapter<>(mUserPackgeUseInfoBeanArrayList, getApplicationContext());
        mCommonCrlvList.setAdapter(mUserPackageUseDetailAdapter);
        // Adds a 1 dp gap between rows.
        mCommonCrlvList.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(getApplicationContext(), 1.0f)));
    }

    @OnClick({R.id.common_iv_left})
    public void onClick(View view) {
        // Only the back arrow is routed here, and it closes the screen.
        switch (view.getId()) {
            case R.id.common_iv_left:
                this.finish();
                break;
            default:
                break;
        }
    }
}
