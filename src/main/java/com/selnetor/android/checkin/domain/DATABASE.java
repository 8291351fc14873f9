/*
 * Names and SQL for the local check-in database: its file name, the checkin table, and the queries
 * that test for that table and create it.
 */
package com.selnetor.android.checkin.domain;

public final class DATABASE {
    public static final String DB_NAME = "spring3g.db";
    public static final  int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "checkin";
    //判断当前数据库中的表是否存在
    public static final String CHECK_TABLE =
            "select count(*) as c from Sqlite_master  where type ='table' and name ='checkin' ";

    /**
     * _id autoincrements; every other column is TEXT.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE checkin (_id INTEGER PRIMARY KEY  AUTOINCREMENT, name TEXT, flightNo TEXT,initialAirport TEXT, arrivedAirport TEXT,originTimeHHMM TEXT,dateOfDeparture TEXT,twoDimensionCodeName TEXT);";
}
