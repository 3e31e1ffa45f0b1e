/*
 * Formats epoch-millisecond timestamps with fixed SimpleDateFormat patterns in the default time
 * zone, and parses "yyyy-MM-dd HH:mm:ss" strings into Dates. getCommentTime turns such a string
 * into a relative Chinese label: it parses with strToDate, then format picks a unit by comparing
 * the elapsed milliseconds with fixed thresholds and divides through the toSeconds to toYears
 * chain.
 */
package top.telmevo.sina.ToolsClass;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;
    private static final long ONE_WEEK = 604800000L;

    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    public static String getmmss(long date) {
        // A new SimpleDateFormat is created on every call, since instances are not thread-safe and
        // none is shared.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return sdf.format(date);
    }

    public static String getyyyyMM(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(date);
    }


    public static String getMMdd(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(date);
    }

    public static String getHHss(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    public static String getyyyyMMdd(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String getyyyyMMddhhmmss(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public static Date strToDate(String strDate) {
        Date date = null;
        // Null or empty input yields the current time, which format then shows as 1秒前.
        if (TextUtils.isEmpty(strDate)) {
            date = new Date();
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            ParsePosition pos = new ParsePosition(0);
            // The ParsePosition overload returns null instead of throwing when the text does not
            // match; characters after a successful match are ignored.
            date = formatter.parse(strDate, pos);
        }
        return date;
    }

    /**
     * Compares year and day-of-year in the default time zone, so 23:59 and 00:01 on consecutive
     * days count as different days.
     */
    public static boolean inSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        int year1 = calendar1.get(Calendar.YEAR);
        int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        int year2 = calendar2.get(Calendar.YEAR);
        int day2 = calendar2.get(Calendar.DAY_OF_YEAR);
        if (year1 == year2 && day1 == day2) {
            return true;
        }
        return false;
    }

    public static String getMMddhhmmZ(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        return sdf.format(date);
    }

    public static String getMMddZ(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(date);
    }

    public static String getCommentTime(String time) {
        Date date = strToDate(time);
        return format(date);
    }

    // 数值至少显示为 1
    private static String format(Date date) {
        String ago = "";
        Date today = new Date();
        // A negative duration, meaning a date in the future, falls into the first branch and is
        // shown as 1秒前.
        long duration = today.getTime() - date.getTime();
        if (duration < ONE_MINUTE) {
            long seconds = toSeconds(duration);
            ago = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        }
        else if(duration<45*ONE_MINUTE) {
            long minutes = toMinutes(duration);
            ago = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        }
        else if (duration < ONE_DAY) {
            long hours = toHours(duration);
            ago = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        }
        else if(duration<ONE_DAY*2){
            ago="昨天";
        }
        else if (duration < ONE_DAY * 30) {
            long days = toDays(duration);
            ago = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        }
        else if (duration < ONE_DAY * 28 * 12) {
            long months = toMonths(duration);
            ago = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        }
        else {
            // Years are months / 12, and 336 days is only 11 months, so anything from 336 to 359
            // days shows 1年前 only through the minimum-of-one rule.
            long years = toYears(duration);
            ago = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
        return ago;
    }

    /**
     * Each step of the chain truncates the one before it, e.g. 89,999 ms gives 89 s, which gives 1
     * minute.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12L;
    }
}
