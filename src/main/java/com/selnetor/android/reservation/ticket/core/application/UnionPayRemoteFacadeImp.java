/*
 * Relays both calls to a UnionPayRemoteServerRepository created along with this facade and returns
 * its strings unchanged; neither method declares a checked exception.
 */
package com.selnetor.android.reservation.ticket.core.application;

import com.selnetor.android.reservation.ticket.core.domain.UnionPayArgument;
import com.selnetor.android.reservation.ticket.core.infrastructure.persistence.UnionPayRemoteRepository;
import com.selnetor.android.reservation.ticket.core.infrastructure.persistence.UnionPayRemoteServerRepository;

public class UnionPayRemoteFacadeImp implements UnionPayRemoteFacade {

    private static UnionPayRemoteFacadeImp payRemoteService;

    private UnionPayRemoteRepository payRepository = new UnionPayRemoteServerRepository();

    /**
     * Makes the facade on the first call and returns it thereafter, so all callers share one
     * repository instance.
     */
    public static UnionPayRemoteFacadeImp getInstance() {
        if (payRemoteService == null) {
            payRemoteService = new UnionPayRemoteFacadeImp();
        }
        return payRemoteService;
    }

    @Override
    public String getPayXml(UnionPayArgument info) {
        String results = payRepository.getPayXml(info);
        return results;
    }

    @Override
    public String checkSingXml(String name) {
        return payRepository.checkSingXml(name);
    }
}
