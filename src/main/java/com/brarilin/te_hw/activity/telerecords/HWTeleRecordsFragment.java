/*
 * Shows a pull-to-refresh list of call records, paged from appcall/callRecord with reqFrom set to
 * hw. onCreateView inflates and binds the layout, and initRecyclerListView connects an adapter
 * over mTeleRecordsBeanList and a listener for both pull directions. onResume and a top pull clear
 * the rows, zero the counters and load offset 0. A bottom pull loads from mGetCount until it
 * reaches mTotalCount. A reply either shows the empty panel, appends rows via setListData, or
 * falls back to onFailure with a toast.
 */
package com.brarilin.te_hw.activity.telerecords;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.telerecordsdetail.TeleRecordsDetailActivity;
import com.brarilin.te_hw.adapter.TeleRecordsAdapter;
import com.brarilin.te_hw.base.BaseFragment;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.LogUtils;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.CommonRecyclerListView;
import com.brarilin.te_hw.widget.SpaceItemDecoration;
import com.brarilin.te_hw.widget.SwipeRefreshView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述：HW记录
 */
public class HWTeleRecordsFragment extends BaseFragment {

    /**
     * The six view fields are package-visible so the generated binder can set them. They are null
     * once onDestroyView has run.
     */
    @BindView(R.id.common_rcy_no_title_iv_data_empty)
    ImageView mCommonRcyNoTitleIvDataEmpty;
    @BindView(R.id.common_rcy_no_title_tv_data_empty)
    TextView mCommonRcyNoTitleTvDataEmpty;
    @BindView(R.id.common_rcy_no_title_rl_data_empty)
    RelativeLayout mCommonRcyNoTitleRlDataEmpty;
    @BindView(R.id.common_rcy_no_title_crlv_list)
    CommonRecyclerListView mCommonRcyNoTitleCrlvList;
    @BindView(R.id.common_rcy_no_title_srv_list)
    SwipeRefreshView mCommonRcyNoTitleSrvList;
    @BindView(R.id.common_rcy_no_title_rl_list)
    RelativeLayout mCommonRcyNoTitleRlList;

