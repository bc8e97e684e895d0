package com.bramerel.helper;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * afterDay and afterMonth read strDate, and afterYear reads date. Both are set only by afterDate,
 * so call afterDate first.
 */
public class CalendarHelper {

    private final int YEAR = 1;
    private final int DATE = 3;
    private Context mContext;
    private Date date;
    private String[] strDate;
    private String[] strYear;
    private String day2;
    private String month2;
    private String year2;

    /**
     * constructor
     * @param context
     */
    public CalendarHelper( Context context ) {

        this.mContext = context;
    }

    /**
     * 날짜 계산 기능
     * @param iYear 년도
     * @param iMonth 월
     * @param iDay	날
     * @param iADay 일만큼 지난 날짜
     * @return 날짜 리턴
     */
    public String afterDate( int iYear, int iMonth, int iDay, int iADay ) {

        // Style 3 is DateFormat.SHORT. In the UK locale it prints day/month/year, so the split
        // gives [day, month, year] and the result is reordered to year-month-day.
        strDate = setting( iYear, iMonth, iDay, iADay, DATE ).split( "\\/" );

        return strDate[ 2 ] + "-" + strDate[ 1 ] + "-" + strDate[ 0 ];
    }

    /**
     * 날짜 계산 기능 (오늘 기준)
     * @param iYear 년도
     * @param iMonth 월
     * @param iDay	날
     * @param iADay 일만큼 지난 날짜
     * @return 날짜 리턴
     */
    public String afterDate2( int iYear, int iMonth, int iDay, int iADay ) {


        // Counts from the current date, not from the given fields. The month is shifted to 1-based
        // and nothing is zero-padded, so March 5th comes out as year-3-5.
        Calendar cal = setting( iYear, iMonth, iDay, iADay );
        this.year2 = String.valueOf( cal.get( Calendar.YEAR ) );
        this.month2 = String.valueOf( cal.get( Calendar.MONTH ) + 1 );
        this.day2 = String.valueOf( cal.get( Calendar.DATE ) );

        return year2 + "-" + month2 + "-" + day2;
    }

    /**
     * 계산된 날을 알아내는 기능
     * @return 일
     */
    public String afterDay() {

        return strDate[ 0 ];
    }

    /**
     * 계산된 월을 알아내는 기능
     * @return 월
     */
    public String afterMonth() {

        return strDate[ 1 ];
    }

    /**
     * 계산된 년을 알아내는 기능
     * @return 년
     */
    public String afterYear() {

        // Reformats the date stored by the last afterDate call.
        this.strYear = reSetting( DATE ).split( "\\/" );
        return strYear[ 2 ].trim();
    }

    public String afterDay2() { return day2; }

    public String afterMonth2() { return month2; }

    public String afterYear2() { return year2; }

    /**
     * 날짜 계산하는 기능
     * @param iYear 년도입력
     * @param iMonth 월 입력
     * @param iDay 날 입력
     * @param iAfterDay 계산할 일 수 입력
     * @param iSelect DateFormat 출력 스타일
     * @return 계산된 날짜 값
     */
    private String setting( int iYear, int iMonth, int iDay, int iAfterDay, int iSelect ) {

        // The month is zero-based, as in GregorianCalendar, so pass 0 for January. add rolls over
        // months and years: 30 January plus 3 days gives 2 February. A negative iAfterDay moves
        // back.
        GregorianCalendar cal = new GregorianCalendar ( iYear, iMonth, iDay );
        cal.add( Calendar.DATE, iAfterDay );
        date = new Date( cal.getTimeInMillis() );

        DateFormat df = DateFormat.getDateInstance( iSelect, Locale.UK );

        return df.format( date );
    }

    private Calendar setting( int iYear, int iMonth, int iDay, int iAfterDay ) {

        Calendar cal = Calendar.getInstance();
        cal.add( Calendar.DATE, iAfterDay );

        return cal;
    }

    /**
     * 날짜 리턴하는 기능
     * @param style DateFormat 출력 스타일
     * @return 날짜 리턴
     */
    private String reSetting( int style ) {

        DateFormat df = DateFormat.getDateInstance( style, Locale.UK );
        return df.format( date );
    }

    /**
     * 날짜 변환 기능
     * @param month 월 입력
     * @return 변환한 값 리턴
     */
    public String getConvertMonth( String month ) {

        // Pads one-digit values, so "3" becomes "03". Input that isn't a number throws
        // NumberFormatException; getConvertDay behaves the same.
        if( Integer.valueOf( month ).intValue() < 10 ) {

            return "0" + month;
        }

        return month;
    }

    /**
     * 날짜 변환 기능
     * @param day 날 입력
     * @return 변환한 값 리턴
     */
    public String getConvertDay( String day ) {

        if( Integer.valueOf( day ).intValue() < 10 ) {

            return "0" + day;
        }

        return day;
    }

    /**
     * long 타입 변환하는 기능
     * @param date yyyy-MM-dd 형식의 날짜
     * @return 밀리초 값, 실패 시 0
     */
    public Long getConvertMilliseconds( String date ) {

        Date stringToDate = null;
        // Parses in the default time zone, so the result is local midnight. A ParseException
        // returns 0.
        SimpleDateFormat tranFormat = new SimpleDateFormat( "yyyy-MM-dd" );
        long setDay = 0;

        try {

            stringToDate = tranFormat.parse( date );
            setDay = stringToDate.getTime();

        } catch ( ParseException e ) {
            e.printStackTrace();
        }

        return setDay;
    }

}
