/*
 * Holds one bound account: a numeric network type matching the SocialMediaType codes, plus the
 * account string. The query repository fills one of these from each entry of the server's list.
 */
package com.selnetor.android.socialMedia.domain;

public class SocialMediaAccount {
    /**
     * Boxed, so it stays null when the object is built through the no-argument constructor and
     * never set.
     */
    private Integer socialMediaType;
    private String socialMediaAccount;

    public SocialMediaAccount() {

    }

    public SocialMediaAccount(Integer socialMediaType, String socialMediaAccount) {
        this.socialMediaType = socialMediaType;
        this.socialMediaAccount = socialMediaAccount;
    }

    public Integer getSocialMediaType() {
        return socialMediaType;
    }

    public void setSocialMediaType(Integer socialMediaType) {
        this.socialMediaType = socialMediaType;
    }

    public String getSocialMediaAccount() {
        return socialMediaAccount;
    }

    public void setSocialMediaAccount(String socialMediaAccount) {
        this.socialMediaAccount = socialMediaAccount;
    }
}
