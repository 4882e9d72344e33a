/*
 * Drives the SDK's public calls end to end under Robolectric and checks each outcome three ways:
 * listener callbacks that rec proxies write into events, stanzas that the test's own XMPP clients
 * write into heard, and the backend's call records read through call and live. await and
 * awaitHeard poll those lists for up to 20 seconds, so asynchronous answers may arrive in any
 * order. Most tests begin with login on a freshly registered user and place a call with place.
 * IolManager's statics and singletons (flowId, mUserId, translatorByFlowId) carry over from one
 * test to the next, so tearDown undoes the session after every test.
 */
package com.te.iol8.telibrary;

import static com.brarilin.te_hw.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brarilin.te_hw.Servers;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.te.iol8.telibrary.Constant.FileType;
import com.te.iol8.telibrary.bean.IolIMMessage;
import com.te.iol8.telibrary.interf.AVConnectionListener;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.ApiReConnectListener;
import com.te.iol8.telibrary.interf.IolAcceptTeleListener;
import com.te.iol8.telibrary.interf.IolHangupCallListener;
import com.te.iol8.telibrary.interf.IolInComingMessageLister;
import com.te.iol8.telibrary.interf.IolInputingListener;
import com.te.iol8.telibrary.interf.IolKickOutListener;
import com.te.iol8.telibrary.interf.TipsMessageInterface;
import com.te.iol8.telibrary.telibrary.APIConfig;
import com.te.iol8.telibrary.telibrary.AgoraVoiceManage;
import com.te.iol8.telibrary.telibrary.ApiClientHelper;
import com.te.iol8.telibrary.telibrary.ConnectionManager;
import com.te.iol8.telibrary.telibrary.IolManager;
import com.te.iol8.telibrary.telibrary.ServerLocationLogic;
import com.te.iol8.telibrary.utils.TLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's public calls (IolManager) against the backend stand-in (/sdk/, /qiniu), the real XMPP
 * server (the test speaks as translators and admin, user = password) and the voice engine stand-in; and the
 * rules ConnectionManager applies to incoming messages.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * Fills the random payloads of image, voice and text uploads, so a download compared byte for
     * byte proves the file came from this run.
     */
    private static final Random RANDOM = new Random();
    /** What the SDK told the test's listeners: "Interface.method:first argument (a message's body)". */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /** What the test's XMPP clients got: "user|thread|subject|body". */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Every client opened by peer, kept so tearDown can disconnect them all.
     */
    private final List<XMPPTCPConnection> peers = new ArrayList<>();
    /**
     * Client id of the current login; send addresses stanzas to this user's CORE resource, and
     * place compares the backend call's userId against it.
     */
    private String userId;

    /**
     * Runs after every test, even a failed one; peers go first, then the SDK session, then the
     * call held under the last IolManager.flowId.
     */
    @After
    public void tearDown() {
        for (XMPPTCPConnection p : peers) {
            p.disconnect();
        }
        IolManager.getInstance().logout();
        Servers.get("debug/hangup?flowId=" + IolManager.flowId); // a call a failed test left on keeps its translator
    }

    @Test
    public void initLoginReconnectAndKickOut() throws Exception {
        Servers.start();
        // Client id "0" is not a new app user, so login skips its own success check and the first
        // ApiClientListener entry is awaited here instead.
        login("0");
        assertEquals("ApiClientListener.errorDo:", await("ApiClientListener."));
        assertFalse(IolManager.getInstance().isLogin());

        login(newUser());
        assertTrue(IolManager.getInstance().isLogin());
        assertEquals(userId, IolManager.mUserId);
        // The SDK's XMPP session is user@localhost with resource CORE, the same full address that
        // send writes to.
        assertEquals(userId + "@localhost/CORE", ConnectionManager.getInstance().getmXmppConnection().getUser());

        // The connection drops: the caller hears it, and the reconnection.
        ((Socket) field(ConnectionManager.getInstance().getmXmppConnection(), "socket")).close();
        // The socket is closed under the XMPP connection by reflection; both entries are awaited
        // by prefix, so their relative order is not checked.
        await("ApiReConnectListener.connectingLost");
        await("ApiReConnectListener.reConnectSuccess");
        // isLogin is polled because it may change after the reconnect callback has already been
        // recorded.
        waitFor(() -> IolManager.getInstance().isLogin());

        // The same account logs in elsewhere: the SDK is put off line and the caller told.
        peer(userId, "CORE");
        await("IolKickOutListener.onEvent");
        assertFalse(IolManager.getInstance().isConnected());
    }

    @Test
    public void callVariantsVoiceChannelTranslatorInfoAndEndings() throws Exception {
        login(newUser());
        // Translators 9001 and 9004 get clients so hangup and cancel tips can be read; 9003 and
        // 9005 have none, so only backend state is checked for those calls.
        peer("9001", "sdktest");
        peer("9004", "sdktest");
        IolManager sdk = IolManager.getInstance();
        sdk.addAVConnectionListener(rec(AVConnectionListener.class));
        // place hands this variant its ApiClientListener; "1" and "2" are checked as the call's
        // sourceLang and targetLang.
        String flowId = place(l -> IolManager.callTranslator("1", "2", "9001", "FullTime", rec(IolAcceptTeleListener.class), l),
                "9001", "1", "2");
        // The voice channel's name is the lowercase hex MD5 of the flowId, computed the same way
        // by md5 below.
        await("AVConnectionListener.onJoinChannelSuccess:" + md5(flowId));
        await("IolAcceptTeleListener.onSuccess");
        // The first translator-info entry must contain the name; the exact prefixed form is
        // awaited once translatorByFlowId is filled.
        assertTrue(await("TipsMessageInterface.transnerInfoJsonStr:").contains("\"userName\":\"Li Na\""));
        waitFor(() -> IolManager.translatorByFlowId != null);
        assertEquals("Li Na", IolManager.translatorByFlowId.data.translatorName);
        await("TipsMessageInterface.transnerInfoJsonStr:TransnerInfoJsonStr:{\"userName\":\"Li Na\",\"image\":\"\"}");
        // A call the backend counts as live is in state calling, accepted or talking; after
        // hangUpCall it must read ended.
        assertEquals("talking", call(flowId).get("state").getAsString());
        sdk.setMute(true);
        sdk.setSpeaker(true);
        // The engine's private mNative object is read through field, so setMute and setSpeaker are
        // checked by the muted and speakerOn values it holds.
        Object engine = field(AgoraVoiceManage.getInstance(), "mNative");
        assertEquals(Arrays.asList(true, true), Arrays.asList(field(engine, "muted"), field(engine, "speakerOn")));
        sdk.hangUpCall(flowId, rec(IolHangupCallListener.class));
        await("IolHangupCallListener.successDo:");
        assertEquals("ended", call(flowId).get("state").getAsString());
        // hangUpCall also tells the translator over XMPP: the 9001 peer must get an IHungUpTheCall
        // tip on the call's thread.
        awaitHeard("9001", flowId, "TipsMessage", "IHungUpTheCall");

        // IM conversation mode to translator 9003, with source "3" and target "1".
        String f2 = place(l -> IolManager.callTranslator("3", "1", "9003", IolManager.ConversationMode.IM, "FullTime",
                rec(IolAcceptTeleListener.class), l), "9003", "3", "1");
        // hangUpCallByTr is judged only by its listener and by the backend call leaving the live
        // states.
        sdk.hangUpCallByTr(f2, rec(IolHangupCallListener.class));
        await("IolHangupCallListener.successDo:");
        assertFalse(live(f2));

        // The instance variant takes the ApiClientListener before the accept listener, the reverse
        // of the static variant's order.
        String f3 = place(l -> sdk.callTranslator("4", "1", "9004", "FullTime", "1", new HashMap<>(), l,
                rec(IolAcceptTeleListener.class)), "9004", "4", "1");
        // cancelCall comes before the hangup, so the 9004 peer must hear UserCancelTheOrder on the
        // call's thread.
        sdk.cancelCall();
        sdk.hangUpCall(f3, rec(IolHangupCallListener.class));
        await("IolHangupCallListener.successDo:");
        assertFalse(live(f3));
        awaitHeard("9004", f3, "TipsMessage", "UserCancelTheOrder");

        // VoiceChat mode with a null argument and an empty map; onSuccess must still arrive before
        // the hangup.
        String f4 = place(l -> sdk.callTranslator("5", "1", IolManager.ConversationMode.VoiceChat, "9005", "FullTime", null,
                new HashMap<>(), l, rec(IolAcceptTeleListener.class)), "9005", "5", "1");
        await("IolAcceptTeleListener.onSuccess");
        sdk.hangUpCall(f4, rec(IolHangupCallListener.class));
        await("IolHangupCallListener.successDo:");
        assertFalse(live(f4));
    }

    @Test
    public void messagesToAndFromTheTranslator() throws Exception {
        login(newUser());
        XMPPTCPConnection tr = peer("9002", "sdktest");
        String flowId = place(l -> IolManager.callTranslator("2", "1", "9002", "FullTime", rec(IolAcceptTeleListener.class), l),
                "9002", "2", "1");
        IolManager sdk = IolManager.getInstance();
        // The body carries the flowId, so a match in heard belongs to this run's call; message()
        // addresses translator 9002.
        sdk.sendTextMessage(message("Hello " + flowId), rec(ApiClientListener.class));
        awaitHeard("9002", flowId, "Text", Pattern.quote("Hello " + flowId));

        byte[] image = bytes(3000);
        IolIMMessage im = message(null);
        im.setLocalImageUrl(file(image));
        sdk.sendImageMessage(im, rec(ApiProgressListener.class));
        // The image arrives as a URL under qiNiuBaseUrl; downloading it must give back the 3000
        // random bytes.
        assertArrayEquals(image, download(awaitHeard("9002", flowId, "Image", Pattern.quote(IolManager.qiNiuBaseUrl) + ".+")));

        byte[] voice = bytes(1500);
        IolIMMessage vm = message(null);
        vm.setLocalVoiceUrl(file(voice));
        vm.setDuration("7");
        sdk.sendVoiceMessage(vm, rec(ApiProgressListener.class));
        // The voice body is "CustomJsonStr:" (14 characters) followed by JSON, so substring(14)
        // leaves the JSON with voiceSize (the duration "7") and voiceUrl.
        JsonObject v = JsonParser.parseString(awaitHeard("9002", flowId, "Voice", "CustomJsonStr:.+").substring(14)).getAsJsonObject();
        assertEquals("7", v.get("voiceSize").getAsString());
        assertArrayEquals(voice, download(v.get("voiceUrl").getAsString()));

        sdk.sendChatStateMessage(flowId, "9002", ChatState.composing, rec(ApiClientListener.class));
        awaitHeard("9002", flowId, "ChatState", "composing");

        // The translator's text, tip and chat state all travel on the call's thread, and each must
        // reach a different SDK listener.
        send(tr, null, flowId, "Text", "How can I help?", null);
        send(tr, null, flowId, "TipsMessage", "TranserIsCallingTheUser", null);
        send(tr, null, flowId, null, null, new ChatStateExtension(ChatState.composing));
        await("IolInComingMessageLister.onEvent:How can I help?");
        await("TipsMessageInterface.transerIsCallingTheUser:TranserIsCallingTheUser");
        await("IolInputingListener.inputComposing");
        // A null hangup listener is accepted; completion is read from the backend instead.
        sdk.hangUpCall(flowId, null);
        waitFor(() -> !live(flowId));
    }

    @Test
    public void languagesEnvironmentAndServerChoice() {
        Servers.start();
        // The SDK is only initialised, not logged in, because the language list and server choice
        // need no session.
        IolManager.init(RuntimeEnvironment.getApplication(), "", "");
        IolManager sdk = IolManager.getInstance();
        String dead = Servers.server() + "/gone/%s";
        try {
            sdk.getLanguageList(rec(ApiClientListener.class));
            // Language names follow IolManager.systemLanguage; switching it to en_US must change
            // the name returned for langId 1.
            assertTrue(await("ApiClientListener.successDo:").contains("{\"langId\":\"1\",\"langName\":\"中文\"}"));
            events.clear();
            IolManager.systemLanguage = "en_US";
            sdk.getLanguageList(rec(ApiClientListener.class));
            assertTrue(await("ApiClientListener.successDo:").contains("{\"langId\":\"1\",\"langName\":\"Chinese\"}"));

            // mUrls is emptied first so changeUrl(Product) alone must fill it: four copies of the
            // server's /sdk/%s template, with TLog.DEBUG turned off.
            APIConfig.mUrls.clear();
            sdk.changeUrl(APIConfig.EnvType.Product);
            assertFalse(TLog.DEBUG);
            String live = Servers.server() + "/sdk/%s";
            assertEquals(Collections.nCopies(4, live), APIConfig.mUrls);
            // List traced: [dead, live, live, live, live] with API_URL at dead; choiceSocket must
            // report the first URL that answers and store it in API_URL.
            APIConfig.mUrls.add(0, dead);
            APIConfig.API_URL = dead;
            events.clear();
            new ServerLocationLogic(RuntimeEnvironment.getApplication()).choiceSocket(rec(ApiClientListener.class), APIConfig.mUrls);
            assertEquals("ApiClientListener.successDo:" + live, await("ApiClientListener."));
            assertEquals(live, APIConfig.API_URL);
            events.clear();
            // A list of two dead URLs must report errorDo and leave API_URL at the live server
            // chosen before.
            new ServerLocationLogic(RuntimeEnvironment.getApplication()).choiceSocket(rec(ApiClientListener.class),
                    new ArrayList<>(Arrays.asList(dead, dead)));
            assertEquals("ApiClientListener.errorDo:", await("ApiClientListener."));
            assertEquals(live, APIConfig.API_URL);
        } finally {
            // The Chinese language, the Test130 environment and an empty mUrls are restored so
            // later tests talk to their usual server.
            IolManager.systemLanguage = "zh_CN";
            sdk.changeUrl(APIConfig.EnvType.Test130);
            APIConfig.mUrls.clear();
        }
    }

    @Test
    public void adminFetchesTheLogFile() throws Exception {
        login(newUser());
        XMPPTCPConnection admin = peer("admin", "sdktest");
        // The name of the day's log file is built from yyyyMMdd and must already exist after
        // login, as userId_sendTips_day.txt under ANDROID_LOG.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        File log = new File(IolManager.ANDROID_LOG + userId + "_sendTips_" + day + ".txt");
        assertTrue(log.isFile());
        // The admin's uploadlogs-day tip is answered first with the file size as "<bytes> B", then
        // with a .txt URL whose contents must equal the local file.
        send(admin, null, null, "TipsMessage", "uploadlogs-" + day, null);
        awaitHeard("admin", null, "TipsMessage", log.length() + " B");
        assertArrayEquals(Files.readAllBytes(log.toPath()),
                download(awaitHeard("admin", null, "TipsMessage", Pattern.quote(IolManager.qiNiuBaseUrl) + ".+\\.txt")));
        // A day that has no log file is answered with NoSuchFile.
        send(admin, null, null, "TipsMessage", "uploadlogr-19990101", null);
        awaitHeard("admin", null, "TipsMessage", "NoSuchFile");
    }

    @Test
    public void uploadsKeepTheirOwnFileAndAnEmptyAnswerFails() throws Exception {
        login(newUser());
        byte[] image = bytes(2000);
        byte[] text = bytes(1000);
        ApiClientHelper.upLoadImage(IolManager.qiNiuToken, FileType.IMAGE, file(image), rec(ApiProgressListener.class));
        ApiClientHelper.upLoadText(IolManager.qiNiuToken, FileType.TEXT, file(text), rec(ApiProgressListener.class));
        // The two uploads run at the same time, so the test waits until both successDo entries
        // exist rather than for the first one.
        assertTrue(Servers.until(() -> events.stream().filter(e -> e.startsWith("ApiProgressListener.successDo:")).count() == 2, 20000));
        HashMap<Boolean, byte[]> stored = new HashMap<>();
        for (String e : events) {
            if (e.startsWith("ApiProgressListener.successDo:")) {
                // "ApiProgressListener.successDo:" is 30 characters; the rest is JSON whose key
                // names the stored object.
                String key = JsonParser.parseString(e.substring(30)).getAsJsonObject().get("key").getAsString();
                // A key ending in .txt marks the text upload, so each download is paired with its
                // own source bytes whatever order the answers came in.
                stored.put(key.endsWith(".txt"), download(IolManager.qiNiuBaseUrl + key));
            }
        }
        assertArrayEquals(image, stored.get(false));
        assertArrayEquals(text, stored.get(true));

        // An upload server that answers with no body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", x -> {
            // The request body is read in full before answering; 200 with length -1 then sends a
            // response with no body at all.
            x.getRequestBody().readAllBytes();
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        empty.start();
        // The real upload URL is saved and restored in finally, so later uploads in other tests
        // reach the working server.
        String upload = APIConfig.HTTPURL_UPLOAD;
        try {
            APIConfig.HTTPURL_UPLOAD = "http://127.0.0.1:" + empty.getAddress().getPort() + "/qiniu";
            events.clear();
            ApiClientHelper.upLoadText(IolManager.qiNiuToken, FileType.TEXT, file(text), rec(ApiProgressListener.class));
            await("ApiProgressListener.errorDo");
            assertEquals(null, find("ApiProgressListener.successDo"));
        } finally {
            APIConfig.HTTPURL_UPLOAD = upload;
            empty.stop(0);
        }
    }

    @Test
    public void refusedCallAndLostConnectionEndAsFailures() throws Exception {
        login(newUser());
        XMPPTCPConnection tr = peer("9001", "sdktest");
        // The server refuses a caller it does not know; its answer lacks the call's fields.
        IolManager.mUserId = "0";
        events.clear();
        IolManager.callTranslator("1", "2", "9001", "FullTime", rec(IolAcceptTeleListener.class), rec(ApiClientListener.class));
        assertEquals("ApiClientListener.errorDo:", await("ApiClientListener."));
        Servers.idle(300);
        assertEquals(null, find("ApiClientListener.successDo"));
        // The real id is restored before the next call so the backend accepts it.
        IolManager.mUserId = userId;

        // In a call with a translator whose app sent no version, the connection stays lost up to the reconnect limit.
        String flowId = place(l -> IolManager.callTranslator("1", "2", "9001", "FullTime", rec(IolAcceptTeleListener.class), l),
                "9001", "1", "2");
        await("TipsMessageInterface.transnerInfoJsonStr:TransnerInfoJsonStr:{\"userid\"");
        waitFor(() -> IolManager.translatorByFlowId != null && IolManager.isCalling);
        ConnectionManager cm = ConnectionManager.getInstance();
        // The translator resends its info with no version field, and the SDK's sdkVersion must
        // become empty.
        send(tr, null, flowId, "TipsMessage", "TransnerInfoJsonStr:{\"userName\":\"Li Na\",\"image\":\"\"}", null);
        waitFor(() -> cm.sdkVersion.isEmpty());
        // The private reconnect listener is driven directly: reconnectingIn is called
        // reConnectIMTltoalTime times, enough to reach the reconnect limit.
        ConnectionListener lost = (ConnectionListener) field(cm, "connectionListener");
        for (int i = 0; i < (int) field(cm, "reConnectIMTltoalTime"); i++) {
            lost.reconnectingIn(1);
        }
        // At the limit the SDK ends the call as abnormal with TimeOut and tells the translator
        // IHungUpTheCall.
        await("TipsMessageInterface.finishabNormalCall:TimeOut");
        awaitHeard("9001", flowId, "TipsMessage", "IHungUpTheCall");
        IolManager.getInstance().hangUpCall(flowId, null);
        waitFor(() -> !live(flowId));
    }

    @Test
    public void incomingRulesAdminOnlyOutsideDialogueThreadMustMatchDuplicatesDropped() throws Exception {
        login(newUser());
        XMPPTCPConnection admin = peer("admin", "sdktest");
        XMPPTCPConnection tr = peer("9006", "sdktest");
        String id = "dup" + System.nanoTime();
        // Outside a call only the admin's messages count: the translator's tip is dropped, and the
        // second stanza with the same id is dropped as a duplicate, giving [HwStatusMsg:1,
        // HwStatusMsg:2].
        send(tr, null, null, "TipsMessage", "HwStatusMsg:translator", null);
        send(admin, id, null, "TipsMessage", "HwStatusMsg:1", null);
        send(admin, id, null, "TipsMessage", "HwStatusMsg:1 again", null);
        send(admin, null, null, "TipsMessage", "HwStatusMsg:2", null);
        await("IolInComingMessageLister.onEvent:HwStatusMsg:2");
        Servers.idle(300);
        assertEquals(Arrays.asList("HwStatusMsg:1", "HwStatusMsg:2"), incoming());

        String flowId = place(l -> IolManager.callTranslator("6", "2", "9006", "FullTime", rec(IolAcceptTeleListener.class), l),
                "9006", "6", "2");
        // Stanzas on any thread other than the call's are dropped, the tip included, so
        // transerIsCallingTheUser must never be recorded.
        send(tr, null, "another" + flowId, "Text", "other flow", null);
        send(tr, null, "another" + flowId, "TipsMessage", "TranserIsCallingTheUser", null);
        // The id gets a "b" so it differs from the admin's earlier id; only "first again" is the
        // duplicate, giving [first, last].
        send(tr, id + "b", flowId, "Text", "first", null);
        send(tr, id + "b", flowId, "Text", "first again", null);
        send(tr, null, flowId, "Text", "last", null);
        await("IolInComingMessageLister.onEvent:last");
        Servers.idle(300);
        assertEquals(Arrays.asList("first", "last"), incoming());
        assertEquals(null, find("TipsMessageInterface.transerIsCallingTheUser"));
        IolManager.getInstance().hangUpCall(flowId, null);
        waitFor(() -> !live(flowId));
    }

    // ---------------------------------------------------------------- fixture

    /** A new app user (the only client ids conversation/init accepts). */
    private static String newUser() {
        // The third element of the registration answer is used as the client id.
        return register(false, null)[2];
    }

    /** The SDK started and logged in as the caller does it, with recording listeners; waits for the first answer. */
    private void login(String clientId) {
        // userId is set before anything else, because send and place read it once the login has
        // happened.
        userId = clientId;
        events.clear();
        IolManager.init(RuntimeEnvironment.getApplication(), "", "");
        IolManager sdk = IolManager.getInstance();
        // Logout drops a session left by an earlier test before new listeners are registered.
        sdk.logout();
        sdk.setmApiReConnectListener(rec(ApiReConnectListener.class));
        sdk.addInputingListener(rec(IolInputingListener.class));
        sdk.iolLogin(clientId, rec(TipsMessageInterface.class), rec(IolInComingMessageLister.class),
                rec(IolKickOutListener.class), rec(ApiClientListener.class));
        if (!clientId.equals("0")) {
            assertTrue(await("ApiClientListener.").startsWith("ApiClientListener.successDo:"));
        }
    }

    /** Places a call with a callTranslator variant; checks the backend holds it for this user, translator and languages. */
    private String place(Consumer<ApiClientListener> variant, String translator, String source, String target) {
        // events is cleared so that await matches this call's answer and not an older
        // ApiClientListener entry.
        events.clear();
        variant.accept(rec(ApiClientListener.class));
        assertTrue(await("ApiClientListener.").startsWith("ApiClientListener.successDo:"));
        // The flowId is read from the static that the successful call filled in, then checked
        // against the backend's record of that call.
        String flowId = IolManager.flowId;
        JsonObject c = call(flowId);
        assertEquals(Arrays.asList(userId, translator, source, target, true), Arrays.asList(c.get("userId").getAsString(),
                c.get("translatorId").getAsString(), c.get("sourceLang").getAsString(), c.get("targetLang").getAsString(),
                c.get("sdk").getAsBoolean()));
        assertTrue(AgoraVoiceManage.getInstance().isDialogue);
        return flowId;
    }

    private static JsonObject call(String flowId) {
        // The backend's calls object is keyed by flowId; a missing key fails with the flowId in
        // the message.
        JsonObject c = state("calls").getAsJsonObject(flowId);
        assertNotNull("no call " + flowId, c);
        return c;
    }

    private static boolean live(String flowId) {
        String state = call(flowId).get("state").getAsString();
        return state.equals("calling") || state.equals("accepted") || state.equals("talking");
    }

    /** A listener of that type that notes every call in events. */
    private <T> T rec(Class<T> type) {
        // Object's methods are answered by identity, so the SDK can keep these proxies in
        // collections and compare them; every other call is recorded and returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            switch (m.getName()) {
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return type.getSimpleName();
                default:
                    // A call with no arguments records "", a Message records its body, and any
                    // other first argument records its string form.
                    Object a = args == null ? "" : args[0] instanceof Message ? ((Message) args[0]).getBody() : args[0];
                    events.add(type.getSimpleName() + "." + m.getName() + ":" + a);
                    return null;
            }
        }));
    }

    /**
     * Returns the oldest entry with the prefix, which is why tests clear events before a step
     * whose answer shares a prefix with earlier ones.
     */
    private String find(String prefix) {
        for (String e : events) {
            if (e.startsWith(prefix)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Polls for up to 20000 ms; on failure the message lists every recorded event.
     */
    private String await(String prefix) {
        assertTrue("no " + prefix + " in " + events, Servers.until(() -> find(prefix) != null, 20000));
        return find(prefix);
    }

    private List<String> incoming() {
        List<String> r = new ArrayList<>();
        for (String e : events) {
            if (e.startsWith("IolInComingMessageLister.onEvent:")) {
                // "IolInComingMessageLister.onEvent:" is 33 characters, so only the message body
                // is kept.
                r.add(e.substring(33));
            }
        }
        return r;
    }

    /** The test's own XMPP client (password = user name); notes the messages it gets in heard. */
    private XMPPTCPConnection peer(String user, String resource) throws Exception {
        XMPPTCPConnection c = xmpp(user, resource);
        // The listener is added before connect, so no stanza is missed between login and
        // registration.
        c.addAsyncStanzaListener(p -> {
            Message m = (Message) p;
            heard.add(user + "|" + m.getThread() + "|" + m.getSubject() + "|" + m.getBody());
        }, StanzaTypeFilter.MESSAGE);
        c.connect().login();
        peers.add(c);
        return c;
    }

    /** Waits until the peer user got a message (thread null = any); returns its body. */
    private String awaitHeard(String user, String thread, String subject, String bodyRegex) {
        // A null thread matches any thread, including the text "null" that an absent thread
        // becomes in heard; e.g. ("9001", f, "TipsMessage", "IHungUpTheCall") matches
        // "9001|f|TipsMessage|IHungUpTheCall".
        Pattern p = Pattern.compile(Pattern.quote(user) + "\\|" + (thread == null ? "[^|]*" : Pattern.quote(thread)) + "\\|"
                + Pattern.quote(subject) + "\\|(" + bodyRegex + ")");
        // A one-element array lets the polling lambda hand back the matched body.
        String[] body = new String[1];
        assertTrue("no " + p + " in " + heard, Servers.until(() -> {
            for (String h : heard) {
                Matcher m = p.matcher(h);
                if (m.matches()) {
                    body[0] = m.group(1);
                    return true;
                }
            }
            return false;
        }, 20000));
        return body[0];
    }

    private void send(XMPPTCPConnection from, String id, String thread, String subject, String body, ChatStateExtension state)
            throws Exception {
        // Every stanza goes to the SDK's session userId@localhost/CORE as a chat message.
        Message m = new Message(userId + "@localhost/CORE", Message.Type.chat);
        // An explicit stanza id is set only where duplicates are tested; otherwise the library's
        // own id is kept.
        if (id != null) {
            m.setStanzaId(id);
        }
        m.setThread(thread);
        m.setSubject(subject);
        m.setBody(body);
        if (state != null) {
            m.addExtension(state);
        }
        from.sendStanza(m);
    }

    private IolIMMessage message(String text) {
        IolIMMessage m = new IolIMMessage();
        // Addressed to 9002, the translator in the messaging test.
        m.setUserId("9002");
        m.setMessagecontent(text);
        return m;
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String file(byte[] data) throws Exception {
        File f = File.createTempFile("sdk", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            // Each byte is masked and written as two lowercase hex digits, e.g. 0x0a gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks from the object's class up through its superclasses, making the first field with
        // that name readable, and throws NoSuchFieldException when no class declares it.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
