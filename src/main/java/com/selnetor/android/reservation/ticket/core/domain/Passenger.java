/*
 * Holds one passenger's booking data for domestic and international flight reservations. Instances
 * come from the two public constructors or from a UserCust profile through the two convert
 * factories. Each passenger can carry an insurance list and a map of extra products; the add
 * helpers create these lazily, and the query methods look up particular insurance styles and
 * product keys. Before booking, callers run checkFulfilDomesticReservation or
 * checkFulfilInternationReservation with the outbound date and an optional return date in yyyyMMdd
 * form. On the first rule that fails, these throw InvalidArgumentException with an ErrorHelper
 * message.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import android.content.Context;

import com.selnetor.android.R;
import com.selnetor.android.base.util.BCDate;
import com.selnetor.android.base.util.BCDateUtil;
import com.selnetor.android.base.util.DateUtil;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.user.ucenter.domain.model.UserCust;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 乘客信息
 * 
 */
public class Passenger implements Serializable, Cloneable {

	/**
	 * Pins the serialized form's version; changing it makes instances serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 5401712L;
	private String name;
	private int type;
	/**
	 * Defaults to "1"; the international check accepts only "1" or "2", so a null or other value
	 * set later fails there.
	 */
	private String gender = "1";// 性别
	private String familyName;
	private String personalName;
	/**
	 * The international constructor stores this as given, while setCardExpireDate passes it
	 * through StringUtil.getYYYYMMDDDateString; the international check requires exactly 8
	 * characters that parse as yyyyMMdd.
	 */
	private String cardExpiredDate;
	private String countryOfIssue;
	private String country;
	/**
	 * The checks require a value of at least 1, value 1 triggers the card-number birth-date rules,
	 * and value 5 requires an 8-character number; cloneBesideXprodAndCardAbout sets -1.
	 */
	private int cardType;
	private String cardNO;
	private String telephone;
	private String birthday;

	/**
	 * A selection flag that copyPassenger, equals, hashCode and toJson all ignore; only
	 * super.clone carries it over.
	 */
	private boolean isSelected = false;

	/** 成人 */
	public static final int PASSENGER_TYPE_ADULT = 1;
	/** 儿童 */
	public static final int PASSENGER_TYPE_CHILD = 2;
	/** 婴儿 */
	public static final int PASSENGER_TYPE_INFANT = 3;

	/**
	 * Stays null until addInsurance or setInsurances runs; the isResv*Ins methods treat null as no
	 * insurance.
	 */
	private List<Insurance> insurances;
	/**
	 * Keyed by product slot; the lookups below read keys 1, 2, 4 and 5, and addXProd replaces any
	 * product already under the same key.
	 */
	private Map<Integer, ExtraProduct> XProd;

	/**
	 * Leaves every field at its default, with gender "1" and type 0, until the convert factories
	 * fill it through setters.
	 */
	private Passenger() {
	}

	/**
	 * 国内时使用
	 * 
	 * @param type
	 * @param name 姓名
	 * @param cardType
	 * @param cardNo 证件号
	 * @param tel 联系电话
	 * @param birthday
	 */
	public Passenger(int type, String name, int cardType, String cardNo, String tel, String birthday) {
		// Leaves familyName, personalName, country and expiry null, so getNameLabel uses name. The
		// birthday is stored without the normalizing that setBirthday applies.
		super();
		this.type = type;
		this.name = name;
		this.cardType = cardType;
		cardNO = cardNo;
		telephone = tel;
		this.birthday = birthday;
	}

	/** 国内时使用 */
	public static Passenger convertDomesticPassenger(final UserCust userCust) {
		// Integer.parseInt throws NumberFormatException if the profile's first card type is null
		// or not numeric. The type is fixed to PASSENGER_TYPE_ADULT, and the birthday goes through
		// setBirthday, so it is normalized.
		Passenger p = new Passenger();
		p.setName(userCust.getNameCN());
		p.setBirthday(userCust.getBirthdate());
		p.setCardType(Integer.parseInt(userCust.getCardType1()));
		p.setCardNO(userCust.getCardNo1());
		p.setTelephone(userCust.getTel());
		p.setType(1);
		return p;
	}

