/*
 * Plain holder that Gson fills from the app info reply: each public field takes the JSON member of
 * the same name. A member absent from the reply leaves its field at 0 or null.
 * RequestWorker.getAppInfo parses the reply into this class and hands the result to
 * AppPrefs.saveAppInfo.
 */
package com.bravano.vvportal.datasource.bean;

/** The server's app info answer, read from JSON by field name. */
public class AppInfoRespBean {
    public int appType;
    public int wxAutoRegister;
    public int scanShowState;
    public int msgShowState;
    public int loginPageState;
    /**
     * The version fields arrive as strings, not numbers.
     */
    public String forceUpdateVersion;
    public String suggestUpdateVersion;
    public int updateFlag;
    public String updateUrl;
    public int searchStatus;
    public String searchText;
    public int webOpenStatus;
    public String appHtmlDomain;
    public int relOtherAppId;
    public int relOtherPageId;
    public int appChannelStatus;
    public int relOtherCompanyId;
    public String coinName;
    public int isRecharge;
    public int learnReportStatus;
    public String learnReportUrl;
    public int assignmentStatus;
    public String assignmentUrl;
    public int babyStatus;
    public int sendUserTag;
    public int gradeStatus;
    public int stuNumStatus;
    public String agreementUrl;
    public String privacyUrl;
    public String tradingUrl;
    public String feedbackUrl;
    public int statPostCount;
    public int splashAgreementPrivacyStatus;
    public String splashAgreementPrivacyUrl;
    public String vipBookIcon;
    public String vipManualUrl;
    public String vipAgreementUrl;
    public int loginType;
    public int orgStatus;
    public String explainGuideUrl;
    public int arLogin;
}
