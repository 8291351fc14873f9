/*
 * Shows, per passenger, the extra products offered during check-in (accident, cancellation, delay
 * and JW insurance, excess baggage, meals and seat choice) and records each choice on a
 * SecondResv. initDataOperate reads the launch extras and queries the SecondResv through
 * CheckInFacade. onResume then rebuilds one row per passenger, and the listeners of each row write
 * straight into that passenger's SecResvPsg. Seat picks go out to AtyCheckInSelectSeat and come
 * back through onActivityResult. The next button reserves the check-in product and then opens
 * either the boarding-card screen or the second-sale order screen.
 */
package com.selnetor.android.flight.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.checkin.application.CheckInFacade;
import com.selnetor.android.flight.checkin.application.CheckInFacadeImpl;
import com.selnetor.android.flight.checkin.application.argument.SecondProdQueryArg;
import com.selnetor.android.flight.checkin.domain.model.SecResvPsg;
import com.selnetor.android.flight.checkin.domain.model.SecondResv;
import com.selnetor.android.order.domain.model.Order;
import com.selnetor.android.order.domain.model.TicketOrder;
import com.selnetor.android.reservation.ticket.core.domain.CheckIn;
import com.selnetor.android.reservation.ticket.core.domain.OverBaggageFee;
import com.selnetor.android.reservation.ticket.core.domain.RepastFee;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.CncInsNoticeOnClickListener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.DelayInsNoticeOnClickListener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.JwxInsNoticeOnClickListener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.OverBaggageNoticeOnClickListener;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.RepastFeeNoticeOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class AtyCheckInResv extends MyActivityNew {

    /**
     * Holds one inflated row per passenger. It is emptied and refilled on every onResume, so it
     * never keeps rows from an earlier pass.
     */
    private LinearLayout                secondResvLayout;
    private Button                      nextBtn;
    /**
     * Set in initDataOperate and used by the seat result, the check-in reservation and the next
     * button. onResume works on a local of the same name, cast from the init data.
     */
    private SecondResv                  secondResv;
    /**
     * Order head ids for the first leg, one per passenger and matched to the passenger list by
     * index. onResume copies them onto the passengers, and seat clicks send them to the seat
     * screen.
     */
    private String[]                    firstOrderHeadIds;
    /**
     * Stays null unless the query argument carries a non-empty second order head id. Every use is
     * guarded on null, except the second-leg seat click.
     */
    private String[]                    secondOrderHeadIds;
    /**
     * Compared against the Order type constants to choose the first-leg and second-leg labels for
     * the seat, baggage and meal rows.
     */
    private int                         orderType;
    /**
     * Result code that the seat screen must return for its seat to be applied. The value is -1,
     * the same as Activity.RESULT_OK.
     */
    private final static int            SELECT_SEAT_RESID = -1;
    /**
     * Request code for every seat pick, first leg or second. The leg is told apart later by the
     * order head id that comes back, not by this code.
     */
    private final static int            SELECT_SEAT_REQID = 1;
    /**
     * The first-leg flight number and segment head id go to the seat screen from first-leg seat
     * rows. The second-leg pair below is used the same way for second-leg rows.
     */
    private String                      firstFlightNo;
    private String                      secondFlightNo;
    private String                      firstSegHeadId;
    private String                      secondSegHeadId;
    List<TicketOrder>                   firstList;
    List<TicketOrder>                   secondList;
    /**
     * Passenger display names, indexed in step with the passenger list. They label each row and go
     * to the seat screen as the guest name.
     */
    private String[]                    names;
    /**
     * Forwarded only when the next button takes the second-sale path.
     */
    private String                      orderNo;
    /**
     * Value sent under the key operate when only check-in is reserved and no extra product is
     * bought.
     */
    public static final String          CHECK_IN_ONLY     = "checkInOnly";

    @Override
    public Object initDataOperate() throws AppLayerException {
        // The extras must carry secondProdQueryArg and name, because both are dereferenced here
        // without a null check.
        Bundle bundle = getIntent().getExtras();
        SecondProdQueryArg arg = (SecondProdQueryArg) bundle.getSerializable("secondProdQueryArg");
        String name = bundle.getString("name");
        orderNo = bundle.getString("orderNo");
        // split without a limit drops trailing empty parts. For example, "a,b," gives ["a","b"],
        // whereas the id splits below would keep a third, empty entry.
        names = name.split(",");
        // The limit of -1 keeps empty parts, so positions stay aligned with passengers. For
        // example, "x,,y" gives three ids with an empty middle one. The result always has at least
        // one element, so firstOrderHeadIds is never null after this line.
        firstOrderHeadIds = arg.getFirstOrderHeadId().split(",", -1);
        // The second ids are split only when a second order head id string is present. Otherwise
        // the field stays null, and the second-leg code skips it.
        if (arg.getSecondOrderHeadId() != null && !"".equals(arg.getSecondOrderHeadId())) {
            secondOrderHeadIds = arg.getSecondOrderHeadId().split(",", -1);
        }
        orderType = bundle.getInt("orderType");
        firstFlightNo = bundle.getString("firstFlightNo");
        secondFlightNo = bundle.getString("secondFlightNo");
        firstSegHeadId = bundle.getString("firstSegHeadId");
        secondSegHeadId = bundle.getString("secondSegHeadId");
        // 获取值机领域层实例
        CheckInFacade checkInFacade = CheckInFacadeImpl.getInstance();
        // 查询二次销售产品
        secondResv = checkInFacade.querySecondProd(arg);

        return secondResv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base-class overload that takes the layout id. The two views are looked up here,
        // so they exist before onResume builds rows or wires the button.
        super.onCreate(savedInstanceState, R.layout.aty_checkin_second_resv);
        secondResvLayout = (LinearLayout) findViewById(R.id.second_resv_layout);
        nextBtn = (Button) findViewById(R.id.nextBtn);
    }

    @Override
    protected void onResume() {
        // With no init data, no rows are built and the next button gets no listener.
        if (getInitData() != null) {
            SecondResv secondResv = (SecondResv) getInitData();
            List<SecResvPsg> secResvPsgList = secondResv.getPassengerList();
            // 清空后再重新添加进去
            secondResvLayout.removeAllViews();
            // Index i ties together the passenger, firstOrderHeadIds[i], secondOrderHeadIds[i] and
            // names[i]. Each array must therefore be at least as long as the passenger list, and
            // in the same order.
            for (int i = 0; i < secResvPsgList.size(); i++) {
                if (firstOrderHeadIds != null && firstOrderHeadIds.length > 0) {
                    // The id is written onto the passenger before its row is built. The next
                    // button later reads these ids back from the passengers to build the
                    // orderHeadIds extra.
                    secResvPsgList.get(i).setFirstOrderHeadId(firstOrderHeadIds[i]);
                }
                if (secondOrderHeadIds != null && secondOrderHeadIds.length > 0) {
                    secResvPsgList.get(i).setSecondOrderHeadId(secondOrderHeadIds[i]);
                }
                // The row index i is passed on so that the name label and the seat-click handler
                // use the same position as the id arrays.
                initSupportServiceLayout(secResvPsgList.get(i), secondResvLayout, i);
            }
            // The listener is set after the rows are built, and it replaces any listener set on an
            // earlier onResume.
            skipNextView();
        }
        // The base onResume runs only after the rows and the button are ready.
        super.onResume();
    }

    /**
     * 支持的服务商品列表
     * 
     * @param passenger
     * @param secondResvLayout
     * @param i
     */
    private void initSupportServiceLayout(final SecResvPsg passenger, LinearLayout secondResvLayout,
            final int i) {
        // Inflates a fresh row for one passenger. The product views are added inside its
        // layout_second_prod container, and the row goes into the outer list last.
        View secondResvView = LayoutInflater.from(this).inflate(
                R.layout.zmodel_singleline_checkin_second_resv, null);
        LinearLayout secondProdLayout = (LinearLayout) secondResvView
                .findViewById(R.id.layout_second_prod);
        TextView secondPassengerName = (TextView) secondResvView
                .findViewById(R.id.secondPassengerName);
        // The label comes from the launch extra name, not from the passenger object.
        secondPassengerName.setText(names[i]);

        // The call order is the on-screen order of product rows: accident, cancellation, delay and
        // JW insurance, then baggage, meals and seat. Each call adds nothing when the passenger is
        // not offered that product.
        initAccInsLayout(passenger, secondProdLayout);
        initCancelInsLayout(passenger, secondProdLayout);
        initDelayInsLayout(passenger, secondProdLayout);
        initJWInsLayout(passenger, secondProdLayout);
        // 行李
        initOverBaggageLayout(passenger, secondProdLayout);
        // 餐食
        initRepastLayout(passenger, secondProdLayout);
        // 选座
        initChooseSeatLayout(passenger, secondProdLayout, i);
        secondResvLayout.addView(secondResvView);
    }

    /**
     * 初始化选座布局
     * 
     * @param passenger
     * @param secondProdLayout
     */
    private void initChooseSeatLayout(final SecResvPsg passenger, LinearLayout secondProdLayout,
            final int i) {
        // A first-leg seat row appears only when the passenger is offered first-leg seat choice.
        if (passenger.isIfFirstChooseSeat()) {
            View singleProdView = LayoutInflater.from(this).inflate(
                    R.layout.zmodel_singleline_checkin_choose_seat, null);
            TextView prodName = (TextView) singleProdView.findViewById(R.id.prodLabel);
            final TextView prodInfo = (TextView) singleProdView.findViewById(R.id.prodInfo);
            // The label depends on the order type. For any other type, the label keeps whatever
            // text the layout sets.
            if (orderType == Order.ORDER_TYPE_SINGLE) {
                prodName.setText(getResources().getString(R.string.choose_seat));
            } else if (orderType == Order.ORDER_TYPE_DOUBLE) {
                prodName.setText(getResources().getString(R.string.choose_seat_go));
            } else if (orderType == Order.ORDER_TYPE_LC_2) {
                prodName.setText(getResources().getString(R.string.choose_seat_first));
            }
            // An already reserved seat number is shown. When the seat number is empty, the field
            // keeps its layout text.
            if (!StringUtil.isEmpty(passenger.getFirstSeatNo())) {
                prodInfo.setText(passenger.getFirstSeatNo());
            }
            // Opens the seat screen for result with SELECT_SEAT_REQID. The reply is handled in
            // onActivityResult, which runs before the next onResume rebuilds the rows.
            prodInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("isInit", true);
                    // The current seat is read from the passenger at click time, so a seat chosen
                    // since the row was built is the one sent.
                    intent.putExtra("curSeatNo", passenger.getFirstSeatNo());
                    intent.putExtra("flightNo", firstFlightNo);
                    intent.putExtra("segHeadId", firstSegHeadId);
                    // The captured index i picks this passenger's first-leg order head id. The
                    // seat screen is expected to return the same id, because onActivityResult uses
                    // it to find the seat.
                    intent.putExtra("orderHeadId", firstOrderHeadIds[i]);
                    intent.putExtra("guestName", names[i]);
                    intent.setClass(AtyCheckInResv.this, AtyCheckInSelectSeat.class);
                    startActivityForResult(intent, SELECT_SEAT_REQID);
                }
            });
            secondProdLayout.addView(singleProdView);
        }
        // Mirrors the first-leg block for the second leg, using the second flight number, segment
        // head id and order head id.
        if (passenger.isIfSecondChooseSeat()) {
            View singleProdView = LayoutInflater.from(this).inflate(
                    R.layout.zmodel_singleline_checkin_choose_seat, null);
            TextView prodName = (TextView) singleProdView.findViewById(R.id.prodLabel);
            final TextView prodInfo = (TextView) singleProdView.findViewById(R.id.prodInfo);
            // A single order has no second leg, so only the two-leg order types get a label here.
            if (orderType == Order.ORDER_TYPE_DOUBLE) {
                prodName.setText(getResources().getString(R.string.choose_seat_back));
            } else if (orderType == Order.ORDER_TYPE_LC_2) {
                prodName.setText(getResources().getString(R.string.choose_seat_second));
            }
            if (!StringUtil.isEmpty(passenger.getSecondSeatNo())) {
                prodInfo.setText(passenger.getSecondSeatNo());
            }
            prodInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("isInit", true);
                    intent.putExtra("curSeatNo", passenger.getSecondSeatNo());
                    intent.putExtra("flightNo", secondFlightNo);
                    intent.putExtra("segHeadId", secondSegHeadId);
                    // Reads secondOrderHeadIds at click time. The field holds ids only when
                    // initDataOperate found a second order head id.
                    intent.putExtra("orderHeadId", secondOrderHeadIds[i]);
                    intent.putExtra("guestName", names[i]);
                    intent.setClass(AtyCheckInResv.this, AtyCheckInSelectSeat.class);
                    startActivityForResult(intent, SELECT_SEAT_REQID);
                }
            });
            secondProdLayout.addView(singleProdView);
        }
    }

    /**
     * 意外险
     * 
     * @param passenger
     * @param secondProdLayout
     */
    private void initAccInsLayout(final SecResvPsg passenger, LinearLayout secondProdLayout) {

        // The accident insurance row exists only when the passenger is offered it.
        if (passenger.isIfAccins()) {
            View singleProdView = LayoutInflater.from(this).inflate(
                    R.layout.zmodel_singleline_checkin_second_prod, null);
            TextView prodName = (TextView) singleProdView.findViewById(R.id.prodLabel);
            final Spinner prodInfo = (Spinner) singleProdView.findViewById(R.id.prodInfo);
            prodName.setText(getResources().getString(R.string.acc_ins));
            // The spinner has exactly two entries. Index 0 is the no-buy text, and index 1 is the
            // price with the per-price suffix appended. processAccInsReserve relies on this
            // layout.
            List<String> accInsFee = new ArrayList<String>();
            accInsFee.add(getResources().getString(R.string.resv_no_buy));
            accInsFee.add(passenger.getAccInsPrice()
                    + getResources().getString(R.string.per_price));

            ArrayAdapter<String> accInsAdapter = new ArrayAdapter<String>(this,
                    R.layout.zmodel_singleline_spinner_checkin, accInsFee); // 创建一个数组适配器
            accInsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表的风格
            prodInfo.setAdapter(accInsAdapter); // 将适配器添加到下拉列表上
            // 若用户已购买意外险则默认选中
            if (passenger.isResvAccIns()) {
                prodInfo.setSelection(1);
            }
            // The listener is attached after the preselection. Because the handler reads the
            // spinner's current position rather than the callback's position, every event leads to
            // the same reservation state.
            prodInfo.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    processAccInsReserve(passenger, prodInfo);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            secondProdLayout.addView(singleProdView);
        }
    }

    /**
     * Position 0 (no-buy) cancels the accident insurance. Any later position first cancels and
     * then reserves, so picking the priced entry again leaves one fresh reservation. The offer
     * flag is checked again before anything changes.
     */
    private void processAccInsReserve(final SecResvPsg passenger, Spinner prodInfo) {
        if (passenger.isIfAccins()) {
            if (prodInfo.getSelectedItemPosition() > 0) {
                passenger.cancelReserveAccIns();
                passenger.reserveAccIns();
            } else {
                passenger.cancelReserveAccIns();
            }
        }
    }

    /**
     * JW险
     * 
     * @param passenger
     * @param secondProdLayout
     */
    private void initJWInsLayout(final SecResvPsg passenger, LinearLayout secondProdLayout) {
        // Built like the accident insurance row, with the same two-entry spinner and a
        // preselection at index 1 when JW insurance is already reserved.
        if (passenger.isIfJWIns()) {
            View singleProdView = LayoutInflater.from(this).inflate(
                    R.layout.zmodel_singleline_checkin_second_prod, null);
            TextView prodName = (TextView) singleProdView.findViewById(R.id.prodLabel);
            final Spinner prodInfo = (Spinner) singleProdView.findViewById(R.id.prodInfo);
            prodName.setText(getResources().getString(R.string.jw_ins));
            // Tapping the label opens the JW insurance notice. The spinner itself is not affected.
            prodName.setOnClickListener(new JwxInsNoticeOnClickListener(this));
            List<String> jWInsFee = new ArrayList<String>();
            jWInsFee.add(getResources().getString(R.string.resv_no_buy));
            jWInsFee.add(passenger.getJWInsPrice() + getResources().getString(R.string.per_price));

            ArrayAdapter<String> jWInsAdapter = new ArrayAdapter<String>(this,
                    R.layout.zmodel_singleline_spinner_checkin, jWInsFee); // 创建一个数组适配器
            jWInsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表的风格
            prodInfo.setAdapter(jWInsAdapter); // 将适配器添加到下拉列表上
            // 若用户已购买JW险则默认选中
            if (passenger.isResvJWIns()) {
                prodInfo.setSelection(1);
            }
            prodInfo.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    processJWInsReserve(passenger, prodInfo);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            secondProdLayout.addView(singleProdView);
        }

    }

    /**
     * Uses the same rule as accident insurance: position 0 cancels, and position 1 cancels and
     * then reserves the JW insurance.
     */
    private void processJWInsReserve(final SecResvPsg passenger, Spinner prodInfo) {
        if (passenger.isIfJWIns()) {
            if (prodInfo.getSelectedItemPosition() > 0) {
                passenger.cancelReserveJWIns();
                passenger.reserveJWIns();
            } else {
                passenger.cancelReserveJWIns();
            }
        }
    }

    /**
     * 取消险
     * 
     * @param passenger
     * @param secondProdLayout
     */
    private void initCancelInsLayout(final SecResvPsg passenger, LinearLayout secondProdLayout) {
        // Shown only when ticket-cancellation insurance is offered. The spinner again has no-buy
        // at index 0 and the price at index 1.
        if (passenger.isIfTktCnclIns()) {
            View singleProdView = LayoutInflater.from(this).inflate(
                    R.layout.zmodel_singleline_checkin_second_prod, null);
            TextView prodName = (TextView) singleProdView.findViewById(R.id.prodLabel);
            final Spinner prodInfo = (Spinner) singleProdView.findViewById(R.id.prodInfo);
            prodName.setText(getResources().getString(R.string.cancel_ins));
            // The label opens the cancellation-insurance notice when tapped.
            prodName.setOnClickListener(new CncInsNoticeOnClickListener(this));
            List<String> cancelInsFee = new ArrayList<String>();
            cancelInsFee.add(getResources().getString(R.string.resv_no_buy));
            cancelInsFee.add(passenger.getCancelInsPrice()
                    + getResources().getString(R.string.per_price));

            ArrayAdapter<String> cancelInsAdapter = new ArrayAdapter<String>(this,
                    R.layout.zmodel_singleline_spinner_checkin, cancelInsFee); // 创建一个数组适配器
            cancelInsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表的风格
            prodInfo.setAdapter(cancelInsAdapter); // 将适配器添加到下拉列表上
            // 若用户已购买取消险则默认选中
            if (passenger.isResvCNCIns()) {
                prodInfo.setSelection(1);
            }
            prodInfo.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    processCancelInsReserve(passenger, prodInfo);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            secondProdLayout.addView(singleProdView);
        }

    }

    /**
     * Position 0 cancels the cancellation insurance, and a positive position cancels and then
     * reserves it.
     */
    private void processCancelInsReserve(final SecResvPsg passenger, Spinner prodInfo) {
        if (passenger.isIfTktCnclIns()) {
            if (prodInfo.getSelectedItemPosition() > 0) {
                passenger.cancelReserveCancelIns();
                passenger.reserveCancelIns();
            } else {
                passenger.cancelReserveCancelIns();
            }
        }
    }

    /**
     * 延误险
     * 
     * @param passenger
     * @param secondProdLayout
     */
    private void initDelayInsLayout(final SecResvPsg passenger, LinearLayout secondProdLayout) {
        // Built like the other insurance rows, with the delay-insurance price and notice.
        if (passenger.isIfDelayIns()) {
            View singleProdView = LayoutInflater.from(this).inflate(
                    R.layout.zmodel_singleline_checkin_second_prod, null);
            TextView prodName = (TextView) singleProdView.findViewById(R.id.prodLabel);
            final Spinner prodInfo = (Spinner) singleProdView.findViewById(R.id.prodInfo);
            prodName.setText(getResources().getString(R.string.delay_ins));
            // The label opens the delay-insurance notice when tapped.
            prodName.setOnClickListener(new DelayInsNoticeOnClickListener(this));
            List<String> delayInsFee = new ArrayList<String>();
            delayInsFee.add(getResources().getString(R.string.resv_no_buy));
            delayInsFee.add(passenger.getDelayInsPrice()
                    + getResources().getString(R.string.per_price));

            ArrayAdapter<String> delayInsAdapter = new ArrayAdapter<String>(this,
                    R.layout.zmodel_singleline_spinner_checkin, delayInsFee); // 创建一个数组适配器
            delayInsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表的风格
            prodInfo.setAdapter(delayInsAdapter); // 将适配器添加到下拉列表上
            // 若用户已购买延误险则默认选中
            if (passenger.isResvDLYIns()) {
                prodInfo.setSelection(1);
            }
            prodInfo.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    processDelayInsReserve(passenger, prodInfo);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            secondProdLayout.addView(singleProdView);
        }

    }

    /**
     * Position 0 cancels the delay insurance, and a positive position cancels and then reserves
     * it.
     */
    private void processDelayInsReserve(final SecResvPsg passenger, Spinner prodInfo) {

        if (passenger.isIfDelayIns()) {
            if (prodInfo.getSelectedItemPosition() > 0) {
                passenger.cancelReserveDelayIns();
                passenger.reserveDelayIns();
            } else {
                passenger.cancelReserveDelayIns();
            }
        }

    }

    /**
     * 行李
     * 
     * @param passenger
     * @param secondProdLayout
     */
    private void initOverBaggageLayout(final SecResvPsg passenger, LinearLayout secondProdLayout) {
        // The first-leg excess-baggage row, shown only when first-leg baggage is offered.
        if (passenger.isIfFirstOverBaggage()) {
            View singleProdView = LayoutInflater.from(this).inflate(
                    R.layout.zmodel_singleline_checkin_second_prod, null);
            TextView prodName = (TextView) singleProdView.findViewById(R.id.prodLabel);
            final Spinner prodInfo = (Spinner) singleProdView.findViewById(R.id.prodInfo);
            // The label follows the order type, as the seat row does. An unmatched type keeps the
            // layout's text.
            if (orderType == Order.ORDER_TYPE_SINGLE) {
                prodName.setText(getResources().getString(R.string.over_baggage_fee));
            } else if (orderType == Order.ORDER_TYPE_DOUBLE) {
                prodName.setText(getResources().getString(R.string.over_baggage_fee_go));
            } else if (orderType == Order.ORDER_TYPE_LC_2) {
                prodName.setText(getResources().getString(R.string.over_baggage_fee_first));
            }
            prodName.setOnClickListener(new OverBaggageNoticeOnClickListener(this));

            // The spinner shows this fee list directly, so index 0 must be the no-buy choice. The
            // processing method treats position 0 as cancel.
            List<OverBaggageFee> firstOverBaggageFee = passenger.getFirstOverBaggageFee();
            if (firstOverBaggageFee != null && firstOverBaggageFee.size() > 0) {
                // A blank OverBaggageFee is put in front only when the current head entry is
                // non-null and not empty. A list whose head already reports empty is left as it is
                // when the rows are rebuilt.
                if (firstOverBaggageFee.get(0) != null && !firstOverBaggageFee.get(0).isEmpty()) {
                    // 默认选择不订购
                    firstOverBaggageFee.add(0, new OverBaggageFee());
                }
            }
            // The adapter wraps this fee list itself. Spinner positions therefore match indexes
            // into it, blank entry included.
            ArrayAdapter<OverBaggageFee> firstBaggageFeeAdapter = new ArrayAdapter<OverBaggageFee>(
                    this, R.layout.zmodel_singleline_spinner_checkin, firstOverBaggageFee); // 创建一个数组适配器
            firstBaggageFeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表的风格
            prodInfo.setAdapter(firstBaggageFeeAdapter); // 将适配器添加到下拉列表上
            // Selects the first entry whose weight equals the reserved weight. For example, with
            // [blank, 5, 10] and a reserved weight of 10, index 2 is selected. If nothing matches,
            // the spinner stays on its default, index 0.
            for (int i = 0; i < firstOverBaggageFee.size(); i++) {
                OverBaggageFee overBaggageFee = firstOverBaggageFee.get(i);
                if (overBaggageFee.getWeight() == passenger.getReserveFirstOverBaggageWeight()) {
                    prodInfo.setSelection(i);
                    break;
                }
            }
            // A final alias of the spinner, so that the anonymous listener can pass it on.
            final Spinner spinner = prodInfo;
            prodInfo.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // true marks the first leg, so only the first-leg branch of
                    // processOverBaggageReserve runs.
                    processOverBaggageReserve(passenger, spinner, true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            secondProdLayout.addView(singleProdView);
        }

        // The second-leg baggage row works like the first-leg row, with the second-leg fee list,
        // reserved weight and labels.
        if (passenger.isIfSecondOverBaggage()) {
            View singleProdView = LayoutInflater.from(this).inflate(
                    R.layout.zmodel_singleline_checkin_second_prod, null);
            TextView prodName = (TextView) singleProdView.findViewById(R.id.prodLabel);
            final Spinner prodInfo = (Spinner) singleProdView.findViewById(R.id.prodInfo);
            // Only the two-leg order types get a label, since a single order has no second leg.
            if (orderType == Order.ORDER_TYPE_DOUBLE) {
                prodName.setText(getResources().getString(R.string.over_baggage_fee_back));
            } else if (orderType == Order.ORDER_TYPE_LC_2) {
                prodName.setText(getResources().getString(R.string.over_baggage_fee_second));
            }
            prodName.setOnClickListener(new OverBaggageNoticeOnClickListener(this));
            List<OverBaggageFee> secondOverBaggageFee = passenger.getSecondOverBaggageFee();
            if (secondOverBaggageFee != null && secondOverBaggageFee.size() > 0) {
                // Same rule as the first leg: the blank no-buy entry goes in front only when the
                // head entry is non-null and not empty.
                if (secondOverBaggageFee.get(0) != null && !secondOverBaggageFee.get(0).isEmpty()) {
                    // 默认选择不订购
                    secondOverBaggageFee.add(0, new OverBaggageFee());
                }
            }
            ArrayAdapter<OverBaggageFee> secondBaggageFeeAdapter = new ArrayAdapter<OverBaggageFee>(
                    this, R.layout.zmodel_singleline_spinner_checkin, secondOverBaggageFee); // 创建一个数组适配器
            secondBaggageFeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表的风格
            prodInfo.setAdapter(secondBaggageFeeAdapter); // 将适配器添加到下拉列表上

            // Preselects by the reserved second-leg weight, and the first matching weight wins.
            for (int i = 0; i < secondOverBaggageFee.size(); i++) {
                OverBaggageFee overBaggageFee = secondOverBaggageFee.get(i);
                if (overBaggageFee.getWeight() == passenger.getReserveSecondOverBaggageWeight()) {
                    prodInfo.setSelection(i);
                    break;
                }
            }
            final Spinner spinner = prodInfo;
            prodInfo.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // false routes the event to the second-leg branch.
                    processOverBaggageReserve(passenger, spinner, false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            secondProdLayout.addView(singleProdView);

        }

    }

    /**
     * The spinner passed in is the one that fired, for the first leg or the second, and its
     * position indexes that leg's fee list, blank entry included. Position 0 cancels the baggage
     * reservation.
     */
    private void processOverBaggageReserve(final SecResvPsg passenger, Spinner prodInfo, boolean first) {
        // The first-leg branch, taken only for the first-leg spinner and only while the first-leg
        // offer flag is set.
        if (first && passenger.isIfFirstOverBaggage()) {
            if (prodInfo.getSelectedItemPosition() > 0) {
                int position = prodInfo.getSelectedItemPosition();
                // The selected position indexes the passenger's fee list. For example, position 2
                // in [blank, 5, 10] reserves weight 10.
                OverBaggageFee obf = passenger.getFirstOverBaggageFee().get(position);
                int weight = obf.getWeight();
                passenger.reserveFirstOverBaggage(weight);
            } else {
                // Position 0 cancels through the general first-leg extra-product cancel with the
                // argument 1. The repast path passes 2 to the same method.
                passenger.cancelReserveFirstExProd(1);
            }
        }
        // The second-leg branch, taken only for the second-leg spinner while that leg's baggage is
        // offered.
        if (!first && passenger.isIfSecondOverBaggage()) {
            if (prodInfo.getSelectedItemPosition() > 0) {
                int position = prodInfo.getSelectedItemPosition();
                OverBaggageFee obf = passenger.getSecondOverBaggageFee().get(position);
                int weight = obf.getWeight();
                passenger.reserveSecondOverBaggage(weight);
            } else {
                // Cancels the second leg's extra product with the argument 1, which is the same
                // argument the first-leg baggage cancel uses.
                passenger.cancelReserveSecondExProd(1);
            }
        }
    }

    /**
     * 餐食
     * 
     * @param passenger
     * @param secondProdLayout
     */
    private void initRepastLayout(final SecResvPsg passenger, LinearLayout secondProdLayout) {
        // The first-leg meal row, shown only when first-leg meals are offered.
        if (passenger.isIfFirstRepast()) {
            View singleProdView = LayoutInflater.from(this).inflate(
                    R.layout.zmodel_singleline_checkin_second_prod, null);
            TextView prodName = (TextView) singleProdView.findViewById(R.id.prodLabel);
            final Spinner prodInfo = (Spinner) singleProdView.findViewById(R.id.prodInfo);
            // The label follows the order type, as the baggage row does.
            if (orderType == Order.ORDER_TYPE_SINGLE) {
                prodName.setText(getResources().getString(R.string.repast_fee));
            } else if (orderType == Order.ORDER_TYPE_DOUBLE) {
                prodName.setText(getResources().getString(R.string.repast_fee_go));
            } else if (orderType == Order.ORDER_TYPE_LC_2) {
                prodName.setText(getResources().getString(R.string.repast_fee_first));
            }
            prodName.setOnClickListener(new RepastFeeNoticeOnClickListener(this));
            // Meal entries are shown as they come from the passenger. Spinner positions index this
            // list, so the blank entry at the head stands for no meal.
            List<RepastFee> firstRepastFee = passenger.getFirstRepastFee();
            if (firstRepastFee != null && firstRepastFee.size() > 0) {
                // The blank RepastFee is inserted only when the first entry is non-null and not
                // empty.
                if (firstRepastFee.get(0) != null && !firstRepastFee.get(0).isEmpty()) {
                    // 不订购餐食
                    firstRepastFee.add(0, new RepastFee());
                }
            }
            ArrayAdapter<RepastFee> repastFeeAdapter = new ArrayAdapter<RepastFee>(this,
                    R.layout.zmodel_singleline_spinner_checkin, firstRepastFee); // 创建一个数组适配器
            repastFeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表的风格
            prodInfo.setAdapter(repastFeeAdapter); // 将适配器添加到下拉列表上

            // Preselects the first meal whose product id equals the reserved first-leg product id.
            // If there is no match, index 0 stays selected.
            for (int i = 0; i < firstRepastFee.size(); i++) {
                RepastFee repastFee = firstRepastFee.get(i);
                if (repastFee.getProdId() == passenger.getReserveFirstRepastProdId()) {
                    prodInfo.setSelection(i);
                    break;
                }
            }

            final Spinner spinner = prodInfo;
            prodInfo.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // true sends the event to the first-leg branch of processRepastFeeReserve.
                    processRepastFeeReserve(passenger, spinner, true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            secondProdLayout.addView(singleProdView);

        }
        // The second-leg meal row mirrors the first, using the second-leg list, reserved product
        // id and labels.
        if (passenger.isIfSecondRepast()) {
            View singleProdView = LayoutInflater.from(this).inflate(
                    R.layout.zmodel_singleline_checkin_second_prod, null);
            TextView prodName = (TextView) singleProdView.findViewById(R.id.prodLabel);
            final Spinner prodInfo = (Spinner) singleProdView.findViewById(R.id.prodInfo);
            // No single-order label here, because only two-leg orders have a second leg.
            if (orderType == Order.ORDER_TYPE_DOUBLE) {
                prodName.setText(getResources().getString(R.string.repast_fee_back));
            } else if (orderType == Order.ORDER_TYPE_LC_2) {
                prodName.setText(getResources().getString(R.string.repast_fee_second));
            }
            prodName.setOnClickListener(new RepastFeeNoticeOnClickListener(this));
            List<RepastFee> secondRepastFee = passenger.getSecondRepastFee();
            if (secondRepastFee != null && secondRepastFee.size() > 0) {
                if (secondRepastFee.get(0) != null && !secondRepastFee.get(0).isEmpty()) {
                    // 不订购餐食
                    secondRepastFee.add(0, new RepastFee());
                }
            }

            ArrayAdapter<RepastFee> repastFeeAdapter = new ArrayAdapter<RepastFee>(this,
                    R.layout.zmodel_singleline_spinner_checkin, secondRepastFee); // 创建一个数组适配器
            repastFeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表的风格
            prodInfo.setAdapter(repastFeeAdapter); // 将适配器添加到下拉列表上

            for (int i = 0; i < secondRepastFee.size(); i++) {
                RepastFee repastFee = secondRepastFee.get(i);
                // Matches on the reserved second-leg meal product id, and the first match wins.
                if (repastFee.getProdId() == passenger.getReserveSecondRepastProdId()) {
                    prodInfo.setSelection(i);
                    break;
                }
            }

            final Spinner spinner = prodInfo;
            prodInfo.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // false sends the event to the second-leg branch.
                    processRepastFeeReserve(passenger, spinner, false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            secondProdLayout.addView(singleProdView);

        }

    }

    /**
     * Follows the baggage rule but reserves by meal product id. A positive position selects the
     * RepastFee at that index of the leg's list, and position 0 cancels.
     */
    private void processRepastFeeReserve(final SecResvPsg passenger, Spinner prodInfo, boolean first) {
        if (first && passenger.isIfFirstRepast()) {
            if (prodInfo.getSelectedItemPosition() > 0) {
                int postition = prodInfo.getSelectedItemPosition();
                // Position n is entry n of the passenger's meal list, blank entry included. For
                // example, position 1 is the first real meal.
                RepastFee repast = passenger.getFirstRepastFee().get(postition);
                int prodId = repast.getProdId();
                passenger.reserveFirstRepastFee(prodId);
            } else {
                // Cancels through the general extra-product cancel with the argument 2, where the
                // baggage path passes 1.
                passenger.cancelReserveFirstExProd(2);
            }
        }
        if (!first && passenger.isIfSecondRepast()) {
            if (prodInfo.getSelectedItemPosition() > 0) {
                int postition = prodInfo.getSelectedItemPosition();
                RepastFee repast = passenger.getSecondRepastFee().get(postition);
                int prodId = repast.getProdId();
                passenger.reserveSecondRepastFee(prodId);
            } else {
                // The same cancel call for the second leg, also with the argument 2.
                passenger.cancelReserveSecondExProd(2);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only seat-screen replies are handled. Other request codes are ignored.
        if (requestCode == SELECT_SEAT_REQID) {
            // A result code other than SELECT_SEAT_RESID, or a reply without data, leaves the
            // seats unchanged.
            if (resultCode == SELECT_SEAT_RESID && data != null) {
                Bundle bundle = data.getExtras();
                String seatNo = bundle.getString("seatNo");
                String orderHeadId = bundle.getString("orderHeadId");
                // An empty seat number (a released seat) clears the seat. The seat is keyed by the
                // order head id the seat screen returns, not by row index.
                if (!StringUtil.isEmpty(orderHeadId)) {
                    selectSeat(orderHeadId, seatNo);
                }
            }
        }
    }

    /**
     * Records the seat on the SecondResv kept in the field, which finds the passenger and leg by
     * order head id.
     */
    private void selectSeat(String orderHeadId, String seatNo) {
        // 保存选中的座位
        secondResv.selectSeat(orderHeadId, seatNo);
    }

    /**
     * 预约登机牌
     */
    private void processCheckInOnlineReserve() {
        // Reserves, for every passenger, the first CheckIn product in that passenger's first-leg
        // list. Passengers with a null or empty list are skipped.
        if (firstOrderHeadIds != null && firstOrderHeadIds.length > 0) {
            // firstOrderHeadIds is never null once initDataOperate has run, so this loop runs
            // whenever the button fires.
            for (SecResvPsg psg : secondResv.getPassengerList()) {
                List<CheckIn> checkInList = psg.getFirstCheckIn();
                if (checkInList != null && checkInList.size() > 0) {
                    CheckIn checkIn = checkInList.get(0);
                    psg.reserveFirstCheckIn(checkIn.getProdId());
                }
            }
        }
        // The second-leg check-in is reserved only when second-leg ids were supplied at launch.
        if (secondOrderHeadIds != null && secondOrderHeadIds.length > 0) {
            for (SecResvPsg psg : secondResv.getPassengerList()) {
                List<CheckIn> checkInList = psg.getSecondCheckIn();
                if (checkInList != null && checkInList.size() > 0) {
                    // Only the head of the check-in list is used, and its product id is what gets
                    // reserved.
                    CheckIn checkIn = checkInList.get(0);
                    psg.reserveSecondCheckIn(checkIn.getProdId());
                }
            }
        }

    }

    /**
     * Wires the next button. Both branches reserve check-in products first and then open a screen
     * that receives the SecondResv.
     */
    private void skipNextView() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no extra product is reserved, the boarding-card screen opens with the
                // check-in-only flag. Otherwise the second-sale order screen opens.
                if (!secondResv.ifReserveXProd()) {
                    // 预约登机牌
                    processCheckInOnlineReserve();
                    // 仅预约登机牌
                    Intent i = new Intent(AtyCheckInResv.this, AtyCheckInBoardCard.class);
                    // Builds a flat list of the first and second order head id of each passenger.
                    // For example, two passengers with A1,B1 and A2,B2 give "A1,B1,A2,B2", because
                    // the comma before the next passenger is skipped after the last one.
                    StringBuffer orderHeadIds = new StringBuffer();
                    for (int o = 0; o < secondResv.getPassengerList().size(); o++) {
                        SecResvPsg psg = secondResv.getPassengerList().get(o);
                        orderHeadIds.append(psg.getFirstOrderHeadId()).append(",");
                        orderHeadIds.append(psg.getSecondOrderHeadId());
                        if (o != secondResv.getPassengerList().size() - 1) {
                            orderHeadIds.append(",");
                        }
                    }
                    // The boarding-card screen gets the operate flag, the joined ids and the
                    // SecondResv, with check-in products already reserved.
                    i.putExtra("operate", AtyCheckInResv.CHECK_IN_ONLY);
                    i.putExtra("orderHeadIds", orderHeadIds.toString());
                    i.putExtra("secondResv", secondResv);
                    i.putExtra("isInit", true);
                    startActivity(i);
                } else {
                    // 预约登机牌
                    processCheckInOnlineReserve();
                    // 二次销售
                    Intent intent = new Intent(AtyCheckInResv.this, AtySecondOrderDisplay.class);
                    // The second-sale path also forwards the order number, which is the only use
                    // of orderNo.
                    intent.putExtra("secondResv", secondResv);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("isInit", true);
                    startActivity(intent);
                }

            }
        });
    }

}