	/**
	 * 国际时使用
	 * 
	 * @param familyName 姓
	 * @param personalName 名
	 * @param gender 性别
	 * @param countryOfCardIssue
	 * @param cardExpireDate
	 * @param country
	 * @param cardType
	 * @param cardNo
	 * @param tel
	 */
	public Passenger(int type, String familyName, String personalName, String gender, String countryOfCardIssue, String cardExpireDate, String country,
					int cardType, String cardNo, String tel, String birthday) {
		// Leaves name null, so getNameLabel shows "personalName/familyName" and the domestic name
		// checks fail for this object.
		super();
		this.type = type;
		this.familyName = familyName;
		this.personalName = personalName;
		this.gender = gender;
		countryOfIssue = countryOfCardIssue;
		cardExpiredDate = cardExpireDate;
		this.country = country;
		this.cardType = cardType;
		cardNO = cardNo;
		telephone = tel;
		this.birthday = birthday;
	}

	/** 国际时使用 */
	public static Passenger convertInternationalPassenger(final UserCust userCust) {
		// Reads the profile's second card fields and English names. The card type is parsed as in
		// the domestic factory, with the same NumberFormatException risk, and the type is fixed to
		// adult.
		Passenger p = new Passenger();
		p.setFamilyName(userCust.getFamilyNameEN());
		p.setPersonalName(userCust.getPersonalNameEN());
		p.setCardExpireDate(userCust.getPassportExpireDate2());
		p.setCountryOfCardIssue(userCust.getCountryOfIssue2());
		p.setCountry(userCust.getNationality());
		p.setGender(userCust.getGender());
		p.setBirthday(userCust.getBirthdate());
		p.setCardType(Integer.parseInt(userCust.getCardType2()));
		p.setCardNO(userCust.getCardNo2());
		p.setTelephone(userCust.getTel());
		p.setType(1);
		return p;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Copies each Insurance with its own clone, so edits to the copy's insurances leave the
		// original alone. A null list becomes an empty list in the copy. The XProd map is new, but
		// it holds the same ExtraProduct objects.
		Passenger p = (Passenger) super.clone();
		List<Insurance> insList = new ArrayList<Insurance>();
		if (this.insurances != null && this.insurances.size() > 0) {
			for (int i = 0; i < this.insurances.size(); i++) {
				Insurance ins = this.insurances.get(i);
				insList.add((Insurance) ins.clone());
			}
		}

		p.setInsurances(insList);

		Map<Integer, ExtraProduct> xprodMap = new HashMap<Integer, ExtraProduct>();
		if (this.XProd != null) {
			for (Iterator<Integer> it = this.XProd.keySet().iterator(); it.hasNext();) {
				Integer itg = it.next();
				xprodMap.put(itg, this.XProd.get(itg));
			}
		}

		p.setXProd(xprodMap);

		return p;
	}
	
	/**
	 * 除了附加产品和证件信息的clone
	 * @return
	 * @throws CloneNotSupportedException
	 */
	public Passenger cloneBesideXprodAndCardAbout() throws CloneNotSupportedException {
		// Goes through the international constructor, so name is not carried over. Issue country,
		// expiry and card number become "" and card type becomes -1, so either validator rejects
		// the copy until card data is set again. XProd stays null and isSelected false.
		Passenger newP = new Passenger(type,familyName,personalName,gender,"","",country,
				-1,"",telephone, birthday);

		List<Insurance> insList = new ArrayList<Insurance>();
		if (this.insurances != null && this.insurances.size() > 0) {
			for (int i = 0; i < this.insurances.size(); i++) {
				Insurance ins = this.insurances.get(i);
				insList.add((Insurance) ins.clone());
			}
		}

		newP.setInsurances(insList);
		
		return newP;
	}
	
	/**
	 * Keeps every other field, including name, card data, birthday and isSelected. Insurances are
	 * cloned one by one as in clone().
	 */
	public Passenger cloneBesideXprod() throws CloneNotSupportedException {
		// super.clone() copies fields by reference, so the copy gets a new empty XProd map and a
		// rebuilt insurance list.
		Passenger newP = (Passenger) super.clone();
		newP.setXProd(new HashMap<Integer, ExtraProduct>());
		 
		List<Insurance> insList = new ArrayList<Insurance>();
		if (this.insurances != null && this.insurances.size() > 0) {
			for (int i = 0; i < this.insurances.size(); i++) {
				Insurance ins = this.insurances.get(i);
				insList.add((Insurance) ins.clone());
			}
		}

		newP.setInsurances(insList);
		
		return newP;
	}
	
