/*
 * Fetches configuration, language, country-code, industry, package and permission data from the
 * server through ApiHelper, stores results on the TeApplication instance and in SpUtil files, and
 * reports back through optional callbacks. Each fetch returns before its request finishes, and the
 * callbacks run later from ApiHelper's OnSuccess or onFailure. Cached lists live in a file chosen
 * by the locale code ("sp_file_zh", "sp_file_en", "sp_file_ko" or "sp_file_ja"), so a locale
 * matching none of these neither reads nor writes a cache. selectIndustry keeps the industry
 * selection and its cache in step, and clearUserData removes the user-bound state.
 */
package com.brarilin.te_hw.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.activity.userpackage.UserPackageInfoResultBean;
import com.brarilin.te_hw.bean.IndustryBean;
import com.brarilin.te_hw.bean.LanguageBean;
import com.brarilin.te_hw.bean.UserDataBean;
import com.brarilin.te_hw.bean.UserPermissionBean;
import com.brarilin.te_hw.callback.CountryCodeCallback;
import com.brarilin.te_hw.callback.IndustryCallback;
import com.brarilin.te_hw.callback.LanguageCallback;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.callback.StringCallback;
import com.brarilin.te_hw.callback.UserPackageCallback;
import com.brarilin.te_hw.callback.UserPermissionCallback;
import com.brarilin.te_hw.chat.ChatManager;
import com.brarilin.te_hw.config.ApiUrlConfig;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.resultbean.CountryCodeResultBean;
import com.brarilin.te_hw.resultbean.IndustryListResultBean;
import com.brarilin.te_hw.resultbean.LanguageListResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppDataManager {

    /**
     * Posts with no parameters. On success the raw response is written to the internal file
     * "service_config" before the callback gets the same string, so the file already holds it when
     * the callback runs. On failure only fail() is called and any earlier file is left as it was.
     */
    public static void fetchAppConfig(final Context context, final StringCallback callback) {
        ApiHelper.post(context, "config/getAppConfig", null, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String result) {
                FileUtils.writeInternalFile(context,"service_config", result);
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String error_description) {
                if (callback != null) {
                    callback.fail();
                }
            }
        });
    }

    /**
     * Works in two phases. First it loads any cached list for the current locale into the
     * application without waiting, so getLanguages can return data before the request ends. Then
     * the request replaces that list. The callback is called only from the request result, never
     * from the cache.
     */
    public static void fetchLanguageList(final Context context, final LanguageCallback languageCallback) {
        final TeApplication application = (TeApplication) context.getApplicationContext();
        String languageStr = null;
        final String localeCode = application.getLocaleCode();
        // The first matching test wins, so "en_US" reads from "sp_file_en". If no test matches,
        // languageStr stays null, TextUtils.isEmpty(null) is true, and the cache step is skipped.
        if (localeCode.contains("zh")) {
            languageStr = SpUtil.getString(context, "sp_file_zh", "language_list", "");
        } else if (localeCode.contains("en")) {
            languageStr = SpUtil.getString(context, "sp_file_en", "language_list", "");
        } else if (localeCode.contains("ko")) {
            languageStr = SpUtil.getString(context, "sp_file_ko", "language_list", "");
        } else if (localeCode.contains("ja")) {
            languageStr = SpUtil.getString(context, "sp_file_ja", "language_list", "");
        }
        final Gson gson = new Gson();
        if (!TextUtils.isEmpty(languageStr)) {
            LanguageListResultBean languageListResultBean = gson.fromJson(languageStr, LanguageListResultBean.class);
            application.setLanguages(languageListResultBean.getList());
        }
        ApiHelper.post(context, "config/langList", null, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String result) {
                LanguageListResultBean languageListResultBean = gson.fromJson(result, LanguageListResultBean.class);
                application.setLanguages(languageListResultBean.getList());
                // Stores the raw response string under the same file the cache read used, so the
                // next call restores exactly this list.
                if (localeCode.contains("zh")) {
                    SpUtil.putValue(context, "sp_file_zh", "language_list", result);
                } else if (localeCode.contains("en")) {
                    SpUtil.putValue(context, "sp_file_en", "language_list", result);
                } else if (localeCode.contains("ko")) {
                    SpUtil.putValue(context, "sp_file_ko", "language_list", result);
                } else if (localeCode.contains("ja")) {
                    SpUtil.putValue(context, "sp_file_ja", "language_list", result);
                }
                if (languageCallback != null) {
                    languageCallback.success(languageListResultBean.getList());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String error_description) {
                if (languageCallback != null) {
                    languageCallback.fail();
                }
            }
        });
    }

    /**
     * Reads no cache. It only writes the response under "countrycode_list" in the locale file and
     * passes the parsed list to the callback. Nothing is stored on the application.
     */
    public static void fetchCountryCodes(final Context context, final CountryCodeCallback callback) {
        ApiHelper.post(context, "config/countryCodeList", null, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String result) {
                TeApplication application = (TeApplication) context.getApplicationContext();
                String localeCode = application.getLocaleCode();
                CountryCodeResultBean countryCodeResultBean =
                        (new Gson()).fromJson(result, CountryCodeResultBean.class);
                if (localeCode.contains("zh")) {
                    SpUtil.putValue(context, "sp_file_zh", "countrycode_list", result);
                } else if (localeCode.contains("en")) {
                    SpUtil.putValue(context, "sp_file_en", "countrycode_list", result);
                } else if (localeCode.contains("ko")) {
                    SpUtil.putValue(context, "sp_file_ko", "countrycode_list", result);
                } else if (localeCode.contains("ja")) {
                    SpUtil.putValue(context, "sp_file_ja", "countrycode_list", result);
                }
                if (callback != null) {
                    callback.success(countryCodeResultBean.getList());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String error_description) {
                if (callback != null) {
                    callback.fail();
                }
            }
        });
    }

    /**
     * Stores the raw response under "sp_file"/"qi_niu_tolen", a key that does not depend on the
     * locale. A failure is ignored, so the earlier value stays.
     */
    public static void fetchUploadToken(final Context context) {
        ApiHelper.post(context, "config/getUptoken", null, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String result) {
                SpUtil.putValue(context, "sp_file", "qi_niu_tolen", result);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String error_description) {

            }
        });
    }

    /**
     * The callback can fire twice: once from the cache and again from the request or the login
     * check. With a cached list and no user bean, the caller gets success() followed by fail().
     */
    public static void fetchIndustryList(final Context context, final IndustryCallback callback) {
        final TeApplication application = (TeApplication) context.getApplicationContext();
        String industryStr = null;
        final String localeCode = application.getLocaleCode();
        if (localeCode.contains("zh")) {
            industryStr = SpUtil.getString(context, "sp_file_zh", "industry_list", "");
        } else if (localeCode.contains("en")) {
            industryStr = SpUtil.getString(context, "sp_file_en", "industry_list", "");
        } else if (localeCode.contains("ko")) {
            industryStr = SpUtil.getString(context, "sp_file_ko", "industry_list", "");
        } else if (localeCode.contains("ja")) {
            industryStr = SpUtil.getString(context, "sp_file_ja", "industry_list", "");
        }
        final Gson gson = new Gson();
        if (!TextUtils.isEmpty(industryStr)) {
            IndustryListResultBean industryListResultBean = gson.fromJson(industryStr, IndustryListResultBean.class);
            //将数据源缓存在application中
            application.setIndustryList(industryListResultBean);
            if (callback != null) {
                callback.success(industryListResultBean);
            }
        }
        // A request is sent only while the application holds a user bean, the same test isLoggedIn
        // uses.
        if (application.getUserBean() == null) {
            if (callback != null) {
                callback.fail();
            }
        } else {
            ApiHelper.postWithErrorMessage(context, "apphwinfo/getHdTag", null, new RequestCallback() {
                @Override
                public void OnSuccess(int code, String result) {
                    IndustryListResultBean industryListResultBean = gson.fromJson(result, IndustryListResultBean.class);
                    application.setIndustryList(industryListResultBean);
                    // An empty tagId makes selectIndustry restore the saved selection or pick the
                    // first entry. It then rewrites the locale cache with the select flags, so the
                    // cache is updated through that call and not from the raw response.
                    selectIndustry(application, "");
                    if (callback != null) {
                        callback.success(industryListResultBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMessage, String error_description) {
                    if (callback != null) {
                        callback.fail();
                    }
                }
            });
        }

    }

    /**
     * Posts with no parameters. Both the result and any failure are ignored.
     */
    public static void uploadUserInfo(Context context) {
        ApiHelper.postWithErrorMessage(context, "user/addOrUpdateAppUserInfo", null, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String result) {

            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String error_description) {

            }
        });
    }

    /**
     * Asks for packages from offset "0". On success the callback runs before setUserPackageInfo,
     * so callback code that reads the application's package info still sees the previous value.
     */
    public static void fetchUserPackages(final Context context, final UserPackageCallback callback) {
        final TeApplication application = (TeApplication) context.getApplicationContext();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("start", "0");
        ApiHelper.postWithErrorMessage(context, "userpkg/getUserPkgs", paramsMap, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String result) {
                UserPackageInfoResultBean userPackageInfoResultBean = (new Gson()).fromJson(result, UserPackageInfoResultBean.class);
                if (callback != null) {
                    callback.success(userPackageInfoResultBean);
                }
                application.setUserPackageInfo(userPackageInfoResultBean);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String error_description) {
                // A failure clears the stored package info before fail() is called, so the
                // callback sees null there.
                application.setUserPackageInfo(null);
                if (callback != null) {
                    callback.fail();
                }
            }
        });
    }

    public static void fetchUserPermissions(final Context context, final UserPermissionCallback permissionCallback){
        final TeApplication application = (TeApplication) context.getApplicationContext();
        ApiHelper.postWithErrorMessage(context, "order/getAuthentications", null, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String result) {
                UserPermissionBean userPermissionBean = (new Gson()).fromJson(result, UserPermissionBean.class);
                // The bean is stored before the callback, so the callback can read it back from
                // the application. A failure leaves the previous value.
                application.setUserPermission(userPermissionBean);
                if (permissionCallback != null) {
                    permissionCallback.success(userPermissionBean);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String error_description) {
                if (permissionCallback != null) {
                    permissionCallback.fail();
                }
            }
        });
    }

    public static synchronized boolean isLoggedIn(TeApplication app) {
        return app.getUserBean() != null;
    }

    /**
     * Clears the in-memory user and industry list, then removes the saved credentials, the saved
     * industry id and the industry caches for all four locale files, not only the current one.
     * Language and country-code caches are kept.
     */
    public static void clearUserData(TeApplication app) {
        app.setUserBean(null);
        app.setIndustryList(null);
        SpUtil.removeValue(app.getApplicationContext(), "sp_file", "user_data");
        SpUtil.removeValue(app.getApplicationContext(), "sp_file", "selected_industry_id");
        SpUtil.removeValue(app.getApplicationContext(), "sp_file_zh", "industry_list");
        SpUtil.removeValue(app.getApplicationContext(), "sp_file_en", "industry_list");
        SpUtil.removeValue(app.getApplicationContext(), "sp_file_ko", "industry_list");
        SpUtil.removeValue(app.getApplicationContext(), "sp_file_ja", "industry_list");
        //销毁im用户信息
        ChatManager.getInstance().logout();
    }

    /**
     * Scans in order and returns the name of the first entry whose id equals langID. It returns ""
     * when the list is empty or nothing matches.
     */
    public static String getLangNameFromList(ArrayList<LanguageBean> languages, String langID) {
        Iterator<LanguageBean> iterator = languages.iterator();
        LanguageBean languageBean;
        do {
            if (!iterator.hasNext()) {
                return "";
            }
            languageBean = iterator.next();
        } while (!languageBean.getLangId().equals(langID));
        return languageBean.getLangName();
    }

    /**
     * Same scan as getLangNameFromList, but over the list that fetchLanguageList put on the
     * application.
     */
    public static String getLangNameById(Context context, String langId) {
        TeApplication teApplication = (TeApplication) context.getApplicationContext();
        Iterator<LanguageBean> iterator = teApplication.getLanguages().iterator();
        LanguageBean languageBean;
        do {
            if (!iterator.hasNext()) {
                return "";
            }
            languageBean = iterator.next();
        } while (!languageBean.getLangId().equals(langId));
        return languageBean.getLangName();
    }

    /**
     * Reverse lookup: returns the id of the first entry whose name equals langName, or "" when
     * none matches.
     */
    public static String getLangIdFromList(ArrayList<LanguageBean> languages, String langName) {
        Iterator<LanguageBean> iterator = languages.iterator();
        LanguageBean languageBean;
        do {
            if (!iterator.hasNext()) {
                return "";
            }
            languageBean = iterator.next();
        } while (!languageBean.getLangName().equals(langName));
        return languageBean.getLangId();
    }

    /**
     * Needs a non-null industry list on the application with at least one entry, because get(0)
     * and get(selectItem) are called without checks. An explicit tagId changes the flags and the
     * cache but not the saved "selected_industry_id".
     */
    public static void selectIndustry(TeApplication application, String tagId) {
        IndustryListResultBean industryListResultBean = application.getIndustryList();
        String selectedId = "";
        int selectItem = 0;
        if (TextUtils.isEmpty(tagId)) {
            selectedId = SpUtil.getString(application.getApplicationContext(), "sp_file", "selected_industry_id", "");
            // With no saved id, the first entry is selected and its tagId is saved, so later calls
            // with an empty tagId take the else branch.
            if (TextUtils.isEmpty(selectedId)) {
                industryListResultBean.getList().get(0).setSelect(true);
                SpUtil.putValue(application.getApplicationContext(), "sp_file", "selected_industry_id", industryListResultBean.getList().get(0).getTagId());
            } else {
                for (int i = 0; i < industryListResultBean.getList().size(); i++) {
                    IndustryBean industryBean = application.getIndustryList().getList().get(i);
                    if (industryBean.getTagId().equals(selectedId)) {
                        selectItem = i;
                    } else {
                        industryBean.setSelect(false);
                    }
                }
                industryListResultBean.getList().get(selectItem).setSelect(true);
            }

        } else {
            // Every entry that does not match is cleared. If nothing matches, selectItem stays 0:
            // with tagIds ["a","b","c"] and tagId "x", all three are cleared and then "a" is
            // selected.
            for (int i = 0; i < industryListResultBean.getList().size(); i++) {
                IndustryBean industryBean = industryListResultBean.getList().get(i);
                if (industryBean.getTagId().equals(tagId)) {
                    selectItem = i;
                } else {
                    industryBean.setSelect(false);
                }
            }
            industryListResultBean.getList().get(selectItem).setSelect(true);
        }
        LogUtils.logError("setSelectIndustry" + industryListResultBean.toString());
        //将数据放回缓存
        Gson gson = new Gson();
        // The whole bean, including the select flags, is serialized back to the locale cache, so
        // the cache load in fetchIndustryList brings back the same selection.
        String industryStr = gson.toJson(industryListResultBean);
        String localeCode = application.getLocaleCode();
        if (localeCode.contains("zh")) {
            SpUtil.putValue(application.getApplicationContext(), "sp_file_zh", "industry_list", industryStr);
        } else if (localeCode.contains("en")) {
            SpUtil.putValue(application.getApplicationContext(), "sp_file_en", "industry_list", industryStr);
        } else if (localeCode.contains("ko")) {
            SpUtil.putValue(application.getApplicationContext(), "sp_file_ko", "industry_list", industryStr);
        } else if (localeCode.contains("ja")) {
            SpUtil.putValue(application.getApplicationContext(), "sp_file_ja", "industry_list", industryStr);
        }
    }

    /**
     * Wraps the username and password in a UserDataBean, turns it into JSON, passes it through
     * DesUtils.encryptDes and saves the result under "sp_file"/"user_data". loadUserData reads it
     * back and clearUserData removes it.
     */
    public static void saveUserData(Context context, String username, String password) {
        Gson gson = new Gson();
        String dataEncrypt = gson.toJson(new UserDataBean(username, password));
        try {
            dataEncrypt = DesUtils.encryptDes(dataEncrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpUtil.putValue(context, "sp_file", "user_data", dataEncrypt);
    }

    /**
     * Returns null when nothing is saved or when Gson throws. If decryption throws, the stored
     * string is kept and the parse is still tried on it.
     */
    public static UserDataBean loadUserData(Context context) {
        String userDataStr = SpUtil.getString(context, "sp_file", "user_data", "");
        UserDataBean userDataBean = null;
        if (!TextUtils.isEmpty(userDataStr)) {
            try {
                userDataStr = DesUtils.decryptDes(userDataStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            try {
                userDataBean = gson.fromJson(userDataStr, UserDataBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userDataBean;
    }

    /**
     * With needParams, the map starts from ApiHelper.buildCommonParams and then reqParams is laid
     * over it, so a request key replaces a common key of the same name. Without it, reqParams is
     * used alone, and null gives an empty query.
     */
    public static  String buildRequestUrl( Context context, String host, HashMap<String, String> reqParams ,boolean needParams) {
        Map<String, String> params;
        if (needParams) {
            params = ApiHelper.buildCommonParams(context);
            if (reqParams != null) {
                params.putAll(reqParams);
            }
        } else {
            params = reqParams;
        }
        String requestData = "";
        if (params != null) {
            // loopj's RequestParams turns the map into a URL-encoded query string.
            com.loopj.android.http.RequestParams query = new com.loopj.android.http.RequestParams(params);
            requestData = query.toString();
        }
        String url;
        // A host containing "http" is used as a full URL. Any other host is a path put into
        // ApiUrlConfig.baseUrl with String.format. Joining works like this: a host ending in "?"
        // gets the query appended directly, a "?" elsewhere gets "&" plus the query, and no "?"
        // gets "?" plus the query only when the query is non-empty.
        if (host.contains("http")) {
            if (host.contains("?")) {
                if (host.indexOf("?") == host.length() - 1) {
                    url = host + requestData;
                } else {
                    url = host + "&" + requestData;
                }
            } else if (!TextUtils.isEmpty(requestData)) {
                url = host + "?" + requestData;
            } else {
                url = host;
            }
        } else if (host.contains("?")) {
            if (host.indexOf("?") == host.length() - 1) {
                host = String.format(ApiUrlConfig.baseUrl, host);
                url = host + requestData;
            } else {
                host = String.format(ApiUrlConfig.baseUrl, host);
                url = host + "&" + requestData;
            }
        } else if (TextUtils.isEmpty(requestData)) {
            url = String.format(ApiUrlConfig.baseUrl, host);
        } else {
            host = String.format(ApiUrlConfig.baseUrl, host);
            url = host + "?" + requestData;
        }
        return url;
    }
}
