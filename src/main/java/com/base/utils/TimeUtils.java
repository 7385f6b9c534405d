/*
 * Converts durations and timestamps to text and back, and compares times, using local-time
 * Calendar and fresh SimpleDateFormat instances. getTimeHMSMs builds a fixed "HH:MM:SS.cc" string,
 * and the shorter formatters cut fixed slices from it. The remaining methods parse or format the
 * "yyyy-MM-dd HH:mm:ss" style and a Chinese-labelled pattern, or do plain hour/day arithmetic.
 * Most parse failures are logged and turned into a default return value instead of being thrown.
 */
package com.base.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.common.util.LogUtil;

/**
 * @ description: 时间戳格式转换工具
 */

public class TimeUtils {

    /**
     * 将毫秒数转换成时分
     *
     * @param ms
     * @return
     */
    public static String getTimeHM(long ms) {
        // Characters 0–4 are "HH:MM". The offsets here and in the next two methods only hold if
        // each field from getTimeHMSMs is exactly two characters wide.
        return getTimeHMSMs(ms).substring(0, 5);
    }

    /**
     * 将毫秒数转换成分秒
     *
     * @param ms
     * @return
     */
    public static String getTimeMS(long ms) {
        // Characters 3–7 are the "MM:SS" slice.
        return getTimeHMSMs(ms).substring(3, 8);
    }

    /**
     * 将毫秒数转换成时分秒
     *
     * @param ms
     * @return
     */
    public static String getTimeHMS(long ms) {
        return getTimeHMSMs(ms).substring(0, 8);
    }

    /**
     * 将毫秒数转换成时分秒毫秒(0.00)
     *
     * @param ms
     * @return
     */
    public static String getTimeHMSMs(long ms) {

        if (ms >= 0) {

            long second = ms / 1000;
            long minute = second / 60;
            // Hours wrap modulo 24, so any whole days are dropped. For example, 90,000,000 ms
            // gives hour 1, not 25.
            long hour = minute / 60 % 24;
            long minuteValue = minute % 60;
            long secondValue = second % 60;
            // The millisecond remainder is cut down to two digits, which truncates it to
            // hundredths rather than rounding. 5 becomes "005" and then "00"; 45 becomes "045" and
            // then "04"; 456 becomes "45".
            String msValue = ((ms % 1000) + "");
            switch (msValue.length()) {
                case 1:
                    msValue = ("00" + msValue).substring(0, 2);
                    break;
                case 2:
                    msValue = ("0" + msValue).substring(0, 2);
                    break;
                case 3:
                    msValue = msValue.substring(0, 2) + "";
                    break;
            }

            // Example: 3,723,456 ms gives second 3723, minute 62, hour 1, minuteValue 2,
            // secondValue 3 and fraction "45", so the result is "01:02:03.45".
            return BaseUtils.getTwoBit((int) hour) + ":" + BaseUtils.getTwoBit((int) minuteValue) + ":" + BaseUtils.getTwoBit((int) secondValue) + "." + msValue;

        } else { // 小于0
            return "00:00:00.00";
        }


    }

