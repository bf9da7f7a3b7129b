/*
 * Turns each server endpoint into a request that is not yet sent. Endpoint methods gather
 * arguments into a parameter map and hand it to get, which builds query parameters, or to post,
 * which builds a form or multipart body. Both resolve the path against getBaseUrl() and wrap the
 * request in an inner Call. Nothing goes out until Call.enqueue, which gives the OkHttp call to
 * ApiCallback.onStart and then sends the code and body, or the network error, back to the main
 * looper. One instance is shared: getInstance keeps the latest Context, which is only used to read
 * the server address.
 */
package com.dortefen.wbmarketing.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.utils.tools.SpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 应用服务器的接口。每个方法生成一个请求，返回的 Call 用 enqueue 发出，回调在主线程执行。
 * 服务器地址取偏好设置 PREF_BASE_URL，未设置时取字符串资源 api_base_url。
 */
public class ApiClient {
    /** 保存服务器地址的偏好设置键 */
    public static final String PREF_BASE_URL = "api_base_url";

    /**
     * Every file part is sent as generic binary, whatever the file holds.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still build
     * only one client.
     */
    private static ApiClient instance;

    /**
     * Replaced on every getInstance call.
     */
    private Context context;
    /**
     * Shared by every Call, so all requests use these timeouts and this client's connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    private ApiClient() {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        // 保存应用的 Context，用来读取服务器地址
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    /**
     * Same as getInstance.
     */
    public static ApiClient getService(Context context) {
        return getInstance(context);
    }

    /** 当前的服务器地址，以 / 结尾 */
    public String getBaseUrl() {
        // The preference lets the server address be changed at runtime; when it is unset, the
        // string resource is used.
        String url = (String) SpUtils.get(context, PREF_BASE_URL, context.getString(R.string.api_base_url));
        return url.endsWith("/") ? url : url + "/";
    }

    // ---- 登录 ----

    /** 登录，返回 LoginDataBean */
    public Call login(String userName, String password) {
        return post("user/login", params("userName", userName, "password", password));
    }

    // ---- 城市、类别 ----

    public Call fetchCityList(int isAgency) {
        // isAgency goes out as a query parameter; getCityList calls the same endpoint without it.
        return get("base/cityList", params("isAgency", isAgency));
    }

    public Call getCityList() {
        return get("base/cityList", params());
    }

    public Call fetchCategoryList(long productLine) {
        return get("base/categoryList", params("productLine", productLine));
    }

    // ---- 数据统计（近 90 天） ----

    public Call requestDailyPv(int productLine, String cityPath, String categoryPath, String startDate, String endDate, String cacheVersion) {
        // getPieChartData sends the same request to the same endpoint.
        return get("stat/pv", statParams(productLine, cityPath, categoryPath, startDate, endDate, cacheVersion));
    }

    public Call getPieChartData(int productLine, String cityPath, String categoryPath, String startDate, String endDate, String cacheVersion) {
        return get("stat/pv", statParams(productLine, cityPath, categoryPath, startDate, endDate, cacheVersion));
    }

    public Call requestActiveResume(int productLine, String cityPath, String categoryPath, String startDate, String endDate, String cacheVersion) {
        return get("stat/activeResume", statParams(productLine, cityPath, categoryPath, startDate, endDate, cacheVersion));
    }

    public Call requestDeliveryResume(int productLine, String cityPath, String categoryPath, String startDate, String endDate, String cacheVersion) {
        return get("stat/deliveryResume", statParams(productLine, cityPath, categoryPath, startDate, endDate, cacheVersion));
    }

    public Call getVisitData(int productLine, String cityPath, String categoryPath, String startDate, String endDate, String cacheVersion) {
        return get("stat/visitCompare", statParams(productLine, cityPath, categoryPath, startDate, endDate, cacheVersion));
    }

    public Call getSellData(int productLine, String cityPath, String categoryPath, String startDate, String endDate, String cacheVersion) {
        return get("stat/sellCompare", statParams(productLine, cityPath, categoryPath, startDate, endDate, cacheVersion));
    }

    // ---- 附近商家、价格 ----

    public Call nearbyBusinesses(int productLine, float longitude, float latitude, String cityFullPath, String cateFullPath, int isVip, int radius) {
        // The floats are sent as their String.valueOf text, such as "116.4".
        return get("nearby/businesses", params("productLine", productLine, "longitude", longitude, "latitude", latitude,
                "cityPath", cityFullPath, "catePath", cateFullPath, "isVip", isVip, "radius", radius));
    }

    public Call getPriceList(long productLine, String cateId, String cityId) {
        return get("price/list", params("productLine", productLine, "cateId", cateId, "cityId", cityId));
    }

    // ---- 资质认证 ----

    public Call queryCompanyInfo(Map<String, ?> map) {
        // The upload endpoints below can put File values in the map, and post then sends
        // multipart.
        return post("aptitude/companyInfo", map);
    }

    public Call uploadBusinessLicense(Map<String, ?> map) {
        return post("aptitude/businessLicense", map);
    }

    public Call uploadIdCard(Map<String, ?> map) {
        return post("aptitude/idCard", map);
    }

    public Call uploadOtherCertificate(Map<String, ?> map) {
        return post("aptitude/otherCertificate", map);
    }

