/*
 * Shows the user's saved passengers for a special-fare reservation, lets them be ticked on and
 * off, and returns the reservation with the ticked ones added. The list is kept as JSON text in a
 * CacheConfig whose key depends on whether the reservation is domestic; onCreate fills it from the
 * user-customer service only while it is empty. Each onResume rebuilds passengerList from that
 * cache and pre-ticks entries already among the reservation's first passengers. Passengers created
 * on the follow-up screen come back through onActivityResult and are appended to the cache before
 * the next onResume reads it. The confirm button rebuilds the reservation's passengers and counts
 * from the current ticks.
 */
package com.selnetor.android.reservation.ticket.special.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.baseData.application.BaseDataFacade;
import com.selnetor.android.base.baseData.application.BaseDataFacadeImpl;
import com.selnetor.android.base.baseData.domain.model.CardType;
import com.selnetor.android.base.util.CacheConfig;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.reservation.ticket.core.domain.Passenger;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.core.exception.PassengerRepeatException;
import com.selnetor.android.user.ucenter.application.UserCustFacade;
import com.selnetor.android.user.ucenter.application.UserCustFacadeImpl;
import com.selnetor.android.user.ucenter.domain.model.UserCust;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加乘机人
 */
public class SpecialAddPassenger extends MyActivityNew {
	private BaseDataFacade baseDataFacade;
	private List<Passenger> passengerList;
	private List<Passenger> selectedPassengerList;
	private Button confirmbtn;
    private ListView listView;
    private PassengerAdapter pAdapter;
    boolean flag=true;
    private LinearLayout addNew;
    /**
     * Holds the JSON text of passengerList between screens; domestic and international lists use
     * separate keys, so the two field layouts never mix.
     */
    private CacheConfig cache;
    private UserCustFacade userCustFacade;
    /**
     * "1" for domestic and "2" for international. It selects the conversion, cache key, JSON
     * fields read back, name format and the screen opened to add a passenger.
     */
    private String custType;
    private String userId;
    private List<UserCust> userCustList;
    private Reservation resv;
    /**
     * Only the first page of up to pageSize customers is requested; prepareData resets page to 1
     * each time.
     */
    private int page=1;
    private int pageSize=50;
    /**
     * Card types allowed for the reservation's route areas; it stays null if loading them fails,
     * which also skips the initial fetch in onCreate.
     */
    private List<Serializable> cardTypeList;
    /**
     * Serves both as the request code and as the action extra that tells the next screen it was
     * opened to add.
     */
    private int ADD_PASSENGER=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.special_rev_addpassenger, false, "none");
		setTitle("添加乘机人");
		resv=(Reservation)getIntent().getSerializableExtra("reservation");
		userId=getIntent().getStringExtra("userId");

		passengerList=new ArrayList<Passenger>();
		// Keeps a reference to the reservation's own list when one exists, so onResume can
		// pre-tick passengers already on the reservation.
		if (resv.getFirstPassengers()==null) {
			selectedPassengerList=new ArrayList<Passenger>();
		} else {
			selectedPassengerList = resv
					.getFirstPassengers();
		}

		baseDataFacade=BaseDataFacadeImpl.getInstance(this);
		try {
			cardTypeList=baseDataFacade.getCardTypeList(resv.getRouteAreaFlagList());
		} catch (AppLayerException e) {
			Notify.showAlertDialog(this, R.string.common_notice, e.getMessage());
		}
        if(resv.isDomesticResv()){
        	custType="1";
        	cache=new CacheConfig("special_passenger_list_domestic");
        }else{
        	custType="2";
        	cache=new CacheConfig("special_passenger_list_international");
        }

		confirmbtn = (Button) findViewById(R.id.special_passenger_confirm);
        addNew=(LinearLayout)findViewById(R.id.special_rev_layout_addcust);
        listView=(ListView)findViewById(R.id.special_rev_listview_addpassenger);
        // The remote fetch runs only when card types loaded and nothing is cached yet; otherwise
        // onResume works from whatever list the cache already holds.
        if (cardTypeList != null && StringUtil.isEmpty(cache.readCache())) {
			try {
				prepareData();
			} catch (AppLayerException e) {
				Notify.showAlertDialog(this, R.string.common_notice, e.getMessage());
			}
		}

	}

	/**
	 * Loads base data and fetches the user's first page of saved customers. Each customer is
	 * converted according to custType, kept only if its card type is allowed, and the result is
	 * written to the cache for onResume. Any AppLayerException from the facades propagates to the
	 * caller.
	 */
	protected void prepareData() throws AppLayerException{
		baseDataFacade= BaseDataFacadeImpl.getInstance(this);
		baseDataFacade.loadBaseData();
		page=1;
		userCustFacade = UserCustFacadeImpl.getInstance();
		userCustList=userCustFacade.queryUserCustForList(custType, userId, page, pageSize);
		for (UserCust userCust : userCustList) {
			if("1".equals(custType)){
				Passenger p=Passenger.convertDomesticPassenger(userCust);
				for(Serializable cardType: cardTypeList){
					CardType ct=(CardType)cardType;
					// A customer whose card type ID matches no entry is dropped: with allowed IDs
					// 1 and 2, a customer holding ID 3 never reaches the list.
					if(ct.getCardTypeId()==p.getCardType()){
						passengerList.add(p);
					}
				}
			}else if("2".equals(custType)){
				Passenger p=Passenger.convertInternationalPassenger(userCust);
				for(Serializable cardType: cardTypeList){
					CardType ct=(CardType)cardType;
					if(ct.getCardTypeId()==p.getCardType()){
						passengerList.add(p);
					}
				}
			}
		}
		String json=listToJson(passengerList);
		cache.saveCache(json);
	}
	
	/**
	 * Handles the passenger returned from the add screen. A duplicate, judged by Passenger.equals,
	 * only raises the MCLIENT_ERR200_017 alert and returns. A new one is appended and the whole
	 * list re-saved, so the onResume that follows shows it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			Passenger p=(Passenger)data.getSerializableExtra("passenger");
			for(Passenger passenger:passengerList){
				if(passenger.equals(p)){
					Notify.showAlertDialog(this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_017"));
					return;
				}
			}
			passengerList.add(p);
			String json=listToJson(passengerList);
			cache.saveCache(json);
			super.onActivityResult(requestCode, resultCode, data);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// passengerList is replaced from the cache on every resume and the ticks are re-derived
		// from selectedPassengerList, so ticks made before leaving the screen are not kept.
		String data=cache.readCache();
		try {
			// If the cached text does not parse, the exception is ignored and passengerList keeps
			// its previous contents.
			passengerList=jsonToList(data);
			for (Passenger p : passengerList) {
				// contains relies on Passenger.equals, so a passenger rebuilt from the cache
				// matches the reservation's copy without being the same object.
				p.setSelected(selectedPassengerList.contains(p));
			}
		} catch (JSONException e1) {
		}
		
		//新增乘客
        addNew.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Opens the domestic or international entry screen to match custType; its result
				// returns through onActivityResult under request code ADD_PASSENGER.
				Intent intent=new Intent();
				if("1".equals(custType)){
					intent.setClass(SpecialAddPassenger.this,
							SpecialPassenger.class);
				}else if("2".equals(custType)){
					intent.setClass(SpecialAddPassenger.this,
							SpecialPassengerInternational.class);
				}
				intent.putExtra("isInit", true);
				//传递该进入是select还是add
				intent.putExtra("action", ADD_PASSENGER);
				//传递reservation对象
				intent.putExtra("reservation", resv);
				startActivityForResult(intent, ADD_PASSENGER);
			}
        });

		// The adapter is rebuilt on every resume around the freshly loaded list, so row clicks and
		// getView work on the same Passenger objects.
		drawPassenger(passengerList);

		confirmbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the reservation's passenger list and adult, child and infant counts from
				// empty, so the loop below adds exactly the passengers ticked now.
				resetPassengerList();
				for (Passenger p : passengerList) {
					if (p.isSelected()) {
						try {
							// Stops at the first passenger the reservation rejects as repeated or
							// invalid. The reservation keeps the passengers added so far, and the
							// screen stays open.
							resv.addPassenger(p, null);
						} catch (PassengerRepeatException e) {
							Notify.showAlertDialog(SpecialAddPassenger.this,
									R.string.common_notice, e.getMessage());
							return;
						} catch (InvalidArgumentException e) {
							Notify.showAlertDialog(SpecialAddPassenger.this,
									R.string.common_notice, e.getMessage());
							return;
						}
					}
				}

				try {
					// The count check runs after all adds, so it sees the final totals; a failure
					// keeps the screen open and sets no result.
					resv.checkSpecialPassengerNum();
				} catch (InvalidArgumentException e) {
					Notify.showAlertDialog(SpecialAddPassenger.this,
							R.string.common_notice, e.getMessage());
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("reservation", resv);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * Gives the reservation a new empty list instead of clearing the old one, so
	 * selectedPassengerList still holds the passengers the screen opened with.
	 */
	private void resetPassengerList() {
		List<Passenger> newPassengerList = new ArrayList<Passenger>();
		resv.setFirstPassengers(newPassengerList);
		resv.setAdultNum(0);
		resv.setChildNum(0);
		resv.setInfantNum(0);
	}

	/**
	 * The from keys are passed in but never read; the adapter uses only the to view IDs by
	 * position: name, card type, card number and tick icon.
	 */
	private void drawPassenger(List<Passenger> pl){
		pAdapter= new PassengerAdapter(this,pl, 
        		R.layout.special_singlepassenger,
        		new String[]{"pName","pCardType","pCardNum","selected"}, 
        		new int[]{R.id.special_passenger_name,R.id.special_passenger_cardtype,R.id.special_passenger_cardnum,R.id.special_add_p_selected});
        listView.setAdapter(pAdapter);         
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the passenger's flag and the row's icon together; getView redraws the
				// icon from the flag, so both agree when rows are recreated.
				ImageView ifSelected = (ImageView) view.findViewById(R.id.special_add_p_selected);
				if (passengerList.get(position).isSelected()) {
					passengerList.get(position).setSelected(false);
					ifSelected.setVisibility(View.INVISIBLE);
				} else {
					passengerList.get(position).setSelected(true);
					ifSelected.setVisibility(View.VISIBLE);
				}
			}        	
        });   
	}
    
    /**
     * Serialises the passengers by hand in the shape jsonToList reads back, writing every field
     * for both kinds. For one passenger the loop leaves "[{...}," and the last comma becomes "]";
     * for none the result is "[]".
     */
    private String listToJson(List<Passenger> passengerList){
    	StringBuilder jsonStr=new StringBuilder();
		jsonStr.append("[");
    	for(Passenger p:passengerList){
			jsonStr.append("{");
			jsonStr.append("\"name\":"+quoteValue(p.getName()));
			jsonStr.append(",");
			jsonStr.append("\"familyName\":"+quoteValue(p.getFamilyName()));
			jsonStr.append(",");
			jsonStr.append("\"personalName\":"+quoteValue(p.getPersonalName()));
			jsonStr.append(",");
			jsonStr.append("\"gender\":"+quoteValue(p.getGender()));
			jsonStr.append(",");
			jsonStr.append("\"countryOfIssue\":"+quoteValue(p.getCountryOfCardIssue()));
			jsonStr.append(",");
			jsonStr.append("\"cardExpiredDate\":"+quoteValue(p.getCardExpireDate()));
			jsonStr.append(",");
			jsonStr.append("\"country\":"+quoteValue(p.getCountry()));
			jsonStr.append(",");
			// cardType and type are written as quoted numbers; org.json's getInt in jsonToList
			// accepts such numeric strings.
			jsonStr.append("\"cardType\":"+"\""+p.getCardType()+"\"");
			jsonStr.append(",");
			jsonStr.append("\"cardNO\":"+quoteValue(p.getCardNO()));
			jsonStr.append(",");
			jsonStr.append("\"telephone\":"+quoteValue(p.getTelephone()));
			jsonStr.append(",");
			jsonStr.append("\"birthday\":"+quoteValue(p.getBirthday()));
			jsonStr.append(",");
			jsonStr.append("\"type\":"+"\""+p.getType()+"\"");
			jsonStr.append("}");
			jsonStr.append(",");
		}
		// 空列表时没有结尾逗号可替换
		if (passengerList.isEmpty()) {
			jsonStr.append("]");
		} else {
			jsonStr.setCharAt(jsonStr.length()-1, ']');
		}
		String data=jsonStr.toString();
		return data;
    }

    /**
     * String.valueOf turns a null field into the text "null", which is then quoted, so it reads
     * back as the string "null" rather than a JSON null.
     */
    private static String quoteValue(Object value){
    	return JSONObject.quote(String.valueOf(value));
    }
    
    /**
     * Rebuilds passengers from cached JSON with the domestic or international constructor, chosen
     * by custType. A missing field throws JSONException, and a custType other than "1" or "2"
     * yields an empty list.
     */
    private List<Passenger> jsonToList(String data) throws JSONException{
    	List<Passenger> pl=new ArrayList<Passenger>();
    	JSONArray pArray=new JSONArray(data);
		for(int i=0;i<pArray.length();i++){
			JSONObject json=pArray.getJSONObject(i);
			if("1".equals(custType)){
				Passenger p = new Passenger(
						json.getInt("type"),
						json.getString("name"),
						json.getInt("cardType"),
						json.getString("cardNO"),
						json.getString("telephone"),
						json.getString("birthday"));
				pl.add(p);
			}else if("2".equals(custType)){
				Passenger p = new Passenger(
						json.getInt("type"),
						json.getString("familyName"),
						json.getString("personalName"),
						json.getString("gender"),
						json.getString("countryOfIssue"),
						json.getString("cardExpiredDate"),
						json.getString("country"),
						json.getInt("cardType"),
						json.getString("cardNO"),
						json.getString("telephone"),
						json.getString("birthday"));
				pl.add(p);
			}

		}
    	return pl;
    }
    
    //listview数据填充
	private class PassengerAdapter extends BaseAdapter {
		private Context context;
		private List<Passenger> passengers;
		private int resourse;
		private String[] from;
		private int[] to;
		private LayoutInflater inflater;
		/**
		 * Stores the given list itself, so the activity's passengerList and the rows read the same
		 * Passenger objects.
		 */
		public PassengerAdapter(Context context, List<Passenger> passengers, int resource,
				String[] from, int[] to){
			this.context=context;
			this.passengers=passengers;
			this.resourse=resource;
			this.from=from;
			this.to=to;
			inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public int getCount() {
			return passengers.size();
		}
		public Object getItem(int position) {
			return passengers.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView, so each row reflects
			// current data.
			View view=inflater.inflate(resourse,parent,false);
			TextView pName=(TextView)view.findViewById(to[0]);
			TextView pCardType=(TextView)view.findViewById(to[1]);
			TextView pCardNum=(TextView)view.findViewById(to[2]);
			//出生日期
			TextView birthday1=(TextView)view.findViewById(to[1]);
			// These birthday views are the card-type and card-number views looked up again.
			// Domestic child and infant rows show a birth-date label and value in them instead of
			// card details.
			TextView birthday2=(TextView)view.findViewById(to[2]);
			ImageView ifSelected=(ImageView)view.findViewById(to[3]);

			// Each draw shows the icon from the passenger's current isSelected state.
			ifSelected.setVisibility(passengers.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
			
			// International names show the personal name, a middle dot, then the family name.
			if("1".equals(custType)){
				pName.setText(passengers.get(position).getName());
			}else if("2".equals(custType)){
				pName.setText(passengers.get(position).getPersonalName()+"·"+passengers.get(position).getFamilyName());
			}

			// 国内的儿童、婴儿（类型2、3）显示出生日期
			if((passengers.get(position).getType()==Passenger.PASSENGER_TYPE_CHILD||passengers.get(position).getType()==Passenger.PASSENGER_TYPE_INFANT)&&"1".equals(custType)){
				birthday1.setText("出生日期");
				birthday2.setText(passengers.get(position).getBirthday());
			}else{
				// The card type name comes from the base-data facade; if that lookup fails, the
				// card-type cell keeps its layout text while the card number is still set.
				try {
					pCardType.setText(((CardType) BaseDataFacadeImpl.getInstance(SpecialAddPassenger.this).getCardTypeById(
							passengers.get(position).getCardType()))
							.getCardTypeName());
				} catch (AppLayerException e) {
				}
				pCardNum.setText(passengers.get(position).getCardNO());
			}
			return view;
		}     
	}
	
}
