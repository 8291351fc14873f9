/*
 * Keeps the selected card type, payment gateway and gateway flag in one lazily created shared
 * instance, so every caller of getInstance reads and writes the same selection.
 */
package com.selnetor.android.reservation.ticket.core.domain;

public class PayGateCache {
	
	// 当前选中的卡类型
	private String cacheCardType;
	// 当前选中的paygate
	private String cachePayGate = "";

	/**
	 * Created on first getInstance call and kept afterwards; no method here clears it.
	 */
	private static PayGateCache payGateCache = null;

	// 选中paygate的flag
	private String cacheGateFalg;

	public static PayGateCache getInstance() {
		// cachePayGate starts as "", while the card type and flag start null.
		if (payGateCache == null) {
			payGateCache = new PayGateCache();
		}
		return payGateCache;
	}

	public String getCacheCardType() {
		return cacheCardType;
	}

	public void setCacheCardType(String cacheCardType) {
		this.cacheCardType = cacheCardType;
	}

	public String getCachePayGate() {
		return cachePayGate;
	}

	public void setCachePayGate(String cachePayGate) {
		this.cachePayGate = cachePayGate;
	}

	public String getCacheGateFalg() {
		return cacheGateFalg;
	}

	public void setCacheGateFalg(String cacheGateFalg) {
		this.cacheGateFalg = cacheGateFalg;
	}
}
