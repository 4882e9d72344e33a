/*
 * Drives a translator call screen that can add extra phone parties. It shows the chosen source and
 * target languages, the selected industry and translator availability, and it starts the call.
 * onCreate binds the views, initData restores the saved language and industry ids, and initView
 * renders them from the application's cached lists or fetches those lists first. Each onStart, and
 * each language or industry change, calls getTranslatorNum, which shows an availability text or an
 * error block that retries when tapped. Extra parties come back from AddThreeTeleActivity through
 * onActivityResult into mPhoneInfoList, which the call button joins into one comma-separated
 * string.
 */
package com.brarilin.te_hw.activity.threetele;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.addthreetele.AddThreeTeleActivity;
import com.brarilin.te_hw.activity.addthreetele.PhoneInfoBean;
import com.brarilin.te_hw.base.BaseCallActivity;
import com.brarilin.te_hw.bean.CallType;
import com.brarilin.te_hw.bean.IndustryBean;
import com.brarilin.te_hw.bean.LanguageBean;
import com.brarilin.te_hw.bean.TranslatorOnlineNumBean;
import com.brarilin.te_hw.bean.UserPermissionBean;
import com.brarilin.te_hw.callback.IndustryCallback;
import com.brarilin.te_hw.callback.LanguageCallback;
import com.brarilin.te_hw.callback.LanguageSetCallback;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.dialog.IndustryDialog;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.resultbean.IndustryListResultBean;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.LanguagePopupHelper;
import com.brarilin.te_hw.util.SpUtil;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.RippleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also acts as the ripple-complete listener for both language selectors, registered in initView.
 */
public class ThreeTeleActivity extends BaseCallActivity implements RippleView.OnRippleCompleteListener {
    @BindView(R.id.common_tv_title)
    TextView mCommonTvTitle;
    @BindView(R.id.common_iv_lan_change)
    ImageView mCommonIvLanChange;
    @BindView(R.id.common_tv_tar_language)
    TextView mCommonTvTarLanguage;
    @BindView(R.id.common_rl_tar_language)
    RippleView mCommonRlTarLanguage;
    @BindView(R.id.common_tv_src_language)
    TextView mCommonTvSrcLanguage;
    @BindView(R.id.common_rv_src_language)
    RippleView mCommonRvSrcLanguage;
    @BindView(R.id.common_rl_select_lan)
    RelativeLayout mCommonRlSelectLan;
    @BindView(R.id.three_tele_ll_online_translators_error)
    LinearLayout mThreeTeleLlOnlineTranslatorsError;
    @BindView(R.id.three_tele_iv_service_type)
    ImageView mThreeTeleIvServiceType;
    @BindView(R.id.three_tele_tv_service_type)
    TextView mThreeTeleTvServiceType;
    @BindView(R.id.three_tele_rl_service_type)
    RelativeLayout mThreeTeleRlServiceType;
    @BindView(R.id.three_tele_pb_online_translator_num)
    ProgressBar mThreeTelePbOnlineTranslatorNum;
    @BindView(R.id.three_tele_tv_online_translators_num)
    TextView mThreeTeleTvOnlineTranslatorsNum;
    @BindView(R.id.three_tele_rl_tranlator_num)
    RelativeLayout mThreeTeleRlTranlatorNum;
    @BindView(R.id.three_tele_iv_three_tele)
    ImageView mThreeTeleIvThreeTele;
    @BindView(R.id.three_tele_tv_three_tele_hint)
    TextView mThreeTeleTvThreeTeleHint;
    @BindView(R.id.three_tele_rl_three_tele)
    RelativeLayout mThreeTeleRlThreeTele;
    @BindView(R.id.three_tele_ll_translate_detail)
    LinearLayout mThreeTeleLlTranslateDetail;
    @BindView(R.id.three_tele_ll_online_translators_num)
    LinearLayout mThreeTeleLlOnlineTranslatorsNum;
    @BindView(R.id.three_tele_rl_call)
    RelativeLayout mThreeTeleRlCall;
    @BindView(R.id.three_tele_rl_info)
    RelativeLayout mThreeTeleRlInfo;
    @BindView(R.id.three_tele_bt_call)
    Button mThreeTeleBtCall;
    /**
     * Request code attached to the launch of AddThreeTeleActivity. onActivityResult handles only
     * this code.
     */
    private static final int ADD_THREE_PHONE_REQUEST_CODE = 40000;
    // 当前的源语言和目标语言的ID
    private String mSrcLanId = "1";
    /**
     * These defaults are replaced in initData by the stored ids, whose own fallbacks are the same
     * "1" and "2".
     */
    private String mTarLanId = "2";
    // 当前选中的行业的ID
    private String mSelectedIndustryId;
    /**
     * Holds the extra parties chosen on AddThreeTeleActivity. The list is sent there on each
     * launch and replaced as a whole by a RESULT_OK reply.
     */
    private ArrayList<PhoneInfoBean> mPhoneInfoList = new ArrayList<>();
    /**
     * Created on the first showSelectLan call and reused afterwards.
     */
    private PopupWindow mSelectLanPopWindow;
    /**
     * Reused across requests. Every call overwrites its three keys.
     */
    private HashMap<String, String> mTranslatorNumExtraHashMap;
    /**
     * Holds the joined number string from the last press of the call button.
     */
    private String mThridPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and bind must come before initView,
        // which writes to bound views. initData must also run before initView, because the
        // rendering reads the restored ids.
        setContentView(R.layout.activity_three_tele);

