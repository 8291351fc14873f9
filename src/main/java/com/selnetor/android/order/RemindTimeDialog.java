/*
 * Lets the user schedule or clear departure reminders for one flight order, either a single leg or
 * an outbound and a return leg. The constructor takes the flight list, the order number and the
 * current time. onCreate parses each "flightNo/time" entry, wires the radio group that sets how
 * many hours ahead to remind, and wires the three buttons. Reminders live in four preference
 * slots; each slot holds an order number and is tied to its own broadcast receiver class. The
 * private helpers count free slots, find this order's slot, and claim or release a slot, and
 * Confirm uses them before setting one AlarmManager alarm per leg.
 */
package com.selnetor.android.order;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selnetor.android.R;
import com.selnetor.android.base.util.BCDate;
import com.selnetor.android.base.util.BCDateUtil;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.UserPreference;

import java.util.Calendar;

public class RemindTimeDialog extends Dialog {
	
	/**
	 * Assigned during construction, after Dialog's constructor has run, so it holds the dialog's
	 * context; every alert, toast, intent and alarm lookup below goes through it.
	 */
	Context _this = this.getContext();
	
	RadioGroup timeRadio;
	RadioButton btnHalfDay;
	RadioButton btnOneDay;
	RadioButton btnTwoDay;
	Button btnConfirm;
	Button btnCancel;
	Button btnBack;
	
	/**
	 * Hours before departure at which the reminder fires; 12 matches the half-day option and stays
	 * in effect if the user never changes the radio selection.
	 */
	int remindHour = 12;
	/**
	 * Each entry is "flightNo/departure time"; index 0 is the outbound leg and index 1, when
	 * present, the return leg. An empty array fails at airlist[0] in onCreate.
	 */
	String[] airlist;
	String orderNo = "";
	String nowTime = "";
	String setRemind = "" ;
	/**
	 * Stays empty unless a round trip's outbound reminder time has already passed; in that case it
	 * carries a notice that is appended to the success toast.
	 */
	String info = "" ;

	public RemindTimeDialog(Context context,String[] airlist,String orderNo,String nowTime) {
		super(context);
		this.airlist = airlist;
		this.orderNo = orderNo;
		this.nowTime = nowTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_order_remind);
		setTitle(R.string.order_remind_title);
		
		Display disp = this.getWindow().getWindowManager().getDefaultDisplay();
		disp.getHeight();
		disp.getWidth();

		// The dialog stretches to full window width while its height follows its content.
		Window dialogWin = this.getWindow();
		// 获取窗口对象及参数对象
		android.view.WindowManager.LayoutParams dialogParams = dialogWin
				.getAttributes();

		// 设置对话框显示大小
		dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 设置显示位置,默认在正中央
		dialogWin.setAttributes(dialogParams);
		
		timeRadio = (RadioGroup)this.findViewById(R.id.remindRadio);
		btnHalfDay  = (RadioButton)this.findViewById(R.id.halfDay);
		btnOneDay = (RadioButton)this.findViewById(R.id.oneDay);
		btnTwoDay = (RadioButton)this.findViewById(R.id.twoDay);
		btnConfirm = (Button)this.findViewById(R.id.orderRemindConfirm);
		btnCancel = (Button)this.findViewById(R.id.orderRemindCancel);
		btnBack = (Button)this.findViewById(R.id.orderRemindBack);
		
		// Splitting on "/" puts the flight number at index 0 and the time at index 1; an entry
		// without "/" throws ArrayIndexOutOfBoundsException here.
		String[] timeStr = airlist[0].split("/");
		final String goAirTime = timeStr[1];
		final String goFlightNo = timeStr[0];
		final String backAirTime;
		final String backFlightNo;
		if (airlist.length>1) {
			String[] timeStr2 = airlist[1].split("/");
			backAirTime = timeStr2[1];
			backFlightNo = timeStr2[0];
		}else {
			// One-way orders get empty return values; these are only read when airlist has a
			// second entry.
			backAirTime = "";
			backFlightNo = "";
		}
		
