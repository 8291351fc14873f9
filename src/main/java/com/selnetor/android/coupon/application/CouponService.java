package com.selnetor.android.coupon.application;

import com.selnetor.android.coupon.model.Coupon;
import com.selnetor.android.coupon.model.CouponInfo;

import java.util.List;

/**
 * 优惠券应用服务
 */
public interface CouponService {
	/**
	 * 查询优惠券信息
	 * @param flag
	 *		优惠券状态条件，"unused":可用，"used":已用
	 */
	public List<Coupon> queryCoupon(String flag) throws Exception;

	/**
	 * 查询注册优惠券信息
	 */
	public CouponInfo getRegistCouponInfo() throws Exception;
	
}
