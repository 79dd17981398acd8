/*
 * Keeps app-wide settings and server-supplied configuration in the private preferences file
 * "com.bravano.vvportal" as static get/set pairs, where each getter supplies its own default for a
 * missing key. saveAppInfo stores one server response bean in a single batch, and the getters
 * further down read those same keys back, so the key strings must stay identical on both sides.
 * setAppInfo, resetCategoryType and applyAppType also push their value into
 * BaseApplication.instance.appInfo, and syncAppInfo reloads the stored keys into it, so the
 * in-memory copy matches the file. Every write uses apply(), which updates memory at once and
 * saves to disk in the background.
 */
package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.touchv.aHtn352.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

public final class AppPrefs {

    /**
     * Created when the class is first used, so BaseApplication.instance must already be set by
     * then; otherwise this initializer throws a NullPointerException.
     */
    public static SharedPreferences prefs = BaseApplication.instance.getSharedPreferences("com.bravano.vvportal", Context.MODE_PRIVATE);

    // app info
    public static void setAppInfo(String is, String ts, String tstd) {
        // The three keys go through one editor so they are saved together. appInfo is then updated
        // with the same values, so memory and storage stay in step.
        prefs.edit().putString("app_is", is).putString("app_ts", ts).putString("app_tstd", tstd).apply();
        BaseApplication.instance.appInfo.updateAppKeys(is, ts, tstd);
    }

    /**
     * A missing key reads as an empty string, and syncAppInfo passes that through unchanged.
     */
    private static String getAppIs() {
        return prefs.getString("app_is", "");
    }

    private static String getAppTs() {
        return prefs.getString("app_ts", "");
    }

    private static String getAppTstd() {
        return prefs.getString("app_tstd", "");
    }

    /**
     * Reloads the stored keys into appInfo, the reverse direction of setAppInfo. If setAppInfo was
     * never called, all three values are empty strings.
     */
    public static void syncAppInfo() {
        String is = AppPrefs.getAppIs();
        String ts = AppPrefs.getAppTs();
        String tstd = AppPrefs.getAppTstd();
        BaseApplication.instance.appInfo.updateAppKeys(is, ts, tstd);
    }

    public static void setGetAppInfoTime(long getAppInfoTime) {
        prefs.edit().putLong("get_app_info_time", getAppInfoTime).apply();
    }

    public static long getGetAppInfoTime() {
        // Reads 0 when no fetch time has been stored.
        return prefs.getLong("get_app_info_time", 0);
    }

