/*
 * Shows a form for one passenger on an international reservation and returns the built Passenger
 * to the calling screen as the activity result. The form starts blank when adding, or is prefilled
 * from a passenger passed in the intent when modifying. initDataOperate loads the card types and
 * countries. onResume reads them back through getInitData and the data bag, then fills the
 * spinners and, once, the prefilled fields. On confirm, getPassenger builds and validates the
 * passenger from the widgets. When modifying, the handler also rewrites the matching entry in a
 * JSON passenger list kept in a named cache.
 */
package com.selnetor.android.reservation.ticket.special.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.baseData.application.BaseDataFacade;
import com.selnetor.android.base.baseData.application.BaseDataFacadeImpl;
import com.selnetor.android.base.baseData.domain.model.CardType;
import com.selnetor.android.base.baseData.domain.model.Country;
import com.selnetor.android.base.util.CacheConfig;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.view.DateViewOnClickListener;
import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.reservation.ticket.core.domain.Passenger;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialPassengerInternational extends MyActivityNew {
	/**
	 * Holds the intent's "action" extra and is compared against ADD_PASSENGER (0) and
	 * MODIFY_PASSENGER (1); any other value gets no title and no cache update.
	 */
	private int action = 0;
	private Button confirm;
	
	private Spinner genderSpinner;
	private Spinner countryOfCardIssueSpinner;
	private Spinner cardTypeSpinner;
	private Spinner passengerTypeSpinner;
	private Spinner countrySpinner;
	
	private EditText familyName;
	private EditText personalName;
	private EditText tel;
	private EditText cardNo;
	
	private Button birthday;
	private Button cardExpireDate;

	private Passenger passenger;
	private Reservation resv;
	private BaseDataFacade baseDataFacade;
	
	/**
	 * Both lists are indexed by spinner position in getPassenger and the selection listeners, so
	 * they must be the same lists that back the spinner adapters.
	 */
	private List<Serializable> cardTypeList;
	private List<Serializable> countryList;
	
	private String custType;
	/**
	 * Set only by the passenger-type listener to 1, 2 or 3 for spinner positions 0, 1 and 2; it
	 * stays 0 until that listener first runs.
	 */
	private int currentPassengerType;
	/**
	 * Becomes true on the first resume that has a country list, so later resumes do not reset the
	 * country spinners or overwrite fields the user has edited.
	 */
	private boolean formFilled = false;
	private int ADD_PASSENGER = 0;
	private int MODIFY_PASSENGER = 1;
	
	@Override
	protected Object initDataOperate() throws Exception {
		// resv may still be null here, so it is read from the intent; its route area flags select
		// which card types are loaded.
		if (resv == null) {
			resv = (Reservation) this.getIntent().getSerializableExtra("reservation");
		}

		baseDataFacade = BaseDataFacadeImpl.getInstance(this);
		
		List<Serializable> cardTypeList = baseDataFacade.getCardTypeList(resv.getRouteAreaFlagList());
		List<Serializable> countryList = baseDataFacade.getCountryList();
		
		// The countries go into the bag under "countryList" for onResume to read back, while the
		// card types are the returned init data.
		this.putInitDataToBag("countryList", countryList);
		
		return cardTypeList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.special_passenger_international, false, "none");
		
		genderSpinner = (Spinner)findViewById(R.id.special_p_gender);
		countryOfCardIssueSpinner = (Spinner)findViewById(R.id.special_p_cardcountry);
		cardTypeSpinner  = (Spinner)findViewById(R.id.special_p_cardtype);
		passengerTypeSpinner = (Spinner)findViewById(R.id.special_p_type);
		countrySpinner  = (Spinner)findViewById(R.id.special_p_country);
		
		familyName = (EditText)findViewById(R.id.special_p_familyname);
		personalName = (EditText)findViewById(R.id.special_p_personalname);
		tel = (EditText)findViewById(R.id.special_p_tel);
		cardNo = (EditText)findViewById(R.id.special_p_cardno);
		
		birthday = (Button)findViewById(R.id.special_p_birthday);
		cardExpireDate = (Button)findViewById(R.id.special_p_carddate);
		confirm = (Button)findViewById(R.id.special_p_confirm);
		
		// This reads the reservation from the intent again on every create, whatever
		// initDataOperate already stored.
		resv = (Reservation) this.getIntent().getSerializableExtra("reservation");
		custType = this.getIntent().getStringExtra("custtype");
		
		// A missing "action" extra means adding a passenger.
		action = this.getIntent().getIntExtra("action", ADD_PASSENGER);
		if(action == MODIFY_PASSENGER){
			this.setTitle(getString(R.string.special_title5));
			passenger = (Passenger) this.getIntent().getSerializableExtra("passenger");
			// Without a passenger to edit, the method alerts and returns before the spinners and
			// listeners below are set up.
			if(passenger == null){
				Notify.showAlertDialog(this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_034"), true);
				return;
			}
		}else{
			if(action == ADD_PASSENGER) this.setTitle(getString(R.string.special_title6));
		}
		// This sets up the widgets that do not depend on loaded data; the card type and country
		// spinners wait for onResume.
		initPassengerTypeComponent();
		initGenderComponent();
		initButtonOnClickLisntener();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		// Either list may still be null if the init data has not arrived, which is why each use
		// below is guarded.
		cardTypeList = (List<Serializable>) this.getInitData();
		countryList = (List<Serializable>) this.getSthInDataBag("countryList");
		
		if ( cardTypeList!= null) {
			initCardTypeComponent(cardTypeList);
		}
		
		// Country adapters are set before fillPassenger so that its setSelection calls have items
		// to select; skipping this once filled keeps the user's choice instead of jumping back to
		// CHN.
		if ( countryList!= null && !formFilled) {
			initCountryListComponent(countryList);
		}
		
		if(action == MODIFY_PASSENGER && passenger != null && !formFilled){
			fillPassenger(passenger,countryList);
		}
		// Once true, formFilled stays true, so prefilling happens at most once per activity
		// instance.
		formFilled = formFilled || countryList != null;
		// This runs on every resume and replaces any card-type listener set on an earlier resume.
		cardTypeSpinnerSelected();
		super.onResume();
	}
	
	private void initButtonOnClickLisntener(){
		birthday.setOnClickListener(new DateViewOnClickListener(this,this.birthday));
		cardExpireDate.setOnClickListener(new DateViewOnClickListener(this,this.cardExpireDate));
		confirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// If validation fails, getPassenger throws InvalidArgumentException, so no
					// result is finished with and the alert below keeps the user on the form.
					Passenger newP = getPassenger();
					Intent intent = new Intent();
					intent.putExtra("passenger", newP);
					setResult(Activity.RESULT_OK,intent);
					
					// Replace the edited passenger in the cached passenger list
					if(action == MODIFY_PASSENGER){
						CacheConfig cache = new CacheConfig("special_passenger_list_international");
						List<Passenger> pl = new ArrayList<Passenger>();
						List<Passenger> newList = new ArrayList<Passenger>();
						// A cache that does not parse raises JSONException; that catch sets
						// RESULT_CANCELED, replacing the OK result set just above.
						String json = cache.readCache();
						pl = jsonToList(json);
						for(Passenger p : pl){
							// Matches against the passenger originally passed in, using
							// Passenger.equals. Each match is replaced by a freshly built and
							// revalidated passenger. Other entries keep their order.
							if(passenger.equals(p)){
								p = getPassenger();
							}
							newList.add(p);
						}
						json = listToJson(newList);
						cache.saveCache(json);
					}
					// Reached only when building, and any cache rewrite, succeeded.
					finish();
				} catch (InvalidArgumentException e) {
					Notify.showAlertDialog(SpecialPassengerInternational.this, R.string.common_notice, e.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED);
					Notify.showAlertDialog(SpecialPassengerInternational.this, R.string.common_notice, e.getMessage());
				}
			}
		});
	}
	
	private void initGenderComponent() {
		// The spinner position plus one becomes the gender code in getPassenger, so the array's
		// first entry maps to "1" and the second to "2".
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item,
				this.getResources().getStringArray(R.array.gender));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(adapter);
	}
	
	private void initCountryListComponent(List<Serializable> countryList) {
		// One adapter instance backs both country spinners, so both show the same country list.
		// Text view id 0 means each row view is itself the TextView.
		ArrayAdapter<Serializable> adapter = new ArrayAdapter<Serializable>( this,
				android.R.layout.simple_spinner_item, 0, countryList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		if (countrySpinner.getAdapter() == null) {
			countrySpinner.setAdapter(adapter);
		}
		if (countryOfCardIssueSpinner.getAdapter() == null) {
			countryOfCardIssueSpinner.setAdapter(adapter);
		}
		
		// The loop does not break, so the last country whose code equals CHN (ignoring case) is
		// selected in both spinners; with no match the default first position stays.
		for (int i=0; i<countryList.size(); i++) {
			if ("CHN".equalsIgnoreCase(((Country)countryList.get(i)).getCountryCode())) {
				countrySpinner.setSelection(i);
				countryOfCardIssueSpinner.setSelection(i);
			}
		}
	}
	
	private void initCardTypeComponent(List<Serializable> cardTypeList) {
		// The adapter is built only once; later calls keep the first list even if a different one
		// is passed.
		if (cardTypeSpinner.getAdapter() == null) {
			ArrayAdapter<Serializable> adapter = new ArrayAdapter<Serializable>( this,
					android.R.layout.simple_spinner_item, 0, cardTypeList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cardTypeSpinner.setAdapter(adapter);
		}
	}
	
	private void initPassengerTypeComponent() {
		int pTypeArrayResId = R.array.passengertype_all;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				this.getResources().getStringArray(pTypeArrayResId));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		passengerTypeSpinner.setAdapter(adapter);
		passengerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position maps to type as position plus one. For positions 1 and 2, a reservation
				// with a super seat order shows a notice and resets the spinner to position 0,
				// whose selection sets type 1.
				switch(arg2){
				case 0:
					currentPassengerType = 1;
					break;
				case 1:
					if (resv.hasOrderSuperSeat()) {
						Notify.showAlertDialog( SpecialPassengerInternational.this,
								getResources().getString(R.string.common_notice),
								getResources().getString(R.string.super_seat_notice));
						passengerTypeSpinner.setSelection(0);
					} else {
						currentPassengerType = 2;
					}
					break;
				case 2:
					if (resv.hasOrderSuperSeat()) {
						Notify.showAlertDialog( SpecialPassengerInternational.this,
								getResources().getString(R.string.common_notice),
								getResources().getString(R.string.super_seat_notice));
						passengerTypeSpinner.setSelection(0);
					} else {
						currentPassengerType = 3;
					}
					break;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}
	
	private void cardTypeSpinnerSelected() {
		cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 indexes cardTypeList, the same list backing this spinner's adapter. The
				// notice is shown only when the first flight's route area flag is "2" and the
				// chosen card type id is 2; the selection itself is kept.
				CardType cardType = (CardType)cardTypeList.get(arg2);
				Flight flight1 = resv.getFirstFlight();
				if (flight1.getRouteAreaFlag().equals("2") && cardType.getCardTypeId() == 2) {

					Notify.showAlertDialog(SpecialPassengerInternational.this, R.string.common_notice, R.string.card_type_common_notice);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}
	
	private Passenger getPassenger() throws InvalidArgumentException {
		String familyNameStr = familyName.getText().toString();
		String personalNameStr = personalName.getText().toString();
		// For example, position 1 gives gender "2", the inverse of fillPassenger's mapping.
		String gender = (genderSpinner.getSelectedItemPosition() + 1) + "";
		// Both country spinners share countryList, so each selected position is looked up in it to
		// get the stored country code.
		String country = ((Country)countryList.get(countrySpinner.getSelectedItemPosition())).getCountryCode();
		String countryOfCardIssue= ((Country)countryList.get(countryOfCardIssueSpinner.getSelectedItemPosition())).getCountryCode();
		String cardExpireDateStr = cardExpireDate.getText().toString();
		String cardNoStr = cardNo.getText().toString();
		String telStr = tel.getText().toString();
		String birthdayStr = birthday.getText().toString();
		int cardTypeId = ((CardType)cardTypeList.get(cardTypeSpinner.getSelectedItemPosition())).getCardTypeId();
		
		Passenger p = new Passenger(currentPassengerType, familyNameStr, personalNameStr, gender, countryOfCardIssue,
				cardExpireDateStr, country, cardTypeId, cardNoStr, telStr, birthdayStr);
		
		// Checks the passenger against the first and second flight dates and throws
		// InvalidArgumentException with a user-facing message on failure.
		p.checkFulfilInternationReservation(resv.getFirstFlightDate(), resv.getSecondFlightDate());
		
		return p;
	}
	
	private void fillPassenger(Passenger p,List<Serializable> countryList){
		// This inverts the passenger-type mapping, so for example type 3 selects position 2.
		passengerTypeSpinner.setSelection(p.getType()-1);
		familyName.setText(p.getFamilyName());
		personalName.setText(p.getPersonalName());
		// Gender codes other than "1" or "2" leave the spinner on its current position.
		if("1".equals(p.getGender())){
			genderSpinner.setSelection(0);
		}else if("2".equals(p.getGender())){
			genderSpinner.setSelection(1);
		}
		birthday.setText(p.getBirthday());
		if(countryList != null){
			Country c;
			// With no break, the last country matching each code wins, and the two spinners are
			// matched independently.
			for(int i=0;i<countryList.size();i++){
				c = (Country) countryList.get(i);
				if(p.getCountry().equalsIgnoreCase(c.getCountryCode())){
					countrySpinner.setSelection(i);
				}
				if(p.getCountryOfCardIssue().equalsIgnoreCase(c.getCountryCode())){
					countryOfCardIssueSpinner.setSelection(i);
				}
			}
		}
		cardExpireDate.setText(p.getCardExpireDate());
		// Position is derived from the id as cardType minus one; for example id 2 selects position
		// 1.
		cardTypeSpinner.setSelection(p.getCardType()-1);
		cardNo.setText(p.getCardNO());
		tel.setText(p.getTelephone());
	}
	
	private String listToJson(List<Passenger> passengerList){
		// Builds the cache's JSON array by hand. String values go through JSONObject.quote for
		// escaping, and String.valueOf turns a null field into the text "null". The keys must
		// match those jsonToList reads back.
		StringBuilder jsonStr = new StringBuilder();
		jsonStr.append("[");
		for(Passenger p : passengerList){
			jsonStr.append("{");
			jsonStr.append("\"");jsonStr.append("name");jsonStr.append("\"");jsonStr.append(":");jsonStr.append(JSONObject.quote(String.valueOf(p.getName())));
			jsonStr.append(",");
			jsonStr.append("\"");jsonStr.append("familyName");jsonStr.append("\"");jsonStr.append(":");jsonStr.append(JSONObject.quote(String.valueOf(p.getFamilyName())));
			jsonStr.append(",");
			jsonStr.append("\"");jsonStr.append("personalName");jsonStr.append("\"");jsonStr.append(":");jsonStr.append(JSONObject.quote(String.valueOf(p.getPersonalName())));
			jsonStr.append(",");
			jsonStr.append("\"");jsonStr.append("gender");jsonStr.append("\"");jsonStr.append(":");jsonStr.append(JSONObject.quote(String.valueOf(p.getGender())));
			jsonStr.append(",");
			jsonStr.append("\"");jsonStr.append("countryOfIssue");jsonStr.append("\"");jsonStr.append(":");jsonStr.append(JSONObject.quote(String.valueOf(p.getCountryOfCardIssue())));
			jsonStr.append(",");
			jsonStr.append("\"");jsonStr.append("cardExpiredDate");jsonStr.append("\"");jsonStr.append(":");jsonStr.append(JSONObject.quote(String.valueOf(p.getCardExpireDate())));
			jsonStr.append(",");
			jsonStr.append("\"");jsonStr.append("country");jsonStr.append("\"");jsonStr.append(":");jsonStr.append(JSONObject.quote(String.valueOf(p.getCountry())));
			jsonStr.append(",");
			// cardType and type are written as quoted numbers, for example "cardType":"2", which
			// jsonToList's getInt still parses.
			jsonStr.append("\"");jsonStr.append("cardType");jsonStr.append("\"");jsonStr.append(":");jsonStr.append("\"");jsonStr.append(p.getCardType());jsonStr.append("\"");
			jsonStr.append(",");
			jsonStr.append("\"");jsonStr.append("cardNO");jsonStr.append("\"");jsonStr.append(":");jsonStr.append(JSONObject.quote(String.valueOf(p.getCardNO())));
			jsonStr.append(",");
			jsonStr.append("\"");jsonStr.append("telephone");jsonStr.append("\"");jsonStr.append(":");jsonStr.append(JSONObject.quote(String.valueOf(p.getTelephone())));
			jsonStr.append(",");
			jsonStr.append("\"");jsonStr.append("birthday");jsonStr.append("\"");jsonStr.append(":");jsonStr.append(JSONObject.quote(String.valueOf(p.getBirthday())));
			jsonStr.append(",");
			jsonStr.append("\"");jsonStr.append("type");jsonStr.append("\"");jsonStr.append(":");jsonStr.append("\"");jsonStr.append(p.getType());jsonStr.append("\"");
			jsonStr.append("}");
			jsonStr.append(",");
		}
		// Replace the trailing comma with the closing bracket
		if (passengerList.isEmpty()) {
			jsonStr.append(']');
		} else {
			jsonStr.setCharAt(jsonStr.length()-1, ']');
		}
		String data = jsonStr.toString();
		return data;
	}
	
	private List<Passenger> jsonToList(String data) throws JSONException{
		List<Passenger> pl = new ArrayList<Passenger>();
		// The extra "name" key written by listToJson is ignored here. Any other missing key or
		// non-numeric type or cardType throws JSONException to the confirm handler.
		JSONArray pArray = new JSONArray(data);
		Passenger p;
		JSONObject json;
		for(int i=0;i<pArray.length();i++){
			json = pArray.getJSONObject(i);
			p = new Passenger(json.getInt("type"), json.getString("familyName"), json.getString("personalName"), json.getString("gender"), 
					json.getString("countryOfIssue"), json.getString("cardExpiredDate"), json.getString("country"), json.getInt("cardType"), 
					json.getString("cardNO"), json.getString("telephone"), json.getString("birthday"));
			pl.add(p);
		}
		return pl;
	}
}