    /**
     * Backing list shared with the adapter. The click handler indexes it by position, and resets
     * clear it in place.
     */
    private ArrayList<TeleRecordsBean> mTeleRecordsBeanList = new ArrayList<TeleRecordsBean>();
    private TeleRecordsAdapter<TeleRecordsBean> mTeleRecordsAdapter;
    /**
     * Replaced on every onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private HashMap<String, String> mTeleRecordsExtraHashMap;
    /**
     * Inflated only while null, so the fragment reuses one view object across view creations.
     */
    private View mHWRecordsView;
    /**
     * Sum of the size fields of the pages loaded since the last reset. It is also the start of the
     * next request.
     */
    private int mGetCount;
    /**
     * Total from the latest reply. It stays 0 until a reply arrives, so bottom pulls stop right
     * away.
     */
    private int mTotalCount;
    private SwipyRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                // Rows and counters are cleared together, so the offset 0 request matches the
                // empty list.
                mTeleRecordsBeanList.clear();
                mTeleRecordsAdapter.notifyDataSetChanged();
                mGetCount = 0;
                mTotalCount = 0;
                getDataList("0");
            } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                // Example: with totalCount 30 and pages of size 20 then 10, mGetCount goes 20 and
                // then 30. The first bottom pull sends start 20, and the next only shows the
                // no-more-data toast.
                if (mGetCount >= mTotalCount) {
                    // No request will stop the spinner the pull started, so it is stopped here.
                    mCommonRcyNoTitleSrvList.setRefreshing(false);
                    ToastUtils.showResource(R.string.common_no_more_data);
                    return;
                }
                getDataList(mGetCount + "");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mHWRecordsView == null) {
            mHWRecordsView = inflater.inflate(R.layout.common_recycler_list_no_title, container, false);
        }
        unbinder = ButterKnife.bind(this, mHWRecordsView);
        initView();
        initData();
        return mHWRecordsView;
    }

    private void initView() {
        initRecyclerListView();
    }

    private void initRecyclerListView() {
        // A kept view already has its adapter and its row gap from the first run.
        boolean newList = mCommonRcyNoTitleCrlvList.getAdapter() == null;
        // BOTH lets the listener receive top and bottom pulls.
        mCommonRcyNoTitleSrvList.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mCommonRcyNoTitleSrvList.setOnRefreshListener(mOnRefreshListener);

        // Each view creation builds a fresh adapter over the same list.
        mTeleRecordsAdapter = new TeleRecordsAdapter<TeleRecordsBean>
                (mTeleRecordsBeanList, mFragmentActivity.getApplicationContext());

        mTeleRecordsAdapter.setOnItemClickListener(new TeleRecordsAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // A position that is not an index of the list opens nothing, so the get below
                // cannot go out of range.
                if (mTeleRecordsBeanList == null || mTeleRecordsBeanList.size() <= position) {
                    return;
                }
                TeleRecordsBean mTeleRecordsBean = mTeleRecordsBeanList.get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("tele_records_bean", mTeleRecordsBean);
                // Unlike the app list, this adds From set to HW next to the bean.
                bundle.putString("From", "HW");
                goActivity(TeleRecordsDetailActivity.class, bundle, false);
            }
        });
        mCommonRcyNoTitleCrlvList.setAdapter(mTeleRecordsAdapter);

        // Only a fresh list gets the 1 dp decoration, so repeated view creation does not stack
        // gaps.
        if (newList) {
            mCommonRcyNoTitleCrlvList.addItemDecoration
                    (new SpaceItemDecoration(AppUtils.dpToPx(mFragmentActivity.getApplicationContext(), 1.0F)));
        }
    }

    /**
     * Empty. Loading starts from onResume.
     */
    private void initData() {

    }

    /**
     * Sends one page request, with start as a decimal offset string. The map gets the user's sim
     * once, and start and reqFrom are rewritten on every call.
     */
    public void getDataList(String start) {
        if (mTeleRecordsExtraHashMap == null) {
            mTeleRecordsExtraHashMap = new HashMap<>();
            mTeleRecordsExtraHashMap.put("sim", mTeApplication.getUserBean().getSim());
        }
        mTeleRecordsExtraHashMap.put("start", start);
        mTeleRecordsExtraHashMap.put("reqFrom", "hw");
        ApiHelper.post(mFragmentActivity.getApplicationContext(), "appcall/callRecord",
                mTeleRecordsExtraHashMap, new RequestCallback() {
                    @Override
                    public void OnSuccess(int statusCode, String responseString) {
                        // After onDestroyView the views are null, so a late reply is dropped.
                        if (mCommonRcyNoTitleSrvList != null) {
                            mCommonRcyNoTitleSrvList.setRefreshing(false);
                            LogUtils.logError("OnSuccess" + statusCode + "   " + responseString);
                            // Counts arrive as strings. A reply that is empty, not JSON, or whose
                            // counts are missing or not numbers is taken as a failure.
                            try {
                                TeleRecordsResultBean mTeleRecordsResultBean = new Gson().fromJson(responseString, TeleRecordsResultBean.class);
                                mTotalCount = Integer.parseInt(mTeleRecordsResultBean.getTotalCount());
                                // A total of 0 shows the empty panel and leaves mGetCount
                                // unchanged.
                                if (mTotalCount == 0) {
                                    dataEpmty();
                                } else {
                                    // The reply's size field advances the offset, not the length
                                    // of the returned list.
                                    mGetCount += Integer.parseInt(mTeleRecordsResultBean.getSize());
                                    setListData(mTeleRecordsResultBean.getList());
                                }
                            } catch (RuntimeException e) {
                                // A parse error is handled as a failure and shows the same toast.
                                onFailure(statusCode, responseString, e.toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString, String errorMsg) {
                        if (mCommonRcyNoTitleSrvList != null) {
                            mCommonRcyNoTitleSrvList.setRefreshing(false);
                            LogUtils.logError("OnSuccess" + statusCode + "   " + responseString + errorMsg);
                            // The toast wording depends on whether any rows are already shown.
                            if (mTeleRecordsBeanList.size() > 0)
                                ToastUtils.showResource(R.string.common_net_busy);
                            else
                                ToastUtils.showResource(R.string.common_net_busy_reloading);
                        }
                    }
                });
    }

    /**
     * Hides the list container, shows the empty panel and sets its image and text.
     */
    private void dataEpmty() {
        mCommonRcyNoTitleRlList.setVisibility(View.GONE);
        mCommonRcyNoTitleRlDataEmpty.setVisibility(View.VISIBLE);
        mCommonRcyNoTitleIvDataEmpty.setImageResource(R.drawable.no_common_list_data);
        mCommonRcyNoTitleTvDataEmpty.setText(R.string.tele_records_telel_nodata);
    }

    private void setListData(ArrayList<TeleRecordsBean> teleRecordsBean) {
        // The list comes back only if dataEpmty hid it before.
        if (mCommonRcyNoTitleRlList.getVisibility() == View.GONE) {
            mCommonRcyNoTitleRlList.setVisibility(View.VISIBLE);
            mCommonRcyNoTitleRlDataEmpty.setVisibility(View.GONE);
        }
        // The position addItems returns is scrolled to only if the layout manager scrolls
        // vertically.
        int shouldScrollPos = mTeleRecordsAdapter.addItems(teleRecordsBean);
        if (mCommonRcyNoTitleCrlvList.mLayoutManager.canScrollVertically()) {
            mCommonRcyNoTitleCrlvList.mLayoutManager.scrollToPosition(shouldScrollPos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from offset 0 with an empty list, using the adapter made in
        // onCreateView.
        mTeleRecordsBeanList.clear();
        mTeleRecordsAdapter.notifyDataSetChanged();
        mGetCount = 0;
        mTotalCount = 0;
        getDataList("0");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. The reply callbacks test mCommonRcyNoTitleSrvList for null to
        // skip work after this.
        unbinder.unbind();
    }
}