    public static void saveAppInfo(AppInfoRespBean bean) {
        // app_type is written by its own apply() before the batch below. Unlike applyAppType, this
        // path does not update appInfo's app type.
        setAppType(bean.appType);
        // All other fields go into one editor so they are committed together. category_type is
        // stored as 2 whatever the bean holds, which matches resetCategoryType. Upper-case keys
        // such as LEARN_REPORT_STATUS must match the getters near the end of the class exactly,
        // because a getter falls back to its default on any mismatch.
        prefs.edit()

                .putInt("wx_auto_register", bean.wxAutoRegister)

                .putInt("scan_show_state", bean.scanShowState)

                .putInt("msg_show_state", bean.msgShowState)

                .putInt("login_page_state", bean.loginPageState)

                .putInt("category_type", 2)

                .putString("force_update_version", bean.forceUpdateVersion)

                .putString("suggest_update_version", bean.suggestUpdateVersion)

                .putInt("update_flag", bean.updateFlag)

                .putString("update_url", bean.updateUrl)

                .putInt("search_status", bean.searchStatus)

                .putString("search_text", bean.searchText)

                .putInt("web_open_status", bean.webOpenStatus)

                .putString("app_html_domain", bean.appHtmlDomain)

                .putInt("rel_other_app_id", bean.relOtherAppId)

                .putInt("rel_other_page_id", bean.relOtherPageId)

                .putInt("app_channel_status", bean.appChannelStatus)

                .putInt("rel_other_company_id", bean.relOtherCompanyId)

                .putString("coin_name", bean.coinName)

                .putInt("is_recharge", bean.isRecharge)

                .putInt("LEARN_REPORT_STATUS", bean.learnReportStatus)

                .putString("LEARN_REPORT_URL", bean.learnReportUrl)

                .putInt("ASSIGNMENT_STATUS", bean.assignmentStatus)

                .putString("ASSIGNMENT_URL", bean.assignmentUrl)

                .putInt("BABY_STATUS", bean.babyStatus)

                .putInt("SEND_USER_TAG", bean.sendUserTag)

                .putInt("GRADE_STATUS", bean.gradeStatus)

                .putInt("STU_NUM_STATUS", bean.stuNumStatus)

                .putString("AGREEMENT_URL", bean.agreementUrl)

                .putString("PRIVACY_URL", bean.privacyUrl)

                .putString("TRADING_URL", bean.tradingUrl)

                .putString("FEEDBACK_URL", bean.feedbackUrl)

                .putInt("STAT_POST_COUNT", bean.statPostCount)

                .putInt("SPLASH_AGREEMENT_PRIVACY_STATUS", bean.splashAgreementPrivacyStatus)

                .putString("SPLASH_AGREEMENT_PRIVACY_URL", bean.splashAgreementPrivacyUrl)

                .putString("VIP_BOOK_ICON", bean.vipBookIcon)

                .putString("VIP_MANUAL_URL", bean.vipManualUrl)

                .putString("VIP_AGREEMENT_URL", bean.vipAgreementUrl)

                .putInt("LOGIN_TYPE", bean.loginType)

                .putInt("ORG_STATUS", bean.orgStatus)

                .putString("EXPLAIN_GUIDE_URL", bean.explainGuideUrl)

                .putInt("AR_LOGIN", bean.arLogin)

                .apply();
    }

    public static void setAppStartTime(long appStartTime) {
        prefs.edit().putLong("app_start_time", appStartTime).apply();
    }

    public static long getAppStartTime() {
        // The default is evaluated on every call. With nothing stored, the result is the current
        // time in whole seconds: milliseconds divided by 1000 and truncated, so 12,345 ms gives
        // 12. getAppStopTime uses the same rule, so when neither is stored their difference is 0
        // or close to it.
        return prefs.getLong("app_start_time", System.currentTimeMillis() / 1000);
    }

    public static void setAppStopTime(long appStopTime) {
        prefs.edit().putLong("app_stop_time", appStopTime).apply();
    }

    public static long getAppStopTime() {
        return prefs.getLong("app_stop_time", System.currentTimeMillis() / 1000);
    }

    public static int getScanShowState() {
        // The scan and message show states read 1 until saveAppInfo stores the server values.
        return prefs.getInt("scan_show_state", 1);
    }

    public static int getMsgShowState() {
        return prefs.getInt("msg_show_state", 1);
    }

    // login page
    public static int getLoginPageState() {
        return prefs.getInt("login_page_state", 1);
    }

    // category page
    public static int getCategoryType() {
        // Reads 1 only before saveAppInfo or resetCategoryType has run, because both always store
        // 2.
        return prefs.getInt("category_type", 1);
    }

    // the given type is ignored; the category type is always stored as 2
    public static void resetCategoryType(int type) {
        prefs.edit().putInt("category_type", 2).apply();
        // Keeps appInfo's in-memory category type equal to the stored value.
        BaseApplication.instance.appInfo.categoryType = 2;
    }

    public static String getCoinName() {
        return prefs.getString("coin_name", "");
    }

    // 2.19版本变量
    public static void setVersion219Stuff(int version219Stuff) {
        prefs.edit().putInt("version_2_19_stuff", version219Stuff).apply();
    }

    public static int getVersion219Stuff() {
        return prefs.getInt("version_2_19_stuff", 0);
    }

    public static void setNotVersion22(boolean notVersion22) {
        prefs.edit().putBoolean("is_not_version_2_2", notVersion22).apply();
    }

    public static boolean isNotVersion22() {
        return prefs.getBoolean("is_not_version_2_2", false);
    }


