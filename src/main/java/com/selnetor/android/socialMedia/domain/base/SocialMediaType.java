/*
 * Numeric codes for the four supported networks, as carried in the server's socialMediaType field.
 */
package com.selnetor.android.socialMedia.domain.base;

public class SocialMediaType {
    public static final Integer TENCENT = 1;
    public static final Integer SINA = 2;
    public static final Integer FACEBOOK = 3;
    public static final Integer TWITTER = 4;
}
