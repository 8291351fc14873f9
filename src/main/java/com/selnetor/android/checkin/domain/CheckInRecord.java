/*
 * Plain holder for one check-in row, the passenger name, flight number, departure and arrival
 * airports, departure date and time and the code image's file name, matching the columns of the
 * checkin table.
 */
package com.selnetor.android.checkin.domain;

public class CheckInRecord {
    /**
     * Not set by the constructor, so it stays 0 unless setId is called; the table's _id column is
     * filled by SQLite on insert.
     */
    private int id;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    private String twoDimensionCodeName;

    private String name;
    private String flightNo;
    private String initialAirport;
    private String arrivedAirport;
    private String dateOfDeparture;
    private String originTimeHHMM;

    public String getOriginTimeHHMM() {
        return originTimeHHMM;
    }

    public void setOriginTimeHHMM(String originTimeHHMM) {
        this.originTimeHHMM = originTimeHHMM;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getInitialAirport() {
        return initialAirport;
    }

    public void setInitialAirport(String initialAirport) {
        this.initialAirport = initialAirport;
    }

    public String getArrivedAirport() {
        return arrivedAirport;
    }

    public void setArrivedAirport(String arrivedAirport) {
        this.arrivedAirport = arrivedAirport;
    }

    public String getDateOfDeparture() {
        return dateOfDeparture;
    }

    public void setDateOfDeparture(String dateOfDeparture) {
        this.dateOfDeparture = dateOfDeparture;
    }

    public String getTwoDimensionCodeName() {
        return twoDimensionCodeName;
    }

    public void setTwoDimensionCodeName(String twoDimensionCodeName) {
        this.twoDimensionCodeName = twoDimensionCodeName;
    }

    /**
     * Parameter order differs from the column order in CREATE_TABLE: initial airport, arrived
     * airport, date, image name and only then the time. ShowCheckInResult passes originInfo as the
     * initial airport and destInfo as the arrived one, so callers must keep this exact order.
     */
    public CheckInRecord(String name, String flightNo, String initialAirport,
                         String arrivedAirport, String dateOfDeparture, String twoDimensionCodeName, String originTimeHHMM) {
        super();
        this.name = name;
        this.flightNo = flightNo;
        this.initialAirport = initialAirport;
        this.arrivedAirport = arrivedAirport;
        this.dateOfDeparture = dateOfDeparture;
        this.twoDimensionCodeName = twoDimensionCodeName;
        this.originTimeHHMM = originTimeHHMM;
    }
}
