/*
 * Carries the three values a manage request sends: language, user id and the account list. The
 * account list stays one string that is sent on without parsing. Fields are set only through the
 * constructor.
 */
package com.selnetor.android.socialMedia.performance.argument;

/**
 * Input argument.
 */
public class ManageSocialMediaAccountArgument {
    private String lang;
    private String userIdFk;
    private String socialMedialAccountList;

    public ManageSocialMediaAccountArgument() {

    }

    public ManageSocialMediaAccountArgument(String lang, String userIdFk, String socialMedialAccountList) {
        this.lang = lang;
        this.userIdFk = userIdFk;
        this.socialMedialAccountList = socialMedialAccountList;
    }

    public String getLang() {
        return lang;
    }

    public String getUserIdFk() {
        return userIdFk;
    }

    public String getSocialMedialAccountList() {
        return socialMedialAccountList;
    }
}
