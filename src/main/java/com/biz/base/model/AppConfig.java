package com.biz.base.model;

public class AppConfig {

public static final int stateZero = 0;

public static final int stateOne = 1;

public static final int stateNinety = 90;

public static final int stateNinetyNine = 99;

public static final int phaseOne = 1;

public static final int phaseTwo = 2;

public static final int phaseThree = 3;

public static final int phaseFour = 4;

public static final int codeNinetyNine = 99;

public static final int codeNinetyOne = 91;

public static final int codeNinetyOneAlt = 91;

public static final int modeZero = 0;
public static final int modeOne = 1;
public static final int modeTwo = 2;

public static final int kindZero = 0;
public static final int kindOne = 1;
public static final int kindTwo = 2;

public static final String prefsName = StringDecoder.decrypt("");
public static final String logTag = StringDecoder.decrypt("");

public static final String altPrefix = StringDecoder.decrypt("");

public static final String altSuffix = StringDecoder.decrypt("");

public static final String tokenPrefix = StringDecoder.decrypt("");

public static final String tokenSuffix = StringDecoder.decrypt("");

public static final String tokenMiddle = StringDecoder.decrypt("");

public static final String tokenTail = StringDecoder.decrypt("");

public static final String hostMain = StringDecoder.decrypt("");
public static final String hostBackup = StringDecoder.decrypt("");

public static final String keyUserId = StringDecoder.decrypt("");
public static final String keyNickname = StringDecoder.decrypt("");
public static final String keyAvatar = StringDecoder.decrypt("");
public static final String keyGender = StringDecoder.decrypt("");
public static final String keyAge = StringDecoder.decrypt("");
public static final String keyCity = StringDecoder.decrypt("");
public static final String keyLanguage = StringDecoder.decrypt("");
public static final String keyTheme = StringDecoder.decrypt("");
public static final String keyNotice = StringDecoder.decrypt("");
public static final String keySound = StringDecoder.decrypt("");
public static final String keyVibrate = StringDecoder.decrypt("");
public static final String keyFirstLaunch = StringDecoder.decrypt("");
public static final String keyAgreement = StringDecoder.decrypt("");
public static final String keyPrivacy = StringDecoder.decrypt("");
public static final String keyLoginType = StringDecoder.decrypt("");
public static final String keyLoginTime = StringDecoder.decrypt("");
public static final String keyOpenCount = StringDecoder.decrypt("");
public static final String keySignDate = StringDecoder.decrypt("");
public static final String keyTaskDate = StringDecoder.decrypt("");
public static final String keyRewardDate = StringDecoder.decrypt("");
public static final String keyAdDate = StringDecoder.decrypt("");
public static final String keyShareDate = StringDecoder.decrypt("");

public static final String eventLaunch = StringDecoder.decrypt("");
public static final String eventLogin = StringDecoder.decrypt("");
public static final String eventLogout = StringDecoder.decrypt("");
public static final String eventPageShow = StringDecoder.decrypt("");
public static final String eventClick = StringDecoder.decrypt("");
public static final String eventAdShow = StringDecoder.decrypt("");
public static final String eventAdClick = StringDecoder.decrypt("");
public static final String eventAdClose = StringDecoder.decrypt("");
public static final String eventReward = StringDecoder.decrypt("");
public static final String eventShare = StringDecoder.decrypt("");
public static final String eventGameStart = StringDecoder.decrypt("");
public static final String eventGameEnd = StringDecoder.decrypt("");
public static final String eventScore = StringDecoder.decrypt("");
public static final String eventSignIn = StringDecoder.decrypt("");
public static final String eventWithdraw = StringDecoder.decrypt("");

public static final String urlLogin = getBaseEndpoint() + StringDecoder.decrypt("") + StringDecoder.decrypt("");
public static final String urlUserInfo = getBaseEndpoint() + StringDecoder.decrypt("") + StringDecoder.decrypt("");
public static final String urlConfig = getBaseEndpoint() + StringDecoder.decrypt("") + StringDecoder.decrypt("");
public static final String urlUpdate = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlGameList = getBaseEndpoint() + StringDecoder.decrypt("") + StringDecoder.decrypt("");
public static final String urlGameDetail = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlGameScore = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlRank = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlSearch = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlCategory = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlBanner = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlNotice = getBaseEndpoint() + StringDecoder.decrypt("") + StringDecoder.decrypt("");
public static final String urlFeedback = getBaseEndpoint() + StringDecoder.decrypt("") + StringDecoder.decrypt("");
public static final String urlReport = getBaseEndpoint() + StringDecoder.decrypt("") + StringDecoder.decrypt("");
public static final String urlSignIn = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlTaskList = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlAgreement = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String urlPrivacy = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String urlHelp = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String urlReward = getBaseEndpoint() + StringDecoder.decrypt("") + StringDecoder.decrypt("");
public static final String urlWithdraw = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlWallet = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlInvite = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlShare = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlMessage = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlLogout = getBaseEndpoint() + StringDecoder.decrypt("")
        + StringDecoder.decrypt("");
public static final String urlAbout = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String urlRule = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String urlService = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String altUrlM = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String categoryPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String centerPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String detailPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String eventPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String infoPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String listPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String longExtraPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String longTextPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String longValuePageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String payloadUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String plainUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String rankPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String recordPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String reportPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String rewardPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String rulePageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String searchPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String settingsPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String sharePageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String sourceUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String targetUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String taskPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String twoStringPageUrl = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String urlAlphaC = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String urlAlphaD = getPrimaryPrefix() + StringDecoder.decrypt("");
public static final String valueUrl = getPrimaryPrefix() + StringDecoder.decrypt("");

public static String getPrimaryPrefix() {
    if (AppContext.isTestEnvironment()) {
        return StringDecoder.decrypt("");
    }

    return StringDecoder.decrypt("");
}

public static String getBaseEndpoint() {
    String server = System.getProperty("app.server");
    if (server != null) {
        return server;
    }
    if (AppContext.isTestEnvironment()) {
        return altSuffix;
    }

    return altPrefix;
}

public static String getFallbackLabel() {
    if (AppContext.isTestEnvironment()) {
        return StringDecoder.decrypt("");
    }

    return StringDecoder.decrypt("");
}

}
