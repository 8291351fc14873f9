/*
 * Holds one bookable flight: route and times for up to three segments, per-passenger fees, add-on
 * flags, and a set of cabins ordered by FlightCarbinPriceComparator. Cabins go in through
 * addCarbin, are read back by position through the index getters or by flag through getCabin, and
 * one of them is stored by setChooseCabin. The chosen-cabin getters and isIfTktCnclIns read that
 * stored cabin. When setChooseCabin gets null it builds the cabin from the min-cabin and notice
 * fields, so those should be set before that call. equals and hashCode pick their key from the
 * segment id, else the flight number and date, else a wider set of route fields.
 */
package com.selnetor.android.reservation.ticket.flight.domain;

import android.content.Context;

import com.selnetor.android.base.util.StringUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class Flight implements Serializable{
	

	/**
	 * Fixed so that serialized Flight objects stay readable as long as the class stays compatible.
	 */
	private static final long serialVersionUID = 5401707l;
	private String date;// 出发日期
	private String companyId;//航空公司代码
	public static int FIRST_FLIGHT =0 ;
	public static int SECOND_FLIGHT =1;
	/**
	 * Values for flightType; equals and hashCode also compare routeFlag against FLIGHT_TYPE_JT.
	 */
	public static final int FLIGHT_TYPE_REAL = 0;
	public static final int FLIGHT_TYPE_TJZZ = 1;
	public static final int FLIGHT_TYPE_JT = 2;
	private String NO;//航班号
	private String NO1;//联程返程航班号
	private String NO2;//第二航段航班号
	private String NO3;//第三航段航班号
	//第三航段的机场和时间
	private String takeoffAirport3;
	private String takeoffTime3; 
	private String segmentId; //航班段ID
	private String fromCity; //出发城市
	private String fromCityThreeCode; //出发城市三字码
	private String fromAirport; //出发机场
	private String takeoffTime; //起飞时间：HH:MM
	private String toCity; //抵达城市
	private String toCityThreeCode; //目的城市三字码
	private String toAirport; //抵达机场
	private String arrivalTime; //抵达时间：HH:MM
	private String aircraft; //机型
	private double publicPrice; 
	private double infantPrice; //婴儿价 
	private double infantFuelFee;//婴儿燃油费	
	private double infantAirportFee;//婴儿机建费
	private double infantTaxFee;//婴儿税费	
	private double fuelFee; //燃油费(单位:元)，成人、儿童共有
	private double airportFee;//机场建设费(单位:元)，成人、儿童共有
	private double taxFee; //税费(单位:元)，成人、儿童共有
	private double childFuelFee;//儿童燃油费	
	private double childAirportFee;//儿童机建费
	private double childTaxFee;//儿童税费	
	private int resvType;//舱型 0：经济舱；1：头等舱；2：商务舱（标准舱:存储舱型字符串用%）;
	private int flightType;
	private double minCabinPrice;
	private String minCabinPriceDisplay;
	private String minCabinPriceOfTWDisplay ; //台湾专用
	private String minCabinName; 
	
	/**真实航线：0；火车、汽车、民航   航线：1；机酒-航班对象：2*/
	private int routeFlag;
	private String routeId;//（联程标识ID，规则ID，ID类型标识）火车-汽车对应的属性
	private String tkTimeStyle;
	private String minCabinFlag; 
	private String flightNotice;
	private String routeAreaFlag;// 支持改签等标识（N不支持；B支持改签；Y支持机票所有操作）
	
	public String getFirstDestTimeBJ() {
		return firstDestTimeBJ;
	}

	public void setFirstDestTimeBJ(String firstDestTimeBJ) {
		this.firstDestTimeBJ = firstDestTimeBJ;
	}

	private String firstDestTimeBJ;
	/**
	 * Stays null until the first addCarbin call, so index and flag lookups on a flight with no
	 * cabins reach a null set.
	 */
	private  Set<FlightCabin> cabins; 
	/**
	 * Read by the chosen-cabin getters and by isIfTktCnclIns; null until setChooseCabin is called.
	 */
	private FlightCabin chooseCabin; 
	private String arrivalTime1;
	private String arrivalTime2;
	private String arrivalCity1;
	private String arrivalCity2;
	private String arrivalAirport1;
	private String arrivalAirport2;
	private String takeoffTime2; //第二段起飞时间
	private String takeoffAirport2;//第二段起飞机场
	 
	private String toAirportThreeCode; //到达机场三字码
	private String fromAirportThreeCode; //出发机场三字码
	
	private boolean ifAccins=false;//保险
	private boolean ifSelectSeat=false;//选择座位
	private boolean ifJWXIns = false; //-500保险
	private boolean ifTktCnclIns = false; //退票保险
	private boolean ifOverBaggage = false; //超额行李
	
	/**
	 * This setter and the other route, time and number setters pass input through
	 * StringUtil.convertEmpty, while setCompanyId, the airport three-code setters and the
	 * min-cabin setters store input exactly as given.
	 */
	public void setDate(String date){
		this.date = StringUtil.convertEmpty(date);
	}
	public void setCompanyId(String companyId){
		this.companyId =companyId;
	}

	public void setNO(String no){
	    NO = StringUtil.convertEmpty(no);
	}

	public void setNO1(String no1){
	    NO1 = StringUtil.convertEmpty(no1);
	}

	public void setNO2(String no2){
	    NO2 = StringUtil.convertEmpty(no2);
	}
	public void setNO3(String no3){
	    NO3 = StringUtil.convertEmpty(no3);
	}

	
	public void setArrivalTime1(String time1){
	    this.arrivalTime1 = StringUtil.convertEmpty(time1);
	}

	public void setArrivalTime2(String time2){
	    this.arrivalTime2 = StringUtil.convertEmpty(time2);
	}

	public void setArrivalCity1(String city1){
	    this.arrivalCity1 = StringUtil.convertEmpty(city1);
	}

	public void setArrivalCity2(String city2){
	    this.arrivalCity2 = StringUtil.convertEmpty(city2);
	}

	public void setArrivalAirport1(String airport1){
	    this.arrivalAirport1 = StringUtil.convertEmpty(airport1);
	}

	public void setArrivalAirport2(String airport2){
	    this.arrivalAirport2 = StringUtil.convertEmpty(airport2);
	}

	public void setTakeoffAirport2(String takeoffAirport2) {
		this.takeoffAirport2 = StringUtil.convertEmpty(takeoffAirport2);
	}
	
	public void setTakeoffAirport3(String takeoffAirport3) {
		this.takeoffAirport3 = StringUtil.convertEmpty(takeoffAirport3);
	}
	public void setTakeoffTime2(String takeoffTime2) {
		this.takeoffTime2 = StringUtil.convertEmpty(takeoffTime2);
	}
	
	public void setTakeoffTime3(String takeoffTime3) {
		this.takeoffTime3 = StringUtil.convertEmpty(takeoffTime3);
	}
	public void setSegmentId(String segmentId) {
		this.segmentId = StringUtil.convertEmpty(segmentId);
	}
	/**
	 * 航班航段唯一标识
	 */
	public String getFlightSeg() {
		 
		// Both codes are stored without conversion, so a code never set appears as the text "null"
		// in the key; "PEK" and "SHA" give "PEKSHA".
		return fromAirportThreeCode+toAirportThreeCode;
	}
	
	public void setFromCity(String fromCity) {
		this.fromCity = StringUtil.convertEmpty(fromCity);
	}
	public void setFromCityThreeCode(String fromCityThreeCode) {
		this.fromCityThreeCode = StringUtil.convertEmpty(fromCityThreeCode);
	}
	
	
	public void setFromAirport(String fromAirport) {
		this.fromAirport = StringUtil.convertEmpty(fromAirport);
	}
	public void setTakeoffTime(String takeoffTime) {
		this.takeoffTime = StringUtil.convertEmpty(takeoffTime);
	}
	
	public void setToCity(String toCity) {
		this.toCity = StringUtil.convertEmpty(toCity);
	}
	public void setToCityThreeCode(String toCityThreeCode) {
		this.toCityThreeCode = StringUtil.convertEmpty(toCityThreeCode);
	}
	public void setToAirport(String toAirport) {
		this.toAirport = StringUtil.convertEmpty(toAirport);
	}
	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = StringUtil.convertEmpty(arrivalTime);
	}
	public void setAircraft(String aircraft) {
		this.aircraft = StringUtil.convertEmpty(aircraft);
	}
	public void setPublicPrice(double publicPrice) {
		this.publicPrice = publicPrice;
	}
	
	public void setFuelFee(double fuelFee) {
		this.fuelFee = fuelFee;
	}
	public void setAirportFee(double airportFee) {
		this.airportFee = airportFee;
	}
	public void setTaxFee(double taxFee) {
		this.taxFee = taxFee;
	}
	public double getChildFuelFee() {
		return childFuelFee;
	}
	public void setChildFuelFee(double childFuelFee) {
		this.childFuelFee = childFuelFee;
	}
	public double getChildAirportFee() {
		return childAirportFee;
	}
	public void setChildAirportFee(double childAirportFee) {
		this.childAirportFee = childAirportFee;
	}
	public double getChildTaxFee() {
		return childTaxFee;
	}
	public void setChildTaxFee(double childTaxFee) {
		this.childTaxFee = childTaxFee;
	}
	public String getDate() {
		// Returns the stored date reformatted by StringUtil, not the raw value, and equals and
		// hashCode compare this formatted form.
		return StringUtil.getYYYYMMDDDateString(date);
	}
	
	public String getCompanyId() {
		return companyId;
	}
	
	public String getCompany() {
		// As a side effect, an empty company id is overwritten with "0" so that parseInt has a
		// number; any other non-numeric id makes parseInt throw NumberFormatException.
		if(StringUtil.convertEmpty(companyId).length()==0){
			companyId = "0";
		}

		return AirCompanyCarrier.getNameById(Integer.parseInt(companyId));
	}
	public String getNO() {
		return NO;
	}
	
	public String getNO1() {
		return NO1;
	}
	
	public String getNO2() {
		return NO2;
	}
	
	public String getNO3() {
		return NO3;
	}
	
	public String getArrivalTime1() {
		return arrivalTime1;
	}
	
	public String getArrivalTime2() {
		return arrivalTime2;
	}
	
	public String getArrivalCity1() {
		return arrivalCity1;
	}
	
	public String getArrivalCity2() {
		return arrivalCity2;
	}
	
	public String getArrivalAirport1() {
		return arrivalAirport1;
	}
	
	public String getArrivalAirport2() {
		return arrivalAirport2;
	}
	
	public String getTakeoffAirport2() {
		
		return takeoffAirport2;
	}
	
	
	public String getTakeoffAirport3() {
		
		return takeoffAirport3;
	}
	public String getTakeoffTime2() {
		return takeoffTime2;
	}
	
	public String getTakeoffTime3() {
		return takeoffTime3;
	}
	public String getSegmentId() {
		 
		return segmentId;
	}
	
	public String getFromCity() {
		return fromCity;
	}
	public String getFromCityThreeCode() {
		return fromCityThreeCode;
	}
	public String getFromAirport() {
		return fromAirport;
	}
	public String getTakeoffTime() {
		return takeoffTime;
	}
	public String getToCity() {
		return toCity;
	}
	public String getToCityThreeCode() {
		return toCityThreeCode;
	}
	public String getToAirport() {
		return toAirport;
	}
	public String getArrivalTime() {
		
		return arrivalTime;
	}
	
	public String getArrivalDateTime() {
		
		// Joins the formatted date from the same date field used by getDate with the arrival time
		// and appends seconds, so an arrival time of "14:30" ends in " 14:30:00".
		return StringUtil.getYYYY_MM_DDDateString(date)+" "+arrivalTime+":00";
	}
	
	public String getAircraft() {
		return aircraft;
	}
	
	public double getPublicPrice() {
		return publicPrice;		
	}
	
	public double getInfantPrice() {
		return infantPrice;
	}

	public void setInfantPrice(double infantPrice) {
		this.infantPrice = infantPrice;
	}

	public double getInfantFuelFee() {
		return infantFuelFee;
	}

	public void setInfantFuelFee(double infantFuelFee) {
		this.infantFuelFee = infantFuelFee;
	}

	public double getInfantAirportFee() {
		return infantAirportFee;
	}

	public void setInfantAirportFee(double infantAirportFee) {
		this.infantAirportFee = infantAirportFee;
	}

	public double getInfantTaxFee() {
		return infantTaxFee;
	}

	public void setInfantTaxFee(double infantTaxFee) {
		this.infantTaxFee = infantTaxFee;
	}

	public double getFuelFee() {
		return fuelFee;
	}
	
	public double getAirportFee() {
		return airportFee;
	}
	
	public double getTaxFee() {
		return taxFee;
	}
	
	public String getRouteAreaFlag() {
		return routeAreaFlag;
	}

	public void setRouteAreaFlag(String routeAreaFlag) {
		this.routeAreaFlag = routeAreaFlag;
	}
	
	public int getRouteFlag() {
		return routeFlag;
	}

	public void setRouteFlag(int routeFlag) {
		this.routeFlag = routeFlag;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}
	
	public String getTkTimeStyle() {
		return tkTimeStyle;
	}
	public void setTkTimeStyle(String tkTimeStyle) {
		this.tkTimeStyle = tkTimeStyle;
	}
	
	/**
	 * @param fromAirportThreeCode
	 * 出发机场三字码
	 */
	
	public void setFromAirportThreeCode(String fromAirportThreeCode){
		this.fromAirportThreeCode=fromAirportThreeCode;
	}
	
	/**
	 * @param toAirportThreeCode
	 * 到达机场三字码
	 */
	public void setToAirportThreeCode(String toAirportThreeCode){
		this.toAirportThreeCode=toAirportThreeCode;
	}
	
	/**
	 * 出发机场三字码
	 */
	public String getFromAirportThreeCode(){
		return fromAirportThreeCode;
	}
	
	/**
	 * 到达机场三字码
	 */
	
	public String getToAirportThreeCode(){
		return toAirportThreeCode;
	}
	
	public int getResvType() {
		return resvType;
	}
	public void setResvType(int resvType) {
		this.resvType = resvType;
	}
	
	public int getFlightType() {
		return flightType;
	}
	
	public void setFlightType(int flightType) {
		this.flightType = flightType;
	}
	
	public boolean isIfAccins() {
		return ifAccins;
	}
	
	public void setIfAccins(boolean ifAccins) {
		this.ifAccins = ifAccins;
	}
	/**
	 * 选择座位
	 */
	public boolean isIfSelectSeat() {
		return ifSelectSeat;
	}
	
	public void setIfSelectSeat(boolean ifSelectSeat) {
		this.ifSelectSeat = ifSelectSeat;
	}

	public boolean isIfJWXIns() {
		return ifJWXIns;
	}

	public void setIfJWXIns(boolean ifJWXIns) {
		this.ifJWXIns = ifJWXIns;
	}

		public boolean isIfTktCnclIns() {
			// The null check on chooseCabin must come first, because getChooseCabinAdultPrice
			// returns null without a cabin and unboxing that null for the comparison would throw.
			// An adult price of 480 gives true and 500 gives false.
			return ifTktCnclIns&&chooseCabin!=null&&getChooseCabinAdultPrice()<500;
		}

	public void setIfTktCnclIns(boolean ifTktCnclIns) {
		this.ifTktCnclIns = ifTktCnclIns;
	}

	public boolean isIfOverBaggage() {
		return ifOverBaggage;
	}

	public void setIfOverBaggage(boolean ifOverBaggage) {
		this.ifOverBaggage = ifOverBaggage;
	}

	/**
	 * 是否是真实航班
	 */
	public boolean isRealFlight() {
		// Treats routeFlag 0 as a real route and every other value as not real.
		return routeFlag == 0;
	}
	
	/**
	 * 添加舱位
	 */
	public void addCarbin(FlightCabin carbin){
		if(cabins == null){
			// TreeSet keeps cabins in the order set by FlightCarbinPriceComparator, and the index
			// getters below follow that order. A cabin that the comparator ranks equal to one
			// already held is not added.
			cabins = new TreeSet<FlightCabin>(new FlightCarbinPriceComparator());
		}
		cabins.add(carbin);
	}
	public int getCabinSize(){
		// Returns 0 before any cabin is added instead of failing on the null set.
		return cabins == null ? 0 : cabins.size();
	}
	
	public double getOnlinePriceAtCabin(int index){
		// Each index getter copies the set to an array on every call. An index outside 0 to
		// getCabinSize()-1 throws ArrayIndexOutOfBoundsException, and any call before addCarbin
		// throws NullPointerException.
		Object[] o = cabins.toArray();
		return ((FlightCabin)o[index]).getOnlinePrice();
	}
	public String getOnlinePriceAtCabinStr(int index){
		Object[] o = cabins.toArray();
		String result = String.valueOf(((FlightCabin)o[index]).getOnlinePrice());
		// Drops a trailing ".0" by printing the integer value, so 1200.0 shows as "1200" while
		// 1200.5 stays "1200.5". The int cast only runs for whole values, so it does not truncate
		// a fraction.
		if(result.endsWith(".0"))
			result = String.valueOf((int)((FlightCabin)o[index]).getOnlinePrice());
		 
		return result;
	}
	
	public String getDisplayPriceAtCabinStr(int index){
		Object[] o = cabins.toArray();
		String result = String.valueOf(((FlightCabin)o[index]).getDisplayPrice());
		 
		return result;
	}
	
	public String getNoticeAtCabinStr(int index){
		Object[] o = cabins.toArray();
		String result = String.valueOf(((FlightCabin)o[index]).getNotice());
		return result;
	}
	
	/**
	 * 取到显示的的舱位类型名称
	 * @param index
	 * @return
	 */
	public String getDisplayCabinNameAtCabin(int index,Context context){
		Object[] o = cabins.toArray();
		FlightCabin fc = (FlightCabin)o[index];
		String fcFlag = fc.getCarbinFlag();
		// Only an exact, case-sensitive "SUPER" flag maps to the fixed label; every other flag
		// uses the cabin's own display name.
		return "SUPER".equals(fcFlag) ? "商务经济座" : fc. getCabinDisName() ; 
	}
	
	public String getCabinFlagAtCabin(int index){
		Object[] o = cabins.toArray();
		return ((FlightCabin)o[index]).getCarbinFlag();
	}
	
	public String getCabinDiscountAtCabin(int index){
		Object[] o = cabins.toArray();
		return ((FlightCabin)o[index]).getCarbinDiscount();
	}
	
	public FlightCabin getCabin(String flag){
		FlightCabin result = null;
		// Fails with NullPointerException if no cabin was added or if flag is null.
		Iterator<FlightCabin> iter = cabins.iterator();
		while(iter.hasNext()){
			FlightCabin carbin = iter.next();
			// Matching trims both sides and ignores case, and the first match in set order wins;
			// null is returned when nothing matches.
			if(carbin.getCarbinFlag() != null && carbin.getCarbinFlag().trim().equalsIgnoreCase(flag.trim())){
				result = carbin;
				break;
			}
		}
		return result;
	}
	
	public void setChooseCabin(FlightCabin flightCabin){
		if(flightCabin!=null){
			this.chooseCabin = flightCabin;
		}else{
			// With no cabin given, builds one from the min-cabin fields and the flight notice. The
			// flag, name, price and display text come from whatever those setters last stored, or
			// from defaults if they were never called.
			chooseCabin=new FlightCabin();
			chooseCabin.setCarbinFlag(minCabinFlag);
			chooseCabin.setCabinDisName(minCabinName);
			chooseCabin.setCarbinName(minCabinName);
			chooseCabin.setOnlinePrice(minCabinPrice);
			chooseCabin.setDisplayPrice(minCabinPriceDisplay);
			chooseCabin.setNotice(flightNotice);
		}
	}
	
	public FlightCabin getChooseCabin() {
		return chooseCabin;
	}
	
	public String getChooseCabinName(){
		return chooseCabin != null ? chooseCabin.getCarbinName() : "";
	}
	public String getChooseCabinFlag(){
		return chooseCabin != null ? chooseCabin.getCarbinFlag() : "";
	}
	
	/**
	 * 成人价
	 * @return
	 */
	public Double getChooseCabinAdultPrice(){
		// Returns a boxed Double that is null when no cabin is chosen, so callers that unbox it
		// must check for null first.
		return chooseCabin != null ? Double.valueOf(chooseCabin.getOnlinePrice()) : null;
	}
	
	/**
	 * 儿童价
	 * @return
	 */
	public Double getChooseCabinChildPrice(){
		return chooseCabin != null ? Double.valueOf(chooseCabin.getChildPrice()) : null ;
	}
	double getLowestOnlinePrice(){
		// 0 serves as "no price yet", so a cabin priced 0 never stays the minimum while a later
		// cabin has a price. Prices 0, 800 and 600 give 0, then 800, then 600. An empty or null
		// set returns 0.
		double result = 0;
		if(cabins != null){
			Iterator<FlightCabin> iter = cabins.iterator();
			while(iter.hasNext()){
				FlightCabin c = iter.next();
				if(result == 0){
					result = c.getOnlinePrice();
				}else if(c.getOnlinePrice() < result){
					result = c.getOnlinePrice();
				}
			}
		}
		return result;
	}
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// The intermediate cities are wrapped in HTML-escaped angle brackets; fromCity "A" at
		// airport "X", arrivalCity1 "B" and toCity "C" at airport "Y" give "A[X] -&lt;B&gt;-
		// C[Y]".
		buffer.append(this.fromCity);
		
		buffer.append("["+this.fromAirport+"]");
		buffer.append(" ");
		
		if(arrivalCity1!=null){
	
			buffer.append("-&lt;");
			buffer.append(this.arrivalCity1);
			buffer.append("&gt;");
		}
		
		// The second stop is left out when it is the destination city, so that city is not listed
		// twice.
		if(arrivalCity2!=null&&!arrivalCity2.equals(this.toCity)){
		
			buffer.append("-&lt;");
			buffer.append(this.arrivalCity2);
			buffer.append("&gt;");
		}

		buffer.append("-");
		buffer.append(" ");
		buffer.append(this.toCity);
		buffer.append("["+this.toAirport+"]");
		return new String(buffer);
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if( o instanceof Flight){
			
			Flight oF = (Flight)o;
			// Segment ids take priority whenever both flights have one, compared after trimming;
			// no other field is checked in that case.
			if (getSegmentId() != null&&oF.getSegmentId()!=null) {
				result = oF.getSegmentId().trim().equals(getSegmentId().trim());
			}else if ((getRouteFlag() != FLIGHT_TYPE_JT)&& getNO() != null && getDate() != null
					&&oF.getRouteFlag()!=FLIGHT_TYPE_JT&&oF.getNO()!=null&&oF.getDate()!=null) {
				 // For flights where neither routeFlag equals FLIGHT_TYPE_JT, the flight number
				 // and formatted date must match after trimming, ignoring case.
				 if(oF.getNO().trim().equalsIgnoreCase(getNO().trim())&&oF.getDate().trim().equalsIgnoreCase(getDate().trim())){
					 result = true;
				 }else{
					 result = false;
				 }
				//机票航班验重
			}else if (getRouteFlag() == FLIGHT_TYPE_JT && getNO() != null && getDate() != null && getFromCity()!= null && getFromAirport()!= null
					&& getToAirport()!= null && getToCity()!= null
					&& oF.getNO()!=null&&oF.getDate()!=null&&oF.getFromCity()!=null&&oF.getFromAirport()!=null&&oF.getToAirport()!=null&&oF.getToCity()!=null) {
				 
				// With routeFlag equal to FLIGHT_TYPE_JT, six trimmed fields are joined and
				// compared case-sensitively; if any of them is null on either flight, equals
				// returns false.
				String thisVal=getNO().trim()+getDate().trim()+getFromCity().trim()+getFromAirport().trim()+getToAirport().trim()+getToCity().trim();
				String toVal=oF.getNO().trim()+oF.getDate().trim()+oF.getFromCity().trim()+oF.getFromAirport().trim()+oF.getToAirport().trim()+oF.getToCity().trim();
				if(thisVal.equals(toVal)){
					result=true;
				}
			}
		}
		return result;
	}
	@Override
	public int hashCode() {
		int result = 0;
		if(getSegmentId() != null){
			// The segment id must be numeric, so "123" hashes to 140; any other text makes
			// parseInt throw NumberFormatException.
			result = Integer.parseInt(getSegmentId())+17;
		}else if(getRouteFlag() != FLIGHT_TYPE_JT && getNO() != null && getDate() != null){
			// Upper-casing with a fixed English locale makes values that differ only in letter
			// case produce the same hash, which follows the case-insensitive comparison in equals.
			result = (getNO().trim().toUpperCase(Locale.ENGLISH) + getDate().trim().toUpperCase(Locale.ENGLISH)).hashCode();
		}else{
			// String concatenation turns any null field into the text "null", so this branch never
			// throws.
			result = (getNO() + getDate() + getFromCity() + getFromAirport() + getToAirport() + getToCity()).hashCode(); 
		}
		 
		return result;
	}
	public String getMinCabinPriceDisplay() {
		return minCabinPriceDisplay;
	}
	public void setMinCabinPriceDisplay(String minCabinPriceDisplay) {
		this.minCabinPriceDisplay = minCabinPriceDisplay;
	}
	public String getMinCabinPriceOfTWDisplay() {
		return minCabinPriceOfTWDisplay;
	}
	public void setMinCabinPriceOfTWDisplay(String minCabinPriceOfTWDisplay) {
		this.minCabinPriceOfTWDisplay = minCabinPriceOfTWDisplay;
	}
	public String getMinCabinName() {
		return minCabinName;
	}
	public void setMinCabinName(String minCabinName) {
		this.minCabinName = minCabinName;
	}
	public Set<FlightCabin> getCabins() {
		return cabins;
	}
	public double getMinCabinPrice() {
		return minCabinPrice;
	}
	public void setMinCabinPrice(double minCabinPrice) {
		this.minCabinPrice = minCabinPrice;
	}
	public String getMinCabinFlag() {
		return minCabinFlag;
	}
	public void setMinCabinFlag(String minCabinFlag) {
		this.minCabinFlag = minCabinFlag;
	}
	public String getFlightNotice() {
		return flightNotice;
	}
	public void setFlightNotice(String flightNotice) {
		this.flightNotice = flightNotice;
	} 
	 
	
}
