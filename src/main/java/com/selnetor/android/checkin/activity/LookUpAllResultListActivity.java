/*
 * Lists every row of the local "checkin" table in the SQLite database spring3g.db and opens a
 * detail screen for a tapped row. onCreate opens the database and creates the table if
 * sqlite_master has no entry for it. It then binds a cursor over all rows to the list through a
 * SimpleCursorAdapter. The database and cursor fields are shared across lifecycle callbacks:
 * onStop closes both, and onRestart reopens the database and rebinds the list to a fresh cursor.
 */
package com.selnetor.android.checkin.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;

/**
 * 查看所有登机结果的列表的Activity
 */
public class LookUpAllResultListActivity extends MyActivityNew {

	private static final String TAG = "LookUpAllResultListActivity";

	private ListView listView;

	/**
	 * Opened in onCreate and again in onRestart, and closed in onStop, so it is only usable
	 * between those callbacks.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;

	/**
	 * Cursor currently backing the list adapter, kept here so onStop can close it.
	 */
	private Cursor mCursor = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.checkin_result_all_list);
		setTitle(R.string.LookUpAllResultListActivity_java_checkIn_result_allList_title);
		// 得到数据库对象
		mSQLiteDatabase = this.openOrCreateDatabase(
				"spring3g.db", MODE_PRIVATE, null);
		// 判断表是否存在
		this.isCreateDataBase();
		// 显示列表
		this.setListView();
	}

	/**
	 * 是否创建数据库以及表
	 */
	private void isCreateDataBase() {
		// Creation stops with an unchecked exception carrying a localized message when there is no
		// database handle.
		if (mSQLiteDatabase == null) {
			throw new RuntimeException(
					getString(R.string.LookUpAllResultListActivity_java_can_not_connect_dataBase));
		}
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"select count(*) as c from Sqlite_master  where type ='table' and name ='checkin' ",
						null);
		// count(*) yields one row; a count of 0 means the table does not exist yet and must be
		// created before the SELECT in setListView.
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				cursor.close();
			} else {
				cursor.close();
				// The _id column is required because SimpleCursorAdapter needs a column named _id
				// in its cursor.
				String s = "CREATE TABLE checkin"
						+ " (_id INTEGER PRIMARY KEY  AUTOINCREMENT, name TEXT, flightNo TEXT,initialAirport TEXT, "
						+ "arrivedAirport TEXT,originTimeHHMM TEXT,dateOfDeparture TEXT,twoDimensionCodeName TEXT);";
				mSQLiteDatabase.execSQL(s);
			}
		}
	}

	/**
	 * 显示数据列表
	 */
	private void setListView() {
		listView = (ListView) findViewById(R.id.checkin_all_result_list);
		try {
			String sql = "SELECT * FROM checkin";
			// SELECT * also returns _id, which the adapter needs, and flightNo, which no row view
			// shows.
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
			mCursor = cursor;
			// Columns and view ids pair up by position, so both arrays must keep the same order
			// and length of six.
			SimpleCursorAdapter simpleCursorAdapter = new SimpleCursorAdapter(
					this,
					R.layout.checkin_result_all_list_item,
					cursor,
					new String[] { "name", "dateOfDeparture", "originTimeHHMM",
							"initialAirport", "arrivedAirport",
							"twoDimensionCodeName" },
					new int[] { R.id.checkin_result_item_user_name,
							R.id.checkin_result_item_date,
							R.id.checkin_result_item_time,
							R.id.checkin_result_item_initialAirport,
							R.id.checkin_result_item_arrivedAirport,
							R.id.checkin_result_item_two_dimension_code_name });
			listView.setAdapter(simpleCursorAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Values are read back from the tapped row's TextViews rather than from the
					// cursor, so the detail screen gets exactly the displayed text.
					TextView userNameView = (TextView) view
							.findViewById(R.id.checkin_result_item_user_name);
					String userName = userNameView.getText().toString();
					TextView dateOfDepartureView = (TextView) view
							.findViewById(R.id.checkin_result_item_date);
					TextView timeOfDepartureView = (TextView) view
							.findViewById(R.id.checkin_result_item_time);
					String dateOfDeparture = dateOfDepartureView.getText()
							.toString();
					String timeOfDeparture = timeOfDepartureView.getText()
							.toString();
					TextView initialAirportView = (TextView) view
							.findViewById(R.id.checkin_result_item_initialAirport);
					TextView arrivedAirportView = (TextView) view
							.findViewById(R.id.checkin_result_item_arrivedAirport);
					TextView twoDimensionCodeView = (TextView) view
							.findViewById(R.id.checkin_result_item_two_dimension_code_name);
					String twoDimensionCodeName = twoDimensionCodeView.getText()
							.toString();

					// 创建Intent
					Intent intent = new Intent(
							LookUpAllResultListActivity.this,
							ShowCheckInResultDetail.class);
					// Bundle可以包装更多的参数,再通过Intent传递过去
					Bundle bundle = new Bundle();
					// 姓名
					bundle.putString("userName", userName);
					// 时间
					bundle
							.putString(
									"time",
									dateOfDeparture
											+ " "
											+ timeOfDeparture
											+ getString(R.string.LookUpAllResultListActivity_java_goFly));
					// 起始机场
					bundle.putString("initialAirport", initialAirportView
							.getText().toString());
					// 到达机场
					bundle
							.putString(
									"arrivedAirport",
									"/"
											+ arrivedAirportView.getText()
													.toString());
					// 二维码名称
					bundle
							.putString("twoDimensionCodeName",
									twoDimensionCodeName);
					// 设置需要传递的参数
					intent.putExtras(bundle);
					// 启动另外一个Activity
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			// Any failure while querying or binding is only logged, and the list is left without
			// new data.
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The database is reopened because onStop closed it. The table check is not repeated,
		// since onCreate already ran it for this activity.
		mSQLiteDatabase = this.openOrCreateDatabase(
				"spring3g.db", MODE_PRIVATE, null);
		this.setListView();
	}

	@Override
	protected void onStop() {
		// Closed on every stop. onCreate and onRestart open the database.
		if (mCursor != null) {
			// The cursor is closed before the database it reads from.
			mCursor.close();
		}
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
		super.onStop();
	}
}
