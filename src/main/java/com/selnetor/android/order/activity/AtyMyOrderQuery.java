/*
 * Shows the logged-in user's orders as an expandable list. Each order is one group row, and its
 * single child row holds the action buttons: pay, change flight, refund, cancel and cancel change.
 * initDataOperate fetches the first page, onResume turns it into the index-aligned groupDataList
 * and childDataList, and onScroll starts OrderAsyncQueryTask to append further pages. The fields
 * page, total and flag track paging and keep one page request running at a time. A short tap opens
 * the order detail screen and a long press expands the action row, with isLongClick carrying the
 * press type from the long-click listener to the group click listener; cancelling goes through a
 * confirm dialog and InitDataTask, which restarts this screen afterwards.
 */
package com.selnetor.android.order.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.ListLayoutCommon;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.activity.AtyFlightChangeChooseTicket;
import com.selnetor.android.flight.change.activity.AtyFlightChangeDetail;
import com.selnetor.android.order.application.OrderQueryFacade;
import com.selnetor.android.order.application.OrderQueryFacadeImpl;
import com.selnetor.android.order.application.argument.OrdersQueryArgument;
import com.selnetor.android.order.domain.model.Order;
import com.selnetor.android.order.infrastructure.persistence.OrderCancelAccesserImpl;
import com.selnetor.android.order.infrastructure.persistence.RequestParamEncrypt;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGateway;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGatewayWebView;
import com.selnetor.android.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单查询列表页
 */
public class AtyMyOrderQuery extends MyActivityNew implements AbsListView.OnScrollListener {
	private ExpandableListView listView;
	private LinearLayout layout;
	private LinearLayout orderLayout;
	/**
	 * Stays blank until a user id is read; a null, empty or whitespace-only id is treated as not
	 * logged in both in onCreate and in initDataOperate's error handling.
	 */
	private String userId = "";
	private OrderQueryFacade orderQueryFacade;
	/**
	 * Set by moreInfoListener on a long press and read then reset by orderListener, which receives
	 * the same press as a group click; it decides whether the press opens the detail screen or
	 * expands the action row.
	 */
	private boolean isLongClick;

	/**
	 * page is the 1-based number of the last page loaded, and total is the server's order count,
	 * taken from the last order received; while total > page * pageSize more pages remain (for
	 * example total 25, page 2 gives 25 > 20, so page 3 is fetched).
	 */
	private int page = 1;
	private int pageSize = 10;
	private int total = 0;
	/**
	 * Holds the most recently started page-loading task; a new one is created for each
	 * scroll-triggered load.
	 */
	private OrderAsyncQueryTask oaqt;
	public static final String CANCEL_FROM_ORDER="cancelFromOrder";
	public static final String CANCEL_AND_CHECKIN="cancelAndCheckIn";
	public static final String PAY_FROM_ORDER="payFromOrder";
	public static final String PAY_AND_CHECKIN="payAndCheckIn";
	public static final String WATCH_CHECKIN_INFO="watchCheckInInfo";


	/** 上拉加载时，控制一次只请求一次 */
	boolean flag = true;
	
