/*
 * Declares the remote read that returns a user's bound accounts for a language and user id, or
 * throws RemoteAccessException on failure.
 */
package com.selnetor.android.socialMedia.persistance;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.socialMedia.domain.SocialMediaAccount;

import java.util.List;

public interface QuerySocialMediaAccountRepository {
    public List<SocialMediaAccount> querySocialMediaAccount(
            String lang,
            String userIdFk)
            throws RemoteAccessException;
}
