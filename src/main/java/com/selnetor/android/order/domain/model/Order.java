/*
 * Builds an order snapshot from one JSON object. The constructor copies flags, amounts,
 * flight-segment text and ids into fields and turns the "tickets" array into TicketOrder objects;
 * the getters then expose them. Two getters derive values instead of returning a field: the
 * comma-joined ticket head ids, and whether a check-in number is present. Parsing stops at the
 * first missing or mistyped required key and the error is only logged, so an Order can be partly
 * filled. Two setters let callers replace the converted currency id and the tb amount after
 * parsing.
 */
package com.selnetor.android.order.domain.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    String companyName;
    boolean isCanCanCel;
    boolean isCanChangeFlight;
    boolean isCanCheckIn;
    boolean isCanChooseSeat;
    boolean isCanRefund;
    boolean isExistNotPayFlightChange;
    boolean isExistNotPayXprod;
    boolean isNeedPay;
    boolean isNeedSecondPay;
    boolean isCanSecondCheckIn;
    String checkInNum;
    String subOrderNo;
    boolean isExistNotPayXprodWithoutOnlineCheckIn;
    String moneyClassCode;
    /**
     * Read with getInt, unlike convertMoneyClassId, which is kept as a string.
     */
    int moneyClassId;
    String orderDate;
    String orderMoney;
    String orderNo;
    String orderStatusDescript;
    int orderType;
    /**
     * Taken from the JSON as sent; nothing checks it against the size of tickets.
     */
    int ticketOrderSum;
    List<TicketOrder> tickets;
    String firstFlightLabel;
    String firstOriInfo;
    String firstDestInfo;
    String firstOrderMoney;
    String firstFlightNo;// 第一航段航班号
    String firstTakeOffTime;// 第一航段航班起飞时间
    String firstDestTime;// 第一航段航班目的地时间
    String secondFlightLabel;
    String secondOriInfo;
    String secondDestInfo;
    String secondOrderMoney;
    String secondFlightNo;// 第二航段航班号
    String secondTakeOffTime;// 第二航段航班起飞时间
    String secondDestTime;// 第二航段航班目的地时间
    String firstSegHeadId;// 第一航线ID
    String secondSegHeadId;// 第二航线ID
    String thirdSegHeadId;// 第三航线ID
    String firstOriginAirportCode;// 始发机场
    String serviceNotice;
    private String tbOrderMoney;
    String convertMoneyClassId;
    /**
     * Numeric codes named for order kinds. orderType holds the number read from the JSON, and
     * nothing in this class compares it against these.
     */
    public static int ORDER_TYPE_SINGLE = 1;
    public static int ORDER_TYPE_DOUBLE = 2;
    public static int ORDER_TYPE_LC_2 = 3;
    public static int ORDER_TYPE_LC_3 = 4;
    String orderHeadIds;

    /**
     * Keys are read in the order written. Each get call throws JSONException when its key is
     * missing or has the wrong type, which jumps to the catch and leaves that field and every
     * later one at its Java default (null, false or 0). For example, if "orderType" is absent,
     * orderNo is already set but ticketOrderSum stays 0 and tickets stays null.
     */
    public Order(JSONObject orderObj) {
        try {
            this.companyName = orderObj.getString("companyName");
            this.isCanCanCel = orderObj.getBoolean("canCanCel");
            this.isCanChangeFlight = orderObj.getBoolean("canChangeFlight");
            this.isCanCheckIn = orderObj.getBoolean("canCheckIn");
            this.isCanChooseSeat = orderObj.getBoolean("canChooseSeat");
            this.isCanRefund = orderObj.getBoolean("canRefund");
            this.isExistNotPayFlightChange = orderObj.getBoolean(
                    "existNotPayFlightChange");
            this.isExistNotPayXprod = orderObj.getBoolean("existNotPayXprod");
            this.isNeedPay = orderObj.getBoolean("needPay");
            this.isNeedSecondPay = orderObj.getBoolean("needSecondPay");
            this.isCanSecondCheckIn = orderObj.getBoolean("canSecondCheckIn");
            this.checkInNum = orderObj.getString("checkInNum");
            // optString gives an empty string when the key is missing, and optBoolean on the next
            // key gives false, so these two reads never stop parsing.
            this.subOrderNo = orderObj.optString("firstUnPaySubOrderNo");
            this.isExistNotPayXprodWithoutOnlineCheckIn = orderObj
                    .optBoolean("existNotPayXprodWithoutOnlineCheckIn");
            this.moneyClassCode = orderObj.getString("moneyClassCode");
            this.moneyClassId = orderObj.getInt("moneyClassId");
            this.orderDate = orderObj.getString("orderDate");
            this.orderMoney = orderObj.getString("orderMoney");
            this.orderNo = orderObj.getString("orderNo");
            this.orderStatusDescript = orderObj.getString("orderStatusDescript");
            this.orderType = orderObj.getInt("orderType");
            this.ticketOrderSum = orderObj.getInt("ticketOrderSum");
            // getJSONArray throws if "tickets" is missing or is not an array, which also skips
            // every field read after it.
            JSONArray ticketsArr = orderObj.getJSONArray("tickets");
            List<TicketOrder> ticketsList = new ArrayList<TicketOrder>();
            JSONObject jo = null;
            TicketOrder to = null;
            // Each element must be a JSON object, or getJSONObject throws. Because tickets is
            // assigned only after the loop, it then stays null instead of holding a partial list.
            for (int i = 0; i < ticketsArr.length(); i++) {
                jo = ticketsArr.getJSONObject(i);
                to = new TicketOrder(jo);
                ticketsList.add(to);
            }
            this.tickets = ticketsList;
            this.firstFlightLabel = orderObj.getString("firstFlightLabel");
            this.firstOriInfo = orderObj.getString("firstOriInfo");
            this.firstDestInfo = orderObj.getString("firstDestInfo");
            this.firstOrderMoney = orderObj.getString("firstOrderMoney");
            this.firstFlightNo = orderObj.getString("firstFlightNo");
            this.firstTakeOffTime = orderObj.getString("firstTakeOffTime");
            this.firstDestTime = orderObj.getString("firstDestTime");
            this.secondFlightLabel = orderObj.getString("secondFlightLabel");
            this.secondOriInfo = orderObj.getString("secondOriInfo");
            this.secondDestInfo = orderObj.getString("secondDestInfo");
            this.secondOrderMoney = orderObj.getString("secondOrderMoney");
            this.secondFlightNo = orderObj.getString("secondFlightNo");
            this.secondTakeOffTime = orderObj.getString("secondTakeOffTime");
            this.secondDestTime = orderObj.getString("secondDestTime");
            this.firstSegHeadId = orderObj.getString("firstSegHeadId");
            this.secondSegHeadId = orderObj.getString("secondSegHeadId");
            this.thirdSegHeadId = orderObj.getString("thirdSegHeadId");
            this.firstOriginAirportCode = orderObj
                    .getString("firstOriginAirportCode");
            this.serviceNotice = orderObj.getString("serviceNotice");
            this.tbOrderMoney = orderObj.getString("tbOrderMoney");
            this.convertMoneyClassId = orderObj.getString("convertMoneyClassId");
            this.convertMoneyClassId = orderObj.getString("convertMoneyClassId");
        } catch (JSONException e) {
            // The error is logged under the tag "OrderQueryAgent" and swallowed, so the
            // constructor returns normally and callers cannot tell a partial order from a full
            // one.
            Log.e("OrderQueryAgent", e.toString());
            e.printStackTrace();
        }
    }

    public String getServiceNotice() {
        return serviceNotice;
    }

    /**
     * Joins each ticket's orderHeadId in list order, with commas between them and none at the end.
     * Tickets with ids 11, 12 and 13 give "11,12,13", one ticket gives just its id, and a null or
     * empty list gives "".
     */
    public String getOrderHeadIds() {
        StringBuffer sb = new StringBuffer();
        if (tickets != null && tickets.size() > 0) {
            for (int i = 0; i < tickets.size(); i++) {
                sb.append(tickets.get(i).getOrderHeadId());
                if (i != tickets.size() - 1) {
                    sb.append(",");
                }
            }

        }
        return sb.toString();
    }

    /**
     * True only when checkInNum is neither null nor the empty string. It is null when parsing
     * stopped before the "checkInNum" key.
     */
    public boolean isCanWatchCheckInfo() {
        if (checkInNum != null && !"".equals(checkInNum)) {
            return true;
        }
        return false;
    }

    public String getSubOrderNo() {
        return subOrderNo;
    }

    public boolean isExistNotPayXprodWithoutOnlineCheckIn() {
        return isExistNotPayXprodWithoutOnlineCheckIn;
    }

    public boolean isCanSecondCheckIn() {
        return isCanSecondCheckIn;
    }

    public String getCheckInNum() {
        return checkInNum;
    }

    public String getFirstOriginAirportCode() {
        return firstOriginAirportCode;
    }

    public String getFirstFlightNo() {
        return firstFlightNo;
    }

    public String getFirstTakeOffTime() {
        return firstTakeOffTime;
    }

    public String getFirstDestTime() {
        return firstDestTime;
    }

    public String getSecondFlightNo() {
        return secondFlightNo;
    }

    public String getSecondTakeOffTime() {
        return secondTakeOffTime;
    }

    public String getSecondDestTime() {
        return secondDestTime;
    }

    public String getFirstSegHeadId() {
        return firstSegHeadId;
    }

    public String getSecondSegHeadId() {
        return secondSegHeadId;
    }

    public String getThirdSegHeadId() {
        return thirdSegHeadId;
    }

    public String getFirstFlightLabel() {
        return firstFlightLabel;
    }

    public String getFirstOriInfo() {
        return firstOriInfo;
    }

    public String getFirstDestInfo() {
        return firstDestInfo;
    }

    public String getFirstOrderMoney() {
        return firstOrderMoney;
    }

    public String getSecondFlightLabel() {
        return secondFlightLabel;
    }

    public String getSecondOriInfo() {
        return secondOriInfo;
    }

    public String getSecondDestInfo() {
        return secondDestInfo;
    }

    public String getSecondOrderMoney() {
        return secondOrderMoney;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderStatusDescript() {
        return orderStatusDescript;
    }

    public boolean isExistNotPayXprod() {
        return isExistNotPayXprod;
    }

    public boolean isExistNotPayFlightChange() {
        return isExistNotPayFlightChange;
    }

    public boolean isNeedSecondPay() {
        return isNeedSecondPay;
    }

    public boolean isCanChangeFlight() {
        return isCanChangeFlight;
    }

    public boolean isCanCanCel() {
        return isCanCanCel;
    }

    public boolean isCanRefund() {
        return isCanRefund;
    }

    public boolean isNeedPay() {
        return isNeedPay;
    }

    public boolean isCanCheckIn() {
        return isCanCheckIn;
    }

    public boolean isCanChooseSeat() {
        return isCanChooseSeat;
    }

    public int getTicketOrderSum() {
        return ticketOrderSum;
    }

    public int getMoneyClassId() {
        return moneyClassId;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Returns the list built in the constructor itself, so changes made through it show in this
     * order. It is null if parsing failed at or before the tickets array.
     */
    public List<TicketOrder> getTickets() {
        return tickets;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getMoneyClassCode() {
        return moneyClassCode;
    }

    public String getConvertMoneyClassId() {
        return convertMoneyClassId;
    }

    /**
     * Replaces the value parsed from the JSON; the new id is not checked.
     */
    public void setConvertMoneyClassId(String convertMoneyClassId) {
        this.convertMoneyClassId = convertMoneyClassId;
    }

    public String getTbOrderMoney() {
        return tbOrderMoney;
    }

    /**
     * Overwrites the "tbOrderMoney" value read in the constructor.
     */
    public void setTbOrderMoney(String tb_orderMoney) {
        tbOrderMoney = tb_orderMoney;
    }

}
