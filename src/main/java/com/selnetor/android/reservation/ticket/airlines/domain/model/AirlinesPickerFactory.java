/*
 * Static accessors that forward to each picker class's own getInstance. The leader's instance is
 * created lazily once and keeps the Context from its first call.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.model;

import android.content.Context;

/**
 * 工厂方法模式
 * 	选择具体的航线选择器.
 */
public class AirlinesPickerFactory {

	public static LocalJsonFileAirlinesPicker getLocalJsonFileAirlinesPickerInstance(Context context){
		return LocalJsonFileAirlinesPicker.getInstance(context);
	}
	
	public static ServerLCAirlinesPicker getServerLCAirlinesPickerInstance(Context context){
		return ServerLCAirlinesPicker.getInstance(context);
	}


	public static AirlinesPickerLeader getAirlinesPickerLeaderInstance(Context context)
	{
		return AirlinesPickerLeader.getInstance(context);
	}

}