    // update
    public static String getForceUpdateVersion() {
        // When nothing is stored, both update versions come back as the literal string "-1", not
        // null or empty.
        return prefs.getString("force_update_version", "-1");
    }

    public static String getSuggestUpdateVersion() {
        return prefs.getString("suggest_update_version", "-1");
    }

    public static int getUpdateFlag() {
        return prefs.getInt("update_flag", 0);
    }

    public static String getUpdateUrl() {
        return prefs.getString("update_url", "");
    }

    public static void setShownUpdateDialogVersion(String shownUpdateDialogVersion) {
        // Stores whatever version string the caller passes. The getter reads an empty string until
        // this has been called.
        prefs.edit().putString("shown_update_dialog_version", shownUpdateDialogVersion).apply();
    }

    public static String getShownUpdateDialogVersion() {
        return prefs.getString("shown_update_dialog_version", "");
    }

    public static void setShownUpdateDialogLocalVersion(String shownUpdateDialogLocalVersion) {
        prefs.edit().putString("shown_update_dialog_local_version", shownUpdateDialogLocalVersion).apply();
    }

    public static String getShownUpdateDialogLocalVersion() {
        return prefs.getString("shown_update_dialog_local_version", "");
    }

    // channel
    public static int getAppChannelStatus() {
        return prefs.getInt("app_channel_status", 0);
    }

    public static int getRelOtherCompanyId() {
        // The three linked ids default to -1 when saveAppInfo has not stored them.
        return prefs.getInt("rel_other_company_id", -1);
    }

    public static int getRelOtherAppId() {
        return prefs.getInt("rel_other_app_id", -1);
    }

    public static int getRelOtherPageId() {
        return prefs.getInt("rel_other_page_id", -1);
    }

    // search
    public static int getSearchStatus() {
        // The search and web-open statuses default to 1.
        return prefs.getInt("search_status", 1);
    }

    public static String getSearchText() {
        return prefs.getString("search_text", "");
    }

    public static int getWebOpenStatus() {
        return prefs.getInt("web_open_status", 1);
    }

    public static String getAppHtmlDomain() {
        // Unlike most string getters in this class, the default here is null, so callers must
        // handle a null domain.
        return prefs.getString("app_html_domain", null);
    }

    // 手机旋转
    public static void setDeviceDefaultOrientation(int deviceDefaultOrientation) {
        prefs.edit().putInt("device_default_orientation", deviceDefaultOrientation).apply();
    }

    public static int getDeviceDefaultOrientation() {
        // Reads 0 until setDeviceDefaultOrientation is called.
        return prefs.getInt("device_default_orientation", 0);
    }

    public static void setPageDisName(String pageDisName) {
        prefs.edit().putString("page_dis_name", pageDisName).apply();
    }

    public static String getPageDisName() {
        // Falls back to a string resource that is looked up on each call, so the default follows
        // the current resources until a name is stored. getPagePerName, getPageBsName and
        // getPageRecName follow the same pattern.
        return prefs.getString("page_dis_name", BaseApplication.instance.getString(R.string.sts_19023));
    }

    public static void setPagePerName(String pagePerName) {
        prefs.edit().putString("page_per_name", pagePerName).apply();
    }

    public static String getPagePerName() {
        return prefs.getString("page_per_name", BaseApplication.instance.getString(R.string.sts_15023));
    }

    // appType
    public static void applyAppType(int type) {
        // Writes app_type and also updates appInfo. saveAppInfo calls only the private setAppType,
        // so on that path the in-memory type is left unchanged.
        setAppType(type);
        BaseApplication.instance.appInfo.setAppType(type);
    }

    private static void setAppType(int type) {
        prefs.edit().putInt("app_type", type).apply();
    }

    public static int getAppType() {
        // Reads 3 when no type has been stored.
        return prefs.getInt("app_type", 3);
    }

    // statistic

    public static void setStatisticSendTime(long time) {
        prefs.edit().putLong("statistic_send_time", time).apply();
    }

