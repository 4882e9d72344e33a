/*
 * Initialises shared helpers once per process and keeps session data in plain fields that screens
 * set and read through getters and setters. onCreate calls super first, then sets up toasts, the
 * SDK, the image loader and the folders, so the folder fields are ready before any activity
 * starts. The fields live only in memory: they start null and are lost when the process ends.
 */
package com.brarilin.te_hw;

import com.brarilin.te_hw.activity.userpackage.UserPackageInfoResultBean;
import com.brarilin.te_hw.base.BaseApplication;
import com.brarilin.te_hw.bean.LanguageBean;
import com.brarilin.te_hw.bean.UserBean;
import com.brarilin.te_hw.bean.UserPermissionBean;
import com.brarilin.te_hw.download.ImageLoaderHelper;
import com.brarilin.te_hw.resultbean.IndustryListResultBean;
import com.brarilin.te_hw.util.ToastUtils;
import com.te.iol8.telibrary.telibrary.IolManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The application: starts toasts, the translation SDK, the image loader and the app's folders, and
 * holds what the screens share while the app runs (user, industry tags, languages, packages,
 * permissions). Nothing here is stored; AppDataManager keeps the cached copies.
 */
public class TeApplication extends BaseApplication {

    /**
     * All five fields are null until a screen sets them, and no setter checks its argument, so
     * every reader must handle null.
     */
    private UserBean user;
    private IndustryListResultBean industryList;
    private ArrayList<LanguageBean> languages;
    private UserPackageInfoResultBean userPackageInfo;
    private UserPermissionBean userPermission;

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.initToast(this);
        // No app key or secret is known here: empty ones are left out of the SDK's requests.
        IolManager.init(this, "", "");
        ImageLoaderHelper.getInstance(this);
        AppBootstrap.getInstance().setupStorage(this);
    }

    /**
     * The UI language, for example "zh_CN" or "en_US". It picks the cached lists per language and
     * is sent as "locale" with every request.
     */
    public String getLocaleCode() {
        // Locale.toString joins language and country with an underscore. A locale with a script
        // appends it after "_#", as in "zh_CN_#Hans", and a locale without a country gives only
        // "en".
        return Locale.getDefault().toString();
    }

    public UserBean getUserBean() {
        return user;
    }

    public void setUserBean(UserBean user) {
        this.user = user;
    }

    public IndustryListResultBean getIndustryList() {
        return industryList;
    }

    public void setIndustryList(IndustryListResultBean industryList) {
        this.industryList = industryList;
    }

    public ArrayList<LanguageBean> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<LanguageBean> languages) {
        this.languages = languages;
    }

    public UserPackageInfoResultBean getUserPackageInfo() {
        return userPackageInfo;
    }

    public void setUserPackageInfo(UserPackageInfoResultBean userPackageInfo) {
        this.userPackageInfo = userPackageInfo;
    }

    public UserPermissionBean getUserPermission() {
        return userPermission;
    }

    public void setUserPermission(UserPermissionBean userPermission) {
        this.userPermission = userPermission;
    }
}
