/*
 * Implements the check-in service by passing each request to the second-product repository, which
 * returns a raw JSON string, and turning that text into domain objects. Every method follows the
 * same order: fetch the text, parse it, check statusCode, and read the payload only when it is
 * "Y". Any other code raises RemoteAccessException with the server's statusDescription. Parsing
 * problems, including a missing key, are logged under the method's name and replaced by the ERR002
 * message from ErrorHelper. The instance from getInstance keeps the repository it fetched at
 * construction and holds no other state between calls.
 */
package com.selnetor.android.flight.checkin.domain.service;

import android.util.Log;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.checkin.application.argument.SecondProdQueryArg;
import com.selnetor.android.flight.checkin.application.argument.SubProdBookedQueryArg;
import com.selnetor.android.flight.checkin.domain.model.BoardCardInfoBean;
import com.selnetor.android.flight.checkin.domain.model.SecResvPsg;
import com.selnetor.android.flight.checkin.domain.model.SecondResv;
import com.selnetor.android.flight.checkin.domain.model.SecondResvResult;
import com.selnetor.android.flight.checkin.domain.model.SubProdBookedResult;
import com.selnetor.android.flight.checkin.infrastructure.persistence.SecondProdRepository;
import com.selnetor.android.flight.checkin.infrastructure.persistence.SecondProdRepositoryImpl;
import com.selnetor.android.reservation.ticket.core.domain.CheckIn;
import com.selnetor.android.reservation.ticket.core.domain.ChooseSeat;
import com.selnetor.android.reservation.ticket.core.domain.Insurance;
import com.selnetor.android.reservation.ticket.core.domain.OverBaggageFee;
import com.selnetor.android.reservation.ticket.core.domain.RepastFee;
import com.selnetor.android.reservation.ticket.core.domain.SupportService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckInServiceImpl implements CheckInService {
    /**
     * Holds the instance handed out by getInstance; null until the first call.
     */
    private static CheckInService checkInService;
    /**
     * Performs the remote calls and returns response bodies as JSON text; set once in the
     * constructor.
     */
    private SecondProdRepository secondProdRepository;

    /**
     * Private, so instances come only from getInstance.
     */
    private CheckInServiceImpl() {
        secondProdRepository = SecondProdRepositoryImpl.getInstance();
    }

    /**
     * Creates the instance on the first call; later calls return the stored object.
     */
    public static CheckInService getInstance() {
        if (checkInService == null) {
            checkInService = new CheckInServiceImpl();
        }
        return checkInService;
    }

    @Override
    public SecondResv querySecondProd(SecondProdQueryArg secondProdQueryArg)
            throws RemoteAccessException {
        // The repository call sits before the try block, so exceptions it throws reach the caller
        // directly instead of being mapped to ERR002.
        String remoteJsonStr = secondProdRepository
                .querySecondProd(secondProdQueryArg);
        SecondResv secondResv = new SecondResv();
        try {
            List<SecResvPsg> passengerList = new ArrayList<SecResvPsg>();
            JSONObject resObj = new JSONObject(remoteJsonStr);
            String resVal = resObj.getString("statusCode");
            // Any status other than exactly "Y" counts as failure; if statusDescription is then
            // absent, getString throws JSONException and the caller gets ERR002 instead.
            if (!"Y".equals(resVal)) {
                String errMsg = resObj.getString("statusDescription");
                throw new RemoteAccessException(errMsg);
            }
            JSONObject secondJO = resObj
                    .getJSONObject("querySecondCheckInDto");
            // Each element of list becomes one passenger, in the same order; an empty array yields
            // a reservation with an empty passenger list.
            JSONArray jA = secondJO.getJSONArray("list");
            for (int k = 0; k < jA.length(); k++) {
                SecResvPsg passenger = new SecResvPsg();
                SupportService supportService = new SupportService();
                JSONObject jO = jA.getJSONObject(k);
                // These locals and the index i are reused by every section below, and each for
                // loop resets i to zero.
                JSONArray array;
                JSONObject insJO;
                Insurance ins;
                JSONObject fOB;
                JSONObject sOB;
                JSONObject ob;
                int i;
                // optJSONArray returns null when the key is absent or not an array, so every
                // product section is optional and a skipped one leaves no entry in the
                // SupportService.
                if (jO.optJSONArray("insList") != null) {
                    array = jO.getJSONArray("insList");
                    for (i = 0; i < array.length(); i++) {
                        insJO = array.getJSONObject(i);
                        // Each insurance is built from the element's JSON text rather than from
                        // individual fields.
                        ins = new Insurance(insJO.toString());
                        supportService.putInsurance(ins);
                    }
                }
                if (jO.optJSONArray("firstOverBaggageList") != null) {
                    JSONArray jAFirstOverBaggage = jO
                            .getJSONArray("firstOverBaggageList");
                    List<OverBaggageFee> firstOverBaggage = new ArrayList<OverBaggageFee>();
                    for (i = 0; i < jAFirstOverBaggage.length(); i++) {
                        fOB = jAFirstOverBaggage.getJSONObject(i);
                        // Numbers arrive as strings: baggageWeight "20" and overBaggageFee "150.5"
                        // become 20 and 150.5. A non-numeric string throws NumberFormatException,
                        // which the JSONException handler below does not catch.
                        firstOverBaggage.add(new OverBaggageFee(new Integer(fOB
                                .getString("baggageWeight")).intValue(),
                                new Double(fOB.getString("overBaggageFee"))
                                        .doubleValue()));
                    }
                    // First and second lists of the same kind go under separate SupportService
                    // keys, so a passenger can hold both.
                    supportService.putOverBaggageFee(
                            SupportService.XPROD_F_BAGGAGE, firstOverBaggage);
                }
                if (jO.optJSONArray("secondOverBaggageList") != null) {
                    JSONArray jASecondOverBaggage = jO
                            .getJSONArray("secondOverBaggageList");
                    List<OverBaggageFee> secondOverBaggage = new ArrayList<OverBaggageFee>();
                    for (i = 0; i < jASecondOverBaggage.length(); i++) {
                        sOB = jASecondOverBaggage.getJSONObject(i);
                        secondOverBaggage.add(new OverBaggageFee(new Integer(
                                sOB.getString("baggageWeight")).intValue(),
                                new Double(sOB.getString("overBaggageFee"))
                                        .doubleValue()));
                    }
                    supportService.putOverBaggageFee(
                            SupportService.XPROD_S_BAGGAGE, secondOverBaggage);
                }
                if (jO.optJSONArray("firstRepastList") != null) {
                    JSONArray jAFirstRepast = jO
                            .getJSONArray("firstRepastList");
                    List<RepastFee> repast = new ArrayList<RepastFee>();
                    for (i = 0; i < jAFirstRepast.length(); i++) {
                        ob = jAFirstRepast.getJSONObject(i);
                        // Meal entries need subProdId, subProdName and subProdPrice; a missing key
                        // aborts the whole parse with ERR002.
                        repast.add(new RepastFee(new Integer(ob
                                .getString("subProdId")).intValue(), ob
                                .getString("subProdName"), new Double(ob
                                .getString("subProdPrice")).doubleValue()));
                    }
                    supportService
                            .putRepastFee(SupportService.FEE_F_REPAST, repast);
                }
                if (jO.optJSONArray("secondRepastList") != null) {
                    JSONArray jASecondRepast = jO
                            .getJSONArray("secondRepastList");
                    List<RepastFee> list = new ArrayList<RepastFee>();
                    for (i = 0; i < jASecondRepast.length(); i++) {
                        ob = jASecondRepast.getJSONObject(i);
                        list.add(new RepastFee(new Integer(ob
                                .getString("subProdId")).intValue(), ob
                                .getString("subProdName"), new Double(ob
                                .getString("subProdPrice")).doubleValue()));
                    }
                    supportService
                            .putRepastFee(SupportService.FEE_S_REPAST, list);
                }
                if (jO.optJSONArray("firstCheckInList") != null) {
                    JSONArray jAFirstCheckIn = jO
                            .getJSONArray("firstCheckInList");
                    List<CheckIn> checkInList = new ArrayList<CheckIn>();
                    for (i = 0; i < jAFirstCheckIn.length(); i++) {
                        ob = jAFirstCheckIn.getJSONObject(i);
                        // Check-in entries add subProdTypeId, so four values are read per element.
                        checkInList
                                .add(new CheckIn(new Integer(ob
                                        .getString("subProdTypeId")).intValue(),
                                        new Integer(ob.getString("subProdId"))
                                                .intValue(), ob
                                                .getString("subProdName"),
                                        new Double(ob.getString("subProdPrice"))
                                                .doubleValue()));
                    }
                    supportService.putCheckIn(SupportService.CHECK_IN_F,
                            checkInList);
                }
                if (jO.optJSONArray("secondCheckInList") != null) {
                    JSONArray jASecondCheckIn = jO
                            .getJSONArray("secondCheckInList");
                    List<CheckIn> checkInList = new ArrayList<CheckIn>();
                    for (i = 0; i < jASecondCheckIn.length(); i++) {
                        ob = jASecondCheckIn.getJSONObject(i);
                        checkInList
                                .add(new CheckIn(new Integer(ob
                                        .getString("subProdTypeId")).intValue(),
                                        new Integer(ob.getString("subProdId"))
                                                .intValue(), ob
                                                .getString("subProdName"),
                                        new Double(ob.getString("subProdPrice"))
                                                .doubleValue()));
                    }
                    supportService.putCheckIn(SupportService.CHECK_IN_S,
                            checkInList);
                }
                if (jO.optJSONArray("firstSelectSeatList") != null) {
                    JSONArray jAFirstChooseSeat = jO
                            .getJSONArray("firstSelectSeatList");
                    List<ChooseSeat> chooseSeatList = new ArrayList<ChooseSeat>();
                    for (i = 0; i < jAFirstChooseSeat.length(); i++) {
                        ob = jAFirstChooseSeat.getJSONObject(i);
                        // Seat selection entries have no price; only type id, id and name are
                        // read.
                        chooseSeatList.add(new ChooseSeat(new Integer(ob
                                .getString("subProdTypeId")).intValue(),
                                new Integer(ob.getString("subProdId"))
                                        .intValue(), ob.getString("subProdName")));
                    }
                    supportService.putChooseSeat(SupportService.CHOOSE_SEAT_F,
                            chooseSeatList);
                }
                if (jO.optJSONArray("secondSelectSeatList") != null) {
                    JSONArray jASecondChooseSeat = jO
                            .getJSONArray("secondSelectSeatList");
                    List<ChooseSeat> chooseSeatList = new ArrayList<ChooseSeat>();
                    for (i = 0; i < jASecondChooseSeat.length(); i++) {
                        ob = jASecondChooseSeat.getJSONObject(i);
                        chooseSeatList.add(new ChooseSeat(new Integer(ob
                                .getString("subProdTypeId")).intValue(),
                                new Integer(ob.getString("subProdId"))
                                        .intValue(), ob.getString("subProdName")));
                    }
                    supportService.putChooseSeat(SupportService.CHOOSE_SEAT_S,
                            chooseSeatList);
                }
                // Only the support service is set on the passenger here; no other passenger fields
                // come from this response.
                passenger.setSupportService(supportService);
                passengerList.add(passenger);
            }
            secondResv.setPassengerList(passengerList);
        } catch (JSONException e) {
            Log.e("querySecondProd", e.toString());
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
        }
        return secondResv;

    }

    @Override
    public SecondResvResult bookSecondProdBatch(SecondResv secondResv)
            throws RemoteAccessException {
        String remoteJsonStr = secondProdRepository
                .bookSecondProdBatch(secondResv);
        // Stays null only when an exception leaves the try block, so a normal return carries a
        // parsed result.
        SecondResvResult secondResvResult = null;
        try {
            JSONObject jo = new JSONObject(remoteJsonStr);
            String resVal = jo.getString("statusCode");
            if (!"Y".equals(resVal)) {
                String errMsg = jo.getString("statusDescription");
                throw new RemoteAccessException(errMsg);
            }
            // The whole bookSubProdBatchDto object is handed to SecondResvResult, which reads its
            // own fields.
            JSONObject obj = jo.getJSONObject("bookSubProdBatchDto");
            secondResvResult = new SecondResvResult(obj);
        } catch (JSONException e) {
            Log.e("bookSecondProdBatch", e.toString());
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
        }
        return secondResvResult;
    }

    @Override
    public boolean cancelOtherOrderHead(String otherOrderHeadIds)
            throws RemoteAccessException {
        String remoteJsonStr = secondProdRepository
                .cancelOtherOrderHead(otherOrderHeadIds);
        try {
            JSONObject jo = new JSONObject(remoteJsonStr);
            String resVal = jo.getString("statusCode");
            if (!"Y".equals(resVal)) {
                String errMsg = jo.getString("statusDescription");
                throw new RemoteAccessException(errMsg);
            }
            // Success is reported as true; every failure path throws, so false is never returned.
            return true;
        } catch (JSONException e) {
            Log.e("cancelOtherOrderHead", e.toString());
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
        }

    }

    @Override
    public List<SubProdBookedResult> querySubProdBooked(SubProdBookedQueryArg subProdBookedQueryArg) throws RemoteAccessException {
        List<SubProdBookedResult> list = new ArrayList<>();
        String remoteJsonStr = secondProdRepository.querySubProdBooked(subProdBookedQueryArg);
        try {
            JSONObject jo = new JSONObject(remoteJsonStr);
            String resVal = jo.getString("statusCode");
            if ("Y".equals(resVal)){
                // Only the first element of getSubProdBookedDto is read, so a successful call
                // returns exactly one result; an empty array makes getJSONObject(0) throw and the
                // caller sees ERR002.
                JSONObject beanObj = jo.getJSONArray("getSubProdBookedDto").getJSONObject(0);
                SubProdBookedResult subProdBookedResult = new SubProdBookedResult(beanObj);
                list.add(subProdBookedResult);
                return list;
            }else {
                String errMsg = jo.getString("statusDescription");
                throw new RemoteAccessException(errMsg);
            }

        } catch (JSONException e) {
            Log.e("querySubProdBooked", e.toString());
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
        }
    }

    @Override
    public List<BoardCardInfoBean> queryBoardCardInfo(String orderHeadIds) throws RemoteAccessException {
        List<BoardCardInfoBean> list = new ArrayList<>();
        String remoteJsonStr = secondProdRepository.queryBoardCardInfo(orderHeadIds);
        try {
            JSONObject jo = new JSONObject(remoteJsonStr);
            String resVal = jo.getString("statusCode");
            if ("Y".equals(resVal)){
                // Flattens two levels: a list of two groups holding three and one beans gives four
                // BoardCardInfoBean objects, group by group in array order.
                JSONArray ja = jo.getJSONObject("getBoardCardInfoDto").getJSONArray("list");
                for (int i = 0; i < ja.length(); i++) {
                    JSONArray beanListJa = ja.getJSONObject(i).getJSONArray("beanList");
                    for (int j = 0; j < beanListJa.length(); j++) {
                        BoardCardInfoBean boardCardInfoBean = new BoardCardInfoBean(beanListJa.getJSONObject(j));
                        list.add(boardCardInfoBean);
                    }
                }

                // An empty list array, or groups with empty beanList arrays, return an empty list
                // rather than failing.
                return list;
            }else {
                String errMsg = jo.getString("statusDescription");
                throw new RemoteAccessException(errMsg);
            }

        } catch (JSONException e) {
            Log.e("queryBoardCardInfo", e.toString());
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
        }
    }
}
