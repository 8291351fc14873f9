/*
 * Shows which passengers on an order can take a second check-in and lets the user choose them,
 * then starts the next check-in screen with the choices. `initDataOperate` reads the order number
 * from the intent and queries the order detail. `onResume` takes `getInitData()`, cast to `Order`,
 * and splits its tickets into one or two segment lists. It draws a checkbox row for each eligible
 * ticket and binds the check-in button through `skipNextView`. Selection lives in index-aligned
 * lists that hold null for tickets that are ineligible or unchosen. On click, the chosen tickets
 * are joined into comma-separated strings, wrapped in a `SecondProdQueryArg` and sent to
 * `AtyCheckInResv`.
 */
package com.selnetor.android.flight.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.activity.WebViewActivity;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.checkin.application.argument.SecondProdQueryArg;
import com.selnetor.android.order.application.OrderQueryFacade;
import com.selnetor.android.order.application.OrderQueryFacadeImpl;
import com.selnetor.android.order.application.argument.OrderDetailQueryArgument;
import com.selnetor.android.order.domain.model.Order;
import com.selnetor.android.order.domain.model.TicketOrder;
import com.selnetor.android.order.infrastructure.persistence.RequestParamEncrypt;

import java.util.ArrayList;
import java.util.List;

public class AtyCheckInChooseTicket extends MyActivityNew {

	private LinearLayout firstLayout;
	private LinearLayout secondLayout;
	private LinearLayout firstFlightLayout;
	private LinearLayout secondFlightLayout;
	private TextView firstFlightType;
	private TextView secondFlightType;
	private LinearLayout checkInRulesLayout;
	private CheckBox checkInConfirm;
	private Button checkInBtn;
	private String orderNo;
	private Order order;
	/**
	 * Both lists are rebuilt on every resume. Each gets a false for every ineligible slot and then
	 * one more entry on each checkbox toggle, so their length does not track the passenger count.
	 */
	private List<Boolean> checkboxStatusFirst;
	private List<Boolean> checkboxStatusSecond;
	private OrderQueryFacade orderQueryFacade;

	/**
	 * `firstList` and `secondList` hold one slot per ticket of their segment in ticket order, with
	 * null where the ticket cannot take second check-in. The `choosed` lists have the same length
	 * and indexes, with null where a ticket is not selected.
	 */
	List<TicketOrder> tickets = new ArrayList<TicketOrder>();
	List<TicketOrder> firstList;
	List<TicketOrder> secondList;
	List<TicketOrder> choosedFirstList;
	List<TicketOrder> choosedSecondList;

	@Override
	public Object initDataOperate() throws AppLayerException {
		// The order number goes through `RequestParamEncrypt.getParamInfo` before the query; the 0
		// and the "zh_CN" locale are passed as given.
		orderNo = this.getIntent().getExtras().getString("orderNo");
		orderQueryFacade = OrderQueryFacadeImpl.getInstance();
		OrderDetailQueryArgument orderDetailQueryArgument = new OrderDetailQueryArgument(
				RequestParamEncrypt.getParamInfo(orderNo), 0, "zh_CN");
		order = orderQueryFacade.orderDetailQuery(orderDetailQueryArgument);
		return order;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_checkin_choose_ticket);
		firstLayout = (LinearLayout) this.findViewById(R.id.firstLayout);
		secondLayout = (LinearLayout) this.findViewById(R.id.secondLayout);
		firstFlightLayout = (LinearLayout) this
				.findViewById(R.id.layout_first_flight);
		secondFlightLayout = (LinearLayout) this
				.findViewById(R.id.layout_second_flight);
		firstFlightType = (TextView) this.findViewById(R.id.first_flight_type);
		secondFlightType = (TextView) this
				.findViewById(R.id.second_flight_type);
		checkInBtn = (Button) this.findViewById(R.id.checkIn);
		checkInRulesLayout = (LinearLayout) this
				.findViewById(R.id.checkinNotice);
		checkInConfirm = (CheckBox) this.findViewById(R.id.checkinConfirm);

