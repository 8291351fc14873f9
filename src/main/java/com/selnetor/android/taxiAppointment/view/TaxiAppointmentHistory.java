/*
 * Lists this device's taxi appointments, fetched from TaxiAppointmentService by
 * MyApplication.MYANDROID_UUID, and lets the user pull down to reload them. initDataOperate
 * supplies the first load to the MyListActivityNew base, and onResume reads it back through
 * getInitData and binds it. Each pull-to-refresh fetches again on a background thread and rebinds
 * on the UI thread. A row shows the appointment id, the route and a status text chosen by its
 * flag, and its more button opens TaxiAppointmentMore with the whole appointment object. The
 * initial load and the refresh path share taxiAppointmentList and myAdapter.
 */
package com.selnetor.android.taxiAppointment.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyListActivityNew;
import com.selnetor.android.base.view.listView.PullToRefreshListView;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.taxiAppointment.domain.TaxiAppointmentVo;
import com.selnetor.android.taxiAppointment.service.TaxiAppointmentService;

import java.util.ArrayList;
import java.util.List;

public class TaxiAppointmentHistory extends MyListActivityNew {

	private PullToRefreshListView taxiAppointmentListview;
	private List<TaxiAppointmentVo> taxiAppointmentList;
	private MyAdapter myAdapter;
	private TaxiAppointmentService taxiAppointmentService;

