/*
 * Summarises a list of accounts into four flags that tell which networks the user has bound.
 */
package com.selnetor.android.socialMedia.domain;

import com.selnetor.android.socialMedia.domain.base.SocialMediaType;

import java.util.List;

public class SocialMediaAccountIsBind {
    /**
     * All four flags start false; only the list constructor or the setters raise them.
     */
    private boolean isBindTencent;
    private boolean isBindSina;
    private boolean isBindFacebook;
    private boolean isBindTwitter;

    public SocialMediaAccountIsBind() {

    }

    /**
     * Each account sets the flag for its type code. A null type, or a code outside the four known
     * ones, sets nothing. A repeated type just sets the same flag again. For example, types [2, 4,
     * 2] give Sina and Twitter true and leave Tencent and Facebook false.
     */
    public SocialMediaAccountIsBind(List<SocialMediaAccount> smaList) {
        // A null or empty list leaves every flag at its default of false.
        if (smaList == null || smaList.isEmpty()) return;

        for (SocialMediaAccount sma : smaList) {
            Integer mediaType = sma.getSocialMediaType();
            if (mediaType == SocialMediaType.TENCENT) {
                this.isBindTencent = true;
                continue;
            }

            if (mediaType == SocialMediaType.SINA) {
                this.isBindSina = true;
                continue;
            }

            if (mediaType == SocialMediaType.FACEBOOK) {
                this.isBindFacebook = true;
                continue;
            }

            if (mediaType == SocialMediaType.TWITTER) {
                this.isBindTwitter = true;
                continue;
            }
        }
    }

    public boolean isBindTencent() {
        return isBindTencent;
    }

    public void setBindTencent(boolean bindTencent) {
        isBindTencent = bindTencent;
    }

    public boolean isBindSina() {
        return isBindSina;
    }

    public void setBindSina(boolean bindSina) {
        isBindSina = bindSina;
    }

    public boolean isBindFacebook() {
        return isBindFacebook;
    }

    public void setBindFacebook(boolean bindFacebook) {
        isBindFacebook = bindFacebook;
    }

    public boolean isBindTwitter() {
        return isBindTwitter;
    }

    public void setBindTwitter(boolean bindTwitter) {
        isBindTwitter = bindTwitter;
    }
}