		// Maps the checked button to 12, 24 or 48 hours; any other id leaves remindHour unchanged.
		timeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int pos) {
				if (pos == btnHalfDay.getId()) {
					remindHour = 12;
				}else if (pos == btnOneDay.getId()) {
					remindHour = 24;
				}else if (pos == btnTwoDay.getId()) {
					remindHour = 48;
				}
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An order that already sits in a slot is refused, so it never occupies extra
				// slots.
				if (chekcIsRemind()) {
					Notify.showAlertDialog(_this, R.string.order_query_message_title,R.string.order_remind_error5);
					RemindTimeDialog.this.dismiss();
					return;
				}
				
				// Runs before any slot is claimed, so a round trip that needs two slots fails here
				// rather than after its first alarm has been set.
				if (!checkCanRemind()) {
					Notify.showAlertDialog(_this, R.string.order_query_message_title,R.string.order_remind_error4);
					RemindTimeDialog.this.dismiss();
					return;
				}
				
				PendingIntent sender = null;
				// Dashes, spaces and colons are stripped so BCDate receives digits only, e.g.
				// "yyyy-MM-dd HH:mm" becomes "yyyyMMddHHmm". The reminder time is then departure
				// minus remindHour hours.
				BCDate nowDate = new BCDate(nowTime.replace("-", "").replace(" ", "").replace(":", ""));
				BCDate goDate = new BCDate(goAirTime.replace("-", "").replace(" ", "").replace(":", ""));
				//生成提前提醒的时间
				BCDate remindDate = BCDateUtil.afterHour(goDate, -1 * remindHour);
				//比较现在的时间和提醒时间的大小
				if (nowDate.compareDate2(remindDate)>0) {
					// Reached when compareDate2 reports the reminder time as already passed. A
					// round trip skips only the outbound alarm and moves on to the return leg; a
					// one-way order shows an error and returns with the dialog still open.
					if (airlist.length>1) {
						//往返
						info =  _this.getResources().getString(R.string.order_remind_error1);
					}else {
						Notify.showAlertDialog(_this, R.string.order_query_message_title,R.string.order_remind_error);
						return;
					}
				}else {
					// Claims the first free slot and writes this order number into it; the result
					// is null only when all four slots are taken.
					Class setClass = getCanUseRemind();
					if (setClass==null) {
						Notify.showAlertDialog(_this, R.string.order_query_message_title,R.string.order_remind_error4);
						RemindTimeDialog.this.dismiss();
						return;
					}
					Intent intent = new Intent(_this, setClass);
					intent.putExtra("flightNo", goFlightNo);
					intent.putExtra("goTime", goAirTime);
					// Each slot has its own receiver class, so the intents differ and request code
					// 0 does not make the alarms overwrite each other. FLAG_UPDATE_CURRENT
					// refreshes the extras if this slot's PendingIntent already exists.
					sender = PendingIntent.getBroadcast(_this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				    AlarmManager am = (AlarmManager)_this.getSystemService(Context.ALARM_SERVICE);   
				    Calendar cal = Calendar.getInstance();
				    cal.set(Calendar.YEAR, remindDate.getYear());
				    // Calendar months start at 0, hence the minus one on BCDate's month.
				    cal.set(Calendar.MONTH, remindDate.getMonth()-1);
				    cal.set(Calendar.DAY_OF_MONTH, remindDate.getDay());
				    cal.set(Calendar.HOUR_OF_DAY, remindDate.getHour());
				    cal.set(Calendar.MINUTE, remindDate.getMinute());
				    // Zeroing seconds and milliseconds makes the alarm fire at the start of the
				    // minute instead of carrying over the current second from getInstance.
				    cal.set(Calendar.SECOND, 0);
				    cal.set(Calendar.MILLISECOND, 0);
				    //设置在Calendar对应的时间启动Intent  
				    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender); 
				}
				PendingIntent sender2 = null;
				// The return leg repeats the outbound steps with backAirTime and reuses nowDate.
				// For example, with remindHour 48 the alarm lands two days before the return
				// departure.
				if (airlist.length>1) {
					BCDate backDate = new BCDate(backAirTime.replace("-", "").replace(" ", "").replace(":", ""));
					//生成提前提醒的时间
					BCDate remindBackDate = BCDateUtil.afterHour(backDate, -1 * remindHour);
					//比较现在的时间和提醒时间的大小
					if (nowDate.compareDate2(remindBackDate)>0) {
						// Returns without dismissing the dialog, and any outbound alarm set above
						// stays scheduled.
						Notify.showAlertDialog(_this, R.string.order_query_message_title,R.string.order_remind_error2);
						return;
					}else {
						Class setClass = getCanUseRemind();
						if (setClass==null) {
							Notify.showAlertDialog(_this, R.string.order_query_message_title,R.string.order_remind_error4);
							// With no slot left for the return leg, the outbound alarm is
							// cancelled so that only one leg is not left scheduled.
							if(sender!=null){
								AlarmManager am = (AlarmManager)_this.getSystemService(Context.ALARM_SERVICE);
								am.cancel(sender);
							}
							RemindTimeDialog.this.dismiss();
							return;
						}
						Intent intent2 = new Intent(_this, setClass);
						intent2.putExtra("flightNo", backFlightNo);
						intent2.putExtra("goTime", backAirTime);
						// The earlier getCanUseRemind call has already filled a slot, so this
						// intent names a different receiver class and both alarms coexist.
						sender2 = PendingIntent.getBroadcast(_this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
					    AlarmManager am2 = (AlarmManager)_this.getSystemService(Context.ALARM_SERVICE);   
					    Calendar cal = Calendar.getInstance();
					    cal.set(Calendar.YEAR, remindBackDate.getYear());
					    cal.set(Calendar.MONTH, remindBackDate.getMonth()-1);
					    cal.set(Calendar.DAY_OF_MONTH, remindBackDate.getDay());
					    cal.set(Calendar.HOUR_OF_DAY, remindBackDate.getHour());
					    cal.set(Calendar.MINUTE, remindBackDate.getMinute());
					    cal.set(Calendar.SECOND, 0);
					    cal.set(Calendar.MILLISECOND, 0);
					    //设置在Calendar对应的时间启动Intent  
					    am2.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender2);
					}
				}
				// The dialog is dismissed before the toast is shown; the long toast is used only
				// when info carries the skipped-leg notice.
				RemindTimeDialog.this.dismiss();
				if (info.trim().length()>=1) {
					Toast.makeText(_this, _this.getResources().getString(R.string.order_remind_success) + "\n" + info
	    					, Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(_this, R.string.order_remind_success
	    					, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		// This check runs once, when the dialog is created, so Cancel is offered only if some slot
		// already held this order at that point.
		if (this.chekcIsRemind()) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlarmManager am = (AlarmManager)_this.getSystemService(Context.ALARM_SERVICE); 
					// getSetRemind empties the matching slot and returns its class. A bare Intent
					// with flags 0 still matches the scheduled PendingIntent, because matching
					// ignores extras, so cancel removes that alarm.
					Class setClass = getSetRemind();
					if (setClass!=null) {
						Intent intent = new Intent(_this, setClass);
						PendingIntent sender = PendingIntent.getBroadcast(_this, 0, intent, 0);  
					    am.cancel(sender);  
					}

					
					// A round trip occupies two slots, so a second getSetRemind call frees and
					// cancels the next slot holding this order.
					if (airlist.length>1) {
						Class setClass2 = getSetRemind();
						if (setClass2 != null) {
							Intent intent2 = new Intent(_this, setClass2);
							PendingIntent sender2 = PendingIntent.getBroadcast(_this, 0, intent2, 0); 
						    am.cancel(sender2);
						}
						
					}
					RemindTimeDialog.this.dismiss();
					Toast.makeText(_this, R.string.order_remind_cancel
		    					, Toast.LENGTH_SHORT).show();
				}
			});
		}else {
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			btnCancel.setVisibility(View.INVISIBLE);
		}
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemindTimeDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * 是否可添加机票提醒
	 */
	private boolean checkCanRemind(){
		// Counts empty slots out of four, treating null and blank values alike. Example: with two
		// slots in use, a round trip needing 2 gets remindNum 2 and the method returns true.
		int remindNum = 0;
		String tmp = UserPreference.getUserPreference("BcrCallRemind");
		String tmp1 = UserPreference.getUserPreference("BcrCallRemind2");
		String tmp2 = UserPreference.getUserPreference("BcrCallRemind3");
		String tmp3 = UserPreference.getUserPreference("BcrCallRemind4");
		if (tmp==null||tmp.trim().length()<=0) {
			remindNum++;
		}
		if (tmp1==null||tmp1.trim().length()<=0) {
			remindNum++;
		}
		if (tmp2==null||tmp2.trim().length()<=0) {
			remindNum++;
		}
		if (tmp3==null||tmp3.trim().length()<=0) {
			remindNum++;
		}
		// Only a single-entry list needs one slot; every other length is counted as needing two.
		int airNum = 2;
		if (airlist.length==1) {
			airNum = 1;
		}
		
		if (remindNum<airNum) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * True when any of the four slots holds exactly this order number; null slots never match.
	 */
	private boolean chekcIsRemind(){
		String tmp = UserPreference.getUserPreference("BcrCallRemind");
		String tmp1 = UserPreference.getUserPreference("BcrCallRemind2");
		String tmp2 = UserPreference.getUserPreference("BcrCallRemind3");
		String tmp3 = UserPreference.getUserPreference("BcrCallRemind4");
		return ((tmp != null && tmp.equals(orderNo))||(tmp1 != null && tmp1.equals(orderNo))
			   ||(tmp2 != null && tmp2.equals(orderNo))||(tmp3 != null && tmp3.equals(orderNo)) );
	}
	
	/**
	 * 获取可用的广播
	 */
	private Class<?> getCanUseRemind(){
		// Slots are tried in a fixed order, and the first empty one is written at once, so two
		// calls claim two different slots. Because of this write, the method is not a pure lookup.
		Class<?> closss = null;
		String tmp = UserPreference.getUserPreference("BcrCallRemind");
		String tmp1 = UserPreference.getUserPreference("BcrCallRemind2");
		String tmp2 = UserPreference.getUserPreference("BcrCallRemind3");
		String tmp3 = UserPreference.getUserPreference("BcrCallRemind4");
		if (tmp==null||tmp.trim().length()<=0) {
			closss = BcrCallRemind.class;
			UserPreference.setUserPreference("BcrCallRemind", orderNo);
		}else if(tmp1==null||tmp1.trim().length()<=0){
			closss = BcrCallRemind2.class;
			UserPreference.setUserPreference("BcrCallRemind2", orderNo);
		}else if(tmp2==null||tmp2.trim().length()<=0){
			closss = BcrCallRemind3.class;
			UserPreference.setUserPreference("BcrCallRemind3", orderNo);
		}else if(tmp3==null||tmp3.trim().length()<=0){
			closss = BcrCallRemind4.class;
			UserPreference.setUserPreference("BcrCallRemind4", orderNo);
		}
		return closss;
	}
	
	/**
	 * Finds the first slot holding this order, returns its receiver class and resets the slot to
	 * "". Both checkCanRemind and getCanUseRemind treat "" as free. The result is null when no
	 * slot matches.
	 */
	private Class<?> getSetRemind(){
		Class<?> closss = null;
		String tmp = UserPreference.getUserPreference("BcrCallRemind");
		String tmp1 = UserPreference.getUserPreference("BcrCallRemind2");
		String tmp2 = UserPreference.getUserPreference("BcrCallRemind3");
		String tmp3 = UserPreference.getUserPreference("BcrCallRemind4");
		if (tmp!=null&&tmp.equals(orderNo)) {
			closss = BcrCallRemind.class;
			UserPreference.setUserPreference("BcrCallRemind", "");
		}else if (tmp1!=null&&tmp1.equals(orderNo)) {
			closss = BcrCallRemind2.class;
			UserPreference.setUserPreference("BcrCallRemind2", "");
		}else if (tmp2!=null&&tmp2.equals(orderNo)) {
			closss = BcrCallRemind3.class;
			UserPreference.setUserPreference("BcrCallRemind3", "");
		}else if (tmp3!=null&&tmp3.equals(orderNo)) {
			closss = BcrCallRemind4.class;
			UserPreference.setUserPreference("BcrCallRemind4", "");
		}
		
		return closss;
	}

}