    /**
     * 判断当前时间是否在两个时间区间内
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static boolean isBetweenTime(String startTime, String endTime) {
        int restSign = 0;               // 0:不在区间内  1:在区间内

        Calendar nowCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Today's date prefix with month and day not zero-padded. SimpleDateFormat's numeric
        // fields still parse one-digit values. startTime and endTime must be "HH:mm:ss".
        String nowStr = nowCalendar.get(Calendar.YEAR) + "-"
                + (nowCalendar.get(Calendar.MONTH) + 1) + "-"
                + nowCalendar.get(Calendar.DAY_OF_MONTH) + " ";
        try {
            startCalendar.setTime(sdf.parse(nowStr + startTime));
            endCalendar.setTime(sdf.parse(nowStr + endTime));
        } catch (ParseException e) {
            // If parsing fails, the affected calendar keeps the current moment from getInstance,
            // and the comparisons below then run against that value.
            e.printStackTrace();
        }
        LogUtil.e("Time Now：" + nowCalendar.toString());
        LogUtil.e("Time Start：" + startCalendar.toString());
        LogUtil.e("Time End：" + endCalendar.toString());

        // Calendar.compareTo compares instants. Start later than end means the window crosses
        // midnight; equal start and end leaves restSign at 0, so the result is false.
        int timeType = startCalendar.compareTo(endCalendar);
        int timeNowStart = nowCalendar.compareTo(startCalendar);
        int timeNowEnd = nowCalendar.compareTo(endCalendar);

        if (timeType > 0) {
            LogUtil.e("Time Type：不同天");
            // 不同天

            if (timeNowEnd < 0) {
                restSign = 1;

            } else if (timeNowStart > 0) {
                restSign = 1;

            }


        } else if (timeType < 0) {
            LogUtil.e("Time Type：同一天");
            // 同一天

            if (timeNowStart > 0 && timeNowEnd < 0) {

                restSign = 1;

            }


        }
        return restSign == 1;


    }

    //按每天24小时换算小时转天

    /**
     * 换算小时转天
     *
     * @param hour
     * @return
     */
    public static int HoursToDay(int hour) {
        int day = 0;
        // Only values above 24 yield days, so 24 gives 0 and 50 gives 2. Use this together with
        // HoursToHour.
        if (hour > 24) {
            day = hour / 24;
        } else {
            day = 0;
        }
        return day;
    }

    /**
     * 换算小时
     *
     * @param hour
     * @return
     */
    public static int HoursToHour(int hour) {
        int h = 0;
        //按每天24小时换算小时
        if (hour > 24) {
            // 50 becomes 2, and 48 becomes 0. Exactly 24 is not above the limit and is returned as
            // 24, matching the 0 days from HoursToDay.
            h = hour % 24;
        } else {
            h = hour;
        }
        return h;
    }

    /**
     * 获取现在时间
     *
     * @return
     */
    public static String getNowTime() {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDate.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取当前日期时间
     *
     * @return
     */
    public static String getTimeString() {
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        return timeformat.format(cal.getTime());
    }

    /**
     * 日期字符串转换为毫秒时间戳
     *
     * @param datedate
     * @return
     */
    public static long dateToStamp(String datedate){

     SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(datedate);
        } catch (ParseException e) {
            e.printStackTrace();
            // Returns 0 on a parse error, which is the same value as the epoch instant.
            return 0;
        }
        return date.getTime();
    }

    /**
     * 秒数转换为日期时间字符串
     *
     */

    public static String times(String timestr){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        long lcc_time = Long.valueOf( timestr );
        // parseInt throws NumberFormatException for non-numeric text or values beyond the int
        // range. Multiplying by 1000L makes the seconds-to-milliseconds product a long, so it does
        // not overflow int.
        int i = Integer.parseInt(timestr);
        return simpleDateFormat.format(new Date(i * 1000L));
    }

    /**
     * 毫秒数转换为日期时间字符串
     *
     */

    public static String times(long millis){
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(millis));
    }

    /**
     * 获取之前的时间
     *
     */

    public static String getLongTime(int hour){
// 获取当前时间
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so a negative hour rolls back into earlier days. At
        // 02:30 with hour 5, HOUR_OF_DAY becomes -3, which resolves to 21:30 the previous day.
        c.set(c.HOUR_OF_DAY, c.get(c.HOUR_OF_DAY) - hour);

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return   simpleDate.format(c.getTime());

    }

    /**
     * 比较时间大小
     *
     */
    public static boolean isDateOneBigger(String dateStart, String dateEnd) {
        boolean isBigger = false;
        DateFormat df = new SimpleDateFormat( "yyyy年MM月dd日 HH:mm:ss");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = df.parse(dateStart);
            dt2 = df.parse(dateEnd);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input counts as "not bigger" and returns false.
            return isBigger;
        }
        // Returns true only when dateStart is strictly later; equal or earlier times both give
        // false.
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
        } else {
        }
        return isBigger;
    }

    /**
     * 把天转小时
     */
    public static int dayToHours(int day,int hours){
        int sumHouts = 0;
        // A zero or negative day count adds nothing, but hours is always added. (2, 3) gives 51
        // and (-1, 5) gives 5.
        if (day > 0){
            sumHouts =day * 24;
        }else {
            sumHouts = 0;
        }
        sumHouts = sumHouts + hours;
        return sumHouts;
    }



}