	/**
	 * One map of display and navigation strings per order, in list order; entry i matches entry i
	 * of childDataList and group position i in the adapter.
	 */
	private List<HashMap<String, String>> groupDataList = new ArrayList<HashMap<String, String>>();
	/**
	 * For each order, a list holding exactly one map of action flags, so every group has one child
	 * row; handlers read it with get(0).
	 */
	private List<List<HashMap<String, Boolean>>> childDataList = new ArrayList<List<HashMap<String, Boolean>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_ticket_order_all_list);

		setTitle(getString(R.string.order_query_list2));

		orderLayout = (LinearLayout) findViewById(R.id.orderAllList);
		
		try {
			User user = User.getInstance();
			userId = user.getUserId();

			// An empty id shows the login prompt and stops here, so neither the list setup nor the
			// long-press notice is reached.
			if (userId == null || userId.trim().length() <= 0) {
				// 没有登录显示提醒
				Notify.showAlertDialog(this, R.string.order_query_message_title,
						R.string.order_query_message_login, true);
				return;
			}
		} catch (RemoteAccessException e1) {
			// The user lookup failed, so a query-failure alert is shown instead of the list.
			Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2,
					R.string.fqr_qry_fail_notice, true);
			return;
		}
		
		//初次进入弹出提示框
		if (UserPreference.getUserPreference("showLongClickNotice", true)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.common_notice);
			builder.setMessage(R.string.order_long_click_notice);
			builder.setPositiveButton(R.string.notice_known, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.n_notice_this_info, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UserPreference.setUserPreference("showLongClickNotice", false);
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	public Object initDataOperate() throws AppLayerException {
		// Runs the first-page query: it refreshes userId, resets page to 1 and asks the facade for
		// pageSize orders, encoding the user id with RequestParamEncrypt and using the zh_CN
		// locale; the returned list is what onResume later reads through getInitData().
		try {
			// 获取UserId
			User user = User.getInstance();
			userId = user.getUserId();
		} catch (RemoteAccessException e) {
			e.printStackTrace();
		}
		orderQueryFacade = OrderQueryFacadeImpl.getInstance();
		List<Order> orderList = null;

		try {
			// Every full reload starts again from page 1, so the scroll loader resumes from page 2
			// after a reload instead of skipping pages.
			page = 1;
			// 组建参数对象
			OrdersQueryArgument ordersQueryArgument = new OrdersQueryArgument(
					RequestParamEncrypt.getParamInfo(userId), pageSize, page, "zh_CN");
			// A logged-in user's failed query goes on to InitDataTask, which shows the error;
			// without a user, onCreate has already asked to log in.
			orderList = orderQueryFacade.orderQuery(ordersQueryArgument);
		} catch (AppLayerException e) {
			// A failure is rethrown only for a logged-in user; with no user the method returns
			// null instead of raising a second error.
			if (userId != null && userId.trim().length() > 0) {
				throw e;
			}
		}
		return orderList;
	}

	@Override
	public void onResume() {
		// New lists are made on each resume so that a reload rebuilds the rows rather than
		// appending to the rows already shown.
		groupDataList = new ArrayList<HashMap<String, String>>();
		childDataList = new ArrayList<List<HashMap<String, Boolean>>>();
		
		if (getInitData() != null) {
			listView = (ExpandableListView) findViewById(R.id.order_all_listview);
			listView.setGroupIndicator(null);
			//防止重加载时，footerview为空
			listView.removeFooterView(layout);
			listView.setDividerHeight(1);
			listView.setOnScrollListener(this);
			listView.setTextFilterEnabled(true);
			// The long-press listener only records the press type; the group click that follows it
			// does the work.
			listView.setOnItemLongClickListener(moreInfoListener);
			// Keeps at most one order expanded at a time.
			listView.setOnGroupExpandListener(expandControlListener);
			
			layout = ListLayoutCommon.getLoadingLayout(this);
			
			List<Order> orderList = (List<Order>) getInitData();
			if (orderList != null && orderList.size() > 0) {
				for (int i = 0; i < orderList.size(); i++) {
					Order order = orderList.get(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("orderNo", order.getOrderNo());
					map.put("subOrderNo", order.getSubOrderNo());
					map.put("orderHeadIds", order.getOrderHeadIds());
					// The list row shows only the first ten characters of the order date, so the
					// date must be at least that long; the full value is kept as orderTime for the
					// detail screen.
					map.put("orderDate", order.getOrderDate().substring(0, 10));
					map.put("orderTime", order.getOrderDate());
					map.put("firstOriginAirportCode", order.getFirstOriginAirportCode());
					map.put("status", order.getOrderStatusDescript());
					
					map.put("orderMoney", order.getOrderMoney());
					map.put("moneyClassId", String.valueOf(order.getMoneyClassId()));
					map.put("moneyClassCode", order.getMoneyClassCode());
					map.put("convertMoneyClassId", order.getConvertMoneyClassId());
					
					groupDataList.add(map);
					
					List<HashMap<String, Boolean>> children = new ArrayList<HashMap<String,Boolean>>();
					
					boolean isCanCanCel = order.isCanCanCel();// 是否可取消
					boolean isCanChangeFlight = order.isCanChangeFlight();// 是否可改签
					boolean isCanRefund = order.isCanRefund();// 是否可退废票
					// This flag and isExistNotPayFlightChange come from the same getter, so the
					// cancel-change button appears exactly when an unpaid change order exists.
					boolean isCanCancelChangeFlight = order.isExistNotPayFlightChange();// 是否可取消改签
					boolean isNeedPay = order.isNeedPay();// 是否需要支付
					boolean isNeedSecondPay = order.isNeedSecondPay();// 是否需要二次支付
					boolean isExistNotPayFlightChange = order.isExistNotPayFlightChange();// 是否存在未支付的改签单
					boolean isExistNotPayXprod = order.isExistNotPayXprod();// 是否存在未支付的专有产品单
					
					HashMap<String, Boolean> curChildMap = new HashMap<String, Boolean>();
					children.add(curChildMap);
					curChildMap.put("isCanCanCel", isCanCanCel);
					curChildMap.put("isCanChangeFlight", isCanChangeFlight);
					curChildMap.put("isCanRefund", isCanRefund);
					curChildMap.put("isCanCancelChangeFlight", isCanCancelChangeFlight);
					curChildMap.put("isNeedPay", isNeedPay);
					curChildMap.put("isNeedSecondPay", isNeedSecondPay);
					curChildMap.put("isExistNotPayFlightChange", isExistNotPayFlightChange);
					curChildMap.put("isExistNotPayXprod", isExistNotPayXprod);
					
					childDataList.add(children);
					
					// Each order carries the overall count; the value from the last order of the
					// page is the one kept.
					total= order.getTicketOrderSum();
				}
				// The loading footer shows only while more orders remain: with 25 orders and page
				// 1, 25 > 10 adds it; with 8 orders it is not added and onScroll never fires a
				// load.
				if (total > page * pageSize) {
					listView.addFooterView(layout, null, false);
				}
				
				// The adapter reads groupDataList and childDataList directly, so later pages only
				// need these lists extended and the adapter notified.
				mAdapter = new MyExpandableListAdapter();
				
				listView.setAdapter(mAdapter);
				listView.setVisibility(View.VISIBLE);
			} else {
				// With no orders the list view itself is removed and replaced by a plain
				// empty-state text.
				if (orderList.size() == 0) {
					orderLayout.removeView(listView);
					TextView emptyView = new TextView(this);
					emptyView.setText(R.string.order_query_empty);
					emptyView.setTextAppearance(this, R.style.lowest_black_style);
					orderLayout.addView(emptyView);
					return;
				} else if (orderList == null) {
					Notify.showAlertDialog(this, R.string.fqr_qry_fail_title,
							R.string.fqr_qry_fail_notice);
				}
			}
			
			// The group click listener is set after the adapter, when data was loaded.
			listView.setOnGroupClickListener(orderListener);
		}

		super.onResume();
	}
	
	ExpandableListView.OnGroupExpandListener expandControlListener=new ExpandableListView.OnGroupExpandListener() {
		
		@Override
		public void onGroupExpand(int groupPosition) {
			// Collapses every other group, so expanding one order's action row closes any row that
			// was open.
			for(int i=0;i<mAdapter.getGroupCount();i++){
				if(groupPosition!=i){
					listView.collapseGroup(i);
				}
			}
		}
	};
	
	ExpandableListView.OnGroupClickListener orderListener = new ExpandableListView.OnGroupClickListener() {
		
		@SuppressWarnings("deprecation")
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true tells ExpandableListView the click is handled, so the group does not
			// toggle; returning false lets it expand or collapse.
			boolean isAvalible = true;
			
			HashMap<String, Boolean> childMap = childDataList.get(groupPosition).get(0);
			
			// A plain tap opens the detail screen, passing the order identifiers and all eight
			// action flags.
			if ( ! isLongClick) {
				HashMap<String, String> groupMap = groupDataList.get(groupPosition);
				
				Intent intent = new Intent();
				
				intent.putExtra("orderNo", groupMap.get("orderNo"));
				intent.putExtra("subOrderNo", groupMap.get("subOrderNo"));
				intent.putExtra("orderHeadIds", groupMap.get("orderHeadIds"));
				intent.putExtra("orderTime", groupMap.get("orderTime"));
				intent.putExtra("firstOriginAirportCode", groupMap.get("firstOriginAirportCode"));
				
				intent.putExtra("isCanCanCel", childMap.get("isCanCanCel"));
				intent.putExtra("isCanChangeFlight", childMap.get("isCanChangeFlight"));
				intent.putExtra("isCanRefund", childMap.get("isCanRefund"));
				intent.putExtra("isCanCancelChangeFlight", childMap.get("isCanCancelChangeFlight"));
				intent.putExtra("isNeedPay", childMap.get("isNeedPay"));
				intent.putExtra("isNeedSecondPay", childMap.get("isNeedSecondPay"));
				intent.putExtra("isExistNotPayFlightChange", childMap.get("isExistNotPayFlightChange"));
				intent.putExtra("isExistNotPayXprod", childMap.get("isExistNotPayXprod"));
				
				intent.putExtra("isInit", true);
				intent.setClass(AtyMyOrderQuery.this, AtyMyOrderDetail.class);
				startActivity(intent);
				// Paging restarts from the first page when the list is reloaded after returning.
				page = 1;
			}
			
			// For an order with at least one action, a long press returns false so the action row
			// expands, and a tap returns true so it stays closed while the detail screen opens.
			if (childMap.get("isCanCanCel") || childMap.get("isNeedPay") || childMap.get("isCanChangeFlight") || childMap.get("isCanRefund") || childMap.get("isCanCancelChangeFlight")) {
				if (isLongClick) {
					isAvalible = false;
				}
				isLongClick = false;
			} else {
				// For an order with no action, a long press returns true and nothing expands; a
				// tap returns false.
				isAvalible = isLongClick;
				isLongClick = false;
			}
			
			return isAvalible;
		}
	};
	
	AdapterView.OnItemLongClickListener moreInfoListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning false leaves the press unconsumed, so the list still delivers it as a
			// group click to orderListener, which reads this flag.
			isLongClick = true;
			return false;
		}
	};

	/**
	 * 异步方法加载数据
	 */
	class OrderAsyncQueryTask extends AsyncTask<String, Object, List<Order>> {
		@Override
		protected List<Order> doInBackground(String... params) {
			// Fetches the next page in the background: page is advanced before the query so the
			// request asks for page + 1.
			orderQueryFacade = OrderQueryFacadeImpl.getInstance();
			List<Order> orderList = null;

			try {
				page++;
				// 组建参数对象
				OrdersQueryArgument ordersQueryArgument = new OrdersQueryArgument(
						RequestParamEncrypt.getParamInfo(userId), pageSize, page, "zh_CN");
				orderList = orderQueryFacade.orderQuery(ordersQueryArgument);
			} catch (Exception e) {
				// On any failure the counter is stepped back, so the next scroll asks for the same
				// page again.
				page--;
			}

			return orderList;
		}

		@Override
		protected void onPostExecute(List<Order> orderList) {
			// New orders are appended in the same way onResume builds them, keeping the group and
			// child lists index-aligned.
			if (orderList != null && orderList.size() > 0) {
				for (int i = 0; i < orderList.size(); i++) {
					Order order = orderList.get(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("orderNo", order.getOrderNo());
					map.put("subOrderNo", order.getSubOrderNo());
					map.put("orderHeadIds", order.getOrderHeadIds());
					map.put("orderDate", order.getOrderDate().substring(0, 10));
					map.put("orderTime", order.getOrderDate());
					map.put("firstOriginAirportCode", order.getFirstOriginAirportCode());
					map.put("status", order.getOrderStatusDescript());
					
					map.put("orderMoney", order.getOrderMoney());
					map.put("moneyClassId", String.valueOf(order.getMoneyClassId()));
					map.put("moneyClassCode", order.getMoneyClassCode());
					map.put("convertMoneyClassId", order.getConvertMoneyClassId());
					
					groupDataList.add(map);
					
					boolean isCanCanCel = order.isCanCanCel();// 是否可取消
					boolean isCanChangeFlight = order.isCanChangeFlight();// 是否可改签
					boolean isCanRefund = order.isCanRefund();// 是否可退废票
					boolean isCanCancelChangeFlight = order.isExistNotPayFlightChange();// 是否可取消改签
					boolean isNeedPay = order.isNeedPay();// 是否需要支付
					boolean isNeedSecondPay = order.isNeedSecondPay();// 是否需要二次支付
					boolean isExistNotPayFlightChange = order.isExistNotPayFlightChange();// 是否存在未支付的改签单
					boolean isExistNotPayXprod = order.isExistNotPayXprod();// 是否存在未支付的专有产品单
					
					List<HashMap<String, Boolean>> children = new ArrayList<HashMap<String,Boolean>>();
					HashMap<String, Boolean> curChildMap = new HashMap<String, Boolean>();
					
					children.add(curChildMap);
					
					curChildMap.put("isCanCanCel", isCanCanCel);
					curChildMap.put("isCanChangeFlight", isCanChangeFlight);
					curChildMap.put("isCanRefund", isCanRefund);
					curChildMap.put("isCanCancelChangeFlight", isCanCancelChangeFlight);
					curChildMap.put("isNeedPay", isNeedPay);
					curChildMap.put("isNeedSecondPay", isNeedSecondPay);
					curChildMap.put("isExistNotPayFlightChange", isExistNotPayFlightChange);
					curChildMap.put("isExistNotPayXprod", isExistNotPayXprod);
					
					childDataList.add(children);
					
					total = order.getTicketOrderSum();
				}
				
				// The existing adapter is notified of the grown lists, so the view shows every
				// page loaded so far and keeps its position.
				mAdapter.notifyDataSetChanged();
			}
			// The footer is removed before it is added again so it never appears twice; once total
			// <= page * pageSize it is dropped for good, for example after page 3 of 25 orders.
			if (total > page * pageSize) {
				listView.removeFooterView(layout);
				listView.addFooterView(layout, null, false);
			} else {
				listView.removeFooterView(layout);
			}

			// Lets onScroll start the next load; this runs even when the query failed, so
			// scrolling can retry.
			flag = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// A load starts only when no request is running, more orders remain, the list is not empty
		// and the last item, counting the footer, is on screen; flag is cleared first so later
		// scroll events during the request start nothing.
		if (flag && total > page * pageSize) {
			if (totalItemCount != 0) {
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					flag = false;
					oaqt = new OrderAsyncQueryTask();
					oaqt.execute();
				}
			}
		}
	}
	
	/**
	 * 订单取消时的确认对话框
	 * @param orderNo 待取消订单号
	 */
	private void showDialogToConfirm(final String orderNo){
		// Asks the user to confirm; only the positive button sends the cancel request, passing the
		// user id and the order number to InitDataTask in that order.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.order_cancel_title);
		builder.setMessage(R.string.order_cancel_confirm);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				InitDataTask task=new InitDataTask();
				task.execute(userId,orderNo);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});
		builder.show();
	}

	private class InitDataTask extends AsyncTask<String, Object, Object>{

		@Override
		protected void onPreExecute() {
			// A progress dialog that can't be dismissed by the user covers the screen while the
			// cancel request runs and is closed in onPostExecute.
			initDialog = WaitDialog.getProgressDialog(AtyMyOrderQuery.this, R.string.initpage, false, false);
			initDialog.show();
		}
		
		@Override
		protected String doInBackground(String... param) {
			// The result is "success", "false" or the message of the remote error, so any outcome
			// other than "success" is shown as a failure.
			String s = "";
			try {
				String userId = param[0];
				String orderNo = param[1];
				OrderCancelAccesserImpl toca = new OrderCancelAccesserImpl();
				boolean res = toca.ticketOrderCacnel(userId, orderNo);

				if (res) {
					s = "success";
				} else {
					s = "false";
				}
			} catch (RemoteAccessException e) {
				s = e.getMessage() == null ? "false" : e.getMessage();
			}
			return s;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			initDialog.dismiss();
			if (result != null) {
				if (result instanceof Exception) {
					Notify.showAlertDialog(AtyMyOrderQuery.this, R.string.order_query_message_title,
							R.string.order_cancel_fail);
				} else {
					// Both the success and failure dialogs finish this screen and start a new
					// instance with isInit set, so the list is fetched again with the order's new
					// status.
					if ("success".equals(result)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(AtyMyOrderQuery.this);
						builder.setTitle(R.string.order_query_message_title);
						builder.setMessage(R.string.order_cancel_success);
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 返回
										finish();
										Intent intent = new Intent();
										// 重新加载数据
										intent.putExtra("isInit", true);
										intent.setClass(AtyMyOrderQuery.this, AtyMyOrderQuery.class);
										dialog.dismiss();
										startActivity(intent);							
									}
								});

						builder.show();	
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(AtyMyOrderQuery.this);
						builder.setTitle(R.string.order_query_message_title);
						builder.setMessage(R.string.order_cancel_fail);
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 返回
										finish();
										Intent intent = new Intent();
										// 重新加载数据
										intent.putExtra("isInit", true);
										intent.setClass(AtyMyOrderQuery.this, AtyMyOrderQuery.class);
										dialog.dismiss();
										startActivity(intent);							
									}
								});
						builder.show();	
					}
				}
			}
		}
	}

	class MyExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Each group has one child, so childPosition is always 0 here.
			return childDataList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childDataList.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) AtyMyOrderQuery.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = null;
			// Builds a new child view on every call and adds buttons only for the flags that are
			// true; the three button lines are cleared first.
			view = inflater.inflate(R.layout.zmodel_singleline_listview_order_more, null);
			
			ImageView top = (ImageView) view.findViewById(R.id.order_more_top);
			ImageView bottom = (ImageView) view.findViewById(R.id.order_more_bottom);
			LinearLayout firstLine = (LinearLayout) view.findViewById(R.id.order_more_line_1);
			LinearLayout secondLine = (LinearLayout) view.findViewById(R.id.order_more_line_2);
			LinearLayout thirdLine = (LinearLayout) view.findViewById(R.id.order_more_line_3);
			ImageView split1 = (ImageView) view.findViewById(R.id.order_more_split1);
			ImageView split2 = (ImageView) view.findViewById(R.id.order_more_split2);

			firstLine.removeAllViews();
			secondLine.removeAllViews();
			thirdLine.removeAllViews();

			HashMap<String, Boolean> hashMap = (HashMap<String, Boolean>) getChild(groupPosition, childPosition);
			
			// 是否可取消
			boolean isCanCanCel = hashMap.get("isCanCanCel");
			// 是否可改签
			boolean isCanChangeFlight = hashMap.get("isCanChangeFlight");
			// 是否可退废票
			boolean isCanRefund = hashMap.get("isCanRefund");
			// 是否可取消改签
			boolean isCanCancelChangeFlight = hashMap.get("isCanCancelChangeFlight");
			// 是否需要支付
			boolean isNeedPay = hashMap.get("isNeedPay");
			// 是否需要二次支付
			boolean isNeedSecondPay = hashMap.get("isNeedSecondPay");
			// 是否存在未支付的改签单
			boolean isExistNotPayFlightChange = hashMap.get("isExistNotPayFlightChange");
			// 是否存在未支付的专有产品单
			boolean isExistNotPayXprod = hashMap.get("isExistNotPayXprod");
			
			final HashMap<String, String> groupMap = groupDataList.get(groupPosition);
			
			top.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			View btnView;

			//去支付
			if (isNeedPay || isNeedSecondPay || isNeedSecondPay && isExistNotPayFlightChange || isNeedSecondPay && isExistNotPayXprod) {
				btnView = inflater.inflate(R.layout.zmodel_singleline_listview_order_more_btn1, null);
				LinearLayout ll = (LinearLayout) btnView.findViewById(R.id.order_query_more_info);
				TextView text = (TextView) btnView.findViewById(R.id.order_query_more_info_textview);
				text.setText(getString(R.string.order_query_pay));
				firstLine.setVisibility(View.VISIBLE);
				top.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.VISIBLE);
				firstLine.addView(btnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						String orderNo = groupMap.get("orderNo");
						String convertMoneyClassId = groupMap.get("convertMoneyClassId");
						if (orderNo != null && orderNo.length() > 0) {
							//去支付
							if (isNeedPay) {
								if ("141".equals(convertMoneyClassId)){
									intent.putExtra("orderNo",orderNo);
									intent.putExtra("convertMoneyClassId",convertMoneyClassId);
									intent.putExtra("isInit", true);
									intent.setClass(AtyMyOrderQuery.this, AtyReservationPaymentGatewayWebView.class);
									startActivity(intent);
								} else {
									intent.putExtra("orderNo", orderNo);
									intent.putExtra("orderAmount", groupMap.get("orderMoney"));
									intent.putExtra("moneyClassId", groupMap.get("moneyClassId"));
									intent.putExtra("moneyClassCode", groupMap.get("moneyClassCode"));
									intent.putExtra("isInit", true);
									intent.setClass(AtyMyOrderQuery.this, AtyReservationPaymentGateway.class);
									startActivity(intent);
									page = 1;
								}
							} else if (isNeedSecondPay) {//去支付
								// A second payment is only possible for an unpaid flight change;
								// an unpaid product order only shows a notice, and with neither
								// flag the tap does nothing.
								if (isExistNotPayFlightChange) {
									intent.putExtra("isInit", true);
									intent.putExtra("queryFlag", orderNo);
									intent.putExtra("firstOriginAirportCode", groupMap.get("firstOriginAirportCode"));
									intent.putExtra("operate", "pay");
									intent.setClass(AtyMyOrderQuery.this, AtyFlightChangeDetail.class);
									startActivity(intent);
									page = 1;
								} else if ( isExistNotPayXprod) {
									Notify.showAlertDialog(AtyMyOrderQuery.this, R.string.common_notice, R.string.order_pay_not_available);
								}
							}
						} else {
							Notify.showAlertDialog(AtyMyOrderQuery.this, R.string.order_query_message_title,
									R.string.order_query_chooseOrder);
						}
					}
				});
			}

			//改签
			if (isCanChangeFlight) {
				btnView = inflater.inflate(R.layout.zmodel_singleline_listview_order_more_btn1, null);
				LinearLayout ll = (LinearLayout) btnView.findViewById(R.id.order_query_more_info);
				TextView text = (TextView) btnView.findViewById(R.id.order_query_more_info_textview);
				text.setText(getString(R.string.order_query_changeFlight));
				firstLine.setVisibility(View.VISIBLE);
				top.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.VISIBLE);
				firstLine.addView(btnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				//当前总数
				int total = firstLine.getChildCount();
				if (total == 3) {
					View v = btnView.findViewById(R.id.new_flight_change_split4);
					v.setVisibility(View.GONE);
				}

				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("orderNo",groupMap.get("orderNo"));
						intent.putExtra("isInit", true);
						intent.setClass(AtyMyOrderQuery.this, AtyFlightChangeChooseTicket.class);
						startActivity(intent);
						page = 1;
					}
				});
			}
			
			//退废票
			if (isCanRefund) {
				btnView = inflater.inflate(R.layout.zmodel_singleline_listview_order_more_btn1, null);
				LinearLayout ll = (LinearLayout) btnView.findViewById(R.id.order_query_more_info);
				TextView text = (TextView) btnView.findViewById(R.id.order_query_more_info_textview);
				text.setText(getString(R.string.order_query_apply_dishonour));
				top.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.VISIBLE);
				// The first line takes up to three buttons; a fourth moves to the second line and
				// turns on the split between the lines.
				if (firstLine.getChildCount() < 3) {
					firstLine.setVisibility(View.VISIBLE);
					firstLine.addView(btnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				} else {
					split1.setVisibility(View.VISIBLE);
					secondLine.setVisibility(View.VISIBLE);
					secondLine.addView(btnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				//当前总数
				int total = firstLine.getChildCount() + secondLine.getChildCount();
				if (total == 3) {
					View v = btnView.findViewById(R.id.new_flight_change_split4);
					v.setVisibility(View.GONE);
				}

				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();

						intent.putExtra("orderNo",groupMap.get("orderNo"));
						intent.putExtra("orderTime", groupMap.get("orderTime"));
						intent.putExtra("isCanCanCel", false);
						intent.putExtra("isCanChangeFlight", false);
						intent.putExtra("isCanRefund", true);
						intent.putExtra("isCanChooseSeat", false);
						intent.putExtra("isCanSecondCheckIn", false);
						intent.putExtra("isSecondXprodPay", false);
						intent.putExtra("isNeedPay", false);
						intent.putExtra("isNeedSecondPay", false);
						intent.putExtra("isExistNotPayFlightChange", false);
						intent.putExtra("isExistNotPayXprod", false);
						
						intent.putExtra("isInit", true);
						intent.setClass(AtyMyOrderQuery.this, AtyMyOrderDetail.class);
						startActivity(intent);
						page = 1;
					}
				});
			}
			
			//取消
			if (isCanCanCel) {
				btnView = inflater.inflate(R.layout.zmodel_singleline_listview_order_more_btn1, null);
				LinearLayout ll = (LinearLayout) btnView.findViewById(R.id.order_query_more_info);
				TextView text = (TextView) btnView.findViewById(R.id.order_query_more_info_textview);
				text.setText(getString(R.string.order_query_orderCanel));
				top.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.VISIBLE);
				if (firstLine.getChildCount() < 3) {
					firstLine.setVisibility(View.VISIBLE);
					firstLine.addView(btnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				} else {
					split1.setVisibility(View.VISIBLE);
					secondLine.setVisibility(View.VISIBLE);
					secondLine.addView(btnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				//当前总数
				int total = firstLine.getChildCount() + secondLine.getChildCount();
				if (total == 3) {
					View v = btnView.findViewById(R.id.new_flight_change_split4);
					v.setVisibility(View.GONE);
				}
				
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String orderNo = groupMap.get("orderNo");
						// Cancelling goes through the confirm dialog and is not sent straight
						// away.
						showDialogToConfirm(orderNo);
					}
				});
			}
			
			//取消改签
			if (isCanCancelChangeFlight) {
				btnView = inflater.inflate(R.layout.zmodel_singleline_listview_order_more_btn2, null);
				LinearLayout ll = (LinearLayout) btnView.findViewById(R.id.order_query_more_info);
				TextView text = (TextView) btnView.findViewById(R.id.order_query_more_info_textview);
				text.setText(getString(R.string.order_query_cancelChangeFlight));
				top.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.VISIBLE);
				// The cancel-change button uses a different layout and its own limits: first line
				// while it holds fewer than two buttons, else the second line while that has fewer
				// than two, else a third line.
				if (firstLine.getChildCount() < 2) {
					firstLine.setVisibility(View.VISIBLE);
					firstLine.addView(btnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				} else if (secondLine.getChildCount() < 2) {
					split1.setVisibility(View.VISIBLE);
					secondLine.setVisibility(View.VISIBLE);
					secondLine.addView(btnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				} else {
					split2.setVisibility(View.VISIBLE);
					thirdLine.setVisibility(View.VISIBLE);
					thirdLine.addView(btnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				//当前总数
				int total = firstLine.getChildCount() + secondLine.getChildCount();
				if (total == 2 || total == 5) {
					View v2 = btnView.findViewById(R.id.new_flight_change_split4);
					v2.setVisibility(View.GONE);
				}
				
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String orderNo = groupMap.get("orderNo");
						Intent intent = new Intent();
						intent.putExtra("isInit", true);
						intent.putExtra("operate", "cancel");
						intent.putExtra("queryFlag", orderNo);
						intent.putExtra("firstOriginAirportCode", groupMap.get("firstOriginAirportCode"));
						intent.setClass(AtyMyOrderQuery.this, AtyFlightChangeDetail.class);
						startActivity(intent);
						page = 1;
					}
				});
			}
			
			return view;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupDataList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupDataList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			// Reuses the recycled row when one is given; the three text fields are reset on every
			// call, so reuse shows no stale text.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflatter = (LayoutInflater) AtyMyOrderQuery.this.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				view = inflatter.inflate(R.layout.zmodel_singleline_listview_order, null);
			}
			TextView orderNoTV = (TextView) view.findViewById(R.id.text1);
			TextView orderTimeTV = (TextView) view.findViewById(R.id.text2);
			TextView statusTV = (TextView) view.findViewById(R.id.text3);
			
			HashMap<String, String> hashMap = (HashMap<String, String>) getGroup(groupPosition);
			
			orderNoTV.setText(hashMap.get("orderNo"));
			orderTimeTV.setText(hashMap.get("orderDate"));
			statusTV.setText(hashMap.get("status"));
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are the positions themselves; orders are only appended and each reload builds a
			// new list, so a position keeps naming the same order while the list is shown.
			return true;
		}
		
	}

	private MyExpandableListAdapter mAdapter;
	
	@Override
	public void onRestart() {
		// Coming back to this screen from another activity reloads the first page through
		// initData.
		super.onRestart();
		initData();
	}

}
