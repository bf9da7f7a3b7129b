/*
 * Reads JSON reports from the app's private files and caches chart-ready page-view data in static
 * fields: a 90-day daily series with MM-dd labels and month spans, plus pie slices by category and
 * by city. Static getters build their data on the first call and return the cached objects
 * afterwards. clear() drops the daily series and resetCache() drops the pie data. readFile keeps
 * the first non-blank text it reads and returns it for any later filename until either reset runs.
 * parseCityPv reads whatever file parseCategoryPv last recorded, so a category parse must come
 * first.
 */
package com.dortefen.wbmarketing.utils;

import android.content.Context;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PvStatsCache {
	
	private static PvStatsCache instance;
    /**
     * Static and replaced by every constructor call; every file read goes through it.
     */
    private static Context appContext;
    /**
     * One label per day in MM-dd form, from 90 days ago through yesterday, oldest first.
     * loadDailyPv builds it together with pvEntries, rptDateList, months and monthCounts.
     */
    private static ArrayList<String> dateLabels;
    
    /**
     * One Entry per day whose value is mobilePv plus pcPv, with x index 0 to 89 matching
     * dateLabels.
     */
    private static ArrayList<Entry> pvEntries;
    private static ArrayList<String> rptDateList;
    /**
     * Maps an rptDate string to a map holding the mobilePv, pcPv and rptDate strings of that
     * report row.
     */
    private static Map dailyPvMap;

    /**
     * Distinct yyyy-MM values of the 90-day window in chronological order.
     */
    private static String[] months;
    /**
     * Maps a month's position in months to the number of window days that fall in that month.
     */
    private static Map monthCounts;
    
    
    /**
     * Maps pie slot 0 to 7 to a map with dispName and percent; categoryColors and categoryEntries
     * hold the matching color and Entry for each slot.
     */
    private static Map categoryMap;
    /**
     * Sum of mobilePv plus pcPv over every category row, used as the base for the percentages.
     */
    private static int categoryTotal;
    private static ArrayList<String> categoryColors;
    private static ArrayList<Entry> categoryEntries;
    
    /**
     * Same layout as categoryMap, built from the city rows.
     */
    private static Map cityPvMap;
    private static int cityTotal;
    private static ArrayList<String> cityColors;
    private static ArrayList<Entry> cityEntries;
    
    /**
     * Text of the last successful read, held on the instance rather than statically.
     */
    private String fileContent;
    /**
     * The file the category breakdown was last parsed from; the city breakdown is in the same file.
     */
    private static String pieFileName;
    
    /*
     * 构造函数
     */
    public PvStatsCache(Context context) {
    	super();
        
        appContext = context;
        
    }
    
    /*
     * 获取实例
     */
    public synchronized static PvStatsCache getInstance(Context context) {

        // Created once; the context passed on any later call is ignored.
        if (instance == null) {
        	instance = new PvStatsCache(context);
        }
        
        return instance;
    }
    
    public synchronized static ArrayList<String> getDateLabels(Context context, String filename) {
    	
    	// loadDailyPv fills every daily field in one pass, including pvEntries, months and
    	// monthCounts.
    	if (dateLabels == null) {
    		getInstance(context).loadDailyPv(filename);
    	}
    	
    	return dateLabels;
    }
    
    /**
     * City data comes from the file of the last category parse; the method takes no filename.
     */
    public synchronized static ArrayList<String> getCityColors(Context context) {
    	
    	// parseCityPv assigns cityColors itself, and it relies on a category parse having recorded
    	// pieFileName.
    	if (cityColors == null) {
    		getInstance(context).parseCityPv();
    	}
    	
    	return cityColors;
    }
    
    public synchronized static ArrayList<Entry> getPvEntries(Context context, String filename) {
    	if (pvEntries == null) {
    		getInstance(context).loadDailyPv(filename);
    	}
    	
    	return pvEntries;
    }
    
    public synchronized static ArrayList<Entry> getCityEntries(Context context) {
    	if (cityEntries == null) {
    		getInstance(context).parseCityPv();
    	}
    	
    	return cityEntries;
    }
    
    public synchronized static Map getDailyPvMap(Context context, String filename) {
    	// parseDailyPv returns null for an unreadable file; storing that null here makes the next
    	// call retry.
    	if (dailyPvMap == null) {
    		dailyPvMap = getInstance(context).parseDailyPv(filename);
    	}
    	return dailyPvMap;
    }
    
    /**
     * Filled only by loadDailyPv, so it is null until getDateLabels or getPvEntries has run since
     * the last clear().
     */
    public synchronized static String[] getMonths() {
    	return months;
    }
    
    public synchronized static Map getMonthCounts() {
    	return monthCounts;
    }
    
    public synchronized static Map getCityPvMap(Context context) {
    	if (cityPvMap == null) {
    		cityPvMap = getInstance(context).parseCityPv();
    	}
    	return cityPvMap;
    }
    
    public synchronized static Map getCategoryMap(Context context, String filename) {
    	if (categoryMap == null) {
    		categoryMap = getInstance(context).parseCategoryPv(filename);
    	}
    	return categoryMap;
    }
    
    public synchronized static ArrayList<String> getCategoryColors(Context context, String filename) {
    	
    	if (categoryColors == null) {
    		// The return value is ignored because parseCategoryPv writes categoryColors,
    		// categoryEntries and categoryMap directly.
    		getInstance(context).parseCategoryPv(filename);
    	}
    	return categoryColors;
    }
    
    /*
     * 获取某天浏览数
     */
    private String getPvCount(String date, String filename) {
    	String pvCount = "";
    	// Parses on first use. A null result leaves the map null, so the day reports 0 and the
    	// next day retries the parse.
    	if (dailyPvMap == null) {
    		dailyPvMap = getInstance(appContext).parseDailyPv(filename);
    	}
    	
    	if (dailyPvMap == null) {
    		pvCount = "0";
    		
    	} else {
    		Map dateValues = (Map)dailyPvMap.get(date);
    		if (dateValues == null) {
    			pvCount = "0";
    			
    		} else {
    			// Counts are stored as strings: mobilePv "12" and pcPv "30" give "42". A date with
    			// no report row counts as "0".
    			int mobilePv = Integer.parseInt((String)dateValues.get("mobilePv"));
    			int pcPv = Integer.parseInt((String)dateValues.get("pcPv"));
    			pvCount = "" + (mobilePv + pcPv);
    		}
    	}
    	
        return pvCount;
    }
    
    /*
     * 加载数据
     */
    private ArrayList<String> loadDailyPv(String filename) {
        
    	// Fresh lists replace any cached ones, so a reload never appends to old data.
    	dateLabels = new ArrayList<String>();
    	pvEntries = new ArrayList<Entry>();
    	rptDateList = new ArrayList<String>();
    	monthCounts = new HashMap();

    	int index = 0;
    	int monthSerial = 0;
    	int monthDatesCount = 0;
    	String monthString = "";
    	String curMonth = "";
    	String month = "";
    	String date = "";
    	// i runs from 90 down to 1, which gives dates from 90 days ago up to yesterday in
    	// ascending order; today is not included. Each step starts from a new Calendar set to the
    	// current time.
    	for (int i=90;i>0;i--) {
    		date = DateFormatHelper.getInstance().shiftDate(Calendar.getInstance(), Calendar.DATE, 0 - i);
    		
			// Characters 5 to 9 of a yyyy-MM-dd date leave MM-dd.
			dateLabels.add(date.substring(5, 10)); // month/day
			pvEntries.add(new Entry(Float.parseFloat(getPvCount(date, filename)), index));
			index++;
			
			rptDateList.add(date);
			// 月份
			month = date.substring(0, 7);
			// Because the dates ascend, each yyyy-MM is collected once and in order.
			if (!monthString.contains(month)){
				monthString = monthString + month+",";
			}
			
			// 当月有多少天
			if(curMonth.equals("")){
				curMonth = date.substring(0,7);
			}
			// Counts consecutive days per month. When the month changes, the finished count is
			// stored under its serial and counting restarts at 1. Splitting the 90 days as 12, 30,
			// 31 and 17 gives {0:12, 1:30, 2:31, 3:17}.
			if(curMonth.equals(date.substring(0,7))){
				monthDatesCount++;
			}else{
				monthCounts.put(monthSerial,monthDatesCount);
				monthSerial++;
				monthDatesCount = 1;
				curMonth = date.substring(0,7);
			}
		}
		// Stores the last month's count, which the loop never reaches through its else branch.
		monthCounts.put(monthSerial, monthDatesCount);
			
		// Drops the trailing comma before splitting. The string is never empty here because the
		// loop always runs 90 times.
		months =  monthString.substring(0,monthString.length()-1).split(",");
		
		return rptDateList;
    }
    
    public synchronized static ArrayList<Entry> getCategoryEntries(Context context, String filename) {
    	if (categoryEntries == null) {
    		getInstance(context).parseCategoryPv(filename);
    	}
    	return categoryEntries;
    }
 
	public String readFile(String filename) {
		FileInputStream inStream = null;
		// A cached non-blank text is returned without opening filename, so switching files needs
		// clear() or resetCache() first.
		if (fileContent != null && !StringUtils.normalize(fileContent).equals("")) {
			return fileContent;
		}
		
		try {
			inStream = appContext.openFileInput(filename);

			// available() is taken as the whole file length, and the file is read in one call. On
			// any failure the method returns "", which readJson then fails to parse.
			int length = inStream.available();
			byte[] buffer = new byte[length];
			
	        inStream.read(buffer);
	        inStream.close();
			
	        fileContent = new String(buffer);
	        return fileContent;
	        
		} catch (FileNotFoundException e) {
			e.printStackTrace();
	        
		} catch (Exception e) {
			e.printStackTrace();
			
        } finally {
        	try {
	        	if (inStream != null) {
	        		inStream.close();
	        	}
			} catch(IOException e) {}
	    }
		
		return "";
	}
	
	/**
	 * Resets only the daily series and the file text; pie data survives until resetCache().
	 */
	public void clear() {
        dateLabels = null;
        pvEntries = null;
        rptDateList = null;
        dailyPvMap = null;
        months =  null;
        monthCounts = null;
        fileContent = null;
	}
    
	//读取json文件
	public JSONObject readJson(String filename) {
		String text = readFile(filename);
		JSONObject json = null;
		
		try {
			// Returns null when the text is not a JSON object, including the empty text from a
			// failed read.
			json = new JSONObject(text);
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return json;
	}
    
	public void resetCache() {
		fileContent = null;

	    categoryMap = null;
	    categoryColors = null;
	    categoryEntries = null;
	    
	    cityPvMap = null;
	    cityColors = null;
	    cityEntries = null;
	    
	    categoryTotal = 0;
	    cityTotal = 0;
	}
	
    // 每日浏览统计
    public Map parseDailyPv(String filename) {
		// Replaced before reading. If the file is unreadable, the method returns null while this
		// field holds an empty map, and getDailyPvMap then stores that null.
		dailyPvMap = new HashMap();
		
    	JSONObject json = readJson(filename);
    	if (json == null) {
    		return null;
    	}
		
    	try {
    		// Expects data.list rows with mobilePv, pcPv and rptDate. A row missing a key ends the
    		// loop and keeps the earlier rows; a repeated rptDate overwrites the earlier row.
    		JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");

    		for (int i =0; i < jsonArray.length();i++) {
    			Map dateValues = new HashMap();
    			dateValues.put("mobilePv", jsonArray.getJSONObject(i).getString("mobilePv"));
    			dateValues.put("pcPv", jsonArray.getJSONObject(i).getString("pcPv"));
    			
    			String rptDate = jsonArray.getJSONObject(i).getString("rptDate");
    			
    			dateValues.put("rptDate", rptDate);
    			
    			dailyPvMap.put(rptDate, dateValues);
    			
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	return dailyPvMap;
    }
    
    //分类统计
    public Map parseCategoryPv(String filename) {
    	categoryEntries = new ArrayList<Entry>();
    	categoryColors = new ArrayList<String>();
    	categoryTotal = 0;
    	
    	categoryMap = new HashMap();
    	// Recorded before any check, so parseCityPv reads the same file even when this parse
    	// fails.
    	pieFileName = filename;
    	
    	// 统计数据
    	JSONObject json = readJson(filename);
    	if (json == null) {
    		return null;
    	}
    	
    	String ret = "";
    	try {
    		// A missing ret is treated as "9". With ret "9" the method returns null and leaves the
    		// category fields empty.
    		ret = json.getString("ret");
    		
    	} catch (JSONException e) {
    		e.printStackTrace();
    		ret = "9";
    	}
    	
    	if (ret.equals("9")) {
    		return null;
    	}
    	
    	try {
    		JSONArray jsonArray = json.getJSONObject("data").getJSONArray("sub90");
    		
    		if (jsonArray.length() == 0) {
    			return null;
    		}
    		
    		// Sum of the rounded percentages of every row from position 7 onward, shown as one
    		// combined slice.
    		int otherPercent = 0;
    		   		
    		// Each row holds the pv total as a string and the normalized display name.
    		String[][] cateNames = new String[jsonArray.length()][2]; //分类名称与浏览数
    		for (int i = 0; i < jsonArray.length(); i++) {
        		
        		String dispCateName = jsonArray.getJSONObject(i).getString("dispCateName");
        		String mobilePv = jsonArray.getJSONObject(i).getString("mobilePv");
        		String pcPv = jsonArray.getJSONObject(i).getString("pcPv");
        		
        		int pv = Integer.parseInt(mobilePv) + Integer.parseInt(pcPv);
        		cateNames[i][0] = String.valueOf(pv);
        		cateNames[i][1] = StringUtils.normalize(dispCateName);

        		
        		categoryTotal += pv;
        	}

        	// 按浏览数降序排序
        	int swapped = 1;
        	// Bubble sort into descending pv, moving the name and the count together. Passes
        	// repeat until one makes no swap, and equal counts keep their file order.
        	while (swapped != 0) {
        		swapped = 0;
        		for (int i = 0; i + 1 < jsonArray.length(); i++) {
        			if (Integer.parseInt(cateNames[i][0]) < Integer.parseInt(cateNames[i + 1][0])) {
        				String tmp = cateNames[i + 1][0];
        				cateNames[i + 1][0] = cateNames[i][0];
        				cateNames[i][0] = tmp;
        				
        				tmp = cateNames[i + 1][1];
        				cateNames[i + 1][1] = cateNames[i][1];
        				cateNames[i][1] = tmp;
        				
        				swapped = 1;
        			}
        		}
        	}
        	
        	for (int i = 0; i < jsonArray.length(); i++) {
        		Map values = new HashMap();
        		
        		NumberFormat nf = NumberFormat.getInstance();
        		nf.setMaximumFractionDigits(0);
        		
        		// Rounds to a whole percent with no fraction digits: pv 37 of a total of 120 gives
        		// 30.83, formatted as "31".
        		String percent = nf.format(Float.parseFloat(cateNames[i][0]) / categoryTotal * 100);
        		// Rows are sorted in descending order, so once one rounds to "0" every later row
        		// would too, and the loop stops.
        		if(percent.equals("0")){
        			break;
        		}
        		values.put("dispName", cateNames[i][1]);
            	values.put("percent", percent);
            	
    			// Slots 0 to 6 each get an Entry, a map slot and a fixed color chosen by position.
    			if (i < 7) {
		    		categoryEntries.add(new Entry(Float.parseFloat(percent), i));
            		categoryMap.put(i, values);
		    		switch(i){		    		
		    			case 0:
		    				categoryColors.add("#3eb2ea");
		    				break;
		    			case 1:
		    				categoryColors.add("#015a7f");
		    				break;
		    			case 2:
		    				categoryColors.add("#2e9bcd");
		    				break;
		    			case 3:
		    				categoryColors.add("#3a7995");
		    				break;
		    			case 4:
		    				categoryColors.add("#75b9d7");
		    				break;
		    			case 5:
		    				categoryColors.add("#2c7fa6");
		    				break;
		    			case 6:
		    				categoryColors.add("#136b94");
		    				break;
			    		}
	    		} else if (i == 7 && jsonArray.length() == 8) {
	    			categoryColors.add("#5996ca");
	    			categoryEntries.add(new Entry(Float.parseFloat(percent), i));
            		categoryMap.put(i, values);
	    		} else if (i == 7 && jsonArray.length() > 8) {
	    			otherPercent += Integer.parseInt(percent);
	    			categoryMap.put(i, values);
	    		} else {
	    			otherPercent += Integer.parseInt(percent);
	    		}

        	}
    		
    		// The size reaches 8 only if row 7 was not cut off by the zero break. Slot 7 then
    		// becomes 其他 with the summed percent, stored as an Integer rather than a string. Rows
    		// 7 to 9 at 4, 3 and 2 percent give 9.
    		if (jsonArray.length() > 8 && categoryMap.size() >= 8) {
    			Map otherValues = (Map)categoryMap.get(7);
    			otherValues.put("dispName", "其他");
    			otherValues.put("percent", otherPercent);
    			categoryColors.add("#5996ca");
    			categoryEntries.add(new Entry(otherPercent, 7));
    		}
    		
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
		
		return categoryMap;
		
    }
    
    // 城市统计
    public Map parseCityPv() {
    	cityEntries = new ArrayList<Entry>();
    	cityColors = new ArrayList<String>();
    	cityTotal = 0;
    	cityPvMap = new HashMap();
    	
    	// Uses the file from the last parseCategoryPv call and takes the rows from data.pv90. The
    	// ret check, sorting, rounding and slot rules match the category parse.
    	JSONObject json = readJson(pieFileName);
    	if (json == null) {
    		return null;
    	}

    	String ret = "";
    	try {
    		ret = json.getString("ret");
    		
    	} catch (JSONException e) {
    		e.printStackTrace();
    		ret = "9";
    	}
    	
    	if (ret.equals("9")) {
    		return null;
    	}
    	
    	try {
    		JSONArray jsonArray = json.getJSONObject("data").getJSONArray("pv90");
    		
    		if (jsonArray.length() == 0) {
    			return null;
    		}
    		
    		int otherPercent = 0;
    		   		
    		String[][] cityNames = new String[jsonArray.length()][2]; //城市名称与浏览数
    		for (int i = 0; i < jsonArray.length(); i++) {
        		
        		String dispCityName = jsonArray.getJSONObject(i).getString("dispCityName");
        		String mobilePv = jsonArray.getJSONObject(i).getString("mobilePv");
        		String pcPv = jsonArray.getJSONObject(i).getString("pcPv");
        		
        		int pv = Integer.parseInt(mobilePv) + Integer.parseInt(pcPv);
        		cityNames[i][0] = String.valueOf(pv);
        		cityNames[i][1] = StringUtils.normalize(dispCityName);

        		
        		cityTotal += pv;
        	}

        	// 按浏览数降序排序
        	int swapped = 1;
        	while (swapped != 0) {
        		swapped = 0;
        		for (int i = 0; i + 1 < jsonArray.length(); i++) {
        			if (Integer.parseInt(cityNames[i][0]) < Integer.parseInt(cityNames[i + 1][0])) {
        				String tmp = cityNames[i + 1][0];
        				cityNames[i + 1][0] = cityNames[i][0];
        				cityNames[i][0] = tmp;
        				
        				tmp = cityNames[i + 1][1];
        				cityNames[i + 1][1] = cityNames[i][1];
        				cityNames[i][1] = tmp;
        				
        				swapped = 1;
        			}
        		}
        	}
        	
        	for (int i = 0; i < jsonArray.length(); i++) {
        		Map values = new HashMap();
        		
        		NumberFormat nf = NumberFormat.getInstance();
        		nf.setMaximumFractionDigits(0);
        		
        		String percent = nf.format(Float.parseFloat(cityNames[i][0]) / cityTotal * 100);
        		if(percent.equals("0")){
        			break;
        		}
        		values.put("dispName", cityNames[i][1]);
            	values.put("percent", percent);
            	
    			if (i < 7) {
		    		cityEntries.add(new Entry(Float.parseFloat(percent), i));
            		cityPvMap.put(i, values);
		    		switch(i){		    		
		    			case 0:
		    				cityColors.add("#3eb2ea");
		    				break;
		    			case 1:
		    				cityColors.add("#015a7f");
		    				break;
		    			case 2:
		    				cityColors.add("#2e9bcd");
		    				break;
		    			case 3:
		    				cityColors.add("#3a7995");
		    				break;
		    			case 4:
		    				cityColors.add("#75b9d7");
		    				break;
		    			case 5:
		    				cityColors.add("#2c7fa6");
		    				break;
		    			case 6:
		    				cityColors.add("#136b94");
		    				break;
			    		}
	    		} else if (i == 7 && jsonArray.length() == 8) {
	    			cityColors.add("#5996ca");
	    			cityEntries.add(new Entry(Float.parseFloat(percent), i));
            		cityPvMap.put(i, values);
	    		} else if (i == 7 && jsonArray.length() > 8) {
	    			otherPercent += Integer.parseInt(percent);
	    			cityPvMap.put(i, values);
	    		} else {
	    			otherPercent += Integer.parseInt(percent);
	    		}

        	}
    		
    		// Builds the combined 其他 slice in slot 7 the same way the category parse does.
    		if (jsonArray.length() > 8 && cityPvMap.size() >= 8) {
    			Map otherValues = (Map)cityPvMap.get(7);
    			otherValues.put("dispName", "其他");
    			otherValues.put("percent", otherPercent);
    			cityColors.add("#5996ca");
    			cityEntries.add(new Entry(otherPercent, 7));
    		}
    		
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	return cityPvMap;
    }
    
    /**
     * Returns the static total left by the last parseCategoryPv; resetCache() sets it back to 0.
     */
    public int getCategoryTotal() {
		return categoryTotal;
	}
    
	public int getCityTotal() {
		return cityTotal;
	}
}
