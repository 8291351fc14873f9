/*
 * Lists the flights for one leg of a booking, lets the user expand a flight into its cabins, and
 * moves the booking on to the next step. initDataOperate fetches flights and per-day lowest
 * prices, and onResume draws them as flight rows and a date navigation bar. A booking tap goes
 * through OnFlightClickListener, which may first show a notice. It then either relaunches this
 * activity for the second leg or checks login, and loginCallBack opens the fill-in screen. The
 * fields allCabinOpen, preAllCabinSinglelineList and preRightArrow are shared by every row's
 * toggle listener, so opening one flight collapses the one opened before.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.dialog.CanbinDetailDialog;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.NoticeHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.core.exception.FlightEmptyException;
import com.selnetor.android.reservation.ticket.flight.application.FlightFacade;
import com.selnetor.android.reservation.ticket.flight.application.FlightFacadeImpl;
import com.selnetor.android.reservation.ticket.flight.domain.CabinDetail;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.flight.domain.FlightCabin;
import com.selnetor.android.reservation.ticket.flight.domain.FlightProvider;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.MinPriceOfSpecSegArg;
import com.selnetor.android.user.LoginCallBack;
import com.selnetor.android.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 预订---预定飞机---航班列表展示
 *
 */
public class AtyReservationFlightDisplayCase extends MyActivityNew implements LoginCallBack{
	
	/**
	 * The filter and the reservation are read from the launching intent and passed on in every
	 * intent this screen starts, so choices carry across legs.
	 */
	private FlightFacade flightFacade;
	private FlightFilterArg ffa;
	private Reservation resv;
	
