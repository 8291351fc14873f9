/*
 * Collects one domestic passenger's details and optional extras for a reservation, either adding a
 * new passenger or editing an existing one depending on the intent's action extra. onCreate reads
 * the Reservation and the mode from the intent, then builds the passenger-type spinner, which lays
 * out the insurance, over-baggage, meal and bag sections for the current type. onResume fills the
 * card-type spinner and copies a stored or picked passenger into the fields. Toggle flags and
 * spinners hold the user's choices until the confirm button builds a Passenger, clones it for the
 * second leg, applies each extra to the Reservation and returns both passengers to the caller.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.baseData.application.BaseDataFacade;
import com.selnetor.android.base.baseData.application.BaseDataFacadeImpl;
import com.selnetor.android.base.baseData.domain.model.CardType;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.view.DateViewOnClickListener;
import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.NumBag;
import com.selnetor.android.reservation.ticket.core.domain.OverBaggageFee;
import com.selnetor.android.reservation.ticket.core.domain.Passenger;
import com.selnetor.android.reservation.ticket.core.domain.RepastFee;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.core.domain.ReservationException;
import com.selnetor.android.reservation.ticket.core.exception.PassengerRepeatException;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.AccInsNoticeOnClicklistener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.CncInsNoticeOnClickListener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.DelayInsNoticeOnClickListener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.OverBaggageNoticeOnClickListener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.RepastFeeNoticeOnClickListener;
import com.selnetor.android.reservation.ticket.special.dto.ForceBuyAccIns;
import com.selnetor.android.user.User;
import com.selnetor.android.user.ucenter.domain.model.UserCust;

import java.io.Serializable;
import java.util.List;

public class AtyReservationPassengerFillIn extends MyActivityNew {

	/**
	 * Values of the "action" intent extra. PASSENGER_ADD appends a passenger on confirm, and
	 * PASSENGER_MODIFY replaces the one at passengerIndex. An absent extra means add.
	 */
	public static final int PASSENGER_ADD = 0;
	public static final int PASSENGER_MODIFY = 1;
	/**
	 * Request code for the saved-traveller list started by the usercust button. It equals
	 * PASSENGER_MODIFY numerically, but the two are compared in unrelated places.
	 */
	public static final int RC_USERCUST = 1;
	
	private EditText tel, cardNo, name;
	private Spinner passengerTypeSpinner, cardTypeSpinner;
	private Spinner secondBaggageSpinner, firstBaggageSpinner;
	private ImageView accInsImageView, cancelinsImageView, delayInsImageView,numBagImageView,
			accInsBackImageView,numBagBackImageView;
	private Spinner firstRepastSpinner, secondRepastSpinner;
	private LinearLayout cardtypeLayout, cardnoLayout, birthdayLayout;
	private Button birthday;// 生日
	private BaseDataFacade baseDataFacade;
	/**
	 * Card types behind cardTypeSpinner, read from the base class on each resume. getPassenger and
	 * fillInPassengerInfo index it with spinner positions, so its order must match the adapter's
	 * list.
	 */
	private List<Serializable> cardTypeList;
	/**
	 * Reservation passed in through the "reservation" extra. Every process step and the add or
	 * modify call on confirm act on it.
	 */
	private Reservation resv;
	private int action;
	/**
	 * Passenger being edited in modify mode. In add mode it stays null, and the baggage and meal
	 * layouts use that to skip preselection.
	 */
	private Passenger passenger;
	/**
	 * Passenger converted from a saved traveller in onActivityResult. It is held here until
	 * onResume copies it into the form.
	 */
	private Passenger chooseUserCust;
	/**
	 * 1 is adult, 2 is child and 3 is infant, as in the switches below. It decides which fields
	 * are visible, what getPassenger reads and how fillInPassengerInfo fills the form.
	 */
	private int currentPassengerType;
	/**
	 * Defaults to -1 when no index is passed, as in add mode.
	 */
	private int passengerIndex;
	/**
	 * Set once a passenger has been copied into the form while the card-type list was available,
	 * so later resumes do not overwrite the user's edits.
	 */
	private boolean passengerFilled = false;
	
	/**
	 * Toggle state for each extra. The accident flags start true and the rest start false. For
	 * cancellation and delay insurance a true flag means the insurance is withdrawn on confirm, so
	 * by default both are reserved, while the bag flags must be switched on to reserve.
	 */
	private boolean accInsCheck = true, accInsBackCheck = true,
			delayInsCheck = false, cancelinsCheck = false,numBagCheck = false,numBagBackCheck = false;

	@Override
	protected Object initDataOperate() throws Exception {
		// resv may not be set yet when this runs, so it is read from the "reservation" extra if it
		// is still null. The card-type lookup below needs it for the route area flags.
		if (resv == null)
			resv = (Reservation) this.getIntent().getSerializableExtra("reservation");
		baseDataFacade = BaseDataFacadeImpl.getInstance(this);
		List<Serializable> cardTypeList = baseDataFacade
				.getCardTypeList(resv.getRouteAreaFlagList());
		return cardTypeList;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_reservation_fillin_domestic_passenger);
		this.setTitle(getString(R.string.resv_name));
		tel = (EditText) findViewById(R.id.tel);
		cardNo = (EditText) findViewById(R.id.cardno);
		name = (EditText) findViewById(R.id.name);
		birthday = (Button) findViewById(R.id.birthday);
		cardTypeSpinner = (Spinner) findViewById(R.id.cardtype);
		passengerTypeSpinner = (Spinner) findViewById(R.id.passengertype);
		cardtypeLayout = (LinearLayout) findViewById(R.id.cardtypelayout);
		cardnoLayout = (LinearLayout) findViewById(R.id.cardnolayout);
		birthdayLayout = (LinearLayout) findViewById(R.id.birthdaylayout);
		birthday.setOnClickListener(new DateViewOnClickListener(this,birthday));
	
		// -1 signals that no passenger index was given.
		passengerIndex = this.getIntent().getIntExtra("passengerIndex", -1);
		resv = (Reservation) this.getIntent().getSerializableExtra("reservation");
		action = this.getIntent().getIntExtra("action", PASSENGER_ADD);
		// Modify mode needs a passenger extra. Without one an alert is shown and the method
		// returns before the type spinner and buttons are set up, so the confirm button gets no
		// listener.
		if (action == PASSENGER_MODIFY) {
			passenger = (Passenger) this.getIntent().getSerializableExtra("passenger");
			if (passenger == null) {
				Notify.showAlertDialog(this, R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_034"), true);
				return;
			}
		}
		/* 查询成人 儿童 婴儿 */
		initPassengerTypeComponent();
		// Runs after the type spinner is set up, because the confirm steps read the flags and
		// spinners that the service layouts create.
		initButtonOnClickLisntener();
	}

	/**
	 * Runs after onCreate and again after coming back from the traveller list, so this is where
	 * picked or edited data reaches the fields.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		cardTypeList = (List<Serializable>) super.getInitData();
		// While the base class has no card-type list yet, the card spinner gets no adapter and the
		// passenger copy below is treated as unfinished.
		if (cardTypeList != null) {
			initCardTypeComponent(cardTypeList);
		}
		// A traveller picked from the list takes precedence over the edited passenger. It is
		// cleared, and the form marked filled, only once card types exist, because
		// fillInPassengerInfo needs them to select the card type. Otherwise the next resume tries
		// again.
		if (chooseUserCust != null) {
			fillInPassengerInfo(chooseUserCust);
			if (cardTypeList != null) {
				chooseUserCust = null;
				passengerFilled = true;
			}
		} else if (passenger != null && !passengerFilled) {
			fillInPassengerInfo(passenger);
			passengerFilled = cardTypeList != null;
		}
		
		super.onResume();
	}
 
	

	/*---------------------------------------------private methods-------------------------------------------------*/
	private void initCardTypeComponent(List<Serializable> cardTypeList) {
		// The adapter is built only once. Later resumes keep the first adapter even if getInitData
		// returns another list object.
		if (cardTypeSpinner.getAdapter() == null) {
			ArrayAdapter<Serializable> arrayAdapter = new ArrayAdapter<Serializable>(
					this, android.R.layout.simple_spinner_item, 0,
					cardTypeList);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cardTypeSpinner.setAdapter(arrayAdapter);
		}
	}

	private void initPassengerTypeComponent() {
		// Starts from the full type list. A modify-mode type other than 1, 2 or 3 falls through
		// the switch below and keeps this list, with currentPassengerType unchanged.
		int pTypeArrayResId = R.array.passengertype_all;

		// Fixing the type here also makes the spinner unclickable further down, and the adult
		// layout is built right away because no selection listener is attached.
		if (action == PASSENGER_ADD && resv.isPassengerEmpty()) { // 首个成人乘机人不可更改乘机人类型
			currentPassengerType = 1;
			pTypeArrayResId = R.array.passengertype_adult;
			birthdayLayout.setVisibility(View.GONE);
			cardnoLayout.setVisibility(View.VISIBLE);
			cardtypeLayout.setVisibility(View.VISIBLE);
			initSupportServiceLayout(currentPassengerType);
		} else if (action == PASSENGER_ADD) {
			pTypeArrayResId = R.array.passengertype_all;
		} else if (action == PASSENGER_MODIFY) {
			// When editing, the passenger's own type is fixed and its single-type array is used,
			// so the user cannot change it.
			switch (passenger.getType()) {
			case 1:// 成人
				currentPassengerType = 1;
				pTypeArrayResId = R.array.passengertype_adult;
				birthdayLayout.setVisibility(View.GONE);
				cardnoLayout.setVisibility(View.VISIBLE);
				cardtypeLayout.setVisibility(View.VISIBLE);
				break;
			case 2:// 儿童
				currentPassengerType = 2;
				pTypeArrayResId = R.array.passengertype_child;
				birthdayLayout.setVisibility(View.VISIBLE);
				cardnoLayout.setVisibility(View.GONE);
				cardtypeLayout.setVisibility(View.GONE);
				break;
			case 3:// 婴儿
				currentPassengerType = 3;
				pTypeArrayResId = R.array.passengertype_infant;
				birthdayLayout.setVisibility(View.VISIBLE);
				cardnoLayout.setVisibility(View.GONE);
				cardtypeLayout.setVisibility(View.GONE);
				break;
			}
			initSupportServiceLayout(currentPassengerType);
		}
		ArrayAdapter<Serializable> arrayAdapter = new ArrayAdapter<Serializable>(this, android.R.layout.simple_spinner_item, 
                getResources().getStringArray(pTypeArrayResId));
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		passengerTypeSpinner.setAdapter(arrayAdapter);
		// Only the full list lets the user change type, so only it gets a listener. Positions 0, 1
		// and 2 map to types 1, 2 and 3.
		if (pTypeArrayResId == R.array.passengertype_all) {
			passengerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					case 0:
						currentPassengerType = 1;
						birthdayLayout.setVisibility(View.GONE);
						cardnoLayout.setVisibility(View.VISIBLE);
						cardtypeLayout.setVisibility(View.VISIBLE);
						break;
					case 1:
						// When the reservation has a super seat ordered, only adults are allowed.
						// Picking child or infant shows a notice, moves the spinner back to
						// position 0 and returns before changing the type or layouts.
						if(resv.hasOrderSuperSeat()) {
							Notify.showAlertDialog(AtyReservationPassengerFillIn.this, 
									getResources().getString(R.string.common_notice), getResources().getString(R.string.super_seat_notice));
							passengerTypeSpinner.setSelection(0);
							return;
						}
						currentPassengerType = 2;
						birthdayLayout.setVisibility(View.VISIBLE);
						cardnoLayout.setVisibility(View.GONE);
						cardtypeLayout.setVisibility(View.GONE);
						break;
					case 2:
						if(resv.hasOrderSuperSeat()) {
							Notify.showAlertDialog(AtyReservationPassengerFillIn.this, 
									getResources().getString(R.string.common_notice), getResources().getString(R.string.super_seat_notice));
							passengerTypeSpinner.setSelection(0);
							return;
						}
						currentPassengerType = 3;
						birthdayLayout.setVisibility(View.VISIBLE);
						cardnoLayout.setVisibility(View.GONE);
						cardtypeLayout.setVisibility(View.GONE);
						break;
					}
					// Every type change rebuilds the insurance, baggage, meal and bag sections for
					// the new type.
					initSupportServiceLayout(currentPassengerType);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		} else if (pTypeArrayResId == R.array.passengertype_adult) {
			// With the type fixed to adult, the spinner is made unclickable.
			passengerTypeSpinner.setClickable(false);
		}
	}

	private void initSupportServiceLayout(int passengetType) {
		// Accident insurance is laid out the same way for every type, and the other sections show
		// or hide parts of themselves per type. Each call replaces the click listeners set by the
		// previous call on the same views.
		initAccInsLayout();
		initCancelInsLayout(passengetType);
		initDelayInsLayout(passengetType);

		initOverBaggageLayout(passengetType);
		initRepastLayout(passengetType);
		initNumBagLayout(passengetType);

	}

	/**
	 * 初始化意外险Layout
	 */
	private void initAccInsLayout() {
		// The two accident toggle images are stored in fields so their click listeners and later
		// reruns can redraw them.
		LinearLayout accIns = (LinearLayout) findViewById(R.id.accinslayout);
		RelativeLayout accInsLayout = (RelativeLayout) findViewById(R.id.resv_accinsurance_layout);
		RelativeLayout accBackInsLayout = (RelativeLayout) findViewById(R.id.resv_accbackinsurance_layout);
		RelativeLayout bindAccInsLayout = (RelativeLayout) findViewById(R.id.resv_bindinsurance_layout);
		RelativeLayout bindBackAccInsLayout = (RelativeLayout) findViewById(R.id.resv_bindbackinsurance_layout);
		TextView bindInsText = (TextView) findViewById(R.id.resv_bindinsurance_text);
		TextView bindBackInsText = (TextView) findViewById(R.id.resv_bindbackinsurance_text);
		accInsImageView = (ImageView) findViewById(R.id.accins);
		accInsBackImageView = (ImageView) findViewById(R.id.accbackins);
		// The other leg's passenger is looked up only when editing. In add mode it stays null, and
		// the branches below read it only in modify mode.
		Passenger secondPassenger = null;
		if (action == PASSENGER_MODIFY) {
			secondPassenger = resv.getSecondPassengerFromList(passengerIndex);
		}
		// When no accident insurance is offered, the section keeps the layout's own visibility and
		// the flags keep their values. processInsuranceReserve then skips accident insurance
		// entirely.
		if (resv.isIfAccins()) {
			TextView accPriceTV = (TextView) findViewById(R.id.accInsLabel);
			TextView accBackPriceTV = (TextView) findViewById(R.id.accbackInsLabel);
			accIns.setVisibility(View.VISIBLE);
			// ForceBuyAccIns says, for each leg, whether accident insurance is bundled. A bundled
			// leg hides its toggle, shows the prompt text instead and pins its flag to true.
			ForceBuyAccIns forceBuyAccIns = resv.getForceBuyAccIns();
			accPriceTV
					.setOnClickListener(new AccInsNoticeOnClicklistener(this, resv, false));
			accBackPriceTV
					.setOnClickListener(new AccInsNoticeOnClicklistener(this, resv, true));
			bindInsText.setOnClickListener(new AccInsNoticeOnClicklistener(this, resv, false));
			bindBackInsText.setOnClickListener(new AccInsNoticeOnClicklistener(this, resv, true));
			// One-way trip: only the outbound toggle or prompt is used.
			if (resv.getReservationType() == Reservation.RESERVATION_TYPE_SINGLE) {// 单程
				if (forceBuyAccIns.isForceBuyAccInsByFirstRoute()) {
					accInsCheck = true;
					accInsLayout.setVisibility(View.GONE);
					bindAccInsLayout.setVisibility(View.VISIBLE);
					bindInsText.setText(Html
							.fromHtml(forceBuyAccIns
									.getFirstRoutePromptMsgByForceBuyAccIns()));
				} else {
					// The label is built as name, price and suffix. For example, a price of 20.0
					// gives the resv_buy_accins_1_1 text, then "20.0", then the AccIns_dialog4
					// text, all underlined.
					Double accInsPrice = resv.getAccInsPrice();
					String accDescribe = getAccInsName(false)
							+ accInsPrice.toString()
							+ getString(R.string.AccIns_dialog4);
					accPriceTV.setText(Html.fromHtml("<u>" + accDescribe
							+ "</u>"));
					// In modify mode the toggle starts from what the passenger already had. In add
					// mode the flag stays true and the image keeps its layout default.
					if (action == PASSENGER_MODIFY) {
						accInsCheck = passenger.isResvAccIns();
						if (accInsCheck) {
							accInsImageView
									.setBackgroundResource(R.drawable.spring3g_check_2);
						} else {
							accInsImageView
									.setBackgroundResource(R.drawable.spring3g_check_1);
						}
					}
					// Each click flips the flag and swaps the image between check_2 for on and
					// check_1 for off.
					accInsImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							accInsCheck = !accInsCheck;
							if (accInsCheck) {
								accInsImageView
										.setBackgroundResource(R.drawable.spring3g_check_2);
							} else {
								accInsImageView
										.setBackgroundResource(R.drawable.spring3g_check_1);
							}

						}
					});
				}
			} else if (resv.getReservationType() == Reservation.RESERVATION_TYPE_DOUBLE) {// 往返程
				// Round trip, with four cases depending on which legs are bundled. When both are
				// bundled, both prompts are shown, the outbound toggle is hidden and both flags
				// are true.
				if (forceBuyAccIns.isForceBuyAccInsByFirstRoute()
						&& forceBuyAccIns.isForceBuyAccInsBySecondRoute()) {
					accInsCheck = true;
					accInsBackCheck = true;
					accInsLayout.setVisibility(View.GONE);
					bindAccInsLayout.setVisibility(View.VISIBLE);
					bindInsText
							.setText(Html.fromHtml(forceBuyAccIns
									.getFirstRoutePromptMsgByForceBuyAccIns()));
					bindBackAccInsLayout.setVisibility(View.VISIBLE);
					bindBackInsText
							.setText(Html
									.fromHtml(forceBuyAccIns
											.getSecondRoutePromptMsgByForceBuyAccIns()));
				} else if (forceBuyAccIns.isForceBuyAccInsByFirstRoute()
						&& !forceBuyAccIns.isForceBuyAccInsBySecondRoute()) {
					accInsCheck = true;
					accInsLayout.setVisibility(View.GONE);
					accBackInsLayout.setVisibility(View.VISIBLE);
					bindAccInsLayout.setVisibility(View.VISIBLE);
					bindInsText
							.setText(Html.fromHtml(forceBuyAccIns
									.getFirstRoutePromptMsgByForceBuyAccIns()));
					Double accInsPrice = resv.getAccInsPrice2();
					String accDescribe = getAccInsName(true)
							+ accInsPrice.toString()
							+ getString(R.string.AccIns_dialog4);
					accBackPriceTV.setText(Html.fromHtml("<u>" + accDescribe
							+ "</u>"));
					if (action == PASSENGER_MODIFY) {
						accInsBackCheck = secondPassenger.isResvAccIns();
						if (accInsBackCheck) {
							accInsBackImageView
									.setBackgroundResource(R.drawable.spring3g_check_2);
						} else {
							accInsBackImageView
									.setBackgroundResource(R.drawable.spring3g_check_1);
						}
					}
					accInsBackImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							accInsBackCheck = !accInsBackCheck;
							if (accInsBackCheck) {
								accInsBackImageView
										.setBackgroundResource(R.drawable.spring3g_check_2);
							} else {
								accInsBackImageView
										.setBackgroundResource(R.drawable.spring3g_check_1);
							}

						}
					});
				} else if (!forceBuyAccIns.isForceBuyAccInsByFirstRoute()
						&& forceBuyAccIns.isForceBuyAccInsBySecondRoute()) {
					accInsBackCheck = true;
					bindBackAccInsLayout.setVisibility(View.VISIBLE);
					bindBackInsText
							.setText(Html
									.fromHtml(forceBuyAccIns
											.getSecondRoutePromptMsgByForceBuyAccIns()));
					Double accInsPrice = resv.getAccInsPrice();
					String accDescribe = getAccInsName(false)
							+ accInsPrice.toString()
							+ getString(R.string.AccIns_dialog4);
					accPriceTV.setText(Html.fromHtml("<u>" + accDescribe
							+ "</u>"));
					if (action == PASSENGER_MODIFY) {
						accInsCheck = passenger.isResvAccIns();
						if (accInsCheck) {
							accInsImageView
									.setBackgroundResource(R.drawable.spring3g_check_2);
						} else {
							accInsImageView
									.setBackgroundResource(R.drawable.spring3g_check_1);
						}
					}
					accInsImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							accInsCheck = !accInsCheck;
							if (accInsCheck) {
								accInsImageView
										.setBackgroundResource(R.drawable.spring3g_check_2);
							} else {
								accInsImageView
										.setBackgroundResource(R.drawable.spring3g_check_1);
							}

						}
					});
				} else {
					// Neither leg is bundled. Both toggles are shown, and each label is prefixed
					// with the go or back text and priced from its own leg.
					accBackInsLayout.setVisibility(View.VISIBLE);
					Double accInsPrice = resv.getAccInsPrice();
					Double backAccInsPrice = resv.getAccInsPrice2();
					String accDescribe = getAccInsName(false)
							+ accInsPrice.toString()
							+ getString(R.string.AccIns_dialog4);
					String backAccDescribe = getAccInsName(true)
							+ backAccInsPrice.toString()
							+ getString(R.string.AccIns_dialog4);
					accPriceTV.setText(Html.fromHtml("<u>"
							+ getString(R.string.resv_flighttype_go)
							+ accDescribe + "</u>"));
					accBackPriceTV.setText(Html.fromHtml("<u>"
							+ getString(R.string.resv_flighttype_back)
							+ backAccDescribe + "</u>"));
					if (action == PASSENGER_MODIFY) {
						accInsCheck = passenger.isResvAccIns();
						if (accInsCheck) {
							accInsImageView
									.setBackgroundResource(R.drawable.spring3g_check_2);
						} else {
							accInsImageView
									.setBackgroundResource(R.drawable.spring3g_check_1);
						}
						// The return state comes from the other leg's passenger, which modify mode
						// expects to exist for a round trip.
						accInsBackCheck = secondPassenger.isResvAccIns();
						if (accInsBackCheck) {
							accInsBackImageView
									.setBackgroundResource(R.drawable.spring3g_check_2);
						} else {
							accInsBackImageView
									.setBackgroundResource(R.drawable.spring3g_check_1);
						}
					}
					accInsImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							accInsCheck = !accInsCheck;
							if (accInsCheck) {
								accInsImageView
										.setBackgroundResource(R.drawable.spring3g_check_2);
							} else {
								accInsImageView
										.setBackgroundResource(R.drawable.spring3g_check_1);
							}

						}
					});

					accInsBackImageView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									accInsBackCheck = !accInsBackCheck;
									if (accInsBackCheck) {
										accInsBackImageView
												.setBackgroundResource(R.drawable.spring3g_check_2);
									} else {
										accInsBackImageView
												.setBackgroundResource(R.drawable.spring3g_check_1);
									}

								}
							});
				}
			}
		}
	}

	private void initCancelInsLayout(int passengetType) {
		// Cancellation insurance is offered only to type 1. For other types the section is hidden,
		// and processInsuranceReserve skips it for non-adults too.
		LinearLayout cancelIns = (LinearLayout) findViewById(R.id.cancelinslayout);
		cancelinsImageView = (ImageView) findViewById(R.id.cancelins);
		// The listener is attached even when the section ends up hidden.
		cancelinsImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelinsCheck = !cancelinsCheck;
				if (cancelinsCheck) {
					cancelinsImageView
							.setBackgroundResource(R.drawable.spring3g_check_2);
				} else {
					cancelinsImageView
							.setBackgroundResource(R.drawable.spring3g_check_1);
				}

			}
		});

		if (resv.isIfTktCnclIns() && (passengetType == 1)) {
			cancelIns.setVisibility(View.VISIBLE);
			Double cncInsPrice = resv.getCancelInsPrice();
			TextView cncPriceTV = (TextView) findViewById(R.id.cancelInsLabel);
			cncPriceTV.setOnClickListener(new CncInsNoticeOnClickListener(this));
			String cncDescribe = getResources().getString(
					R.string.resv_buy_cncins_1)
					+ cncInsPrice.toString()
					+ getResources().getString(R.string.resv_buy_ins_2);
			cncPriceTV.setText(Html.fromHtml("<u>" + cncDescribe + "</u>"));
			if (action == PASSENGER_MODIFY) {
				// The flag is inverted: true means withdraw on confirm, so it is set to the
				// negation of the passenger's current cancellation insurance. Confirming without a
				// click keeps that state. For example, a passenger who holds it gives false, and
				// confirm calls reserveCancelIns again.
				cancelinsCheck = !(passenger.isResvCNCIns());
				if (cancelinsCheck) {
					cancelinsImageView
							.setBackgroundResource(R.drawable.spring3g_check_2);
				} else {
					cancelinsImageView
							.setBackgroundResource(R.drawable.spring3g_check_1);
				}
			}
		} else {
			cancelIns.setVisibility(View.GONE);
		}
	}

	private void initDelayInsLayout(int passengetType) {
		LinearLayout delayIns = (LinearLayout) findViewById(R.id.delayinslayout);
		delayInsImageView = (ImageView) findViewById(R.id.delayins);
		delayInsImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delayInsCheck = !delayInsCheck;
				if (delayInsCheck) {
					delayInsImageView
							.setBackgroundResource(R.drawable.spring3g_check_2);
				} else {
					delayInsImageView
							.setBackgroundResource(R.drawable.spring3g_check_1);
				}

			}
		});
		// Uses the same inverted flag as cancellation insurance but does not depend on the
		// passenger type.
		if (resv.isIfDelayIns()) {
			delayIns.setVisibility(View.VISIBLE);
			Double delayInsPrice = resv.getDelayInsPrice();
			TextView delayPriceTV = (TextView) findViewById(R.id.delayInsLabel);
			delayPriceTV
					.setOnClickListener(new DelayInsNoticeOnClickListener(this));
			String delayDescribe = getResources().getString(
					R.string.resv_buy_dlyins_1)
					+ delayInsPrice.toString()
					+ getResources().getString(R.string.resv_buy_ins_2);
			delayPriceTV.setText(Html.fromHtml("<u>" + delayDescribe + "</u>"));
			if (action == PASSENGER_MODIFY) {
				// The image is redrawn in both modes here, so with the default false flag add mode
				// shows check_1.
				delayInsCheck = !(passenger.isResvDLYIns());
			}
			if (delayInsCheck) {
				delayInsImageView
						.setBackgroundResource(R.drawable.spring3g_check_2);
			} else {
				delayInsImageView
						.setBackgroundResource(R.drawable.spring3g_check_1);
			}
		} else {
			delayIns.setVisibility(View.GONE);
		}
	}


	private void initOverBaggageLayout(int passengerType) {
		
		LinearLayout firstBaggageIns = (LinearLayout) findViewById(R.id.firstbaggagelayout);
		LinearLayout secondBaggageIns = (LinearLayout) findViewById(R.id.secondbaggagelayout);
		firstBaggageSpinner = (Spinner)findViewById(R.id.firstbaggagespinner);
		secondBaggageSpinner = (Spinner)findViewById(R.id.secondbaggagespinner);
		
		// Infants get no extra-baggage option, and both leg sections are hidden.
		if (passengerType == 3) {
			firstBaggageIns.setVisibility(View.GONE);
			secondBaggageIns.setVisibility(View.GONE);
		} else {
			TextView firstBaggageTV = (TextView) findViewById(R.id.tv_overbaggageFirst);
			TextView secondBaggageTV = (TextView) findViewById(R.id.tv_overbaggageSecond);
			
			firstBaggageTV.setOnClickListener(new OverBaggageNoticeOnClickListener(this));
			secondBaggageTV.setOnClickListener(new OverBaggageNoticeOnClickListener(this));
			
			// First leg, shown only when the reservation offers it. For RESERVATION_TYPE_LC the
			// label text is replaced with the first-segment wording.
			if (resv.isIfFirstOverBaggage()) {
				
				if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
					firstBaggageTV.setText(R.string.resv_buy_overbaggage_first);
				}
				
				firstBaggageIns.setVisibility(View.VISIBLE);
				
				List<OverBaggageFee> firstOverBaggageFee = resv.getFirstOverBaggageFee();
				// A blank OverBaggageFee is put in front so that position 0 is a blank choice. It
				// is added only when the first entry is not already empty, so rerunning this for a
				// new type does not stack blanks on a list that already starts with one.
				if (firstOverBaggageFee != null && firstOverBaggageFee.size() > 0) {
					if (firstOverBaggageFee.get(0) != null) {
						if (!firstOverBaggageFee.get(0).isEmpty())
							firstOverBaggageFee.add(0, new OverBaggageFee());
					}
				}
				
				// The adapter is backed by this list. processOverBaggageReserve later indexes
				// getFirstOverBaggageFee() by the spinner position, which relies on the two lists
				// lining up, blank entry included.
				ArrayAdapter<OverBaggageFee> firstBaggageFeeAdapter = new ArrayAdapter<OverBaggageFee>(
						this, android.R.layout.simple_spinner_item,
						firstOverBaggageFee);

				firstBaggageFeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				firstBaggageSpinner.setAdapter(firstBaggageFeeAdapter);
				// When editing, the first entry whose weight equals the saved one is selected. If
				// nothing matches, the spinner stays at position 0.
				if (passenger != null) {
					for (int i = 0; i < firstOverBaggageFee.size(); i++) {
						OverBaggageFee overBaggageFee = firstOverBaggageFee.get(i);
						if (overBaggageFee.getWeight() == passenger
								.getReserveOverBaggageWeight()) {
							firstBaggageSpinner.setSelection(i);
							break;
						}
					}
				}

			}
			
			// The second leg follows the same steps as the first.
			if (resv.isIfSecondOverBaggage()) {
				
				if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
					secondBaggageTV.setText(R.string.resv_buy_overbaggage_second);
				}
				
				secondBaggageIns.setVisibility(View.VISIBLE);

				List<OverBaggageFee> secondOverBaggageFee = resv.getSecondOverBaggageFee();
				if (secondOverBaggageFee != null && secondOverBaggageFee.size() > 0) {
					if (secondOverBaggageFee.get(0) != null) {
						if (!secondOverBaggageFee.get(0).isEmpty())
							secondOverBaggageFee.add(0, new OverBaggageFee());
					}
				}
				
				ArrayAdapter<OverBaggageFee> secondBaggageFeeAdapter = new ArrayAdapter<OverBaggageFee>(
						this, android.R.layout.simple_spinner_item,
						secondOverBaggageFee);

				secondBaggageFeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				secondBaggageSpinner.setAdapter(secondBaggageFeeAdapter);
				if (passenger != null) {
					// The second leg's saved weight belongs to the other leg's passenger. If there
					// is none, nothing is preselected.
					Passenger secondPassenger = resv.getSecondPassengerFromList(passengerIndex);
					if (secondPassenger != null) {
						for (int i = 0; i < secondOverBaggageFee.size(); i++) {
							OverBaggageFee overBaggageFee = secondOverBaggageFee.get(i);
							if (overBaggageFee.getWeight() == secondPassenger
									.getReserveOverBaggageWeight()) {
								secondBaggageSpinner.setSelection(i);
								break;
							}
						}
					}
				}

			}
		}
			
	}

	private void initRepastLayout(int passengerType) {

		LinearLayout firstLinearLayout = (LinearLayout) findViewById(R.id.firstrepastlayout);
		LinearLayout secondLinearLayout = (LinearLayout) findViewById(R.id.secondrepastlayout);
		
		firstRepastSpinner = (Spinner) findViewById(R.id.firstRepastSpinner);
		secondRepastSpinner = (Spinner) findViewById(R.id.secondRepastSpinner);
		
		TextView firstRepast = (TextView) findViewById(R.id.tv_repastfirst);
		TextView secondRepast = (TextView) findViewById(R.id.tv_repastsecond);
		
		// The notice listeners are attached before the type check, so they are set even for
		// infants.
		firstRepast.setOnClickListener(new RepastFeeNoticeOnClickListener(this));
		secondRepast.setOnClickListener(new RepastFeeNoticeOnClickListener(this));
		
		// Infants get no meal option, and both leg sections are hidden.
		if (passengerType == 3) {
			firstLinearLayout.setVisibility(View.GONE);
			secondLinearLayout.setVisibility(View.GONE);
		} else {
			if (resv.isIfFirstRepast()) {
				List<RepastFee> firstList = resv.getFirstRepastFee();
				
				if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
					firstRepast.setText(R.string.resv_buy_repast_first);
				}
				
				firstLinearLayout.setVisibility(View.VISIBLE);

				// Same blank-first rule as baggage: a blank RepastFee heads the list unless the
				// first entry is already empty.
				if (firstList != null && firstList.size() > 0) {
					if (firstList.get(0) != null) {
						if (!firstList.get(0).isEmpty())
							firstList.add(0, new RepastFee());
					}
				}

				ArrayAdapter<RepastFee> firstRepastAdapter = new ArrayAdapter<RepastFee>( 
						this, android.R.layout.simple_spinner_item, firstList);

				firstRepastAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				firstRepastSpinner.setAdapter(firstRepastAdapter);
				// When editing, the first meal whose product id equals the saved one is selected.
				// Otherwise position 0 remains.
				if (passenger != null) {
					for (int i = 0; i < firstList.size(); i++) {
						RepastFee repast = firstList.get(i);
						if (repast.getProdId() == passenger
								.getReserveRepastProdId()) {
							firstRepastSpinner.setSelection(i);
							break;
						}
					}
				}
			} else {
				// The first meal section is hidden explicitly when not offered. The second leg has
				// no such else branch.
				firstLinearLayout.setVisibility(View.GONE);
			}
			if (resv.isIfSecondRepast()) {
				
				List<RepastFee> secondList = resv.getSecondRepastFee();
				
				if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
					secondRepast.setText(R.string.resv_buy_repast_second);
				}
				
				secondLinearLayout.setVisibility(View.VISIBLE);

				if (secondList != null && secondList.size() > 0) {
					if (secondList.get(0) != null) {
						if (!secondList.get(0).isEmpty())
							secondList.add(0, new RepastFee());
					}
				}

				ArrayAdapter<RepastFee> secondRepastAdapter = new ArrayAdapter<RepastFee>(
						this, android.R.layout.simple_spinner_item, secondList);

				secondRepastAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				secondRepastSpinner.setAdapter(secondRepastAdapter);
				if (passenger != null) {
					// The second leg's saved meal comes from the other leg's passenger, and
					// nothing is preselected without one.
					Passenger secondPassenger = resv.getSecondPassengerFromList(passengerIndex);
					if (secondPassenger != null) {
						for (int i = 0; i < secondList.size(); i++) {
							RepastFee repast = secondList.get(i);
							if (repast.getProdId() == secondPassenger
									.getReserveRepastProdId()) {
								secondRepastSpinner.setSelection(i);
								break;
							}
						}
					}
				}

			}
		}

	}

	private void initNumBagLayout(int passengerType) { 
		LinearLayout firstLinearLayout = (LinearLayout) this
				.findViewById(R.id.numbaglayout);
		LinearLayout secondLinearLayout = (LinearLayout) this
				.findViewById(R.id.numbagBacklayout);

		// Infants get no bag option.
		if (passengerType == 3) {
			firstLinearLayout.setVisibility(View.GONE);
			secondLinearLayout.setVisibility(View.GONE);
		} else {
			// The labels are looked up inside their own layouts.
			TextView firstLabel = (TextView) firstLinearLayout
					.findViewById(R.id.numbagLabel);

			TextView secondLabel = (TextView) secondLinearLayout
					.findViewById(R.id.numbagBackLabel);

			// Label precedence: the generic text first, then the round-trip go text, then the LC
			// first text, so the last matching type wins.
			if (resv.isIfFirstNumBag()) {
				firstLabel.setText(R.string.num_bag_display);  
				if (resv.getReservationType() == Reservation.RESERVATION_TYPE_DOUBLE) {
					firstLabel.setText(R.string.num_bag_wf_go);  
				}
				
				if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
					firstLabel.setText(R.string.num_bag_lc_first);  
				}
				
				firstLinearLayout.setVisibility(View.VISIBLE);

				numBagImageView = (ImageView) firstLinearLayout
						.findViewById(R.id.numbag);

				numBagImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						numBagCheck = !numBagCheck;
						if (numBagCheck) {
							numBagImageView
									.setBackgroundResource(R.drawable.spring3g_check_2);
						} else {
							numBagImageView
									.setBackgroundResource(R.drawable.spring3g_check_1);
						}

					}
				});

				// In modify mode the toggle shows the passenger's saved state. In add mode the
				// flag keeps its current value, which can carry over from an earlier type change.
				if (action == PASSENGER_MODIFY) {
					numBagCheck = passenger.isResvNumBag();
					if (numBagCheck) {
						numBagImageView
								.setBackgroundResource(R.drawable.spring3g_check_2);
					} else {
						numBagImageView
								.setBackgroundResource(R.drawable.spring3g_check_1);
					}
				}

			}
			// The return label starts with the round-trip back text and is replaced for LC
			// reservations.
			if (resv.isIfSecondNumBag()) {
				secondLabel.setText(R.string.num_bag_wf_back);
				if (resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
					secondLabel.setText(R.string.num_bag_lc_second);  
				}
				secondLinearLayout.setVisibility(View.VISIBLE);

				numBagBackImageView = (ImageView) secondLinearLayout
						.findViewById(R.id.numbagback);

				numBagBackImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						numBagBackCheck = !numBagBackCheck;
						if (numBagBackCheck) {
							numBagBackImageView
									.setBackgroundResource(R.drawable.spring3g_check_2);
						} else {
							numBagBackImageView
									.setBackgroundResource(R.drawable.spring3g_check_1);
						}

					}
				});

				if (action == PASSENGER_MODIFY) {
					Passenger secondPassenger = resv.getSecondPassengerFromList(passengerIndex);
					// The return state comes from the other leg's passenger, falling back to the
					// edited passenger when the reservation returns none.
					numBagBackCheck = secondPassenger != null ? secondPassenger.isResvNumBag() : passenger.isResvNumBag();
					if (numBagBackCheck) {
						numBagBackImageView
								.setBackgroundResource(R.drawable.spring3g_check_2);
					} else {
						numBagBackImageView
								.setBackgroundResource(R.drawable.spring3g_check_1);
					}
				}

			}

		}

	}

	/**
	 * 初始化相关事件
	 */
	private void initButtonOnClickLisntener() {
		Button confirmBtn = (Button) findViewById(R.id.confirm);
		Button usercustBtn = (Button) findViewById(R.id.usercust);
		// Opens the saved-traveller list with custType "1" and the user id. If the id lookup
		// throws RemoteAccessException, that extra is simply left out. The pick comes back through
		// onActivityResult.
		usercustBtn.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(AtyReservationPassengerFillIn.this, AtyUserCustListActivity.class);
						intent.putExtra("custType", "1");
						try {
							intent.putExtra("userId", User.getInstance().getUserId());
						} catch (RemoteAccessException e) {
						}
						intent.putExtra("isInit", true);
						startActivityForResult(intent, RC_USERCUST);
					}
				});

		// Confirm builds and validates the passenger, clones it for the other leg, applies each
		// extra, then adds or replaces the pair and returns both passengers. Any validation
		// failure shows its message and leaves the screen open.
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Passenger passenger = getPassenger();
					// The clone is the second-leg passenger that the return-leg extras are applied
					// to. clonePassenger can throw CloneNotSupportedException, which is caught
					// below.
					Passenger secondPassenger = resv
							.clonePassenger(passenger);
					// Extras are applied before the pair is added or modified. The flags and
					// spinners they read are those built for the current passenger type.
					processInsuranceReserve(passenger, secondPassenger, resv);
					processOverBaggageReserve(passenger, secondPassenger, resv);
					processRepastReserve(passenger, secondPassenger, resv);
					processSuperSeatPackageReserve(passenger, secondPassenger, resv);
					processNumBagReserve(passenger, secondPassenger, resv);
					// In add mode the pair is appended first and the reservation rules are checked
					// afterwards. If the check fails, the last passenger, at index
					// getPassengerNum() - 1, is deleted again and the rule's message is shown.
					if (action == PASSENGER_ADD) {
						resv.addPassenger(passenger, secondPassenger);
						try {
							resv.checkReservationRules();
						}catch (InvalidArgumentException e) {
							try {
								resv.deletePassenger(resv.getPassengerNum()- 1,
										passenger.getType());
							} catch (ReservationException e1) {
								// A failed delete is only logged, and the rule's message is still
								// shown.
								Log.e("AtyReservationPassengerFillIn initButtonOnClickLisntener", e.getMessage());
							}
							
							Notify.showAlertDialog(AtyReservationPassengerFillIn.this, R.string.common_notice, e.getMessage());
							return;
						} catch (ReservationException e) {
							try {
								resv.deletePassenger(resv.getPassengerNum()- 1,
										passenger.getType());
							} catch (ReservationException e1) {
								Log.e("AtyReservationPassengerFillIn initButtonOnClickLisntener", e.getMessage());
							}
							
							Notify.showAlertDialog(AtyReservationPassengerFillIn.this, R.string.common_notice, e.getMessage());
							return;
						}
							
					} else if (action == PASSENGER_MODIFY) {
						// Modify replaces the pair at passengerIndex. No rules check runs on this
						// path.
						resv.modifyPassenger(passengerIndex, passenger,
								secondPassenger);
					}
					// Both passengers go back with RESULT_OK under the "passenger" and
					// "secondPassenger" keys.
					Intent intent = new Intent();
					intent.putExtra("passenger", passenger);
					intent.putExtra("secondPassenger", secondPassenger);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} catch (CloneNotSupportedException e) {
					Notify.showAlertDialog(AtyReservationPassengerFillIn.this, R.string.common_notice, e.getMessage());
				} catch (InvalidArgumentException e) {
					Notify.showAlertDialog(AtyReservationPassengerFillIn.this, R.string.common_notice, e.getMessage());
				} catch (PassengerRepeatException e) {
					Notify.showAlertDialog(AtyReservationPassengerFillIn.this, R.string.common_notice, e.getMessage());
				}
			}
		});
	}

	/**
	 * 乘机人信息回显
	 * @param passenger
	 */
	private void fillInPassengerInfo(Passenger passenger) {
		// Fields are chosen by currentPassengerType, not the passenger's own type. For example, a
		// picked traveller on a child form fills only name, phone and birthday.
		name.setText(passenger.getName());
		tel.setText(passenger.getTelephone());
		switch (currentPassengerType) {
		case 1:// 成人
			cardNo.setText(passenger.getCardNO());
			// The card type is selected by matching its id against the list. With no list yet the
			// selection is skipped, which is why onResume retries.
			if (cardTypeList != null && cardTypeSpinner != null) {
				for (int i = 0; i < cardTypeList.size(); i++) {
					CardType cardType = (CardType) cardTypeList.get(i);
					if (cardType.getCardTypeId() == passenger.getCardType()) {
						cardTypeSpinner.setSelection(i);
						break;
					}
				}
			}
			break;
		case 2:// 儿童
			birthday.setText(passenger.getBirthday());
			break;
		case 3:// 婴儿
			birthday.setText(passenger.getBirthday());
			break;
		}

	}

	/**
	 * 获取乘机人对象
	 * @return
	 * @throws InvalidArgumentException
	 */
	private Passenger getPassenger() throws InvalidArgumentException {
		// Reads the form into a new Passenger for the current type and checks it against both
		// flight dates. Validation failures surface as InvalidArgumentException, which the confirm
		// listener shows.
		String nameStr = name.getText().toString();
		String cardNoStr = "";
		String birthdayStr = "";
		// Children and infants keep card type 0 and an empty card number. Adults keep an empty
		// birthday.
		int cardTypeId =0; 
		String telStr = tel.getText().toString();
		// An unrecognised currentPassengerType builds an adult with only name and phone set.
		int pType = 1;
		switch (currentPassengerType) {
			case 1:// 成人
				cardNoStr = cardNo.getText().toString();
				// The card type comes from the list at the spinner's selected position, so it
				// relies on cardTypeList matching the adapter built in initCardTypeComponent.
				cardTypeId = ((CardType)cardTypeList.get(cardTypeSpinner.getSelectedItemPosition())).getCardTypeId();
		
				break;
			case 2:// 儿童
				birthdayStr = birthday.getText().toString();
				pType = 2;
				break;
			case 3:// 婴儿
				birthdayStr = birthday.getText().toString();
				pType = 3;
				break;
		}
		Passenger passenger =  new Passenger( pType, 
				nameStr, cardTypeId, cardNoStr, telStr, birthdayStr);
		passenger.checkFulfilDomesticReservation(resv.getFirstFlightDate(), resv.getSecondFlightDate());
		return passenger;
	}
	
	private void processSuperSeatPackageReserve(Passenger passenger,
			Passenger secondPassenger,Reservation resv) {
		// Only passengers that are neither infant nor child have the super-seat package reserved,
		// for both legs.
		if (passenger.getType() != Passenger.PASSENGER_TYPE_INFANT && 
				passenger.getType() != Passenger.PASSENGER_TYPE_CHILD) {
		
			resv.reserveSuperSeatPackage(passenger, secondPassenger);
		}
	}
	
	/**
	 * 处理保险数据
	 */
	private void processInsuranceReserve(Passenger passenger,
			Passenger sencondPassenger, Reservation resv) {
		// Whenever accident insurance is offered, it is applied to both legs: the outbound flag to
		// the passenger and the return flag to the clone, whatever the trip type.
		if (resv.isIfAccins()) {
			if (accInsCheck) {
				resv.reserveAccIns(passenger);
			} else {
				resv.cancelReserveAccIns(passenger);
			}
			if (accInsBackCheck) {
				resv.reserveAccInsSecond(sencondPassenger);
			} else {
				resv.cancelReserveAccInsSecond(sencondPassenger);
			}
		}
		// Cancellation insurance uses the inverted flag: false reserves and true cancels. It
		// applies to adults only.
		if (resv.isIfTktCnclIns() && (passenger.getType() == Passenger.PASSENGER_TYPE_ADULT)) {
			if (!cancelinsCheck) {
				resv.reserveCancelIns(passenger);
			} else {
				resv.cancelReserveCancelIns(passenger);
			}
		}
		// Delay insurance follows the same inverted rule for any passenger type.
		if (resv.isIfDelayIns()) {
			if (!delayInsCheck) {
				resv.reserveDelayIns(passenger);
			} else {
				resv.cancelReserveDelayIns(passenger);
			}
		}
	}
	
	/**
	 * 处理行李超重数据
	 */
	private void processOverBaggageReserve(Passenger passenger,
			Passenger secondPassenger, Reservation resv) {
		
		// Infants get no extra baggage, which matches the hidden section.
		if (passenger.getType() == Passenger.PASSENGER_TYPE_INFANT) {
			return;
		}
		
		int weight = 0;
		
		if (resv.isIfFirstOverBaggage()) {
			// A negative position means nothing is selected, and that leg is skipped. Position 0
			// passes the blank entry's weight.
			if (firstBaggageSpinner.getSelectedItemPosition() >= 0) {
				
				int position = firstBaggageSpinner.getSelectedItemPosition();
				OverBaggageFee obf = resv.getFirstOverBaggageFee().get(position);
				weight = obf.getWeight();
	
				// Add mode reserves the weight, and modify mode changes the existing one. The
				// return leg below does the same on the clone.
				if (action == PASSENGER_ADD) {
					resv.reserveOverBaggage(passenger, weight);
				} else {
					resv.changeOverBaggage(passenger, weight);
				}
			}
		}

		if (resv.isIfSecondOverBaggage()) {
			if (secondBaggageSpinner.getSelectedItemPosition() >= 0) {
				int position = secondBaggageSpinner.getSelectedItemPosition();
				OverBaggageFee obf = resv.getSecondOverBaggageFee().get(position);
				weight = obf.getWeight();
				if (action == PASSENGER_ADD) {
					resv.reserveOverBaggage(secondPassenger, weight);
				} else {
					resv.changeOverBaggage(secondPassenger, weight);
				}
			}

		}

	}
	
    /**
     * 处理餐食数据
     */
    public void processRepastReserve(Passenger passenger, Passenger secondPassenger, Reservation resv) {
        // Uses the same pattern as baggage but with meal product ids. Infants are skipped.
        if (passenger.getType() == Passenger.PASSENGER_TYPE_INFANT) {
            return;
        }

        int prodId = 0;

        if (resv.isIfFirstRepast()) {
            if (firstRepastSpinner.getSelectedItemPosition() >= 0) {
                int postition = firstRepastSpinner.getSelectedItemPosition();
                // The spinner position indexes the reservation's meal list, which must line up
                // with the adapter list built in initRepastLayout.
                RepastFee repast = resv.getFirstRepastFee().get(postition);
                prodId = repast.getProdId();
                if (action == PASSENGER_ADD) {
                    resv.reserveRepastFee(passenger, prodId);
                } else {
                    resv.changeRepastFee(passenger, prodId);
                }
            }
        }

        if (resv.isIfSecondRepast()) {
            if (secondRepastSpinner.getSelectedItemPosition() >= 0) {
                int position = secondRepastSpinner.getSelectedItemPosition();
                RepastFee repast = resv.getSecondRepastFee().get(position);
                prodId = repast.getProdId();
                if (action == PASSENGER_ADD) {
                    resv.reserveRepastFee(secondPassenger, prodId);
                } else {
                    resv.changeRepastFee(secondPassenger, prodId);
                }
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A traveller picked from the list is converted to a domestic Passenger and kept in
        // chooseUserCust, and onResume, which runs after this, copies it into the form. A
        // cancelled pick or a missing extra leaves the form as it was.
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
            case RC_USERCUST:
                if (data.getSerializableExtra("userCust") != null) {
                    UserCust userCust = (UserCust) data.getSerializableExtra("userCust");
                    Passenger p = Passenger.convertDomesticPassenger(userCust);
                    chooseUserCust = p;
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 处理行李额数据
     */
	private void processNumBagReserve(Passenger passenger,
			Passenger secondPassenger, Reservation resv) {

		// Infants get no bag product, which matches the hidden section.
		if (passenger.getType() == Passenger.PASSENGER_TYPE_INFANT) {
			return;
		}

		NumBag nb;
		int prodId;

		// The bag product is always the first entry of the fee list. A checked box reserves it,
		// and an unchecked box makes no call, so nothing is withdrawn here.
		if (resv.isIfFirstNumBag()) {
			nb = resv.getFirstNumBagFee().get(0);
			prodId = nb.getProdId();
			if (numBagCheck) {
				resv.reserveNumBagFee(passenger, prodId);
			}

		}

		if (resv.isIfSecondNumBag()) {
			nb = resv.getSecondNumBagFee().get(0);
			prodId = nb.getProdId();
			if (numBagBackCheck) {
				resv.reserveNumBagFee(secondPassenger, prodId);
			}

		}

	}

	private String getAccInsName(Boolean isBackTrip) {
		// Maps the leg's accident price to a name: 20 gives resv_buy_accins_1_1, 30 gives
		// resv_buy_accins_1_2, and any other price gives an empty name, so the label then starts
		// with the bare price.
		String accInsName = "";

		if (isBackTrip) {
			// The Double price is unboxed for the comparison with the int literal, so 20.0 matches
			// 20.
			if (resv.getAccInsPrice2() == 20) {
				accInsName = getResources().getString(R.string.resv_buy_accins_1_1);
			} else if (resv.getAccInsPrice2() == 30) {
				accInsName = getResources().getString(R.string.resv_buy_accins_1_2);
			}
		} else {
			if (resv.getAccInsPrice() == 20) {
				accInsName = getResources().getString(R.string.resv_buy_accins_1_1);
			} else if (resv.getAccInsPrice() == 30) {
				accInsName = getResources().getString(R.string.resv_buy_accins_1_2);
			}
		}
		
		return accInsName;
	}
	
}
