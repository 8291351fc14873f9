/*
 * Shows the lowest fares for one route, passed in as the DestCity extras "fc" and "tc", either as
 * a list of daily prices or as a curve. Two tab buttons switch between the list panel and the
 * curve panel. Each tab starts its own AsyncTask only while its cached data (list or curveList) is
 * null or empty. Both tasks build a six-character segment from the two three-letter codes, query
 * FlightFacade.queryMinPriceOfSpecSegment and cap the entries at the realtime_rate_x_split
 * setting. Tapping a list row opens the flight search for that day.
 */
package com.selnetor.android.sales.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.graphics.Location;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationFlightDisplayCase;
import com.selnetor.android.reservation.ticket.flight.application.FlightFacade;
import com.selnetor.android.reservation.ticket.flight.application.FlightFacadeImpl;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.MinPriceOfSpecSegArg;
import com.selnetor.android.sales.util.CurvesAssistant;
import com.selnetor.android.sales.util.CurvesAssistantFactory;
import com.selnetor.android.sales.util.RealtimeRateCurvesView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

	public class AtyRealtimeRateDetail extends MyActivityNew {
	
		private TextView cityInfo;
		private Button btnQueryList;
		private Button btnQueryCurve;
		private RealtimeRateCurvesView cv;
		private CurvesAssistant realtimeRateAssistant;
		private DestCity fc;
		private DestCity tc;
		private FlightFacade flightFacade;
		private Location loc = new Location();
		/**
		 * Read from Setting as strings and parsed with Integer.parseInt each time they are used,
		 * so both must hold integers; the x value caps how many days are shown and sizes the
		 * curve's point array.
		 */
		private String curvesYSplit = Setting
				.getSetting("realtime_rate_y_split");
		private String curvesXSplit = Setting
				.getSetting("realtime_rate_x_split");
	
	 	private SimpleAdapter adapter;
	 	private ListView listView;
	 	/**
	 	 * Rows actually bound to the list view; bookingListener indexes it by row position, so it
	 	 * has to match the adapter's data.
	 	 */
	 	private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	 	/**
	 	 * Raw query results, assigned on the background thread by the tasks; each tab checks its
	 	 * own list to decide whether a click refetches.
	 	 */
	 	List<Map<String, String>> list;
	 	List<Map<String, String>> curveList;
	 
	 	/**
	 	 * Both tasks share one dialog field; each onPreExecute replaces it and the matching
	 	 * onPostExecute dismisses it.
	 	 */
	 	private ProgressDialog myDialog;
	 	
	 	private LinearLayout linearLayoutListView;
	 	private FrameLayout frameLayout;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState, R.layout.aty_sales_realtime_rate_detail);
					
			linearLayoutListView = (LinearLayout) findViewById(R.id.linearlayoutlistview);
			frameLayout = (FrameLayout) findViewById(R.id.framelayout);
			
	
			cityInfo = (TextView) findViewById(R.id.fq_from_2);
			realtimeRateAssistant = CurvesAssistantFactory
					.getRealtimeRateAssistant(this);
			
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				fc = (DestCity) bundle.getSerializable("fc");
				tc = (DestCity) bundle.getSerializable("tc");
			}			
	
			cityInfo.setText(fc.getName() + "  →  " + tc.getName());
			
			listView = (ListView) findViewById(R.id.realtime_rate_listview);
			btnQueryList = (Button) findViewById(R.id.sales_realtime_rate_list);
			btnQueryCurve = (Button) findViewById(R.id.sales_realtime_rate_curve);
			
			btnQueryList
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							btnQueryList.setBackgroundResource(R.drawable.new_btn6_2_left);
							btnQueryCurve.setBackgroundResource(R.drawable.new_btn7_1_right);
							linearLayoutListView.setVisibility(View.VISIBLE);
							frameLayout.setVisibility(View.GONE);
							
							if (list == null || list.size() == 0) {
								fillListData();
							}
						}
					});
			
			btnQueryCurve
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							btnQueryList.setBackgroundResource(R.drawable.new_btn6_1_left);
							btnQueryCurve.setBackgroundResource(R.drawable.new_btn7_2_right);
							linearLayoutListView.setVisibility(View.GONE);
							frameLayout.setVisibility(View.VISIBLE);
							
							if (curveList == null || curveList.size() == 0) {
								fillData();
							}
						}
					});
			
			// Simulating a click on the list tab sets the initial tab styling and visibility and
			// starts the first list query.
			btnQueryList.performClick();
			listView.setOnItemClickListener(bookingListener);
			
			cv = (RealtimeRateCurvesView) findViewById(R.id.curvesView);
			cv.setBackGroundId(R.drawable.bg_curves1);
			// The view receives the shared Location before any data exists; QueryTask later fills
			// this same object and calls invalidate to redraw.
			cv.setLocation(loc);
		}
	
		protected void fillData() {
			// Joins the two codes into one parameter, which the tasks split back at characters 3
			// and 6; for codes ABC and XYZ the segment is "ABCXYZ", which splits back into "ABC"
			// and "XYZ".
			String segments = new StringBuilder().append(fc.getThreeCode())
					.append(tc.getThreeCode()).toString();
			QueryTask qt = new QueryTask();
			qt.execute(new String[] { segments });
			// The view gets the cities at once, while the points arrive later in
			// QueryTask.onPostExecute.
			cv.setTc(tc);
			cv.setFc(fc);
		}
		
		protected void fillListData(){
			String segments = new StringBuilder().append(fc.getThreeCode())
					.append(tc.getThreeCode()).toString();
			QueryListTask qt = new QueryListTask();
			qt.execute(new String[] { segments });
		}
		
		protected class QueryListTask extends
		AsyncTask<String, Object, List<Map<String, String>>>{
			
			@Override
			protected List<Map<String, String>> doInBackground(String... params) {
				
				List<Map<String, String>> result = new ArrayList<Map<String, String>>();
				
				try{
					MinPriceOfSpecSegArg minPriceOfSpecSegArg = new MinPriceOfSpecSegArg(params[0].substring(0, 3), params[0].substring(3, 6));
					flightFacade = FlightFacadeImpl.getInstance();
					list = flightFacade.queryMinPriceOfSpecSegment(minPriceOfSpecSegArg);
					// Copies at most curvesXSplit entries; with a setting of 30 and 45 fares, only
					// the first 30 days are returned.
					for (int i = 0; i < Integer.parseInt(curvesXSplit) && i < list.size();i++) {
						result.add(list.get(i));
					}
					return result;
				} catch(AppLayerException e) {
					Log.e("RealtimeRate", e.getMessage());
					// Null signals a server failure to onPostExecute, which shows the same toast
					// as for an empty result.
					result = null;
				}
				return result;
			}
			
			@Override
			protected void onPreExecute(){
				//加入一个等待状态
				myDialog = WaitDialog.getProgressDialog(AtyRealtimeRateDetail.this);
				myDialog.show();
			}
			
			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				//将list作为数据源，填写到listview上。
				super.onPostExecute(result);
				//关闭等待状态
				myDialog.dismiss();
				if(result == null || result.size() <= 0){
					//如果返回为空，输出提示信息
					Notify.showToast(AtyRealtimeRateDetail.this, R.string.realTimeServerError);
				} else {
					// A fresh list replaces the old rows so that bookingListener's positions match
					// the new adapter.
					dataList = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < result.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						//price为空时显示无价格提示，否则转换为金额格式
						if("".equals(result.get(i).get("price")) || result.get(i).get("price") == null){
							map.put("price", "   " + getString(R.string.sales_realtime_rate_no_price));
						} else{
							map.put("price", StringUtil.convertMoneyStr(result.get(i).get("price")));
						}
						map.put("date", result.get(i).get("date"));
						dataList.add(map);
					}
					adapter = new SimpleAdapter(AtyRealtimeRateDetail.this,
							dataList, R.layout.zmodel_singleline_listview_realtime,
							new String[] { "price", "date" 
							}, new int[] { R.id.text1, R.id.text2
							});
					adapter.notifyDataSetChanged();
		
					listView.setAdapter(adapter);
				}
			}

		}
		
		/**
		 * Fetches the same prices for the curve and, when there are any, returns two elements. Index 0
		 * holds the float array of y values and index 1 the x-axis labels, and onPostExecute casts in
		 * that order.
		 */
		protected class QueryTask extends
				AsyncTask<String, Object, List<Object>> {

			@Override
			protected List<Object> doInBackground(String... params) {
				List<Object> result = new ArrayList<Object>();
				// The array is sized by the setting, not by the result count, so when fewer days
				// come back the trailing slots keep Java's default 0.0f; with 30 slots and 10
				// fares, indexes 10 to 29 stay 0.0f.
				float[] point = new float[Integer.parseInt(curvesXSplit)];
				List<String> xList = new ArrayList<String>();
				try{
					
					MinPriceOfSpecSegArg minPriceOfSpecSegArg = new MinPriceOfSpecSegArg(params[0].substring(0, 3), params[0].substring(3, 6));
					flightFacade = FlightFacadeImpl.getInstance();
					curveList = flightFacade
							.queryMinPriceOfSpecSegment(minPriceOfSpecSegArg);
					
					
					for (int i = 0; i < Integer.parseInt(curvesXSplit) && i < curveList.size(); i++) {
						//price为空时将点设为-1.0f，该点不在坐标上显示，表明该日期没有机票。
						if(curveList.get(i).get("price") == null || "".equals(curveList.get(i).get("price"))){
							point[i] = -1.0f;
						} else {
							point[i] = Float.parseFloat(curveList.get(i).get("price"));
						}
						// substring(5) drops the first five characters of each date, so a
						// yyyy-MM-dd value becomes its MM-dd part for the x-axis label.
						xList.add(curveList.get(i).get("date").substring(5));
					}
					// When nothing was found, an empty list rather than null reaches
					// onPostExecute, which reports it as no result instead of a server error.
					if (curveList.size() > 0) {
						result.add(point);
						result.add(xList);
					}
				} catch(AppLayerException e) {
					Log.e("RealtimeRate", e.getMessage());
					result = null;
				}
				return result;
			}
			
			@Override
			protected void onPreExecute(){
				//加入一个等待状态
				myDialog = WaitDialog.getProgressDialog(AtyRealtimeRateDetail.this);
				myDialog.show();
			}

			@Override
			protected void onPostExecute(List<Object> result) {
				super.onPostExecute(result);
				//关闭等待状态
				myDialog.dismiss();
				if (result == null) {
					Notify.showToast(AtyRealtimeRateDetail.this, R.string.realTimeServerError);
					//对返回的结果中若list为null，则将曲线的点数设定为null，以便曲线的重新绘制产生正确的结果。
					loc.setPoint(null);
					cv.setLocation(loc);
					cv.invalidate();
				} else if(result.size() <= 0){
					//如果返回的结果中list长度为0，则将曲线的点数设定为null，以便曲线的重新绘制产生正确的结果。	
					Notify.showToast(AtyRealtimeRateDetail.this, R.string.realTimeNoResult);
					loc.setPoint(null);
					cv.setLocation(loc);
					cv.invalidate();
					
				} else {
					float[] points = (float[]) result.get(0);
					List<String> xList = (List<String>) result.get(1);
					// queryYList derives the y-axis labels from the points and the split count;
					// the last label is parsed as an integer and passed to setSplitH, so it must
					// be numeric.
					List<String> yList = realtimeRateAssistant.queryYList(points,
							Integer.parseInt(curvesYSplit));
					loc.setxList(xList);
					loc.setyList(yList);

					int splitH = Integer.parseInt(yList.get(yList.size() - 1));
					loc.setSplitW(Integer.parseInt(curvesXSplit));
					loc.setSplitH(splitH);
					// The base point and the plot size are fixed constants, not taken from the
					// view's measured size.
					loc.setBaseX(29);
					loc.setBaseY(259);
					loc.setHeight(245);
					loc.setWidth(275);
					loc.setPoint(points);
					cv.setLocation(loc);
					cv.setColor(Color.BLACK);
					cv.invalidate();
				}

			}

		}
		
		/**
		 * Opens the flight search for the tapped day: arg2 is the row position in dataList, whose
		 * date is converted with StringUtil.getYYYYMMDDDateString and combined with both city
		 * codes into a FlightFilterArg for the first-flight query type.
		 */
		AdapterView.OnItemClickListener bookingListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String goDate = StringUtil.getYYYYMMDDDateString(dataList.get(arg2).get("date"));
				Intent intent = new Intent();
				intent.setClass(AtyRealtimeRateDetail.this, AtyReservationFlightDisplayCase.class);
				FlightFilterArg ffa = new FlightFilterArg(fc.getThreeCode(),tc.getThreeCode(),goDate,null,"0",0);
				ffa.setQuerytype(Flight.FIRST_FLIGHT);
				intent.putExtra("flightFilterArg", ffa);
				intent.putExtra("isInit", true);
				startActivity(intent);
			}
		};
}
