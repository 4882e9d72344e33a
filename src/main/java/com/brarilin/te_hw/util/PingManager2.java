/*
 * Picks the fastest server host. startPing issues one request per host at the same moment and
 * records each start time. A 30-second timer then reports the host with the lowest recorded time.
 * pingResults is shared between the response callbacks and the timer thread, and reset clears it
 * after each report.
 */
package com.brarilin.te_hw.util;

import android.content.Context;
import android.text.TextUtils;

import com.brarilin.te_hw.bean.PingServiceBean;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.download.ApiHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * PING 工具类
 */
public class PingManager2 {

    private static PingManager2 instance;
    private ArrayList<String> hosts = new ArrayList<>();
    private Timer timer;
    private ArrayList<PingServiceBean> pingResults = new ArrayList<>();
    private PingCallback callback;
    private String selectedHost;

    private PingManager2() {
    }

    public static PingManager2 getInstance() {
        if (instance == null) {
            synchronized (PingManager2.class) {
                if (instance == null) {
                    instance = new PingManager2();
                }
            }
        }
        return instance;
    }

    public void startPing(Context context, PingCallback callback) {
        this.callback = callback;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // timeoutTask is called from a fresh wrapper task because a TimerTask instance can be
        // scheduled only once; the wrapper lets it fire again on every new Timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeoutTask.run();
            }
        }, 1000 * 30);
        //开始并发运行所有
        for (String host : hosts) {
            PingServiceBean pingServiceBean = new PingServiceBean(host, System.currentTimeMillis());
            // Each entry first stores the start time in pingTime, and a response overwrites it
            // with the elapsed time.
            pingResults.add(pingServiceBean);
            ApiHelper.postWithErrorMessage(context, "", null, new PingResultListener(host));
        }
    }

    public void stopPing() {
        if (null != timer) {
            timer.cancel();
        }
        timeoutTask.cancel();
        callback = null;
    }

    private TimerTask timeoutTask = new TimerTask() {
        @Override
        public void run() {
            if (null != callback) {
                // Hosts that never answered still hold their start timestamp in epoch
                // milliseconds, which is far larger than any elapsed time, so any host that
                // answered wins. onFailure fires only when pingResults is empty.
                String hostname = getFastestHost();
                if (TextUtils.isEmpty(hostname)) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(hostname);
                }
                timer.cancel();
                timeoutTask.cancel();
                reset();
            }
        }
    };

    private String getFastestHost() {
        PingServiceBean bean = null;
        for (PingServiceBean item : pingResults) {
            if (null == bean || (bean.getPingTime() > item.getPingTime())) {
                bean = item;
            }
        }
        return bean == null ? "" : bean.getHost();
    }

    private void reset() {
        pingResults.clear();
    }

    private class PingResultListener implements RequestCallback {

        private String host;

        public PingResultListener(String host) {
            this.host = host;
        }

        @Override
        public void OnSuccess(int code, String body) {
            selectedHost = body;
            for (PingServiceBean bean : pingResults) {
                if (bean.getHost().equals(host)) {
                    // Started at T and answered at T + 120, the entry's pingTime becomes 120.
                    long pingTime = System.currentTimeMillis() - bean.getPingTime();
                    bean.setPingTime(pingTime);
                }
            }
        }

        @Override
        public void onFailure(int code, String errorMsg, String failureMsg) {
        }
    }


    public interface PingCallback {
        /**
         * 失败
         */
        void onFailure();

        /**
         * 成功
         */
        void onSuccess(String body);
    }
}