    public Call fetchPersonInfo(Map<String, ?> map) {
        return post("aptitude/personInfo", map);
    }

    public Call verifyCreditUser(Map<String, ?> map) {
        return post("aptitude/creditUser", map);
    }

    public Call checkMobileBinding(Map<String, ?> map) {
        return post("aptitude/mobileBinding", map);
    }

    // ---- 统计日志 ----

    public Call upload(Map<String, ?> map) {
        return post("log/upload", map);
    }

    // ---- CRM ----

    public Call getOpportunities(int businessType, Map<String, ?> map) {
        // businessType rides in the URL as a query string, while the map goes in the body.
        return post("crm/opportunity/list?businessType=" + businessType, map);
    }

    public Call getOpportunityDetail(Map<String, ?> map) {
        return post("crm/opportunity/detail", map);
    }

    public Call getOpportunityDetailMore(Map<String, ?> map) {
        return post("crm/opportunity/detailMore", map);
    }

    public Call addLibCustomer(Map<String, ?> map) {
        return post("crm/opportunity/add", map);
    }

    public Call transferOpportunity(Map<String, ?> map) {
        return post("crm/opportunity/transfer", map);
    }

    public Call releaseOpportunity(Map<String, ?> map) {
        return post("crm/opportunity/release", map);
    }

    public Call bindPublicOpportunity(int libType, Map<String, ?> map) {
        return post("crm/opportunity/bind?libType=" + libType, map);
    }

    public Call addUser(Map<String, ?> map) {
        return post("crm/opportunity/addUser", map);
    }

    public Call getImportantOpps(Map<String, ?> map) {
        return post("crm/vip/list", map);
    }

    public Call getVipOpportunityDetail(Map<String, ?> map) {
        return post("crm/vip/detail", map);
    }

    public Call addNewCustomer(Map<String, ?> map) {
        return post("crm/vip/add", map);
    }

    public Call deleteOpportunity(Map<String, ?> map) {
        return post("crm/vip/delete", map);
    }

    public Call bindVipOpportunity(int libType, Map<String, ?> map) {
        return post("crm/vip/bind?libType=" + libType, map);
    }

    public Call bindVipUser(Map<String, ?> map) {
        return post("crm/vip/bindUser", map);
    }

    public Call getPayUrl(Map<String, ?> map) {
        return post("crm/payUrl", map);
    }

    // ---- 请求 ----

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Reads key/value pairs; an odd trailing key is dropped, so params("a", 1, "b") gives
        // {a=1}. Keys must be Strings or the cast throws, and LinkedHashMap keeps the argument
        // order.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> statParams(int productLine, String cityPath, String categoryPath, String startDate, String endDate, String cacheVersion) {
        return params("productLine", productLine, "cityPath", cityPath, "catePath", categoryPath,
                "startDate", startDate, "endDate", endDate, "cacheVersion", cacheVersion);
    }

    private Call get(String path, Map<String, ?> params) {
        // HttpUrl.parse returns null for a base URL it cannot read, and newBuilder then throws
        // NullPointerException.
        HttpUrl.Builder url = HttpUrl.parse(getBaseUrl() + path).newBuilder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            // Null values are left out, so optional parameters can be passed as null.
            if (e.getValue() != null) {
                url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return new Call(new Request.Builder().url(url.build()).get().build());
    }

    /** 表单提交；参数里有 File 时改为 multipart 上传 */
    private Call post(String path, Map<String, ?> params) {
        boolean hasFile = false;
        for (Object value : params.values()) {
            // A single File value anywhere in the map switches the whole body to multipart.
            hasFile |= value instanceof File;
        }
        RequestBody body;
        if (hasFile) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    // The part takes the file's name and reads its content from disk when the
                    // request is written.
                    multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
                } else if (e.getValue() != null) {
                    // Non-file values become plain text fields; nulls are skipped here as well.
                    multipart.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            body = multipart.build();
        } else {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            // An empty map gives an empty form body, and the request is still a POST.
            body = form.build();
        }
        // The path may carry a query, as in "crm/vip/bind?libType=2".
        return new Call(new Request.Builder().url(getBaseUrl() + path).post(body).build());
    }

    /** 一次请求，enqueue 后在后台发出，结果回到主线程 */
    public class Call {
        private final Request request;
        /**
         * Posting through the main looper runs the callbacks on the UI thread, whichever OkHttp
         * worker thread produced the result.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        Call(Request request) {
            this.request = request;
        }

        public void enqueue(final ApiCallback<?> callback) {
            // A fresh OkHttp call is made on every enqueue, so one Call can be sent more than
            // once.
            com.squareup.okhttp.Call call = client.newCall(request);
            // onStart comes before enqueue, so the callback holds the call and shows its dialog
            // before any result can arrive, and an early cancel can abort it.
            callback.onStart(call);
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any connection or read error reaches the callback as CODE_NETWORK.
                            callback.onFail(new ApiException(ApiException.CODE_NETWORK, "网络连接失败", e));
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    final int code = response.code();
                    // The body is read here on the worker thread, because string() blocks on the
                    // network and then closes the body.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(code, body);
                        }
                    });
                }
            });
        }
    }
}
