/*
 * Shows the priced add-on products of a second purchase on a check-in order and binds its pay and
 * cancel buttons. initDataOperate reads order ids and the operate mode from the intent extras.
 * Unless the mode is one of the four pay or cancel modes, it books the products first, then it
 * queries the booked products. onResume drops items of sub-product type 12, totals the prices,
 * groups items per passenger and per product, and draws one block per passenger. skipNextView then
 * binds listeners by mode: pay buttons open AtySubOrderPaymentGateway, and cancel buttons run
 * CancelSubProdTask with comma-joined otherOrderHeadIds.
 */
package com.selnetor.android.flight.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.checkin.application.CheckInFacade;
import com.selnetor.android.flight.checkin.application.CheckInFacadeImpl;
import com.selnetor.android.flight.checkin.application.argument.SubProdBookedQueryArg;
import com.selnetor.android.flight.checkin.domain.model.BeanOfSubProdBooked;
import com.selnetor.android.flight.checkin.domain.model.SecResvPsg;
import com.selnetor.android.flight.checkin.domain.model.SecondResv;
import com.selnetor.android.flight.checkin.domain.model.SecondResvResult;
import com.selnetor.android.flight.checkin.domain.model.SubProdBookedResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 二次购买后的展示页面
 *
 */
public class AtySecondOrderDisplay extends MyActivityNew {

	private LinearLayout moneyInfoLayout;
	private TextView totalPriceTV;
	private Button payNowBtn;//立即支付
	private Button cancelBuyBtn;//取消购买
	private String orderNo;
	private String subOrderId;// 子订单号
	private String orderHeadIds;
	private SecondResv secondResv;
	/**
	 * Drives both loading and buttons: "payFromOrder" and "payAndCheckIn" show only pay,
	 * "cancelFromOrder" and "cancelAndCheckIn" show only cancel, and any other value, null
	 * included, books first and keeps both buttons.
	 */
	private String operate;// 操作，区分是从下单进来的还是从我的订单进来的

	/**
	 * Restarts at zero for each result in onResume and is read by drawSubOrderBookedLayout, so the
	 * shown total is that of the result being drawn.
	 */
	private double totalPrice = 0;
	/**
	 * Set by initDataOperate; the cancel listeners read only the items of its first element.
	 */
	List<SubProdBookedResult> list = new ArrayList<SubProdBookedResult>();
	/**
	 * Keyed by object identity rather than equals, so every bean keeps its own first-seen price
	 * even if beans compare equal.
	 */
	private Map<BeanOfSubProdBooked, Double> originalPrices = new IdentityHashMap<BeanOfSubProdBooked, Double>();

	/**
	 * Returns the price a bean had the first time it was seen. onResume overwrites the first bean
	 * of each product group with the group sum, so if onResume runs again on the same beans, two
	 * items at 50 still total 100 instead of 150.
	 */
	private double originalPrice(BeanOfSubProdBooked item) {
		Double price = originalPrices.get(item);
		if (price == null) {
			price = item.getBookPrice();
			originalPrices.put(item, price);
		}
		return price;
	}