	/**
	 * Values of the "action" extra; they pick which leg initDataOperate queries.
	 */
	private final static int ACTION_FIRST_FLIGHT = 1;
	private final static int ACTION_SECOND_FLIGHT = 2;
	private LinearLayout flightsContainer,flightDateNavigationBar;
	/**
	 * Passed to User.checkUserStatus as its second argument.
	 */
	private int DISMISS=1; 
	//用于控制小舱位的点开合起
	private boolean allCabinOpen = false;
	/**
	 * The cabin list and arrow of the flight last toggled, kept so another flight's tap can close
	 * it.
	 */
	private List<LinearLayout> preAllCabinSinglelineList = null;
	private ImageView preRightArrow = null;
	@Override
	protected Object initDataOperate() throws Exception {
		flightFacade = FlightFacadeImpl.getInstance();
		
		// The filter is required; this method dereferences it without a check.
		ffa = (FlightFilterArg) getIntent().getSerializableExtra("flightFilterArg");

		// A missing "action" extra means the first leg; any other value leaves the filter's query
		// type as it arrived.
		int action = getIntent().getIntExtra("action",ACTION_FIRST_FLIGHT);
		switch(action){
			case ACTION_FIRST_FLIGHT:
				ffa.setQuerytype(Flight.FIRST_FLIGHT);
				break;
			case ACTION_SECOND_FLIGHT:
				ffa.setQuerytype(Flight.SECOND_FLIGHT);
				break;
		}

		
		FlightProvider fStore = flightFacade.queryFlights(ffa);
		// An empty result aborts loading with the MCLIENT_ERR200_036 message instead of drawing an
		// empty list.
		if (fStore.isEmpty()){//为空时，抛出异常
			throw new FlightEmptyException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_036"));
		}
		MinPriceOfSpecSegArg minPriceOfSpecSegArg = null;
		//去程、返程每天统计数据
		if(ffa.getResvType()==2 && fStore!=null && !fStore.isEmpty()){
			minPriceOfSpecSegArg = new MinPriceOfSpecSegArg(ffa.getFromCityThreeCode(), fStore.getFlights().get(0).getToCityThreeCode(), null,null,ffa.getTakeOffDate(),ffa.getType());
		}else{
			minPriceOfSpecSegArg = new MinPriceOfSpecSegArg(ffa.getFromCityThreeCode(), ffa.getToCityThreeCode(),ffa.getFromAirportThreeCode(),ffa.getToAirportThreeCode(), ffa.getTakeOffDate(),ffa.getType());
		}
		
		List<Map<String, String>> minPriceOfSpecSeg = flightFacade.queryMinPriceOfSpecSegment(minPriceOfSpecSegArg);
		// The price list travels in the data bag and the flights as the init result; onResume
		// reads both back.
		putInitDataToBag("minPriceOfSpecSeg", minPriceOfSpecSeg);
		return fStore;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_reservation_flight_displaycase);
		flightDateNavigationBar = (LinearLayout) findViewById(R.id.flightDateNavigationBar);
		flightsContainer = (LinearLayout) findViewById(R.id.flights_container);
		// A missing reservation means this is the first screen of the booking, so an empty one is
		// created.
		resv = (Reservation) getIntent().getSerializableExtra("reservation");
		if(resv==null){
			resv = new Reservation();
		}
		setTitle(getString(R.string.appointment_flight_display_title));
	}
	
	@Override
	protected void onResume() {
		FlightProvider fStore = (FlightProvider) getInitData();
		Object minPriceOfSpecSegone = getSthInDataBag("minPriceOfSpecSeg");
		if (fStore!=null && !fStore.isEmpty()) {
			NoticeHelper.showResvNotice(this);//各项主要规定部分
			// Clearing first keeps rows from doubling when onResume runs again.
			flightsContainer.removeAllViews();
			drawFlights(flightsContainer,fStore.getFlights());//显示航班及舱位的列表
			((LinearLayout) findViewById(R.id.container)).setVisibility(View.VISIBLE);
		}
		if(minPriceOfSpecSegone!=null){
			List<Map<String, String>> minPriceOfSpecSeg = (List<Map<String, String>>) minPriceOfSpecSegone;
			if(!minPriceOfSpecSeg.isEmpty()){//显示往返航班日期快捷导航栏
				flightDateNavigationBar.removeAllViews();
				// On the second leg of type LC the bar gets no listener, so its dates cannot be
				// tapped.
				if(ffa.getQuerytype()==Flight.SECOND_FLIGHT && resv.getReservationType()==Reservation.RESERVATION_TYPE_LC){//返程去掉日期选择
					FlightNavigationBar.initNavigationBar(this,flightDateNavigationBar,minPriceOfSpecSeg,null);
				}else{
					FlightNavigationBar.initNavigationBar(this,flightDateNavigationBar,minPriceOfSpecSeg,new OnFlightDateChangeClickListener(ffa,this,resv));
				}
			}
		}

		// The base onResume runs only after the lists are drawn.
		super.onResume();
	}
	
	/**
	 * 画出航班列表，具体一个航班用一个一行的linearlayout表示
	 * @param flightsContainer
	 * @param flights
	 */
	private void drawFlights(LinearLayout flightsContainer,List<Flight> flights){
		// j only makes the first flight set the title to its from and to cities.
		int j=0;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 7-pixel side margins apply to both the flight row and its cabin container; params2
		// has no margins.
		params.setMargins(7, 0, 7, 0);
		for(Flight f:flights){
			if(j==0){
				setTitle(f.getFromCity()+"→"+f.getToCity());
			}
			// Each flight adds two children in order: the summary row, then its cabin container,
			// hidden until toggled.
			LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_flight_displaycase_single, null);
			LinearLayout cabinContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.flight_cabin_container, null);//容纳所有舱位信息可收起的容器
			ImageView rightArrow = ((ImageView) ll.findViewById(R.id.rightarrow));
			TextView flightNo = ((TextView) cabinContainer.findViewById(R.id.cabin_flightno));//小舱位第一行第一栏显示航班号
			TextView oriInfo = ((TextView) ll.findViewById(R.id.tv_oriInfo));
			TextView destInfo = ((TextView) ll.findViewById(R.id.tv_destInfo));
			TextView price = ((TextView) ll.findViewById(R.id.tv_price));
			TextView pricenew=((TextView) ll.findViewById(R.id.tv_price_new));
			ImageView xian = (ImageView) ll.findViewById(R.id.xian_single_flight);//竖线
			// For the zh-TW language a second price is shown below the first, and both sizes are
			// set.
			if("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)){
				pricenew.setVisibility(View.VISIBLE);
				price.setText(f.getMinCabinPriceDisplay());
				pricenew.setText(f.getMinCabinPriceOfTWDisplay());
				price.setTextSize(17);
				pricenew.setTextSize(14);
			}else{
				price.setText(f.getMinCabinPriceDisplay());
			}
			flightNo.setText(f.getNO());//显示在小舱位第一行
			oriInfo.setText(f.getTakeoffTime()+" "+f.getFromAirport());
			destInfo.setText(f.getArrivalTime()+" "+f.getToAirport());
			flightsContainer.addView(ll,params);
			flightsContainer.addView(cabinContainer,params);
			cabinContainer.setVisibility(View.GONE);
			Set<FlightCabin> cabinList = f.getCabins();
			// A flight without cabins books directly on a row tap, with no cabin chosen.
			if(cabinList==null || cabinList.size()<=0){//该航班无舱位信息
				ll.setOnClickListener(new OnFlightClickListener(this,f));
			}else{//折叠的舱位细节可点开，动作用rightarrow:
				// With cabins, the row tap only expands or collapses them; booking happens from a
				// cabin's button.
				List<LinearLayout> allCabinSinglelineList = drawAllCabin(f,params2,cabinContainer);
				for(LinearLayout allCabinSingleline:allCabinSinglelineList){
					allCabinSingleline.setVisibility(View.GONE);
				}
				ll.setOnClickListener(new OnFlightClickListener2(allCabinSinglelineList, rightArrow));
				
			}
			// A flight that is not a real flight gets a transit label naming its first arrival
			// city.
			if(!f.isRealFlight()){//设置中转航班提示信息
				TextView jtInfo = ((TextView) ll.findViewById(R.id.tv_jtInfo));
				jtInfo.setVisibility(View.VISIBLE);
				jtInfo.setText(" "+getResources().getString(R.string.jt)+f.getArrivalCity1());
			}
			// The separator line after the final row is hidden.
			if(f.equals(flights.get(flights.size()-1))){//隐藏最后一个竖线
				xian.setVisibility(View.INVISIBLE);
			}
			j++;
		}
	}
	
	/**
	 * Fills the container's inner list with one row per cabin, in the set's iteration order. The
	 * returned list holds only cabinContainer, so toggling shows or hides the whole block at once.
	 */
	private List<LinearLayout> drawAllCabin(Flight f,LayoutParams params2,LinearLayout cabinContainer){
		Set<FlightCabin> cabinList = f.getCabins();
		getSharedPreferences("SETTING_INFOS", Context.MODE_PRIVATE);
		List<LinearLayout> allCabinSinglelineList = new ArrayList<LinearLayout>();
		LinearLayout cabinLayoutList = (LinearLayout) cabinContainer.findViewById(R.id.cabin_container);
		Object[] flightCabins = (Object[]) cabinList.toArray();
		cabinLayoutList.removeAllViews();
		for(int k = 0;k<flightCabins.length;k++){
			LinearLayout cabinLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.flight_cabin, null);
			LinearLayout cabinDetail = (LinearLayout) cabinLayout.findViewById(R.id.linearlayout_detail);
			final FlightCabin flightCabin = (FlightCabin) flightCabins[k];
			// The cabin data is kept as the view's tag, so the single click handler below can open
			// the detail dialog for whichever row was tapped.
			CabinDetail mCabinDetail = new CabinDetail();
			mCabinDetail.setCabinLevel(flightCabin.getCarbinFlag());
			mCabinDetail.setCabinName(flightCabin.getCarbinName());
			mCabinDetail.setPoint(flightCabin.getPoints());
			mCabinDetail.setFromAirportTC(f.getFromAirportThreeCode());
			mCabinDetail.setToAirprotTC(f.getToAirportThreeCode());
			mCabinDetail.setFlightType(f.getRouteAreaFlag());
			cabinDetail.setTag(mCabinDetail);
			cabinDetail.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					CabinDetail cabinDetail =  (CabinDetail) v.getTag();
					CanbinDetailDialog canbinDialog = new CanbinDetailDialog(AtyReservationFlightDisplayCase.this, R.style.dialogHideTitle, cabinDetail);
					canbinDialog.show();
				}
				
			});
			TextView cabinTitle = (TextView)cabinLayout.findViewById(R.id.cabin_textview_1);
			TextView cabinPrice = (TextView)cabinLayout.findViewById(R.id.cabin_textview_2);
			TextView cabinPriceOfTW = (TextView)cabinLayout.findViewById(R.id.cabin_textview_4);
			TextView cabinPoint = (TextView)cabinLayout.findViewById(R.id.cabin_textview_3);
			ImageButton rev = (ImageButton)cabinLayout.findViewById(R.id.cabin_rev);
			
			cabinTitle.setText(flightCabin.getCabinDisName());
			if("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)){
				cabinPriceOfTW.setVisibility(View.VISIBLE);
				cabinPrice.setText(flightCabin.getDisplayPrice());
				cabinPriceOfTW.setText(flightCabin.getDisplayPriceOfTW());
				cabinPrice.setTextSize(15);
				cabinPriceOfTW.setTextSize(10);
			}else{
				cabinPrice.setText(flightCabin.getDisplayPrice());
			}
			// Points are wrapped between two string resources, e.g. prefix + 120 + suffix.
			cabinPoint.setText(getString(R.string.resv_message1)+flightCabin.getPoints()+getString(R.string.resv_message2));
			// The three-argument listener records this cabin as the chosen one when the user
			// books.
			rev.setOnClickListener(new OnFlightClickListener(this,f,flightCabin));
			cabinLayoutList.addView(cabinLayout);
		}
		allCabinSinglelineList.add(cabinContainer);
		return allCabinSinglelineList;
	}
	
	/**
	 * Shows or hides the list from the current allCabinOpen value without changing it; callers
	 * flip the flag right after. Open hides the cabins and shows the arrow; closed shows the
	 * cabins and makes the arrow invisible.
	 */
	private void changeAllCabinPerform(List<LinearLayout> allCabinSinglelineList,ImageView rightArrow){
		if(allCabinOpen==true){
			for(LinearLayout layout:allCabinSinglelineList){
				layout.setVisibility(View.GONE);
			}
			rightArrow.setVisibility(View.VISIBLE);
		}else{
			for(LinearLayout allCabinSingleline:allCabinSinglelineList){
				allCabinSingleline.setVisibility(View.VISIBLE);
			}
			rightArrow.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Books a flight, with or without a cabin. It is used for a cabinless row tap (two-argument
	 * constructor) and for a cabin's book button (three-argument constructor).
	 */
	private class OnFlightClickListener implements OnClickListener{

		private Flight flight;
		private FlightCabin flightCabin;
		private Context context;
		public OnFlightClickListener(Context context,Flight f) {
			this.context = context;
			this.flight = f;
		}
		public OnFlightClickListener(Context context,Flight f,FlightCabin fc) {
			this.context = context;
			this.flight = f;
			this.flightCabin = fc;
		}

		@Override
		public void onClick(View v) {
			
			// A cabin notice wins over a flight notice. Either one is shown first, and the dialog
			// button continues the booking; with neither, booking continues at once.
			if(flightCabin!=null && !StringUtil.isEmpty(flightCabin.getNotice())){
				Notify.showAlertDialog(context, null, flightCabin.getNotice(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						skipNextView();
					}
				});
				return;
			}else if(!StringUtil.isEmpty(flight.getFlightNotice())){
				Notify.showAlertDialog(context, null, flight.getFlightNotice(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						skipNextView();
					}
				});
				
				return;
			}else{
				
				skipNextView();
			}
		
		}
		
		/**
		 * Stores the cabin on the flight, then branches on the flight's reservation type and leg.
		 */
		private void skipNextView(){
			flight.setChooseCabin(flightCabin);
			//flightCabin为当前的舱位
			if(flightCabin==null){
				flightCabin=flight.getChooseCabin();
			}
			Intent intent = new Intent();
			intent.putExtra("reservation", resv);
			
			intent.putExtra("isInit", true);
			// Type 0, single: choosing the first flight completes the selection and goes to the
			// login check. Type 1, double, and type 2, LC: a first flight relaunches this activity
			// for the second leg, and a second flight goes to the login check.
			switch(flight.getResvType()){
			case 0:
				resv.setReservationType(Reservation.RESERVATION_TYPE_SINGLE);
				if(flight.getFlightType()==Flight.FIRST_FLIGHT){
					resv.setFirstFlight(flight);
					//用户是否为已登陆用户
					User.checkUserStatus(AtyReservationFlightDisplayCase.this,DISMISS,AtyReservationFlightDisplayCase.this);
				}
				break;
			case 1:
				resv.setReservationType(Reservation.RESERVATION_TYPE_DOUBLE);
				if(flight.getFlightType()==Flight.FIRST_FLIGHT){//第一趟航班，跳转到显示飞机页面显示
					intent.setClass(context, AtyReservationFlightDisplayCase.class);
					resv.setFirstFlight(flight);
					intent.putExtra("flightFilterArg", ffa);
					// The same filter is sent; the new instance switches its query type to the
					// second leg in initDataOperate.
					intent.putExtra("action", ACTION_SECOND_FLIGHT);
					context.startActivity(intent);
				}else if(flight.getFlightType()==Flight.SECOND_FLIGHT){//第二趟航班
					resv.setSecondFlight(flight);
					//用户是否为已登陆用户
					User.checkUserStatus(AtyReservationFlightDisplayCase.this,DISMISS,AtyReservationFlightDisplayCase.this);
				}
				break;
			case 2:
				resv.setReservationType(Reservation.RESERVATION_TYPE_LC);
				if(flight.getFlightType()==Flight.FIRST_FLIGHT){//第一趟航班
					intent.setClass(context, AtyReservationFlightDisplayCase.class);
					// For type LC the chosen first flight is also stored in the filter before the
					// second-leg query.
					ffa.setSelFirstFlight(flight);
					resv.setFirstFlight(flight);//设置第一次航班
					intent.putExtra("flightFilterArg", ffa);
					intent.putExtra("action", ACTION_SECOND_FLIGHT);
					context.startActivity(intent);
				}else if(flight.getFlightType()==Flight.SECOND_FLIGHT){//第二趟航班
					resv.setSecondFlight(flight);
					//用户是否为已登陆用户
					User.checkUserStatus(AtyReservationFlightDisplayCase.this,DISMISS,AtyReservationFlightDisplayCase.this);
				}
				break;
			}
		}
	}
	
	/**
	 * Toggles one flight's cabin block and closes the block of any other flight opened before it.
	 */
	private class OnFlightClickListener2 implements OnClickListener{

		private List<LinearLayout> allCabinSinglelineList;
		private ImageView rightArrow;
		
		public OnFlightClickListener2(List<LinearLayout> allCabinSinglelineList, ImageView rightArrow) {
			this.allCabinSinglelineList = allCabinSinglelineList;
			this.rightArrow = rightArrow;
		}

		@Override
		public void onClick(View v) {
			// The arrow is hidden first; changeAllCabinPerform then sets it to visible or
			// invisible.
			rightArrow.setVisibility(View.GONE);
			if(preAllCabinSinglelineList!=null){ 
				// Switching flights resets the flag to closed, hides the old block and restores
				// its arrow, then opens the new one. Example: A is open and B is tapped, so A
				// hides, B shows and the flag ends true.
				if(preAllCabinSinglelineList!=allCabinSinglelineList){//点开不同航班--关上已打开--打开点击的
					allCabinOpen = false;
					for(LinearLayout allCabinSingleline:preAllCabinSinglelineList){
						allCabinSingleline.setVisibility(View.GONE);
					}
					preRightArrow.setVisibility(View.VISIBLE);
					changeAllCabinPerform(allCabinSinglelineList,rightArrow);
					allCabinOpen = allCabinOpen==false?true:false;
				}else if(preAllCabinSinglelineList==allCabinSinglelineList){
					changeAllCabinPerform(allCabinSinglelineList,rightArrow);
					allCabinOpen = allCabinOpen==false?true:false;
				}
			}else{
				changeAllCabinPerform(allCabinSinglelineList,rightArrow);
				allCabinOpen = allCabinOpen==false?true:false;
			}

			// The tapped flight is remembered so the next tap can tell whether it is the same
			// flight.
			preAllCabinSinglelineList = allCabinSinglelineList;
			preRightArrow = rightArrow;
		}
		
	}

	/**
	 * Reloads this screen for another date taken from the tapped bar item's tag. Its date and
	 * query type come from the filter, and the reservation is passed on unchanged.
	 */
	class OnFlightDateChangeClickListener implements OnClickListener {
		private FlightFilterArg flightFilterArg;
		private Context context;
		private Reservation resv;
		public OnFlightDateChangeClickListener(FlightFilterArg flightFilterArg,Context context,Reservation resv) {
			this.flightFilterArg = flightFilterArg;
			this.context = context;
			this.resv = resv;
		}

		@Override
		public void onClick(View v) {
			int act = 0;
			if(flightFilterArg.getQuerytype()==Flight.FIRST_FLIGHT){
				act = ACTION_FIRST_FLIGHT;
				// A new first-leg date drops the stored first-leg airport codes and time, so they
				// don't carry over to the new query.
				flightFilterArg.setFirstDate(StringUtil.getYYYYMMDDDateString(v.getTag().toString()));
				flightFilterArg.setSelFirstDACode("");
				flightFilterArg.setSelFirstDestTime("");
				flightFilterArg.setSelFirstOACode("");
			}
			if(flightFilterArg.getQuerytype()==Flight.SECOND_FLIGHT){
				act = ACTION_SECOND_FLIGHT;
				// The tag and the stored first date are compared as yyyy-MM-dd dates.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date seconDate = sdf.parse(v.getTag().toString());
					Date firstDate = sdf.parse(StringUtil.getYYYY_MM_DDDateString(flightFilterArg.getFirstDate()));
					// A return date before the outbound date is refused with MCLIENT_ERR200_032,
					// and nothing reloads.
					if(seconDate.before(firstDate)){
						Notify.showAlertDialog(context, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_032"));
						return;
					}
				} catch (ParseException e) {
					Notify.showAlertDialog(context, R.string.common_notice, ErrorHelper.getErrorInfo("ERR006"));
					return;
				}

				flightFilterArg.setSecondDate(StringUtil.getYYYYMMDDDateString(v.getTag().toString()));
			}
			Intent intent = new Intent();
			intent.setClass( context, AtyReservationFlightDisplayCase.class);
			intent.putExtra("flightFilterArg", flightFilterArg);
			intent.putExtra("reservation", resv);
			// act stays 0 if the query type is neither leg; initDataOperate then keeps the
			// filter's query type as sent.
			intent.putExtra("action", act);
			intent.putExtra("isInit", true);
			// This instance finishes before the new one starts, so the back stack keeps only one
			// copy of this leg.
			AtyReservationFlightDisplayCase.this.finish();
			context.startActivity(intent);
		}

	}

	@Override
	public void loginCallBack(Object result) {
		// An Exception result means the login check failed, so a failure dialog is shown. Any
		// other result opens the fill-in screen with the reservation holding the chosen flights.
		if(result instanceof Exception){
			Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
		}else{
			Intent intent = new Intent();
			intent.putExtra("reservation", resv);
			intent.putExtra("isInit", true);
			intent.setClass(this, AtyReservationInfoFillIn.class);
			startActivity(intent);
		}
		
	}
}
