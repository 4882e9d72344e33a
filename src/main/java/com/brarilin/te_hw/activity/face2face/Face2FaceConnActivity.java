/*
 * Shows a face-to-face translation screen. The user picks a source and target language and a
 * service type (industry), sees how available translators are for that pair, and places a call.
 * onCreate binds the views, reads saved language and industry ids from preferences, then fills the
 * labels, fetching the industry and language lists when the application object has none cached.
 * onStart, each confirmed language change and each industry choice call getTranslatorNum. It posts
 * the current ids and shows the returned resource state as coloured text, or shows a retry view on
 * failure. Language choice goes through a reusable popup that dims the window while it is open.
 */
package com.brarilin.te_hw.activity.face2face;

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
import com.brarilin.te_hw.util.LogUtils;
import com.brarilin.te_hw.util.SpUtil;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.RippleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the ripple listener so the two language RippleViews open the selection popup only
 * after their ripple animation finishes, not on the raw click.
 */
public class Face2FaceConnActivity extends BaseCallActivity implements RippleView.OnRippleCompleteListener {

    @BindView(R.id.common_tv_title)
    TextView mCommonTvTitle;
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
    @BindView(R.id.face2face_ll_online_translators_error)
    LinearLayout mFace2faceLlOnlineTranslatorsError;
    @BindView(R.id.face2face_iv_service_type)
    ImageView mFace2faceIvServiceType;
    @BindView(R.id.face2face_tv_service_type)
    TextView mFace2faceTvServiceType;
    @BindView(R.id.face2face_rl_service_type)
    RelativeLayout mFace2faceRlServiceType;
    @BindView(R.id.face2face_pb_online_translator_num)
    ProgressBar mFace2facePbOnlineTranslatorNum;
    @BindView(R.id.face2face_tv_online_translators_num)
    TextView mFace2faceTvOnlineTranslatorsNum;
    @BindView(R.id.face2face_rl_tranlator_num)
    RelativeLayout mFace2faceRlTranlatorNum;
    @BindView(R.id.face2face_ll_translate_detail)
    LinearLayout mFace2faceLlTranslateDetail;
    @BindView(R.id.face2face_rl_info)
    RelativeLayout mFace2faceRlInfo;
    @BindView(R.id.face2face_rl_call)
    RelativeLayout mFace2faceRlCall;
    @BindView(R.id.face2face_ll_online_translators_num)
    LinearLayout mFace2faceLlOnlineTranslatorsNum;
    @BindView(R.id.face2face_bt_call)
    Button mFace2faceBtCall;
    private PopupWindow mSelectLanPopWindow;
    /**
     * These defaults apply until initData reads the saved ids, and initData falls back to the same
     * values when nothing is saved.
     */
    private String mSrcLanId = "1";
    private String mTarLanId = "2";
    /**
     * Stays an empty string when nothing was saved and no industry in the list is marked selected.
     * In that case the empty string is sent as the tag in the availability query.
     */
    private String mSelectedIndustryId;

    /**
     * Created on first use and then reused. Each query overwrites the same three keys, so only the
     * latest ids and tag are sent.
     */
    private HashMap<String, String> mTranslatorNumExtraHashMap;

    /**
     * Passed to the language popup on its creation. The popup reports the confirmed pair and its
     * dismissal through this callback.
     */
    private LanguageSetCallback mPopupWindowOnclickLisetner = new LanguageSetCallback() {
        @Override
        public void completeSetLan(String srcId, String tarId) {
            // The ids are written to both the fields and preferences. The choice therefore
            // survives a restart, because initData reads the same keys back.
            mSrcLanId = srcId;
            mTarLanId = tarId;
            SpUtil.putValue(getApplicationContext(), "sp_file", "src_languageid", srcId);
            SpUtil.putValue(getApplicationContext(), "sp_file", "tar_languageid", tarId);
            // Refresh the labels first, then re-query availability for the new pair. Both steps
            // read the fields that were just set.
            initSrcAndTar();
            getTranslatorNum(srcId, tarId);
        }

        @Override
        public void popupWindowDismiss() {
            // Restores full opacity, undoing the dimming that showSelectLan applies before showing
            // the popup.
            changeWindowToLight();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face2_face_conn);
        // Binding must come before the init calls, because initView and initSrcAndTar write to the
        // bound fields.
        ButterKnife.bind(this);
        init();
        // initData runs before initView so the language labels are resolved from the saved ids
        // rather than the field defaults.
        initData();
        initView();
    }

    private void init() {

    }

    @Override
    public void initData() {

        // The saved industry id is only a fallback: initIndustry replaces it with whichever list
        // entry is marked selected.
        mSelectedIndustryId = SpUtil.getString(getApplicationContext(), "sp_file", "selected_industry_id", "");


        mSrcLanId = SpUtil.getString(getApplicationContext(), "sp_file", "src_languageid", "1");
        mTarLanId = SpUtil.getString(getApplicationContext(), "sp_file", "tar_languageid", "2");

    }

