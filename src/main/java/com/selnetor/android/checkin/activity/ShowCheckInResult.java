/*
 * Shows the result of a check-in: a message plus a list of guests with their seats, then saves one
 * row per guest into a local SQLite table and fetches each new guest's code image through
 * WriteImg. onCreate drives every step in order: open the database, make sure the table exists,
 * fill the views from the Intent extras, store the rows, and finally wire the button that opens
 * LookUpAllResultListActivity. The database handle is a field shared by these steps and closed in
 * onStop. An exception at any step is logged and shown as an alert, and the remaining steps are
 * skipped.
 */
package com.selnetor.android.checkin.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.checkin.domain.CheckInRecord;
import com.selnetor.android.checkin.domain.DATABASE;
import com.selnetor.android.checkin.util.WriteImg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowCheckInResult extends MyActivityNew {
    private static final String TAG = "ShowCheckInResult";
    private TextView resultMessage;
    private ListView listView;
    private Button lookUpAllResultListButton;
    /**
     * Opened in onCreate and closed in onStop; isCreateDataBase throws if it is still null, so
     * storing never runs without a handle.
     */
    private SQLiteDatabase mSQLiteDatabase = null;

    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState, R.layout.checkin_result);
            mSQLiteDatabase = openOrCreateDatabase(DATABASE.DB_NAME,
                    Context.MODE_PRIVATE, null);
            // The table must exist before storeResult runs its count query and insert against it.
            isCreateDataBase();
            Bundle bundle = getIntent().getExtras();
            String resultMessageString = bundle.getString("resultMessage");
            initResultMessage(resultMessageString);
            // Each guestList element needs guestName and seatNo for the list and twoDimensionName
            // for storage; a missing key throws JSONException, which ends onCreate in the alert
            // below.
            JSONArray guestList = new JSONArray(bundle.getString("guestList"));
            // Shown before storing, so the list is already on screen even if saving fails later.
            showGuestList(guestList);
            String flightNo = bundle.getString("flightNo");
            String originDate = bundle.getString("originDate");
            String originInfo = bundle.getString("originInfo");
            String destInfo = bundle.getString("destInfo");
            String originTimeHHMM = bundle.getString("originTimeHHMM");
            storeResult(flightNo, originDate, originInfo, destInfo, originTimeHHMM,
                    guestList);
            setLookUpAllResultList();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            Notify.showAlertDialog(this, R.string.updatewarning, ErrorHelper.getErrorInfo("MCLIENT_ERR001_007"));
        }
    }

    /**
     * CHECK_TABLE counts sqlite_master entries for a table named checkin; the table is created
     * only when that count is 0, so repeated launches keep existing rows.
     */
    private void isCreateDataBase() {
        if (mSQLiteDatabase != null) {

            Cursor cursor1 = mSQLiteDatabase.rawQuery(
                    DATABASE.CHECK_TABLE, null);
            if (cursor1.moveToNext()) {
                int count = cursor1.getInt(0);
                if (count > 0) {
                    cursor1.close();
                } else {
                    cursor1.close();
                    mSQLiteDatabase.execSQL(DATABASE.CREATE_TABLE);
                }
            }
        } else {
            throw new RuntimeException(
                    getString(R.string.fail_open_oracle));
        }
    }

    private void initResultMessage(String resultMessageString) {
        resultMessage = (TextView) findViewById(R.id.checkin_result_message);
        resultMessage.setText(resultMessageString);
    }

    /**
     * Inserts one row per guest unless a row with the same flightNo, name and dateOfDeparture
     * already exists. Example: the same two guests passed twice for one flight and date insert 2
     * rows the first time and 0 the second, and no image is fetched for the skipped guests.
     */
    private void storeResult(String flightNo, String originDate,
                             String originInfo
            , String destInfo,
                             String originTimeHHMM
            , JSONArray guestList) throws JSONException {
        for (int i = 0; i < guestList.length(); i++) {
            JSONObject rowInfo = (JSONObject) guestList.opt(i);
            CheckInRecord checkInRecord = new CheckInRecord(
                    rowInfo.getString("guestName"),
                    flightNo, originInfo, destInfo,
                    originDate, rowInfo.getString("twoDimensionName"), originTimeHHMM);
            ContentValues cv = new ContentValues();
            cv.put("name", checkInRecord.getName());
            cv.put("flightNo", checkInRecord.getFlightNo());
            cv.put("dateOfDeparture", checkInRecord.getDateOfDeparture());
            cv.put("arrivedAirport", checkInRecord.getArrivedAirport());
            cv.put("initialAirport", checkInRecord.getInitialAirport());
            cv.put("originTimeHHMM", checkInRecord.getOriginTimeHHMM());
            cv.put("twoDimensionCodeName", checkInRecord.getTwoDimensionCodeName());
            String sql = "SELECT count(*) FROM " +
                    DATABASE.TABLE_NAME + " where flightNo=? and  name=? and dateOfDeparture=? ";
            String[] args = new String[]{
                    String.valueOf(checkInRecord.getFlightNo()),
                    String.valueOf(checkInRecord.getName()),
                    String.valueOf(checkInRecord.getDateOfDeparture())};

            Cursor cursor2 = mSQLiteDatabase.rawQuery(sql, args);

            if (cursor2.moveToNext()) {
                int count = cursor2.getInt(0);
                if (count > 0) {
                    cursor2.close();
                    continue;
                } else {
                    cursor2.close();
                    // The image is fetched only after its row is inserted, keyed by the guest's
                    // twoDimensionName, which is also stored as twoDimensionCodeName.
                    mSQLiteDatabase.insert(DATABASE.TABLE_NAME, null, cv);
                    storeTwoDimensionCode(rowInfo.getString("twoDimensionName"));
                }
            }
        }
    }

    private void storeTwoDimensionCode(String twoDimension) {
        WriteImg.getImage(this, twoDimension);
    }

    /**
     * Turns each guest into a guestName/seatNo map that SimpleAdapter binds, in array order, to
     * the two text views of checkin_result_item.
     */
    private void showGuestList(JSONArray jsonArray) throws JSONException {
        listView = (ListView) findViewById(R.id.checkin_people_select_list_view);
        List<Map<String, Object>> listItem = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject rowInfo = (JSONObject) jsonArray.opt(i);
            Map<String, Object> map = new HashMap<>();
            map.put("guestName", rowInfo.getString("guestName"));
            map.put("seatNo", rowInfo.getString("seatNo"));
            listItem.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, listItem,
                R.layout.checkin_result_item, new String[]{"guestName",
                "seatNo"}, new int[]{
                R.id.checkin_result_item_user_name,
                R.id.checkin_result_item_seat_no});
        listView.setAdapter(adapter);
    }

    private void setLookUpAllResultList() {

        lookUpAllResultListButton = (Button) findViewById(R.id.checkin_suggest_next_step);

        lookUpAllResultListButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShowCheckInResult.this, LookUpAllResultListActivity.class);
                startActivity(intent);
            }

        });
    }


    /**
     * Releases the database handle opened in onCreate; only onCreate's steps use it.
     */
    protected void onStop() {
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.close();
        }
        super.onStop();
    }

}
