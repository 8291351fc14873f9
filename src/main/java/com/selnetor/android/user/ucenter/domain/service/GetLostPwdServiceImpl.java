/*
 * Lazily created single instance that passes each lost-password request unchanged to a repository.
 * The repository starts as GetLostPwdRepositoryImpl's shared instance, which is fetched when this
 * object is built. It can be replaced through the setter, and getLostPwd always uses whatever was
 * set last.
 */
package com.selnetor.android.user.ucenter.domain.service;

import com.selnetor.android.user.ucenter.activity.argument.GetLostPwdArgument;
import com.selnetor.android.user.ucenter.application.GetLostPwdRepository;
import com.selnetor.android.user.ucenter.application.GetLostPwdRepositoryImpl;

@Deprecated
public class GetLostPwdServiceImpl implements GetLostPwdService {

    private static GetLostPwdServiceImpl instance;

    public static GetLostPwdServiceImpl getInstance() {
        if (instance == null) {
            instance = new GetLostPwdServiceImpl();
        }
        return instance;
    }

    private GetLostPwdServiceImpl() {
    }

    private GetLostPwdRepository getLostPwdRepository = GetLostPwdRepositoryImpl.getInstance();

    public GetLostPwdRepository getGetLostPwdRepository() {
        return getLostPwdRepository;
    }

    public void setGetLostPwdRepository(GetLostPwdRepository getLostPwdRepository) {
        this.getLostPwdRepository = getLostPwdRepository;
    }

    @Override
    public void getLostPwd(GetLostPwdArgument arg) throws Exception {
        // Exceptions from the repository pass straight to the caller.
        getLostPwdRepository.getLostPwd(arg);
    }
}
