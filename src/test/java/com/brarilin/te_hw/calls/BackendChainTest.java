package com.brarilin.te_hw.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarilin.te_hw.Servers;
import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.bean.TranslatorInfoBean;
import com.brarilin.te_hw.bean.UserBean;
import com.brarilin.te_hw.callback.CallStatusListener;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.chat.ChatManager;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.helper.LoginHelper;
import com.brarilin.te_hw.util.Md5Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.telibrary.ConnectionManager;
import com.te.iol8.telibrary.telibrary.IolManager;

import java.util.HashMap;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Issue 4's done-check: HTTP login, IM login, appcall/call, and the translator's accept heard by a CallStatusListener. */
@RunWith(RobolectricTestRunner.class)
public class BackendChainTest {
    private static final Random RANDOM = new Random();

    @Before
    public void freshProcess() {
        freshIm();
    }

    @Test
    public void loginImAndCallHearsTheAccept() {
        String[] user = register(true, null);
        TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();
        UserBean bean = imLogin(app, user[0]);
        assertTrue(IolManager.getInstance().isLogin());
        assertEquals(user[2] + "@localhost/CORE", ConnectionManager.getInstance().getmXmppConnection().getUser());

        final String[] accepted = new String[1];
        ChatManager.getInstance().setIncomingMessageListener();
        ChatManager.getInstance().registerStatusListener(new CallStatusListener() {
            @Override
            public void translatorAcceptOrder(String msg) {
                accepted[0] = msg;
            }
        }, true);
        HashMap<String, String> params = new HashMap<>();
        params.put("sim", bean.getSim());
        params.put("serviceType", "4");
        params.put("sourceLanguageId", "1");
        params.put("targetLanguageId", "2");
        final String[] answer = new String[1];
        ApiHelper.postWithErrorMessage(app, "appcall/call", params, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                answer[0] = "failed: " + msg;
            }
        });
        assertTrue(Servers.until(() -> answer[0] != null, 10000));
        JsonObject call = new Gson().fromJson(answer[0], JsonObject.class);
        assertEquals(answer[0], "300000", call.get("code").getAsString());
        assertTrue(Servers.until(() -> accepted[0] != null, 10000));
        assertEquals(call.get("flowId").getAsString(), new Gson().fromJson(accepted[0], TranslatorInfoBean.class).getFlowId());
        Servers.get("debug/hangup?flowId=" + call.get("flowId").getAsString());
    }

    // ---------------------------------------------------------------- fixture shared with CallsTest

    /** Each test is a new process: no IM session and no ChatManager (nor its listeners) left from an earlier test. */
    static void freshIm() {
        ChatManager.getInstance().logout();
        ReflectionHelpers.setStaticField(ChatManager.class, "instance", null);
    }

    /**
     * A new user (password "secret1") registered by SMS code, a new box, bound if asked, and the package
     * goodsId (null: only the trial) bought and paid on the package page. Returns phone, imei, userId.
     */
    static String[] register(boolean bound, String goodsId) {
        Servers.start();
        String phone = "13" + String.format("%09d", RANDOM.nextInt(1000000000));
        String imei = "86" + String.format("%013d", Math.abs(RANDOM.nextLong()) % 10000000000000L);
        Servers.post("user/sendIdentifyCode", "phone", phone, "scene", "Register");
        String code = Servers.get("debug/lastCode?phone=" + phone).getAsJsonObject("data").get("code").getAsString();
        String userId = Servers.post("user/register", "phone", phone, "scene", "Register", "code", code,
                "password", Md5Utils.md5("secret1")).getAsJsonObject("data").get("userId").getAsString();
        Servers.get("debug/addBox?imei=" + imei);
        if (bound) {
            Servers.post("user/bind", "userId", userId, "type", "Bind", "imei", imei);
        }
        if (goodsId != null) {
            String order = Servers.get("pay/createOrder?userId=" + userId + "&goodsId=" + goodsId + "&channel=wx")
                    .get("orderCode").getAsString();
            Servers.post("wxPay/paySuccess", "userId", userId, "orderCode", order);
        }
        return new String[]{phone, imei, userId};
    }

    /** Logs in as LoginActivity does: LoginHelper over HTTP, then ChatManager over XMPP; the user is kept in the application. */
    static UserBean imLogin(final TeApplication app, String phone) {
        final UserBean[] user = new UserBean[1];
        final String[] failed = new String[1];
        LoginHelper.login(app, phone, "secret1", new LoginHelper.LoginCallback() {
            @Override
            public void onSuccess(int code, String json) {
                final UserBean bean = new Gson().fromJson(json, UserBean.class);
                ChatManager.getInstance().login(app, bean.getUserId(), new ApiClientListener() {
                    @Override
                    public void successDo(String str, int type) {
                        user[0] = bean;
                    }

                    @Override
                    public void errorDo() {
                        failed[0] = "IM login failed";
                    }
                });
            }

            @Override
            public void onFail(int code, String msg, String detail) {
                failed[0] = msg;
            }
        });
        assertTrue(Servers.until(() -> user[0] != null || failed[0] != null, 15000));
        assertEquals(null, failed[0]);
        app.setUserBean(user[0]);
        return user[0];
    }
}
