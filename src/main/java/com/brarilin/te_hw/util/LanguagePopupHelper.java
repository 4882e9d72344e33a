/*
 * Shows a drop-down with two wheel pickers for choosing a source and a target language, then
 * reports the chosen language IDs. Incoming IDs are mapped to display names to set each wheel's
 * starting position. When the user confirms, the selected names are mapped back to IDs, so the
 * names in the list are what the wheels and the callback share. With no list available, it asks
 * AppDataManager to fetch one and returns null in place of a popup.
 */
package com.brarilin.te_hw.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.bean.LanguageBean;
import com.brarilin.te_hw.callback.LanguageSetCallback;
import com.brarilin.te_hw.widget.wheelview.LoopView;

import java.util.ArrayList;

/**
 * 语言选择下拉框
 */
public class LanguagePopupHelper {

    /**
     * 语言选择PopupWindow
     *
     * @param activity         non-null reference to a {@link Activity}
     * @param laungageBeanList 语言种类列表
     * @param fragmentView     Fragment View
     * @param width            PopupWindow's width 以px为单位
     * @param height           PopupWindow's height 以px为单位
     * @param srcLangId        原始语言ID
     * @param tarLangId        目标语言ID
     * @param callback         返回选择完毕的语言 ID
     */
    public static PopupWindow showLanguageSelectPopup(final Activity activity,final ArrayList<LanguageBean> laungageBeanList, View fragmentView, int width, int height, final String srcLangId, final String tarLangId, final LanguageSetCallback callback) {
        PopupWindow popWindow = null;
        if (laungageBeanList == null) {
            ToastUtils.showResource(R.string.common_net_busy);
            // Nothing is shown without a list. The fetch starts so that a later call can succeed,
            // and the caller receives null.
            AppDataManager.fetchLanguageList(activity, null);
        } else {
            // These positions stay in use when an ID has no matching name: source at the first
            // entry, target at the second.
            int tarSel = 1;
            int srcSel = 0;
            View popView = LayoutInflater.from(activity).inflate(R.layout.popwindow_language_select, null);
            final LoopView srcLangLv = popView.findViewById(R.id.main_fg_lv_select_lan_src);
            TextView finishTv = popView.findViewById(R.id.main_fg_tv_select_lan_finish);
            final LoopView tarLangLv = popView.findViewById(R.id.main_fg_lv_select_lan_tar);

            final ArrayList<String> languageList = new ArrayList<>();
            for (int i = 0; i < laungageBeanList.size(); i++) {
                languageList.add(laungageBeanList.get(i).getLangName());
            }

            String srcLangName = AppDataManager.getLangNameFromList(laungageBeanList, srcLangId);

            String tarLangName = AppDataManager.getLangNameFromList(laungageBeanList, tarLangId);


            // The loop does not stop at a hit, so when names repeat, the last matching position is
            // selected.
            for (int i = 0; i < languageList.size(); i++) {
                if (languageList.get(i).equals(srcLangName)) {
                    srcSel = i;
                }
            }
            for (int i = 0; i < languageList.size(); i++) {
                if (languageList.get(i).equals(tarLangName)) {
                    tarSel = i;
                }
            }

            srcLangLv.setItems(languageList);
            srcLangLv.setTextSize(16);
            srcLangLv.setItemPadding(0, 5, 0, 5);
            srcLangLv.setInitPosition(srcSel);
            tarLangLv.setItems(languageList);
            tarLangLv.setTextSize(16);
            tarLangLv.setItemPadding(0, 5, 0, 5);
            tarLangLv.setInitPosition(tarSel);
            popWindow = new PopupWindow(popView, width, height);
            popWindow.setTouchable(true);
            //是否可以获得焦点
            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_select_lan_bg));
            // Anchored directly below fragmentView, with no offset.
            popWindow.showAsDropDown(fragmentView, 0, 0);

            final PopupWindow finalPopWindow = popWindow;
            finishTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Equal positions mean the same language on both sides. This is refused with a
                    // toast, and the popup stays open.
                    if (srcLangLv.getSelectedItem() == tarLangLv.getSelectedItem()) {
                        ToastUtils.showResource(R.string.main_fg_lan_cannot_equal);
                    } else {
                        // Dismissing here also triggers the dismiss listener below, so
                        // popupWindowDismiss runs for a confirmed choice as well as for a plain
                        // close.
                        finalPopWindow.dismiss();
                        String srcLang = languageList.get(srcLangLv.getSelectedItem());
                        String tarLang = languageList.get(tarLangLv.getSelectedItem());
                        // Selected positions become names, then IDs, through the same list that
                        // filled the wheels.
                        callback.completeSetLan(AppDataManager.getLangIdFromList(laungageBeanList, srcLang), AppDataManager.getLangIdFromList(laungageBeanList, tarLang));
                    }
                }
            });


            //监听关闭PopupWindow
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs whenever the window closes, whatever closed it.
                    callback.popupWindowDismiss();
                }
            });

        }
        return popWindow;

    }
}
