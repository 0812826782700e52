/*
 * Calendar arithmetic for building a month grid: a leap-year test, the day count of each month,
 * and the weekday of a month's first day. getDaysInMonth and getFirstDayOfWeek also store their
 * results in instance fields, so one instance carries its last answers between calls.
 */
package app.helper;

import java.util.Calendar;

public class CalendarUtils {
    /**
     * Starts at 0, so a fresh instance asked about a month outside 1 to 12 returns 0.
     */
    private int daysInMonth=0;
    private int firstWeekday=0;

    public CalendarUtils() {
        super();
    }

    //根据年份判断是否是闰年
    public boolean isLeapYear(int year) {
        //方法1:公历年份是整百数的，必须能被400整除的是闰年，否则平年；公历年份不是整百数的，凡能被4整除的为闰年。
        //满足以上其中一个条件的是闰年，否则不是，两个条件是或者的关系
        int month = year%100;
        // The variable named month holds year % 100, not a month; e.g. 1900 gives 0 and 1900 % 400
        // = 300, so it is not leap, while 2024 gives 24 and 2024 % 4 = 0, so it is leap.
        if(month == 0 && year%400 == 0 ||
                month != 0 && year%4 == 0)
            return true;
        else
            return false;
    }

    //获取每个月的天数，月份无效时返回上一次的结果
    public int getDaysInMonth(boolean isLeap, int month){

        //根据月份选择
        switch (month){
            case 12:
                daysInMonth=31;
                break;
            case 11:
                daysInMonth=30;
                break;
            case 10:
                daysInMonth=31;
                break;
            case 9:
                daysInMonth=30;
                break;
            case 8:
                daysInMonth=31;
                break;
            case 7:
                daysInMonth=31;
                break;
            case 6:
                daysInMonth=30;
                break;
            case 5:
                daysInMonth=31;
                break;
            case 4:
                daysInMonth=30;
                break;
            case 3:
                daysInMonth=31;
                break;
            // February depends only on the isLeap flag passed in; this method does not check the
            // year itself.
            case 2:
                //根据是否的闰年选择2月的月份
                if (isLeap){
                    daysInMonth=29;
                }else {
                    daysInMonth=28;
                }
                break;
            case 1:
                daysInMonth=31;
                break;
        }

        //返回对应月份的天数
        return  daysInMonth;
    }

    //根据日期算对应年份和月份的第一天是星期几，星期一为2，星期二为3，同理星期六是7，星期天为1
    public int getFirstDayOfWeek(int year, int month){

        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, so month 1 becomes 0; the time-of-day fields keep the
        // current time, which does not change the weekday.
        cal.set(year, month-1,1);

        // 星期一为2，星期二为3，同理星期六是7，星期天为1，所以需要减1，使星期日对应为0，星期一对应为1，以此类推...
        firstWeekday = cal.get(Calendar.DAY_OF_WEEK) -1;

        return firstWeekday;
    }


}
