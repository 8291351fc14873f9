/*
 * Shows the detail of one ticket order and offers the actions allowed on it. initDataOperate reads
 * the user id and intent extras and queries the order by its encrypted order number. onResume
 * takes an Order back from getInitData, renders one table block per ticket and shows only the
 * buttons whose intent flags are set. Refundable tickets get checkboxes that fill disList, which
 * the refund button hands to DishonourFeeTask. The cancel button confirms through a dialog and
 * runs InitDataTask to cancel remotely; the pay, change and cancel-change buttons start other
 * activities with extras built from orderNo, the loaded order and firstOriginAirportCode.
 */
package com.selnetor.android.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.activity.AtyFlightChangeChooseTicket;
import com.selnetor.android.flight.change.activity.AtyFlightChangeDetail;
import com.selnetor.android.order.application.OrderQueryFacade;
import com.selnetor.android.order.application.OrderQueryFacadeImpl;
import com.selnetor.android.order.application.argument.OrderDetailQueryArgument;
import com.selnetor.android.order.domain.model.Order;
import com.selnetor.android.order.domain.model.TicketOrder;
import com.selnetor.android.order.infrastructure.persistence.OrderCancelAccesserImpl;
import com.selnetor.android.order.infrastructure.persistence.RequestParamEncrypt;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGateway;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGatewayWebView;
import com.selnetor.android.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单明细
 */
public class AtyMyOrderDetail extends MyActivityNew {
    /**
     * Public reservation type codes numbered 1 to 4; this class defines them but its shown code
     * never reads them.
     */
    public static final int RESERVATION_TYPE_SINGLE = 1;
    public static final int RESERVATION_TYPE_DOUBLE = 2;
    public static final int RESERVATION_TYPE_LC_2 = 3;
    public static final int RESERVATION_TYPE_LC_3 = 4;
    /**
     * Action buttons assigned in onCreate; onResume makes each one visible and attaches its
     * listener only when the matching intent flag is true.
     */
    Button btnCancel;
    Button btnDishonour;
    Button btnPay;
    Button btnChangeFlight;
    Button btnCancelChangeFlight;
    /**
     * Order returned by initDataOperate, reassigned from getInitData in onResume; the pay listener
     * reads its order number, money and currency fields.
     */
    Order order;
    boolean canDis = false;

    /**
     * Wrap-content params created in onResume and reused for every row added to the table, so
     * addDetailOrderInfo relies on onResume having set them first.
     */
    ViewGroup.LayoutParams lp;
    // 传入参数
    String userId = "";
    /**
     * These defaults hold only until the extras are read; Bundle.getString replaces them with null
     * when a key is absent, which is why the pay listener checks orderNo for null as well as
     * length.
     */
    String orderNo = "";
    String orderHeadIds = "";
    String subOrderNo = "";
    /**
     * Set only in onCreate from the extras, then forwarded to AtyFlightChangeDetail by both the
     * second-pay path and the cancel-change button.
     */
    String firstOriginAirportCode = "";
    String nowTime = "";
    /**
     * Order time taken from the extras; every ticket block shows this same value rather than a
     * per-ticket time.
     */
    String orderTime = "";

    /**
     * Action flags are read from the extras in initDataOperate; Bundle.getBoolean yields false for
     * a missing key, so a button stays hidden unless the launching screen sets its flag.
     */
    boolean isCanCanCel;// 是否可以取消
    boolean isCanChangeFlight;// 是否可以改变航班
    boolean isCanRefund;// 是否可以退票
    boolean isCanCancelChangeFlight;// 是否可以取消改期
    boolean isNeedPay;// 是否需要支付
    boolean isNeedSecondPay;// 是否需要二次支付
    /**
     * In the pay listener isNeedPay is checked first; only without it does isNeedSecondPay route
     * to flight change payment, or to an alert when just isExistNotPayXprod is set.
     */
    boolean isExistNotPayFlightChange;// 二次支付，是否存在改期单在间夜和机票之间生成。
    boolean isExistNotPayXprod;// 二次支付，是否存在间夜系统未支付订单。

