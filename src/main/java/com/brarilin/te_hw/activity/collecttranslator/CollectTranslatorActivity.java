/*
 * Paged list of the user's collected translators, with pull-down to reload and pull-up to load
 * more. getDataList posts the current pageNum with a page size of 10. A non-empty page is appended
 * through the adapter and advances pageNum, and an empty first page switches to an empty-state
 * view. mCollectTranslatorBeanArrayList and mPageNum are shared between the refresh listener, the
 * request callbacks and the item click handlers, which read rows from the list by position.
 * Tapping an online or busy translator starts a call through the base class. A long press offers
 * to uncollect; the row is removed when the server answers with code 5.
 */
package com.brarilin.te_hw.activity.collecttranslator;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.telerecordsdetail.CollectTranlastorResultBean;
import com.brarilin.te_hw.adapter.CollectTranslatorAdapter;
import com.brarilin.te_hw.base.BaseCallActivity;
import com.brarilin.te_hw.bean.CallType;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.dialog.CommonSelectDialog;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.util.LogUtils;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.CommonRecyclerListView;
import com.brarilin.te_hw.widget.SwipeRefreshView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectTranslatorActivity extends BaseCallActivity {
    /**
     * Sent as the "pageSize" string on every list request.
     */
    private static final int mPageSize = 10;
    @BindView(R.id.common_tv_title)
    TextView mCommonTvTitle;
    @BindView(R.id.common_iv_data_empty)
    ImageView mCommonIvDataEmpty;
    @BindView(R.id.common_tv_data_empty)
    TextView mCommonTvDataEmpty;
    @BindView(R.id.common_rl_data_empty)
    RelativeLayout mCommonRlDataEmpty;
    @BindView(R.id.common_crlv_list)
    CommonRecyclerListView mCommonCrlvList;
    @BindView(R.id.common_srv_list)
    SwipeRefreshView mCommonSrvList;
    @BindView(R.id.common_rl_list)
    RelativeLayout mCommonRlList;
    @BindView(R.id.activity_tele_records)
    LinearLayout mActivityTeleRecords;
    private CollectTranslatorAdapter mCollectTranslatorAdapter;
    /**
     * Handed to the adapter at construction; click handlers index into it by adapter position, and
     * a top refresh clears it.
     */
    private ArrayList<CollectTranslatorBean> mCollectTranslatorBeanArrayList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it advances only after a page returns at least one row.
     */
    private int mPageNum = 1;
    /**
     * Created on the first request and reused; pageSize is set once, while pageNum is overwritten
     * before each post.
     */
    private HashMap<String, String> mExtraHashMap;
    private CollectTranslatorBean mCollectTranslatorBean;
    private SwipyRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            // Pull-down clears the rows, resets to page 1 and reloads; pull-up fetches the page at
            // the current mPageNum without resetting.
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                //下拉刷新
                mCollectTranslatorBeanArrayList.clear();
                mCollectTranslatorAdapter.notifyDataSetChanged();
                mPageNum = 1;
                getDataList();
            } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                //上拉加载更多
                getDataList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        ButterKnife.bind(this);
        // initView runs first so the adapter, list and refresh listener exist before the first
        // request's callback uses them.
        initView();
        initData();
    }

    @Override
    public void initView() {
        mCommonTvTitle.setText(R.string.collect_translator_title);
        /**初始化list列表*/
        initRecyclerListView();
    }

    @Override
    public void initData() {
        getDataList();
    }

    /**
     * 获取数据列表
     */
    public void getDataList() {
        if (mExtraHashMap == null) {
            mExtraHashMap = new HashMap<String, String>();
            mExtraHashMap.put("pageSize", mPageSize + "");
        }
        mExtraHashMap.put("pageNum", mPageNum + "");
        ApiHelper.postWithErrorMessage(getApplicationContext(), "user/collectTransList", mExtraHashMap, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String responseStr) {
                // The spinner is stopped in both callbacks so neither a pull-down nor a pull-up
                // leaves it running.
                mCommonSrvList.setRefreshing(false);
                Gson gSon = new Gson();
                CollectTranslatorResultBean collectTranslatorResultBean = gSon.fromJson(responseStr, CollectTranslatorResultBean.class);
                ArrayList<CollectTranslatorBean> collectTranslatorBeanArrayList = collectTranslatorResultBean.getList();
                // A null or empty list means no more data; for example, a request for page 3 that
                // returns nothing shows the no-more-data toast, and mPageNum stays 3.
                if (collectTranslatorBeanArrayList != null && collectTranslatorBeanArrayList.size() > 0) {

                    mPageNum++;
                    setListData(collectTranslatorBeanArrayList);
                } else {
                    if (mPageNum != 1) {
                        ToastUtils.showResource(R.string.common_no_more_data);//没有更多数据
                    }
                }
                // mPageNum is still 1 only if no page has returned rows, so together with an empty
                // list this marks a first load with no data.
                if (mPageNum == 1 && mCollectTranslatorBeanArrayList.size() == 0) {
                    dataEpmty();
                }
            }

            @Override
            public void onFailure(int code, String responseStr, String serverHint) {
                mCommonSrvList.setRefreshing(false);
                LogUtils.logError("OnSuccess" + code + "   " + responseStr + serverHint);
                // The toast wording depends on whether any rows are already on screen.
                if (mCollectTranslatorBeanArrayList.size() > 0) {
                    ToastUtils.showResource(R.string.common_net_busy);
                } else {
                    ToastUtils.showResource(R.string.common_net_busy_reloading);
                }
            }
        });
    }

    /**
     * 设置list列表使用数据
     */
    private void setListData(ArrayList<CollectTranslatorBean> collectTranslatorBeanArrayList) {
        // The adapter appends the page and returns a position; the list scrolls there only if its
        // layout manager can scroll vertically.
        int lastPosition = mCollectTranslatorAdapter.addItems(collectTranslatorBeanArrayList);
        //滚动列表到适配器返回的位置
        if (mCommonCrlvList.mLayoutManager.canScrollVertically())
            mCommonCrlvList.mLayoutManager.scrollToPosition(lastPosition);
    }

    /**
     * 数据为空，处理页面显示
     */
    private void dataEpmty() {
        // Hides the list container and shows the placeholder image and text in its place.
        mCommonRlList.setVisibility(View.GONE);
        mCommonIvDataEmpty.setImageResource(R.drawable.no_common_list_data);
        mCommonTvDataEmpty.setText(R.string.collect_translator_nodata);
        mCommonRlDataEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化list列表
     */
    private void initRecyclerListView() {

        // BOTH enables pull-down and pull-up, which the listener tells apart by direction.
        mCommonSrvList.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mCommonSrvList.setOnRefreshListener(mOnRefreshListener);
        mCollectTranslatorAdapter = new CollectTranslatorAdapter<>(mCollectTranslatorBeanArrayList, getApplicationContext());
        /*给适配器项目设置点击事件*/
        mCollectTranslatorAdapter.setItemClickListener(new CollectTranslatorAdapter.ItemClickListener() {

            @Override
            public void OnItemClick(int position) {
                // The tapped row is stored in a field and read from the list by adapter position.
                mCollectTranslatorBean = mCollectTranslatorBeanArrayList.get(position);
                /**译员在线或繁忙状态才可以串译*/
                if ("TR_ONLINE".equals(mCollectTranslatorBean.getTransOnLineStatus()) || "TR_BUSY".equals(mCollectTranslatorBean.getTransOnLineStatus())) {
                    callTranslator(CallType.LINK_SPECIAL, "", "", mCollectTranslatorBean.getTranslatorId(), "", "", null);
                }
            }
        });
        mCollectTranslatorAdapter.setItemLongClickListener(new CollectTranslatorAdapter.ItemLongClickListener() {
            @Override
            public void OnItemLongClick(final int position) {
                // The top button, labelled cancel-collect, uncollects the row at the long-pressed
                // position; the bottom button has no action.
                CommonSelectDialog commonSelectDialog = new CommonSelectDialog(CollectTranslatorActivity.this);
                commonSelectDialog.setButtonTexts(getResources().getString(R.string.cancle_collect), getResources().getString(R.string.cancel));
                commonSelectDialog.setListener(new CommonSelectDialog.SelectListener() {
                    @Override
                    public void onTop() {
                        uncollectTranslator(mCollectTranslatorBeanArrayList.get(position).getTranslatorId(), position);
                    }

                    @Override
                    public void onBottom() {

                    }
                });
                commonSelectDialog.show();
            }
        });
        mCommonCrlvList.setAdapter(mCollectTranslatorAdapter);
    }

    //访问服务器取消收藏翻译者
    private void uncollectTranslator(String translatorId, final int position) {
        // The request body carries the translator id and type=unCollect.
        HashMap<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("translatorId", translatorId);
        extraMap.put("type", "unCollect");
        ApiHelper.postWithErrorMessage(getApplicationContext(), "user/collectTranslator", extraMap, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String responseStr) {
                Gson gSon = new Gson();
                // The reply is parsed with a result bean from another package, and its code
                // decides whether the row is removed.
                CollectTranlastorResultBean collectTranlastorResultBean = gSon.fromJson(responseStr, CollectTranlastorResultBean.class);
                disposeCollectTranslatorResult(collectTranlastorResultBean.getCode(), position);
            }

            @Override
            public void onFailure(int code, String responseStr, String serverHint) {
                ToastUtils.showResource(R.string.common_net_busy);
            }
        });
    }

    /**
     * 处理收藏翻译者结果
     */
    private void disposeCollectTranslatorResult(int code, int collectResultPosition) {
        // Only code 5 removes the row; any other code leaves the list unchanged and shows no
        // message.
        switch (code) {
            case 5:
                // The row is removed by the position captured at long press, then the whole
                // adapter is refreshed.
                mCollectTranslatorBeanArrayList.remove(collectResultPosition);
                mCollectTranslatorAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }

    }

    @OnClick({R.id.common_iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_left:
                finish();
                break;

        }
    }


}