	/**
	 * 复制旅客信息，包括保险和附加产品
	 * 
	 * @param p
	 */
	public void copyPassenger(final Passenger p) {
		// Assigns p's insurance list and XProd map by reference, so afterwards both passengers
		// share and mutate the same collections. Birthday and expiry go back through their
		// normalizing setters, and isSelected is left as it was.
		name = p.getName();
		setBirthday(p.getBirthday());
		setCardNO(p.getCardNO());
		setCardType(p.getCardType());
		setTelephone(p.getTelephone());

		familyName = p.getFamilyName();
		personalName = p.getPersonalName();
		gender = p.getGender();
		countryOfIssue = p.getCountryOfCardIssue();
		setCardExpireDate(p.getCardExpireDate());
		country = p.getCountry();
		setType(p.getType());
		
		setInsurances(p.getInsurances());
		
		setXProd(p.getXProd());
	}
	
	/**
	 * 仅复制旅客基础信息，不复制保险和附加产品
	 * 
	 * @param p
	 */
	public void copyPassengerBaseDate(final Passenger p) {
		// Copies the same scalar fields as copyPassenger; this passenger's own insurances and
		// XProd are left untouched.
		name = p.getName();
		setBirthday(p.getBirthday());
		setCardNO(p.getCardNO());
		setCardType(p.getCardType());
		setTelephone(p.getTelephone());

		familyName = p.getFamilyName();
		personalName = p.getPersonalName();
		gender = p.getGender();
		countryOfIssue = p.getCountryOfCardIssue();
		setCardExpireDate(p.getCardExpireDate());
		country = p.getCountry();
		setType(p.getType());
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBirthday(String birthday) {
		// Every setter path normalizes the birthday through StringUtil; the validators then demand
		// exactly 8 characters that parse strictly as yyyyMMdd.
		this.birthday = StringUtil.getYYYYMMDDDateString(birthday);
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setCardNO(String cardNO) {
		this.cardNO = cardNO;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * Creates the list on first use and allows the same insurance to be added twice; it returns
	 * true in every case.
	 */
	public boolean addInsurance(Insurance insurance) {
		if (insurances == null) {
			insurances = new ArrayList<Insurance>();
		}
		insurances.add(insurance);

		return true;
	}

	/**
	 * List.remove(Object) drops only the first element equal to the argument. The method returns
	 * true even when nothing was removed or the list is null.
	 */
	public boolean removeInsurance(Insurance insurance) {
		if (insurances != null) {
			insurances.remove(insurance);
		}
		return true;
	}

	public List<Insurance> getInsurances() {
		return insurances;
	}

	public void setInsurances(List<Insurance> insurances) {
		this.insurances = insurances;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getCardType() {
		return cardType;
	}

	public String getCardNO() {
		return cardNO;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getPersonalName() {
		return personalName;
	}

	public void setPersonalName(String personalName) {
		this.personalName = personalName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCountryOfCardIssue() {
		return countryOfIssue;
	}

	public void setCountryOfCardIssue(String countryOfCardIssue) {
		countryOfIssue = countryOfCardIssue;
	}

	public String getCardExpireDate() {
		return cardExpiredDate;
	}

	public void setCardExpireDate(String cardExpireDate) {
		cardExpiredDate = StringUtil.getYYYYMMDDDateString(cardExpireDate);
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * 获取乘客类型文本
	 * 
	 * @return
	 */
	public String getPassengerTypeLabel(Context ctx) {
		// A type outside 1–3, such as the 0 left by the private constructor, yields an empty
		// string.
		String passengerType = "";

		switch (getType()) {
		case Passenger.PASSENGER_TYPE_ADULT:
			passengerType = ctx.getResources().getString(R.string.adult);
			break;
		case Passenger.PASSENGER_TYPE_CHILD:
			passengerType = ctx.getResources().getString(R.string.child);
			break;
		case Passenger.PASSENGER_TYPE_INFANT:
			passengerType = ctx.getResources().getString(R.string.infant);
			break;
		}

		return passengerType;
	}

	public String getNameLabel() {
		// When name is empty, this builds "personalName/familyName"; for example personal "SAN"
		// and family "ZHANG" give "SAN/ZHANG". A null part prints as "null" through string
		// concatenation.
		return StringUtil.isEmpty(name) ? (getPersonalName() + "/" + getFamilyName()) : name;
	}

	public String getCardNoLabel() {
		// Falls back to the birthday only when both the card number and the family name are empty.
		// A passenger with a family name but no card number returns the empty card number.
		return StringUtil.isEmpty(cardNO) && StringUtil.isEmpty(familyName) ? birthday : cardNO;
	}

	public Map<Integer, ExtraProduct> getXProd() {
		return XProd;
	}

	/**
	 * Stores the caller's map itself, so later changes through either reference are shared.
	 */
	public void setXProd(Map<Integer, ExtraProduct> xProd) {
		XProd = xProd;
	}

	public void addXProd(int key, ExtraProduct xprod) {
		if (XProd == null) {
			XProd = new HashMap<Integer, ExtraProduct>();
		}
		XProd.put(key, xprod);
	}

	/**
	 * Removing through the values view deletes one entry whose value equals xprod, whatever its
	 * key; it returns true even if nothing matched.
	 */
	public boolean removeXProd(ExtraProduct xprod) {
		if (XProd != null) {
			XProd.values().remove(xprod);
		}
		return true;
	}

	/**
	 * The int argument is boxed to an Integer key, so this removes by key, not by value.
	 */
	public boolean clearXProd(int type) {
		if (XProd != null) {
			XProd.remove(type);
		}
		return true;
	}

	/**
	 * Returns true if any insurance has insStyle 1; the three methods that follow repeat the same
	 * scan for styles 2, 11 and 4.
	 */
	public boolean isResvAccIns() {
		if (insurances == null) {
			return false;
		}

		for (Insurance ins : insurances) {
			if (ins.getInsStyle() == 1) {
				return true;
			}
		}
		return false;
	}

	public boolean isResvCNCIns() {
		if (insurances == null) {
			return false;
		}

		for (Insurance ins : insurances) {
			if (ins.getInsStyle() == 2) {
				return true;
			}
		}
		return false;
	}

	public boolean isResvDLYIns() {
		if (insurances == null) {
			return false;
		}

		for (Insurance ins : insurances) {
			if (ins.getInsStyle() == 11) {
				return true;
			}
		}
		return false;
	}

	public boolean isResvJWIns() {
		if (insurances == null) {
			return false;
		}

		for (Insurance ins : insurances) {
			if (ins.getInsStyle() == 4) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the presence of key 5 matters here; the product's contents are not read.
	 */
	public boolean isResvNumBag() {
		if (XProd == null || XProd.isEmpty()) {
			return false;
		}

		ExtraProduct ep = XProd.get(5);
		if (ep != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses the key-1 product's addInfo as an int, so a non-numeric addInfo throws
	 * NumberFormatException. It returns -1 when the map is null, empty or has no key 1.
	 */
	public int getReserveOverBaggageWeight() {
		if (XProd == null || XProd.isEmpty()) {
			return -1;
		}

		ExtraProduct ep = XProd.get(1);
		if (ep != null) {
			return Integer.parseInt(ep.getAddInfo());
		} else {
			return -1;
		}
	}

	/**
	 * Returns the xprodId of the key-2 product, or -1 when it is absent.
	 */
	public int getReserveRepastProdId() {
		if (XProd == null || XProd.isEmpty()) {
			return -1;
		}

		ExtraProduct ep = XProd.get(2);
		if (ep != null) {
			return ep.getXprodId();
		} else {
			return -1;
		}
	}

	/**
	 * Returns the xprodId of the key-4 product, or -1 when it is absent.
	 */
	public int getReserveCheckInProdId() {
		if (XProd == null || XProd.isEmpty()) {
			return -1;
		}

		ExtraProduct ep = XProd.get(4);
		if (ep != null) {
			return ep.getXprodId();
		} else {
			return -1;
		}
	}

	@Override
	public int hashCode() {
		// Built from the same three values equals compares, so equal passengers hash alike. For
		// example, cardType 1 adds 3, and the name and card labels add 8 and 17 times their
		// hashes. The card label can be null when birthday is null, hence the guard.
		int h = getNameLabel().hashCode() * 8 + cardType * 3;
		String cardLabel = getCardNoLabel();
		if (cardLabel != null) {
			h += cardLabel.hashCode() * 17;
		}
		return h;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is already false for null. Because the labels are compared, not the raw
		// fields, a domestic record and an international record with the same labels, card type
		// and card number count as equal.
		if (obj != null && obj instanceof Passenger) {
			Passenger p = (Passenger) obj;
			if (p.getCardNoLabel().equals(getCardNoLabel()) && (p.getCardType() == cardType)
							&& (p.getNameLabel().equals(getNameLabel()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when the type's checks pass; otherwise the chosen helper throws. A type outside
	 * 1–3 skips every check and passes.
	 */
	public boolean checkFulfilDomesticReservation(String goFlightDateStr, String backFlightStr) throws InvalidArgumentException {

		switch (type) {
		case PASSENGER_TYPE_ADULT:
			checkFulfilDomesticReservationAdult(goFlightDateStr, backFlightStr);
			break;
		case PASSENGER_TYPE_CHILD:
			checkFulfilDomesticReservationChild(goFlightDateStr, backFlightStr);
			break;
		case PASSENGER_TYPE_INFANT:
			checkFulfilDomesticReservationInfant(goFlightDateStr, backFlightStr);
			break;
		}

		return true;
	}

	private void checkFulfilDomesticReservationInfant(String goFlightDateStr, String backFlightStr) throws InvalidArgumentException {
		// Non-lenient parsing rejects impossible dates such as 20230231 instead of rolling them
		// into the next month.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setLenient(false);

		if ((getName() == null) || (getName().length() <= 0)) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_006"));
		}

		// 特殊字符检验
		if (!StringUtil.checkIllegalStr(getName())) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_025"));
		}

		if ((getBirthday() == null) || (getBirthday().length() != 8)) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_013"));
		}

		try {
			// With a return date, the lower bound of 10 uses the outbound interval and the upper
			// bound of 730 uses the return interval. For example, an outbound interval of 400 and
			// a return interval of 740 fail on the return.
			int daysCompareWithGo = DateUtil.getIntervalDays(sdf.parse(getBirthday()), sdf.parse(goFlightDateStr));
			if (!StringUtil.isEmpty(backFlightStr)) {
				int daysCompareWithBack = DateUtil.getIntervalDays(sdf.parse(getBirthday()), sdf.parse(backFlightStr));
				if (daysCompareWithGo < 10 || daysCompareWithBack > 730)
					throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_015"));
			} else {
				if (daysCompareWithGo < 10 || daysCompareWithGo > 730) {
					throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_015"));
				}
			}

			// A birthday after the device's current time is rejected with the same code as the
			// age-window failures.
			if (sdf.parse(getBirthday()).after(new Date())) {
				throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_015"));
			}

		} catch (ParseException e) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_013"));
		}
	}

	private void checkFulfilDomesticReservationChild(String goFlightDateStr, String backFlightStr) throws InvalidArgumentException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setLenient(false);

		if ((getName() == null) || (getName().length() <= 0)) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_006"));
		}

		// 特殊字符检验
		if (!StringUtil.checkIllegalStr(getName())) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_025"));
		}
		if ((getBirthday() == null) || (getBirthday().length() != 8)) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_013"));
		}

		try {
			// Parses only to validate; the result is discarded, and the year counts below come
			// from BCDate instead.
			sdf.parse(getBirthday());
		} catch (ParseException e) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_013"));
		}

		// Must be at least 2 years at the outbound date and strictly under 12 at the return. For
		// example, 2 years outbound and 12 at return fail with 014. Without a return date, the
		// outbound count must fall in [2, 12).
		int howManyYearsCompareWithGo = BCDateUtil.howManyYears(new BCDate(getBirthday()), new BCDate(goFlightDateStr));

		if (!StringUtil.isEmpty(backFlightStr)) {
			int howManyYearsCompareWithBack = BCDateUtil.howManyYears(new BCDate(getBirthday()), new BCDate(backFlightStr));
			if (howManyYearsCompareWithGo < 2 || howManyYearsCompareWithBack >= 12)
				throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_014"));
		} else {
			if (howManyYearsCompareWithGo < 2 || howManyYearsCompareWithGo >= 12) {
				throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_014"));
			}
		}
	}

	/**
	 * The birthday field is not checked here; the age comes only from the card number, and only
	 * when card type is 1.
	 */
	private void checkFulfilDomesticReservationAdult(String goFlightDateStr, String backFlightStr) throws InvalidArgumentException {
		if ((getName() == null) || (getName().length() <= 0)) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_006"));
		}
		// 特殊字符检验
		if (!StringUtil.checkIllegalStr(getName())) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_025"));
		}
		// Rejects the -1 that cloneBesideXprodAndCardAbout sets, reporting 007.
		if (getCardType() < 1) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_007"));
		}
		if (getCardNO().length() <= 0) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_008"));
		}

		if (!StringUtil.isSecureString(getCardNO())) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_009"));
		}
		// 如果证件类型是身份证
		if (getCardType() == 1) {

			if (getCardNO().length() == 18 || getCardNO().length() == 15) {
				// For 18 characters, characters 6–13 already form yyyyMMdd. For 15 characters,
				// characters 6–11 give yyMMdd, which is prefixed with "19"; for example "850312"
				// becomes "19850312".
				String year = getCardNO().substring(6, 14);

				if (getCardNO().length() == 15) {
					// 19yy mm dd
					year = "19" + getCardNO().substring(6, 12);
				}

				int howManyYearsCompareWithGo = BCDateUtil.howManyYears(new BCDate(year), new BCDate(goFlightDateStr));

				if (!StringUtil.isEmpty(backFlightStr)) {
					int howManyYearsCompareWithBack = BCDateUtil.howManyYears(new BCDate(year), new BCDate(backFlightStr));
					// Must be at least 12 years at the outbound date and at most 70 at the return,
					// with 70 itself allowed.
					if (howManyYearsCompareWithGo < 12 || howManyYearsCompareWithBack > 70)
						throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_010"));
				} else {
					if (howManyYearsCompareWithGo < 12 || howManyYearsCompareWithGo > 70) {
						throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_010"));
					}
				}
			} else {
				// Card type 1 with any length other than 15 or 18 fails with 012 before any age
				// check.
				throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_012"));
			}

		}
		// Applies after the type-1 branch; any type other than 1 and 5 needs only a non-empty
		// number that passes isSecureString.
		if (getCardType() == 5 && (getCardNO().length() != 8)) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_011"));
		}
	}

	/**
	 * Runs the shared name, gender, card and expiry rules first, then dispatches on type for the
	 * age rules. Rules are checked in order, and the first failure's code is the one reported.
	 */
	public boolean checkFulfilInternationReservation(String goFlightDateStr, String backFlightStr) throws InvalidArgumentException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setLenient(false);

		if ((getFamilyName() == null) || (getFamilyName().length() <= 0)) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_006"));
		}
		if ((getPersonalName() == null) || (getPersonalName().length() <= 0)) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_006"));
		}
		// Both names must pass the letter check before the illegal-character check, so a name
		// failing both reports 024.
		if (!StringUtil.CharIsLetter(getFamilyName()) || !StringUtil.CharIsLetter(getPersonalName())) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_024"));
		}

		// 特殊字符检验
		if (!StringUtil.checkIllegalStr(getFamilyName()) || !StringUtil.checkIllegalStr(getPersonalName())) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_025"));
		}

		// Calling equals on the literals means a null gender fails here with 019 rather than
		// throwing.
		if (!"1".equals(getGender()) && !"2".equals(getGender())) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_019"));
		}

		if (getCountryOfCardIssue().length() <= 0) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_021"));
		}

		if (getCardType() < 1) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_007"));
		}

		if (getCardNO().length() <= 0) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_008"));
		}

		if (!StringUtil.isSecureString(getCardNO())) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_009"));
		}
		if (getCardType() == 5 && (getCardNO().length() != 8)) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_011"));
		}

		// Only the length is checked here; the strict parse in the try below catches malformed
		// 8-character strings with the same code 022.
		if ((getCardExpireDate().length() != 8)) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_022"));
		}

		int days = 0;
		try {
			// When a return date is given, days is overwritten with the expiry-to-return interval,
			// so only the last computed interval decides whether the after-checks run.
			days = DateUtil.getIntervalDays(sdf.parse(getCardExpireDate()), sdf.parse(goFlightDateStr));

			if (!StringUtil.isEmpty(backFlightStr)) {
				days = DateUtil.getIntervalDays(sdf.parse(getCardExpireDate()), sdf.parse(backFlightStr));
			}

			// Date.after is strict, so expiry must fall after both flight dates; an expiry equal
			// to a flight date fails with 023. When days is zero, both after-checks are skipped.
			if (days != 0) {
				if (!StringUtil.isEmpty(backFlightStr)) {
					if (!sdf.parse(getCardExpireDate()).after(sdf.parse(backFlightStr))) {
						throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_023"));
					}
				}

				if (!sdf.parse(getCardExpireDate()).after(sdf.parse(goFlightDateStr))) {
					throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_023"));
				}
			}

		} catch (ParseException e) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_022"));
		}

		// As in the domestic dispatcher, a type outside 1–3 passes with only the shared checks.
		switch (type) {
		case PASSENGER_TYPE_ADULT:
			checkFulfilInternationReservationAdult(goFlightDateStr, backFlightStr);
			break;
		case PASSENGER_TYPE_CHILD:
			checkFulfilInternationReservationChild(goFlightDateStr, backFlightStr);
			break;
		case PASSENGER_TYPE_INFANT:
			checkFulfilInternationReservationInfant(goFlightDateStr, backFlightStr);
			break;
		}

		return true;
	}

	/**
	 * Same birthday window as the domestic infant check, but without name checks, since the caller
	 * already validated the family and personal names.
	 */
	private void checkFulfilInternationReservationInfant(String goFlightDateStr, String backFlightStr) throws InvalidArgumentException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setLenient(false);

		if ((getBirthday() == null) || (getBirthday().length() != 8)) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_013"));
		}

		try {
			int daysCompareWithGo = DateUtil.getIntervalDays(sdf.parse(getBirthday()), sdf.parse(goFlightDateStr));
			if (!StringUtil.isEmpty(backFlightStr)) {
				int daysCompareWithBack = DateUtil.getIntervalDays(sdf.parse(getBirthday()), sdf.parse(backFlightStr));
				if (daysCompareWithGo < 10 || daysCompareWithBack > 730)
					throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_015"));
			} else {
				if (daysCompareWithGo < 10 || daysCompareWithGo > 730) {
					throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_015"));
				}
			}
			if (sdf.parse(getBirthday()).after(new Date())) {
				throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_015"));
			}
		} catch (ParseException e) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_013"));
		}
	}

	/**
	 * Same [2, 12) year window as the domestic child check, again without name checks.
	 */
	private void checkFulfilInternationReservationChild(String goFlightDateStr, String backFlightStr) throws InvalidArgumentException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setLenient(false);

		if ((getBirthday() == null) || (getBirthday().length() != 8)) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_013"));
		}

		try {
			sdf.parse(getBirthday());
		} catch (ParseException e) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_013"));
		}

		int howManyYearsCompareWithGo = BCDateUtil.howManyYears(new BCDate(getBirthday()), new BCDate(goFlightDateStr));

		if (!StringUtil.isEmpty(backFlightStr)) {
			int howManyYearsCompareWithBack = BCDateUtil.howManyYears(new BCDate(getBirthday()), new BCDate(backFlightStr));
			if (howManyYearsCompareWithGo < 2 || howManyYearsCompareWithBack >= 12)
				throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_014"));
		} else {
			if (howManyYearsCompareWithGo < 2 || howManyYearsCompareWithGo >= 12) {
				throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_014"));
			}
		}
	}

	/**
	 * Unlike the domestic adult check, the birthday is required here and reports 020. When card
	 * type is 1, the card number's date is then checked against the same 12–70 window.
	 */
	private void checkFulfilInternationReservationAdult(String goFlightDateStr, String backFlightStr) throws InvalidArgumentException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setLenient(false);

		if (getBirthday().length() != 8) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_020"));
		}

		try {
			sdf.parse(getBirthday());
		} catch (ParseException e) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_020"));
		}

		int howManyYearsCompareWithGo = BCDateUtil.howManyYears(new BCDate(getBirthday()), new BCDate(goFlightDateStr));

		if (!StringUtil.isEmpty(backFlightStr)) {
			int howManyYearsCompareWithBack = BCDateUtil.howManyYears(new BCDate(getBirthday()), new BCDate(backFlightStr));
			if (howManyYearsCompareWithGo < 12 || howManyYearsCompareWithBack > 70)
				throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_010"));
		} else {
			if (howManyYearsCompareWithGo < 12 || howManyYearsCompareWithGo > 70) {
				throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_010"));
			}
		}

		// 如果证件类型是身份证，按证件号中的出生日期再校验一次
		if (getCardType() == 1) {
			if (getCardNO().length() == 18 || getCardNO().length() == 15) {
				String year = getCardNO().substring(6, 14);

				if (getCardNO().length() == 15) {
					// 19yy mm dd
					year = "19" + getCardNO().substring(6, 12);
				}

				// Uses the same card-number date extraction as the domestic adult check, so a
				// passenger must pass both the birthday-based window and the card-based window.
				int idCardYearsCompareWithGo = BCDateUtil.howManyYears(new BCDate(year), new BCDate(goFlightDateStr));

				if (!StringUtil.isEmpty(backFlightStr)) {
					int howManyYearsCompareWithBack = BCDateUtil.howManyYears(new BCDate(year), new BCDate(backFlightStr));
					if (idCardYearsCompareWithGo < 12 || howManyYearsCompareWithBack > 70)
						throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_010"));
				} else {
					if (idCardYearsCompareWithGo < 12 || idCardYearsCompareWithGo > 70) {
						throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_010"));
					}
				}

			} else
				throw new InvalidArgumentException(ErrorHelper.getErrorInfo("MCLIENT_ERR200_012"));
		}
	}

	/**
	 * 转成Json格式
	 * 
	 * @return
	 */
	public String toJson() {
		// Builds the JSON by hand. Most string fields go through StringUtil.convertEmpty, while
		// gender and cardType are appended directly. cardType is written as a quoted string, for
		// example "cardType":"1".
		StringBuffer sb = new StringBuffer();

		sb.append("{");

		sb.append("\"name\"").append(":").append("\"").append(StringUtil.convertEmpty(name)).append("\"").append(",");
		sb.append("\"familyName\"").append(":").append("\"").append(StringUtil.convertEmpty(familyName)).append("\"").append(",");
		sb.append("\"personalName\"").append(":").append("\"").append(StringUtil.convertEmpty(personalName)).append("\"").append(",");

		sb.append("\"gender\"").append(":").append("\"").append(gender).append("\"").append(",");
		sb.append("\"countryOfIssue\"").append(":").append("\"").append(StringUtil.convertEmpty(countryOfIssue)).append("\"").append(",");
		sb.append("\"cardExpiredDate\"").append(":").append("\"").append(StringUtil.convertEmpty(cardExpiredDate)).append("\"").append(",");
		sb.append("\"country\"").append(":").append("\"").append(StringUtil.convertEmpty(country)).append("\"").append(",");
		sb.append("\"cardType\"").append(":").append("\"").append(cardType).append("\"").append(",");
		sb.append("\"cardNO\"").append(":").append("\"").append(StringUtil.convertEmpty(cardNO)).append("\"").append(",");
		sb.append("\"telephone\"").append(":").append("\"").append(StringUtil.convertEmpty(telephone)).append("\"").append(",");
		sb.append("\"birthday\"").append(":").append("\"").append(StringUtil.convertEmpty(birthday)).append("\"").append(",");

		// Commas go before every element but the first; a null or empty list gives "insurance":[].
		sb.append("\"insurance\"").append(":").append("[");
		if (insurances != null && insurances.size() > 0) {
			for (int i = 0; i < insurances.size(); i++) {
				if (i != 0) {
					sb.append(",");
				}

				Insurance ins = insurances.get(i);
				sb.append(ins.toJson());
			}
		}
		sb.append("]").append(",");

		// Writes only the products, in the HashMap's iteration order, which is unspecified; the
		// integer keys are not included in the output.
		sb.append("\"XProd\"").append(":").append("[");
		if (XProd != null && XProd.size() > 0) {
			int i = 0;
			for (Iterator<Integer> it = XProd.keySet().iterator(); it.hasNext();) {
				if (i != 0) {
					sb.append(",");
				}
				Integer n = it.next();
				ExtraProduct xprod = XProd.get(n);
				sb.append(xprod.toJson());

				i++;
			}
		}
		sb.append("]");

		sb.append("}");

		String res = sb.toString();
		// toString has already produced an independent String, so clearing the buffer leaves res
		// intact.
		sb.delete(0, sb.length());
		return res;
	}

}
