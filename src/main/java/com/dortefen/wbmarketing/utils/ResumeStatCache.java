/*
 * Loads daily resume counts from a JSON file in app-private storage into a map keyed by report
 * date, and keeps that map in a static field. getResumeStats parses through the shared instance on
 * first use and returns the stored map afterwards. clearCache drops the map, so the next call
 * reads the file again. Each map value is a small map holding the resumeNum and rptDate strings.
 */
package com.dortefen.wbmarketing.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeStatCache {
	private static ResumeStatCache instance;
	private static Context appContext;
	private static ArrayList<String> dateList;
	private static Map cache;
	
	//构造方法
	public ResumeStatCache(Context context) {
		// Each construction replaces the static context that readFile uses.
		appContext = context;
	}
	
	public static synchronized ResumeStatCache getInstance(Context context){
		if(instance == null){
			instance = new ResumeStatCache(context);
			
		}
		return instance;
	}
	
	//获取解析好的map
	public static synchronized Map getResumeStats(Context context,String fileName){
		// A missing or unreadable file makes parseResumeStats return null. The cache then stays
		// null, and the next call tries the file again.
		if(cache == null){
			ResumeStatCache statCache = ResumeStatCache.getInstance(context);
			cache = statCache.parseResumeStats(fileName);
		}
		return cache;
	}
	
	//1.读取文件   将缓存的json文件读入并转换为json格式字符串返回
	public String readFile(String fileName){
		FileInputStream inStream = null;
		try {
			// The name is used as given, with no prefix. Any failure below yields an empty string,
			// which readJson turns into null.
			inStream = appContext.openFileInput(fileName);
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
	
	//清空缓存 
	public void clearCache(){
		dateList = null;
		cache = null;
	}

	//2.将json格式的数据   转换为JSONObject类型返回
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
	public Map parseResumeStats(String fileName){
		cache = new HashMap();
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
				Map dayResume = new HashMap();
				dayResume.put("resumeNum", statArr.getJSONObject(i).getString("resumeNum"));
				String rptDate = statArr.getJSONObject(i).getString("rptDate");
				dayResume.put("rptDate", rptDate);
				// A repeated rptDate replaces the earlier day's entry.
				cache.put(rptDate, dayResume);
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
		
	return cache;
		
	}
}