    @Override
    public void initView() {
        // With no cached list, a fetch is started. Its success handler ignores value and calls
        // initIndustry, which reads the list from the application object again. On failure the
        // service-type label keeps whatever text it had.
        if (mTeApplication.getIndustryList() != null) {
            initIndustry();
        } else {
            AppDataManager.fetchIndustryList(getApplicationContext(), new IndustryCallback() {
                @Override
                public void success(IndustryListResultBean value) {
                    initIndustry();
                }

                @Override
                public void fail() {

                }

            });
        }

        initSrcAndTar();

        mCommonTvTitle.setText(R.string.face2face_title);
        mCommonRlTarLanguage.setOnRippleCompleteListener(this);
        mCommonRvSrcLanguage.setOnRippleCompleteListener(this);
    }


    private void initIndustry() {
        // If several entries are marked selected, the last one wins. If none is, the label and
        // mSelectedIndustryId stay unchanged.
        for (int i = 0; i < mTeApplication.getIndustryList().getList().size(); i++) {
            IndustryBean industryBean = mTeApplication.getIndustryList().getList().get(i);
            if (industryBean.isSelect()) {
                mFace2faceTvServiceType.setText(industryBean.getTagContent());
                mSelectedIndustryId = industryBean.getTagId();
            }
        }
    }

