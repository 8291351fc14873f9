/*
 * Lists the signed-in user's customer entries (name, card and telephone) in two groups, custType
 * "1" and "2", with paging, add, detail and delete. initDataOperate fetches the first page of both
 * groups and returns them as a two-element list; onResume casts getInitData() to that shape, picks
 * one group, builds one string map per row in the shared list field and attaches MyAdapter, which
 * renders from those maps. The two type buttons set custType and call onResume directly, so
 * switching re-renders from the same initial data. Scrolling to the end runs UserCustQueryTask,
 * which fetches the next page, rebuilds the maps and resets the loading footer, while flag keeps a
 * second fetch from starting.
 */
package com.selnetor.android.user.ucenter.activity;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.ListLayoutCommon;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.baseData.application.BaseDataFacade;
import com.selnetor.android.base.baseData.application.BaseDataFacadeImpl;
import com.selnetor.android.base.baseData.domain.model.CardType;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.User;
import com.selnetor.android.user.ucenter.application.UserCustFacade;
import com.selnetor.android.user.ucenter.application.UserCustFacadeImpl;
import com.selnetor.android.user.ucenter.domain.model.UserCust;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state: list holds one map per row with keys name, cardInfo and tel, and is replaced
 * rather than cleared on each rebuild, which MyAdapter sees because it reads the field on every
 * call. pageDomestic and pageInternational hold the last page fetched per type, and a loading
 * footer stays attached while total exceeds page times pageSize. flag is false only while a page
 * fetch is running.
 */
public class AtyUserCust extends MyActivityNew implements AbsListView.OnScrollListener {

	/* 常旅客列表 */
	List<UserCust> userCustList;
	/* 国内按钮 */
	private Button domesticBtn;
	/* 国际按钮 */
	private Button internationalBtn;
	/* 新增常旅客按钮 */
	private Button addBtn;
	/* 常旅客Adapter */
	private MyAdapter myAdapter;
	/* 用户ID */
	private String userId;
	/* 常旅客查询 */
	private UserCustFacade userCustFacade;
	/* 基础数据 */
	private BaseDataFacade baseDataFacade;
	/* 常旅客列表listview */
	private ListView userCustListView;
	/* 常旅客列表数据 */
	List<Map<String, Object> > list = new ArrayList<Map<String, Object> >();

	/* 查询类型 */
	private String custType;

	// AsyncTask
	private UserCustAsyncQueryTask ucaqt;

	// Layout
	private LinearLayout layout;

	// 当前页数 （国内）
	private int pageDomestic = 1;
	// 当前页数 （国际）
	private int pageInternational = 2;
	// 每页数据条数
	private int pageSize = 10;
	// 当前的数据总条数
	private int total = 0;

	// 是否可以加载下一页
	boolean flag = true;

	// Activity List
	protected static List<Activity> activityList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout resource goes to super.onCreate, so the buttons looked up below come from
		// aty_ucenter_usercust.
		super.onCreate(savedInstanceState, R.layout.aty_ucenter_usercust);
		this.setTitle(getString(R.string.ucenter_usercust));

