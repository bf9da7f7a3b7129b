/*
 * Reads a JSON report from the app's private files and caches a map from report date to that
 * date's resume count in a static field. The map is built on the first getResumeByDate call and
 * reused until clear().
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

public class ResumeNumCache {
	
	private static ResumeNumCache instance;
    private static Context appContext;
    private static ArrayList<String> labels;
    
    /**
     * Maps an rptDate string to a map holding the resumeNum and rptDate strings of that row.
     */
    private static Map resumeByDate;
    
    /*
     * 构造函数
     */
    public ResumeNumCache(Context context) {
    	super();
        
        appContext = context;
        
    }
    
    /*
     * 获取实例
     */
    public synchronized static ResumeNumCache getInstance(Context context) {

        if (instance == null) {
        	instance = new ResumeNumCache(context);
        }
        
        return instance;
    }

    public synchronized static Map getResumeByDate(Context context, String filename) {
    	if (resumeByDate == null) {
    		// An unreadable file makes parseResumeNum return null; storing that null here makes
    		// the next call retry.
    		resumeByDate = getInstance(context).parseResumeNum(filename);
    	}
    	return resumeByDate;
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
			// Any failure, including a missing file, yields "", which readJson turns into null.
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
	
	public void clear() {
        labels = null;
        resumeByDate = null;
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
    public Map parseResumeNum(String filename) {
		resumeByDate = new HashMap();
		
    	JSONObject json = readJson(filename);
    	if (json == null) {
    		return null;
    	}
		
    	try {
    		// Expects data.list rows with resumeNum and rptDate. A row missing a key stops the
    		// loop and keeps the earlier rows; a repeated date overwrites the earlier row.
    		JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");

    		for (int i =0; i < jsonArray.length();i++) {
    			Map dateValues = new HashMap();
    			dateValues.put("resumeNum", jsonArray.getJSONObject(i).getString("resumeNum"));
    			
    			String rptDate = jsonArray.getJSONObject(i).getString("rptDate");
    			
    			dateValues.put("rptDate", rptDate);
    			
    			resumeByDate.put(rptDate, dateValues);
    			
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	return resumeByDate;
    }
}
