/*
 * Loads city and category lists from JSON files in the app's private storage and keeps them in
 * static fields as nested maps and name arrays. The static getters lazily create one shared
 * instance and parse on first use, and parse again while the held map is empty or the name array
 * is blank. readCache returns a file's text only when both the city and category cache files for
 * the login's product line exist; otherwise it shows a toast and returns "". fetchJson parses that
 * text. parseCities and parseCategories then turn its "data.list" array into maps keyed by name.
 * reset clears all shared state so later calls rebuild from disk.
 */
package com.dortefen.wbmarketing.utils;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityCateCache {

	/**
	 * Shared by all instances: each constructor call overwrites it, and reset sets it to null.
	 */
	private static Context appContext;
	private static CityCateCache instance;
	private static Map cityMap;
	private static String[] cityNames;
	/**
	 * Built up as "name," per entry during parsing; the load methods split it into the names
	 * array.
	 */
	private static String cityNamesJoined;
	private static Map categoryMap;
	private static String[] categoryNames;
	private static String categoryNamesJoined;
	//登录信息
	LoginDataBean loginDataBean;

	/**
	 * Reads the login record once; hasCityCache and hasCategoryCache build file names from its
	 * product line.
	 */
	public CityCateCache(Context context) {
		appContext = context;
		LoginDbHelper.init(appContext);
		loginDataBean = LoginDbHelper.getLoginData();
	}

	/**
	 * The context from the first call creates the instance; later calls return that instance and
	 * ignore their own context.
	 */
	public static synchronized CityCateCache getInstance(Context context) {
		if (instance == null) {
			instance = new CityCateCache(context);
		}
		return instance;
	}


	public static synchronized Map getCityMap(String fileName, Context context) {
		// An empty map triggers another parse, so an empty or failed earlier load is retried.
		// parseCities can return null, which is stored here and also retried on the next call.
		if (cityMap == null || cityMap.size() == 0) {
			cityMap = getInstance(context).parseCities(fileName);
		}
		return cityMap;
	}

	public static synchronized String[] getCityNames(String fileName, Context context) {
		// Blank names ([""], nothing parsed yet) are loaded again, as getCityMap does for an empty map.
		if (cityNames == null || cityNames.length == 0 || cityNames[0].length() == 0) {
			cityNames = getInstance(context).loadCityNames(fileName);
		}
		return cityNames;
	}

	public static synchronized Map getCategoryMap(String fileName, Context context) {
		if (categoryMap == null || categoryMap.size() == 0) {
			categoryMap = getInstance(context).parseCategories(fileName);
		}
		return categoryMap;
	}

	public static synchronized String[] getCategoryNames(String fileName, Context context) {
		if (categoryNames == null || categoryNames.length == 0 || categoryNames[0].length() == 0) {
			categoryNames = getInstance(context).loadCategoryNames(fileName);
		}
		return categoryNames;
	}

	public String readCache(String fileName) {
		FileInputStream fis = null;
		try {
			//有缓存
			if (hasCityCache() && hasCategoryCache()) {
				// Reads "e_" plus the given file name from the app's private files directory.
				fis = appContext.openFileInput("e_" + fileName);
				// The buffer is sized by available() and filled in one read. new String uses the
				// platform default charset.
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				fis.close();
				return new String(buffer);
			} else {
				Toast.makeText(appContext, "数据下载中，或清除缓存重新下载",  Toast.LENGTH_SHORT).show();
				return "";
			}
		} catch (Exception e) {
			// Any failure, such as a missing file, yields "". fetchJson then fails to parse that
			// and returns null.
			return "";
		} finally {
			// On success the stream was already closed above; this close covers paths that threw
			// before reaching it.
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (IOException e) {
					fis = null;
				}
			}
		}
	}

	/**
	 * Clears the static caches and the shared instance, so the next static getter builds a new
	 * instance and reads the files again.
	 */
	public void reset() {
		appContext = null;
		instance = null;
		cityMap = null;
		cityNames = null;
		cityNamesJoined = null;
		categoryMap = null;
		categoryNames = null;
		categoryNamesJoined = null;

	}

	public JSONObject fetchJson(String fileName) {
		String readed = readCache(fileName);
		JSONObject json = null;
		try {
			// An empty string from readCache makes this constructor throw, so the method returns
			// null.
			json = new JSONObject(readed);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public boolean hasCityCache() {
		// Example: product line "x" gives the path filesDir + "/e_x_city.dat".
		File f = new File(appContext.getFilesDir() + "/" + "e_" + loginDataBean.getProductLine() + "_city" + "" + ".dat");
		return f.exists();
	}

	//解析城市数据
	public Map parseCities(String fileName) {
		// cityMap and the joined names are reset before reading. So when json is null, the method
		// returns null while those static fields are left empty.
		cityMap = new HashMap();
		cityNamesJoined = "";
		JSONObject json = fetchJson(fileName);
		if (json == null) {
			return null;
		}
		try {
			// Expects {"data":{"list":[...]}}. Each city's fields are read as strings, and its
			// "subcity" array becomes a map from sub-city name to that sub-city's fields.
			JSONArray citiesArray=json.getJSONObject("data").getJSONArray("list");
			for(int i=0;i<citiesArray.length();i++){
				Map city = new HashMap();
				city.put("cityid", citiesArray.getJSONObject(i).getString("cityid"));
				String cityName = citiesArray.getJSONObject(i).getString("cityname");
				city.put("cityname", cityName);
				// The trailing comma is dropped later by split: "A,B," splits to ["A","B"]. With
				// no cities, "" splits to [""], which the getters treat as blank.
				cityNamesJoined += cityName + ",";
				city.put("depth", citiesArray.getJSONObject(i).getString("depth"));
				city.put("lat", citiesArray.getJSONObject(i).getString("lat"));
				city.put("lon", citiesArray.getJSONObject(i).getString("lon"));
				JSONArray subcityArray = citiesArray.getJSONObject(i).getJSONArray("subcity");
				Map dist=new HashMap();
				for(int j=0;j<subcityArray.length();j++){
					Map subcity = new HashMap();
					subcity.put("cityid", subcityArray.getJSONObject(j).getString("cityid"));
					String subcityName = subcityArray.getJSONObject(j).getString("cityname");
					subcity.put("cityname", subcityName);
					subcity.put("depth", subcityArray.getJSONObject(j).getString("depth"));
					subcity.put("lat", subcityArray.getJSONObject(j).getString("lat"));
					subcity.put("lon", subcityArray.getJSONObject(j).getString("lon"));
					dist.put(subcityName,subcity);
				}
				city.put("subcity", dist);
				// Names are the keys, so a repeated name replaces the earlier entry but still
				// appears twice in the joined names.
				cityMap.put(cityName, city);
			}
		} catch (JSONException e) {
			// A missing key or a wrong type ends parsing at that entry; the cities added before it
			// stay in the map and in the joined names.
			e.printStackTrace();
		}
		return cityMap;
	}


	public boolean hasCategoryCache() {
		File f = new File(appContext.getFilesDir() + "/" + "e_" + loginDataBean.getProductLine() + "_category" + "" + ".dat");
		return f.exists();
	}

	public String[] loadCityNames(String fileName) {
		// Parses the file again on every call and ignores the returned map, relying on parseCities
		// to fill the static fields.
		this.parseCities(fileName);
		cityNames = cityNamesJoined.split(",");
		return cityNames;
	}

	//解析类目数据
	public Map parseCategories(String fileName) {
		categoryMap = new HashMap();
		categoryNamesJoined = "";
		JSONObject json = fetchJson(fileName);
		if (json == null) {
			return null;
		}
		try {
			// Same layout as the cities, one level deeper. Each category's "subcate" entries carry
			// their own "subcate" array, giving three levels of maps keyed by name.
			JSONArray categoriesArray=json.getJSONObject("data").getJSONArray("list");
			for(int i=0;i<categoriesArray.length();i++){
				Map category = new HashMap();
				category.put("cateid", categoriesArray.getJSONObject(i).getString("cateid"));
				String categoryName = categoriesArray.getJSONObject(i).getString("catename");
				category.put("catename", categoryName);
				categoryNamesJoined += categoryName + ",";
				category.put("depth", categoriesArray.getJSONObject(i).getString("depth"));
				JSONArray subcateArray = categoriesArray.getJSONObject(i).getJSONArray("subcate");
				Map subcates=new HashMap();
				for(int j=0;j<subcateArray.length();j++){
					Map subcate = new HashMap();
					subcate.put("cateid", subcateArray.getJSONObject(j).getString("cateid"));
					String subcateName = subcateArray.getJSONObject(j).getString("catename");
					subcate.put("catename", subcateName);
					subcate.put("depth", subcateArray.getJSONObject(j).getString("depth"));

					Map thirdMap=new HashMap();
					JSONArray thirdArray=subcateArray.getJSONObject(j).getJSONArray("subcate");
					for(int k=0;k<thirdArray.length();k++){
						Map third = new HashMap();
						third.put("cateid", thirdArray.getJSONObject(k).getString("cateid"));
						String thirdName = thirdArray.getJSONObject(k).getString("catename");
						third.put("catename", thirdName);
						third.put("depth",  thirdArray.getJSONObject(k).getString("depth"));
						thirdMap.put(thirdName,third);
					}
					subcate.put("subcate",thirdMap);
					subcates.put(subcateName,subcate);
				}
				category.put("subcate",subcates);
				categoryMap.put(categoryName, category);
			}
		} catch (JSONException e) {
			// A JSON error ends parsing at that entry, leaving the categories added before it in
			// place.
			e.printStackTrace();
		}

		return categoryMap;
	}

	public String[] loadCategoryNames(String fileName) {
		this.parseCategories(fileName);
		// Example: "Jobs,Cars," splits to ["Jobs","Cars"]; no categories gives [""].
		categoryNames = categoryNamesJoined.split(",");
		return categoryNames;
	}


}