	@Override
	public Object initDataOperate() throws AppLayerException {
		// getExtras is used without a null check, so the screen must be started with extras.
		Bundle bundle = this.getIntent().getExtras();
	    secondResv = (SecondResv) bundle.getSerializable("secondResv");
		orderNo = bundle.getString("orderNo");
		subOrderId = bundle.getString("subOrderNo");
		orderHeadIds = bundle.getString("orderHeadIds");
		operate = bundle.getString("operate");
		CheckInFacade checkInFacade = CheckInFacadeImpl.getInstance();
		// Only an entry outside the four pay/cancel modes books here; the booking result then
		// supplies subOrderId, replacing the value from the extras.
		if (!"payFromOrder".equals(operate)
				&& !"payAndCheckIn".equals(operate)
				&& !"cancelFromOrder".equals(operate)
				&& !"cancelAndCheckIn".equals(operate)
				) {
			//进行二次购买
			SecondResvResult result = checkInFacade.bookSecondProdBatch(secondResv);
			subOrderId = result.getSubOrderId();
		}
			// The query uses the sub-order id from either source; its result is stored in list for
			// the cancel listeners and returned as the screen's init data.
			SubProdBookedQueryArg subProdArg = new SubProdBookedQueryArg(orderNo, subOrderId, "2", "zh_cn");
			list = checkInFacade.querySubProdBooked(subProdArg);
			return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_checkin_second_order_display);
		moneyInfoLayout = (LinearLayout) findViewById(R.id.layout_money_info);
		totalPriceTV = (TextView) findViewById(R.id.sub_prod_total_price);
		payNowBtn = (Button) findViewById(R.id.payNow);
		cancelBuyBtn = (Button) findViewById(R.id.cancelBuy);

	}
	@Override
	protected void onResume() {
		// With no loaded data nothing is drawn and no button listener is bound.
		if(getInitData() == null) {
			super.onResume();
			return;
		}
		// Pay modes hide cancel, cancel modes hide pay, and any other mode leaves both visible
		// with their layout text.
		if (!"payFromOrder".equals(operate)
				&& !"payAndCheckIn".equals(operate)) {
			if ("cancelFromOrder".equals(operate)) {
				payNowBtn.setVisibility(View.GONE);
				cancelBuyBtn.setText(R.string.second_prod_cancel_buy);
			} else if ("cancelAndCheckIn".equals(operate)) {
				payNowBtn.setVisibility(View.GONE);
				cancelBuyBtn.setText(R.string.second_prod_cancel_buy_checkin);
			}
		} else {
			cancelBuyBtn.setVisibility(View.GONE);
			payNowBtn.setText(R.string.second_buy_order_pay_now);
		}

		//先算总价格以及分类
		//首先过滤类型为12的子产品信息

		List<SubProdBookedResult> list = (List<SubProdBookedResult>) getInitData();
		for (int j = 0; j < list.size(); j++) {
			List<BeanOfSubProdBooked> subProdList = list.get(j)
					.getBeanList();
			for (int i = 0; i < subProdList.size(); i++) {
				if (12L == subProdList.get(i)
						.getSubProdTypeId()) {
					// Stepping i back after a removal makes the element that shifted into index i
					// get checked too: for types [12, 12, 5] both 12 items go and 5 stays.
					subProdList.remove(i);
					i--;
				}
			}
		}
		// Each result is totalled, grouped and drawn in turn; since totalPrice restarts here and
		// drawing clears moneyInfoLayout, the screen ends up showing the last result.
		for (int j = 0; j < list.size(); j++) {
			totalPrice = 0;
			SubProdBookedResult rs = list.get(j);
			List<BeanOfSubProdBooked> listBookList = rs.getBeanList();
			Map<String,List<BeanOfSubProdBooked>> listMap = new HashMap<String, List<BeanOfSubProdBooked>>();
			for (BeanOfSubProdBooked item : listBookList){
				//计算总价
				totalPrice += originalPrice(item);
				//按照乘客姓名、证件类型和证件号分组
				String key = item.getUserFamName() + item.getUserPerName() + item.getCardTypeId() +item.getCardNo();
				if (listMap.containsKey(key)) {
					listMap.get(key).add(item);//key存在，直接加入
				} else {
					List<BeanOfSubProdBooked> listNew = new ArrayList<BeanOfSubProdBooked>();
					listNew.add(item);
					listMap.put(key, listNew);//key不存在，新建，并加入
				}
			}

			// One inner list per passenger, in HashMap iteration order, so passenger blocks have
			// no fixed order.
			List<List<BeanOfSubProdBooked>> resList = new ArrayList<List<BeanOfSubProdBooked>>();
			//按照同一类别的人员将每个人的同一类产品累加
			for (Map.Entry<String,List<BeanOfSubProdBooked>> entry : listMap.entrySet()) {
				List<BeanOfSubProdBooked> listOfOnePsg =  entry.getValue();
				Map<String,List<BeanOfSubProdBooked>> mapByProd = new HashMap<String, List<BeanOfSubProdBooked>>();
				for (BeanOfSubProdBooked psgProd : listOfOnePsg) {
					String subProdKey = psgProd.getSubProdId() + "";
					if (mapByProd.containsKey(subProdKey)) {
						mapByProd.get(subProdKey).add(psgProd);//key存在，直接加入
					} else {
						List<BeanOfSubProdBooked> listNew = new ArrayList<BeanOfSubProdBooked>();
						listNew.add(psgProd);
						mapByProd.put(subProdKey, listNew);//key不存在，新建，并加入
					}
				}
				List<BeanOfSubProdBooked> listResult = new ArrayList<BeanOfSubProdBooked>();
				for (Map.Entry<String,List<BeanOfSubProdBooked>> prodEntry : mapByProd.entrySet()) {
					List<BeanOfSubProdBooked> listOfSubProd = prodEntry.getValue();
					double prodTotalPrice = 0.0;
					for (BeanOfSubProdBooked prod : listOfSubProd) {
						prodTotalPrice += originalPrice(prod);
					}
					// The group's first bean stands for the group and gets the summed price, so
					// two items of one product at 30 and 40 become one row priced 70; this
					// overwrite is why prices are read through originalPrice.
					BeanOfSubProdBooked resultProd = prodEntry.getValue().get(0);
					resultProd.setBookPrice(prodTotalPrice);
					listResult.add(resultProd);
				}
				resList.add(listResult);
			}

			//绘制界面
			drawSubOrderBookedLayout(resList);
		}
		// 加载按钮监听
		skipNextView();
		super.onResume();
	}
	// 绘制子订单币种金额布局
	private void drawSubOrderBookedLayout(List<List<BeanOfSubProdBooked>> resList) {
		totalPriceTV
				.setText(StringUtil.convertMoneyStr(totalPrice + ""));
		// Clearing first keeps repeated calls from stacking blocks.
		moneyInfoLayout.removeAllViews();

		for (List<BeanOfSubProdBooked> list : resList) {
			View alineTv = LayoutInflater.from(this).inflate(
					R.layout.zmodel_singleline_second_psg_money,null);
			// 加载页面布局
			LinearLayout secondPassengerLayout = (LinearLayout) alineTv
					.findViewById(R.id.layout_second_prod);
			TextView name = (TextView)alineTv.findViewById(R.id.second_buy_name);
			Log.e("resList size", resList.size()+"");
			secondPassengerLayout.removeAllViews();
			for (BeanOfSubProdBooked item : list) {
				View alineTv2 = LayoutInflater.from(this).inflate(
						R.layout.zmodel_singleline_second_prod_money, null);
				TextView prodName = (TextView)alineTv2.findViewById(R.id.prod_name);
				TextView prodPrice = (TextView)alineTv2.findViewById(R.id.prod_price);
				prodName.setText(item.getSubProdName() + ":");
				prodPrice.setText(item.getBookPriceDisplay());
				secondPassengerLayout.addView(alineTv2);
				// Every bean in a block belongs to one passenger, so the name written by each row
				// is the same.
				name.setText(item.getUserFamName()+item.getUserPerName());
				Log.e("getUserFamName", item.getUserFamName());
				Log.e("getUserPerName", item.getUserPerName());
				Log.e("list size", list.size()+"");
			}
			moneyInfoLayout.addView(alineTv);
		}

	}

	// 根据不同的operate加载不同的跳转监听器
	private void skipNextView() {
		// Both pay-from-order modes forward the received orderHeadIds, operate and sub-order
		// number, plus "isInit" true.
		if ("payAndCheckIn".equals(operate)) {
			payNowBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 进入在线支付界面
					Intent i = new Intent(AtySecondOrderDisplay.this,
							AtySubOrderPaymentGateway.class);
					i.putExtra("operate",operate);
					i.putExtra("orderHeadIds", orderHeadIds);
					i.putExtra("orderNo", orderNo);
					i.putExtra("subOrderNo", subOrderId);
					i.putExtra("isInit", true);
					startActivity(i);
				}
			});
		} else if ("payFromOrder".equals(operate)) {
			payNowBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 进入在线支付界面
					Intent i = new Intent(AtySecondOrderDisplay.this,
							AtySubOrderPaymentGateway.class);
					i.putExtra("operate",operate);
					i.putExtra("orderHeadIds", orderHeadIds);
					i.putExtra("orderNo", orderNo);
					i.putExtra("subOrderNo", subOrderId);
					i.putExtra("isInit", true);
					startActivity(i);
				}
			});
		} else if ("cancelFromOrder".equals(operate)) {
			cancelBuyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//获取当前所有要取消的otherOrderHeadId
					StringBuffer otherOrderHeadIds = new StringBuffer();
					// Only the first result's items are used; type 12 items are skipped, and each
					// remaining id is followed by a comma, so ids A and B give "A,B,".
					for (int i = 0; i < list.get(0).getBeanList().size(); i++) {
						BeanOfSubProdBooked subProdBooked = list.get(0).getBeanList().get(i);
						if (12L != subProdBooked.getSubProdTypeId()) {
							otherOrderHeadIds.append(subProdBooked.getOtherOrderHeadId()).append(",");
						}
					}
					// This mode passes true and no orderHeadIds to the task; the check-in cancel
					// mode below passes false with the received orderHeadIds.
					CancelSubProdTask cancelSubProdTask = new CancelSubProdTask(
							AtySecondOrderDisplay.this,true);
					cancelSubProdTask.execute(otherOrderHeadIds.toString());
				}
			});
		} else if ("cancelAndCheckIn".equals(operate)) {
			cancelBuyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				//获取当前所有要取消的otherOrderHeadId
				StringBuffer otherOrderHeadIds = new StringBuffer();
				for (int i = 0; i < list.get(0).getBeanList().size(); i++) {
					BeanOfSubProdBooked subProdBooked = list.get(0).getBeanList().get(i);
					if (12L != subProdBooked.getSubProdTypeId()) {
						otherOrderHeadIds.append(subProdBooked.getOtherOrderHeadId()).append(",");
					}
				}
				CancelSubProdTask cancelSubProdTask = new CancelSubProdTask(
						AtySecondOrderDisplay.this,false, orderHeadIds);
				cancelSubProdTask.execute(otherOrderHeadIds.toString());
				}
			});
		} else {
			// A fresh booking has no orderHeadIds extra, so they are built from secondResv, and
			// "operate" is not forwarded.
			payNowBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 进入在线支付界面
					Intent i = new Intent(AtySecondOrderDisplay.this,
							AtySubOrderPaymentGateway.class);

					//拼接每个乘客的第一段和第二段orderHeadId
					StringBuffer sb = new StringBuffer();
					// Each passenger adds its first and second orderHeadId, with commas between
					// ids and none at the end, so two passengers give "f1,s1,f2,s2".
					for (int j=0;j<secondResv.getPassengerList().size();j++){
						SecResvPsg r = secondResv.getPassengerList().get(j);

						sb.append(r.getFirstOrderHeadId());
						sb.append(",");
						sb.append(r.getSecondOrderHeadId());
						if (j!=secondResv.getPassengerList().size()-1){
							sb.append(",");
						}
					}
					i.putExtra("orderHeadIds", sb.toString());
					i.putExtra("orderNo", orderNo);
					i.putExtra("subOrderNo", subOrderId);
					i.putExtra("isInit", true);
					startActivity(i);
				}
			});
			// Builds both strings the same ways as above: the first result's otherOrderHeadIds
			// become the task argument, and the per-passenger ids go to the constructor.
			cancelBuyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//获取当前所有要取消的otherOrderHeadId
					StringBuffer otherOrderHeadIds = new StringBuffer();
					for (int i = 0; i < list.get(0).getBeanList().size(); i++) {
						BeanOfSubProdBooked subProdBooked = list.get(0).getBeanList().get(i);
						if (12L != subProdBooked.getSubProdTypeId()) {
							otherOrderHeadIds.append(subProdBooked.getOtherOrderHeadId()).append(",");
						}
					}

					//拼接每个乘客的第一段和第二段orderHeadId
					StringBuffer sb = new StringBuffer();
					for (int j=0;j<secondResv.getPassengerList().size();j++){
						SecResvPsg r = secondResv.getPassengerList().get(j);

						sb.append(r.getFirstOrderHeadId());
						sb.append(",");
						sb.append(r.getSecondOrderHeadId());
						if (j!=secondResv.getPassengerList().size()-1){
							sb.append(",");
						}
					}

					//进行二次购买撤销
					CancelSubProdTask cancelSubProdTask = new CancelSubProdTask(
							AtySecondOrderDisplay.this, false, sb.toString());
					cancelSubProdTask.execute(otherOrderHeadIds.toString());
				}
			});
		}
	}
}
