/*
 * Declares two reads of a user's social media accounts, keyed by language and user id. One returns
 * the raw account list. The other returns a summary of which of the four known networks are bound.
 * Both may fail with RemoteAccessException.
 */
package com.selnetor.android.socialMedia.application;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.socialMedia.domain.SocialMediaAccount;
import com.selnetor.android.socialMedia.domain.SocialMediaAccountIsBind;

import java.util.List;

public interface QuerySocialMediaAccountService {
    public List<SocialMediaAccount> querySocialMediaAccount(
            String lang,
            String userIdFk)
            throws RemoteAccessException;

    public SocialMediaAccountIsBind querySocialMediaAccountIsBind(
            String lang,
            String userIdFk)
            throws RemoteAccessException;
}