    private OrderQueryFacade orderQueryFacade;
    /**
     * Tickets ticked for refund; recreated empty on every resume and filled or emptied by the
     * checkbox listeners built in addDetailOrderInfo.
     */
    List<TicketOrder> disList;// 选择退票的列表

    /**
     * Gathers the query inputs and fetches the order synchronously, returning it for onResume to
     * read back as an Order. The query argument carries the encrypted order number, the fixed
     * value 0 and the locale string zh_CN whatever MyApplication.MYANDROID_LANG holds.
     */
    @Override
    public Object initDataOperate() throws AppLayerException {
        // 取出参数
        User user;
        // A RemoteAccessException here is only printed; userId keeps its previous value and the
        // order query below still runs.
        try {
            user = User.getInstance();
            userId = user.getUserId();
        } catch (RemoteAccessException e) {
            e.printStackTrace();
        }
        // Every flag comes from this one bundle, so the launching screen must use exactly these
        // key strings, including the spelling isCanCanCel.
        Bundle bundle = getIntent().getExtras();
        orderNo = bundle.getString("orderNo");
        subOrderNo = bundle.getString("subOrderNo");
        orderHeadIds = bundle.getString("orderHeadIds");
        orderTime = bundle.getString("orderTime");
        isCanCanCel = bundle.getBoolean("isCanCanCel");
        isCanChangeFlight = bundle.getBoolean("isCanChangeFlight");
        isCanRefund = bundle.getBoolean("isCanRefund");
        isCanCancelChangeFlight = bundle.getBoolean("isCanCancelChangeFlight");
        isNeedPay = bundle.getBoolean("isNeedPay");
        isNeedSecondPay = bundle.getBoolean("isNeedSecondPay");
        isExistNotPayFlightChange = bundle.getBoolean("isExistNotPayFlightChange");
        isExistNotPayXprod = bundle.getBoolean("isExistNotPayXprod");

        orderQueryFacade = OrderQueryFacadeImpl.getInstance();
        // The plain order number is passed through RequestParamEncrypt.getParamInfo before it goes
        // into the query argument.
        OrderDetailQueryArgument queryArgument = new OrderDetailQueryArgument(
                RequestParamEncrypt.getParamInfo(orderNo), 0,
                "zh_CN");
        order = orderQueryFacade.orderDetailQuery(queryArgument);
        return order;
    }

