/*
 * Answers account queries by delegating to the shared query repository. It either returns the
 * repository's list as is or folds it into per-network bound flags. Both methods run the same
 * remote query, so each call to either one makes one request.
 */
package com.selnetor.android.socialMedia.application.impl;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.socialMedia.application.QuerySocialMediaAccountService;
import com.selnetor.android.socialMedia.domain.SocialMediaAccount;
import com.selnetor.android.socialMedia.domain.SocialMediaAccountIsBind;
import com.selnetor.android.socialMedia.persistance.QuerySocialMediaAccountRepository;
import com.selnetor.android.socialMedia.persistance.impl.QuerySocialMediaAccountRepositoryImpl;

import java.util.List;

public class QuerySocialMediaAccountServiceImpl implements QuerySocialMediaAccountService {
    private static QuerySocialMediaAccountServiceImpl instance;

    public static QuerySocialMediaAccountServiceImpl getInstance() {
        if (instance == null) {
            instance = new QuerySocialMediaAccountServiceImpl();
        }
        return instance;
    }

    /**
     * Taken from the repository's shared instance, so every service object talks to the same
     * repository.
     */
    private QuerySocialMediaAccountRepository querySocialMediaAccountRepository = QuerySocialMediaAccountRepositoryImpl.getInstance();

    @Override
    public List<SocialMediaAccount> querySocialMediaAccount(
            String lang,
            String userIdFk)
            throws RemoteAccessException {
        return querySocialMediaAccountRepository.querySocialMediaAccount(lang, userIdFk);
    }

    @Override
    public SocialMediaAccountIsBind querySocialMediaAccountIsBind(
            String lang,
            String userIdFk)
            throws RemoteAccessException {
        // The userIdFk value is passed on as the repository's user id; an empty one fails there
        // before any request is sent.
        List<SocialMediaAccount> smaList = querySocialMediaAccountRepository.querySocialMediaAccount(lang, userIdFk);
        // An empty list from the repository yields all four flags false.
        return new SocialMediaAccountIsBind(smaList);
    }
}
