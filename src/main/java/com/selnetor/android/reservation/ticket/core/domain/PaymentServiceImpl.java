/*
 * Loads payment options through PaymentInfoAccesser and maps the JSON reply into a
 * PayGateInfoList. The reply's "payInfoList" object may carry five arrays: credit, debit,
 * merchant, WAP and unionPay. Each array is parsed the same way into PayInfoResult entries, which
 * are appended to the matching list on PayGateInfoList. A JSONException anywhere aborts the whole
 * parse with a RemoteAccessException carrying the ERR002 text, so a caller gets either the full
 * result or the exception, never a partly filled list.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.infrastructure.persistence.PaymentInfoAccesser;
import com.selnetor.android.reservation.ticket.core.infrastructure.persistence.PaymentInfoAccesserImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentServiceImpl implements PaymentService {
	/**
	 * Created lazily by getInstance, but the constructor is public, so other instances can also
	 * exist, each with its own accesser reference.
	 */
	private static PaymentServiceImpl paymentService = null;
	private PaymentInfoAccesser paymentInfoAccesser;

	public PaymentServiceImpl() {
		paymentInfoAccesser = PaymentInfoAccesserImpl.getInstance();
	}

	public static PaymentServiceImpl getInstance() {
		if (paymentService == null) {
			paymentService = new PaymentServiceImpl();
		}
		return paymentService;
	}

	@Override
    public PayGateInfoList getPayGateInfoList(PayInfoArgument argument)
            throws RemoteAccessException {
        // This call is outside the try, so the accesser's RemoteAccessException propagates
        // unchanged.
        String result = paymentInfoAccesser.getPaymentInfo(argument);

        // The loops below add to the lists returned by the getters without creating them, so they
        // rely on PayGateInfoList supplying ready lists.
        PayGateInfoList list = new PayGateInfoList();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // "payInfoList" is required; without it the method fails with the ERR002 error.
            JSONObject json = jsonObject.getJSONObject("payInfoList");
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // skips the group and leaves its list as PayGateInfoList built it.
            if (!json.isNull("creditList")) {
                // 信用卡支付
                JSONArray creditList;

                creditList = json.getJSONArray("creditList");
                if (creditList != null) {
                    for (int i = 0; i < creditList.length(); i++) {
                        JSONObject credit = (JSONObject) creditList.get(i);
                        // All eight fields are required in every entry; getInt and getDouble also
                        // accept numeric strings, but any other non-numeric value throws.
                        int payGate = credit.getInt("payGate");
                        String payAccounts = credit.getString("payAccounts");
                        String moneyClassId = credit.getString("moneyClassId");
                        String accountsMemo = credit.getString("accountsMemo");
                        Double payGateFyRate = credit
                                .getDouble("payGateFyRate");
                        String secondPayGate = credit
                                .getString("secondPayGate");
                        Integer gateFlag = credit.getInt("gateFlag");
                        // The JSON key subPayGateName becomes the last constructor argument,
                        // secondPayGateName, which comes after gateFlag.
                        String secondPayGateName = credit
                                .getString("subPayGateName");
                        // Argument order is payGate, accounts, money class id, memo, rate, second
                        // gate, gate flag, sub-gate name, and the later groups follow the same
                        // order.
                        PayInfoResult payResult = new PayInfoResult(payGate,
                                payAccounts, moneyClassId, accountsMemo,
                                payGateFyRate, secondPayGate, gateFlag,
                                secondPayGateName);
                        list.getCreditList().add(payResult);
                    }
                }

            }

            // Debit entries use the same eight keys and constructor order as the credit group.
            if (!json.isNull("debitList")) {
                // 储蓄卡支付
                JSONArray debitList = json.getJSONArray("debitList");
                for (int i = 0; i < debitList.length(); i++) {
                    JSONObject debit = debitList.getJSONObject(i);
                    Integer payGate = debit.getInt("payGate");
                    String accounts = debit.getString("payAccounts");
                    String money = debit.getString("moneyClassId");
                    String memo = debit.getString("accountsMemo");
                    Double payGateFyRate = debit.getDouble("payGateFyRate");
                    String subpay = debit.getString("secondPayGate");
                    Integer gateFlag = debit.getInt("gateFlag");
                    String subname = debit.getString("subPayGateName");
                    PayInfoResult payResult = new PayInfoResult(payGate,
                            accounts, money, memo, payGateFyRate, subpay,
                            gateFlag, subname);
                    list.getDebitList().add(payResult);
                }
            }
            // The JSON key here is "merchants", without a "List" suffix, and its entries go to
            // getMerchantsList.
            if (!json.isNull("merchants")) {
                // 商务卡支付
                JSONArray merchants = json.getJSONArray("merchants");
                for (int i = 0; i < merchants.length(); i++) {
                    JSONObject mer = merchants.getJSONObject(i);
                    Integer payGate = mer.getInt("payGate");
                    String accounts = mer.getString("payAccounts");
                    String money = mer.getString("moneyClassId");
                    String memo = mer.getString("accountsMemo");
                    Double payGateFyRate = mer.getDouble("payGateFyRate");
                    String subpay = mer.getString("secondPayGate");
                    Integer gateFlag = mer.getInt("gateFlag");
                    String subname = mer.getString("subPayGateName");
                    PayInfoResult payResult = new PayInfoResult(payGate,
                            accounts, money, memo, payGateFyRate, subpay,
                            gateFlag, subname);
                    list.getMerchantsList().add(payResult);
                }
            }

            if (!json.isNull("wapList")) {
                // wap支付
                JSONArray wapList = json.getJSONArray("wapList");
                for (int i = 0; i < wapList.length(); i++) {
                    JSONObject wap = wapList.getJSONObject(i);
                    Integer payGate = wap.getInt("payGate");
                    String accounts = wap.getString("payAccounts");
                    String money = wap.getString("moneyClassId");
                    String memo = wap.getString("accountsMemo");
                    Double payGateFyRate = wap.getDouble("payGateFyRate");
                    String subpay = wap.getString("secondPayGate");
                    Integer gateFlag = wap.getInt("gateFlag");
                    String subname = wap.getString("subPayGateName");
                    PayInfoResult payResult = new PayInfoResult(payGate,
                            accounts, money, memo, payGateFyRate, subpay,
                            gateFlag, subname);
                    list.getWapList().add(payResult);
                }
            }

            // The key "unionPay" fills getUnionPayList.
            if (!json.isNull("unionPay")) {
                // unionPay支付
                JSONArray unionList = json.getJSONArray("unionPay");
                for (int i = 0; i < unionList.length(); i++) {
                    JSONObject union = unionList.getJSONObject(i);
                    Integer payGate = union.getInt("payGate");
                    String accounts = union.getString("payAccounts");
                    String money = union.getString("moneyClassId");
                    String memo = union.getString("accountsMemo");
                    Double payGateFyRate = union.getDouble("payGateFyRate");
                    String subpay = union.getString("secondPayGate");
                    Integer gateFlag = union.getInt("gateFlag");
                    String subname = union.getString("subPayGateName");
                    PayInfoResult payResult = new PayInfoResult(payGate,
                            accounts, money, memo, payGateFyRate, subpay,
                            gateFlag, subname);
                    list.getUnionPayList().add(payResult);
                }
            }
        } catch (JSONException e) {
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
        }
        // Groups missing from the reply stay as PayGateInfoList initialised them.
        return list;
    }
}