    /**
     * Inflates the detail layout through the base class and requires a logged-in user. A null,
     * empty or whitespace-only userId (for example "  ", whose trimmed length is 0) shows the
     * login alert and returns, as does a RemoteAccessException, which shows the query failure
     * alert.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.aty_ticket_order_detail);
        setTitle(getString(R.string.order_Detail_title2));
        /**
         * 取出参数
         */
        try {
            User user = User.getInstance();
            userId = user.getUserId();
            if (userId == null || userId.trim().length() <= 0) {
                Notify.showAlertDialog(this, R.string.order_query_message_title,
                        R.string.order_query_message_login, true);
                return;
            }
        } catch (RemoteAccessException e) {
            Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2,
                    R.string.fqr_qry_fail_notice, true);
            return;
        }
        Bundle bundle = getIntent().getExtras();
        // With extras present it re-reads orderNo and orderTime under the same keys as
        // initDataOperate and adds the airport code; without extras it only shows the choose-order
        // alert and carries on.
        if (bundle != null) {
            firstOriginAirportCode = bundle.getString("firstOriginAirportCode");
            orderNo = bundle.getString("orderNo");
            orderTime = bundle.getString("orderTime");
        } else {
            Notify.showAlertDialog(this, R.string.order_query_message_title,
                    R.string.order_query_chooseOrder);
        }
        // Buttons are looked up last, so these fields are assigned only when the login check above
        // has passed.
        btnCancel = (Button) findViewById(R.id.orderCancel);
        btnDishonour = (Button) findViewById(R.id.orderDishonour);
        btnPay = (Button) findViewById(R.id.orderPay);
        btnChangeFlight = (Button) findViewById(R.id.orderChangeFlight);
        btnCancelChangeFlight = (Button) findViewById(R.id.orderCancelChangeFlight);
    }

    /**
     * Rebuilds the whole detail view from the loaded order each time the activity resumes. The
     * selection list is reset and the table cleared by removeLayout before rows are re-added, so
     * returning from another screen neither duplicates ticket blocks nor keeps stale refund
     * choices.
     */
    @Override
    public void onResume() {
        // Fresh list to match the freshly created, unchecked checkboxes added below.
        disList = new ArrayList<TicketOrder>();
        lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout c1 = (LinearLayout) findViewById(R.id.order_container1);
        LinearLayout c3 = (LinearLayout) findViewById(R.id.order_container3);
        LinearLayout ll = (LinearLayout) findViewById(R.id.order_container4);
        // With no initial data nothing is rendered or wired, but super.onResume still runs at the
        // end.
        if (getInitData() != null) {
            removeLayout();
            order = (Order) getInitData();
            List<TicketOrder> orderDetailList = order.getTickets();
            // An order whose ticket list is empty goes to the else branch, which shows a single
            // empty-message row.
            if ((orderDetailList.size() > 0) && order != null) {
                // One block per ticket; isLastflag is true only for the final index, e.g. with 3
                // tickets only i = 2 gives 3 == size, so the dotted separator is added after the
                // first two blocks only.
                for (int i = 0; i < orderDetailList.size(); i++) {
                    TicketOrder to = orderDetailList.get(i);
                    boolean isLastflag = false;
                    if ((i + 1) == orderDetailList.size()) {
                        isLastflag = true;
                    }

                    addDetailOrderInfo(to, isLastflag, isCanRefund);
                }
                /* 应付总额 */
                TextView tv_ordertotal = (TextView) findViewById(R.id.tv_ordertotal);
                // Total shown as the currency string followed by orderMoney; for zh-TW the same
                // text is rewritten with the converted label and getTbOrderMoney appended in
                // parentheses.
                tv_ordertotal.setText(getResources().getString(
                        R.string.zh_cn_moneyclass)
                        + order.getOrderMoney());
                /* 台湾版本订单金额为:人民币+台币 */
                if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
                    tv_ordertotal.setText(getResources().getString(
                            R.string.zh_cn_moneyclass)
                            + order.getOrderMoney()
                            + "("
                            + getResources().getString(R.string.price_convert)
                            + order.getTbOrderMoney() + ")");
                }
                // Tapping cancel only opens the confirmation dialog; the remote cancellation
                // starts from its positive button.
                if (isCanCanCel) {
                    btnCancel.setVisibility(View.VISIBLE);
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showDialogToConfirm();
                        }
                    });
                }
                // Refund needs at least one ticket ticked; the chosen tickets and userId go to
                // DishonourFeeTask, executed with one empty string argument, and otherwise the
                // choose-order alert is shown.
                if (isCanRefund) {
                    btnDishonour.setVisibility(View.VISIBLE);
                    btnDishonour.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (disList != null && disList.size() > 0) {
                                DishonourFeeTask dft = new DishonourFeeTask(AtyMyOrderDetail.this,
                                        disList, userId);
                                dft.execute("");
                            } else {
                                Notify.showAlertDialog(AtyMyOrderDetail.this,
                                        R.string.order_query_message_title,
                                        R.string.order_query_chooseOrder);
                            }

                        }
                    });
                }
                // Button is shown when isNeedPay, isNeedSecondPay or isExistNotPayFlightChange is
                // true.
                if (isNeedPay || isNeedSecondPay
                        || isExistNotPayFlightChange
                        || (isNeedSecondPay && isExistNotPayXprod)) {/*判断支付条件*/
                    btnPay.setVisibility(View.VISIBLE);
                    /*二次支付时修改支付按钮文本*/
                    if (isNeedSecondPay) {
                        // For a second payment the button is relabelled with the flight-change
                        // text.
                        btnPay.setText(R.string.flight_change_has_change_info);
                    }
                    btnPay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Routing needs a non-empty orderNo; a null or empty one only shows
                            // the choose-order alert.
                            if ((orderNo != null) && (orderNo.length() > 0)) {
                                if (isNeedPay) {
                                    // When the order's convertMoneyClassId equals "141" payment
                                    // goes to the web-view gateway with the loaded order's number;
                                    // otherwise the native gateway gets the amount, the numeric
                                    // currency id converted to a string, the currency code and the
                                    // orderNo field.
                                    if ("141".equals(order.getConvertMoneyClassId())) {
                                        intent.putExtra("orderNo", order.getOrderNo());
                                        intent.putExtra("convertMoneyClassId",
                                                order.getConvertMoneyClassId());
                                        intent.putExtra("isInit", true);
                                        intent.setClass(AtyMyOrderDetail.this,
                                                AtyReservationPaymentGatewayWebView.class);
                                        startActivity(intent);
                                    } else {
                                        String totalFee = String.valueOf(
                                                order.getOrderMoney());
                                        int moneyClassId =
                                                order.getMoneyClassId();
                                        String moneyClassCode = order.getMoneyClassCode();
                                        intent.putExtra("orderNo", orderNo);
                                        intent.putExtra("orderAmount", totalFee);
                                        intent.putExtra("moneyClassId", String.valueOf
                                                (moneyClassId));
                                        intent.putExtra("moneyClassCode", moneyClassCode);
                                        intent.putExtra("isInit", true);
                                        intent.setClass(AtyMyOrderDetail.this,
                                                AtyReservationPaymentGateway.class);
                                        startActivity(intent);
                                    }
                                    /*判断支付跳转页面*/
                                } else if (isNeedSecondPay) {
                                    // A pending flight-change payment opens AtyFlightChangeDetail
                                    // with operate "pay" and orderNo as queryFlag, the same screen
                                    // the cancel-change button opens with operate "cancel".
                                    if (isExistNotPayFlightChange) {/*跳转到改期->改期详情页面*/
                                        intent.putExtra("isInit", true);
                                        intent.putExtra("queryFlag", orderNo);
                                        intent.putExtra("firstOriginAirportCode",
                                                firstOriginAirportCode);
                                        intent.putExtra("operate", "pay");
                                        intent.setClass(AtyMyOrderDetail.this,
                                                AtyFlightChangeDetail.class);
                                        startActivity(intent);
                                    } else if (isExistNotPayXprod) {
                                        /*间夜系统存在待支付订单，改期单不能支付，需完成间夜系统订单支付。*/
                                        Notify
                                                .showAlertDialog(
                                                        AtyMyOrderDetail.this,
                                                        R.string.common_notice,
                                                        R.string.order_pay_not_available);
                                    }
                                }
                            } else {
                                Notify.showAlertDialog(
                                        AtyMyOrderDetail.this,
                                        R.string.order_query_message_title,
                                        R.string.order_query_chooseOrder);
                            }
                        }
                    });
                }
                // Change flight passes only orderNo to the ticket chooser, where the tickets to
                // change are picked.
                if (isCanChangeFlight) {
                    // 显示改期按纽
                    btnChangeFlight.setVisibility(View.VISIBLE);
                    btnChangeFlight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent();
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("isInit", true);
                            intent.setClass(AtyMyOrderDetail.this,
                                    AtyFlightChangeChooseTicket.class);
                            startActivity(intent);
                        }
                    });
                    // 给改期按纽添加事件监听
                }
                // Cancelling a change reuses the flight change detail screen, telling it which
                // action to take through the operate extra.
                if (isCanCancelChangeFlight) {
                    btnCancelChangeFlight.setVisibility(View.VISIBLE);
                    btnCancelChangeFlight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent();
                            intent.putExtra("isInit", true);
                            intent.putExtra("operate", "cancel");
                            intent.putExtra("firstOriginAirportCode",
                                    firstOriginAirportCode);
                            intent.putExtra("queryFlag", orderNo);
                            intent.setClass(AtyMyOrderDetail.this,
                                    AtyFlightChangeDetail.class);
                            startActivity(intent);
                        }
                    });
                }
                // The view found as order_container3 is removed from order_container1 only when
                // the cancel, pay, change, refund and cancel-change flags are all false and
                // isNeedSecondPay and isExistNotPayXprod are not both true.
                if (!isCanCanCel && !isNeedPay && !isCanChangeFlight
                        && !isCanRefund && !isCanCancelChangeFlight
                        && !(isNeedSecondPay && isExistNotPayXprod)) {
                    c1.removeView(c3);
                }
            } else {
                // 无订单明细时显示空提示
                ll.removeAllViews();
                // For an order without tickets the order_container4 views are cleared and one
                // background-styled row holding the empty message is added to the table.
                TableLayout table = (TableLayout) findViewById(R.id.orderTable);
                TableRow row = new TableRow(this);
                row.setBackgroundResource(R.drawable.k3_2);
                TextView emptyView = new TextView(this);
                emptyView.setPadding(8, 0, 0, 0);
                emptyView.setText(R.string.order_detail_empty);
                emptyView.setTextAppearance(this, R.style.lowest_black_style);
                row.addView(emptyView);
                table.addView(row, lp);
            }
        }

        super.onResume();
    }

    /**
     * Clears every row from the order table so each resume starts the ticket blocks from an empty
     * table.
     */
    private void removeLayout() {
        TableLayout table = (TableLayout) findViewById(R.id.orderTable);
        table.removeAllViews();
    }

    /**
     * Appends one ticket's block to the order table: a header row, fourteen label and value rows,
     * and a dotted separator unless this is the last ticket. The value lines start with ":" so
     * each row reads as label and value side by side.
     */
    private void addDetailOrderInfo(final TicketOrder ticketOrder,
                                    boolean isLastflag, boolean isCanRefund) {
        TableLayout table = (TableLayout) findViewById(R.id.orderTable);
        // Rows 0 to 14 hold content and row 15 is the separator, added only when another block
        // follows.
        TableRow[] row = new TableRow[16];

        for (int i = 0; i < row.length; i++) {
            row[i] = new TableRow(this);
        }
        row[15].setBackgroundResource(R.drawable.new_xian_dotted1);
        String passerName = ticketOrder.getFamilyName()
                + ticketOrder.getPersonalName();
        String cardNo = ticketOrder.getCardNo();
        String flightNo = ticketOrder.getFlightNo();
        String oriAriport = ticketOrder.getOriginCity()
                + ticketOrder.getOriginAirport();
        String arrAirport = ticketOrder.getDestCity()
                + ticketOrder.getDestAirport();
        String prices = String.valueOf(ticketOrder.getTktPrice());
        String oriTime = ticketOrder.getOriTime();
        String oriDate = ticketOrder.getOriDate();
        String insuranceFee = String.valueOf(ticketOrder.getInsFee());
        String airportFee = String.valueOf(ticketOrder.getPortPay());
        String fuelPrice = String.valueOf(ticketOrder.getFuelPrice());
        String xprodFee = String.valueOf(ticketOrder.getXprodFee());
        String otherFee = String.valueOf(ticketOrder.getOtherFy());
        String ticketStatusDescript = ticketOrder.getTicketStatusDescript();
        String destTime = ticketOrder.getDestTime();
        // This local shadows the orderNo field: the block shows the ticket's own order number,
        // while the pay and change listeners keep using the field.
        String orderNo = ticketOrder.getOrderNo();
        String seatName = ticketOrder.getSeatName();
        boolean isTicketCanRefund = ticketOrder.isTicketCanRefund();
        // Each row pairs a label view with a value view by index, e.g. label 26 with value 27 for
        // the order number; the pairing is fixed in the assembly further down.
        TextView[] textView = new TextView[34];
        for (int i = 0; i < textView.length; i++) {
            textView[i] = new TextView(this);
            textView[i].setTextAppearance(this, R.style.ticket_content_style);
        }
        // Header, passenger name and card number use 15sp green text to stand out from the other
        // lines.
        textView[0].setTextSize(15);
        textView[0].setTextColor(getResources().getColor(R.color.green));
        for (int i = 1; i < 11; i++) {
            textView[i].setTextAppearance(this, R.style.ticket_content_style);
        }
        textView[11].setTextSize(15);
        textView[11].setTextColor(getResources().getColor(R.color.green));
        textView[12].setTextAppearance(this, R.style.ticket_content_style);
        textView[13].setTextAppearance(this, R.style.ticket_content_style);
        textView[14].setTextSize(15);
        textView[14].setTextColor(getResources().getColor(R.color.green));

        textView[0].setText(getString(R.string.order_query_passerInfo));
        textView[1].setText(getString(R.string.order_query_orderTime4));
        textView[2].setText(getString(R.string.order_query_flightNo));
        textView[3].setText(getString(R.string.order_query_takeOffTime));
        textView[4].setText(getString(R.string.order_query_oriAirport));
        textView[5].setText(getString(R.string.order_query_arrAirport));
        textView[6].setText(getString(R.string.order_query_prices2));// 结算
        textView[7].setText(getString(R.string.order_query_airportFee_bunkerFee));
        textView[9].setText(getString(R.string.order_query_insuranceFee2));
        textView[10].setText(getString(R.string.order_query_status));
        textView[22].setText(getString(R.string.order_query_flightDate));
        textView[24].setText(getString(R.string.order_query_destTime));
        textView[26].setText(getString(R.string.order_query_orderNo));
        textView[28].setText(getString(R.string.order_query_productFee));// 产品费
        textView[30].setText(getString(R.string.order_query_otherFee));// 其他费
        textView[32].setText(getString(R.string.resvCabin));// 舱等
        textView[11].setText(passerName);
        // Name and card share one row, shown as the name followed by "/  " and the card number.
        textView[14].setText("/  " + cardNo);

        textView[12].setText(":   " + flightNo);
        textView[13].setText(":   " + oriTime + "  " + oriAriport);

        // Each fee is prefixed with the currency string; airport and fuel share a line, e.g. 50
        // and 0 become ":<currency>50/<currency>0".
        textView[16].setText(":" + getResources().getString(R.string.zh_cn_moneyclass)
                + prices);
        textView[17].setText(":" + getResources().getString(R.string.zh_cn_moneyclass)
                + airportFee
                + "/"
                + getResources().getString(R.string.zh_cn_moneyclass)
                + fuelPrice);
        textView[19]
                .setText(": " + getResources().getString(R.string.zh_cn_moneyclass)
                        + insuranceFee);
        // Uses the activity's orderTime field, so every ticket block shows the same order time.
        textView[21].setText(":   " + orderTime);
        textView[23].setText(":   " + oriDate);
        textView[25].setText(":   " + destTime + "  " + arrAirport);
        textView[27].setText(":   " + orderNo);
        textView[20].setText(":   " + ticketStatusDescript);
        textView[29].setText(": " + getResources().getString(R.string.zh_cn_moneyclass)
                + xprodFee);
        textView[31].setText(": " + getResources().getString(R.string.zh_cn_moneyclass)
                + otherFee);
        textView[33].setText(": " + seatName);

        // A checkbox appears only for tickets whose own isTicketCanRefund is true, placed before
        // the header text in row 0. Checking it adds this ticket object to disList and unchecking
        // removes it, while the refund button itself depends on the activity flag isCanRefund.
        if (isTicketCanRefund) {
            // 创建要选择的退票项
            CheckBox box = new CheckBox(this);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        disList.add(ticketOrder);
                    } else {
                        disList.remove(ticketOrder);
                    }

                }
            });
            row[0].addView(box);
        }

        row[0].addView(textView[0]);
        row[1].addView(textView[11]);
        row[1].addView(textView[14]);
        row[2].addView(textView[26]);
        row[2].addView(textView[27]);
        row[3].addView(textView[1]);
        row[3].addView(textView[21]);
        row[4].addView(textView[2]);
        row[4].addView(textView[12]);
        row[5].addView(textView[22]);
        row[5].addView(textView[23]);
        row[6].addView(textView[3]);
        row[6].addView(textView[13]);
        row[7].addView(textView[24]);
        row[7].addView(textView[25]);
        row[8].addView(textView[32]);
        row[8].addView(textView[33]);
        row[9].addView(textView[6]);
        row[9].addView(textView[16]);
        row[10].addView(textView[7]);
        row[10].addView(textView[17]);
        row[11].addView(textView[9]);
        row[11].addView(textView[19]);
        row[12].addView(textView[28]);
        row[12].addView(textView[29]);
        row[13].addView(textView[30]);
        row[13].addView(textView[31]);
        row[14].addView(textView[10]);
        row[14].addView(textView[20]);
        // Rows are appended in display order: header, name and card, order number, order time,
        // flight number, flight date, departure, arrival, cabin, price, airport and fuel fees,
        // insurance, product fee, other fee, status.
        for (int i = 0; i < 15; i++) {
            table.addView(row[i], lp);
        }
        // The separator goes only between blocks, never after the final one.
        if (!isLastflag) {
            table.addView(row[15], lp);
        }
    }

    /**
     * The positive button dismisses the dialog and starts InitDataTask with userId and orderNo as
     * its two parameters; the negative button only dismisses it.
     */
    private void showDialogToConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.order_cancel_title);
        builder.setMessage(R.string.order_cancel_confirm);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        InitDataTask idt = new InitDataTask();
                        idt.execute(new String[]{userId, orderNo});
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Cancels the ticket order off the UI thread. onPreExecute shows a progress dialog,
     * doInBackground calls OrderCancelAccesserImpl, and onPostExecute turns the result string into
     * a success or failure dialog.
     */
    private class InitDataTask extends AsyncTask<String, Object, Object> {
        @Override
        protected void onPreExecute() {
            // The dialog is kept in initDialog so onPostExecute can dismiss it once the call
            // finishes.
            initDialog = WaitDialog.getProgressDialog(AtyMyOrderDetail.this,
                    R.string.initpage, false, false);
            initDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The result is "success" when ticketOrderCacnel returns true, "false" when it returns
            // false, and the exception message when a RemoteAccessException is thrown.
            String s = "";
            try {
                // Parameters arrive in the order userId, orderNo, matching the array built in
                // showDialogToConfirm.
                String userId = params[0];
                String orderNo = params[1];
                OrderCancelAccesserImpl toca = new OrderCancelAccesserImpl();
                boolean res = toca.ticketOrderCacnel(userId, orderNo);
                if (res) {
                    s = "success";
                } else {
                    s = "false";
                }
            } catch (RemoteAccessException e) {
                Notify.showAlertDialog(AtyMyOrderDetail.this,
                        R.string.order_query_message_title,
                        R.string.order_cancel_fail);
                // If the exception has no message this is null, and onPostExecute then only
                // dismisses the progress dialog.
                s = e.getMessage();
            }
            return s;
        }

        @Override
        protected void onPostExecute(Object result) {

            initDialog.dismiss();
            // Any non-null string other than "success", including "false" or an exception message,
            // leads to the failure dialog.
            if (result != null) {
                if (result instanceof java.lang.Exception) {
                    Notify.showAlertDialog(AtyMyOrderDetail.this,
                            R.string.order_query_message_title,
                            R.string.order_cancel_fail);
                } else {
                    // Success shows the cancelled message; pressing OK finishes this screen and
                    // opens AtyMyOrderQuery with isInit true.
                    if ("success".equals(result)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                AtyMyOrderDetail.this);
                        builder.setTitle(R.string.order_query_message_title);
                        builder.setMessage(R.string.order_cancel_success);
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // finish only ends this activity once onClick returns, so
                                        // the intent below is still built and started.
                                        AtyMyOrderDetail.this.finish();
                                        Intent intent = new Intent();
                                        intent.putExtra("isInit", true);
                                        intent.setClass(AtyMyOrderDetail.this,
                                                AtyMyOrderQuery.class);
                                        dialog.dismiss();
                                        startActivity(intent);
                                    }
                                });
                        builder.show();
                    } else {
                        // The failure dialog leaves the same way as success, returning to the
                        // order query screen instead of staying on this order.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                AtyMyOrderDetail.this);
                        builder.setTitle(R.string.order_query_message_title);
                        builder.setMessage(R.string.order_cancel_fail);
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        AtyMyOrderDetail.this.finish();
                                        Intent intent = new Intent();
                                        intent.putExtra("isInit", true);
                                        intent.setClass(AtyMyOrderDetail.this,
                                                AtyMyOrderQuery.class);
                                        dialog.dismiss();
                                        startActivity(intent);
                                    }
                                });
                        builder.show();
                    }
                }
            }
        }

    }

}