    public static long getStatisticSendTime() {
        // With nothing stored, the default is the current time in seconds, by the same rule as
        // getAppStartTime.
        return prefs.getLong("statistic_send_time", System.currentTimeMillis() / 1000);
    }

    public static void setStatisticSendCount(int count) {
        prefs.edit().putInt("statistic_send_count", count).apply();
    }

    public static int getStatisticSendCount() {
        return prefs.getInt("statistic_send_count", 0);
    }

    public static void setLastClickTime(long time) {
        prefs.edit().putLong("last_click_time", time).apply();
    }

    public static long getLastClickTime() {
        return prefs.getLong("last_click_time", 0L);
    }

    public static void setCurVersion(String version) {
        prefs.edit().putString("cur_version", version).apply();
    }

    public static String getCurVersion() {
        // Returns null, not an empty string, when no current version has been stored.
        // getLastSrcVersion defaults to an empty string instead.
        return prefs.getString("cur_version", null);
    }

    public static void setLastSrcVersion(String version) {
        prefs.edit().putString("last_src_version", version).apply();
    }

    public static String getLastSrcVersion() {
        return prefs.getString("last_src_version", "");
    }

    /**
     * 消息
     */
    public static void setMsgTimeAt(int userId, long msgTimeAt) {
        // The user id is appended with no separator, so userId 57 gives the key "msg_time57" and
        // each user keeps a separate timestamp. getMsgTime builds the same key and reads 0 when it
        // is absent.
        prefs.edit().putLong("msg_time" + userId, msgTimeAt).apply();
    }

    public static long getMsgTime(int userId) {
        return prefs.getLong("msg_time" + userId, 0);
    }

    // 当前服务器时间
    public static void setServerTime(long serverTime) {
        prefs.edit().putLong("server_time", serverTime).apply();
    }

    public static long getServerTime() {
        // Falls back to the device clock in seconds when no server time has been saved.
        return prefs.getLong("server_time", System.currentTimeMillis() / 1000);
    }

    public static int getIsRecharge() {
        return prefs.getInt("is_recharge", 0);
    }

    public static void setMobileNetworkState(int state) {
        prefs.edit().putInt("mobile_network_state", state).apply();
    }

    public static int getMobileNetworkState() {
        // Reads 2 when unset.
        return prefs.getInt("mobile_network_state", 2);
    }

    /* app */
    public static void enableApp() {
        // Only ever stores true. No method in this class writes false to app_enable, so once set
        // it stays on through this API.
        prefs.edit().putBoolean("app_enable", true).apply();
    }

    public static boolean isAppEnabled() {
        return prefs.getBoolean("app_enable", false);
    }

    public static void setViewerEpubMenuPage(int epubMenuPage) {
        prefs.edit().putInt("viewer_epub_menu_page", epubMenuPage).apply();
    }

    public static int getViewerEpubMenuPage() {
        return prefs.getInt("viewer_epub_menu_page", 0);
    }

    public static void setViewerMenuPage(int pdfMenuPage) {
        prefs.edit().putInt("viewer_menu_page", pdfMenuPage).apply();
    }

    public static int getViewerMenuPage(int pageType) {
        // The caller's pageType doubles as the default, so an unset value returns whatever type
        // was passed in. setViewerMenuPage stores one shared value for all page types.
        return prefs.getInt("viewer_menu_page", pageType);
    }

    public static String getMarketFlag() {
        // Reads null when no flag has been stored.
        return prefs.getString("market_flag", null);
    }

    public static void setMarketFlag(String flag) {
        prefs.edit().putString("market_flag", flag).apply();
    }

    public static void markOldDbDeleted() {
        // Like enableApp, this only records true. isOldDbDeleted reads false until this has been
        // called.
        prefs.edit().putBoolean("old_db_deleted", true).apply();
    }

    public static boolean isOldDbDeleted() {
        return prefs.getBoolean("old_db_deleted", false);
    }

    public static void setOldVersion(String oldVersion) {
        prefs.edit().putString("old_version", oldVersion).apply();
    }

