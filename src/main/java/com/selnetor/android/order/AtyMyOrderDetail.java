/*
 * Shows the details of one ticket order and offers cancel, pay, dishonour and take-off reminder
 * actions, depending on the integer flag passed by the launching screen. onCreate checks that a
 * user id exists, reads orderNo, flag and airlist from the intent extras, then calls initDetail.
 * initDetail fetches the order rows through TicketOrderDishonourAgent and appends one block of
 * table rows per order through addDetailOrderInfo. While the rows are built it sets the shared
 * fields nowTime, canRemind and lp, and the checkbox listeners fill disList; the button handlers
 * read all of these later. Time checks compare the server-supplied nowTime with the departure time
 * taken from airlist, using the second leg when there are two.
 */
package com.selnetor.android.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivity;
import com.selnetor.android.base.dialog.NavigateDialog;
import com.selnetor.android.base.util.BCDate;
import com.selnetor.android.base.util.BCDateUtil;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单详情页面
 */
public class AtyMyOrderDetail extends MyActivity {

	/** 用户ID**/
	String userId = "";
	/** 订单号 **/
	String orderNo = "";
	/** 当前时间 **/
	String nowTime = "";
	/** 主页面传值标记 **/
	int flag = 0;
	/** 布局参数 **/
	ViewGroup.LayoutParams lp;
	/** 退票按钮 **/
	Button btnCancel;
	/** 废票按钮 **/
	Button btnDishonour;
	/** 支付按钮 **/
	Button btnPay;
	/** 提醒起飞按钮 **/
	Button btnRemind;
	/** 已勾选的待废票订单 **/
	List<TicketOrder> disList = new ArrayList<TicketOrder>();
	/** 行程信息 **/
	String[] airlist;
	/** 是否可提醒 **/
	boolean canRemind = false;
	/** 是否可废票 **/
	boolean canDis = false;

	
	/**
	 * Setup order matters: the user check and the intent extras must be read before initDetail,
	 * because initDetail uses userId, orderNo, flag and airlist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, and setFeatureInt for the
		// custom title only after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.ticket_order_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		//点击标题按钮显示导航对话框
		ImageButton homeBtn = (ImageButton) findViewById(R.id.titleButton);
		homeBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				new NavigateDialog(AtyMyOrderDetail.this,R.style.NewBorderDialogTheme).show();
				
			}
		});
		
		// A blank or missing user id, or a RemoteAccessException while getting the user, stops
		// setup here, so the buttons are never bound and initDetail never runs.
		try {
			User user = User.getInstance();
			userId = user.getUserId();

			if (userId == null || userId.trim().length() <= 0) {
				Notify.showAlertDialog(this,
						R.string.order_query_message_title,
						R.string.order_query_message_login, true);
				return;
			}
		} catch (RemoteAccessException e) {
			Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2,
					R.string.fqr_qry_fail_notice,true);
			return;
		}

		// getInt returns 0 when "flag" is absent, which is the branch in initDetail that removes
		// every action button.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderNo = bundle.getString("orderNo");
			flag = bundle.getInt("flag");
			airlist = bundle.getStringArray("airlist");

		} else {
			// Setup continues after this alert. orderNo stays empty and airlist stays null, so
			// initDetail cannot take its detail branch.
			Notify.showAlertDialog(this,
					R.string.order_query_message_title,
					R.string.order_query_chooseOrder);
		}
		// The buttons are looked up before initDetail because it shows, binds or removes each of
		// them from the container.
		btnCancel = (Button) findViewById(R.id.orderCancel);
		btnDishonour = (Button) findViewById(R.id.orderDishonour);
		btnPay = (Button) findViewById(R.id.orderPay);
		btnRemind = (Button) findViewById(R.id.orderRemind);
		initDetail();
	}

	/**
	 * 查询订单明细并创建动态按钮 包括退票 废票 提醒起飞
	 * 
	 * void
	 */
	private void initDetail() {
		// lp is assigned here and reused by addDetailOrderInfo for every row, so it must be set
		// before the loop calls that method.
		TicketOrderDishonourAgent dishonourAgent = new TicketOrderDishonourAgent();

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		List<TicketOrder> list;

		try {
			// On a remote failure the page shows an alert and builds no rows, and each button
			// keeps its layout default.
			list = dishonourAgent.queryOrderDetail(userId, orderNo);
		} catch (RemoteAccessException e) {
			Notify.showAlertDialog(this, R.string.fqr_qry_fail_title,
					R.string.fqr_qry_fail_notice,true);
			return;
		}
		List<TicketOrder> orderDetailList = list;

		LinearLayout container = (LinearLayout) findViewById(R.id.order_container2);
		
		// The detail branch needs at least one order and a non-empty airlist. Otherwise the else
		// branch clears the button container and shows a single "empty" row.
		if (orderDetailList.size() > 0 && airlist!=null && airlist.length>0) {
			// The second slash-separated field of an airlist entry is used as that leg's departure
			// time. With one entry the trip is one-way; with two or more, backAirTime from the
			// second entry drives every later time check.
			String goAirTime = airlist[0].split("/")[1];
			String backAirTime = "";
			if(airlist.length >1){
				backAirTime = airlist[1].split("/")[1];
			}
			
			for (int i = 0; i < orderDetailList.size(); i++) {
				boolean counterflag = false;
				TicketOrder ticketOrder = orderDetailList.get(i);
				// nowTime is overwritten on each pass, so after the loop it holds the last order's
				// server time. The button handlers, the checkbox listener and RemindTimeDialog all
				// use that value.
				nowTime = ticketOrder.getNowDate();
				boolean isFlag = true;
				// Only the last order is drawn without the separator row.
				if ((i + 1) == orderDetailList.size()) {
					isFlag = false;
				}
				// Checkboxes appear only with flag 3. Time strings lose every '-', ' ' and ':'
				// before BCDate parses them, so a "yyyy-MM-dd HH:mm" value becomes "yyyyMMddHHmm".
				if (flag == 3) {

					if (airlist.length == 1) {
						BCDate nowDate = new BCDate(nowTime.replace("-", "")
								.replace(" ", "").replace(":", ""));
						BCDate goTime = new BCDate(goAirTime.replace("-", "")
								.replace(" ", "").replace(":", ""));

						// counterflag is set when the value afterDay2 derives from nowDate and 1
						// compares below the departure, that is, when compareDate2 returns a
						// negative number.
						if (BCDateUtil.afterDay2(nowDate, 1).compareDate2(
								goTime) < 0) {
							counterflag = true;
						}

					} else if (airlist.length > 1) {
						BCDate nowDate = new BCDate(nowTime.replace("-", "")
								.replace(" ", "").replace(":", ""));
						BCDate backTime = new BCDate(backAirTime.replace("-",
								"").replace(" ", "").replace(":", ""));
						if (BCDateUtil.afterDay2(nowDate, 1).compareDate2(
								backTime) < 0) {
							counterflag = true;
						}
					}

				}

				// The row gets a separator when isFlag is true and a checkbox when counterflag is
				// true.
				addDetailOrderInfo(ticketOrder, isFlag, counterflag);
				
				// canRemind becomes true if any order has status id "5". It is read only when the
				// remind button is clicked.
				if(ticketOrder.getStatusId()!=null && ticketOrder.getStatusId().equals("5")){
					canRemind = true;
				}
			}
			

			// With flag 0 the view is read-only, so all four action buttons are taken out of the
			// container.
			if (flag == 0) {
				container.removeView(btnDishonour);
				container.removeView(btnRemind);
				container.removeView(btnCancel);
				container.removeView(btnPay);
			} else if (flag == 1 || flag == 2) {
				btnCancel.setVisibility(View.VISIBLE);
				container.removeView(btnDishonour);
				container.removeView(btnRemind);
				btnCancel.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						showDialogToConfirm();

					}
				});
			} else if (flag == 3) {
				container.removeView(btnCancel);
				container.removeView(btnPay);
				if (airlist.length == 1) {
					BCDate nowDate = new BCDate(nowTime.replace("-", "")
							.replace(" ", "").replace(":", ""));
					BCDate goTime = new BCDate(goAirTime.replace("-", "")
							.replace(" ", "").replace(":", ""));
					if (BCDateUtil.afterDay2(nowDate, 1).compareDate2(goTime) < 0) {
						btnDishonour.setVisibility(View.VISIBLE);
						btnDishonour.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								// disList holds the rows the user checked and the listener
								// accepted. With none checked, the user is asked to choose an
								// order instead of opening the dialog.
								if (disList != null && disList.size() > 0) {
									new DishonourConfirmDialog(
											AtyMyOrderDetail.this, disList,userId).show();
								} else {
									Notify.showAlertDialog(
											AtyMyOrderDetail.this,
											R.string.order_query_message_title,
											R.string.order_query_chooseOrder);
								}
							}
						});
					} else {
						container.removeView(btnDishonour);
					}
					// Remind compares against nowDate without the afterDay2 shift, so it can stay
					// visible later than the dishonour button.
					if (nowDate.compareDate2(goTime) < 0) {
						btnRemind.setVisibility(View.VISIBLE);
						btnRemind.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								// canRemind is checked at click time, so the button can be visible
								// yet refuse when no order has status id "5".
								if (!canRemind) {
									Notify.showAlertDialog(
											AtyMyOrderDetail.this,
											R.string.order_query_message_title,
											R.string.order_remind_error3);
								} else {
									new RemindTimeDialog(AtyMyOrderDetail.this,
											airlist, orderNo, nowTime).show();
								}
							}
						});
					} else {
						container.removeView(btnRemind);
					}
				} else if (airlist.length > 1) {
					BCDate nowDate = new BCDate(nowTime.replace("-", "")
							.replace(" ", "").replace(":", ""));
					BCDate backTime = new BCDate(backAirTime.replace("-", "")
							.replace(" ", "").replace(":", ""));
					if (BCDateUtil.afterDay2(nowDate, 1).compareDate2(backTime) < 0) {
						btnDishonour.setVisibility(View.VISIBLE);
						btnDishonour.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								if (disList != null && disList.size() > 0) {
									new DishonourConfirmDialog(
											AtyMyOrderDetail.this, disList,userId).show();
								} else {
									Notify.showAlertDialog(
											AtyMyOrderDetail.this,
											R.string.order_query_message_title,
											R.string.order_query_chooseOrder);
								}
							}
						});
					} else {
						container.removeView(btnDishonour);
					}
					if (nowDate.compareDate2(backTime) < 0) {
						btnRemind.setVisibility(View.VISIBLE);
						btnRemind.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								if (!canRemind) {
									Notify.showAlertDialog(
											AtyMyOrderDetail.this,
											R.string.order_query_message_title,
											R.string.order_remind_error3);
								} else {
									new RemindTimeDialog(AtyMyOrderDetail.this,
											airlist, orderNo, nowTime).show();
								}
							}
						});
					} else {
						container.removeView(btnRemind);
					}
				}

			}
			// This is a separate if after the chain, so with flag 2 the pay button is added on top
			// of the cancel button bound above.
			if (flag == 2) {
				btnPay.setVisibility(View.VISIBLE);
				btnPay.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent();
						// The order number is checked again at click time because the extras may
						// have lacked it.
						if (orderNo != null && orderNo.length() > 0) {

							// The order total is fetched first and passed as "totalFee". If the
							// query fails, no activity is started.
							String totalFee = "";
							TicketOrderCancelAgent toca = new TicketOrderCancelAgent();
						
							try {
								totalFee = toca.orderTotalPricesQuery(orderNo);
							} catch (RemoteAccessException e) {
								Notify.showAlertDialog(AtyMyOrderDetail.this,R.string.fqr_qry_fail_title,
										R.string.fqr_qry_fail_notice);
								return;
							}

							intent.putExtra("orderNo", orderNo);
							intent.putExtra("totalFee", totalFee);
							intent.setClass(AtyMyOrderDetail.this, AtyMyOrderPayment.class);
							startActivity(intent);

						} else {
							Notify.showAlertDialog(AtyMyOrderDetail.this,
									R.string.order_query_message_title,
									R.string.order_query_chooseOrder);
						}
					}
				});

			}

		} else {
			// removeAllViews drops every action button from the container at once. One message row
			// is then added to the order table.
			container.removeAllViews();
			TableLayout table = (TableLayout) findViewById(R.id.orderTable);
			TableRow row1 = new TableRow(this);
			row1.setBackgroundResource(R.drawable.k3_2);
			TextView message = new TextView(this);
			message.setPadding(8, 0, 0, 0);
			message.setText(R.string.order_detail_empty);
			message.setTextAppearance(this, R.style.lowest_black_style);
			row1.addView(message);

			table.addView(row1, lp);
		}

	}

	/**
	 * 动态添加订单明细项内容
	 * 
	 * @param ticketOrder
	 * @param isLine
	 *            true：有线，反之，没有
	 * @param hasCheckBox
	 *            是否有复选框 true：有，反之，没有
	 */
	private void addDetailOrderInfo(final TicketOrder ticketOrder, boolean isLine,
			boolean hasCheckBox) {
		// Appends one order's rows to the activity's orderTable. It reads the field flag to choose
		// the status text, and the shared nowTime and disList when the checkbox changes.
		TableLayout table = (TableLayout) findViewById(R.id.orderTable);
		TableLayout table5 = new TableLayout(this);
		TableLayout table9 = new TableLayout(this);

		TableRow row1 = new TableRow(this);
		TableRow row2 = new TableRow(this);
		TableRow row3 = new TableRow(this);
		TableRow row4 = new TableRow(this);
		TableRow row5 = new TableRow(this);
		TableRow row6 = new TableRow(this);
		TableRow row7 = new TableRow(this);
		TableRow row8 = new TableRow(this);
		TableRow row9 = new TableRow(this);
		TableRow row10 = new TableRow(this);
		// 设置线/条的背景图片
		row1.setPadding(5, 0, 0, 0);
		row1.setBackgroundResource(R.drawable.k3_2);
		row2.setBackgroundResource(R.drawable.k3_2);
		row3.setBackgroundResource(R.drawable.k3_2);
		row4.setBackgroundResource(R.drawable.k3_2);
		row5.setBackgroundResource(R.drawable.k3_2);
		row6.setBackgroundResource(R.drawable.k3_2);
		row7.setBackgroundResource(R.drawable.k3_2);
		row8.setBackgroundResource(R.drawable.k3_2);
		row9.setBackgroundResource(R.drawable.k3_2);
		row10.setBackgroundResource(R.drawable.xian6);

		// These values are final because the checkbox listener below captures them.
		final String name = ticketOrder.getName();
		final String codeNo = ticketOrder.getCodeNo();
		String orderTime = ticketOrder.getOrderTime();
		final String flightNo = ticketOrder.getFlightNo();
		// The city and airport names are joined with no separator between them.
		String oriAriport = ticketOrder.getOriCity()
				+ ticketOrder.getOriAirport();
		String arrAriport = ticketOrder.getArrCity()
				+ ticketOrder.getArrAirport();
		String prices = ticketOrder.getPrices();
		final String takeOffTime = ticketOrder.getTakeOffTime();
		final String flightDate = ticketOrder.getFlightDate();
		String insuranceFee = ticketOrder.getInsuranceFee();
		String airportFee = ticketOrder.getAirportFee();
		String bunkerFee = ticketOrder.getBunkerFee();
		String status = ticketOrder.getStatus();
		String destTime = ticketOrder.getDestTime();
		final String companyId = ticketOrder.getCompanyId();
		final String statusId = ticketOrder.getStatusId();
		String orderNo1 = ticketOrder.getOrderNo();

		TextView title = new TextView(this);
		TextView orderTimeTitle = new TextView(this);
		TextView flightNoTitle = new TextView(this);
		TextView takeoffTimeTitle = new TextView(this);
		TextView oriTitle = new TextView(this);
		TextView arrTitle = new TextView(this);
		TextView pricesTitle = new TextView(this);
		TextView airportFeeTitle = new TextView(this);
		TextView bunkerFeeTitle = new TextView(this);
		TextView insuranceFeeTitle = new TextView(this);
		TextView statusTitle = new TextView(this);
		TextView codeValue = new TextView(this);
		TextView flightNoValue = new TextView(this);
		TextView takeoffTimeValue = new TextView(this);
		TextView oriValue = new TextView(this);
		TextView arrValue = new TextView(this);
		TextView pricesValue = new TextView(this);
		TextView airportFeeValue = new TextView(this);
		TextView bunkerFeeValue = new TextView(this);
		TextView insuranceFeeValue = new TextView(this);
		TextView statusValue = new TextView(this);
		TextView orderTimeValue = new TextView(this);
		TextView flightDateTitle = new TextView(this);
		TextView flightDateValue = new TextView(this);
		TextView destTimeTitle = new TextView(this);
		TextView destTimeValue = new TextView(this);
		TextView codeTitle = new TextView(this);
		TextView orderNoValue = new TextView(this);
		// 设置文本相关内容的大小,颜色等
		title.setTextSize(18);
		title.setTextColor(this.getResources().getColor(R.color.green));
		orderTimeTitle.setTextAppearance(this, R.style.ticket_content_style);
		flightNoTitle.setTextAppearance(this, R.style.ticket_content_style);
		takeoffTimeTitle.setTextAppearance(this, R.style.ticket_content_style);
		oriTitle.setTextAppearance(this, R.style.ticket_content_style);
		arrTitle.setTextAppearance(this, R.style.ticket_content_style);
		pricesTitle.setTextAppearance(this, R.style.ticket_content_style);
		airportFeeTitle.setTextAppearance(this, R.style.ticket_content_style);
		bunkerFeeTitle.setTextAppearance(this, R.style.ticket_content_style);
		insuranceFeeTitle.setTextAppearance(this, R.style.ticket_content_style);
		statusTitle.setTextAppearance(this, R.style.ticket_content_style);
		codeValue.setTextSize(18);
		codeValue.setTextColor(this.getResources().getColor(R.color.green));
		flightNoValue.setTextAppearance(this, R.style.ticket_content_style);
		takeoffTimeValue.setTextAppearance(this, R.style.ticket_content_style);
		oriValue.setTextAppearance(this, R.style.ticket_content_style);
		arrValue.setTextAppearance(this, R.style.ticket_content_style);
		pricesValue.setTextAppearance(this, R.style.ticket_content_style);
		airportFeeValue.setTextAppearance(this, R.style.ticket_content_style);
		bunkerFeeValue.setTextAppearance(this, R.style.ticket_content_style);
		insuranceFeeValue.setTextAppearance(this, R.style.ticket_content_style);
		statusValue.setTextAppearance(this, R.style.ticket_content_style);
		orderTimeValue.setTextAppearance(this, R.style.ticket_content_style);
		flightDateTitle.setTextAppearance(this, R.style.ticket_content_style);
		flightDateValue.setTextAppearance(this, R.style.ticket_content_style);
		destTimeTitle.setTextAppearance(this, R.style.ticket_content_style);
		destTimeValue.setTextAppearance(this, R.style.ticket_content_style);
		codeTitle.setTextAppearance(this, R.style.ticket_content_style);
		orderNoValue.setTextAppearance(this, R.style.ticket_content_style);

		// 设置各项的内边距
		title.setPadding(2, 0, 0, 0);
		codeValue.setPadding(0, 0, 8, 10);
		codeTitle.setPadding(8, 0, 0, 0);
		flightNoTitle.setPadding(8, 0, 0, 0);
		takeoffTimeTitle.setPadding(8, 0, 0, 0);
		oriTitle.setPadding(8, 0, 0, 0);
		arrTitle.setPadding(8, 0, 0, 0);
		pricesTitle.setPadding(8, 0, 0, 0);
		airportFeeTitle.setPadding(2, 0, 0, 0);
		bunkerFeeTitle.setPadding(8, 0, 0, 0);
		insuranceFeeTitle.setPadding(2, 0, 0, 0);
		statusTitle.setPadding(8, 0, 0, 0);
		flightDateTitle.setPadding(2, 0, 0, 0);
		destTimeTitle.setPadding(2, 0, 0, 0);

		// 设置各项文本显示的内容
		title.setText(this.getString(R.string.order_query_passerInfo));
		orderTimeTitle.setText(this.getString(R.string.order_query_orderTime));
		flightNoTitle.setText(this.getString(R.string.order_query_flightNo2));
		takeoffTimeTitle.setText(this.getString(R.string.order_query_takeOffTime2));
		oriTitle.setText(this.getString(R.string.order_query_oriAirport2));
		arrTitle.setText(this.getString(R.string.order_query_arrAirport2));
		pricesTitle.setText(this.getString(R.string.order_query_prices));
		airportFeeTitle.setText(this.getString(R.string.order_query_airportFee));
		bunkerFeeTitle.setText(this.getString(R.string.order_query_bunkerFee));
		insuranceFeeTitle.setText(this.getString(R.string.order_query_insuranceFee));
		statusTitle.setText(this.getString(R.string.order_query_status2));
		flightDateTitle.setText(this.getString(R.string.order_query_flightDate2));
		destTimeTitle.setText(this.getString(R.string.order_query_destTime));
		codeTitle.setText(this.getString(R.string.order_query_orderNo));

		// The passenger name and codeNo go into one cell on two lines.
		codeValue.setText(name + "\n" + codeNo);

		flightNoValue.setText(flightNo);
		takeoffTimeValue.setText(takeOffTime);
		oriValue.setText(oriAriport);
		arrValue.setText(arrAriport);
		pricesValue.setText(prices);
		airportFeeValue.setText(airportFee);
		bunkerFeeValue.setText(bunkerFee);
		insuranceFeeValue.setText(insuranceFee);
		orderTimeValue.setText(orderTime);
		flightDateValue.setText(flightDate);
		destTimeValue.setText(destTime);
		orderNoValue.setText(orderNo1);
		// With flag 1 or 2 the status always reads order_status1, whatever the server sent. With
		// flag 0 three specific status strings map to resource strings and any other status shows
		// as is; other flags show the raw status.
		if (flag == 1||flag==2) {
			statusValue.setText(this
					.getString(R.string.order_status1));
		} else {
			if (flag == 0) {
				if (status != null && status.equals("已预定")) {
					statusValue.setText(this.getString(R.string.order_status1));
				} else if (status != null && status.equals("申请退票")) {
					statusValue.setText(this.getString(R.string.order_status4));
				} else if (status != null && status.equals("已售票")) {
					statusValue.setText(this.getString(R.string.order_status6));
				} else {
					statusValue.setText(status);
				}
			} else {

				statusValue.setText(status);

			}
		}
		// The checkbox, when present, becomes the first cell of row1, ahead of the title.
		if (hasCheckBox) {
			CheckBox cb = new CheckBox(this);
			cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						// A check is kept only when statusId is "5", companyId is "0" and the
						// departure passes the afterDay2 margin. Each failure shows its own
						// message and unchecks the box.
						if (statusId != null && statusId.equals("5")) {
							if (companyId != null && companyId.equals("0")) {
								BCDate nowDate = new BCDate(
										AtyMyOrderDetail.this.nowTime.replace("-","")
												.replace(" ", "").replace(":",""));
								// The departure is built from two fields: "yyyy-MM-dd" with its
								// dashes removed plus "HH:mm" with its colon removed gives
								// "yyyyMMddHHmm", matching the nowDate format.
								BCDate takeOffDate = new BCDate(
										(flightDate.trim().replace("-", "") + takeOffTime
												.trim().replace(":", "")));
								if (BCDateUtil.afterDay2(nowDate, 1).compareDate2(takeOffDate) >= 0) {
									Notify.showAlertDialog(
											AtyMyOrderDetail.this,
											R.string.order_query_message_title,
											R.string.order_query_message_error3);
									// setChecked(false) fires this listener again with isChecked
									// false, which runs the remove branch. The order was never
									// added, so remove finds nothing and disList is unchanged.
									buttonView.setChecked(false);
								} else {
									disList.add(ticketOrder);
								}

							} else {
								Notify
										.showAlertDialog(
												AtyMyOrderDetail.this,
												R.string.order_query_message_title,
												R.string.order_query_message_error2);
								buttonView.setChecked(false);
							}
						} else {
							Notify
									.showAlertDialog(
											AtyMyOrderDetail.this,
											R.string.order_query_message_title,
											R.string.order_query_message_error1);
							buttonView.setChecked(false);
						}

					} else {
						// List.remove drops the first element equal to ticketOrder, so a row
						// checked, unchecked and checked again appears once in disList.
						disList.remove(ticketOrder);
					}
				}
			});

			row1.addView(cb);
		}
		row1.addView(title);
		row1.addView(codeValue);
		row2.addView(codeTitle);
		row2.addView(orderNoValue);
		row2.addView(orderTimeTitle);
		row2.addView(orderTimeValue);
		row3.addView(flightNoTitle);
		row3.addView(flightNoValue);
		row3.addView(flightDateTitle);
		row3.addView(flightDateValue);
		row4.addView(takeoffTimeTitle);
		row4.addView(takeoffTimeValue);
		row4.addView(destTimeTitle);
		row4.addView(destTimeValue);
		row5.addView(oriTitle);
		row5.addView(oriValue);
		row9.addView(arrTitle);
		row9.addView(arrValue);
		row6.addView(pricesTitle);
		row6.addView(pricesValue);
		row6.addView(airportFeeTitle);
		row6.addView(airportFeeValue);
		row7.addView(bunkerFeeTitle);
		row7.addView(bunkerFeeValue);
		row7.addView(insuranceFeeTitle);
		row7.addView(insuranceFeeValue);
		row8.addView(statusTitle);
		row8.addView(statusValue);
		// row1 sits in its own table5, and rows 5 and 9 sit in table9. A nested TableLayout sizes
		// its columns apart from the outer table's columns.
		table5.addView(row1, lp);
		table9.addView(row5, lp);
		table9.addView(row9, lp);
		// The order's blocks are appended below any rows already in orderTable, so orders appear
		// in list order.
		table.addView(table5, lp);
		table.addView(row2, lp);
		table.addView(row3, lp);
		table.addView(row4, lp);
		table.addView(table9, lp);
		table.addView(row6, lp);
		table.addView(row7, lp);
		table.addView(row8, lp);

		// row10 is only the separator line, so omitting it for the last order leaves no trailing
		// line.
		if (isLine) {
			table.addView(row10, lp);
		}
	}

	/**
	 * 提示用户是否确定退票
	 * 
	 * void
	 */
	private void showDialogToConfirm() {
		// Asks for confirmation, then cancels the whole order identified by the orderNo field, not
		// single checked rows.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.order_cancel_title);
		builder.setMessage(R.string.order_cancel_confirm);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						TicketOrderCancelAgent toca = new TicketOrderCancelAgent();

						try {
							// Both a true and a false result show a message whose OK button
							// finishes this page and opens AtyMyOrderQuery. The activity started
							// before finish takes effect still launches.
							boolean result = toca.ticketOrderCacnel(userId,
									orderNo);

							if (result) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										AtyMyOrderDetail.this);
								builder.setTitle(R.string.order_query_message_title);
								builder.setMessage(R.string.order_cancel_success);
								builder.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												finish();
												Intent intent = new Intent();
												intent
														.setClass(
																AtyMyOrderDetail.this,
																AtyMyOrderQuery.class);
												dialog.dismiss();
												startActivity(intent);

											}
										});
								builder.show();

							} else {

								AlertDialog.Builder builder = new AlertDialog.Builder(
										AtyMyOrderDetail.this);
								builder.setTitle(R.string.order_query_message_title);
								builder.setMessage(R.string.order_cancel_fail);
								builder.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												finish();
												Intent intent = new Intent();
												intent
														.setClass(
																AtyMyOrderDetail.this,
																AtyMyOrderQuery.class);
												dialog.dismiss();
												startActivity(intent);
											}
										});
								builder.show();
							}
						} catch (RemoteAccessException e) {
							// A remote failure only shows an alert, and the user stays on this
							// page.
							Notify.showAlertDialog(AtyMyOrderDetail.this,
									R.string.order_query_message_title,
									R.string.order_cancel_fail);

						}

					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					// Cancelling just closes the dialog without calling the cancel agent.
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});

		builder.show();
	}

}