    private void initSrcAndTar() {
        // As with industries, the success handler reads the list from the application object
        // rather than from value. On failure both language labels stay as they were.
        if (mTeApplication.getLanguages() == null) {
            AppDataManager.fetchLanguageList(getApplicationContext(), new LanguageCallback() {
                @Override
                public void success(ArrayList<LanguageBean> value) {
                    // Each label shows the name that getLangNameFromList finds for the current id
                    // in the cached language list.
                    mCommonTvSrcLanguage.setText(AppDataManager.getLangNameFromList(mTeApplication.getLanguages(), mSrcLanId));
                    mCommonTvTarLanguage.setText(AppDataManager.getLangNameFromList(mTeApplication.getLanguages(), mTarLanId));
                }

                @Override
                public void fail() {

                }
            });
        } else {
            mCommonTvSrcLanguage.setText(AppDataManager.getLangNameFromList(mTeApplication.getLanguages(), mSrcLanId));
            mCommonTvTarLanguage.setText(AppDataManager.getLangNameFromList(mTeApplication.getLanguages(), mTarLanId));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running the query in onStart re-checks availability each time the screen becomes visible
        // again, for example on returning from another screen.
        getTranslatorNum(mSrcLanId, mTarLanId);
    }

    public void getTranslatorNum(String srcId, String tarId) {
        // Enter the loading state: the detail panel is shown with its spinner, while the error
        // view and the result row stay hidden until the response arrives.
        mFace2faceLlTranslateDetail.setVisibility(View.VISIBLE);
        mFace2faceLlOnlineTranslatorsError.setVisibility(View.GONE);

        mFace2facePbOnlineTranslatorNum.setVisibility(View.VISIBLE);
        mFace2faceLlOnlineTranslatorsNum.setVisibility(View.GONE);
        if (mTranslatorNumExtraHashMap == null) {
            mTranslatorNumExtraHashMap = new HashMap<>();
        }
        mTranslatorNumExtraHashMap.put("sourceLang", srcId);
        mTranslatorNumExtraHashMap.put("targetLang", tarId);
        // The selected industry id is sent as the tag, so changing the service type can change the
        // availability result for the same language pair.
        mTranslatorNumExtraHashMap.put("tag", mSelectedIndustryId);

        ApiHelper.postWithErrorMessage(getApplicationContext(), "user/checkTranslatorNum", mTranslatorNumExtraHashMap, new RequestCallback() {
            @Override
            public void OnSuccess(int requestCode, String result) {
                Gson gson = new Gson();
                // The response body is parsed as JSON into TranslatorOnlineNumBean. Only its
                // resource state is read.
                TranslatorOnlineNumBean translatorNum = gson.fromJson(result, TranslatorOnlineNumBean.class);

                String state = translatorNum.getResourceState();
                // The spinner is replaced by the result row before the state is checked. A state
                // other than the three known strings therefore shows the row with its previous
                // text and colour unchanged.
                mFace2facePbOnlineTranslatorNum.setVisibility(View.GONE);
                mFace2faceLlOnlineTranslatorsNum.setVisibility(View.VISIBLE);

                if ("adequate".equals(state)) {
                    mFace2faceTvOnlineTranslatorsNum.setText(R.string.translator_adequate);
                    mFace2faceTvOnlineTranslatorsNum.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.translator_adequate));
                } else if ("busy".equals(state)) {
                    mFace2faceTvOnlineTranslatorsNum.setText(R.string.translator_busy);
                    mFace2faceTvOnlineTranslatorsNum.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.translator_busy));
                } else if ("absent".equals(state)) {
                    mFace2faceTvOnlineTranslatorsNum.setText(R.string.translator_absent);
                    mFace2faceTvOnlineTranslatorsNum.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.translator_absent));
                }
            }

            @Override
            public void onFailure(int responseCode, String exceptionMsg, String errorMsg) {
                // On failure the whole detail panel is hidden and the error view is shown. Tapping
                // that view reruns this query with the current ids.
                mFace2faceLlTranslateDetail.setVisibility(View.GONE);
                mFace2faceLlOnlineTranslatorsError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * One handler serves five views. A view id not listed in the switch falls through with no
     * effect.
     */
    @OnClick({R.id.face2face_bt_call, R.id.common_iv_lan_change, R.id.common_iv_left, R.id.face2face_ll_online_translators_error, R.id.face2face_rl_service_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.face2face_bt_call:
                // The call button is disabled before the request starts, so repeat taps cannot
                // start a second call. The button itself is passed to callTranslator.
                mFace2faceBtCall.setClickable(false);
                callTranslator(CallType.ALL_TRANALSTOR, mSrcLanId, mTarLanId, "", mSelectedIndustryId, "",mFace2faceBtCall);
                break;
            case R.id.common_iv_left:
                finish();
                break;
            case R.id.common_iv_lan_change:
                showSelectLan();
                break;
            case R.id.face2face_ll_online_translators_error:
                getTranslatorNum(mSrcLanId, mTarLanId);
                break;
            case R.id.face2face_rl_service_type:

                UserPermissionBean userPermissionBean = mTeApplication.getUserPermission();
                // Without cached permissions the user sees a busy toast and a fetch starts with no
                // callback. Nothing more happens on this tap, so the user must tap again.
                if (userPermissionBean == null) {
                    ToastUtils.showResource(R.string.common_net_busy);
                    AppDataManager.fetchUserPermissions(getApplicationContext(), null);
                } else {
                    // "0" means industry selection is not enabled for this user
                    if ("0".equalsIgnoreCase(userPermissionBean.getIndustrySelect())) {
                        ToastUtils.showResource(R.string.user_vvip_permission_open);
                    } else {
                        // Same pattern for a missing industry list: a toast, a fetch with no
                        // callback, and no dialog on this tap.
                        if (mTeApplication.getIndustryList() == null) {
                            ToastUtils.showResource(R.string.common_net_busy);
                            AppDataManager.fetchIndustryList(getApplicationContext(), null);
                        } else {
                            final IndustryDialog industryTypeDialog = new IndustryDialog(this);
                            ArrayList<IndustryBean> dialogList = mTeApplication.getIndustryList().getList();
                            industryTypeDialog.setData(dialogList, null);
                            LogUtils.logError("onClick" + mTeApplication.getIndustryList().toString());
                            industryTypeDialog.setListener(new IndustryDialog.IndustryListener() {
                                @Override
                                public void onItemClick(IndustryBean industryBean) {
                                    // Choosing an item updates the label, the field, the
                                    // preferences and the application's selection, then re-queries
                                    // availability with the new tag.
                                    industryTypeDialog.dismiss();
                                    mFace2faceTvServiceType.setText(industryBean.getTagContent());
                                    mSelectedIndustryId = industryBean.getTagId();
                                    SpUtil.putValue(getApplicationContext(), "sp_file", "selected_industry_id", industryBean.getTagId());
                                    AppDataManager.selectIndustry(mTeApplication, industryBean.getTagId());
                                    getTranslatorNum(mSrcLanId, mTarLanId);
                                }
                            });

                            industryTypeDialog.show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Both language RippleViews open the same popup, which edits the source and target
        // together.
        switch (rippleView.getId()) {
            case R.id.common_rl_tar_language:
                showSelectLan();
                break;
            case R.id.common_rv_src_language:
                showSelectLan();
                break;
        }

    }

    private void showSelectLan() {

        // The popup takes the width of the language bar and a height equal to the info and call
        // sections minus 18dp. For example, with heights of 400px and 300px, and if dpToPx gives
        // 36px, the height is 664px.
        int popupWidth = mCommonRlSelectLan.getWidth();
        int popupHeight = mFace2faceRlInfo.getHeight() + mFace2faceRlCall.getHeight() -
                AppUtils.dpToPx(getApplicationContext(), 18.0f);
        // The popup is built once and reused afterwards, so the size computed above only takes
        // effect on the first creation. Later calls hide it if it is showing, or dim the window
        // and show it again under the language bar.
        if (mSelectLanPopWindow == null) {
            changeWindowToGray();
            mSelectLanPopWindow = LanguagePopupHelper.showLanguageSelectPopup(this, mTeApplication.getLanguages(),
                    mCommonRlSelectLan, popupWidth, popupHeight, mSrcLanId, mTarLanId, mPopupWindowOnclickLisetner);
        } else {
            if (mSelectLanPopWindow.isShowing()) {
                mSelectLanPopWindow.dismiss();
            } else {
                changeWindowToGray();
                mSelectLanPopWindow.showAsDropDown(mCommonRlSelectLan, 0, 0);
            }
        }
    }

    /**
     * Dims the whole activity window to half opacity by rewriting its layout params.
     * changeWindowToLight sets the value back to 1.
     */
    private void changeWindowToGray() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }

    private void changeWindowToLight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

}
