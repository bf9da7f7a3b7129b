/*
 * Collects analytics events, batches them in memory, keeps them as a JSON array in a private cache
 * file and uploads that file gzipped. recordEvent builds each event with EventDataBuilder and
 * holds it in eventList while it falls within 60 seconds of lastSendTime. Past that window,
 * flushEvents stamps the pending events with location and user ID, appends them to the array read
 * back from the cache file and rewrites the file. At 15 or more cached events, uploadCache
 * flushes, compresses the file to a fixed gz path and posts it; a successful upload deletes both
 * files.
 */
package com.dortefen.wbmarketing.analytics;

import android.content.Context;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.utils.tools.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件管理类
 * 触发上传操作
 */
public class UbAnalysisManager  {

    private String logTag = "UBAnalysis";
    /**
     * Set by uploadCache and cleared when the upload ends (or there is nothing to upload); while
     * it is set, recordEvent neither flushes pending events nor starts another upload.
     */
    private boolean uploading = false;

    private long elapsedSeconds;

    /**
     * Time of the most recent recordEvent call; flushEvents copies it into lastSendTime.
     */
    public long lastEventTime;
    /**
     * Start of the current batching window; events within 60 seconds of it stay in memory.
     */
    public long lastSendTime;
    /**
     * Replaced by the file contents on each recordEvent, so flushEvents appends pending events to
     * what is already on disk.
     */
    JSONArray cachedEvents = new JSONArray();
    private static UbAnalysisManager instance;

    private long startTime;
    private List eventList ;

    private String userId = "";

    private LoginDataBean loginData;
    private Context context;

