/*
 * Exercises the backend chain of a call without any screens. The test logs in over HTTP and IM,
 * then posts appcall/call with a bound user's sim. It waits both for the HTTP answer and for the
 * translator's accept, which arrives over IM at a registered CallStatusListener. Both callbacks
 * write into one-element arrays that waitFor polls. The test then checks that the accept names the
 * same flowId as the call, and hangs the call up on the backend.
 */
package com.brarilin.te_hw.calls;

import static com.brarilin.te_hw.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarilin.te_hw.Servers;
import com.brarilin.te_hw.bean.TranslatorInfoBean;
import com.brarilin.te_hw.bean.UserBean;
import com.brarilin.te_hw.callback.CallStatusListener;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.chat.ChatManager;
import com.brarilin.te_hw.download.ApiHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.te.iol8.telibrary.telibrary.ConnectionManager;
import com.te.iol8.telibrary.telibrary.IolManager;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chain of a call: HTTP login, IM login, appcall/call, and the translator's accept heard by a CallStatusListener. */
@RunWith(RobolectricTestRunner.class)
public class BackendChainTest {
    @Before
    public void freshProcess() {
        Servers.newProcess();
    }

    @Test
    public void loginImAndCallHearsTheAccept() {
        // A bound user with the default package. user[0] is the phone and user[2] is the userId.
        String[] user = register(true, null);
        UserBean bean = apiLogin(user[0], true);
        assertTrue(IolManager.getInstance().isLogin());
        // The app's IM session uses the resource "CORE" on localhost.
        assertEquals(user[2] + "@localhost/CORE", ConnectionManager.getInstance().getmXmppConnection().getUser());

        // One-element arrays let the anonymous callbacks hand their results out to the test
        // thread.
        final String[] accepted = new String[1];
        // The incoming-message listener and the status listener are registered before the call is
        // placed, so an early accept is not missed.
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
        ApiHelper.postWithErrorMessage(app(), "appcall/call", params, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                answer[0] = "failed: " + msg;
            }
        });
        waitFor(() -> answer[0] != null);
        JsonObject call = new Gson().fromJson(answer[0], JsonObject.class);
        // answer[0] is the failure message, so a refused call shows the backend's reply. The
        // accepted code is "300000".
        assertEquals(answer[0], "300000", call.get("code").getAsString());
        waitFor(() -> accepted[0] != null);
        assertEquals(call.get("flowId").getAsString(), new Gson().fromJson(accepted[0], TranslatorInfoBean.class).getFlowId());
        // Frees the translator for later tests.
        Servers.get("debug/hangup?flowId=" + call.get("flowId").getAsString());
    }
}