		domesticBtn = (Button) findViewById(R.id.ucenter_usercust_domestic);
		internationalBtn = (Button) findViewById(R.id.ucenter_usercust_international);
		addBtn = (Button) findViewById(R.id.ucenter_usercust_add);
		try {
			User user = User.getInstance();
			userId = user.getUserId();
			// A null or blank id such as "  " counts as not signed in; the return skips the button
			// wiring, so no list is ever rendered on this screen.
			if (userId == null || userId.trim().length() <= 0) {
				Notify.showAlertDialog(this,
						R.string.order_query_message_title,
						R.string.order_query_message_login, true);
				return;
			}
		} catch (RemoteAccessException e) {
			// A failure reading the user also returns before the wiring, leaving the screen
			// without lists.
			Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2,
					R.string.fqr_qry_fail_notice, true);
			return;
		}
		initCustTypeBtnListener();
		// The click sets custType to "1", marks the buttons and calls onResume, so the screen
		// opens on type "1".
		domesticBtn.performClick();

		// A fresh list holding only this instance is made on each creation, so index 0 is always
		// the newest instance of this screen.
		activityList = new ArrayList<Activity>();
		activityList.add(this);
	}

	@Override
	public void onDestroy() {
		// Only a screen the user closed leaves the list: the add and detail screens call
		// activityList.get(0).finish() while this screen is in the back stack.
		if (activityList != null && isFinishing()) {
			activityList.remove(this);
		}
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResume() {

		// Runs for the system resume and for every type-button click; without initial data nothing
		// is built, but super.onResume still runs.
		if (getInitData() != null) {
			// Index 0 holds type "1" and index 1 type "2", the order initDataOperate adds them in;
			// any other custType, including null, leaves an empty list and no rows.
			List<List<UserCust>> userCustAll = (List<List<UserCust>>) getInitData();
			userCustList = new ArrayList<UserCust>();
			if ("1".equals(this.custType)) {
				userCustList = userCustAll.get(0);
			} else if ("2".equals(this.custType)) {
				userCustList = userCustAll.get(1);
			}

			userCustListView = (ListView) findViewById(R.id.ucenter_usercust_listview);
			// The old footer is removed before layout is reassigned below; doing it afterwards
			// would lose the reference and leave the previous footer attached.
			userCustListView.removeFooterView(layout);
			userCustListView.setDividerHeight(1);
			userCustListView.setOnScrollListener(this);
			userCustListView.setTextFilterEnabled(true);

			layout = ListLayoutCommon.getLoadingLayout(this);

			// total is reset so that, when every entry lacks a name, it stays 0 and no footer is
			// added.
			total = 0;
			list = new ArrayList<Map<String, Object> >();
			// One map is added per entry even when the name is null, so map index i always matches
			// userCustList index i, which item clicks and removeItem depend on.
			for (int i = 0; i < userCustList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				String cardTypeName = "";
				if ("1".equals(this.custType)) {
					if (userCustList.get(i).getNameCN() != null) {
						// An unparseable type code or a failed lookup is only printed;
						// cardTypeName stays empty, so a card number E123 shows as ":E123".
						try {
							CardType cardTypeInfo = (CardType) baseDataFacade
									.getCardTypeById(Integer
											.parseInt(userCustList.get(i)
													.getCardType1()));
							cardTypeName = cardTypeInfo.getCardTypeName();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (AppLayerException e) {
							e.printStackTrace();
						}
						map.put("name", userCustList.get(i).getNameCN());
						map.put("cardInfo", cardTypeName + ":"
								+ userCustList.get(i).getCardNo1());
						map.put("tel", getString(R.string.ucenter_usercust_tel)
								+ ":" + userCustList.get(i).getTel());

						// The overall count comes from the first entry's getCustNumSum, not from
						// the size of this page.
						total = Integer.parseInt(userCustList.get(0).getCustNumSum());
					}
				} else if ("2".equals(this.custType)) {
					if (userCustList.get(i).getFamilyNameEN() != null) {
						try {
							CardType cardTypeInfo = (CardType) baseDataFacade
									.getCardTypeById(Integer
											.parseInt(userCustList.get(i)
													.getCardType2()));
							cardTypeName = cardTypeInfo.getCardTypeName();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (AppLayerException e) {
							e.printStackTrace();
						}
						// Type "2" rows show the two English name parts joined as family/personal
						// and use the second card type and number.
						map.put("name", userCustList.get(i).getFamilyNameEN()
								+ "/" + userCustList.get(i).getPersonalNameEN());
						map.put("cardInfo", cardTypeName + ":"
								+ userCustList.get(i).getCardNo2());
						map.put("tel", getString(R.string.ucenter_usercust_tel)
								+ ":" + userCustList.get(i).getTel());

						total = Integer.parseInt(userCustList.get(0).getCustNumSum());
					}
				}
				list.add(map);
			}

			myAdapter = new MyAdapter(this, userCustList);
			// A footer is added only when more entries exist than the pages loaded: for total 25
			// and page 1, 25 > 10 adds it. The false argument keeps the footer from being
			// selectable, so it never reaches onItemClick.
			if ("1".equals(this.custType) && total > pageDomestic * pageSize) {
				userCustListView.addFooterView(layout, null, false);
			}
			if ("2".equals(this.custType) && total > pageInternational * pageSize) {
				userCustListView.addFooterView(layout, null, false);
			}
			userCustListView.setAdapter(myAdapter);

			// The add and item listeners are rebuilt on each pass and read custType when clicked,
			// so they follow whichever type is shown at that moment.
			addBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("isInit", true);
					if ("1".equals(AtyUserCust.this.custType)) {
						intent.setClass(AtyUserCust.this,
								AtyUserCustAddDomestic.class);
					} else if ("2".equals(AtyUserCust.this.custType)) {
						intent.setClass(AtyUserCust.this,
								AtyUserCustAddInternational.class);
					}
					startActivity(intent);
				}
			});

			userCustListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position maps straight to userCustList because the list has no
							// header and the footer is not selectable.
							String userCustId = userCustList.get(position)
									.getUserCustId();
							Intent intent = new Intent();
							intent.putExtra("isInit", true);
							Bundle extras = new Bundle();
							extras.putString("userCustId", userCustId);
							intent.putExtras(extras);
							if ("1".equals(AtyUserCust.this.custType)) {
								intent.setClass(AtyUserCust.this,
										AtyUserCustDetailDomestic.class);
							} else if ("2".equals(AtyUserCust.this.custType)) {
								intent.setClass(AtyUserCust.this,
										AtyUserCustDetailInternational.class);
							}
							startActivity(intent);
						}
					});
		}
		super.onResume();
	}

	/**
	 * Each button swaps the two background drawables to mark the chosen type, sets custType and
	 * re-runs onResume to rebuild the list from the initial data; the page counters are not reset
	 * here.
	 */
	private void initCustTypeBtnListener() {
		domesticBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				domesticBtn.setBackgroundResource(R.drawable.flight1_03);
				internationalBtn.setBackgroundResource(R.drawable.flight1_04);
				custType = "1";
				onResume();
			}
		});
		internationalBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				domesticBtn.setBackgroundResource(R.drawable.flight_03);
				internationalBtn.setBackgroundResource(R.drawable.flight_04);
				custType = "2";
				onResume();
			}
		});

	}
	
	/**
	 * Returns [type "1" page, type "2" page], the shape onResume reads back. A failed user read is
	 * only printed, and the queries then run with whatever userId already holds.
	 */
	@Override
	public Object initDataOperate() throws AppLayerException {
		try {
			User user = User.getInstance();
			userId = user.getUserId();
		} catch (RemoteAccessException e) {
			e.printStackTrace();
		}
		// Base data is loaded first because every row build looks up card type names through
		// baseDataFacade.
		baseDataFacade = BaseDataFacadeImpl.getInstance(this);
		baseDataFacade.loadBaseData();
		// Both counters restart at 1 to match the first pages fetched below; this overwrites the
		// initializer value of 2 for pageInternational.
		pageDomestic = 1;
		pageInternational = 1;
		this.userCustFacade = UserCustFacadeImpl.getInstance();
		List<List<UserCust>> userCustAll = new ArrayList<List<UserCust>>();
		List<UserCust> userCustList = this.userCustFacade.queryUserCustForList("1", userId, pageDomestic, pageSize);
		List<UserCust> userCustList2 = this.userCustFacade.queryUserCustForList("2", userId, pageInternational, pageSize);
		userCustAll.add(userCustList);
		userCustAll.add(userCustList2);
		return userCustAll;
	}

	/**
	 * Starts a page fetch when the last row or the footer is in view, more entries remain than
	 * loaded and no fetch is running. Example: with 10 rows plus the footer, totalItemCount is 11;
	 * first item 5 plus 6 visible equals 11, so the fetch starts.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if ("1".equals(this.custType)) {
			// totalItemCount != 0 keeps an empty list, where 0 + 0 == 0, from triggering a fetch.
			if (flag && total > pageDomestic * pageSize && totalItemCount != 0) {
				if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
					// flag is cleared before the fetch so further scroll callbacks during it do
					// nothing; the fetch sets it back on every path.
					flag = false;
					
					// The fetch runs synchronously inside this callback, so the list waits for the
					// query to return.
					this.UserCustQueryTask(AtyUserCust.this.custType);
				}
			}
		}
		if ("2".equals(this.custType)) {
			if (flag && total > pageInternational * pageSize && totalItemCount != 0) {
				if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
					flag = false;
					
					this.UserCustQueryTask(AtyUserCust.this.custType);
				}
			}
		}
	}

	/**
	 * Paging is driven only from onScroll, so scroll state changes need no handling.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Advances the page for the given type and fetches it. An exception is shown and the page is
	 * stepped back. The picker returns its cached list with every page loaded so far (the list
	 * the attached adapter holds), so the row maps are rebuilt from it and the attached adapter is
	 * notified. The footer and flag are reset on every path.
	 */
	private void UserCustQueryTask(String params) {

		String custType = params;

		List<UserCust> userCustList = null;

		userCustFacade = UserCustFacadeImpl.getInstance();
		try {
			if ("1".equals(custType)) {
				// The counter is advanced before the query and stays advanced when the query
				// returns nothing.
				pageDomestic = ++pageDomestic;
				userCustList = userCustFacade.queryUserCustForList(custType, userId, pageDomestic, pageSize);
			}
			if ("2".equals(custType)) {
				pageInternational = ++pageInternational;
				userCustList = userCustFacade.queryUserCustForList(custType, userId, pageInternational, pageSize);
			}
			
		} catch (Exception e) {
			// For pageDomestic at 1, a failed request for page 2 returns it to 1, so the next
			// scroll asks for page 2 again.
			userCustList = null;
			if ("1".equals(custType)) {
				pageDomestic--;
			}
			if ("2".equals(custType)) {
				pageInternational--;
			}
			Notify.showAlertDialog(this, R.string.initpageerror, e.getMessage(), false);
		}

		// A null or empty result leaves list and total unchanged but still re-evaluates the footer
		// below.
		if (userCustList != null && userCustList.size() > 0) {
			// Row maps follow the same rules as in onResume, so the empty card-name fallback and
			// the empty maps for nameless entries apply here too.
			list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < userCustList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				String cardTypeName = "";
				if ("1".equals(custType)) {
					if (userCustList.get(i).getNameCN() != null) {
						try {
							CardType cardTypeInfo = (CardType) baseDataFacade
									.getCardTypeById(Integer
											.parseInt(userCustList.get(i)
													.getCardType1()));
							cardTypeName = cardTypeInfo.getCardTypeName();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (AppLayerException e) {
							e.printStackTrace();
						}
						map.put("name", userCustList.get(i).getNameCN());
						map.put("cardInfo", cardTypeName + ":"
								+ userCustList.get(i).getCardNo1());
						map.put("tel", getString(R.string.ucenter_usercust_tel)
								+ ":" + userCustList.get(i).getTel());
					}
				} else if ("2".equals(custType)) {
					if (userCustList.get(i).getFamilyNameEN() != null) {
						try {
							CardType cardTypeInfo = (CardType) baseDataFacade
									.getCardTypeById(Integer
											.parseInt(userCustList.get(i)
													.getCardType2()));
							cardTypeName = cardTypeInfo.getCardTypeName();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (AppLayerException e) {
							e.printStackTrace();
						}
						map.put("name", userCustList.get(i).getFamilyNameEN()
								+ "/" + userCustList.get(i).getPersonalNameEN());
						map.put("cardInfo", cardTypeName + ":"
								+ userCustList.get(i).getCardNo2());
						map.put("tel", getString(R.string.ucenter_usercust_tel)
								+ ":" + userCustList.get(i).getTel());
					}
				}

				list.add(map);
			}

			// Unlike onResume, total is read from the first entry even when that entry's name is
			// null.
			total = Integer.parseInt(userCustList.get(0).getCustNumSum());

			myAdapter.notifyDataSetChanged();
		}

		// The footer is removed before being re-added so at most one copy is attached; for total
		// 25 after page 3, 25 > 30 fails and the footer is dropped.
		if ("1".equals(custType) && total > pageDomestic * pageSize) {
			userCustListView.removeFooterView(layout);
			userCustListView.addFooterView(layout, null, false);
		} else if ("2".equals(custType) && total > pageInternational * pageSize) {
			userCustListView.removeFooterView(layout);
			userCustListView.addFooterView(layout, null, false);
		} else {
			userCustListView.removeFooterView(layout);
		}

		flag = true;
	}

	/**
	 * 常旅客List Adapter
	 * 
	 * @Class Name AtyUserCust.MyAdapter
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Shares the activity's userCustList object; positions in it must match positions in the
		 * outer list.
		 */
		private List<UserCust> userCustList;

		public MyAdapter(Context context, List<UserCust> userCustList) {
			this.mInflater = LayoutInflater.from(context);
			this.userCustList = userCustList;
		}

		@Override
		public int getCount() {
			// The count comes from the outer list field, so a replaced list takes effect at the
			// next notifyDataSetChanged.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; callers index userCustList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Removes the same index from both lists to keep them aligned; total is not changed, so
		 * the footer test still uses the earlier count.
		 */
		public void removeItem(int position) {
			list.remove(position);
			userCustList.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their views cached in a ViewHolder tag, which recycled
			// rows reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.zmodel_singleline_listview_usercust, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.ucenter_usercust_name);
				holder.cardInfo = (TextView) convertView
						.findViewById(R.id.ucenter_usercust_card_info);
				holder.tel = (TextView) convertView
						.findViewById(R.id.ucenter_usercust_tel);
				holder.deleteBtn = (Button) convertView
						.findViewById(R.id.ucenter_usercust_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText((String) list.get(position).get("name"));
			holder.cardInfo.setText((String) list.get(position)
					.get("cardInfo"));
			holder.tel.setText((String) list.get(position).get("tel"));
			// The listener is set on every bind so a recycled row's button refers to its current
			// position.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AlertDialog.Builder ab = new AlertDialog.Builder(AtyUserCust.this);
					ab.setTitle(getString(R.string.common_notice));
					ab.setMessage(getString(R.string.ucenter_usercust_message1));
					ab.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The entry id and the row position go to the task as strings;
									// the position comes back on success to remove the row.
									InitDataTask task = new InitDataTask();
									task.execute(userCustList.get(position)
											.getUserCustId(), String
											.valueOf(position));
								}
							});
					ab.setNegativeButton(getString(R.string.cancel), null);
					ab.show();

				}
			});
			return convertView;
		}

		private class InitDataTask extends
				AsyncTask<String, Object, String> {

			@Override
			protected void onPreExecute() {
				// The progress dialog stays up until onPostExecute dismisses it.
				initDialog = WaitDialog.getProgressDialog(AtyUserCust.this,
						R.string.initpage);
				initDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {

				// params[0] is the entry id and params[1] the row position as text.
				String userCustId = params[0];
				String s;
				try {
					userCustFacade = UserCustFacadeImpl.getInstance();
					boolean ifSuccess = userCustFacade
							.deleteUserCust(userCustId);
					// The result encodes the outcome: the position string on success, null when
					// the delete returns false, and the exception message on failure.
					if (ifSuccess) {
						s = params[1];
					} else {
						s = null;
					}
				} catch (Exception e) {
					s = e.getMessage();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				initDialog.dismiss();

				// A numeric result is taken as success and removes that row, so "3" removes row 3;
				// any other text fails parseInt and is shown as the error message. Null, from a
				// false return or an exception without a message, shows nothing.
				if (result != null) {
					try {
						int position = Integer.parseInt(result);
						Notify.showAlertDialog(
								AtyUserCust.this,
								R.string.ucenter_usercust_name_null_title,
								R.string.ucenter_usercust_delete_success, false);
						removeItem(position);
					} catch (NumberFormatException e) {
						Notify.showAlertDialog(AtyUserCust.this,
								R.string.initpageerror, result, false);
					} catch (Exception e) {
						// Any other exception, such as one from removeItem, is reported with its
						// own message.
						Notify.showAlertDialog(AtyUserCust.this,
								R.string.initpageerror, e.getMessage(), false);
					}
				}

			}

		}
	}

	/**
	 * 常旅客查询AsyncTask
	 * 
	 * @Class Name UserCustAsyncQueryTask
	 */
	class UserCustAsyncQueryTask extends
			AsyncTask<String, Object, List<UserCust>> {

		/**
		 * Holds the exception from doInBackground so onPostExecute, on the UI thread, can show it.
		 */
		private Exception error;

		@Override
		protected List<UserCust> doInBackground(String... params) {
			// The counter for the given type is advanced on the background thread and stepped back
			// on failure, so a retry asks for the same page.
			String custType = params[0];
			userCustFacade = UserCustFacadeImpl.getInstance();
			List<UserCust> userCustList = null;
			try {
				if ("1".equals(custType)) {
					AtyUserCust.this.pageDomestic = ++AtyUserCust.this.pageDomestic;
					userCustList = userCustFacade.queryUserCustForList(custType, userId, pageDomestic, pageSize);
				}
				if ("2".equals(custType)) {
					AtyUserCust.this.pageInternational = ++AtyUserCust.this.pageInternational;
					userCustList = userCustFacade.queryUserCustForList(custType, userId, pageInternational, pageSize);
				}
			} catch (Exception e) {
				userCustList = null;
				error = e;
				if ("1".equals(custType)) {
					AtyUserCust.this.pageDomestic--;
				}
				if ("2".equals(custType)) {
					AtyUserCust.this.pageInternational--;
				}
			}
			return userCustList;
		}

		@Override
		protected void onPostExecute(List<UserCust> userCustList) {

			// The error is shown but processing continues; a null list then only re-evaluates the
			// footer.
			if (error != null) {
				Notify.showAlertDialog(AtyUserCust.this, R.string.initpageerror, error.getMessage(), false);
			}
			if (userCustList != null && userCustList.size() > 0) {
				AtyUserCust.this.list = new ArrayList<Map<String, Object> >();
				for (int i = 0; i < userCustList.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					String cardTypeName = "";
					// Rows are built for the activity's current custType, not for the type passed
					// to doInBackground.
					if ("1".equals(AtyUserCust.this.custType)) {
						if (userCustList.get(i).getNameCN() != null) {
							try {
								CardType cardTypeInfo = (CardType) baseDataFacade
										.getCardTypeById(Integer
												.parseInt(userCustList.get(i)
														.getCardType1()));
								cardTypeName = cardTypeInfo.getCardTypeName();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (AppLayerException e) {
								e.printStackTrace();
							}
							map.put("name", userCustList.get(i).getNameCN());
							map.put("cardInfo", cardTypeName + ":"
									+ userCustList.get(i).getCardNo1());
							map.put("tel",
									getString(R.string.ucenter_usercust_tel)
											+ ":" + userCustList.get(i).getTel());
						}
					} else if ("2".equals(AtyUserCust.this.custType)) {
						if (userCustList.get(i).getFamilyNameEN() != null) {
							try {
								CardType cardTypeInfo = (CardType) baseDataFacade
										.getCardTypeById(Integer
												.parseInt(userCustList.get(i)
														.getCardType2()));
								cardTypeName = cardTypeInfo.getCardTypeName();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (AppLayerException e) {
								e.printStackTrace();
							}
							map.put("name",
									userCustList.get(i).getFamilyNameEN()
											+ "/"
											+ userCustList.get(i)
													.getPersonalNameEN());
							map.put("cardInfo", cardTypeName + ":"
									+ userCustList.get(i).getCardNo2());
							map.put("tel",
									getString(R.string.ucenter_usercust_tel)
											+ ":" + userCustList.get(i).getTel());
						}
					}

					AtyUserCust.this.list.add(map);
				}
				// total is read from the first entry whatever its name.
				AtyUserCust.this.total = Integer.parseInt(userCustList.get(0).getCustNumSum());
				AtyUserCust.this.myAdapter.notifyDataSetChanged();
			}

			// Same single-footer rule as UserCustQueryTask: removed first, then re-added only
			// while more entries remain than the pages loaded.
			if ("1".equals(AtyUserCust.this.custType) && AtyUserCust.this.total > AtyUserCust.this.pageDomestic * AtyUserCust.this.pageSize) {
				userCustListView.removeFooterView(layout);
				userCustListView.addFooterView(layout, null, false);
			} else if ("2".equals(AtyUserCust.this.custType) && AtyUserCust.this.total > AtyUserCust.this.pageInternational * AtyUserCust.this.pageSize) {
				userCustListView.removeFooterView(layout);
				userCustListView.addFooterView(layout, null, false);
			} else {
				userCustListView.removeFooterView(layout);
			}

			// Re-enables paging whether or not the fetch succeeded.
			flag = true;
		}
	}

	/**
	 * Caches one row's three text views and delete button in the row view's tag, so getView skips
	 * repeated findViewById lookups.
	 */
	public final class ViewHolder {
		public TextView name;
		public TextView cardInfo;
		public TextView tel;
		public Button deleteBtn;

	}

}
