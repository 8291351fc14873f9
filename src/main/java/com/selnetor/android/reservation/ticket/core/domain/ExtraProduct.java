/*
 * Carries one extra product entry for a booking (count, id and extra info) and writes it as a
 * small JSON object in toJson. The public int constants are not read by this class's own code.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import java.io.Serializable;

/**
 * 周边产品
 * <p/>
 * 周边产品
 */
public class ExtraProduct implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * 超规行李-xExtraProdType
     */
    public static final int BAGGAGE_OVER = 1;

    /**
     * 特殊座位餐食费-xExtraProdType
     */
    public static final int REPAST_FEE = 2;
    /**
     * 超级舒适套餐-xExtraProdType
     */
    public static final int SUPER_SEAT_PACKAGE = 3;
    /**
     * 超级舒适套餐-prodTypeId
     */
    public static final Integer SUPER_SEAT_PACKAGE_TYPE_ID = 9;
    /**
     * 提前值机-prodTypeId 12=网上值机,13=柜台值机
     */
    public static final int CHECK_IN = 4;
    /**
     * 超级舒适数量-prodTypeId
     */
    public static final int NUM_BAG = 5;
    /**
     * Boxed, so it stays null until set, and toJson then writes the text null inside quotes.
     */
    Integer xprodNum;


    /**
     * 包括超规行李 额外托运-xprodId
     */
    Integer xprodId = 6;
    /**
     * 超级舒适套餐-addInfo
     */
    String addInfo;

    public Integer getXprodNum() {
        return xprodNum;
    }

    public void setXprodNum(Integer xprodNum) {
        this.xprodNum = xprodNum;
    }

    public Integer getXprodId() {
        return xprodId;
    }

    public void setXprodId(Integer xprodId) {
        this.xprodId = xprodId;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy; the fields are Integer and String, which are
        // immutable, so the copy cannot change the original through shared fields.
        return super.clone();
    }

    /**
     * Writes the three fields in fixed order with every value quoted whatever its type, e.g.
     * xprodNum 2, default xprodId and addInfo "A" give
     * {"xprodNum":"2","xprodId":"6","addInfo":"A"}.
     */
    public String toJson() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"xprodNum\":").append("\"").append(xprodNum).append("\",");
        sb.append("\"xprodId\":").append("\"").append(xprodId).append("\",");
        sb.append("\"addInfo\":").append("\"").append(addInfo).append("\"");
        sb.append("}");
        String res = sb.toString();
        // Clearing the local buffer does not affect res, which toString already copied.
        sb.delete(0, sb.length());
        return res;
    }
}
