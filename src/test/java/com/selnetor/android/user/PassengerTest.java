/*
 * Drives the passenger screens of the user centre against the stub server. Each test logs a fresh
 * member in and seeds passengers, either straight on the server through UserCalls.addPassenger or
 * through the add forms. It then walks from home through the user centre to the passenger list and
 * checks the rows the list adapter builds and the dialogs and toasts shown. domestic fills the
 * server's domestic passenger fields, passengers opens the list and lets its first load run, and
 * row renders one adapter row and reads one of its text views.
 */
package com.selnetor.android.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.ServerState;
import com.selnetor.android.stubserver.UserCalls;
import com.selnetor.android.user.ucenter.activity.AtyUserCust;
import com.selnetor.android.user.ucenter.activity.AtyUserCustAddDomestic;
import com.selnetor.android.user.ucenter.activity.AtyUserCustAddInternational;
import com.selnetor.android.user.ucenter.activity.AtyUserCustDetailDomestic;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class PassengerTest extends MemberTestBase {

	/** Job 5: domestic and international tabs, the next page at the end of the list, delete after confirming. */
	@Test
	public void listByTabAndPageThenDelete() throws Exception {
		// Eleven domestic passengers are seeded, one more than the ten rows asserted for the first
		// page, so the eleventh, named 乘客10, only appears once the list has loaded its next page.
		ServerState.User u = loggedIn("陈三");
		for (int i = 0; i < 11; i++) {
			domestic(u, "乘客" + i, "A" + u.userId + i);
		}
		// The international passenger uses English family and personal names with cardType2 and
		// cardNo2, where the domestic helper uses nameCN, cardType1 and cardNo1. It is shown only
		// on the international tab, as FAMILY/PERSONAL.
		Map<String, String> intl = new HashMap<String, String>();
		intl.put("familyNameEN", "SMITH");
		intl.put("personalNameEN", "JOHN");
		intl.put("cardType2", "2");
		intl.put("cardNo2", "E" + u.userId);
		UserCalls.addPassenger(server, u, intl);
		AtyUserCust list = passengers();
		ListView rows = (ListView) list.findViewById(R.id.ucenter_usercust_listview);
		// The adapter's count includes the footer (loading) row, so it is subtracted. With 11
		// saved passengers, 10 rows are left for the first page.
		assertEquals(10, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		// Row 0 is the first passenger seeded (i = 0), shown as the card type label, a colon and
		// the card number.
		assertEquals("身份证:A" + u.userId + "0", row(rows, 0, R.id.ucenter_usercust_card_info));
		// With the first visible position 0 and all 11 of 11 adapter items visible, the view is at
		// the end of its data. The assertion below shows that position 10 then holds the next
		// page's passenger.
		list.onScroll(rows, 0, 11, 11); // scrolled to the loading row
		assertEquals("乘客10", row(rows, 10, R.id.ucenter_usercust_name));
		// Pressing the international tab gets one tenth to reload, and the list view is looked up
		// again before its rows are read.
		press(list, R.id.ucenter_usercust_international, 1);
		rows = (ListView) list.findViewById(R.id.ucenter_usercust_listview);
		assertEquals("SMITH/JOHN", row(rows, 0, R.id.ucenter_usercust_name));
		// Row 0 is rendered afresh and its delete button clicked. That first raises a confirmation
		// dialog; nothing is deleted until it is confirmed.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.ucenter_usercust_delete).performClick();
		assertEquals("确定要删除该乘机人吗？", dialogMessage());
		confirmDialog();
		// Confirming only starts the delete call. Up to 20 tenths let the server answer before the
		// result dialog and the adapter are checked.
		AppHost.run(list, 20);
		assertEquals("删除成功", dialogMessage());
		// The count is 0 without subtracting a footer: once the only international passenger is
		// gone, the adapter holds no rows at all.
		assertEquals(0, rows.getAdapter().getCount());
	}

	/** Job 6: a domestic and an international passenger added with their forms are the ones listed. */
	@Test
	public void addDomesticAndInternational() throws Exception {
		loggedIn("褚四");
		AtyUserCust list = passengers();
		// The add button opens the domestic form while the domestic tab is shown, and the
		// international form after the tab has been switched.
		AtyUserCustAddDomestic domestic = clickTo(list, R.id.ucenter_usercust_add, AtyUserCustAddDomestic.class);
		type(domestic, R.id.ucenter_usercust_add_domestic_name_et, "褚小四");
		type(domestic, R.id.ucenter_usercust_add_domestic_cardno_et, "110101199003071234");
		// The birth date control is a button but is filled with type, as yyyyMMdd text.
		type(domestic, R.id.ucenter_usercust_add_domestic_birthdate_btn, "19900307");
		type(domestic, R.id.ucenter_usercust_add_domestic_tel_et, newPhone());
		// Saving runs up to 30 tenths and returns the screen it started, the passenger list. open
		// turns that intent into a new list activity, so list and rows refer to the new instance
		// from here on.
		list = open(AtyUserCust.class, press(domestic, R.id.ucenter_usercust_save, 30));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		ListView rows = (ListView) list.findViewById(R.id.ucenter_usercust_listview);
		assertEquals("身份证:110101199003071234", row(rows, 0, R.id.ucenter_usercust_card_info));

		press(list, R.id.ucenter_usercust_international, 1);
		AtyUserCustAddInternational intl = clickTo(list, R.id.ucenter_usercust_add, AtyUserCustAddInternational.class);
		type(intl, R.id.ucenter_usercust_add_international_family_name_et, "CHU");
		type(intl, R.id.ucenter_usercust_add_international_personal_name_et, "SI");
		type(intl, R.id.ucenter_usercust_add_international_birthdate_btn, "19900307");
		type(intl, R.id.ucenter_usercust_add_international_cardno_et, "E7654321");
		type(intl, R.id.ucenter_usercust_add_international_passport_expire_date_btn, "20300101");
		type(intl, R.id.ucenter_usercust_add_international_tel_et, newPhone());
		// The list opened after saving is a new instance, so its international tab is pressed
		// again before its rows are read.
		list = open(AtyUserCust.class, press(intl, R.id.ucenter_usercust_international_save, 30));
		press(list, R.id.ucenter_usercust_international, 1);
		rows = (ListView) list.findViewById(R.id.ucenter_usercust_listview);
		assertEquals("CHU/SI", row(rows, 0, R.id.ucenter_usercust_name));
		// The card label follows the card type: 护照 here for the passport, 身份证 for the domestic ID
		// card.
		assertEquals("护照:E7654321", row(rows, 0, R.id.ucenter_usercust_card_info));
	}

	/** Add rules: a bad phone is refused before any call; a card number already saved is refused with the server's message. */
	@Test
	public void addRefusesABadPhoneAndADuplicateCard() throws Exception {
		ServerState.User u = loggedIn("秦六");
		// Saving this passenger on the server first makes the form's card number below a duplicate
		// of a card the member already has.
		domestic(u, "秦六", "B" + u.userId);
		// The add form is opened directly with isInit set, not through the list, and then given 5
		// tenths to finish its start-up.
		AtyUserCustAddDomestic add = open(AtyUserCustAddDomestic.class,
				new Intent(RuntimeEnvironment.getApplication(), AtyUserCustAddDomestic.class).putExtra("isInit", true));
		AppHost.run(add, 5);
		type(add, R.id.ucenter_usercust_add_domestic_name_et, "秦六");
		type(add, R.id.ucenter_usercust_add_domestic_cardno_et, "B" + u.userId);
		type(add, R.id.ucenter_usercust_add_domestic_birthdate_btn, "19800101");
		// 12345 is too short for a phone. After the refusal only the phone is retyped, so the
		// second save reaches the server with the duplicate card number as the one fault left.
		type(add, R.id.ucenter_usercust_add_domestic_tel_et, "12345");
		press(add, R.id.ucenter_usercust_save, 1);
		assertEquals("请输入正确的手机号码", dialogMessage());
		type(add, R.id.ucenter_usercust_add_domestic_tel_et, newPhone());
		press(add, R.id.ucenter_usercust_save, 20);
		assertEquals("该证件号码的乘机人已存在", dialogMessage());
	}

	/** Job 7: a passenger opened from the list shows its record; the changed name is the one listed. */
	@Test
	public void viewAndModify() throws Exception {
		ServerState.User u = loggedIn("卫五");
		// The helper always saves 1985-05-05, which the detail screen shows without dashes as
		// 19850505.
		domestic(u, "卫小五", "C" + u.userId);
		AtyUserCust list = passengers();
		ListView rows = (ListView) list.findViewById(R.id.ucenter_usercust_listview);
		// An item click at position 0 with a null view and id 0 calls the list's item listener as
		// a tap on the first row would. AppHost.run then returns the detail screen it starts.
		rows.performItemClick(null, 0, 0);
		AtyUserCustDetailDomestic detail = open(AtyUserCustDetailDomestic.class, AppHost.run(list, 1));
		assertEquals("卫小五", text(detail, R.id.ucenter_usercust_detail_domestic_name_et));
		assertEquals("C" + u.userId, text(detail, R.id.ucenter_usercust_detail_domestic_cardno_et));
		assertEquals("19850505", text(detail, R.id.ucenter_usercust_detail_domestic_birthdate_btn));
		// Only the name is changed before saving, so the list's row 0 should differ from the
		// record only in the name.
		type(detail, R.id.ucenter_usercust_detail_domestic_name_et, "卫大五");
		list = open(AtyUserCust.class, press(detail, R.id.ucenter_usercust_save, 30));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		rows = (ListView) list.findViewById(R.id.ucenter_usercust_listview);
		assertEquals("卫大五", row(rows, 0, R.id.ucenter_usercust_name));
	}

	/**
	 * Saves a domestic passenger straight on the server, without the forms. It uses card type 1, a
	 * fixed birth date, and the owner's own phone as the passenger's tel.
	 */
	private void domestic(ServerState.User owner, String name, String cardNo) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("nameCN", name);
		p.put("cardType1", "1");
		p.put("cardNo1", cardNo);
		p.put("birthdate", "1985-05-05");
		p.put("tel", owner.phone);
		UserCalls.addPassenger(server, owner, p);
	}

	/** Launcher, home, user centre, then its passengers entry (the member is logged in). */
	private AtyUserCust passengers() throws Exception {
		AtyUserCust list = clickTo(ucenter(), R.id.ucenter_usercust_manage, AtyUserCust.class);
		// Up to 10 tenths let the first page be fetched, so callers can read rows straight away.
		AppHost.run(list, 10);
		return list;
	}

	/**
	 * The row is built with getView and no convertView, so any adapter position can be read, such
	 * as position 10 after paging, whether or not the ListView has laid it out. The id must name a
	 * TextView, or the cast fails.
	 */
	private static String row(ListView rows, int position, int viewId) {
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

}