	@SuppressWarnings("unchecked")
	@Override
	protected Object initDataOperate() throws Exception {
		taxiAppointmentService = TaxiAppointmentService.getInstance();
		taxiAppointmentList = new ArrayList<TaxiAppointmentVo>();
		taxiAppointmentList = taxiAppointmentService.getTaxiAppointmentList(MyApplication.MYANDROID_UUID);
		return taxiAppointmentList;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.aty_pulltorefreshlistview_home, "none");
		setTitle(getString(R.string.taxi_appointment_title3));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		// View setup and listener registration run on every resume, not once in onCreate, so each
		// return to this screen registers the refresh listener again and rebinds the list.
		initView();
		initViewListener();
		// The cast matches the List that initDataOperate returns. A null or empty result sets no
		// adapter, so the list keeps whatever it already showed.
		taxiAppointmentList = (List<TaxiAppointmentVo>) getInitData();
		if (taxiAppointmentList != null && taxiAppointmentList.size() > 0) {
			myAdapter = new MyAdapter(TaxiAppointmentHistory.this,
					taxiAppointmentList);
			taxiAppointmentListview.setAdapter(myAdapter);
		}
		super.onResume();
	}

	private void initView() {
		taxiAppointmentListview = (PullToRefreshListView) getListView();
		taxiAppointmentListview.setDivider(null);
		taxiAppointmentListview.setCacheColorHint(0);
	}

	private void initViewListener() {
		taxiAppointmentListview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						new AsyncTask<Void, Void, ArrayList<TaxiAppointmentVo>>() {

							@Override
							protected ArrayList<TaxiAppointmentVo> doInBackground(Void... params) {
								// Runs off the UI thread and also overwrites the activity's
								// taxiAppointmentList field. The cast depends on the service
								// returning an ArrayList or null.
								taxiAppointmentList = taxiAppointmentService.getTaxiAppointmentList(MyApplication.MYANDROID_UUID);
								return (ArrayList<TaxiAppointmentVo>) taxiAppointmentList;
							}

							@Override
							protected void onPostExecute(ArrayList<TaxiAppointmentVo> taxiAppointmentList) {
								// A non-empty result gets a new adapter. A null or empty result
								// keeps the current adapter and its rows, which are only
								// re-notified.
								if (taxiAppointmentList != null
										&& taxiAppointmentList.size() > 0) {
									myAdapter = new MyAdapter(
											TaxiAppointmentHistory.this,
											taxiAppointmentList);
									taxiAppointmentListview.setAdapter(myAdapter);
								}
								if (myAdapter != null) {
									myAdapter.notifyDataSetChanged();
								}
								// Called on every outcome, so the pull-to-refresh header leaves
								// its refreshing state even when nothing was loaded.
								taxiAppointmentListview.onRefreshComplete();

							}
						}.execute();
					}


				});
		taxiAppointmentListview.setDividerHeight(1);
	}

	/*
	 * 列表项控件缓存，避免每次getView()时重复调用findViewById()
	 */
	public final class ViewHolder {

		public TextView tv_appointment_id;
		public TextView tv_appointment_status;
		public TextView taxi_item_depa;
		public TextView taxi_item_arri;
		public Button layout_appointment_more;
		
	}

	/**
	 * Holds the list it is given by reference, so notifyDataSetChanged only reflects changes made
	 * to that same list object.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<TaxiAppointmentVo> appointmentList;
		private LayoutInflater mInflater;
		
		/**
		 * 构造函数
		 */
		public MyAdapter(Context context, List<TaxiAppointmentVo> appointmentList) {
			this.mInflater = LayoutInflater.from(context);
			this.appointmentList = appointmentList;
			
		}

		/**
		 * 重写方法
		 */
		public int getCount() {
			// Assumes a non-null list; the activity builds an adapter only after checking that the
			// list is non-empty.
			return appointmentList.size();
		}

		public Object getItem(int data) {
			return data;
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * 重写getView()
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates and looks up child views only for new rows. Recycled rows reuse the holder
			// kept in their tag, which relies on every row using this one layout.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.zmodel_singleline_listview_appointment_taxi, null);
				holder.layout_appointment_more = (Button) convertView.findViewById(R.id.layout_appointment_more);
				holder.tv_appointment_id = (TextView) convertView.findViewById(R.id.tv_appointment_id);
				holder.tv_appointment_status = (TextView) convertView.findViewById(R.id.tv_appointment_status);
				holder.taxi_item_depa = (TextView) convertView.findViewById(R.id.taxi_item_depa);
				holder.taxi_item_arri = (TextView) convertView.findViewById(R.id.taxi_item_arri);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_appointment_id.setText("预约号："+appointmentList.get(position).getId());
			holder.taxi_item_depa.setText(appointmentList.get(position).getAddressFrom());
			holder.taxi_item_arri.setText(appointmentList.get(position).getAddressTo());
			
			/* "0"表示"受理中"；"1"表示"派单中"；"2"表示"预约成功"；"3"表示"预约失败"；"4"表示"预约取消"；"5"表示"已乘车"；"6"表示"其它"
			*/
			if("0".equals(appointmentList.get(position).getFlag()))
				holder.tv_appointment_status.setText("受理中");
			else if("1".equals(appointmentList.get(position).getFlag()))
				holder.tv_appointment_status.setText("派单中");
			else if("2".equals(appointmentList.get(position).getFlag()))
				holder.tv_appointment_status.setText(" 预约成功");
			else if("3".equals(appointmentList.get(position).getFlag()))
				holder.tv_appointment_status.setText(" 预约失败");
			else if("4".equals(appointmentList.get(position).getFlag()))
				holder.tv_appointment_status.setText("预约取消");
			else if("5".equals(appointmentList.get(position).getFlag()))
				holder.tv_appointment_status.setText("已乘车");
			
			else if("6".equals(appointmentList.get(position).getFlag()))
				holder.tv_appointment_status.setText("其它");
			// The listener is replaced on each bind and captures this call's position, so a
			// recycled button opens the appointment its row shows now, not the one it first
			// displayed.
			holder.layout_appointment_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TaxiAppointmentVo taxiAppointmentVo = new TaxiAppointmentVo();
					taxiAppointmentVo =appointmentList.get(position);

					Intent intent = new Intent();
					intent.setClass(TaxiAppointmentHistory.this, TaxiAppointmentMore.class);
					
					// This overload compiles only if TaxiAppointmentVo is Serializable or
					// Parcelable; TaxiAppointmentMore reads it back under the key
					// taxiAppointmentVo.
					intent.putExtra("taxiAppointmentVo", taxiAppointmentVo);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
