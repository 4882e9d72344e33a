/*
 * Implements press-back-twice-to-quit. The first press shows a hint and arms a flag, which a Timer
 * clears after exitIntervalMillis. A second press while the flag is set logs out of chat if a user
 * is logged in, then finishes every activity on the stack.
 */
package com.brarilin.te_hw.util;

import android.content.Context;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.chat.ActivityStack;
import com.brarilin.te_hw.chat.ChatManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 双击退出应用
 */
public class ExitHelper {

    /**
     * 两次按下的时间间隔，在此间隔内双击退出应用，单位：毫秒
     */
    private static long exitIntervalMillis = 2000;

    /**
     * record the time when pressing back button
     */
    private static long lastBackPressTime = 0;


    /**
     * 双击退出应用
     *
     * @param context non-null reference to a {@link Context}
     */
    public static boolean handleDoubleClickExit(final Context context) {
        Timer mTimer = new Timer();
        // lastBackPressTime works only as a flag here: any non-zero value means a first press is
        // pending, and the stored time is never compared.
        if (lastBackPressTime == 0) {
            ToastUtils.showResource(R.string.tip_double_click_exit);
            lastBackPressTime = System.currentTimeMillis();

            //操作完成后恢复初始值
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread once the interval passes, so a later press is
                    // treated as a first press again.
                    lastBackPressTime = 0;
                }
            }, exitIntervalMillis);
        } else {
            mTimer.cancel();
            //退出对话连接
            if (AppDataManager.isLoggedIn((TeApplication) context.getApplicationContext())) {
                ChatManager.getInstance().logout();
            }

            ActivityStack.getInstance().finishAllActivities(context);
        }
        // Always true, so the caller can treat the back press as consumed.
        return true;
    }

}
