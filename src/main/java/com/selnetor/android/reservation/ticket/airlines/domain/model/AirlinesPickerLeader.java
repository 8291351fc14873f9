/*
 * Builds one combined Airlines from two pickers: local JSON routes first, then server LC routes
 * merged on top. The merge uses clones so neither source picker's data is modified. The result is
 * stored in the inherited field and returned as-is on later calls until reloadAirlines clears it.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.model;

import android.content.Context;
import android.util.Log;

import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.exception.RemoteAccessException;

/**
 * 航线选择器
 * 	  从文件或服务器中获取航线.
 */
public class AirlinesPickerLeader extends AbsAirlinesPicker{

	private static AirlinesPickerLeader airlinesPicker;
	
	private AirlinesPicker localJsonFileAirlinesPicker;
	private AirlinesPicker serverLCAirlinesPicker;
	
	private AirlinesPickerLeader(Context context){
		localJsonFileAirlinesPicker = AirlinesPickerFactory.getLocalJsonFileAirlinesPickerInstance(context);
		serverLCAirlinesPicker = AirlinesPickerFactory.getServerLCAirlinesPickerInstance(context);
	}

	/**
	 * 通过单例模式获取航线选择器Leader实例
	 * @return
	 */
	static AirlinesPickerLeader getInstance(Context context) {
		if(airlinesPicker == null){
			airlinesPicker = new AirlinesPickerLeader(context);
		}
		return airlinesPicker;
	}

	//首次读取LocalJsonFileAirlinesPicker中的航线,然后读取ServerLCAirlinesPicker中的航线,合并后可以获取完整的航线信息.
	@Override
	public Airlines pickAirlines() throws AirlinesPickException, ResourceIntegrityException, RemoteAccessException
	{
		Airlines airlines;
		if(isUnloadingAirlines()){
			airlines = new Airlines();
			// Local routes go in first so the dictionary already exists when the server's
			// code-only cities are resolved. A local pick failure other than cloning propagates to
			// the caller.
			try{
				//clone返回对象是深克隆,防止引入传数据.
				airlines.addAirlines((Airlines)localJsonFileAirlinesPicker.pickAirlines().clone());
			}catch(CloneNotSupportedException e){
				Log.e("航线文件克隆失败", e.getMessage());
			}
			// Any failure in the server part is only logged, and the result keeps just the local
			// routes.
			try{
				Airlines serverLCAirliens = serverLCAirlinesPicker.pickAirlines();
				airlines.addAirlines((Airlines)serverLCAirliens.clone());
			}catch(Exception e){
				Log.e("连程航线文件同步失败", e.getMessage());
			}
			setAirlines(airlines);
		}else{
			airlines = getAirlines();
		}
		
		return airlines;
	}
}
