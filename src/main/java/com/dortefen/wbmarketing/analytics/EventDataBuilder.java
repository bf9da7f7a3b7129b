/*
 * Turns one analytics event into a flat JSON object. The constructor only stores the eight values
 * the caller passes in. toJson combines them with six values read at build time: timestamp, app
 * version, stored device ID, device model, brand and OS version. Each toJson call builds a new
 * object, so the timestamp shows when toJson ran, not when the builder was created.
 */
package com.dortefen.wbmarketing.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json格式事件数据生成器
 * 属性由自带的六个加上点击传入的八个组成
 */
public class EventDataBuilder  {

    private String operateType;
    private String stayTime;
    private String objId = "";
    private String userName;
    private String productLine;
    private String city;
    /**
     * These initial values never survive, since the constructor assigns every field, including
     * null when a null argument is passed.
     */
    private String jobLevel = "x";
    private String isAgency;
    private Context context;

    private JSONObject json;

    public EventDataBuilder(Context context, String operateType,String stayTime, String objId, String userName,String prodId,String city,String jobLevel,String isAgency) {
        this.context = context;
        this.operateType = operateType;
        this.stayTime = stayTime;
        this.objId = objId;
        this.userName = userName;
        // The prodId argument is written out under the key productLine.
        this.productLine = prodId;
        this.city = city;
        this.jobLevel = jobLevel;
        this.isAgency = isAgency;
    }

    public JSONObject toJson() {
        // A JSONException stops the puts where it occurs, and the partly filled object is still
        // returned.
        try {
            json = new JSONObject();
            json.put("operateType", operateType);
            json.put("objId", objId);
            json.put("stayTime", stayTime);
            json.put("userName", userName);
            json.put("operateDate", getOperateDate());
            json.put("appVersion", getAppVersion());
            json.put("productLine", productLine);
            json.put("deviceID",getDeviceId());
            json.put("deviceModel", getDeviceModel());
            json.put("deviceBrand", getDeviceBrand());
            json.put("deviceOSVersion", getOsVersion());
            json.put("city",city);
            json.put("jobLevel",jobLevel);
            json.put("isAgency",isAgency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getOperateDate() {
        // Uses the device's default time zone at second precision, so events recorded within the
        // same second share a timestamp.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date());
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getAppVersion() {
        // Stays empty when the package manager cannot find this app's own package.
        String versionItem = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
            versionItem = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionItem;
    }

    public String getDeviceId() {
        // Reads the key imei from the private preferences file IMEI, and returns an empty string
        // when nothing has been stored there.
        SharedPreferences sp = context.getSharedPreferences("IMEI", Context.MODE_PRIVATE);
        return sp.getString("imei", "");
    }


}
