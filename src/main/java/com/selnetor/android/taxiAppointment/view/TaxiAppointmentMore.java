/*
 * Shows one taxi appointment passed in the launching Intent under "taxiAppointmentVo" and lets the
 * user cancel it. Each onResume binds the views, attaches the cancel listener, reads the order,
 * and fills each label with a string-resource prefix followed by the order field. The order's flag
 * picks the status text and whether the cancel panel is shown. Confirming the cancel dialog sends
 * the order id to TaxiAppointmentService.delTaxiAppointment. On an "ifSuccess" of "Y" the screen
 * relaunches itself with flag "4" and finishes; on any other reply it shows an error dialog.
 */
package com.selnetor.android.taxiAppointment.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.taxiAppointment.domain.TaxiAppointmentVo;
import com.selnetor.android.taxiAppointment.service.TaxiAppointmentService;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxiAppointmentMore extends MyActivityNew{
	/**
	 * The order read from the Intent on each resume; the cancel handler uses its id, changes its
	 * flag and passes it on to the relaunched screen.
	 */
	private TaxiAppointmentVo taxiAppointmentVo;
	private TextView tv_time1,tv_time2,tv_person,tv_mobile,tv_depa,tv_arri,tv_order_no,tv_order_status;
	private Button bt_cancle;
	/**
	 * The wrapper around the cancel button; cancelling is allowed or blocked per status by this
	 * layout's visibility, not the button's.
	 */
	private LinearLayout cancel;
	
	
	private TaxiAppointmentService taxiAppointmentService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.aty_taxi_appointment_more,false,"none");
		setTitle(R.string.taxi_appointment_order_detail_title);
	}

	@Override
	protected void onResume() {
		
		// Views and the listener are bound again on every resume, so findViewById runs each time
		// and the click listener is replaced rather than added twice.
		initView();
		initViewListener();
		
		taxiAppointmentService = TaxiAppointmentService.getInstance();
		 
		// There is no null check, so the launching Intent must carry this extra or the getters
		// below throw.
		taxiAppointmentVo = (TaxiAppointmentVo) this.getIntent().getSerializableExtra("taxiAppointmentVo");
		
		// The order date goes through StringUtil.appointmentDateParse4, while the reserve date on
		// the next line is shown as stored.
		tv_time1.setText(getString(R.string.taxi_appointment_order_detail_time)+StringUtil.appointmentDateParse4(taxiAppointmentVo.getOrderDate()));
		tv_time2.setText(getString(R.string.taxi_appointment_order_detail_use_time)+taxiAppointmentVo.getReserveDate());
		tv_person.setText(getString(R.string.taxi_appointment_order_detail_person)+taxiAppointmentVo.getName());
		tv_mobile.setText(getString(R.string.taxi_appointment_order_detail_mobile)+taxiAppointmentVo.getPhoneNo());
		tv_depa.setText(getString(R.string.taxi_appointment_order_detail_from)+taxiAppointmentVo.getAddressFrom());
		tv_arri.setText(getString(R.string.taxi_appointment_order_detail_to)+taxiAppointmentVo.getAddressTo());
		tv_order_no.setText(getString(R.string.taxi_appointment_order_detail_no)+taxiAppointmentVo.getOrderNo());
		// Flags "0" and "1" keep the cancel panel visible, and "2" through "6" hide it. Any other
		// value, null included, matches no branch, so the status label and panel keep the state
		// the layout or an earlier resume left.
		if("0".equals(taxiAppointmentVo.getFlag())){
		tv_order_status.setText(getString(R.string.taxi_appointment_order_detail_status)+getString(R.string.taxi_appointment_order_detail_status1));
		cancel.setVisibility(View.VISIBLE);
		}else if("1".equals(taxiAppointmentVo.getFlag())){
			tv_order_status.setText(getString(R.string.taxi_appointment_order_detail_status)+getString(R.string.taxi_appointment_order_detail_status2));
			cancel.setVisibility(View.VISIBLE);
		}else if("2".equals(taxiAppointmentVo.getFlag())){
			tv_order_status.setText(getString(R.string.taxi_appointment_order_detail_status)+getString(R.string.taxi_appointment_order_detail_status3));
			cancel.setVisibility(View.GONE);
		}else if("3".equals(taxiAppointmentVo.getFlag())){
			tv_order_status.setText(getString(R.string.taxi_appointment_order_detail_status)+getString(R.string.taxi_appointment_order_detail_status4));
			cancel.setVisibility(View.GONE);
		}else if("4".equals(taxiAppointmentVo.getFlag())){
			tv_order_status.setText(getString(R.string.taxi_appointment_order_detail_status)+getString(R.string.taxi_appointment_order_detail_status5));
			cancel.setVisibility(View.GONE);
		}else if("5".equals(taxiAppointmentVo.getFlag())){
			tv_order_status.setText(getString(R.string.taxi_appointment_order_detail_status)+getString(R.string.taxi_appointment_order_detail_status6));
			cancel.setVisibility(View.GONE);
		}else if("6".equals(taxiAppointmentVo.getFlag())){
			tv_order_status.setText(getString(R.string.taxi_appointment_order_detail_status)+getString(R.string.taxi_appointment_order_detail_status7));
			cancel.setVisibility(View.GONE);
		}
		
		super.onResume();
	}
	
	
	private void initView() {
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_time2 = (TextView) findViewById(R.id.tv_time2);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_depa = (TextView) findViewById(R.id.tv_depa);
		tv_arri = (TextView) findViewById(R.id.tv_arri);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		// btn_cancle is the LinearLayout wrapper and bt_cancle is the Button inside it, as the
		// casts show.
		cancel = (LinearLayout) findViewById(R.id.btn_cancle); 
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
	}
	
	private void initViewListener() {
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(TaxiAppointmentMore.this);
				builder.setTitle(getString(R.string.common_notice));
				builder.setMessage(getString(R.string.taxi_appointment_cancle_notice));
				builder.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The service is called straight from the dialog click, and its reply is
						// parsed as a JSON object holding an "ifSuccess" string.
						String jsonstr = taxiAppointmentService.delTaxiAppointment(taxiAppointmentVo.getId());
						
						// This starts empty, so a reply that fails to parse falls through to the
						// error dialog below.
						String ifSuccess = "";
						try {
							ifSuccess = (String) new JSONObject(jsonstr).get("ifSuccess");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The match ignores case, so "y" also counts as success.
						if("Y".equalsIgnoreCase(ifSuccess)){
							// Flag "4" selects status5 text and hides the cancel panel. The screen
							// restarts itself with the changed object instead of refreshing the
							// labels in place.
							taxiAppointmentVo.setFlag("4");
							Intent intent = new Intent();
							intent.setClass(TaxiAppointmentMore.this, TaxiAppointmentMore.class);
							intent.putExtra("taxiAppointmentVo", taxiAppointmentVo);
							startActivity(intent);
							finish();
								
						}else {
							Notify.showAlertDialog(TaxiAppointmentMore.this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR400_007"));
								
						}
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					
					// The negative button adds nothing beyond the dialog's default dismissal.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
				
			}
		});
		
	}
}
