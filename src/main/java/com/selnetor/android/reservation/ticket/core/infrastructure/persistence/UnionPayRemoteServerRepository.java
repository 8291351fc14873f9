/*
 * Calls the UnionPay-related server endpoints whose URLs come from Setting. Each request builds a
 * fresh HttpRequesterProxy and reads a JSON reply whose "result" field must equal "Y". Every
 * method that sends a request catches any exception and prints its stack trace, returning null or
 * nothing. Callers therefore see null both for a refusal and for a network or parsing failure. The
 * shared instance from getInstance is the only state kept.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.persistence;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.reservation.ticket.core.domain.UnionPayArgument;
import com.selnetor.android.user.DESCrypter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnionPayRemoteServerRepository implements UnionPayRemoteRepository {

    public static UnionPayRemoteServerRepository payRemoteServerRepository;

    /**
     * Lazily creates the shared instance on the first call that finds the field null; later calls
     * return it.
     */
    public static UnionPayRemoteServerRepository getInstance(){
        if(payRemoteServerRepository == null){
            payRemoteServerRepository = new UnionPayRemoteServerRepository();
        }
        return payRemoteServerRepository;
    }

    /**
     * Sends the order and merchant fields of arg and returns the decrypted xml field of a "Y"
     * reply, or null otherwise. The three flight-change keys are added only when isFlightChange is
     * true, so for other orders they are absent rather than "false".
     */
    @Override
    public String getPayXml(UnionPayArgument arg) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("merchantName", arg.getMerchantName());
        map.put("merchantOrderTime", arg.getMerchantOrderTime());
        map.put("merchantOrderAmt", String.valueOf(arg.getMerchantOrderAmt()));
        map.put("merchantOrderDesc", arg.getMerchantOrderDesc());
        map.put("transTimeout", arg.getTransTimeout());
        map.put("backEndUrl", arg.getBackEndUrl());
        map.put("orderNo", arg.getOrderNo());
        map.put("orderMoney", arg.getOrderMoney());
        map.put("moneyClassId", arg.getMoneyClassId());
        map.put("payGate", arg.getPayGate());
        map.put("orderOrigin", arg.getOrderOrigin());
        map.put("orderType", arg.getOrderType());
        if (arg.isFlightChange()) {
            map.put("flightChange", String.valueOf(arg.isFlightChange()));
            map.put("totalFee", arg.getTotalFee());
            map.put("flightBgAppId", arg.getFlightBgAppId());
        }
        String xml = null;
        try {
            HttpRequesterProxy httpPost = new HttpRequesterProxy((Setting.getSetting("UNINONPAY_PAYXML_RUL")), map,
                    Integer.parseInt(Setting.getSetting("UNINONPAY_PAYXML_SECOND")));
            String resultStr = httpPost.doRequest();

            JSONObject json = new JSONObject(resultStr);
            // On "Y" the xml field is passed through DESCrypter.decrypt with a fixed key; any
            // other result leaves xml null.
            if (json.getString("result").equals("Y")) {
                xml = json.getString("xml");
                xml = DESCrypter.decrypt(xml, "YOUR_PAY_XML_KEY");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    @Override
    public UnionPayArgument getOrderPayArgument() {
        return null;
    }

    /**
     * Sends the caller's map unchanged with a fixed timeout of 30. Returns the reply's payIPS
     * field when result is "Y", else null.
     */
    @Override
    public String getMerchantOrderId(Map<String, String> map) {
        String merchantOrderId = null;

        try {
            HttpRequesterProxy httpPost = new HttpRequesterProxy(
                    Setting.getSetting("UNIONPAY_RECORD_ORDER_IPS_URL"),
                    map, 30);
            String resultStr = httpPost.doRequest();
            JSONObject json = new JSONObject(resultStr);
            if (json.getString("result").equals("Y")) {
                merchantOrderId = json.getString("payIPS");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return merchantOrderId;
    }

    @Override
    public void checkSingXml() {
        try {
            HttpRequesterProxy httpPost = new HttpRequesterProxy(
                    Setting.getSetting("UNIONPAY_CHECK_SIGN_XML_URL"),
                    null, 30);
            httpPost.doRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends result under the "result" key to the same setting URL as the no-argument checkSingXml.
     * Returns the reply's returnXml on "Y", and null on any failure or other result.
     */
    @Override
    public String checkSingXml(String result) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", result);
        String returnXml = null;
        try {
            HttpRequesterProxy httpPost = new HttpRequesterProxy(
                    Setting.getSetting("UNIONPAY_CHECK_SIGN_XML_URL"),
                    map, 30);
            String resultStr = httpPost.doRequest();
            JSONObject json = new JSONObject(resultStr);
            if (json.getString("result").equals("Y")) {
                returnXml = json.getString("returnXml");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnXml;
    }
}
