/*
 * Converts Unix timestamps given as strings of seconds into formatted dates, and compares or
 * measures the gap between two moments. Most methods multiply the seconds by 1000 into a Date and
 * read fields through a default Calendar or SimpleDateFormat, so results follow the device's time
 * zone. The difference helpers split an absolute millisecond gap into days, hours, minutes and
 * seconds by integer division. The same-day and same-range checks compare calendar fields copied
 * into DateBean objects. getExchangeDistance works on "hour:minute" strings instead.
 */
package com.fennetra.cn.myapplication.utils;

import com.fennetra.cn.myapplication.model.DateBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * 时间戳转换成日期格式字符串
     *
     * @param timestampString 时间戳（秒）
     * @param formats         要格式化的格式
     * @return
     */
    public static String TimeStamp2Date(String timestampString, String formats) {
        // The input is in seconds, so "60" becomes 60000 ms; a non-numeric string throws
        // NumberFormatException.
        Long timestamp = Long.parseLong(timestampString) * 1000;
        return new SimpleDateFormat(formats).format(new Date(timestamp));
    }

    /**
     * 将字符串转为时间戳（Long，毫秒）
     */
    public Long getTimeStamp(String timeString, String timeFormat) throws ParseException {
        // Unlike the others, this is an instance method and returns milliseconds; a string that
        // doesn't match timeFormat throws ParseException to the caller.
        DateFormat df = new SimpleDateFormat(timeFormat);
        Date date = df.parse(timeString);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTimeInMillis();
    }

    /**
     * 得到两个时间戳之间的距离
     *
     * @return
     */
    public static String getDistanceTime(String str1, String str2) {

        DateFormat df = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
        long ltOne = new Long(str1);
        long ltTwo = new Long(str2);
        Date dateOne = new Date(ltOne * 1000);
        Date dateTwo = new Date(ltTwo * 1000);
        String oneTime = df.format(dateOne);
        String twoTime = df.format(dateTwo);
        LogUtil.e("TAG","TimeUtils: "+oneTime+"        "+twoTime);
        long day = 0, hour = 0, min = 0, sec = 0;
        try {
            Date one;
            Date two;
            long diff;
            one = df.parse(oneTime);
            two = df.parse(twoTime);
            long time1 = one.getTime();
            long time2 = two.getTime();
            // The argument order doesn't matter, because diff is always the absolute gap.
            if (time1 < time2) {
                diff = time2 - time1;
            } else {
                diff = time1 - time2;
            }
            // Each unit removes the larger units already counted. A gap of 90061 s is 90061000 ms
            // and gives day 1, hour 25-24 = 1, min 1501-1440-60 = 1 and sec 90061-86400-3600-60 =
            // 1.
            day = diff / (24 * 60 * 60 * 1000);
            hour = (diff / (60 * 60 * 1000) - day * 24);
            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day + "天" + hour + "小时" + min + "分" + sec + "秒";
    }

    /**
     * 判断两个时间戳是否在同一天
     *
     * @param firstTime
     * @param currentTime
     * @return
     */
    public static boolean judgeTheSameDay(String firstTime, String currentTime) throws ParseException {
        boolean isInTheSameDay = false;

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long ltOne = new Long(firstTime);
        long ltTwo = new Long(currentTime);
        Date dateOne = new Date(ltOne * 1000);
        Date dateTwo = new Date(ltTwo * 1000);
        Calendar calendar0 = Calendar.getInstance();
        calendar0.setTime(dateOne);

        // Calendar.MONTH is zero-based, but both sides read it the same way, so comparing the two
        // stays consistent.
        DateBean dateBean1 = new DateBean(calendar0.get(Calendar.YEAR),
                calendar0.get(Calendar.MONTH),
                calendar0.get(Calendar.DAY_OF_MONTH),
                calendar0.get(Calendar.HOUR_OF_DAY)
                ,calendar0.get(Calendar.MINUTE),
                calendar0.get(Calendar.SECOND)
        );
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(dateTwo);
        DateBean dateBean2 = new DateBean(calendar2.get(Calendar.YEAR),
                calendar2.get(Calendar.MONTH),
                calendar2.get(Calendar.DAY_OF_MONTH),
                calendar2.get(Calendar.HOUR_OF_DAY)
                ,calendar2.get(Calendar.MINUTE),
                calendar2.get(Calendar.SECOND)
        );
        // Only year, month and day decide the result; the captured hour, minute and second play no
        // part.
        if (dateBean1.getYear() == dateBean2.getYear() && dateBean1.getMonth() == dateBean2.getMonth() && dateBean1.getDay() == dateBean2.getDay()) {
            isInTheSameDay = true;
        }
        return isInTheSameDay;
    }


    /**
     * 判断两个时间戳是否在同一时间范围之内
     *
     * @param firstTime
     * @param currentTime
     * @return
     * @tag 0 一分钟  1 五分钟  2 十五分钟 3 三十分钟      4 一小时 5 两小时 6 四小时 7 天
     */
    public static boolean getIntheSameRange(String firstTime, String currentTime, int tag) {
        boolean isInTheSameRange = false;

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long ltOne = new Long(firstTime);
        long ltTwo = new Long(currentTime);
        Date dateOne = new Date(ltOne * 1000);
        Date dateTwo = new Date(ltTwo * 1000);
        Calendar calendar0 = Calendar.getInstance();
        calendar0.setTime(dateOne);

        DateBean dateBean1 = new DateBean(calendar0.get(Calendar.YEAR),
                calendar0.get(Calendar.MONTH),
                calendar0.get(Calendar.DAY_OF_MONTH),
                calendar0.get(Calendar.HOUR_OF_DAY)
                ,calendar0.get(Calendar.MINUTE),
                calendar0.get(Calendar.SECOND)
        );
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(dateTwo);
        DateBean dateBean2 = new DateBean(calendar2.get(Calendar.YEAR),
                calendar2.get(Calendar.MONTH),
                calendar2.get(Calendar.DAY_OF_MONTH),
                calendar2.get(Calendar.HOUR_OF_DAY)
                ,calendar2.get(Calendar.MINUTE),
                calendar2.get(Calendar.SECOND)
        );

        // Tags 0 to 3 split one hour, so both times must also fall in the same hour of the same day.
        boolean isSameHour = dateBean1.getYear() == dateBean2.getYear() && dateBean1.getMonth() == dateBean2.getMonth()
                && dateBean1.getDay() == dateBean2.getDay() && dateBean1.getHour() == dateBean2.getHour();
        // A tag outside 0 to 7 matches no case and leaves the result false.
        switch (tag) {
            case 0:
                //1分钟
                int minute = dateBean2.getMinute() - dateBean1.getMinute();
                // For tag 0, both times must share year, month, day, hour and minute.
                if(minute==0 && isSameHour){
                    isInTheSameRange = true;
                }else {
                    isInTheSameRange = false;
                }
                break;

            // The buckets follow the clock: minutes 0-4, 5-9 and so on share a bucket. So 10:12
            // and 10:14 both give 2 and match, while 10:14 and 10:15 give 2 and 3 and don't match
            // although they are a minute apart.
            case 1:
                //5分钟
                if (isSameHour && dateBean1.getMinute() / 5 == dateBean2.getMinute() / 5) {
                    isInTheSameRange = true;
                }else {
                    isInTheSameRange = false;
                }
                break;

            case 2:
                //15分钟
                if (isSameHour && dateBean1.getMinute() / 15 == dateBean2.getMinute() / 15) {
                    isInTheSameRange = true;
                }else {
                    isInTheSameRange = false;
                }
                break;

            case 3:
                //30分钟
                if (isSameHour && dateBean1.getMinute() / 30 == dateBean2.getMinute() / 30) {
                    isInTheSameRange = true;
                }else {
                    isInTheSameRange = false;
                }
                break;

            // Tags 4 to 6 check only the day of the month, not the year or month, before comparing
            // hours.
            case 4:
                //1个小时
                if (dateBean1.getDay() == dateBean2.getDay()) {
                    int oneHour = dateBean2.getHour() - dateBean1.getHour();
                    if(oneHour==0){
                        isInTheSameRange = true;
                    } else {
                        isInTheSameRange = false;
                    }
                }else {
                    isInTheSameRange = false;
                }
                break;
            case 5:
                //2个小时
                if (dateBean1.getDay() == dateBean2.getDay()) {
                    // The difference is signed and is only tested against 2 from above. Hours 10
                    // and 11 give 1 and true, 10 and 12 give 2 and false, and 13 then 10 give -3
                    // and true.
                    int twoHour = dateBean2.getHour() - dateBean1.getHour();
                    if(twoHour>=2){
                        isInTheSameRange = false;
                    } else {
                        isInTheSameRange = true;
                    }
                }else {
                    isInTheSameRange = false;
                }
                break;
            case 6:
                //4个小时
                if (dateBean1.getDay() == dateBean2.getDay()) {
                    int fourHour = dateBean2.getHour() - dateBean1.getHour();
                    if(fourHour>=4){
                        isInTheSameRange = false;
                    } else {
                        isInTheSameRange = true;
                    }
                }else {
                    isInTheSameRange = false;
                }
                break;
            // Tag 7 compares month and day of month but not the year.
            case 7:
                //1天
                if (dateBean1.getMonth() == dateBean2.getMonth()) {
                    int day = dateBean2.getDay() - dateBean1.getDay();
                    if(day==0){
                        isInTheSameRange = true;
                    }else {
                        isInTheSameRange = false;
                    }
                }else {
                    isInTheSameRange = false;
                }
                break;
        }

        return isInTheSameRange;
    }

    /**
     * 得到两个时间字符串之间相差的分钟数（不计整天）
     *
     * @return
     */
    public static long getDistanceDay(String str1, String str2) {

        // Unlike getDistanceTime, the inputs are formatted "yyyy-MM-dd HH:mm:ss" strings, not
        // seconds.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long day = 0, hour = 0, min = 0, sec = 0;
        try {
            Date one;
            Date two;
            long diff;
            one = df.parse(str1);
            two = df.parse(str2);
            long time1 = one.getTime();
            long time2 = two.getTime();
            if (time1 < time2) {
                diff = time2 - time1;
            } else {
                diff = time1 - time2;
            }
            day = diff / (24 * 60 * 60 * 1000);
            hour = (diff / (60 * 60 * 1000) - day * 24);
            // Both branches come to diff/60000 - day*1440, because the first adds back the hour*60
            // it subtracts. A 1 h 30 min gap gives hour 1 and min 30+60 = 90, so only whole days
            // are left out.
            if(hour > 0L){
                min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60) + 60 * hour;
            } else {
                min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            }

            sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        } catch (ParseException e) {
            // On a parse failure min is still 0, and 0 is returned.
            e.printStackTrace();
        }
        return min;
    }

    /**
     * Each input is colon-separated with hours first and minutes second, such as "10:30"; any
     * further fields are ignored.
     */
    public static int getExchangeDistance(String EndTime, String startTime) {
        int distance = 0;
        String[] endTimeSplit = EndTime.split(":");
        String[] startTimeSplit = startTime.split(":");

        // When the end hour is earlier than the start hour, the result stays 0.
        if(Integer.parseInt(endTimeSplit[0]) >= Integer.parseInt(startTimeSplit[0])){
            // The +1 on both sides cancels out: end 10:30 and start 9:45 give 631-586 = 45. Within
            // the same hour, an earlier end minute gives a negative count, so 10:10 against 10:40
            // gives -30.
            int endMinute = Integer.parseInt(endTimeSplit[0]) * 60 + Integer.parseInt(endTimeSplit[1]) + 1;
            int startMinute = Integer.parseInt(startTimeSplit[0]) * 60 + Integer.parseInt(startTimeSplit[1]) + 1;

            distance = endMinute - startMinute;
        }

        return distance;
    }

}