    public static String getOldVersion() {
        // Defaults to appInfo.appVersion, or to an empty string when that is null, so an unset old
        // version reads as the running version.
        return prefs.getString("old_version", BaseApplication.instance.appInfo.appVersion == null ? "" : BaseApplication.instance.appInfo.appVersion);
    }

    public static int getPackagePage() {
        return prefs.getInt("package_page", 0);
    }

    public static void setPackagePage(int page) {
        prefs.edit().putInt("package_page", page).apply();
    }

    public static void setSeq(int seq) {
        prefs.edit().putInt("seq", seq).apply();
    }

    public static int getSeq() {
        // Reads 0 until setSeq stores a value.
        return prefs.getInt("seq", 0);
    }

    public static void setOpenTypeShowForce(boolean showForce) {
        prefs.edit().putBoolean("open_type_show_force", showForce).apply();
    }

    public static boolean isOpenTypeShowForce() {
        return prefs.getBoolean("open_type_show_force", false);
    }

    // 切换付款方式
    public static void setPayMethodIndex(int selectPositionState) {
        prefs.edit().putInt("pay_method_index", selectPositionState).apply();
    }

    public static int getPayMethodIndex() {
        return prefs.getInt("pay_method_index", 0);
    }

    public static boolean isRequestSsl() {

        // Defaults to true. disableRequestSsl is the only writer of this key here, and it only
        // stores false.
        return prefs.getBoolean("request_ssl", true);
    }

    public static void disableRequestSsl() {
        prefs.edit().putBoolean("request_ssl", false).apply();
    }

    public static void setPageBsName(String name) {
        prefs.edit().putString("page_bs_name", name).apply();
    }

    public static String getPageBsName() {
        return prefs.getString("page_bs_name", BaseApplication.instance.getString(R.string.sts_19007));
    }

    public static void setPageRec(String name) {
        prefs.edit().putString("page_rec_name", name).apply();
    }

    public static String getPageRecName() {
        return prefs.getString("page_rec_name", BaseApplication.instance.getString(R.string.sts_19012));
    }

    public static void setBookBackground(int red, int green, int blue, int pBookId, int lessonId) {
        // The colour components are joined as red_green_blue, so 255, 240 and 200 become
        // "255_240_200", the format that getBookBackground splits on.
        String bookBackgroundStr = red + "_" + green + "_" + blue;
        prefs.edit().putString("book_background_str", bookBackgroundStr).apply();
        // Each value is written by a separate editor and apply(), so the three keys are not
        // committed as one batch.
        prefs.edit().putInt("book_background_p_book_id", pBookId).apply();
        prefs.edit().putInt("book_background_lesson_id", lessonId).apply();
    }

    /**
     * Returns [red, green, blue, pBookId, lessonId] only when the stored string has exactly three
     * numeric parts. For example, "255_240_200" with ids 12 and 3 gives [255, 240, 200, 12, 3].
     * With nothing stored, "" splits into one part and an empty list is returned.
     */
    public static List<Integer> getBookBackground() {
        List<Integer> list = new ArrayList<>();
        String rgb = prefs.getString("book_background_str", "");
        // The ids default to -1 and are appended as they are, so a colour saved without ids still
        // gives five entries ending in -1, -1.
        int pBookId = prefs.getInt("book_background_p_book_id", -1);
        int lessonId = prefs.getInt("book_background_lesson_id", -1);
        if (rgb != null) {
            String[] rgbArray = rgb.split("_");
            try {
                if (rgbArray.length == 3) {
                    for (String s : rgbArray) {
                        list.add(Integer.parseInt(s));
                    }
                    list.add(pBookId);
                    list.add(lessonId);
                }
            } catch (NumberFormatException e) {
                // A non-numeric part is logged here. Values parsed before it stay in the list, so
                // the returned size can be below five.
                ErrorLogger.log(e);
            }
        }
        return list;
    }

    public static void setCompanyInfo(String name, String logo, String tel, String mail) {
        // All four company fields are written in one batch.
        prefs.edit()
                .putString("company_name", name)
                .putString("company_logo", logo)
                .putString("company_tel", tel)
                .putString("company_mail", mail)
                .apply();
    }

