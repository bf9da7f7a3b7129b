/*
 * Reads a JSON report from the app's private files and caches two chart series per day in static
 * fields: regular and VIP resume counts over the dates listed in the file. parseResumeData fills
 * resumeByDate and a sorted rptDates array. loadData then walks rptDates to build MM-dd labels,
 * one Entry of each kind per date, the distinct months and the day count per month. Getters that
 * take a filename run loadData when their field is null. getRegularEntries, getVipEntries and
 * getDataCount only return what an earlier load left, which is null or 0 before one.
 */
package com.dortefen.wbmarketing.utils;

import android.content.Context;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeStatsCache {
	
	private static ResumeStatsCache instance;
    private static Context appContext;
    private static ArrayList<String> dateLabels;
    /**
     * Report dates sorted as strings, which for yyyy-MM-dd is chronological order; the x order of
     * both series follows it.
     */
    private static String[] rptDates;
    
    private static ArrayList<Entry> regularEntries;
    
    private static ArrayList<Entry> vipEntries;
    private static ArrayList<String> rptDateList;
    private static Map resumeByDate;
    
    /**
     * Number of dates in the last load; 0 after clear().
     */
    private static int dataCount;

    private static String[] months;
    /**
     * Maps a month's position in months to the count of report dates in that month.
     */
    private static Map monthCounts;
    
    /*
     * 构造函数
     */
    public ResumeStatsCache(Context context) {
    	super();
        
        appContext = context;
        
    }
    
    /*
     * 获取实例
     */
    public synchronized static ResumeStatsCache getInstance(Context context) {

        if (instance == null) {
        	instance = new ResumeStatsCache(context);
        }
        
        return instance;
    }
    
    public synchronized static ArrayList<String> getDateLabels(Context context, String filename) {
    	
    	if (dateLabels == null) {
    		getInstance(context).loadData(filename);
    	}
    		
    	return dateLabels;
    }
    
    public synchronized static ArrayList<Entry> getRegularEntries() {
    	return regularEntries;
    }
    
    public synchronized static ArrayList<Entry> getVipEntries() {
    	return vipEntries;
    }
    
    public synchronized static String[] getRptDates(Context context, String filename) {
    	if (rptDates == null) {
    		getInstance(context).loadData(filename);
    	}
    	
    	return rptDates;
    }
    
    public synchronized static int getDataCount() {

    	return dataCount;
    }
    
    public synchronized static Map getResumeByDate(Context context, String filename) {
    	if (resumeByDate == null) {
    		resumeByDate = getInstance(context).parseResumeData(filename);
    	}
    	return resumeByDate;
    }
    
    public synchronized static String[] getMonths(Context context, String filename) {
    	if (months == null) {
    		getInstance(context).loadData(filename);
    	}
    	
    	return months;
    }
    
    public synchronized static Map getMonthCounts(Context context, String filename) {
    	if (monthCounts == null) {
    		getInstance(context).loadData(filename);
    	}
    	
    	return monthCounts;
    }
    
    /*
     * 获取某天简历数
     */
    private float getRegularResumeNum(String date, String filename) {
    	// Parses the file again on every call, replacing resumeByDate and rptDates. loadData's
    	// loop keeps iterating the array it started with.
    	resumeByDate = getInstance(appContext).parseResumeData(filename);
    	
    	Map dateValues = (Map)resumeByDate.get(date);
    	if (dateValues == null) {
    		return 0;
    	}
        // Counts are stored as strings, so "12" becomes 12.0; a date with no row gives 0.
        float resumeNum = Float.parseFloat((String)dateValues.get("regularResumeNum"));
    	
        return resumeNum;
    }
    
    /*
     * 获取某天VIP简历数
     */
    private float getVipResumeNum(String date, String filename) {
    	resumeByDate = getInstance(appContext).parseResumeData(filename);
    	
    	Map dateValues = (Map)resumeByDate.get(date);
    	if (dateValues == null) {
    		return 0;
    	}
        float resumeNum = Float.parseFloat((String)dateValues.get("vipResumeNum"));
    	
        return resumeNum;
    }
    
    /*
     * 加载数据
     */
    private ArrayList<String> loadData(String filename) {
    	if (resumeByDate == null) {
    		parseResumeData(filename);
    	}
    	
    	dateLabels = new ArrayList<String>();
    	regularEntries = new ArrayList<Entry>();
    	vipEntries = new ArrayList<Entry>();
    	rptDateList = new ArrayList<String>();
    	monthCounts = new HashMap();

    	// rptDates can be null while resumeByDate is set, for example after a parse that failed
    	// before reaching data.list, so it is checked on its own.
    	if (rptDates == null || rptDates.length == 0) {
    		parseResumeData(filename);
    	}
    	// With no dates the method returns null and leaves the new lists empty, so getDateLabels
    	// then returns an empty list instead of retrying.
    	if (rptDates == null || rptDates.length == 0) {
    		return null;
    	}
    	
    	int index = 0;
    	int monthSerial = 0;
    	int monthDatesCount = 0;
    	String monthString = "";
    	String curMonth = "";
    	String month = "";
		for(String date : rptDates){
			dataCount = rptDates.length;
			dateLabels.add(date.substring(5, 10)); // month/day
			// Both series share the x index, so position i in each matches dateLabels at i.
			regularEntries.add(new Entry(getRegularResumeNum(date, filename), index));
			vipEntries.add(new Entry(getVipResumeNum(date, filename), index));
			index++;
			
			rptDateList.add(date);
			// 月份
			month = date.substring(0, 7);
			if (monthString.contains(month)){
			}else{
				monthString = monthString + month+",";
			}
			
			// 当月有多少天
			if(curMonth.equals("")){
				curMonth = date.substring(0,7);
			}
			// Counts dates per month the same way as the daily page-view series: five dates, three
			// in one month and two in the next, give {0:3, 1:2}.
			if(curMonth.equals(date.substring(0,7))){
				monthDatesCount++;
			}else{
				monthCounts.put(monthSerial,monthDatesCount);
				monthSerial++;
				monthDatesCount = 1;
				curMonth = date.substring(0,7);
			}
		}
		monthCounts.put(monthSerial, monthDatesCount);
		
		if (monthString.length() == 0){
			return null;
		}else{
			// Drops the trailing comma before splitting into the month list.
			months =  monthString.substring(0,monthString.length()-1).split(",");
			
		}
		return rptDateList;
    }
    

	public String readFile(String filename) {
		FileInputStream inStream = null;
		String text = "";
		
		try {
			inStream = appContext.openFileInput(filename);

			int length = inStream.available();
			byte[] buffer = new byte[length];
			
	        inStream.read(buffer);
	        inStream.close();
			
	        text = new String(buffer);
	        
		} catch (Exception e) {
			text = "";
			
        } finally {
        	try {
	        	if (inStream != null) {
	        		inStream.close();
	        	}
			} catch(IOException e) {}
	    }
		
		return text;
	}
	
	/**
	 * Resets every cached field, so the next getter that takes a filename reloads from the file.
	 */
	public void clear() {
        dateLabels = null;
        rptDates = null;
        regularEntries = null;
        vipEntries = null;
        rptDateList = null;
        resumeByDate = null;
        months =  null;
        monthCounts = null;
        dataCount = 0;
	}
    
	//读取json文件
	public JSONObject readJson(String filename) {
		String text = readFile(filename);
		JSONObject json = null;
		
		try {
			json = new JSONObject(text);
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return json;
	}
	
    // 简历统计信息
    public Map parseResumeData(String filename) {
		resumeByDate = new HashMap();
		
    	JSONObject json = readJson(filename);
    	if (json == null) {
    		return null;
    	}
		
    	try {
    		// Expects data.list entries with rptDate, regularResumeNum and vipResumeNum. An entry
    		// missing a key stops parsing: earlier entries are kept, and rptDates is cut to their
    		// dates below.
    		JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");
            // Sized to the whole list before the loop, so a failed row leaves null slots from its
            // position onward.
            rptDates = new String[jsonArray.length()];
    		for (int i = 0; i < jsonArray.length();i++) {
    			Map dateValues = new HashMap();
    			dateValues.put("regularResumeNum", jsonArray.getJSONObject(i).getString("regularResumeNum"));
    			dateValues.put("vipResumeNum", jsonArray.getJSONObject(i).getString("vipResumeNum"));
    			
    			String rptDate = jsonArray.getJSONObject(i).getString("rptDate");
    			
    			dateValues.put("rptDate", rptDate);
    			
    			rptDates[i] = rptDate;
    			resumeByDate.put(rptDate, dateValues);
    			
    		}
    		// Sorting happens only after every slot is filled, because a null slot would make
    		// Arrays.sort throw.
    		Arrays.sort(rptDates);
            com.dortefen.wbmarketing.utils.tools.LogUtils.debug("ResumeStatsCache", "sortedXVals"+rptDates);
    	} catch (JSONException e) {
    		e.printStackTrace();
    		// If the failure came before rptDates was replaced, the previous array has no null and
    		// is kept as it was. For five rows failing at row 3, the first null is at index 3 and
    		// three dates remain.
    		if (rptDates != null && Arrays.asList(rptDates).contains(null)) {
    			rptDates = Arrays.copyOf(rptDates, Arrays.asList(rptDates).indexOf(null));
    			Arrays.sort(rptDates);
    		}
    	}
    	
    	return resumeByDate;
    }
}
