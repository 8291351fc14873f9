/*
 * Collects one passenger's details for a reservation passed in the intent, either as a new
 * passenger or by editing a passenger passed as an extra, and returns the result to the caller as
 * the "passenger" extra. Card types for the reservation's route-area flags come from
 * initDataOperate and are bound to a spinner in onResume, beside a passenger-type spinner whose
 * selection sets currentPassengerType and which layout is visible. On confirm, getPassenger builds
 * and validates a Passenger from the fields. In modify mode the edit is also written into a cached
 * passenger list, stored as a JSON array through listToJson and jsonToList.
 */
package com.selnetor.android.reservation.ticket.special.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.baseData.application.BaseDataFacade;
import com.selnetor.android.base.baseData.application.BaseDataFacadeImpl;
import com.selnetor.android.base.baseData.domain.model.CardType;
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

public class SpecialPassenger extends MyActivityNew{
    private Spinner cardTypeSpinner;
    private Spinner passengerTypeSpinner;
    /**
     * Passenger type 1, 2 or 3, kept as the passenger-type spinner position plus one; getPassenger
     * switches on it.
     */
    private int currentPassengerType;
    private LinearLayout layout1,layout2;
    private Button confirm,birthday;
    private EditText name,tel,cardNo;
    /**
     * Compared with ADD_PASSENGER (0) and MODIFY_PASSENGER (1) from the intent's "action" extra; a
     * missing extra means add.
     */
    private int action = 0;
    private Passenger passenger;
    private Reservation resv;
    private BaseDataFacade baseDataFacade;
    /**
     * Assigned in onResume; its positions line up with the card-type spinner, so getPassenger can
     * index it by the selected position.
     */
    private List<Serializable> cardTypeList;
    private int ADD_PASSENGER = 0;
    private int MODIFY_PASSENGER = 1;
    