    /**
     * Indexes 0 to 3 hold name, logo, tel and mail, in the same order as setCompanyInfo's
     * parameters. Each is an empty string when unset.
     */
    public static String[] getCompanyInfo() {
        return new String[]{
                prefs.getString("company_name", ""),
                prefs.getString("company_logo", ""),
                prefs.getString("company_tel", ""),
                prefs.getString("company_mail", "")
        };
    }

    public static void setCompanyTime(long time) {
        prefs.edit().putLong("company_time", time).apply();
    }

    public static long getCompanyTime() {
        // Reads 0 until setCompanyTime stores a time.
        return prefs.getLong("company_time", 0);
    }

    // learn report
    public static int getLearnReportStatus() {
        // The learn report and assignment statuses default to -1 until saveAppInfo stores them,
        // and their URLs default to an empty string.
        return prefs.getInt("LEARN_REPORT_STATUS", -1);
    }

    public static String getLearnReportUrl() {
        return prefs.getString("LEARN_REPORT_URL", "");
    }

    public static int getAssignmentStatus() {
        return prefs.getInt("ASSIGNMENT_STATUS", -1);
    }

    public static String getAssignmentUrl() {
        return prefs.getString("ASSIGNMENT_URL", "");
    }

    public static int getBabyStatus() {
        // Defaults to 2, unlike the neighbouring status getters, which default to 0.
        return prefs.getInt("BABY_STATUS", 2);
    }

    public static int getSendUserTag() {
        return prefs.getInt("SEND_USER_TAG", 0);
    }

    public static int getGradeStatus() {
        return prefs.getInt("GRADE_STATUS", 0);
    }

    public static int getStuNumStatus() {
        return prefs.getInt("STU_NUM_STATUS", 0);
    }

    public static String getAgreementUrl() {
        return prefs.getString("AGREEMENT_URL", "");
    }

    public static String getPrivacyUrl() {
        return prefs.getString("PRIVACY_URL", "");
    }

    public static String getTradingUrl() {
        return prefs.getString("TRADING_URL", "");
    }

    // feed back
    public static String getFeedbackUrl() {
        return prefs.getString("FEEDBACK_URL", "");
    }

    // statPostCount
    public static int getStatPostCount() {
        // Reads 5 when the server value has not been saved.
        return prefs.getInt("STAT_POST_COUNT", 5);
    }

    public static int getSplashAgreementPrivacyStatus() {
        return prefs.getInt("SPLASH_AGREEMENT_PRIVACY_STATUS", 0);
    }

    public static String getSplashAgreementPrivacyUrl() {
        return prefs.getString("SPLASH_AGREEMENT_PRIVACY_URL", "");
    }

    public static String getVipBookIcon() {
        return prefs.getString("VIP_BOOK_ICON", "");

    }

    public static String getVipManualUrl() {
        return prefs.getString("VIP_MANUAL_URL", "");
    }

    public static String getVipAgreementUrl() {
        return prefs.getString("VIP_AGREEMENT_URL", "");
    }

    public static int getLoginType() {
        // When unset, the login type defaults to 1 and the AR login value defaults to 2.
        return prefs.getInt("LOGIN_TYPE", 1);
    }
    public static int getArLogin() {
        return prefs.getInt("AR_LOGIN", 2);
    }

    public static int getOrgStatus() {
        return prefs.getInt("ORG_STATUS", 0);
    }
    public static String getExplainGuideUrl() {
        return prefs.getString("EXPLAIN_GUIDE_URL","");
    }
    public static boolean isKeyAps() {
        // Reads false until setKeyAps stores a value.
        return prefs.getBoolean("KEY_APS",false);
    }
    public static void setKeyAps(boolean key) {
        prefs.edit().putBoolean("KEY_APS",key).apply();
    }
    public static int getWxAutoRegister() {
        // Reads -1 when saveAppInfo has not stored the server value.
        return prefs.getInt("wx_auto_register", -1);
    }
}
