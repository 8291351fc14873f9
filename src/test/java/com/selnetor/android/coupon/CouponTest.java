/*
 * Checks a member's coupon page. Three coupons are added on the stub server and the page is
 * reached through login. The unused tab must list the usable and the expired coupon, and the used
 * tab the used one. A refused query must end in a login prompt. until and card turn a date and a
 * coupon card into the strings that are compared.
 */
package com.selnetor.android.coupon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.UserLogin;
import com.selnetor.android.coupon.activity.CouponMain;
import com.selnetor.android.order.OrdersTestBase;
import com.selnetor.android.stubserver.OrderCalls;
import com.selnetor.android.stubserver.ServerState;

import org.junit.Test;

import java.time.LocalDate;

/** Job 6 of my orders: the member's coupons, behind login, unused (usable or expired) and used. */
public class CouponTest extends OrdersTestBase {

	@Test
	public void couponsShowByTheirState() throws Exception {
		ServerState.User u = member("南宫月");
		// A date 30 days ahead must show 可使用, and yesterday must show 已过期.
		LocalDate valid = LocalDate.now().plusDays(30), expired = LocalDate.now().minusDays(1);
		OrderCalls.Coupon usable = OrderCalls.addCoupon(server, u, 100, valid, "国内航线机票");
		OrderCalls.Coupon old = OrderCalls.addCoupon(server, u, 50, expired, "国内航线机票");
		// The third coupon is marked used on the returned object, so it appears only on the used
		// tab.
		OrderCalls.addCoupon(server, u, 80, valid, "国际航线机票").used = true;

		CouponMain coupons = logIn(clickTo(ucenter(), R.id.ucenter_coupon, UserLogin.class), u, CouponMain.class);
		ViewGroup list = (ViewGroup) coupons.findViewById(R.id.layout_coupon_container);
		// The unused tab opens first with two cards: the usable one, then the expired one.
		assertEquals(2, list.getChildCount());
		assertEquals("100元|" + usable.id + "|" + until(valid) + "|可使用|国内航线机票", card(list.getChildAt(0)));
		assertEquals("50元|" + old.id + "|" + until(expired) + "|已过期|国内航线机票", card(list.getChildAt(1)));

		// The same container is reused for the used tab, so list now holds its single card.
		click(coupons, R.id.btn_coupon_used);
		assertEquals(1, list.getChildCount());
		assertEquals("已使用", ((TextView) list.getChildAt(0).findViewById(R.id.tv_coupon_status)).getText().toString());
		assertEquals("80元", ((TextView) list.getChildAt(0).findViewById(R.id.tv_coupon_price)).getText().toString());

		// Without the user the server refuses the query, and the page reopened with isInit shows
		// 请先登录.
		server.users.remove(u.userId); // the query refused: the page says why instead of showing empty tabs
		coupons = open(CouponMain.class, new Intent(coupons, CouponMain.class).putExtra("isInit", true));
		assertEquals("请先登录", dialogMessage());
	}

	static String until(LocalDate d) {
		// Turns yyyy-MM-dd into 有效期至yyyy年MM月dd日: replaceFirst changes the first hyphen and replace
		// changes the one left.
		return "有效期至" + d.toString().replaceFirst("-", "年").replace("-", "月") + "日";
	}

	/** Price, number, valid date, status and range of a coupon's card. */
	static String card(View c) {
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.tv_coupon_price, R.id.tv_coupon_id, R.id.tv_coupon_validdate, R.id.tv_coupon_status,
				R.id.tv_coupon_apprange }) {
			// A bar goes before every field except the first, giving for example
			// "100元|id|有效期至…|可使用|国内航线机票".
			s.append(s.length() == 0 ? "" : "|").append(((TextView) c.findViewById(id)).getText());
		}
		return s.toString();
	}
}
