/*
 * Lazily creates one shared instance holding a date-time and a date-only SimpleDateFormat.
 * shiftDate moves a caller's Calendar by an offset and formats the result as yyyy-MM-dd.
 */
package com.dortefen.wbmarketing.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateFormatHelper {
	
	private static DateFormatHelper instance = null;
	
	public SimpleDateFormat dateTimeFormat;
	public SimpleDateFormat dateFormat;
	
	private DateFormatHelper() {
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}
	
	public static DateFormatHelper getInstance() {
		
		if (instance == null) {
			instance = new DateFormatHelper();
		}
		
		return instance;
	}
	
    /**
     * 获取偏移量之后的日期
     * 
     * @param field 偏移的类型
     * @param offset 偏移量
     */
    public String shiftDate(Calendar calendar, int field, int offset) {
        // Mutates the passed Calendar, so anyone holding it sees the shift; a negative offset
        // moves back in time.
        calendar.add(field, offset);
        
        Date d = calendar.getTime();
		return dateFormat.format(d);
    }
}
