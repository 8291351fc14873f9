/*
 * Passes manage requests straight through to a repository that makes the remote call, and exposes
 * itself as a lazily created shared instance.
 */
package com.selnetor.android.socialMedia.application.impl;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.socialMedia.application.ManageSocialMediaAccountService;
import com.selnetor.android.socialMedia.performance.argument.ManageSocialMediaAccountArgument;
import com.selnetor.android.socialMedia.persistance.ManageSocialMediaAccountRepository;
import com.selnetor.android.socialMedia.persistance.impl.ManageSocialMediaAccountRepositoryImpl;

public class ManageSocialMediaAccountServiceImpl implements ManageSocialMediaAccountService {
    private static ManageSocialMediaAccountServiceImpl instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ManageSocialMediaAccountServiceImpl getInstance() {
        if (instance == null) {
            instance = new ManageSocialMediaAccountServiceImpl();
        }
        return instance;
    }

    /**
     * Each service object builds its own repository object here, rather than taking the
     * repository's shared instance.
     */
    private ManageSocialMediaAccountRepository manageSocialMediaAccountRepository = new ManageSocialMediaAccountRepositoryImpl();

    @Override
    public void manageSocialMediaAccount(
            ManageSocialMediaAccountArgument argument)
            throws RemoteAccessException {
        // No checks or conversion happen here, so any RemoteAccessException from the repository
        // reaches the caller unchanged.
        manageSocialMediaAccountRepository.manageSocialMediaAccount(argument);

    }
}
