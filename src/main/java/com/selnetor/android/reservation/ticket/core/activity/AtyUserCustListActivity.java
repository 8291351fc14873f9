/*
 * Shows a paged list of saved travellers of one custType and returns the tapped one to the caller
 * as the "userCust" extra with RESULT_OK. initDataOperate loads base data and page 1, and onResume
 * reads that result back through getInitData and builds rows for a SimpleAdapter. onScroll starts
 * UserCustAsyncQueryTask once the last row is visible and more records exist. The task fetches the
 * next page, replaces userCustList and the adapter rows with it, and updates the loading footer.
 * custType "1" shows the Chinese name with card type and number 1; "2" shows the English
 * family/personal name with card type and number 2.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.ListLayoutCommon;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.baseData.application.BaseDataFacade;
import com.selnetor.android.base.baseData.application.BaseDataFacadeImpl;
import com.selnetor.android.base.baseData.domain.model.CardType;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.user.ucenter.application.UserCustFacade;
import com.selnetor.android.user.ucenter.application.UserCustFacadeImpl;
import com.selnetor.android.user.ucenter.domain.model.UserCust;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预订填写旅客信息界面
 */
public class AtyUserCustListActivity extends MyActivityNew implements
		AbsListView.OnScrollListener {
	private ListView listView;
	private LinearLayout layout;
	private SimpleAdapter adapter;
	private UserCustAsyncQueryTask ucaqt;
	private String custType;
	private String userId;
	private UserCustFacade userCustFacade;
	private BaseDataFacade baseDataFacade;
	/**
	 * 1-based index of the page last loaded, with pageSize rows per page. More data exists while
	 * total > page * pageSize; for example, total 23 at page 2 gives 23 > 20, so one more page is
	 * fetched.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Total traveller count, taken from getCustNumSum of the first record of each loaded page.
	 */
	private int total = 0;
	/**
	 * Prevents overlapping loads. It is cleared when a task starts and set again in onPostExecute.
	 */
	boolean flag = true;
	/** 列表数据值. */
	private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds only the most recently loaded page. Item clicks index into it by position, so it must
	 * stay aligned with the rows in dataList.
	 */
	List<UserCust> userCustList;

	@Override
	protected Object initDataOperate() throws Exception {
		// Query inputs come from the Intent, and every call restarts at page 1.
		custType = getIntent().getStringExtra("custType");
		userId = getIntent().getStringExtra("userId");

		baseDataFacade = BaseDataFacadeImpl.getInstance(this);
		// Card type names are looked up from base data while rows are built, so base data is
		// loaded here first.
		baseDataFacade.loadBaseData();
		page = 1;
		userCustFacade = UserCustFacadeImpl.getInstance();
		userCustList = userCustFacade.queryUserCustForList(custType, userId,
				page, pageSize);

		return userCustList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_reservation_fillin_usercust);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rows are rebuilt from scratch on every resume. The footer from an earlier resume is
		// removed before a new loading layout replaces it.
		dataList = new ArrayList<HashMap<String, String>>();
		listView = (ListView) this.findViewById(R.id.reservation_fillin_usercust);
		listView.removeFooterView(layout);
		listView.setDividerHeight(1);
		// 设置滑动监听
		listView.setOnScrollListener(this);
		// 设置过滤文本
		listView.setTextFilterEnabled(true);
		// 设置列表的点击监听
		listView.setOnItemClickListener(userCustListener);
		// 底部加载等待条以及文字
		layout = ListLayoutCommon.getLoadingLayout(this);
		// Rows are built only when the initial query returned at least one traveller.
		if (this.getInitData() != null && userCustList.size() > 0) {
			userCustList = (List<UserCust>) this.getInitData();
			if (userCustList != null) {
				listView.setAdapter(adapter);
				for (int i = 0; i < userCustList.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					String cardTypeName = "";
					// Each record becomes a map with name, cardInfo ("card type name:card number")
					// and tel. A record lacking the name for its custType still adds an empty map,
					// so row positions keep matching userCustList.
					if ("1".equals(custType)) {
						if (userCustList.get(i).getNameCN() != null) {
							// If the card type id is not numeric or the lookup fails, cardTypeName
							// stays empty and cardInfo starts with ':'.
							try {
								CardType ct = (CardType) baseDataFacade
										.getCardTypeById(Integer
												.parseInt(userCustList.get(i)
														.getCardType1()));
								cardTypeName = ct.getCardTypeName();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (AppLayerException e) {
								e.printStackTrace();
							}
							map.put("name", userCustList.get(i).getNameCN());
							map.put("cardInfo", cardTypeName
									+ ":"
									+ userCustList.get(i).getCardNo1());
							map.put(
									"tel",
									getString(R.string.ucenter_usercust_tel)
											+ ":" + userCustList.get(i).getTel());
						}
					} else if ("2".equals(custType)) {
						if (userCustList.get(i).getFamilyNameEN() != null) {
							try {
								CardType ct = (CardType) baseDataFacade
										.getCardTypeById(Integer
												.parseInt(userCustList.get(i)
														.getCardType2()));
								cardTypeName = ct.getCardTypeName();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (AppLayerException e) {
								e.printStackTrace();
							}
							map.put("name", userCustList.get(i).getFamilyNameEN()
									+ "/"
									+ userCustList.get(i).getPersonalNameEN());
							map.put("cardInfo", cardTypeName
									+ ":"
									+ userCustList.get(i).getCardNo2());
							map.put(
									"tel",
									getString(R.string.ucenter_usercust_tel)
											+ ":" + userCustList.get(i).getTel());
						}
					}
					dataList.add(map);
				}
			}
			adapter = new SimpleAdapter(this, dataList,
					R.layout.zmodel_singleline_listview_res_usercust, new String[] {
							"name", "cardInfo", "tel" }, new int[] {
							R.id.res_usercust_name, R.id.res_usercust_card_info,
							R.id.res_usercust_tel });
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			// Example: with total 10 and pageSize 10 the footer is not added, because 10 > 1 * 10
			// is false.
			total = Integer
					.parseInt(userCustList.get(0).getCustNumSum());
			if (total > page * pageSize) {
				listView.addFooterView(layout, null, false);
			}
		}
	}

	/**
	 * 选中旅客后将其返回给调用页面.
	 */
	AdapterView.OnItemClickListener userCustListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// position indexes the current page directly. This holds because each record has
			// exactly one row and the footer is added as non-selectable.
			UserCust userCust = userCustList.get(position);
			Intent intent = new Intent();
			// UserCust travels as an Intent extra, so it must be Serializable or Parcelable.
			intent.putExtra("userCust", userCust);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A load starts only when none is running, records remain and the list is not empty. The
		// last visible position reaching totalItemCount means the bottom of the list, footer
		// included, is on screen.
		if (flag && total > page * pageSize && totalItemCount != 0) {
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				flag = false;
				ucaqt = new UserCustAsyncQueryTask();
				ucaqt.execute(custType);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	/**
	 * 使用 ASyncTask 进行异步任务.
	 */
	class UserCustAsyncQueryTask extends
			AsyncTask<String, Object, List<UserCust>> {
		@Override
		protected List<UserCust> doInBackground(String... params) {
			List<UserCust> userCustList = null;
			String custType = params[0];
			userCustFacade = UserCustFacadeImpl.getInstance();
			try {
				// page is advanced before the request and rolled back on any exception. A failed
				// load therefore leaves page unchanged and returns null.
				page++;
				userCustList = userCustFacade.queryUserCustForList(custType,
						userId, page, pageSize);
			} catch (Exception e) {
				page--;
				e.printStackTrace();
			}
			return userCustList;
		}

		@Override
		protected void onPostExecute(List<UserCust> userCustList) {
			// A null or empty result keeps the current rows, while the footer decision and the
			// flag reset below still run.
			if (userCustList != null && userCustList.size() > 0) {
				// The new page replaces the previous one rather than being appended, which keeps
				// userCustList matching the rebuilt rows for item clicks.
				AtyUserCustListActivity.this.userCustList = userCustList;
				dataList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < userCustList.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					String cardTypeName = "";
					if ("1".equals(custType)) {
						if (userCustList.get(i).getNameCN() != null) {
							try {
								CardType ct = (CardType) baseDataFacade
										.getCardTypeById(Integer
												.parseInt(userCustList.get(i)
														.getCardType1()));
								cardTypeName = ct.getCardTypeName();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (AppLayerException e) {
								e.printStackTrace();
							}
							map.put("name", userCustList.get(i).getNameCN());
							map.put("cardInfo", cardTypeName
									+ ":"
									+ userCustList.get(i).getCardNo1());
							map.put("tel", getString(R.string.ucenter_usercust_tel)
									+ ":" + userCustList.get(i).getTel());
						}
					} else if ("2".equals(custType)) {
						if (userCustList.get(i).getFamilyNameEN() != null) {
							try {
								CardType ct = (CardType) baseDataFacade
										.getCardTypeById(Integer
												.parseInt(userCustList.get(i)
														.getCardType2()));
								cardTypeName = ct.getCardTypeName();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (AppLayerException e) {
								e.printStackTrace();
							}
							map.put("name", userCustList.get(i).getFamilyNameEN()
									+ "/"
									+ userCustList.get(i).getPersonalNameEN());
							map.put("cardInfo", cardTypeName
									+ ":"
									+ userCustList.get(i).getCardNo2());
							map.put("tel", getString(R.string.ucenter_usercust_tel)
									+ ":" + userCustList.get(i).getTel());
						}
					}
					dataList.add(map);
				}
				adapter = new SimpleAdapter(AtyUserCustListActivity.this,
						dataList,
						R.layout.zmodel_singleline_listview_res_usercust,
						new String[] { "name", "cardInfo", "tel" }, new int[] {
								R.id.res_usercust_name, R.id.res_usercust_card_info,
								R.id.res_usercust_tel });
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
				total = Integer
						.parseInt(userCustList.get(0).getCustNumSum());
			}
			// The footer is removed before being re-added so it never appears twice. Once page *
			// pageSize reaches total, it is dropped.
			if (total > page * pageSize) {
				listView.removeFooterView(layout);
				listView.addFooterView(layout, null, false);
			} else {
				listView.removeFooterView(layout);
			}
			// Re-enables onScroll so the next load can start.
			flag = true;
		}
	}
}
