package com.selnetor.android.taxiAppointment.domain;

import com.selnetor.android.base.util.ExampleUtil;
import com.selnetor.android.home.update.SoftBaseInfoHelper;

/**
 * The booking request sent by TaxiAppointmentService.reserveTaxiNoValidate. It carries the ride
 * fields of TaxiAppointmentVo plus the request-only fields below. No caller sets cityId,
 * orderOrigin or reserveIp: orderOrigin is this client's terminal type and reserveIp the device
 * address, both taken when the request is made; cityId stays null and is left out of the request.
 */
@SuppressWarnings("serial")
public class ReserveTaxiAppointmentVo extends TaxiAppointmentVo
{
	// 城市Id
	private String cityId;
	// 下单来源(终端类型)
	private String orderOrigin = SoftBaseInfoHelper.getTerminalType();
	// 预约人IP
	private String reserveIp = ExampleUtil.getLocalIpAddress();
	// 目的地是否为机场("5" 预设目的地, "6" 其他)
	private String isAirPort;

	public ReserveTaxiAppointmentVo()
	{
	}

	public String getCityId()
	{
		return cityId;
	}

	public String getOrderOrigin()
	{
		return orderOrigin;
	}

	public String getReserveIp()
	{
		return reserveIp;
	}

	public String getIsAirPort()
	{
		return isAirPort;
	}

	public void setIsAirPort(String isAirPort)
	{
		this.isAirPort = isAirPort;
	}
}
