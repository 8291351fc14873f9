/*
 * Contract for choosing departure cities, arrival cities filtered by a departure city, and one
 * city by three-letter code. The LC variants also include international routes, and every failure
 * surfaces as AppLayerException.
 */
package com.selnetor.android.reservation.ticket.airlines.application;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;

public interface AirlinesFacade{
	
	/*
	 * 查询出发城市
	 * 先同步航线缓存,再查询出发城市
	 * 包含国内和国际机票的出发城市
	 */
	public DestCity[] queryFromCityIncludeLC()throws
	AppLayerException;
	
	/*
	 * 查询出发城市
	 * 1、从已有航线数据获取机场城市信息；
	 * 		如果第一步没有结果,就同步缓存后再获取城市数据
	 */
	public DestCity[] queryFromCity()throws
	AppLayerException;
	
	/*
	 * 查询到达城市
	 */
	public DestCity[] filterToCity(DestCity fastCity)throws
	AppLayerException;
	
	/*
	 * 查询到达城市
	 * 包含国际机票数据
	 */
	public DestCity[] filterToCityIncludeLC(DestCity fromCity)throws
		AppLayerException;
		
	public DestCity getCity(String cityThreeCode) throws AppLayerException;
}
