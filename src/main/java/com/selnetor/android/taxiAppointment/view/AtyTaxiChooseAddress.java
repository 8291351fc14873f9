/*
 * Lets the user pick a departure or arrival address for a taxi booking and returns it, with
 * coordinates, to the activity that started this one. The "flag" extra picks the mode, and the
 * mode fixes which preferences key holds the search history. An empty search box lists stored
 * history (departure) or service-provided display addresses (arrival) through ShowHistoryTask,
 * while typed text fetches suggestions through ShowAddressByBDTask. Voice results are appended
 * into the box, so the text watcher handles them like typing. Every text change clears lat/lng;
 * confirming without coordinates first tries a service lookup and shows an alert if that also
 * yields none.
 */
package com.selnetor.android.taxiAppointment.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Constant;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.taxiAppointment.service.TaxiAppointmentService;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AtyTaxiChooseAddress extends MyActivityNew implements RecognizerDialogListener{

	/**
	 * Either "depa" or "arri" from the launching intent; it is also used as the extra key under
	 * which the chosen text is returned.
	 */
	private String flag;
	private EditText txtSeach;
	private StringBuilder iatResultBuilder = new StringBuilder();// 本次识别累计结果
	private ListView listView;
	private Button btn_search,btn_clear,btn_voice;
	private TaxiAppointmentService taxiAppointmentService;
	private RecognizerDialog iatDialog;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences setting;
	/**
	 * Recent addresses, oldest first, capped at five on confirm; rebuilt by ShowHistoryTask or
	 * loaded lazily when confirming.
	 */
	private List<String> listHistory;
	/**
	 * Preferences key for the history of the current mode; stays null when flag is neither "depa"
	 * nor "arri", and then neither history branch runs.
	 */
	private String taxi_search_json;
	private String addr="";
	private SharedPreferences taxi_location;
	private RelativeLayout taxiLocationInfo;
	/**
	 * Saved location read in onCreate; its row is offered only when all three values are non-empty
	 * (see showLocationInfo).
	 */
	private String addInfo,add_longitude,add_latitude;
	private TextView tv_taxi_info;
	/**
	 * Coordinates for the current box text; the text watcher resets them to null on every edit, so
	 * they are valid only if set after the last change.
	 */
	private String lat,lng;
	/**
	 * Returned only in arrival mode; it becomes "5" only when an item of the display list is
	 * chosen in arrival mode, and every other action resets it to "6".
	 */
	private String isAirPort="6";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState,R.layout.aty_taxi_choose_address,false,"none");
        setTitle(R.string.taxi_appointment_title1);
        
        // Saved location is read once here, so later changes to that preference file are not seen
        // while this screen is open.
        taxi_location=getSharedPreferences(Constant.KEY_TAXI_LOCATION_INFO, MODE_PRIVATE);
    	addInfo=taxi_location.getString("addinfo", "");
		add_longitude = taxi_location.getString("longitude", "");
		add_latitude = taxi_location.getString("latitude", "");
		setting = getSharedPreferences(Constant.SHARED_FILE_CACHE_DATA, MODE_PRIVATE);
		String app_id="YOUR_IFLYTEK_APP_ID";
		iatDialog = new RecognizerDialog(this, "appid=" + app_id);
		iatDialog.showErrorView(true, false);
		iatDialog.setListener(this);
		mSharedPreferences = getSharedPreferences(getPackageName(),MODE_PRIVATE);
		
    	Bundle bundle=getIntent().getExtras();
    	taxiAppointmentService = TaxiAppointmentService.getInstance();
        // Without extras, flag stays null and addr stays "", so no hint is set and
        // taxi_search_json stays null.
        if(bundle!=null){
            flag=bundle.getString("flag");
            addr=bundle.getString("addr");
        }
        // Runs after flag and addr are read, because initView picks the hint, prefill and history
        // key from them.
        initView();
    } 
    
    private void initView(){
    	listView = ((ListView) findViewById(R.id.aty_taxi_choose_address_listview));
    	btn_voice = (Button)findViewById(R.id.aty_taxi_choose_address_btn_voice);
    	 btn_voice.setOnClickListener(new View.OnClickListener() {
         	
 			@Override
 			public void onClick(View v) {
 				showIatDialog();
 				isAirPort="6";
 			}
 		});
    	 btn_clear =  (Button)findViewById(R.id.aty_taxi_choose_address_btn_clear);
    	 btn_clear.setOnClickListener(new View.OnClickListener() {
          	
  			@Override
  			public void onClick(View v) {
  				txtSeach.setText("");
  				isAirPort="6";
  			}
  		});
 		
    	txtSeach = (EditText) findViewById(R.id.aty_taxi_choose_address_txt_search);
        // The prefill happens before the TextWatcher is attached below, so a passed-in address
        // does not start a search or clear coordinates.
        if ("depa".equals(flag)) {
        	if(!StringUtil.isEmpty(addr)){
    			txtSeach.setText(addr);
    		}else{
    			txtSeach.setHint(getString(R.string.taxi_appointment_message1));
    		}
		    taxi_search_json=Constant.KEY_TAXI_SEARCH_FROM_JOSN;
		}else if ("arri".equals(flag)){
			if(!StringUtil.isEmpty(addr)){
    			txtSeach.setText(addr);
    		}else{
    			txtSeach.setHint(getString(R.string.taxi_appointment_message2));
    		}
			taxi_search_json=Constant.KEY_TAXI_SEARCH_TO_JOSN;
		}
        txtSeach.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the box re-runs the list for its current trimmed text: history when
				// empty, address suggestions otherwise.
				int len=txtSeach.getText().toString().trim().length();
				String str=txtSeach.getText().toString().trim();
				if(len == 0){
					ShowHistoryTask showHistoryTask = new ShowHistoryTask();
					showHistoryTask.execute();
				}else {
					ShowAddressByBDTask showAddressByBDTask = new ShowAddressByBDTask();
				    showAddressByBDTask.execute(str);
				    isAirPort="6";
				}
			}
		});
        
        txtSeach.addTextChangedListener(new TextWatcher() {
			    private CharSequence temp;
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					 temp = s;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Any edit, including picking a list item or voice input, drops the
					// coordinates so a stale position is never returned with new text.
					lat=null;
					lng=null;
					// temp is untrimmed, so text of only spaces (length 1 for " ") still starts a
					// suggestion search, with "" as the query.
					if (temp.length() > 0) {
						btn_voice.setVisibility(View.GONE);
						btn_clear.setVisibility(View.VISIBLE);
						String str=txtSeach.getText().toString().trim();
						isAirPort="6";
						ShowAddressByBDTask showAddressByBDTask = new ShowAddressByBDTask();
					    showAddressByBDTask.execute(str);
					} else {
						btn_voice.setVisibility(View.VISIBLE);
						btn_clear.setVisibility(View.GONE);
						ShowHistoryTask showHistoryTask = new ShowHistoryTask();
						showHistoryTask.execute();
					}
				}
			});
        
        btn_search = (Button)findViewById(R.id.aty_taxi_choose_address_btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String temp=txtSeach.getText().toString().trim();
				//如果没有坐标再次查询
				if(StringUtil.isEmpty(lat) || StringUtil.isEmpty(lng)){
					Map<String, String> mapNew = new HashMap<String, String>();
					// Synchronous lookup on the click thread; the returned map is read by the keys
					// "latitude" and "longitude".
					mapNew=taxiAppointmentService.getAddressFromInfo(temp);
					lat=mapNew.get("latitude");
					lng=mapNew.get("longitude");
				}
				if(!StringUtil.isEmpty(lat) && !StringUtil.isEmpty(lng)){
					int len=temp.trim().length();
					if(len > 0){
						// Null here means ShowHistoryTask never ran, so stored history is loaded
						// first; the "[]" default gives an empty list when nothing is stored.
						if(listHistory == null){
							listHistory = new ArrayList<String>();
							try {
								JSONArray saved = new JSONArray(setting.getString(taxi_search_json, "[]"));
								for(int i=0; i<saved.length(); i++){
									listHistory.add(saved.optString(i));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// Removing an existing copy before appending moves a repeated address to
						// the newest end instead of storing it twice.
						if(listHistory.contains(temp)){
							listHistory.remove(temp);
						}
						listHistory.add(temp);
						int listSize = listHistory.size();
						// Keeps the newest five: with six entries, subList(1, 6) drops only the
						// oldest.
						if(listSize > 5){
							listHistory = listHistory.subList(listSize - 5, listSize);
						}
						JSONArray ja = new JSONArray(listHistory);
						SharedPreferences.Editor share = setting.edit();
						share.putString(taxi_search_json, ja.toString());
						share.commit();
					}
					Intent intent = new Intent();
					// The result key is the mode string itself, e.g. "depa", so the caller reads
					// the text under the same flag it sent.
					intent.putExtra(flag, temp);
					if("arri".equals(flag)){
						intent.putExtra("isAirPort", isAirPort);
					}
					intent.putExtra("lat", lat);
					intent.putExtra("lng", lng);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					// Shown when neither a prior selection nor the lookup produced both
					// coordinates; the activity stays open.
					Notify.showAlertDialog(AtyTaxiChooseAddress.this,
							getResources().getString(R.string.common_notice),"请输入一个具体地址！");
				}
			}
		});
        taxiLocationInfo=(RelativeLayout)findViewById(R.id.taxi_location_info);
        tv_taxi_info=(TextView)findViewById(R.id.tv_taxi_location_info);
        taxiLocationInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				txtSeach.setText(addInfo);
				lat=add_latitude;
				lng=add_longitude;
				if("arri".equals(flag)){
				   isAirPort="6";
				}
			}
		});
    }
    private void showIatDialog() {
		// The engine name comes from app-private preferences, defaulting to "sms" when none is
		// stored.
		String engine  = mSharedPreferences.getString("iat_engine", "sms");
		String params = "asr_ptt="+"0"+",vad_bos="+"4000"+",vad_eos="+"700";
		// 设置听写引擎
		iatDialog.setEngine(engine, params, null);
		// 设置采样率
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		// 显示听写对话框
		txtSeach.setText(null);
		// Clears text left over from the previous dictation so only this session's results are
		// appended.
		iatResultBuilder.setLength(0);
		iatDialog.show();
	}
    
    @Override
	public void onEnd(SpeechError arg0) {
		
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
        // Results can arrive over several callbacks; each batch is accumulated and only the last
        // one triggers use of the text.
        for (RecognizerResult recognizerResult : results) {
            iatResultBuilder.append(recognizerResult.text);
        }
        execCallback(iatResultBuilder, isLast);
	}
	
	private void execCallback(StringBuilder builder,boolean isLast){
		// The batches gathered up to the last one are appended. Because the text changes, the
		// TextWatcher then starts a search.
		if(isLast){
			txtSeach.append(builder);
		}
		
	}
	
   private void showAddressSearch(List<HashMap<String, String>> listItem){
    	// Suggestions hide the saved-location row; with a null list the previous adapter and
    	// visibility are left as they were.
    	taxiLocationInfo.setVisibility(View.GONE);
		if(listItem != null){
    		SimpleAdapter adapter = new SimpleAdapter(this, listItem,
    				R.layout.item_taxi_choose_address_history_item,
    				new String[]{"name"},
    				new int[]{R.id.item_taxi_choose_address_history});
    		listView.setAdapter(adapter);
    		listView.setVisibility(View.VISIBLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Suggestion maps from the service carry their display text under "name".
					String ret = (String)((HashMap<?, ?>)listView.getItemAtPosition(arg2)).get("name");
					txtSeach.setText(ret);
					listView.setVisibility(View.GONE);
				}
			});
		}
    }
    
   private void showDisplaySearch(List<HashMap<String, String>> listItem){
	   // Display addresses are the arrival counterpart of history, so the saved-location row is
	   // offered again.
	   showLocationInfo();
		if(listItem != null){
    		SimpleAdapter adapter = new SimpleAdapter(this, listItem,
    				R.layout.item_taxi_choose_address_dispaly_item,
    				new String[]{"paraVallue","reMark"},
    				new int[]{R.id.item_taxi_choose_address_display,R.id.item_taxi_choose_address_display_fav});
    		listView.setAdapter(adapter);
    		listView.setVisibility(View.VISIBLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// setText first fires the text watcher, which sets isAirPort to "6"; the
					// assignment below must come after it or it would be overwritten.
					String ret = (String)((Map<?, ?>)listView.getItemAtPosition(arg2)).get("paraVallue");
					txtSeach.setText(ret);
					listView.setVisibility(View.GONE);
					if("arri".equals(flag)){
						isAirPort="5";
					}else{
						isAirPort="6";
					}
				}
			});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
					switch (arg1) {
					
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Scrolling back to the top and stopping re-evaluates the saved-location
						// row.
						if(listView.getFirstVisiblePosition() == 0){
							showLocationInfo();
						}
						break;
					
					default:
						break;
					}
					
				}
				
				@Override
				public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
									
				}
			});
		}
   }
   
   private void showSearchHistory(List<HashMap<String, String>> listItem){
	   showLocationInfo();
	   if(listItem != null){
		   List<HashMap<String,String>> tmp_list = new ArrayList<HashMap<String,String>>();
		   // Stored history is oldest first, so walking backwards shows newest first: stored [A,
		   // B, C] displays C, B, A.
		   for(int i=listItem.size()-1; i>=0; i--){
			   HashMap<String,String> map = new HashMap<String, String>();
			   map.put("content",  listItem.get(i).get("content"));
			   tmp_list.add(map);
		   }
		   SimpleAdapter adapter = new SimpleAdapter(this, tmp_list,
   				R.layout.item_taxi_choose_address_history_item,
   				new String[]{"content"},
   				new int[]{R.id.item_taxi_choose_address_history});
   		listView.setAdapter(adapter);
   		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String ret = (String)((Map<?, ?>)listView.getItemAtPosition(arg2)).get("content");
				txtSeach.setText(ret);
				listView.setVisibility(View.GONE);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				switch (arg1) {
				
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if(listView.getFirstVisiblePosition() == 0){
						showLocationInfo();
					}
					break;
				
				default:
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
								
			}
		});
    	}
	}
   
   /**
    * Shows the saved-location row only when address, longitude and latitude are all non-empty,
    * otherwise hides it.
    */
   private void showLocationInfo(){
	   if(!StringUtil.isEmpty(addInfo) && !StringUtil.isEmpty(add_longitude) && !StringUtil.isEmpty(add_latitude)){
		   taxiLocationInfo.setVisibility(View.VISIBLE);
		   tv_taxi_info.setText(addInfo);
	   }else{
		   taxiLocationInfo.setVisibility(View.GONE);
	   }
   }
    
	
	
	/**
	 * Loads the list shown for an empty search box, choosing the source by taxi_search_json in
	 * doInBackground and the matching display method in onPostExecute.
	 */
	class ShowHistoryTask extends AsyncTask<String, String, Object>{
		@SuppressWarnings("unchecked")
		@Override
		protected List<HashMap<String, String>> doInBackground(String... params) {
			List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
			// Emptied on every run and refilled only in departure mode, so in arrival mode it
			// stays empty.
			listHistory=new ArrayList<String>();
			if(Constant.KEY_TAXI_SEARCH_FROM_JOSN.equals(taxi_search_json)){
			    // With nothing stored the "" default fails to parse; the exception is caught and
			    // the empty list is returned below.
			    String str=setting.getString(taxi_search_json, "");
		   		 try {
		   			 JSONArray ja = new JSONArray(str);
		   			 for(int i=0; i<ja.length(); i++){
		   				 HashMap<String,String> map = new HashMap<String, String>();
		   				 map.put("content", ja.optString(i));
		   				 listHistory.add(ja.optString(i));
		   				 list.add(map);
		   			 }
		   			 return list;
		   		   } catch (JSONException e) {
					 e.printStackTrace();
		   	    }
		   }else if(Constant.KEY_TAXI_SEARCH_TO_JOSN.equals(taxi_search_json)){
			  // Arrival mode shows the service's display addresses instead of stored history.
			  return (List<HashMap<String, String>>) taxiAppointmentService.getTaxiAppointmentDisplayAddress();
		   }
		    return list;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// Assumes the background result is an ArrayList; a different List type would fail this
			// cast.
			List<HashMap<String, String>> listItem = (ArrayList<HashMap<String, String>>) result;
			if(Constant.KEY_TAXI_SEARCH_FROM_JOSN.equals(taxi_search_json)){
				showSearchHistory(listItem);
		    }else if(Constant.KEY_TAXI_SEARCH_TO_JOSN.equals(taxi_search_json)){
		    	showDisplaySearch(listItem);
		    }
		}
	}
	
	/**
	 * Fetches address suggestions for the query in params[0]; one task starts per edit, and each
	 * result replaces the list when it completes.
	 */
	class ShowAddressByBDTask extends AsyncTask<String, String, Object>{
		
		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
			ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String,String>>();
			String str=params[0];
			return (ArrayList<HashMap<String, String>>) taxiAppointmentService.getTaxiAppointmentAddressByBDList(str);
			 
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			ArrayList<HashMap<String, String>> listItem = (ArrayList<HashMap<String, String>>) result;
			// Results are shown in completion order, so a slower earlier query can replace the
			// list of a later one.
			showAddressSearch(listItem);
		}
	}
}
