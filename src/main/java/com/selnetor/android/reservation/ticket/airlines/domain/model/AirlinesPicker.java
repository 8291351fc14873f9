package com.selnetor.android.reservation.ticket.airlines.domain.model;

import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.exception.RemoteAccessException;

/**
 * 航线选择器接口
 */
public interface AirlinesPicker {
	/**
	 * 挑选航线 
	 * @return
	 * @throws AirlinesPickException
	 * @throws ResourceIntegrityException 
	 */
	Airlines pickAirlines() throws AirlinesPickException, ResourceIntegrityException, RemoteAccessException;
	
	/**
	 * 是否已经加载航线,如果没有加载则返回true.否则返回false
	 * @return
	 */
	boolean isUnloadingAirlines();

	/**
	 * 重新加载航线数据.删除已经存在的航线,重新加载新的航线
	 * @return
	 * @throws AirlinesPickException 
	 * @throws ResourceIntegrityException 
	 */
	Airlines reloadAirlines() throws AirlinesPickException, ResourceIntegrityException, RemoteAccessException;
}
