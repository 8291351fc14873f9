/*
 * Keeps SpecialFlight lists grouped under string keys in one Serializable holder.
 */
package com.selnetor.android.reservation.ticket.special.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialDataBean implements Serializable {

	/**
     * ID for Serialization.
     */
    private static final long serialVersionUID = -3735241654056849026L;
    /**
     * Starts empty rather than null; the getter returns this same map, so caller edits land here,
     * and setSpecialData may swap in any map, null included.
     */
    private Map<String,List<SpecialFlight>> specialData = new HashMap<String, List<SpecialFlight>>();

	public Map<String, List<SpecialFlight>> getSpecialData() {
		return specialData;
	}

	public void setSpecialData(Map<String, List<SpecialFlight>> specialData) {
		this.specialData = specialData;
	}
	
	
}
