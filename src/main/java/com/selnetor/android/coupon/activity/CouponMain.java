/*
 * Shows the user's coupons in two tabs, unused and used. initDataOperate fetches both lists from
 * CouponService and returns the unused one, and onResume draws only once getInitData is non-null.
 * The two buttons restyle themselves, set flag and redraw, so flag is the state shared between
 * clicks and later resumes. drawCoupon rebuilds the container from scratch each time, inflating
 * one item layout per coupon and filling it by status.
 */
package com.selnetor.android.coupon.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.coupon.application.CouponService;
import com.selnetor.android.coupon.application.CouponServiceImpl;
import com.selnetor.android.coupon.model.Coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponMain extends MyActivityNew {
	private Button btn_coupon_unuse;
	private Button btn_coupon_used;
	private LinearLayout couponContainer;
	private LinearLayout couponItem;
	private List<Coupon> couponList_unused;
	private List<Coupon> couponList_used;
	/** 优惠券标识 0-未使用，1-已使用 */
	private int flag = 0;
	/**
	 * These constants are the values flag takes and the case labels in drawCoupon; as final ints
	 * with constant initializers they are valid in a switch.
	 */
	private final int UNUSED = 0;
	private final int USED = 1;
	private CouponService couponService;

	@Override
	protected Object initDataOperate() throws Exception {
		// A failed query is passed on, and the page shows the error instead of empty tabs.
		couponList_unused = new ArrayList<Coupon>();
		couponList_used = new ArrayList<Coupon>();
		couponService = CouponServiceImpl.getInstance();
		try {
			// Coupons are fetched by status string, once per tab; if either query throws, the
			// stack trace is printed and the exception rethrown.
			couponList_unused = couponService.queryCoupon("unused");
			couponList_used = couponService.queryCoupon("used");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// Only the unused list is returned; the used list is reached through its field.
		return couponList_unused;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is handed to the base onCreate, so the views exist before the findViewById
		// calls below.
		super.onCreate(savedInstanceState, R.layout.aty_coupon_main);
		setTitle(R.string.coupon_title);
		btn_coupon_unuse = (Button) findViewById(R.id.btn_coupon_unused);
		btn_coupon_used = (Button) findViewById(R.id.btn_coupon_used);
		couponContainer = (LinearLayout) findViewById(R.id.layout_coupon_container);
		// No coupons are drawn here; the first drawing happens in onResume once the data has
		// loaded.
		initResvTypeBtnListener();

	}

	@Override
	protected void onResume() {
		// Once the lists are loaded, whichever tab flag last selected is redrawn.
		if (getInitData() != null) {
			drawCoupon(flag);
		}
		super.onResume();
	}

	private void drawCoupon(int flag) {
		// The container is emptied first so that switching tabs replaces the items instead of
		// appending to them.
		couponContainer.removeAllViews();
		LinearLayout couponLayout = null;
		TextView tvPrice = null;
		TextView tvId = null;
		TextView tvValidDate = null;
		TextView tvStatus = null;
		TextView tvAppRange = null;
		TextView tvValidDateT = null;
		TextView tvStatusT = null;
		TextView tvAppRangeT = null;
		switch (flag) {
		case UNUSED:
			for (Coupon c : couponList_unused) {
				// The item is inflated without a parent and attached by addView at the end of the
				// loop.
				couponLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zmodel_single_coupon, null);
				couponItem = (LinearLayout) couponLayout.findViewById(R.id.layout_coupon_item);
				tvPrice = (TextView) couponLayout.findViewById(R.id.tv_coupon_price);
				tvId = (TextView) couponLayout.findViewById(R.id.tv_coupon_id);
				tvValidDate = (TextView) couponLayout.findViewById(R.id.tv_coupon_validdate);
				tvStatus = (TextView) couponLayout.findViewById(R.id.tv_coupon_status);
				tvAppRange = (TextView) couponLayout.findViewById(R.id.tv_coupon_apprange);

				tvValidDateT = (TextView) couponLayout.findViewById(R.id.tv_coupon_validdate_T);
				tvStatusT = (TextView) couponLayout.findViewById(R.id.tv_coupon_status_T);
				tvAppRangeT = (TextView) couponLayout.findViewById(R.id.tv_coupon_apprange_T);

				// Empty fields are shown as blank text.
				String price = StringUtil.isEmpty(c.getPrice()) ? "" : String.valueOf(c.getPrice());
				String id = StringUtil.isEmpty(c.getId()) ? "" : c.getId();
				String validDate = StringUtil.isEmpty(c.getValidDate()) ? "" : c.getValidDate();
				String appRange = StringUtil.isEmpty(c.getAppRange()) ? "" : c.getAppRange();
				int statusInfo = StringUtil.isEmpty(String.valueOf(c.getStatus())) ? 0 : c.getStatus();
				// Status 4 greys the text and background and shows the expired label, status 2
				// fills the fields with its own label in default colours, and any other status
				// leaves the inflated item unfilled, though it is still added.
				switch (statusInfo) {
				case 4: // 已过期
					tvValidDate.setTextColor(getResources().getColor(R.color.gray));
					tvStatus.setTextColor(getResources().getColor(R.color.gray));
					tvAppRange.setTextColor(getResources().getColor(R.color.gray));
					tvValidDateT.setTextColor(getResources().getColor(R.color.gray));
					tvStatusT.setTextColor(getResources().getColor(R.color.gray));
					tvAppRangeT.setTextColor(getResources().getColor(R.color.gray));
					couponItem.setBackgroundResource(R.drawable.coupon_gray);
					tvPrice.setText(price);
					tvId.setText(id);
					tvValidDate.setText(validDate);
					tvStatus.setText("\u5df2\u8fc7\u671f");
					tvAppRange.setText(appRange);
					break;
				case 2:
					tvPrice.setText(price);
					tvId.setText(id);
					tvValidDate.setText(validDate);
					tvStatus.setText("\u53ef\u4f7f\u7528");
					tvAppRange.setText(appRange);
					break;
				}
				// Every coupon gets an item in the container, whatever its status.
				couponContainer.addView(couponLayout);
			}
			break;
		case USED:
			for (Coupon c : couponList_used) {
				couponLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zmodel_single_coupon, null);
				couponItem = (LinearLayout) couponLayout.findViewById(R.id.layout_coupon_item);
				tvPrice = (TextView) couponLayout.findViewById(R.id.tv_coupon_price);
				tvId = (TextView) couponLayout.findViewById(R.id.tv_coupon_id);
				tvValidDate = (TextView) couponLayout.findViewById(R.id.tv_coupon_validdate);
				tvStatus = (TextView) couponLayout.findViewById(R.id.tv_coupon_status);
				tvAppRange = (TextView) couponLayout.findViewById(R.id.tv_coupon_apprange);

				tvValidDateT = (TextView) couponLayout.findViewById(R.id.tv_coupon_validdate_T);
				tvStatusT = (TextView) couponLayout.findViewById(R.id.tv_coupon_status_T);
				tvAppRangeT = (TextView) couponLayout.findViewById(R.id.tv_coupon_apprange_T);

				String price = StringUtil.isEmpty(c.getPrice()) ? "" : String.valueOf(c.getPrice());
				String id = StringUtil.isEmpty(c.getId()) ? "" : c.getId();
				String validDate = StringUtil.isEmpty(c.getValidDate()) ? "" : c.getValidDate();
				String appRange = StringUtil.isEmpty(c.getAppRange()) ? "" : c.getAppRange();
				// In the used tab each coupon whose status text is non-empty is greyed and given
				// the used label.
				if (!StringUtil.isEmpty(String.valueOf(c.getStatus()))) {
					tvValidDate.setTextColor(getResources().getColor(R.color.gray));
					tvStatus.setTextColor(getResources().getColor(R.color.gray));
					tvAppRange.setTextColor(getResources().getColor(R.color.gray));
					tvValidDateT.setTextColor(getResources().getColor(R.color.gray));
					tvStatusT.setTextColor(getResources().getColor(R.color.gray));
					tvAppRangeT.setTextColor(getResources().getColor(R.color.gray));
					couponItem.setBackgroundResource(R.drawable.coupon_gray);
					tvPrice.setText(price);
					tvId.setText(id);
					tvValidDate.setText(validDate);
					tvStatus.setText("\u5df2\u4f7f\u7528");
					tvAppRange.setText(appRange);
				}
				couponContainer.addView(couponLayout);
			}
			break;
		}
	}

	private void initResvTypeBtnListener() {
		btn_coupon_unuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected button gets special1_1 with white text and the other gets
				// special1_2 with black text; flag is set before drawing so that a later onResume
				// redraws the same tab.
				btn_coupon_unuse.setBackgroundResource(R.drawable.special1_1);
				btn_coupon_unuse.setTextColor(getResources().getColor(R.color.white));
				btn_coupon_used.setBackgroundResource(R.drawable.special1_2);
				btn_coupon_used.setTextColor(getResources().getColor(R.color.black));
				flag = UNUSED;
				drawCoupon(flag);
			}
		});

		btn_coupon_used.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mirror image of the unused-tab handler, selecting the used tab.
				btn_coupon_unuse.setBackgroundResource(R.drawable.special1_2);
				btn_coupon_unuse.setTextColor(getResources().getColor(R.color.black));
				btn_coupon_used.setBackgroundResource(R.drawable.special1_1);
				btn_coupon_used.setTextColor(getResources().getColor(R.color.white));
				flag = USED;
				drawCoupon(flag);
			}
		});
	}
}
