/*
 * Holds, for up to three flight segments by position (first, second, third), a flag saying whether
 * accident insurance must be bought and a prompt text for that segment. The class only stores
 * values: each setter overwrites its field without checks and each getter returns it, so flags
 * start false and texts start null until set. It is Serializable, so an instance can be written
 * out and read back as a whole.
 */
package com.selnetor.android.reservation.ticket.special.dto;

import java.io.Serializable;

public class ForceBuyAccIns implements Serializable {

	/**
     * ID for Serialization.
     */
    private static final long serialVersionUID = -3852544190065348296L;
    
    /**
     * 是否需要强制购买机票意外险（首段）.
     */
    private boolean isForceBuyAccInsByFirstRoute;
    
    /**
     * 是否需要强制购买机票意外险（次段）.
     */
    private boolean isForceBuyAccInsBySecondRoute;
    
    /**
     * 是否需要强制购买机票意外险（第三段）.
     */
    private boolean isForceBuyAccInsByThirdRoute;
    
    /**
     * 保险提示语（首段）.
     */
    private String  firstRoutePromptMsgByForceBuyAccIns;
    
    /**
     * 保险提示语（次段）.
     */
    private String  secondRoutePromptMsgByForceBuyAccIns;
    
    /**
     * 保险提示语（第三段）.
     */
    private String  thirdRoutePromptMsgByForceBuyAccIns;

	/**
	 * Under JavaBeans naming, the property seen through this accessor pair is
	 * forceBuyAccInsByFirstRoute, without the field's is prefix; the second and third segment
	 * pairs follow the same pattern.
	 */
	public boolean isForceBuyAccInsByFirstRoute() {
		return isForceBuyAccInsByFirstRoute;
	}

	public void setForceBuyAccInsByFirstRoute(boolean isForceBuyAccInsByFirstRoute) {
		this.isForceBuyAccInsByFirstRoute = isForceBuyAccInsByFirstRoute;
	}

	public boolean isForceBuyAccInsBySecondRoute() {
		return isForceBuyAccInsBySecondRoute;
	}

	public void setForceBuyAccInsBySecondRoute(boolean isForceBuyAccInsBySecondRoute) {
		this.isForceBuyAccInsBySecondRoute = isForceBuyAccInsBySecondRoute;
	}

	public boolean isForceBuyAccInsByThirdRoute() {
		return isForceBuyAccInsByThirdRoute;
	}

	public void setForceBuyAccInsByThirdRoute(boolean isForceBuyAccInsByThirdRoute) {
		this.isForceBuyAccInsByThirdRoute = isForceBuyAccInsByThirdRoute;
	}

	/**
	 * Nothing ties a prompt to its flag: a text can be set while the flag stays false, and the
	 * reverse.
	 */
	public String getFirstRoutePromptMsgByForceBuyAccIns() {
		return firstRoutePromptMsgByForceBuyAccIns;
	}

	public void setFirstRoutePromptMsgByForceBuyAccIns(
			String firstRoutePromptMsgByForceBuyAccIns) {
		this.firstRoutePromptMsgByForceBuyAccIns = firstRoutePromptMsgByForceBuyAccIns;
	}

	public String getSecondRoutePromptMsgByForceBuyAccIns() {
		return secondRoutePromptMsgByForceBuyAccIns;
	}

	public void setSecondRoutePromptMsgByForceBuyAccIns(
			String secondRoutePromptMsgByForceBuyAccIns) {
		this.secondRoutePromptMsgByForceBuyAccIns = secondRoutePromptMsgByForceBuyAccIns;
	}

	public String getThirdRoutePromptMsgByForceBuyAccIns() {
		return thirdRoutePromptMsgByForceBuyAccIns;
	}

	public void setThirdRoutePromptMsgByForceBuyAccIns(
			String thirdRoutePromptMsgByForceBuyAccIns) {
		this.thirdRoutePromptMsgByForceBuyAccIns = thirdRoutePromptMsgByForceBuyAccIns;
	}
    
}