        ButterKnife.bind(this);
        initData();
        initView();
    }

    /**
     * An empty industry id means none was saved. initIndustry may then replace it if the cached
     * list marks an entry as selected.
     */
    @Override
    public void initData() {
        // 读取上次选择的行业
        mSelectedIndustryId = SpUtil.getString(getApplicationContext(), "sp_file", "selected_industry_id", "");
        // 读取上次选择的源语言和目标语言
        mSrcLanId = SpUtil.getString(getApplicationContext(), "sp_file", "src_languageid", "1");
        mTarLanId = SpUtil.getString(getApplicationContext(), "sp_file", "tar_languageid", "2");
    }

    @Override
    public void initView() {
        // When the industry list is not cached, the service type label stays unset until the fetch
        // succeeds. A failed fetch leaves it unset and shows no message.
        if (mTeApplication.getIndustryList() != null) {
            // 当前应用缓存了行业列表数据
            initIndustry();
        } else {
            // 开始请求获取行业列表
            AppDataManager.fetchIndustryList(getApplicationContext(), new IndustryCallback() {
                @Override
                public void success(IndustryListResultBean industryListResultBean) {
                    initIndustry();
                }

                @Override
                public void fail() {
                }
            });
        }
        // 渲染源语言和目标语言
        initSrcAndTar();
        // 设置标题
        mCommonTvTitle.setText(R.string.three_tele_title);
        // 设置控件监听
        mCommonRlTarLanguage.setOnRippleCompleteListener(this);
        // Both selectors open the same popup through onComplete once their ripple finishes.
        mCommonRvSrcLanguage.setOnRippleCompleteListener(this);
    }

    /**
     * 获取行业之后，展示默认选中的行业
     */
    private void initIndustry() {
        // The loop does not stop at the first match, so if several entries are selected the last
        // one decides the label and the id. If none is selected, the label and the id restored
        // from preferences stay as they were.
        for (int i = 0; i < mTeApplication.getIndustryList().getList().size(); i++) {
            IndustryBean bean = mTeApplication.getIndustryList().getList().get(i);
            if (bean.isSelect()) {
                mThreeTeleTvServiceType.setText(bean.getTagContent());
                // 设置行业ID
                mSelectedIndustryId = bean.getTagId();
            }
        }
    }

    /**
     * 渲染源语言和目标语言
     */
    private void initSrcAndTar() {
        // The names are resolved from the cached list by ID. When that list is missing, they are
        // set only after the fetch succeeds. The success handler reads
        // mTeApplication.getLanguages(), not its languageBeans argument.
        if (mTeApplication.getLanguages() == null) {
            // 请求获取源语言和目标语言
            AppDataManager.fetchLanguageList(getApplicationContext(), new LanguageCallback() {
                @Override
                public void success(ArrayList<LanguageBean> languageBeans) {
                    // 展示源语言和目标语言
                    mCommonTvSrcLanguage.setText(AppDataManager.getLangNameFromList(mTeApplication.getLanguages(), mSrcLanId));
                    mCommonTvTarLanguage.setText(AppDataManager.getLangNameFromList(mTeApplication.getLanguages(), mTarLanId));
                }

                @Override
                public void fail() {
                }
            });
        } else {
            // 展示源语言和目标语言
            mCommonTvSrcLanguage.setText(AppDataManager.getLangNameFromList(mTeApplication.getLanguages(), mSrcLanId));
            mCommonTvTarLanguage.setText(AppDataManager.getLangNameFromList(mTeApplication.getLanguages(), mTarLanId));
        }
    }

    @Override
    protected void onStart() {
        // Runs each time the activity starts again, so availability is checked again with the
        // current ids.
        super.onStart();
        // 获取当前在线译员的数量
        getTranslatorNum(mSrcLanId, mTarLanId);
    }

    /**
     * 获取语言链接下的在线翻译官
     *
     * @param sourceLang 源语言id
     * @param targetLang 目标语言id
     */
    public void getTranslatorNum(String sourceLang, String targetLang) {
        //先重新设置当前状态
        mThreeTeleLlTranslateDetail.setVisibility(View.VISIBLE);
        // Resets to the loading state whatever the previous result was: the detail block and
        // spinner are shown, and the status text and error block are hidden.
        mThreeTeleLlOnlineTranslatorsError.setVisibility(View.GONE);
        mThreeTelePbOnlineTranslatorNum.setVisibility(View.VISIBLE);
        mThreeTeleLlOnlineTranslatorsNum.setVisibility(View.GONE);

        if (mTranslatorNumExtraHashMap == null) {
            mTranslatorNumExtraHashMap = new HashMap<>();
        }
        // sourceLang and targetLang come from the arguments, but tag always comes from the current
        // mSelectedIndustryId field, which may be an empty string.
        mTranslatorNumExtraHashMap.put("sourceLang", sourceLang);  // 源语言
        mTranslatorNumExtraHashMap.put("targetLang", targetLang);  // 目标语言
        mTranslatorNumExtraHashMap.put("tag", mSelectedIndustryId);  // 行业id

        ApiHelper.postWithErrorMessage(getApplicationContext(), "user/checkTranslatorNum",
                mTranslatorNumExtraHashMap, new RequestCallback() {
                    @Override
                    public void OnSuccess(int resultCode, String result) {
                        // Only resourceState is read from the parsed body.
                        TranslatorOnlineNumBean bean = new Gson().fromJson(result, TranslatorOnlineNumBean.class);
                        String resourceState = bean.getResourceState();
                        // 隐藏加载状态显示数量
                        mThreeTelePbOnlineTranslatorNum.setVisibility(View.GONE);
                        mThreeTeleLlOnlineTranslatorsNum.setVisibility(View.VISIBLE);
                        // Each of the three known states picks a matching string and color. Any
                        // other value leaves the status text as it was before, now made visible.
                        if ("adequate".equals(resourceState)) {
                            mThreeTeleTvOnlineTranslatorsNum.setText(R.string.translator_adequate);
                            mThreeTeleTvOnlineTranslatorsNum.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.translator_adequate));
                        } else if ("busy".equals(resourceState)) {
                            mThreeTeleTvOnlineTranslatorsNum.setText(R.string.translator_busy);
                            mThreeTeleTvOnlineTranslatorsNum.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.translator_busy));
                        } else if ("absent".equals(resourceState)) {
                            mThreeTeleTvOnlineTranslatorsNum.setText(R.string.translator_absent);
                            mThreeTeleTvOnlineTranslatorsNum.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.translator_absent));
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String message, String desc) {
                        // Failure hides the detail block and shows the error block. Tapping that
                        // block makes onClick call getTranslatorNum again.
                        mThreeTeleLlTranslateDetail.setVisibility(View.GONE);
                        mThreeTeleLlOnlineTranslatorsError.setVisibility(View.VISIBLE);
                    }
                });
    }

    @OnClick({R.id.common_iv_left, R.id.three_tele_ll_online_translators_error, R.id.three_tele_rl_service_type, R.id.three_tele_rl_three_tele, R.id.three_tele_bt_call, R.id.common_iv_lan_change})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_left:
                finish();
                break;
            case R.id.three_tele_ll_online_translators_error:
                //重新请求在线翻译官的数量
                getTranslatorNum(mSrcLanId, mTarLanId);
                break;
            case R.id.three_tele_rl_service_type:
                // Permissions must already be cached. If they are not, the user sees a busy
                // message, a fetch starts with no callback, and the user must tap again once the
                // data has arrived.
                UserPermissionBean bean = mTeApplication.getUserPermission();
                if (bean == null) {
                    ToastUtils.showResource(R.string.common_net_busy);
                    AppDataManager.fetchUserPermissions(getApplicationContext(), null);
                    break;
                } else {
                    // A value of "0" blocks industry selection and shows the permission message.
                    // Any other value, including null, goes on to the dialog.
                    if ("0".equalsIgnoreCase(bean.getIndustrySelect())) {
                        // VIP没有行业选择权限
                        ToastUtils.showResource(R.string.user_vvip_permission_open);
                        break;
                    }
                }
                // Without a cached industry list the dialog cannot be built, so a fetch starts
                // with no callback and the user must tap again.
                if (mTeApplication.getIndustryList() != null) {
                    // 当前应用缓存了行业列表数据
                    final IndustryDialog industryTypeDialog = new IndustryDialog(ThreeTeleActivity.this);
                    industryTypeDialog.setData(mTeApplication.getIndustryList().getList(), null);
                    industryTypeDialog.setListener(new IndustryDialog.IndustryListener() {
                        @Override
                        public void onItemClick(IndustryBean finalIndustryBean) {
                            industryTypeDialog.dismiss();
                            mThreeTeleTvServiceType.setText(finalIndustryBean.getTagContent());
                            // 当前选中的行业ID，为了获取当前行业下的翻译官数量
                            mSelectedIndustryId = finalIndustryBean.getTagId();
                            // 存储用户选择
                            SpUtil.putValue(getApplicationContext(), "sp_file", "selected_industry_id", finalIndustryBean.getTagId());
                            // 刷新行业列表，更新选中行业
                            AppDataManager.selectIndustry(mTeApplication, finalIndustryBean.getTagId());
                            // The refresh uses the industry id assigned just above, because
                            // getTranslatorNum reads the field rather than taking it as a
                            // parameter.
                            getTranslatorNum(mSrcLanId, mTarLanId);
                        }
                    });
                    industryTypeDialog.show();
                } else {
                    ToastUtils.showResource(R.string.common_net_busy);
                    AppDataManager.fetchIndustryList(getApplicationContext(), null);
                }
                break;
            case R.id.three_tele_rl_three_tele:
                // 增加额外的通话方，点击进入获取第三方信息页
                Bundle bundle = new Bundle();
                // The current parties are sent under the same key that onActivityResult reads
                // back.
                bundle.putParcelableArrayList("add_three_tele_phone_info", mPhoneInfoList);
                goActivity(AddThreeTeleActivity.class, bundle, false, ADD_THREE_PHONE_REQUEST_CODE);
                break;
            // The button is made unclickable before the call and is passed to callTranslator as
            // its last argument.
            case R.id.three_tele_bt_call:
                // 开始发起通话
                mThreeTeleBtCall.setClickable(false);
                // 拼接拨打的电话
                StringBuffer stringBuffer = new StringBuffer();
                // Each party becomes its calling code followed by its number, with commas between
                // parties and none after the last. For example, entries ("44","1111") and
                // ("1","2222") give "441111,12222", and an empty list gives an empty string.
                if (mPhoneInfoList.size() > 0) {
                    // 遍历出拨打的电话
                    for (int i = 0; i < mPhoneInfoList.size(); i++) {
                        if (i == mPhoneInfoList.size() - 1) {
                            stringBuffer.append(mPhoneInfoList.get(i).getCallingCode() + mPhoneInfoList.get(i).getPhoneNum());
                        } else {
                            stringBuffer.append(mPhoneInfoList.get(i).getCallingCode() + mPhoneInfoList.get(i).getPhoneNum() + ",");
                        }
                    }
                }
                // The joined string is kept in mThridPhone and then passed to callTranslator along
                // with the current language and industry ids.
                mThridPhone = stringBuffer.toString();
                // 打电话
                callTranslator(CallType.ALL_TRANALSTOR, mSrcLanId, mTarLanId, "", mSelectedIndustryId, mThridPhone, mThreeTeleBtCall);
                break;
            case R.id.common_iv_lan_change:
                // The swap icon opens the same popup as the two language selectors.
                showSelectLan();
                break;
        }
    }

    /**
     * 源语言和目标语言的波纹动画结束后弹出语言选择框
     */
    @Override
    public void onComplete(RippleView rippleView) {
        // Both selectors lead to the same popup, whose completeSetLan callback returns the source
        // and target ids together.
        switch (rippleView.getId()) {
            case R.id.common_rl_tar_language:
                showSelectLan();
                break;
            case R.id.common_rv_src_language:
                showSelectLan();
                break;
        }
    }

    /**
     * Passed to the popup only when the popup is first created, so this single instance receives
     * every dismiss and selection callback.
     */
    private LanguageSetCallback mPopupWindowOnclickLisetner = new LanguageSetCallback() {
        @Override
        public void popupWindowDismiss() {
            // 改变窗口恢复
            changeWindowToLight();
        }

        @Override
        public void completeSetLan(String srcLang, String tarLang) {
            // 收到选择后相应
            mSrcLanId = srcLang;
            // Both ids are replaced together, even if only one changed, and both are stored before
            // the labels and availability are refreshed with them.
            mTarLanId = tarLang;
            // 存储用户选择
            SpUtil.putValue(getApplicationContext(), "sp_file", "src_languageid", srcLang);
            SpUtil.putValue(getApplicationContext(), "sp_file", "tar_languageid", tarLang);
            // 页面渲染源语言和目标语言
            initSrcAndTar();
            // 刷新翻译官数量
            getTranslatorNum(mSrcLanId, mTarLanId);
        }
    };

    /**
     * Toggles the language popup: it creates and shows it on first use, hides it if it is visible,
     * and otherwise shows it again. The window is dimmed each time the popup is shown.
     */
    private void showSelectLan() {
        // 获取popupwindow的宽高
        int popupWidth = mCommonRlSelectLan.getWidth();
        // The height is the info block height plus the call block height minus 18dp. For example,
        // 200px + 300px - 54px (18dp at 3x density) = 446px.
        int popupHeight = mThreeTeleRlInfo.getHeight() + mThreeTeleRlCall.getHeight() - AppUtils.dpToPx(getApplicationContext(), 18f);
        // The size, the language list and the current IDs are passed only when the popup is
        // first created. After that it is shown again with showAsDropDown at offset 0,0.
        if (mSelectLanPopWindow == null) {
            // 改变窗口至灰色
            changeWindowToGray();
            // 如果没有popup选择框，创建新的并
            // 显示popupwindown
            mSelectLanPopWindow = LanguagePopupHelper.showLanguageSelectPopup(ThreeTeleActivity.this,
                    mTeApplication.getLanguages(), mCommonRlSelectLan, popupWidth, popupHeight, mSrcLanId, mTarLanId, mPopupWindowOnclickLisetner);
        } else {
            // 如果有popup选择框，查看是否已经在显示
            if (mSelectLanPopWindow.isShowing()) {
                // 已经在显示就去掉
                mSelectLanPopWindow.dismiss();
            } else {
                // 改变窗口至灰色
                changeWindowToGray();
                // 显示popupwindown
                mSelectLanPopWindow.showAsDropDown(mCommonRlSelectLan, 0, 0);
            }
        }
    }

    /**
     * 改变窗口至灰色
     */
    private void changeWindowToGray() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Lowering the window alpha to 0.5 dims the whole activity while the popup is open.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }

    /**
     * Restores the full opacity that changeWindowToGray lowered. It is called only from the
     * popup's dismiss callback.
     */
    private void changeWindowToLight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add-party request is handled, and only with RESULT_OK. Any other result leaves
        // mPhoneInfoList and the hint unchanged.
        switch (requestCode) {
            case ADD_THREE_PHONE_REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_OK:
                        // The reply must carry the list under the same key used at launch.
                        // Clearing first makes the reply replace the old parties rather than add
                        // to them.
                        Bundle bundle = data.getExtras();
                        //先清理 后添加
                        mPhoneInfoList.clear();
                        // 获取返回的额外通话方的信息
                        ArrayList<PhoneInfoBean> list = bundle.getParcelableArrayList("add_three_tele_phone_info");
                        // The resulting count picks the hint. Zero restores the default text, and
                        // otherwise the count is formatted into the added-parties string; for
                        // example, two parties put "2" into it.
                        mPhoneInfoList.addAll(list);
                        // 判断是否添加通话方
                        if (mPhoneInfoList.size() == 0) {
                            // 未添加展示默认
                            mThreeTeleTvThreeTeleHint.setText(R.string.three_tele_tv_three_tele);
                        } else {
                            // 已添加，更新数量
                            mThreeTeleTvThreeTeleHint.setText(
                                    String.format(getResources().getString(R.string.three_tele_tv_haved_add_num), "" + mPhoneInfoList.size()));
                        }
                        break;
                }
                break;
        }
    }
}
