/*
 * Turns one flight object from the server's query response into a Flight with its cabins.
 * assembleFlight first copies the flight's own fields. It reads the stopover fields only when
 * routeFlag is non-zero. It then walks the optional normal and super cabin lists, building a
 * FlightCabin for each entry and adding it to the flight. A missing key read with getString or
 * getInt fails the whole flight with JSONException, and a non-numeric price fails it with
 * NumberFormatException.
 */
package com.selnetor.android.reservation.ticket.flight.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <b>功能描述：创建Flight</b><br>
 */
public class FlightFactory {
	
    /**
     * Callers pass a single flight object as text. This method does not set resvType or flight
     * type; FlightProvider.addFlights stamps those on afterwards.
     */
    public static Flight assembleFlight( String remoteJsonStr ) throws JSONException {
    	// 航班信息
        JSONObject fO = new JSONObject( remoteJsonStr );
        Flight f = new Flight();
        f.setNO( fO.getString( "NO" ) );
        f.setCompanyId( fO.getString( "companyId" ) );
        f.setSegmentId( fO.getString( "segId" ) );
        f.setAircraft( fO.getString( "aircraft" ) );
        f.setFromCity( fO.getString( "tkCity" ) );// 出发城市
        f.setFromCityThreeCode( fO.getString( "tkCityTC" ) );
        f.setFromAirport( fO.getString( "tkAirport" ) );// 出发机场
        f.setDate( fO.getString( "tkDate" ) );// 出发日期
        f.setTakeoffTime( fO.getString( "tkTime" ) );// 出发时间
        f.setToCity( fO.getString( "arvCity" ) );// 到达城市
        f.setToCityThreeCode( fO.getString( "arvCityTC" ) );
        f.setToAirport( fO.getString( "arvAirport" ) );// 到达机场
        f.setArrivalTime( fO.getString( "arvTime" ) );// 到达时间
        f.setFirstDestTimeBJ( fO.getString( "destTimeBJ" ) );
        f.setFromAirportThreeCode( fO.getString( "tkAirportTC" ) );
        f.setToAirportThreeCode( fO.getString( "arvAirportTC" ) );
        f.setRouteAreaFlag( fO.getString( "routeAreaFlag" ) );
        f.setRouteFlag( fO.getInt( "routeFlag" ) );
        f.setRouteId( fO.getString( "routeId" ) );
        f.setTkTimeStyle( fO.getString( "tkTimeStyle" ) );
        
        // ***设置机票最低价格
        f.setMinCabinPrice( Double.parseDouble( fO.getString( "minCabinPrice" ).trim().equals( "" ) ? "0" : fO.getString( "minCabinPrice" ).trim() ) );
        f.setMinCabinName( fO.getString("minCabinName"));
        f.setMinCabinPriceDisplay(fO.getString("minCabinPriceDisplay"));
        f.setMinCabinPriceOfTWDisplay(fO.getString("priceOfTW"));
        // The server level "S" is stored as SUPER_SEAT_FLAG so that it matches the flag put on
        // super cabins below; any other level, including an empty one, is kept as sent.
        String cabinLevel = fO.getString( "cabinLevel" );
        if ( "S".equals( cabinLevel ) ) {
            f.setMinCabinFlag( FlightCabin.SUPER_SEAT_FLAG );
        } else {
            f.setMinCabinFlag( cabinLevel );
        }
        
        // With routeFlag 0 the numbered flight, arrival and takeoff fields are not read; any other
        // value reads all of them, and each one must then be present.
        if ( f.getRouteFlag() != 0 ) {
            f.setNO1( fO.getString( "flightNO1" ) );
            f.setNO2( fO.getString( "flightNO2" ) );
            f.setNO3( fO.getString( "flightNO3" ) );
            f.setArrivalTime1( fO.getString( "arvTime1" ) );
            f.setArrivalTime2( fO.getString( "arvTime2" ) );
            f.setArrivalCity1( fO.getString( "arvCity1" ) );
            f.setArrivalCity2( fO.getString( "arvCity2" ) );
            f.setArrivalAirport1( fO.getString( "arvAirport1" ) );
            f.setArrivalAirport2( fO.getString( "arvAirport2" ) );
            f.setTakeoffAirport2( fO.getString( "tkAirport2" ) );
            f.setTakeoffTime2( fO.getString( "tkTime2" ) );
            f.setTakeoffAirport3( fO.getString( "tkAirport3" ) );
            f.setTakeoffTime3( fO.getString( "tkTime3" ) );
        }
        
        // 舱位信息
        JSONObject cabins = fO.optJSONObject( "moreCabins" );
        
        // A flight without moreCabins is returned with no cabins added; within moreCabins, each
        // list is optional and a missing list counts as empty.
        if(null!=cabins){
        	
        	// 经济舱
            JSONArray moreSeatArr = new JSONArray();
            if (cabins.optJSONArray( "listNormCabin" )!=null)
            {
            	moreSeatArr = cabins.getJSONArray( "listNormCabin" );
            }
            for ( int i = 0; i < moreSeatArr.length(); i++ ) {
                JSONObject seatObj = moreSeatArr.getJSONObject( i );
                FlightCabin flightCabin = new FlightCabin();
                flightCabin.setCarbinName( seatObj.getString( "cabinName" ) );// 舱位名称
                // Blank or whitespace-only price text becomes 0 before parsing: " " gives 0.0 and
                // " 1280 " gives 1280.0. The flight's minCabinPrice above follows the same rule.
                flightCabin.setOnlinePrice( Double.parseDouble( seatObj.getString( "cabinPrice" ).trim().equals( "" ) ? "0" : seatObj.getString( "cabinPrice" ).trim()) );// 售价
                flightCabin.setDisplayPrice(seatObj.getString( "cabinPriceDisplay" ).trim());// 显示价格
                flightCabin.setDisplayPriceOfTW(seatObj.getString( "cabinAboutPriceDisplay" ).trim());// 约合价格
                flightCabin.setNotice(seatObj.getString( "cabinNotice" ).trim());// 公告
                
                // Normal cabins keep the server's level as their flag; super cabins always get
                // SUPER_SEAT_FLAG instead.
                flightCabin.setCarbinFlag( seatObj.getString( "cabinLevel" ).trim() );// 舱位等级
                flightCabin.setCabinDisName( seatObj.getString( "cabinDisName" ) );// 描述
                flightCabin.setBottomTitle( seatObj.getString( "bottomTitle" ) );
                flightCabin.setPoints( seatObj.getString( "points" ) );
                // All normal cabins are passed to addCarbin before any super cabin.
                f.addCarbin( flightCabin );
            }
            
            // 豪华经济舱
            JSONArray superSeatArr =  new JSONArray();
            if (cabins.optJSONArray( "listSuperCabin" )!=null)
            {
            	superSeatArr = cabins.getJSONArray( "listSuperCabin" );
            }
            for ( int i = 0; i < superSeatArr.length(); i++ ) {
                JSONObject superSeatObj = superSeatArr.getJSONObject( i );
                FlightCabin cabinSuper = new FlightCabin();
                cabinSuper.setCarbinFlag( FlightCabin.SUPER_SEAT_FLAG );// 超级
                cabinSuper.setCarbinName( superSeatObj.getString( "cabinName" ).trim() );// 名称
                cabinSuper.setCabinDisName( superSeatObj.getString( "cabinDisName" ) );
                cabinSuper.setOnlinePrice(Double.parseDouble( superSeatObj.getString( "cabinPrice" ).trim().equals( "" ) ? "0" : superSeatObj.getString( "cabinPrice" ).trim()));
                cabinSuper.setDisplayPrice(superSeatObj.getString( "cabinPriceDisplay" ).trim());
                cabinSuper.setNotice(superSeatObj.getString( "cabinNotice" ).trim());
                // Super cabins also carry a sale segment id and a sub-product id, plus the
                // flight's own segId as head id, which is read from the outer flight object.
                cabinSuper.setSaleSegId( superSeatObj.getString( "saleSegId" ).trim() );
                cabinSuper.setSegmentHeadId( fO.getString( "segId" ).trim() );
                cabinSuper.setSubProdId( superSeatObj.getString( "subProdId" ).trim() );
                cabinSuper.setBottomTitle( superSeatObj.getString( "bottomTitle" ) );
                cabinSuper.setPoints( superSeatObj.getString( "points" ) );
                f.addCarbin( cabinSuper );
            }
        	
        }
        
        return f;
    }
    

}
