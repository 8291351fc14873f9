/*
 * Serializable record of one traveller saved under a user account. It holds names in Chinese and
 * English, nationality, gender, birth date and phone, plus up to two identity documents, each with
 * a number, type, expiry and issuing country. Every field is a String with plain accessors and no
 * checks or conversion, so the format of dates, codes and counts is whatever the caller stores.
 * toString uses the Chinese name, or falls back to the English one.
 */
package com.selnetor.android.user.ucenter.domain.model;

import com.selnetor.android.base.util.StringUtil;

import java.io.Serializable;

/**
 * 用户旅行客人
 */

public class UserCust implements Serializable {
	/**
	 * Fixed at 1, so serialized copies still read back after fields are added; the new fields are
	 * left null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 主键
	 */
	private String userCustId;
	/**
	 * Type of the first document, paired with cardNo1, passportExpireDate1 and countryOfIssue1.
	 * The second document uses the matching fields ending in 2.
	 */
	private String cardType1;

	/**
	 * 用户账号外键
	 */
	private String usersIdFk;


	/**
	 * 中文名
	 */
	private String nameCN;

	/**
	 * 英文名(first）
	 */
	private String familyNameEN;

	/**
	 * 英文名(second)
	 */
	private String personalNameEN;

	/**
	 * 国籍
	 */
	private String nationality;

	/**
	 * 性別
	 */
	private String gender;

	/**
	 * 出生日期
	 */
	private String birthdate;

	/**
	 * 手机号
	 */
	private String tel;

	/**
	 * 证件卡号
	 */
	private String cardNo1;


	/**
	 * 有效期
	 */
	private String passportExpireDate1;

	/**
	 * 证件签发国
	 */
	private String countryOfIssue1;

	/**
	 * 第二证件卡号
	 */
	private String cardNo2;

	/**
	 * 第二证件类型
	 */
	private String cardType2;

	/**
	 * 第二证件有效期
	 */
	private String passportExpireDate2;

	/**
	 * 第二证件签发国
	 */
	private String countryOfIssue2;
	
	/**
	 * Kept as a String and never parsed in this class, so any numeric use must convert it first.
	 */
	private String custNumSum;
	/**
	 * Stored and returned as given; nothing here restricts its values.
	 */
	private String userType;
	/**
	 * 获取主键
	 */
	public String getUserCustId() {
		return userCustId;
	}

	/**
	 * 设置主键
	 */
	public void setUserCustId(String userCustId) {
		this.userCustId = userCustId;
	}

	/**
	 * 获取用户账号外键
	 */
	public String getUsersIdFk() {
		return usersIdFk;
	}

	/**
	 * 设置用户账号外键
	 */
	public void setUsersIdFk(String usersIdFk) {
		this.usersIdFk = usersIdFk;
	}

	/**
	 * 获取中文名
	 */
	public String getNameCN() {
		return nameCN;
	}

	/**
	 * 设置中文名
	 */
	public void setNameCN(String nameCN) {
		this.nameCN = nameCN;
	}

	/**
	 * 获取英文名(first）
	 */
	public String getFamilyNameEN() {
		return familyNameEN;
	}

	/**
	 * 设置英文名(first）
	 */
	public void setFamilyNameEN(String familyNameEN) {
		this.familyNameEN = familyNameEN;
	}

	/**
	 * 获取英文名(second)
	 */
	public String getPersonalNameEN() {
		return personalNameEN;
	}

	/**
	 * 设置英文名(second)
	 */
	public void setPersonalNameEN(String personalNameEN) {
		this.personalNameEN = personalNameEN;
	}

	/**
	 * 获取国籍
	 */
	public String getNationality() {
		return nationality;
	}

	/**
	 * 设置国籍
	 */
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	/**
	 * 获取性別
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * 设置性別
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * 获取出生日期
	 */
	public String getBirthdate() {
		return birthdate;
	}

	/**
	 * 设置出生日期
	 */
	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	/**
	 * 获取手机号
	 */
	public String getTel() {
		return tel;
	}

	/**
	 * 设置手机号
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * 获取证件卡号
	 */
	public String getCardNo1() {
		return cardNo1;
	}

	/**
	 * 设置证件卡号
	 */
	public void setCardNo1(String cardNo1) {
		this.cardNo1 = cardNo1;
	}

	/**
	 * 获取证件类型
	 */
	public String getCardType1() {
		return cardType1;
	}

	/**
	 * 设置证件类型
	 */
	public void setCardType1(String cardType1) {
		this.cardType1 = cardType1;
	}

	/**
	 * 获取有效期
	 */
	public String getPassportExpireDate1() {
		return passportExpireDate1;
	}

	/**
	 * 设置有效期
	 */
	public void setPassportExpireDate1(String passportExpireDate1) {
		this.passportExpireDate1 = passportExpireDate1;
	}

	/**
	 * 获取证件签发国
	 */
	public String getCountryOfIssue1() {
		return countryOfIssue1;
	}

	/**
	 * 设置证件签发国
	 */
	public void setCountryOfIssue1(String countryOfIssue1) {
		this.countryOfIssue1 = countryOfIssue1;
	}

	/**
	 * 获取第二证件卡号
	 */
	public String getCardNo2() {
		return cardNo2;
	}

	/**
	 * 设置第二证件卡号
	 */
	public void setCardNo2(String cardNo2) {
		this.cardNo2 = cardNo2;
	}

	/**
	 * 获取第二证件类型
	 */
	public String getCardType2() {
		return cardType2;
	}

	/**
	 * 设置第二证件类型
	 */
	public void setCardType2(String cardType2) {
		this.cardType2 = cardType2;
	}

	/**
	 * 获取第二证件有效期
	 */
	public String getPassportExpireDate2() {
		return passportExpireDate2;
	}

	/**
	 * 设置第二证件有效期
	 */
	public void setPassportExpireDate2(String passportExpireDate2) {
		this.passportExpireDate2 = passportExpireDate2;
	}

	/**
	 * 获取第二证件签发国
	 */
	public String getCountryOfIssue2() {
		return countryOfIssue2;
	}

	/**
	 * 设置第二证件签发国
	 */
	public void setCountryOfIssue2(String countryOfIssue2) {
		this.countryOfIssue2 = countryOfIssue2;
	}

	public String getCustNumSum() {
		return custNumSum;
	}

	public void setCustNumSum(String custNumSum) {
		this.custNumSum = custNumSum;
	}

	@Override
	public String toString() {
		
		// An empty Chinese name falls back to the personal name, a slash, then the family name.
		// For example, an empty nameCN with personalNameEN Ann and familyNameEN Lee gives Ann/Lee.
		return StringUtil.isEmpty(getNameCN()) ? personalNameEN + "/" + familyNameEN : getNameCN();
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
