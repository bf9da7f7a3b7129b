/*
 * Builds 90 days of page-view chart data from a JSON stats file in app-private storage and keeps
 * the results in static fields. parseStats turns the file's data.list array into a map from report
 * date to that day's counts and averages. loadEntries walks 90 days, looks up each day's regular
 * and vip averages, and fills the date labels, chart entries, month names and per-month day counts
 * together. getDates, getMonths and getMonthCounts each run loadEntries on first use.
 * getRegularEntries and getVipEntries only return what an earlier load stored, so one of the other
 * three must be called first. clearCache resets every field so the next getter loads again.
 */
package com.dortefen.wbmarketing.utils;

import android.content.Context;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PvStatCache {
	private static PvStatCache instance;
	private static Context appContext;
	private static ArrayList<String> dates;
	private static ArrayList<Entry> regularEntries;
	private static ArrayList<Entry> vipEntries;
	private static ArrayList<String> xValues;
	private static String[] months;
	private static Map statsByDate;
	private static Map monthCounts;

	//构造方法
	public PvStatCache(Context context) {
		appContext = context;
	}

	public static synchronized PvStatCache getInstance(Context context){
		if(instance == null){
			instance = new PvStatCache(context);

		}
		return instance;
	}


	/**
	 * Only dates is checked, so after a load the file is not read again until clearCache runs.
	 */
	public static synchronized ArrayList<String> getDates(Context context,String filename){
		if(dates == null){
			PvStatCache cache = PvStatCache.getInstance(context);
			cache.loadEntries(filename);
		}
		return dates;
	}

	public static synchronized ArrayList<Entry> getRegularEntries(){
		return regularEntries;
	}

	public static synchronized ArrayList<Entry> getVipEntries(){
		return vipEntries;
	}

	public static synchronized Map getStatsByDate(Context context,String filename){
		if(statsByDate == null) {
			PvStatCache cache = PvStatCache.getInstance(context);
			statsByDate = cache.parseStats(filename);
		}
		return statsByDate;
	}

	public static synchronized String[] getMonths(Context context,String filename){
		if(months == null){
			PvStatCache cache = PvStatCache.getInstance(context);
			cache.loadEntries(filename);
		}
		return months;
	}

	public static synchronized Map getMonthCounts(Context context,String filename){
		if(monthCounts == null){
			PvStatCache cache = PvStatCache.getInstance(context);
			cache.loadEntries(filename);
		}
		return monthCounts;
	}


	/**
	 * Parses the whole file on each call and replaces statsByDate. The value is returned as text,
	 * which loadEntries parses to a float again.
	 */
	private String getRegularAverPv(String date,String filename){
		PvStatCache pvStatCache = PvStatCache.getInstance(appContext);
		statsByDate = pvStatCache.parseStats(filename);
		if(statsByDate == null) {
			return "0";
		} else {
			Map pvByDate = (Map) statsByDate.get(date);
			if(pvByDate == null){
				return "0";
			} else {
				// The stored value may have a fraction, such as "12.5". A missing file or date gives
				// "0".
				return ""+Float.parseFloat((String) pvByDate.get("regularAverPv"));
			}
		}
	}

	private String getVipAverPv(String date,String filename){
		PvStatCache pvStatCache = PvStatCache.getInstance(appContext);
		statsByDate = pvStatCache.parseStats(filename);
		if(statsByDate == null) {
			return "0";
		} else {
			Map pvByDate = (Map) statsByDate.get(date);
			if(pvByDate == null){
				return "0";
			} else {
				// Float.parseFloat normalises the text, so a stored "12" comes back as "12.0".
				return ""+Float.parseFloat((String) pvByDate.get("vipAverPv"));
			}
		}
	}

	public String readFile(String fileName){
		FileInputStream inStream = null;
		try {
			inStream = appContext.openFileInput(fileName);
			// The whole file is read in one call sized by available(). Any exception gives an
			// empty string, which readJson turns into null.
			byte[] buffer = new byte[inStream.available()];
			inStream.read(buffer);
			inStream.close();
			return new String(buffer);

		} catch (Exception e){
			if(inStream != null) {
				try {
					inStream.close();
				} catch (IOException ee) {

				}
			}
			return "";
		} finally {
			if(inStream != null){
				try {
					inStream.close();
				} catch (IOException e) {

				}
			}
		}
	}


	public void clearCache(){

		dates = null;
		regularEntries = null;
		vipEntries =null;
		xValues = null;
		statsByDate = null;
		months = null;
		monthCounts = null;
	}


	public JSONObject readJson(String fileName){
		String buffer = readFile(fileName);
		JSONObject resultJson = null;
		try{
			resultJson = new JSONObject(buffer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJson;
	}

	//3.解析Json对象   将每天的数据放在Map里面
	public Map parseStats(String fileName){
		// Each value is kept as the string found in the file. A later entry with the same rptDate
		// replaces an earlier one.
		statsByDate = new HashMap();
		JSONObject statJSON = readJson(fileName);
		try {
			//将list的json对象转化为Map
			if(statJSON == null){
				return null;
			}
			JSONObject dataJson = statJSON.getJSONObject("data");
			JSONArray statArr = dataJson.getJSONArray("list");
			//遍历每天的数据
			for(int i=0; i<statArr.length(); i++){
				Map dayPV = new HashMap();
				dayPV.put("regularAverPv", statArr.getJSONObject(i).getString("regularAverPv"));
				dayPV.put("regularCount", statArr.getJSONObject(i).getString("regularCount"));
				String rptDate = statArr.getJSONObject(i).getString("rptDate");
				dayPV.put("rptDate", rptDate);
				dayPV.put("vipAverPv", statArr.getJSONObject(i).getString("vipAverPv"));
				dayPV.put("vipCount", statArr.getJSONObject(i).getString("vipCount"));
				statsByDate.put(rptDate, dayPV);
			}
		} catch (JSONException e){
			e.printStackTrace();
		}

		return statsByDate;

	}


	private ArrayList<String> loadEntries(String filename){
		dates = new ArrayList<String>();
		regularEntries = new ArrayList<Entry>();
		vipEntries = new ArrayList<Entry>();
		xValues = new ArrayList<String>();
		monthCounts = new HashMap();
		String tempDate = "";
		int tempCount = 0;
		int entryIndex = 0;
		int monthIndex = 0;
		String tempMonthName = "";
		String monthName = "";

		// Each pass asks shiftDate for today shifted by -i days, from -90 up to -1. The entry
		// index 0 to 89 is the point's x position.
		for(int i=90;i>0;i--){
			Calendar today = Calendar.getInstance();
			String dateString = DateFormatHelper.getInstance().shiftDate(today, Calendar.DATE, -i);
			//设置每天的浏览量
			dates.add(dateString.substring(5,10));
			String regularAverPv = getRegularAverPv(dateString, filename);
			regularEntries.add(new Entry(Float.parseFloat(regularAverPv), entryIndex));
			String vipAverPv = getVipAverPv(dateString, filename);
			vipEntries.add(new Entry(Float.parseFloat(vipAverPv), entryIndex));
			entryIndex += 1;
			xValues.add(dateString);

			//记录每个月的天数
			String monthTemp = dateString.substring(0, 7);
			// months keeps each month key once, in the order first seen.
			if(!tempMonthName.contains(monthTemp)){
				tempMonthName += monthTemp +",";
			}
			if(tempDate.equals("")){
				tempDate = dateString.substring(0, 7);
			}

			// Counts a run of consecutive days in the same month. On a change, the finished count
			// is stored under its month index and a new run starts at 1. For days split 20, 31 and
			// 39 across three months, the result is {0=20, 1=31, 2=39}.
			if(tempDate.equals(dateString.substring(0, 7))){
				tempCount += 1;
			}else {
				monthCounts.put(monthIndex, tempCount);
				monthIndex += 1;
				tempDate = dateString.substring(0, 7);
				tempCount = 1;
			}
		}
		// The last month's run is stored after the loop, because no month change follows it.
		monthCounts.put(monthIndex, tempCount);
		if(tempMonthName.length()!=0){
			monthName = tempMonthName.substring(0,tempMonthName.length()-1);
			months = monthName.split(",");
			return xValues;
		}
		return null;
	}

}
