/*
 * Holds a date and time as separate int fields: year, month (1–12), day, hour, minute, second and
 * millisecond. A BCDate is built from the current clock, from packed yyyymmdd/hhmmss integers,
 * from digit strings of 8, 12 or 14 characters, or from explicit parts. Conversion, formatting and
 * hashing all go through getAsCalendar, which copies the fields into a default-zone Calendar, so
 * out-of-range fields are normalised only in that output and never in the stored values. equals
 * compares all seven raw fields. compareDate and compareDate2 compare only the date, or the date
 * plus hour and minute, field by field from the year down.
 */
package com.selnetor.android.base.util;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BCDate implements Serializable {
    private static final long serialVersionUID = 7632899849729847331L;

    protected int _year = 0;
    protected int _month = 0;
    protected int _day = 0;
    protected int _hour = 0;
    protected int _minute = 0;
    protected int _second = 0;
    protected int _msecond = 0;

    /**
     * Optional source of the current time, loaded once when the class is initialised from the
     * CalendarFactory system property; while it is null the constructor reads
     * Calendar.getInstance() instead.
     */
    static BCCalendarFactory CALENDAR_FACTORY = null;

    static {
        // A class name that cannot be loaded, instantiated or cast makes class initialisation fail
        // with a RuntimeException that drops the original cause, so every later use of BCDate
        // fails too.
        String calendarFactoryName = System.getProperty("CalendarFactory");
        if (calendarFactoryName != null) {
            try {
                CALENDAR_FACTORY = (BCCalendarFactory) Class.forName(
                        calendarFactoryName).newInstance();
            } catch (Throwable ex) {
                throw new RuntimeException("BCCalendarFactory生成失败");
            }
        }
    }

    public BCDate() {
        Calendar rightNow;
        if (CALENDAR_FACTORY != null) {
            // Locking on the shared factory instance serialises the now() calls made from this
            // constructor across threads.
            synchronized (CALENDAR_FACTORY) {
                rightNow = CALENDAR_FACTORY.now();
            }
        } else {
            rightNow = Calendar.getInstance();
        }

        // Every field is read from the same Calendar snapshot, so all seven parts describe one
        // instant.
        _year = rightNow.get(Calendar.YEAR);
        // Calendar 的月份从0开始，_month 从1开始
        _month = rightNow.get(Calendar.MONTH) + 1;
        _day = rightNow.get(Calendar.DAY_OF_MONTH);
        _hour = rightNow.get(Calendar.HOUR_OF_DAY);
        _minute = rightNow.get(Calendar.MINUTE);
        _second = rightNow.get(Calendar.SECOND);
        _msecond = rightNow.get(Calendar.MILLISECOND);
    }

    public BCDate(int yyyymmdd) {
        // Zero-pads the number to eight digits before slicing: 20150615 gives year 2015, month 6,
        // day 15, while 5 pads to 00000005 and gives year 0, month 0, day 5; the time fields stay
        // 0.
        DecimalFormat fmt = new DecimalFormat("00000000");
        String formatted = fmt.format(yyyymmdd);
        _year = Integer.parseInt(formatted.substring(0, 4));
        _month = Integer.parseInt(formatted.substring(4, 6));
        _day = Integer.parseInt(formatted.substring(6, 8));
    }
    //yyyymmdd hhmmss
    public BCDate(int yyyymmdd, int hhmmss) {
        DecimalFormat fmt = new DecimalFormat("00000000");
        String formatted = fmt.format(yyyymmdd);
        _year = Integer.parseInt(formatted.substring(0, 4));
        _month = Integer.parseInt(formatted.substring(4, 6));
        _day = Integer.parseInt(formatted.substring(6, 8));
        // The time is padded to six digits, so 93005 becomes 093005 and gives hour 9, minute 30,
        // second 5; milliseconds stay 0.
        DecimalFormat fmt1 = new DecimalFormat("000000");
        formatted = fmt1.format(hhmmss);
        _hour = Integer.parseInt(formatted.substring(0, 2));
        _minute = Integer.parseInt(formatted.substring(2, 4));
        _second = Integer.parseInt(formatted.substring(4, 6));
    }

    public BCDate(int year, int month, int day) {
        // Stores the parts as given with no range checks; the time fields stay 0.
        _year = year;
        _month = month;
        _day = day;
    }

    public BCDate(int year, int month, int day, int hour, int minute,
                  int second, int msecond) {
        _year = year;
        _month = month;
        _day = day;
        _hour = hour;
        _minute = minute;
        _second = second;
        _msecond = msecond;
    }

    public BCDate(String date) {
        // Accepts exactly 8 (yyyyMMdd), 12 (plus HHmm) or 14 (plus ss) characters, e.g.
        // "201506150930" gives 2015-06-15 09:30:00. A null or any other length throws
        // IllegalArgumentException, and non-digit text throws NumberFormatException from parseInt.
        if ((date == null)
                || ((date.length() != 8) && (date.length() != 12) && ((date
                .length() != 14)))) {
            throw new IllegalArgumentException("BCDate长度不符合要求 date="
                    + date);
        }
        _year = Integer.parseInt(date.substring(0, 4));
        _month = Integer.parseInt(date.substring(4, 6));
        _day = Integer.parseInt(date.substring(6, 8));
        if (date.length() > 8) {
            _hour = Integer.parseInt(date.substring(8, 10));
            _minute = Integer.parseInt(date.substring(10, 12));
            if (date.length() > 12)
                _second = Integer.parseInt(date.substring(12, 14));
        }
    }

    public int getYear() {
        return _year;
    }

    public int getMonth() {
        return _month;
    }

    public int getDay() {
        return _day;
    }

    public int getHour() {
        return _hour;
    }

    public int getMinute() {
        return _minute;
    }

    public int getSecond() {
        return _second;
    }

    public int getMSecond() {
        return _msecond;
    }

    public Calendar getAsCalendar() {
        // Returns a new default-zone Calendar with every field overwritten. Calendar.getInstance()
        // is lenient by default, so out-of-range fields roll over instead of failing: month 13
        // becomes January of the next year, and month 0 becomes December of the previous year.
        Calendar cl = Calendar.getInstance();
        cl.set(Calendar.YEAR, _year);
        cl.set(Calendar.MONTH, _month - 1);
        cl.set(Calendar.DAY_OF_MONTH, _day);
        cl.set(Calendar.HOUR_OF_DAY, _hour);
        cl.set(Calendar.MINUTE, _minute);
        cl.set(Calendar.SECOND, _second);
        cl.set(Calendar.MILLISECOND, _msecond);
        return cl;
    }

    public Date getAsDate() {
        return getAsCalendar().getTime();
    }

    public String getAsStringYYYYMMDD() {
        // A fresh SimpleDateFormat is created per call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        return fmt.format(getAsDate());
    }

    public String getAsStringYYYY1MM1DD() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        return fmt.format(getAsDate());
    }
    public String getAsStringHHmmss() {
        SimpleDateFormat fmt = new SimpleDateFormat("HHmmss");
        return fmt.format(getAsDate());
    }
    public String getAsStringyyyyMMddHHmmssSS() {
        // SS sets a minimum of two millisecond digits: 5 ms prints as "05" but 123 ms as "123", so
        // the result is 16 or 17 characters long.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSS");
        return fmt.format(getAsDate());
    }

    public String toString() {
        SimpleDateFormat fmt_yyyymmdd = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");
        return fmt_yyyymmdd.format(getAsDate());
    }
    public String toString2() {
        SimpleDateFormat fmt_yyyymmdd = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return fmt_yyyymmdd.format(getAsDate());
    }

    public boolean equals(Object obj) {
        // Compares the raw stored fields, so BCDate(2015, 13, 1) does not equal BCDate(2016, 1,
        // 1), even though both map to the same instant.
        boolean bRet = false;
        if (obj instanceof BCDate) {
            BCDate bcdate = (BCDate) obj;
            if ((bcdate.getYear() == _year) && (bcdate.getMonth() == _month)
                    && (bcdate.getDay() == _day) && (bcdate.getHour() == _hour)
                    && (bcdate.getMinute() == _minute)
                    && (bcdate.getSecond() == _second)
                    && (bcdate.getMSecond() == _msecond)) {
                bRet = true;
            }
        }

        return bRet;
    }

    public int hashCode() {
        // Hashes the normalised instant, so any two BCDates that equals accepts also hash alike;
        // the XOR with 1 only flips the lowest bit.
        return getAsDate().hashCode() ^ 1;
    }

    /**
     * 仅比较日期
     */
    public int compareDate(BCDate bcdate) {
        // Returns the first nonzero difference of year, then month, then day. For example,
        // 2015-06-15 against 2015-06-09 gives 6. Only the sign gives the order; the magnitude is
        // just that one field's difference. Time fields are ignored.
        if (bcdate == null) {
            throw new IllegalArgumentException("bcdate为null");
        }
        int thisYear = _year;
        int thatYear = bcdate.getYear();
        int thisMonth = _month;
        int thatMonth = bcdate.getMonth();
        int thisDay = _day;
        int thatDay = bcdate.getDay();

        if (thisYear == thatYear) {
            if (thisMonth == thatMonth) {
                if (thisDay == thatDay) {
                    return 0;// 同年同月同日
                }
                return (thisDay - thatDay);// 同年同月不同日
            }
            return (thisMonth - thatMonth);// 同年不同月
        }
        return (thisYear - thatYear);// 不同年
    }
    /**
     * 比较 年月日 时分
     */
    public int compareDate2(BCDate bcdate) {
        // Same cascade as compareDate, extended to hour and then minute; seconds and milliseconds
        // are ignored, and a null argument throws.
        if (bcdate == null) {
            throw new IllegalArgumentException("bcdate为null");
        }
        int thisYear = _year;
        int thatYear = bcdate.getYear();
        int thisMonth = _month;
        int thatMonth = bcdate.getMonth();
        int thisDay = _day;
        int thatDay = bcdate.getDay();
        int thisHour = _hour;
        int thatHour = bcdate.getHour();
        int thisMinute = _minute;
        int thatMinute = bcdate.getMinute();

        if (thisYear == thatYear) {
            if (thisMonth == thatMonth) {
                if (thisDay == thatDay) {
                    if (thisHour == thatHour) {
                        if (thisMinute == thatMinute) {
                            return 0;// 同年同月同日小时分钟都相同
                        }
                        return (thisMinute - thatMinute);// 年月日时分
                    }
                    return (thisHour - thatHour);// 年月日
                }
                return (thisDay - thatDay);// 同年同月不同日
            }
            return (thisMonth - thatMonth);// 同年不同月
        }
        return (thisYear - thatYear);// 不同年
    }
    public boolean isLeapYear() {
    	boolean bResult = false;
    	// Uses the Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
    	if (((_year % 400) == 0) || ((_year % 4) == 0 && (_year % 100) != 0)) {
    		bResult = true;
    	}
    	return bResult;
    }
}