    private LocationClient locationClient;
    /**
     * Latest fix as latitude_longitude, null until the first fix arrives; it is written onto
     * events at flush time, so every event in one batch gets the same value.
     */
    private String currentLocation;

    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                currentLocation = location.getLatitude()+"_"+location.getLongitude();
                LogUtils.debug(logTag, "-->" + currentLocation + "-->");
            }
        }
    };
    /**
     * Starts the batching window at construction and configures the location client without
     * starting it; the first start happens in flushEvents.
     */
    public UbAnalysisManager(Context context) {
        this.context = context;
        lastSendTime = System.currentTimeMillis();
        eventList = new ArrayList();
        initLocation();
    }

    /**
     * Lazily created singleton; the context from the first call is kept and contexts passed later
     * are ignored.
     */
    public static synchronized UbAnalysisManager getInstance (Context context) {
        if (instance == null) {
            instance = new UbAnalysisManager(context);
        }
        return instance;
    }


    /**
     * 将JsonArray对象的字符串内容显示为文本
     * @param jsonArray
     * @return
     */
    public static String toJsonString(JSONArray jsonArray) {
        // Joins the elements with ", " inside brackets, and the substring below cuts the trailing
        // separator, e.g. two objects give "[{...}, {...}]" and an empty array gives "[]". An
        // element whose get throws is left out.
        StringBuffer sbJson = new StringBuffer();
        sbJson.append("[");

        for (int i = 0; i< jsonArray.length(); i++) {
            try {
                sbJson.append(jsonArray.get(i).toString()).append(", ");
            }catch (JSONException e) {
            }
        }
        String resultString = (jsonArray.length() > 0 ? sbJson.substring(0, sbJson.length()-2) : sbJson.toString()) + "]";

        return resultString;
    }

    /**
     * 上传日志
     */
    private void uploadLog() {
        Map<String,Object> params = new HashMap<>();
        String eventLogPath = context.getFilesDir() + "/vim_go.gz";
        File file = new File(eventLogPath);
        params.put("uploadLog", file);
        params.put("os","ANDROID");
        // Failure leaves both files in place, so the next uploadCache compresses and sends the
        // kept events again together with newer ones.
        ApiClient.getInstance(context).upload(params).enqueue(new ApiCallback(context,false) {
            @Override
            public void onFailure(ApiException e) {
                uploading = false;
                Toast.makeText(UbAnalysisManager.this.context,"上传出错",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                // The cache file is deleted too, since everything in it was sent; the next
                // recordEvent then reads an empty array.
                File gzipFile = new File(UbAnalysisManager.this.context.getFilesDir() + "/vim_go.gz");
                if (gzipFile.exists()) {
                    gzipFile.delete();
                }
                File cacheFile = new File(UbAnalysisManager.this.context.getFilesDir() + "/exiao_ubanalysis.dat");
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                uploading = false;
            }
        });
    }

    /**
     * 从eventList发送数据到本地缓存
     * 将本地记录的 位置信息集合写入每个事件
     * 记录个userid
     * 清除eventlist
     * 开始获取定位
     */
    private void flushEvents() {
        for(int i=0;i<eventList.size();i++) {
            JSONObject jsonItem = (JSONObject) eventList.get(i);
            try {
                // Location and user ID are stamped at flush time, not when each event was
                // recorded.
                jsonItem.put("latilongi", currentLocation);
                jsonItem.put("userId",userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.debug(logTag,"jsonItem-->"+jsonItem.toString());
            cachedEvents.put(jsonItem);
        }
        saveToFile(cachedEvents);
        eventList.clear();
        // Starts the next 60-second window at the last recorded event.
        lastSendTime = lastEventTime;
        // Requests a new fix so the next batch can carry an updated location.
        locationClient.start();
    }

    private void initLocation(){
        locationClient = new LocationClient(context.getApplicationContext());
        //声明LocationClient类
        locationClient.registerLocationListener( locationListener );
        //注册监听函数
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);//设置是否使用gps
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setAddrType("all");
        option.setScanSpan(0);//设置发起定位请求的间隔时间
        locationClient.setLocOption(option);
    }

    public LocationClient getLocationClient() {
        return this.locationClient;
    }

    /**
     * 设置第一次上传时间初始值
     * @param lastSendTime
     */
    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    /**
     * 统计功能入口：将各种事件记录存放在一个List中并判断上传逻辑
     * @param context
     * @param operateType
     * @param stayTime
     * @param objId
     * @param userName
     */
    public void recordEvent(Context context, String operateType,String stayTime, String objId, String userName,String prodId,String city,String jobLevel,String isAgency) {
        LogUtils.debug(logTag, "Event-->" + operateType);
        // Login data is loaded from the database on demand, except on the login click event
        // itself; once found it is kept for the singleton's lifetime.
        if (loginData == null && !operateType.equals("btn_click_login")) {
            LoginDbHelper.init(context);
            loginData = LoginDbHelper.getLoginData();
        }
        // The user ID is taken once and then reused for every later event.
        if (loginData != null && userId.equals("")) {
            userId = loginData.getUserId();
        }
        lastEventTime = System.currentTimeMillis();
        EventDataBuilder eventBuilder = new EventDataBuilder(context,operateType,stayTime,objId,userName,prodId ,city,jobLevel,isAgency);
        JSONObject jsonObj = eventBuilder.toJson();
        if (eventList == null) {
            eventList = new ArrayList();
        }
        cachedEvents = new JSONArray();
        cachedEvents = readCache();
        // With 15 or more cached events everything is uploaded first, unless an upload is still
        // running: its success deletes the cache file, so nothing newer may be written to it. The
        // flush inside uploadCache also resets lastSendTime, so the current event then falls
        // inside the window below.
        if (cachedEvents.length() >= 15 && uploading == false) {
            uploadCache();
        }
        // The gap is divided down to whole seconds, so 60.9 s counts as 60 and stays in the
        // window. Example: with lastSendTime at 0, an event at 75 s flushes the pending list and
        // moves lastSendTime to 75 s, then the new event is kept.
        if ((lastEventTime - lastSendTime) / 1000 <= 60) {
            eventList.add(jsonObj);
        } else {
            // While an upload runs, pending events stay in memory and lastSendTime does not move,
            // so later events keep taking this branch until the upload ends.
            if (uploading == false && eventList.size() > 0) {
                flushEvents();
            }
            eventList.add(jsonObj);
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getElapsedSeconds() {
        try {
            String elapsedMillis = String.valueOf(System.currentTimeMillis() - startTime);
            // Converts to seconds by dropping the last three digits, e.g. 12345 ms gives "12" and
            // thus 12; under 1000 ms the substring is empty, parsing throws and 0 is returned.
            elapsedSeconds = Long.parseLong(elapsedMillis.substring(0, elapsedMillis.length() - 3));
        } catch (Exception ex) {
            elapsedSeconds = 0;
        }
        return elapsedSeconds;
    }
    /**
     * 将事件信息写到本地文件中
     * @param jsonEvents
     */

    public void saveToFile(JSONArray jsonEvents) {
        String jsonString = toJsonString(jsonEvents);
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE without append truncates the file, so the whole array is rewritten each
            // time, in the platform default charset.
            fos = context.openFileOutput("exiao_ubanalysis.dat", Context.MODE_PRIVATE);
            fos.write(jsonString.getBytes());
            fos.close();
        } catch (Exception e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                }
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void uploadCache() {
        uploading = true;
        // Flushes first so the compressed file also holds the events still in memory.
        flushEvents();
        String fileName = context.getFilesDir() + "/exiao_ubanalysis.dat";
        File file = new File(fileName);
        // Nothing to send: the flag is cleared so recording goes on normally.
        if (!file.exists() || file.length() == 0) {
            uploading = false;
            return;
        }
        try {
            // 将缓存文件压缩到固定的上传文件
            GzipUtil.compressFile(context.getFilesDir() + "/exiao_ubanalysis.dat",context.getFilesDir() + "/vim_go.gz");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs even when compression threw; the upload then sends whatever the gz file holds.
        uploadLog();
    }

    public JSONArray readCache() {
        String content = readFile();

        JSONArray cache;
        try {
            // A missing file gives an empty string, which the JSONArray parser rejects, so the
            // result is an empty array; malformed content ends the same way.
            cache = new JSONArray(content);
        } catch (JSONException e) {
            cache = new JSONArray();
            e.printStackTrace();
        }

        return cache;
    }

    public String readFile() {
        String string = "";
        FileInputStream fis = null;
        try {
            fis = context.openFileInput("exiao_ubanalysis.dat");
            // The buffer is sized from available() and decoded with the platform default charset.
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();

            string = new String(bytes);
        } catch (Exception e) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                }
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return string;
    }
}
