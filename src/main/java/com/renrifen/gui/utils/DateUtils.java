package com.renrifen.gui.utils;

import com.modnut.framework2.tool.ToolDate;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public class DateUtils {
    /**
     * Seeded once per class load; supplies the random offset added in millisToFiletime.
     */
    private static final Random RANDOM = new Random(ToolDate.now());

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * The number of milliseconds between the time epoch of (January 1, 1601)
     * and the time epoch of Date (January 1, 1970).
     */
   private static final long FILETIME_EPOCH_DIFF = 11644473600000L;
   
   /**
     * The number of filetime units (100 nanoseconds) per millisecond.
     */
    private static final long FILETIME_ONE_MILLISECOND = 10000L;
    /**
     * microsoft filetime转换成JAVA 毫秒
     * @param filetime
     * @return
     */
    public static long filetimeToMillis(final long filetime) {
            // Integer division drops the sub-millisecond part, e.g. 116444736000000000 becomes
            // 11644473600000, which maps to 0.
            return (filetime / FILETIME_ONE_MILLISECOND) - FILETIME_EPOCH_DIFF;
    }
    /**
     * 将java毫秒转换成为filetime
     * @param millis
     * @return
     */
    public static long millisToFiletime(final long millis){
    	// Inputs above this threshold are returned unconverted.
    	if(millis > 2575350675069L){//过滤掉过大数据
    		return millis;
    	}
    	long value=0;
    	if(millis==0){
    		return Long.MAX_VALUE;
    	}
    	// Adds a random 0 to 9999 units, under one millisecond, so equal inputs give different
    	// results; e.g. millis 1 gives 116444736000010000 to 116444736000019999, which
    	// filetimeToMillis turns back into 1.
    	value=(millis + FILETIME_EPOCH_DIFF) * FILETIME_ONE_MILLISECOND + RANDOM.nextInt((int) FILETIME_ONE_MILLISECOND);
    	return value;
    	
    }
    /**
     * Takes seconds, not milliseconds; the 1000L keeps the product in long.
     */
    public static String getSimpleStr(long seconds){
    	String pattern = "yyyy-MM-dd";
		DateFormat dateFormat = new SimpleDateFormat(pattern);
		return dateFormat.format(new Date(seconds * 1000L));
		
    }
    /**
     * 将日期对象转换成字符串格式
     *
     * @param date    日期对象
     * @param pattern 格式,若为null则使用默认格式
     * @return 返回日期字符串
     */
    public static String dateToStr(final Date date, final String pattern) {
        String realPattern = pattern;
        if (realPattern == null) {
            realPattern = PATTERN;
        }
        // A new formatter per call, because SimpleDateFormat keeps mutable state and these methods
        // are static.
        final DateFormat dateFormat = new SimpleDateFormat(realPattern);
        return dateFormat.format(date);
    }

	/**
	 * 将long型的时间转换成字符串格式
	 *
	 * @param dateLong
	 *            long型时间
	 * @param pattern
	 *            自定义时间格式
	 * @return string类型的时间
	 */
	public static String dateToStr(final long dateLong, final String pattern) {
		final Date date = new Date(dateLong);
		return dateToStr(date, pattern);
	}


	public static String dateToStr(final int second, final String pattern) {
        // Non-positive seconds give an empty string instead of a 1970 date.
        if(second<=0){
            return "";
        }
        // The long literal avoids int overflow, e.g. 2000000000 * 1000 does not fit in an int.
        final Date date = new Date(second * 1000L);
        return dateToStr(date, pattern);
    }

    /**
     * 将当前日期对象转换成字符串格式
     *
     * @return string 当前日期字符串，格式为yyyy-MM-dd HH:mm:ss
     */
    public static String nowToStr() {
        return dateToStr(new Date(), null);
    }

    /**
     * @param pattern 格式
     * @return string 当前日期字符串
     */
    public static String nowToStr(final String pattern) {
        return dateToStr(new Date(), pattern);
    }

    /**
     * 将日期字符串转换成日期对象
     *
     * @param strDate 字符串日期
     * @param pattern 格式
     * @return 日期对象
     */
    public static Date strToDate(final String strDate, final String pattern) {
        String realPattern = pattern;
        if (realPattern == null) {
            realPattern = PATTERN;
        }
        final DateFormat dataFormat = new SimpleDateFormat(realPattern);
        try {
            // Returns null on a parse failure, so callers must check the result.
            final Date date = dataFormat.parse(strDate);
            return date;

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 获取今天的日期
     *
     * @return 当前时间
     */
    public static Date getToday() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * 设置日期与时间
     *
     * @param year   年
     * @param month  月
     * @param date   日
     * @return 日期对象
     */
    public static Date makeDate(final int year, final int month, final int date) {
        final Calendar calendar = Calendar.getInstance();
        // The month here is one-based; the time of day stays at the current time.
        calendar.set(year, month - 1, date);
        final SimpleDateFormat dataFormat = new SimpleDateFormat(PATTERN);
        dataFormat.format(calendar.getTime());
        return calendar.getTime();
    }

    /**
     * 比较两个日期是否相等
     *
     * @param date1 日期1
     * @param date2 日期2
     * @return 比较结果,true为相等
     */
    public static boolean compareDate(final Date date1, final Date date2) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN);
        // Compares only down to whole seconds, so dates differing in milliseconds count as equal.
        return dateFormat.format(date1).equals(dateFormat.format(date2));
    }

    /**
     * 获取指定日期为所在年的第几周
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return 所在年的第几周
     */
    public static int getWeekOrder(final int year, final int month, final int day) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // The month is passed to Calendar unchanged, so it is zero-based here, unlike makeDate.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * 获取两个日期间的间隔天数,返回的是非负数
     *
     * @param startCalendar 起始日期
     * @param endCalendar   结束日期
     * @return 间隔天数
     */
    public int getDaysBetween(Calendar startCalendar, Calendar endCalendar) {
        // Swapping the arguments keeps the result non-negative whatever their order.
        if (startCalendar.after(endCalendar)) {
            Calendar swap;
            swap = startCalendar;
            startCalendar = endCalendar;
            endCalendar = swap;
        }
        // Across years this starts negative and the loop adds each year's length; e.g. 31 Dec 2019
        // (day 365) to 1 Jan 2020 (day 1) gives -364 + 365 = 1.
        int days = endCalendar.get(Calendar.DAY_OF_YEAR) - startCalendar.get(Calendar.DAY_OF_YEAR);
        int year = endCalendar.get(Calendar.YEAR);

        if (startCalendar.get(Calendar.YEAR) != year) {

            // Cloned so the add() calls below leave the caller's Calendar untouched.
            startCalendar = (Calendar) startCalendar.clone();
            do {
                days += startCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                startCalendar.add(Calendar.YEAR, 1);
            } while (startCalendar.get(Calendar.YEAR) != year);
        }
        return days;
    }


    public static java.sql.Date getMaxDate() {
        // 31104000000000 ms is 360000 days of 86400000 ms past now.
        return new java.sql.Date(System.currentTimeMillis() + 31104000000000L);
    }

    /**
     * 获取今日开始时间
     *
     * @return
     */
    public static int getStartTimeOfToday() {
        Calendar c1 = new GregorianCalendar();
        // Milliseconds are not cleared, but the division by 1000 truncates them.
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        return (int) (c1.getTime().getTime() / 1000);
    }

    /**
     * 获取今日结束时间
     *
     * @return
     */
    public static int getEndTimeOfToday() {
        Calendar c2 = new GregorianCalendar();
        c2.set(Calendar.HOUR_OF_DAY, 23);
        c2.set(Calendar.MINUTE, 59);
        c2.set(Calendar.SECOND, 59);
        return (int) (c2.getTime().getTime() / 1000);
    }


    public static int getNow() {
        // Seconds since the epoch as an int, whose range ends at 2147483647.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static int getDaysBefore(int day) {
        // Works in int seconds, e.g. 7 days gives now minus 604800.
        return getNow() - day * 24 * 60 * 60;
    }

    public static int getDaysBefore(String day) {
        // A non-numeric string throws NumberFormatException.
        int d = Integer.parseInt(day);
        return getNow() - d * 24 * 60 * 60;
    }

    /**
     * 通过URLConnection类实现获取URL资源的时间
     *
     * @param webUrl 资源地址
     * @return ld
     */
    public static long getWebsiteDatetime(String webUrl) {
        try {
            URL url = new URL(webUrl);// 取得资源对象
            URLConnection uc = url.openConnection();// 生成连接对象
            uc.connect(); // 发出连接
            long ld = uc.getDate(); // 读取网站日期时间
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
            // URLConnection.getDate returns 0 when there is no Date header; that case and any
            // failure fall back to the local clock.
            if (ld > 0) {
                return ld;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

}
