/*
 * Declares the remote calls of the second-product check-in flow: querying offers, batch booking,
 * cancelling other order heads, querying booked sub-products and querying board card info. Each
 * call returns the raw response text or throws RemoteAccessException.
 */
package com.selnetor.android.flight.checkin.infrastructure.persistence;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.checkin.application.argument.SecondProdQueryArg;
import com.selnetor.android.flight.checkin.application.argument.SubProdBookedQueryArg;
import com.selnetor.android.flight.checkin.domain.model.SecondResv;

public interface SecondProdRepository {
	
	//机票查询补充接口
	public String querySecondProd(SecondProdQueryArg arg) throws RemoteAccessException;
	
	public String bookSecondProdBatch(SecondResv secondResv) throws RemoteAccessException;
	
    public String cancelOtherOrderHead(String otherOrderHeadIds) throws RemoteAccessException;
	
    public String querySubProdBooked(SubProdBookedQueryArg subProdBookedQueryArg) throws RemoteAccessException;
	
	public String queryBoardCardInfo(String orderHeadIds) throws RemoteAccessException;
}
