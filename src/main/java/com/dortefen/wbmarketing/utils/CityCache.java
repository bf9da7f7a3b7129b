/*
 * Loads a city list from a JSON file in app-private storage and keeps it in static fields for
 * reuse. getCityMap and getCityNames parse the file through the shared instance on first use and
 * return the stored result on later calls. Both parse paths rewrite the same static map and joined
 * name string. The file is read whole and parsed as an object whose data.list array holds cityid
 * and cityname entries. Each name maps to a small map holding both values.
 */
package com.dortefen.wbmarketing.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityCache {
	private static Context appContext;
	private static CityCache instance;
	private static String[] cityNameArray;
	private static String cityNameJoined;
	private static Map cityMap;
	
	//构造方法
	public CityCache(Context context) {
		// Each construction replaces the static context that readFile uses.
		appContext = context;
	}
	
	public static synchronized CityCache getInstance(Context context){
		if(instance == null){
			instance = new CityCache(context);
			
		}
		return instance;
	}
	
	//获取解析好的城市map
	public static synchronized Map getCityMap(String filename,Context context){
		// An empty map is parsed again, as is a null one. A missing file makes parseCities return
		// null, so the next call retries it.
		if(cityMap == null || cityMap.size() ==0){
			CityCache cache = CityCache.getInstance(context);
			cityMap = cache.parseCities(filename);
		}
		return cityMap;
	}
	
	//获取解析好的城市名称
	public static synchronized String[] getCityNames(String filename,Context context){
		// The name array is re-read only while it is null; a stored array is returned as it is.
		if(cityNameArray == null){
			CityCache cache = CityCache.getInstance(context);
			cityNameArray = cache.parseCityNames(filename);
		}
		return cityNameArray;
	}
	
	//1.读取文件   将缓存的json文件读入并转换为json格式字符串返回
	public String readFile(String fileName){
		FileInputStream inStream = null;
		try {
			// Names on disk carry an "e_" prefix, so "x.dat" opens "e_x.dat".
			inStream = appContext.openFileInput("e_"+fileName);
			// available() is taken as the whole file size. Any failure yields an empty string,
			// which readJson turns into null.
			byte[] buffer = new byte[inStream.available()];
			inStream.read(buffer);
			inStream.close();
			return new String(buffer);
		} catch (Exception e) {
			if(inStream != null){
				try {
					inStream.close();
				} catch (IOException ee){
					
				}
			}
			return "";
		}finally {
			if(inStream != null){
				try {
					inStream.close();
				} catch (IOException e) {
	
				}
			}
		}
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
	
	//3.解析Json对象，   生成Map  映射城市名和城市id的关系
	public Map parseCities(String fileName){
		cityMap = new HashMap();
		cityNameJoined = "";
		JSONObject cityJSON = readJson(fileName);
		try {
			//将list的json对象转化为Map
			if(cityJSON == null){
				return null;
			}
			JSONObject dataJson = cityJSON.getJSONObject("data");
			JSONArray cityArr = dataJson.getJSONArray("list");
			//遍历每个城市的数据
			for(int i=0; i<cityArr.length(); i++){
				Map city = new HashMap();
				String cityId = cityArr.getJSONObject(i).getString("cityid");
				city.put("cityid", cityId);
				String cityName = cityArr.getJSONObject(i).getString("cityname");
				city.put("cityname", cityName);
				cityNameJoined += cityName+",";
				// Cities with the same name overwrite each other in the map, while the joined name
				// string keeps each one.
				cityMap.put(cityName, city);
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
		
	return cityMap;
		
	}
	
	//4.  返回从Map中解析出的数组
	public String[] parseCityNames(String fileName){
			parseCities(fileName);
			// Splitting drops the trailing empty part, so "A,B," gives two names.
			return cityNameArray = cityNameJoined.split(",");
	}

}
