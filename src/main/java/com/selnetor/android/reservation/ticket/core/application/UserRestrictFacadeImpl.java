/*
 * Hands the archive-code restriction query to the UserRestrictService singleton, obtained when
 * this facade is constructed, and returns its string as it is.
 */
package com.selnetor.android.reservation.ticket.core.application;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.UserRestrictService;
import com.selnetor.android.reservation.ticket.core.domain.UserRestrictServiceImpl;

public class UserRestrictFacadeImpl implements UserRestrictFacade {

    private static UserRestrictFacadeImpl userRestrictFacade;
    private UserRestrictService userRestrictService = UserRestrictServiceImpl.getInstance();

    /**
     * Builds the facade on the first call and returns that one afterwards, so every caller shares
     * the same service reference.
     */
    public static UserRestrictFacadeImpl getInstance() {
        if (userRestrictFacade == null) {
            userRestrictFacade = new UserRestrictFacadeImpl();
        }
        return userRestrictFacade;
    }

    @Override
    public String queryUserRestrict(String archivesCode) throws RemoteAccessException {
        return userRestrictService.queryUserRestrict(archivesCode);
    }
}
