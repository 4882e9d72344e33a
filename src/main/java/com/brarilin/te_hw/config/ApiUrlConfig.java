/*
 * Builds the backend URL pattern once, when the class loads, from the te.server system property,
 * so a later change to that property has no effect. A value ending in "/" produces "//" before the
 * path.
 */
package com.brarilin.te_hw.config;

/**
 * Address of the app's backend. The server comes from the te.server setting (default
 * http://127.0.0.1:8090). baseUrl is a String.format pattern: AsyncHttpHelper and
 * AppDataManager.buildRequestUrl put the relative path in place of %s, so "user/login" is posted
 * to te.server + "/user/login".
 */
public class ApiUrlConfig {

    public static String baseUrl = System.getProperty("te.server", "http://127.0.0.1:8090") + "/%s";
}
