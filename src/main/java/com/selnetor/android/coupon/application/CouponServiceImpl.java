/*
 * Fetches the user's coupons and the registration coupon setting from remote URLs named in
 * Setting, and turns the JSON replies into Coupon and CouponInfo objects. A lazily created single
 * instance is shared by all callers. queryCoupon maps a status word to server codes, posts it with
 * a timeout read from settings, checks the success flag and then builds the list.
 * getRegistCouponInfo reads one system parameter and its remark.
 */
package com.selnetor.android.coupon.application;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringHelper;
import com.selnetor.android.coupon.model.Coupon;
import com.selnetor.android.coupon.model.CouponInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponServiceImpl implements CouponService {

	private static CouponServiceImpl instance = null;
	
	private CouponServiceImpl() {}
	
	public static CouponServiceImpl getInstance() {
		if (instance == null) {
			instance = new CouponServiceImpl();
		}
		return instance;
	}
	
	@Override
	public List<Coupon> queryCoupon(String flag) throws Exception {

		// 优惠券集合
		List<Coupon> couponList = new ArrayList<Coupon>();
		// flag:unused -> 2,4 ; used -> 3 ; 其他原样传递
		if("unused".equals(flag)){
			// "unused" becomes "2,4" and "used" becomes "3". Because "2,4" never equals "used", at
			// most one mapping applies, and any other value, null included, is sent unchanged.
			flag="2,4";
		}
		if("used".equals(flag)){
			flag="3";
		}
		try {
			Map<String, String> p = new HashMap<String, String>();
			p.put("statusStr", flag);// 优惠券状态
			// The timeout comes from COUPON_QUERY_SECOND through Integer.parseInt, so a
			// non-numeric setting throws NumberFormatException, which the JSONException catch
			// below does not stop.
			HttpRequesterProxy post = new HttpRequesterProxy(
					Setting.getSetting("COUPON_QUERY_URL"), p, Integer.parseInt(Setting
							.getSetting("COUPON_QUERY_SECOND")));
			String resStr = post.doRequestGZip();
			JSONObject result = new JSONObject(resStr);
			String ifSuccess = result.getString("ifSuccess");
			// Any ifSuccess other than Y, in any case, throws a plain Exception carrying errCode,
			// and that exception reaches the caller. A missing ifSuccess or errCode key raises
			// JSONException instead and ends in an empty list.
			if (!"Y".equalsIgnoreCase(ifSuccess)) {
				String errCode = result.getString("errCode");
				throw new Exception(errCode);
			}
			JSONArray coupons =  result.optJSONArray("youhuiquanInfoList");
			
			// A reply without youhuiquanInfoList yields an empty list rather than an error.
			for (int i = 0; coupons != null && i < coupons.length(); i++) {
				Coupon coupon = new Coupon();
				String[] vdStr;
				JSONObject couponObj = coupons.optJSONObject(i);
				// 获取优惠券ID
				coupon.setId(couponObj.optString("ID"));
				// 获取优惠券金额
				coupon.setPrice(couponObj.optString("QUAN_MONEY")+StringHelper.getStringInfo("rmb"));
				// 获取优惠券有效日期
				vdStr = couponObj.optString("VALID_DATE").split("-");
				// VALID_DATE is split on "-" into year, month and day, then rebuilt with the
				// localized "to", "year", "month" and "day" strings. A value with fewer than three
				// parts throws ArrayIndexOutOfBoundsException, which is not caught here.
				String validDate = StringHelper.getStringInfo("to") + vdStr[0] + StringHelper.getStringInfo("year")
						+ vdStr[1] + StringHelper.getStringInfo("month") + vdStr[2] + StringHelper.getStringInfo("day");
				coupon.setValidDate(validDate);
				// 获取优惠券状态
				coupon.setStatus(couponObj.optInt("STATUS"));
				// 获取优惠券归属产品
				coupon.setAppRange(couponObj.optString("APP_RANGE"));
				couponList.add(coupon);
			}
		} catch (JSONException e) {
			// A JSON error is only logged, and the coupons parsed before it are still returned.
			Log.e("queryCoupon", e.toString());
		}
		return couponList;
	}

	@Override
	public CouponInfo getRegistCouponInfo() throws Exception{
		Map<String, String> p = new HashMap<String, String>();
		p.put("paraKey", "REGISTER_TIP_COUPON");
		HttpRequesterProxy post = new HttpRequesterProxy(
				Setting.getSetting("GET_SYSPARAMS_HASREMARK_URL"), p);
		String str = post.doRequest();
		JSONObject jObj = new JSONObject(str);
		CouponInfo couponInfo=new CouponInfo();
		// A paraValue of "0" turns the switch off and "1" turns it on. Any other value, or one
		// that is not a String, leaves CouponInfo's default of false.
		if("0".equals(jObj.opt("paraValue"))){
			couponInfo.setOpenKey(false); 
		}else if("1".equals(jObj.opt("paraValue"))){
			couponInfo.setOpenKey(true); 
		}
		couponInfo.setCouponInfo(jObj.optString("remark"));
		return couponInfo;
	}


}
