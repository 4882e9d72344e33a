/*
 * Places an app call to a translator and handles the server's answer. callTranslator checks call
 * permission, industry tagging, direct-translator permission and the user's package against the
 * application's cached data. It then posts appcall/call, and CallRequestCallback parses the reply
 * into a CallTranslatorBean for showCallResult. On a waiting answer, a countdown dialog and a
 * TranslatorAcceptListener run side by side through the shared fields mCountDownDialog and
 * mTranslatorAcceptListener. The countdown's cancel or timeout hangs up through appcall/hungup and
 * unregisters the listener; an accept for the same flow stops the countdown and opens
 * TelephoneDialogueActivity. The result dialogs can repeat the call with the saved arguments.
 */
package com.brarilin.te_hw.base;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.telephoneDialogue.TelephoneDialogueActivity;
import com.brarilin.te_hw.activity.userpackage.UserPackageInfoResultBean;
import com.brarilin.te_hw.activity.userpackage.UserPackgeInfoBean;
import com.brarilin.te_hw.bean.CallTranslatorBean;
import com.brarilin.te_hw.bean.CallType;
import com.brarilin.te_hw.bean.TranslatorInfoBean;
import com.brarilin.te_hw.bean.UserBean;
import com.brarilin.te_hw.bean.UserPermissionBean;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.callback.CallStatusListener;
import com.brarilin.te_hw.chat.ChatManager;
import com.brarilin.te_hw.dialog.CallResultDialog;
import com.brarilin.te_hw.dialog.CommonDialog;
import com.brarilin.te_hw.dialog.CountDownDialog;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCallActivity extends BaseActivity {

    /**
     * Set on each waiting answer and registered with ChatManager with true; every teardown path
     * (countdown cancel, timeout, accept, onDestroy) unregisters it by passing false.
     */
    private TranslatorAcceptListener mTranslatorAcceptListener;
    /**
     * Replaced by a new dialog on each waiting answer, so only the latest countdown is reachable
     * from onDestroy and the accept listener.
     */
    private CountDownDialog mCountDownDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Package info is fetched early when the cache is empty, so judgeUserPackageInfoCanCall is
        // less likely to reject the first call with the busy toast.
        if (mTeApplication.getUserPackageInfo() == null) {
            AppDataManager.fetchUserPackages(getApplicationContext(), null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running and its accept listener would act on this screen after it is
        // gone: a countdown still waiting ends as its cancel button ends it, hanging the call up.
        if (mCountDownDialog != null && mCountDownDialog.isShowing()) {
            mCountDownDialog.findViewById(R.id.count_down_dialog_tv_cancle).performClick();
        }
        // The listener is unregistered here as well, so a translator accepting after this screen
        // closes does not start the dialogue activity from it.
        if (mTranslatorAcceptListener != null) {
            ChatManager.getInstance().registerStatusListener(mTranslatorAcceptListener, false);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    /**
     * Checks run in a fixed order: call permission, industry tag, direct-translator permission,
     * then package. Each failed check re-enables clickableView, and the request callback
     * re-enables it in both outcomes.
     */
    protected void callTranslator(final CallType callType, final String sourceLanguageId, final String targetLanguageId,
                                  final String translatorId, String translatorTagId, final String thirdPhone, View clickableView) {
        if (!judgeUserCanCallPermission()) {
            if (clickableView != null) {
                clickableView.setClickable(true);
            }
            return;
        }

        // A failed industry check does not stop the call; it only blanks the tag, so the request
        // goes out with an empty translatorTag.
        if (!judgeSetIndustryPermission()) {
            translatorTagId = "";
        }

        // Only direct calls to a named translator need the extra permission; the general call type
        // skips this check.
        if (callType == CallType.LINK_SPECIAL) {
            if (!judgeUserHaveLinkTranslatorPermission()) {
                if (clickableView != null) {
                    clickableView.setClickable(true);
                }
                return;
            }
        }

        if (!judgeUserPackageInfoCanCall()) {
            if (clickableView != null) {
                clickableView.setClickable(true);
            }
            return;
        }

        // The loading view stays up until CallRequestCallback dismisses it on success or failure;
        // every earlier return leaves before it is shown.
        creatTeLoading(false, null);

        UserBean userBean = mTeApplication.getUserBean();
        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("sim", userBean.getSim());
        requestBody.put("translatorTag", translatorTagId);
        requestBody.put("linkType", "twilioWithOutChat");
        // The third-party number is sent only when it is non-empty; null and "" both leave the key
        // out.
        if (!TextUtils.isEmpty(thirdPhone)) {
            requestBody.put("thridPhone", thirdPhone);
        }

        JSONObject params = new JSONObject();
        // If building the JSON fails, the request still goes out with whatever keys were added,
        // and may be an empty object.
        try {
            params.put("callerIcon", mTeApplication.getUserBean().getAvatar());
            params.put("callerName", mTeApplication.getUserBean().getPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody.put("extraParams", params.toString());

        // Each call type adds its own serviceType and ids; any other CallType value adds neither,
        // so the request carries no serviceType.
        switch (callType) {
            case LINK_SPECIAL:

                requestBody.put("serviceType", "1");
                requestBody.put("translatorId", translatorId);
                break;
            case ALL_TRANALSTOR:

                requestBody.put("sourceLanguageId", sourceLanguageId);
                requestBody.put("targetLanguageId", targetLanguageId);
                requestBody.put("serviceType", "4");
                break;
        }

        // The callback keeps every argument, so the result dialogs can repeat the same call. It
        // keeps the tag as possibly blanked above, not as passed in.
        CallRequestCallback callRequestCallback = new CallRequestCallback(callType, sourceLanguageId,
                targetLanguageId, translatorId, translatorTagId, thirdPhone, clickableView);
        ApiHelper.postWithErrorMessage(getApplicationContext(), "appcall/call", requestBody, callRequestCallback);
    }

    private boolean judgeUserCanCallPermission() {
        UserPermissionBean userPermissionBean = mTeApplication.getUserPermission();
        // A missing permission bean counts as a refusal: the user sees the busy toast and a fetch
        // starts, so a later tap can pass once it arrives.
        if (userPermissionBean == null) {
            ToastUtils.showResource(R.string.common_net_busy);
            AppDataManager.fetchUserPermissions(getApplicationContext(), null);
            return false;
        }

        String callPermission = userPermissionBean.getCall();
        // Only "1", compared ignoring case, allows calling; null or any other value shows the
        // refusal toast.
        if (!"1".equalsIgnoreCase(callPermission)) {
            ToastUtils.show("没有呼叫权限");
            return false;
        }

        return true;
    }

    private boolean judgeSetIndustryPermission() {
        UserPermissionBean userPermissionBean = mTeApplication.getUserPermission();
        if (userPermissionBean == null) {
            ToastUtils.showResource(R.string.common_net_busy);
            AppDataManager.fetchUserPermissions(getApplicationContext(), null);
            return false;
        }

        String industrySelect = userPermissionBean.getIndustrySelect();
        //呼叫不带属性
        if ("0".equalsIgnoreCase(industrySelect)) {
            return false;
        }

        return true;
    }

    private boolean judgeUserHaveLinkTranslatorPermission() {
        UserPermissionBean userPermissionBean = mTeApplication.getUserPermission();

        // No null check here: this runs only after judgeUserCanCallPermission returned true in the
        // same callTranslator call, which needed the bean to be non-null.
        String linkTransationPermission = userPermissionBean.getDirectTr();

        if (!"1".equalsIgnoreCase(linkTransationPermission)) {
            // The dialog gets an empty bottom line; only the top text explains the refusal.
            showGotoBuyPackageDialog(getString(R.string.user_vip_permission_open), "");
            return false;
        }

        return true;
    }

    private boolean judgeUserPackageInfoCanCall() {
        UserPackageInfoResultBean resultBean = mTeApplication.getUserPackageInfo();

        if (resultBean == null) {
            ToastUtils.showResource(R.string.common_net_busy);
            AppDataManager.fetchUserPackages(getApplicationContext(), null);
            return false;
        }

        int totalCount = resultBean.getTotalCount();

        // An empty package count is rejected before the list is read, with the same buy dialog as
        // when no usable package is found.
        if (totalCount == 0) {
            showGotoBuyPackageDialog(getResources().getString(R.string.common_user_no_buy_package),
                    getResources().getString(R.string.common_user_buy_package_to_use));
            return false;
        }

        // Keeps the last package that is in use or not yet used
        List<UserPackgeInfoBean> list = resultBean.getList();
        UserPackgeInfoBean targetBean = null;
        // Only whether some entry matches matters. For statuses [Expired, InUse, UnUse] targetBean
        // ends as the UnUse entry and the call goes on; for [Expired] it stays null and the buy
        // dialog shows. The status match ignores case.
        for (UserPackgeInfoBean userPackgeInfoBean : list) {
            if ("InUse".equalsIgnoreCase(userPackgeInfoBean.getPkgStatus())
                    || "UnUse".equalsIgnoreCase(userPackgeInfoBean.getPkgStatus())) {
                targetBean = userPackgeInfoBean;
            }
        }

        if (targetBean == null) {
            showGotoBuyPackageDialog(getResources().getString(R.string.common_user_no_buy_package),
                    getResources().getString(R.string.common_user_buy_package_to_use));
            return false;
        }

        return true;
    }

    private void showGotoBuyPackageDialog(String topContent, String bottomContent) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setContent(topContent, bottomContent, getResources().getString(R.string.cancel),
                getResources().getString(R.string.common_goto_buy));

        // The left button adds no action; only the right button opens the package purchase page.
        commonDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void clickLeft(Dialog dialog) {

            }

            @Override
            public void clickRight(Dialog dialog) {
                gotoCommonWebView("static/model/hw_package/package.html", null, true);
            }
        });
        commonDialog.show();
    }

    private void showCallResult(final CallType callType, final String sourceLanguageId, final String targetLanguageId,
                                final String translatorId, final String translatorTagId, final String thirdPhone, final CallTranslatorBean bean) {

        // Code 300000 starts a wait: a countdown runs while an accept listener watches for the
        // translator. Code 300002 offers a retry. Any other code only shows the server's message.
        if ("300000".equals(bean.getCode())) {
            mCountDownDialog = new CountDownDialog(this);
            mCountDownDialog.setListener(new CountDownDialog.CountDownListener() {
                @Override
                public void onCancel(CountDownDialog dialog) {
                    // Cancel hangs up the pending flow and drops the accept listener, so a late
                    // accept cannot open the dialogue after the user gave up.
                    cancleCall(bean.getFlowId());
                    if (mTranslatorAcceptListener != null) {
                        ChatManager.getInstance().registerStatusListener(mTranslatorAcceptListener, false);
                    }
                }

                @Override
                public void onFinish() {
                    // Timeout does the same hang-up and unregister as cancel, then offers to call
                    // again.
                    cancleCall(bean.getFlowId());
                    if (mTranslatorAcceptListener != null) {
                        ChatManager.getInstance().registerStatusListener(mTranslatorAcceptListener, false);
                    }

                    final CallResultDialog callResultDialog = new CallResultDialog(BaseCallActivity.this);
                    callResultDialog.setContent(R.drawable.call_time_out,
                            getResources().getString(R.string.call_over_time_recall), "",
                            getResources().getString(R.string.cancel), getResources().getString(R.string.common_recall));

                    callResultDialog.setListener(new CallResultDialog.CallResultListener() {
                        @Override
                        public void onLeftClick(Dialog dialog) {

                        }

                        @Override
                        public void onRightClick(Dialog dialog) {
                            // A retry passes a null view, so no button is re-enabled, and it runs
                            // the full permission and package checks again.
                            callTranslator(callType, sourceLanguageId, targetLanguageId, translatorId, translatorTagId, thirdPhone, null);
                        }
                    });
                    callResultDialog.show();
                }
            });
            // The tick is scheduled before the listener is registered; an accept stops it through
            // cancelTick.
            mCountDownDialog.scheduleTick();
            mCountDownDialog.show();

            // The listener keeps the bean, so it can match the accept's flowId against this call's
            // flowId.
            mTranslatorAcceptListener = new TranslatorAcceptListener(bean, thirdPhone);
            ChatManager.getInstance().registerStatusListener(mTranslatorAcceptListener, true);

        } else if ("300002".equals(bean.getCode())) {
            final CallResultDialog callResultDialog = new CallResultDialog(this);
            callResultDialog.setContent(R.drawable.call_no_tanslator, getResources().getString(R.string.call_so_sorry),
                    getResources().getString(R.string.call_no_translator),
                    getResources().getString(R.string.cancel), getResources().getString(R.string.common_recall));

            callResultDialog.setListener(new CallResultDialog.CallResultListener() {
                @Override
                public void onLeftClick(Dialog dialog) {

                }

                @Override
                public void onRightClick(Dialog dialog) {
                    callTranslator(callType, sourceLanguageId, targetLanguageId, translatorId, translatorTagId, thirdPhone, null);
                }
            });
            callResultDialog.show();
        } else {
            ToastUtils.show(bean.getMsg());
        }
    }

    private void cancleCall(String flowId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("flowId", flowId);
        // The hang-up result is only reported by toast; the dialog and listener teardown done by
        // the caller does not wait for it.
        ApiHelper.postWithErrorMessage(getApplicationContext(), "appcall/hungup", map,
                new RequestCallback() {
                    @Override
                    public void OnSuccess(int code, String s) {
                        ToastUtils.showResource(R.string.commm_cancle_call_success);
                    }

                    @Override
                    public void onFailure(int i, String s, String s1) {
                        ToastUtils.showResource(R.string.commm_cancle_call_fail);
                    }
                });
    }

    /**
     * Runs for every appcall/call request. Both outcomes dismiss the loading view and re-enable
     * the tapped view before anything else.
     */
    private class CallRequestCallback implements RequestCallback {

        private CallType callType;
        private String sourceLanguageId, targetLanguageId, translatorTagId, translatorId, thirdPhone;
        private View clickableView;

        private CallRequestCallback(CallType callType, String sourceLanguageId, String targetLanguageId,
                                    String translatorId, String translatorTagId, String thirdPhone, View clickableView) {
            this.callType = callType;
            this.sourceLanguageId = sourceLanguageId;
            this.targetLanguageId = targetLanguageId;
            this.translatorId = translatorId;
            this.translatorTagId = translatorTagId;
            this.thirdPhone = thirdPhone;
            this.clickableView = clickableView;
        }

        @Override
        public void OnSuccess(int code, String data) {
            dimissTeLoading();
            if (clickableView != null) {
                clickableView.setClickable(true);
            }

            Gson gson = new Gson();
            // The body is parsed with Gson into a CallTranslatorBean, whose code decides which
            // result showCallResult shows.
            CallTranslatorBean bean = gson.fromJson(data, CallTranslatorBean.class);

            showCallResult(callType, sourceLanguageId, targetLanguageId, translatorId, translatorTagId, thirdPhone, bean);
        }

        /**
         * A failed request shows nothing more from here and offers no retry; the error message is
         * left to ApiHelper.postWithErrorMessage.
         */
        @Override
        public void onFailure(int i, String s, String s1) {
            dimissTeLoading();
            if (clickableView != null) {
                clickableView.setClickable(true);
            }
        }
    }

    private class TranslatorAcceptListener extends CallStatusListener {
        private CallTranslatorBean callTranslatorBean;
        private String thirdPhoneNum;

        public TranslatorAcceptListener(CallTranslatorBean callTranslatorBean, String thirdPhoneNum) {
            this.callTranslatorBean = callTranslatorBean;
            this.thirdPhoneNum = thirdPhoneNum;
        }

        @Override
        public void translatorAcceptOrder(String translatorInfoJson) {
            Gson gson = new Gson();
            TranslatorInfoBean translatorInfoBean = gson.fromJson(translatorInfoJson, TranslatorInfoBean.class);

            // Accept events for other flows are ignored, and the listener stays registered for
            // this call's own accept.
            if (callTranslatorBean.getFlowId().equals(translatorInfoBean.getFlowId())) {
                if (mTranslatorAcceptListener != null) {
                    ChatManager.getInstance().registerStatusListener(mTranslatorAcceptListener, false);
                }

                // Stopping the countdown keeps onFinish from hanging up a call that was just
                // accepted.
                if (mCountDownDialog != null) {
                    mCountDownDialog.dismiss();
                    mCountDownDialog.cancelTick();
                }

                // The dialogue screen gets the flow id, the third-party number (possibly null),
                // and the translator's user name and image from the accept payload.
                Bundle bundle = new Bundle();
                bundle.putString("flow_id", callTranslatorBean.getFlowId());
                bundle.putString("third_phone_num", thirdPhoneNum);
                bundle.putString("translator_info", translatorInfoBean.getUserName());
                bundle.putString("image", translatorInfoBean.getImage());
                goActivity(TelephoneDialogueActivity.class, bundle, true);
            }
        }
    }
}