		// `onCreate` reads the order number again and, when the intent carries no extras, alerts
		// the user to choose an order instead.
		Bundle extras = AtyCheckInChooseTicket.this.getIntent().getExtras();
		if (extras != null) {
			orderNo = extras.getString("orderNo");
		} else {
			Notify.showAlertDialog(this, R.string.order_query_message_title,
					R.string.order_query_chooseOrder);
		}

		// The rules notice opens in `WebViewActivity`, with its URL taken from the
		// `CHECK_IN_NOTICE` setting.
		checkInRulesLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyCheckInChooseTicket.this,
						WebViewActivity.class);
				intent.putExtra("isInit", true);
				intent.putExtra("url", Setting.getSetting("CHECK_IN_NOTICE"));
				startActivity(intent);
			}

		});

	}

	@Override
	protected void onResume() {
		// This runs on every resume. Clearing both containers first stops rows from being added
		// twice when the user comes back from the next screen.
		if (this.getInitData() != null) {
			firstFlightLayout.removeAllViews();
			secondFlightLayout.removeAllViews();
			final Order order = (Order) this.getInitData();
			tickets = order.getTickets();
			firstList = new ArrayList<TicketOrder>();
			secondList = new ArrayList<TicketOrder>();
			choosedFirstList = new ArrayList<TicketOrder>();
			choosedSecondList = new ArrayList<TicketOrder>();
			// For a single-trip order, every ticket goes to the first segment and the second
			// segment lists stay empty.
			if (Order.ORDER_TYPE_SINGLE == order.getOrderType()) {
				for (int i = 0; i < tickets.size(); i++) {
					TicketOrder to = tickets.get(i);
					if (to.isCanSecondCheckIn()) {
						firstLayout.setVisibility(View.VISIBLE);
						firstList.add(to);
						choosedFirstList.add(to);
					} else {
						firstList.add(null);
						choosedFirstList.add(null);
					}
				}
			} else if (Order.ORDER_TYPE_DOUBLE == order.getOrderType()
					|| Order.ORDER_TYPE_LC_2 == order.getOrderType()) {
				// Round-trip orders label the segments go and back; `ORDER_TYPE_LC_2` orders label
				// them first and second.
				if (Order.ORDER_TYPE_DOUBLE == order.getOrderType()) {
					firstFlightType.setText(getResources().getString(
							R.string.second_buy_go));
					secondFlightType.setText(getResources().getString(
							R.string.second_buy_back));
				} else {
					firstFlightType.setText(getResources().getString(
							R.string.second_buy_first));
					secondFlightType.setText(getResources().getString(
							R.string.second_buy_second));
				}
				for (int i = 0; i < tickets.size(); i++) {
					TicketOrder to = tickets.get(i);
					// 1: first segment, 2: second segment
					if (1 == to.getTicketOrderType()) {
						// Slots are appended per segment type, so the i-th type-1 ticket is later
						// paired with the i-th type-2 ticket. Example: tickets A(1), B(2), C(1),
						// D(2, ineligible) give `firstList` [A,C] and `secondList` [B,null].
						if (to.isCanSecondCheckIn()) {
							firstLayout.setVisibility(View.VISIBLE);
							firstList.add(to);
							choosedFirstList.add(to);
						} else {
							firstList.add(null);
							choosedFirstList.add(null);
						}
					}
					if (2 == to.getTicketOrderType()) {
						if (to.isCanSecondCheckIn()) {
							secondLayout.setVisibility(View.VISIBLE);
							secondList.add(to);
							choosedSecondList.add(to);
						} else {
							secondList.add(null);
							choosedSecondList.add(null);
						}
					}
				}
			}
			checkboxStatusFirst = new ArrayList<Boolean>();
			checkboxStatusSecond = new ArrayList<Boolean>();
			// A row is drawn only for a non-null slot, but the loop index stays the slot index.
			// That keeps `pos` usable against all four lists.
			for (int i = 0; i < firstList.size(); i++) {
				final int pos = i;
				if (firstList.get(i) != null) {
					TicketOrder to = firstList.get(i);
					View ticketOrderView = LayoutInflater.from(this).inflate(
							R.layout.zmodel_singleline_checkin_ticket, null);
					TextView name = (TextView) ticketOrderView
							.findViewById(R.id.checkin_name);
					TextView cardType = (TextView) ticketOrderView
							.findViewById(R.id.card_type);
					TextView cardNo = (TextView) ticketOrderView
							.findViewById(R.id.card_no);
					TextView flightOriInfo = (TextView) ticketOrderView
							.findViewById(R.id.flight_ori_info);
					TextView flightDestInfo = (TextView) ticketOrderView
							.findViewById(R.id.flight_dest_info);
					CheckBox checkBox = (CheckBox) ticketOrderView
							.findViewById(R.id.checkin_checkbox);
					ImageView divideLine = (ImageView) ticketOrderView
							.findViewById(R.id.checkin_passenger_divide_line);
					// The check uses the list size including null slots, so the divider is hidden
					// only when the final slot is eligible.
					if(i == firstList.size() - 1) {
						divideLine.setVisibility(View.GONE);
					}

					name.setText(to.getFamilyName() + to.getPersonalName());
					cardType.setText(getResources().getString(
							R.string.second_buy_card_no)
							+ "：");
					cardNo.setText(to.getCardNo());
					flightOriInfo.setText(to.getOriDate() + " "
							+ order.getFirstOriInfo());
					flightDestInfo.setText(order.getFirstDestInfo());

					// Every eligible slot starts out selected in the `choosed` list. This clears
					// it when the layout's checkbox starts unchecked, so the list matches what the
					// user sees.
					if (!checkBox.isChecked()) {
						choosedFirstList.set(pos, null);
					}

					checkBox
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// Re-checking a row restores the ticket from `firstList` at
									// the same index, which keeps the slot aligned for the pairing
									// done on click.
									if (isChecked) {
										checkboxStatusFirst.add(true);
										choosedFirstList.set(pos,
												firstList.get(pos));
									} else {
										checkboxStatusFirst.add(false);
										choosedFirstList.set(pos, null);
									}

								}
							});

					firstFlightLayout.addView(ticketOrderView);
				} else {
					// An ineligible slot gets no row, only a false status entry.
					checkboxStatusFirst.add(false);
				}

			}
			for (int i = 0; i < secondList.size(); i++) {
				final int pos = i;
				if (secondList.get(i) != null) {
					TicketOrder to = secondList.get(i);
					View ticketOrderView = LayoutInflater.from(this).inflate(
							R.layout.zmodel_singleline_checkin_ticket, null);
					TextView name = (TextView) ticketOrderView
							.findViewById(R.id.checkin_name);
					TextView cardType = (TextView) ticketOrderView
							.findViewById(R.id.card_type);
					TextView cardNo = (TextView) ticketOrderView
							.findViewById(R.id.card_no);
					TextView flightOriInfo = (TextView) ticketOrderView
							.findViewById(R.id.flight_ori_info);
					TextView flightDestInfo = (TextView) ticketOrderView
							.findViewById(R.id.flight_dest_info);
					CheckBox checkBox = (CheckBox) ticketOrderView
							.findViewById(R.id.checkin_checkbox);
					ImageView divideLine = (ImageView) ticketOrderView.findViewById(R.id.checkin_passenger_divide_line);
					if(i == secondList.size() - 1) {
						divideLine.setVisibility(View.GONE);
					}

					name.setText(to.getFamilyName() + to.getPersonalName());
					cardType.setText(getResources().getString(
							R.string.second_buy_card_no)
							+ "：");
					cardNo.setText(to.getCardNo());
					flightOriInfo.setText(to.getOriDate()
							+ order.getSecondOriInfo());
					flightDestInfo.setText(order.getSecondDestInfo());

					// Same rule as the first segment: the chosen slot follows the checkbox's
					// initial state.
					if (!checkBox.isChecked()) {
						choosedSecondList.set(pos, null);
					}

					checkBox
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// The chosen slot is refilled from `secondList` at the same
									// index, so it stays paired with the first-segment slot at
									// that index.
									if (isChecked) {
										checkboxStatusSecond.add(true);
										choosedSecondList.set(pos,
												secondList.get(pos));
									} else {
										checkboxStatusSecond.add(false);
										choosedSecondList.set(pos, null);
									}
								}
							});

					secondFlightLayout.addView(ticketOrderView);
				} else {
					checkboxStatusSecond.add(false);
				}
			}
			// The button is bound after the lists are rebuilt. Its listener reads the fields, so
			// the click always uses the latest resume's lists.
			skipNextView(order.getOrderType());
		}
		super.onResume();
	}

	/**
	 * Binds the check-in button. Nothing proceeds until the rules checkbox is ticked and at least
	 * one order head id is collected.
	 */
	private void skipNextView(final int orderType) {
		checkInBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkInConfirm.isChecked()) {
					Notify.showAlertDialog(AtyCheckInChooseTicket.this,
							R.string.common_notice,
							ErrorHelper.getErrorInfo("MCLIENT_ERR200_033"));
				} else {
					List<TicketOrder> firstCheckInList = new ArrayList<TicketOrder>();
					List<TicketOrder> secondCheckInList = new ArrayList<TicketOrder>();
					StringBuffer firstOrderHeadIdSB = new StringBuffer();
					StringBuffer secondOrderHeadIdSB = new StringBuffer();
					StringBuffer firstSeatNameSB = new StringBuffer();
					StringBuffer secondSeatNameSB = new StringBuffer();
					StringBuffer firstTktPriceSB = new StringBuffer();
					StringBuffer secondTktPriceSB = new StringBuffer();
					StringBuffer nameSB = new StringBuffer();
					// For a single trip, null slots are dropped first, so the joined strings list
					// only the chosen passengers.
					if (orderType == Order.ORDER_TYPE_SINGLE) {
						for (int i = 0; i < choosedFirstList.size(); i++) {
							if (choosedFirstList.get(i) != null) {
								firstCheckInList.add(choosedFirstList.get(i));
							}
						}
						for (int i = 0; i < firstCheckInList.size(); i++) {
							if (firstCheckInList.get(i) != null) {
								TicketOrder to = firstCheckInList.get(i);
								firstOrderHeadIdSB.append(to.getOrderHeadId());
								firstSeatNameSB.append(to.getSeatName());
								firstTktPriceSB.append(String.valueOf(to.getTktPrice()));
								nameSB.append(to.getFamilyName()
										+ to.getPersonalName());
							}
							// A comma follows every entry but the last. Two chosen tickets give
							// "id1,id2".
							if(i != firstCheckInList.size() -1) {
								firstOrderHeadIdSB.append(",");
								firstSeatNameSB.append(",");
								firstTktPriceSB.append(",");
								nameSB.append(",");
							}
						}
					} else {
						// This walks both segments by the same index i, up to the longer list; a
						// missing slot in the shorter list counts as null. A passenger is kept if either
						// segment is selected, and both slots are added together so positions stay
						// paired.
						int maxSize = Math.max(choosedFirstList.size(), choosedSecondList.size());
						for (int i = 0; i < maxSize; i++) {
							TicketOrder firstTo = i < choosedFirstList.size() ? choosedFirstList.get(i) : null;
							TicketOrder secondTo = i < choosedSecondList.size() ? choosedSecondList.get(i) : null;
							if (firstTo != null || secondTo != null) {
								// Example: chosen first [A,null] and chosen second [null,D] give
								// the pairs (A,null) and (null,D); a pair with both null is
								// skipped.
								firstCheckInList.add(firstTo);
								secondCheckInList.add(secondTo);
							}
						}
						for (int i = 0; i < firstCheckInList.size(); i++) {
							if (firstCheckInList.get(i) != null) {
								TicketOrder to = firstCheckInList.get(i);
								firstOrderHeadIdSB.append(to.getOrderHeadId());
								firstSeatNameSB.append(to.getSeatName());
								firstTktPriceSB.append(String.valueOf(to.getTktPrice()));
								nameSB.append(to.getFamilyName()
										+ to.getPersonalName());
							} else {
								// Empty placeholders keep comma positions matched between
								// segments. For the pairs above, the first-segment ids become
								// "idA," and the second-segment ids ",idD".
								firstOrderHeadIdSB.append("");
								firstSeatNameSB.append("");
								firstTktPriceSB.append("");
								// The second entry is non-null here, because a pair is kept only
								// when at least one side is non-null. The name list still gets one
								// name per pair.
								nameSB.append(secondCheckInList.get(i).getFamilyName() + secondCheckInList.get(i).getPersonalName());
							}
							if(i != firstCheckInList.size() -1) {
								firstOrderHeadIdSB.append(",");
								firstSeatNameSB.append(",");
								firstTktPriceSB.append(",");
								nameSB.append(",");
							}
							if (secondCheckInList.get(i) != null) {
								TicketOrder to = secondCheckInList.get(i);
								secondOrderHeadIdSB.append(to.getOrderHeadId());
								secondSeatNameSB.append(to.getSeatName());
								secondTktPriceSB.append(String.valueOf(to.getTktPrice()));
							} else {
								secondOrderHeadIdSB.append("");
								secondSeatNameSB.append("");
								secondTktPriceSB.append("");
							}
							// The second-segment lists have the same length as the first, so both
							// sets of strings get the same number of commas.
							if(i != secondCheckInList.size() -1) {
								secondOrderHeadIdSB.append(",");
								secondSeatNameSB.append(",");
								secondTktPriceSB.append(",");
							}
						}
					}

					String firstOrderHeadId = firstOrderHeadIdSB.toString();
					String secondOrderHeadId = secondOrderHeadIdSB.toString();
					String firstSeatName = firstSeatNameSB.toString();
					String secondSeatName = secondSeatNameSB.toString();
					String firstTktPrice = firstTktPriceSB.toString();
					String secondTktPrice = secondTktPriceSB.toString();
					String name = nameSB.toString();
					Log.e("firstOrderHeadId", firstOrderHeadId);
					Log.e("secondOrderHeadId", secondOrderHeadId);
					// The user moves on only if either joined head-id string is non-empty;
					// otherwise an alert asks them to choose a passenger.
					if ((firstOrderHeadId != null && !"".equals(firstOrderHeadId))
							|| (secondOrderHeadId != null && !""
									.equals(secondOrderHeadId))) {
						Intent intent = new Intent(
								AtyCheckInChooseTicket.this,
								AtyCheckInResv.class);
						// The joined strings go to the next screen as one serializable argument,
						// with "zh_CN" as the locale.
						SecondProdQueryArg secondProdQueryArg = new SecondProdQueryArg(
								firstOrderHeadId, firstSeatName, firstTktPrice,
								secondOrderHeadId, secondSeatName,
								secondTktPrice, "zh_CN");
						Bundle extras = new Bundle();
						extras.putSerializable("secondProdQueryArg",
								secondProdQueryArg);
						intent.putExtras(extras);
						intent.putExtra("name", name);
						intent.putExtra("orderNo", orderNo);
						// This reads the `order` field set in `initDataOperate`, not the local
						// copy taken from `getInitData()` in `onResume`.
						intent.putExtra("orderType", order.getOrderType());
						intent.putExtra("firstFlightNo",
								order.getFirstFlightNo());
						intent.putExtra("secondFlightNo",
								order.getSecondFlightNo());
						intent.putExtra("firstSegHeadId",
								order.getFirstSegHeadId());
						intent.putExtra("secondSegHeadId",
								order.getSecondSegHeadId());
						intent.putExtra("isInit", true);
						startActivity(intent);
					} else {
						Notify.showAlertDialog(AtyCheckInChooseTicket.this,
								R.string.common_notice, R.string.pls_checkin_choose_passenger);
					}
				}
			}

		});

	}

}