    @Override
    protected Object initDataOperate() throws Exception {
        // The reservation is read here only if onCreate has not already set it.
        if(resv==null){
            resv = (Reservation) getIntent().getSerializableExtra("reservation");
        }
        baseDataFacade = BaseDataFacadeImpl.getInstance(this);
        // 证件类型
        List<Serializable> cardTypeList = baseDataFacade.getCardTypeList(resv.getRouteAreaFlagList());
        return cardTypeList;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.special_passenger,false,"none");
        cardTypeSpinner = (Spinner) findViewById(R.id.special_p_cardtype);
        passengerTypeSpinner = (Spinner) findViewById(R.id.special_p_type);
        name = (EditText) findViewById(R.id.special_p_name);
        tel = (EditText) findViewById(R.id.special_p_tel);
        cardNo = (EditText) findViewById(R.id.special_p_cardno);
        birthday = (Button) findViewById(R.id.special_p_birthday);
        confirm = (Button)findViewById(R.id.special_p_confirm);
        resv = (Reservation) getIntent().getSerializableExtra("reservation");
        action=getIntent().getIntExtra("action",ADD_PASSENGER);
        layout1 = (LinearLayout)findViewById(R.id.special_passenger_layout1);
        layout2 = (LinearLayout)findViewById(R.id.special_passenger_layout2);
        if(action==MODIFY_PASSENGER){
            setTitle(getString(R.string.special_title3));
            passenger=(Passenger)getIntent().getSerializableExtra("passenger");
            if(passenger==null){
                // The screen stays open after this alert, with passenger left null, so onResume
                // skips fillPassenger.
                Notify.showAlertDialog(this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_034"), true);
            }
        }else if(action==ADD_PASSENGER){
            currentPassengerType = 1;
            setTitle(getString(R.string.special_title4));
        }
    }
    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        // Every resume reloads the list, but initCardTypeComponent only binds it the first time,
        // when the spinner has no adapter yet.
        cardTypeList = (List<Serializable>) getInitData();
        if (cardTypeList != null) {
            initCardTypeComponent(cardTypeList);
        }
        initPassengerTypeComponent();
        initButtonOnClickLisntener();
        if(action==MODIFY_PASSENGER && passenger!=null){//修改常用旅客,加载旅客信息
            fillPassenger(passenger);
        }
        super.onResume();
    }
    
    private void fillPassenger(Passenger p) {
        // Spinner positions are the type minus one, so type 3 selects position 2.
        passengerTypeSpinner.setSelection(p.getType()-1);
        if(p.getType()==Passenger.PASSENGER_TYPE_ADULT) {
            name.setText(p.getName());
            cardNo.setText(p.getCardNO());
            // Assumes card type ids follow list order: id 3 selects position 2.
            cardTypeSpinner.setSelection(p.getCardType()-1);
            tel.setText(p.getTelephone());
        } else {
            name.setText(p.getName());
            birthday.setText(p.getBirthday());
            tel.setText(p.getTelephone());
        }
    }
    
    private void initButtonOnClickLisntener(){
        birthday.setOnClickListener(new DateViewOnClickListener(this,birthday));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Validation happens here, so an InvalidArgumentException shows its message
                    // and the screen stays open without finishing.
                    Passenger newP = getPassenger();
                    Intent intent=new Intent();
                    intent.putExtra("passenger", newP);
                    // The result is set before the cache update; a JSONException below replaces it
                    // with RESULT_CANCELED and skips finish().
                    setResult(RESULT_OK,intent);
                    if(action==MODIFY_PASSENGER) { //修改旅客
                        CacheConfig cache = new CacheConfig("special_passenger_list_domestic");
                        List<Passenger> list = new ArrayList<Passenger>();
                        List<Passenger> newList = new ArrayList<Passenger>();
                        String json = cache.readCache();

                        list = jsonToList(json);
                        for(Passenger p : list) {
                            // Matching relies on Passenger.equals against the passenger that came
                            // in the intent; every matching entry is swapped for a freshly built
                            // and revalidated copy of the current input.
                            if(passenger.equals(p)) {
                                p = getPassenger();
                            }
                            // Adds the reassigned p, so replaced entries keep their place in the
                            // list.
                            newList.add(p);
                        }
                        json = listToJson(newList);
                        cache.saveCache(json);
                    }
                    finish();
                } catch (InvalidArgumentException e) {
                    Notify.showAlertDialog(SpecialPassenger.this, R.string.common_notice, e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    setResult(RESULT_CANCELED);
                    Notify.showAlertDialog(SpecialPassenger.this, R.string.common_notice, e.getMessage());
                }
            }
        });
    }
    
    private Passenger getPassenger() throws InvalidArgumentException{
        String nameStr = name.getText().toString();
        
        String cardNoStr = "";
        String birthdayStr = "";
        int cardTypeId = 0;
        String telStr = tel.getText().toString();
        // Stays 1 in the default case, where currentPassengerType is outside 1..3, with empty card
        // number, card type id 0 and empty birthday.
        int pType = 1;
        switch (currentPassengerType) {
        case 1:
            cardNoStr = cardNo.getText().toString();
            // Only type 1 reads a card; types 2 and 3 read a birthday instead and leave cardTypeId
            // at 0.
            cardTypeId = ((CardType) cardTypeList.get(cardTypeSpinner.getSelectedItemPosition())).getCardTypeId();
            break;
        case 2:
            birthdayStr = birthday.getText().toString();
            pType = 2;
            break;
        case 3:
            birthdayStr = birthday.getText().toString();
            pType = 3;
            break;
        default:
            break;
        }
        Passenger passenger = new Passenger(pType,nameStr, cardTypeId, cardNoStr, telStr, birthdayStr);
        // Checks the passenger against both flight dates of the reservation; a failure is thrown
        // as InvalidArgumentException to the confirm handler.
        passenger.checkFulfilDomesticReservation(resv.getFirstFlightDate(), resv.getSecondFlightDate());
        return passenger;
    }
    
    private void initPassengerTypeComponent(){
        int pTypeArrayResId = R.array.passengertype_all;
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getResources()
                        .getStringArray(pTypeArrayResId));
        arrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter is bound on every resume, unlike the card-type spinner.
        passengerTypeSpinner.setAdapter(arrayAdapter);
        passengerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                switch (position) {
                case 0:
                    currentPassengerType = 1;
                    // The first position hides layout1 and shows layout2, the other two do the
                    // reverse.
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // Types 2 and 3 are refused when the reservation has a super-seat order: the
                    // notice is shown and the spinner is moved back to position 0, so
                    // currentPassengerType is set through case 0 instead.
                    if(resv.hasOrderSuperSeat()){
                        Notify.showAlertDialog(SpecialPassenger.this, getResources().getString(R.string.common_notice), getResources().getString(R.string.super_seat_notice));
                        passengerTypeSpinner.setSelection(0);
                        break;
                    }
                    currentPassengerType = 2;
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.GONE);
                    break;
                case 2:
                    if(resv.hasOrderSuperSeat()){
                        Notify.showAlertDialog(SpecialPassenger.this, getResources().getString(R.string.common_notice), getResources().getString(R.string.super_seat_notice));
                        passengerTypeSpinner.setSelection(0);
                        break;
                    }
                    currentPassengerType = 3;
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    
    
    private void initCardTypeComponent(List<Serializable> cardTypeList){
        if (cardTypeSpinner.getAdapter() == null) {
            ArrayAdapter<Serializable> arrayAdapter = new ArrayAdapter<Serializable>(
                    this, android.R.layout.simple_spinner_item, 0, cardTypeList);
            arrayAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cardTypeSpinner.setAdapter(arrayAdapter);
        }
    }
    
    /**
     * Installs a listener that warns when the first flight's route-area flag is "2" and card type
     * id 2 is chosen; the selection itself is left unchanged.
     */
    private void cardTypeSpinnerSelected(){
        cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                CardType cardType = (CardType) cardTypeList.get(position);
                Flight flight1 = resv.getFirstFlight();
                if(flight1.getRouteAreaFlag().equals("2") && cardType.getCardTypeId() == 2){
                    Notify.showAlertDialog(SpecialPassenger.this,R.string.common_notice, R.string.card_type_common_notice);
                    // Returns after the alert without resetting the spinner, so getPassenger would
                    // still read the chosen card type.
                    return;
                }
                
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
    }
    private String listToJson(List<Passenger> passengerList) {
        StringBuilder jsonStr = new StringBuilder();

        jsonStr.append("[");
        for(Passenger p: passengerList){
            jsonStr.append("{");
            // Every value is written as a quoted string, and String.valueOf turns a null getter
            // result into the text "null".
            jsonStr.append("\"name\":" + JSONObject.quote(String.valueOf(p.getName())));jsonStr.append(",");
            jsonStr.append("\"familyName\":" + JSONObject.quote(String.valueOf(p.getFamilyName())));jsonStr.append(",");
            jsonStr.append("\"personalName\":" + JSONObject.quote(String.valueOf(p.getPersonalName())));jsonStr.append(",");
            jsonStr.append("\"gender\":" + JSONObject.quote(String.valueOf(p.getGender())));jsonStr.append(",");
            jsonStr.append("\"countryOfIssue\":" + JSONObject.quote(String.valueOf(p.getCountryOfCardIssue())));jsonStr.append(",");
            jsonStr.append("\"cardExpiredDate\":" + JSONObject.quote(String.valueOf(p.getCardExpireDate())));jsonStr.append(",");
            jsonStr.append("\"country\":" + JSONObject.quote(String.valueOf(p.getCountry())));jsonStr.append(",");
            // Numbers such as cardType and type are quoted too; jsonToList reads them back with
            // getInt, which accepts these numeric strings.
            jsonStr.append("\"cardType\":" + JSONObject.quote(String.valueOf(p.getCardType())));jsonStr.append(","); 
            jsonStr.append("\"cardNO\":" + JSONObject.quote(String.valueOf(p.getCardNO())));jsonStr.append(",");
            jsonStr.append("\"telephone\":" + JSONObject.quote(String.valueOf(p.getTelephone())));jsonStr.append(",");
            jsonStr.append("\"birthday\":" + JSONObject.quote(String.valueOf(p.getBirthday())));jsonStr.append(",");
            // Only type, name, cardType, cardNO, telephone and birthday among these keys are read
            // back by jsonToList.
            jsonStr.append("\"type\":" + JSONObject.quote(String.valueOf(p.getType())));
            jsonStr.append("}");
            jsonStr.append(",");
        }
        // Every entry ends with a comma, so the last comma becomes the closing bracket; two
        // passengers give "[{...},{...}]", and an empty list gives "[]".
        if (passengerList.isEmpty()) {
            jsonStr.append(']');
        } else {
            jsonStr.setCharAt(jsonStr.length()-1,']');
        }
        String data = jsonStr.toString();
        return data;
    }

    
    private List<Passenger> jsonToList(String data) throws JSONException {
        List<Passenger> pl = new ArrayList<Passenger>();
        // Data that is not a JSON array, or an entry missing any of the six keys, throws
        // JSONException to the confirm handler.
        JSONArray pArray = new JSONArray(data);
        for(int i=0; i<pArray.length(); i++) {
            JSONObject json = pArray.getJSONObject(i);
            // The argument order matches the constructor call in getPassenger: type, name, card
            // type id, card number, telephone, birthday.
            Passenger p = new Passenger(json.getInt("type"), 
                    json.getString("name"), 
                    json.getInt("cardType"), 
                    json.getString("cardNO"), 
                    json.getString("telephone"), 
                    json.getString("birthday"));
            pl.add(p);
        }
        return pl;
    }

}
