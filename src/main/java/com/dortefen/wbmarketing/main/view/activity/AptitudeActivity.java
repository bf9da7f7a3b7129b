/*
 * Collects qualification documents on swipeable pages: business licence, ID card, an
 * account-verification page present only when isProductCertified() is true, and another
 * certificate. A picker sets photoType before the camera or gallery popup opens. onActivityResult
 * then stores that slot's path and flag, and a Runnable on a new thread decodes a reduced bitmap
 * that the main-thread handler shows. Submit buttons check a page's fields, flags and files, then
 * post a map holding File objects through ApiClient. The verification page looks up an account,
 * asks for or masks the name and ID, and passes server-signed parameters to CreditApp, whose
 * listener then checks mobile binding.
 */
package com.dortefen.wbmarketing.main.view.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseActivity;
import com.dortefen.wbmarketing.main.view.adapter.ViewListAdapter;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.utils.Bean.BodyAuthBean;
import com.dortefen.wbmarketing.utils.Bean.UserBindBean;
import com.dortefen.wbmarketing.utils.Bean.UserMobileBean;
import com.dortefen.wbmarketing.utils.BitmapUtils;
import com.dortefen.wbmarketing.utils.CityCache;
import com.dortefen.wbmarketing.utils.FileSizeUtils;
import com.dortefen.wbmarketing.utils.StringUtils;
import com.dortefen.wbmarketing.utils.tools.LogUtils;
import com.dortefen.wbmarketing.widget.PhotoPickPopupWindow;
import com.dortefen.wbmarketing.widget.sortlistview.CharacterParser;
import com.dortefen.wbmarketing.widget.sortlistview.PinyinComparator;
import com.dortefen.wbmarketing.widget.sortlistview.SideBar;
import com.dortefen.wbmarketing.widget.sortlistview.SortAdapter;
import com.dortefen.wbmarketing.widget.sortlistview.SortModel;
import statusbar.util.StatusBarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资质页面
 */
public class AptitudeActivity extends BaseActivity implements OnClickListener {
    /**
     * Activity root view. The global-layout listener compares its height with the window root's
     * height to decide when to recheck the name and ID fields.
     */
    private View rootView;
    /**
     * Index of the page whose tab is highlighted. selectTab reads it as the animation start and
     * recolors that tab, so onPageSelected must update it only after calling selectTab.
     */
    private int currentPage;
    // 页面view
    private ViewPager viewPager;
    private ViewListAdapter pagerAdapter;
    /**
     * Pages in the order initPages adds them: licence, ID card, the verification page only when
     * certified, then other certificate. The ViewPager index follows this order, so the
     * other-certificate page is index 2 with three pages and index 3 with four.
     */
    private List<View> pageViews = new ArrayList<>();
    // tab控制
    private ImageView cursorImage;
    private TextView tab1View;
    private TextView tab2View;
    private TextView tab3View;
    private TextView tab4View;
    /**
     * Cursor step in pixels: the screen width divided by tabCount. For a 1080 px screen and 4 tabs
     * it is 270.
     */
    private int tabWidth;
    /**
     * Starts at 3 and becomes 4 in initPages when the verification page is added; that happens
     * before initCursor divides by it.
     */
    private int tabCount = 3;
    /**
     * Rebuilt by each selectTab call and started by onPageSelected, which sets its duration and
     * fill-after.
     */
    private Animation cursorAnimation;
    // 可切换tab页
    private View corpPageView;
    private View personPageView;
    private View personInfoPageView;
    private View otherPageView;
    /**
     * Recreated on every picker tap with popupClickListener, which dismisses it before acting.
     */
    private PhotoPickPopupWindow photoPopup;
    // 选择器
    private TimePickerView startDatePicker;
    private TimePickerView endDatePicker;
    private TimePickerView validDatePicker;

    /**
     * Obtained in onCreate and again in verifyCreditUser. onActivityResult forwards every result
     * to it before doing its own handling.
     */
    private CreditApp creditApp;// 阿里芝麻Sdk

    private ImageView cancelButton;

    /////////////////////////
    // 第一页 企业营业执照
    /////////////////////////
    private EditText corpNameEdit;// 企业名称
    private EditText regNumEdit;// 注册号
    private EditText legalPersonEdit;// 企业法人
    private EditText customerIdEdit;// 客户ID
    private TextView corpAreaView;// 城市

    private TextView startDateView;// 开始日期

    private TextView endDateView;// 结束日期
    private ImageView licenseImage;
    private ImageView takePicButton;
    private Button queryButton;
    private Button corpSubmitButton;// 第一页提交


    /////////////////////////
    // 第二页 身份证正反面
    /////////////////////////
    private EditText idNameEdit;// 身份证姓名
    private EditText idNumEdit;// 身份证号
    private EditText customerNameEdit;// 客户姓名
    private ImageView idCard1Image;
    private ImageView idCard2Image;
    private ImageView idCard1Picker;
    private ImageView idCard2Picker;
    private Button personSubmitButton;// 第二页提交
    //////////////////////////
    // 第四页 他证
    /////////////////////////
    private TextView otherValidDateView;// 有效日期
    private ImageView otherCertImage;
    private ImageView otherCertPicker;
    private Button otherSubmitButton;// 第四页提交
    private EditText otherCustomerNameEdit;// 客户姓名

    //////////////////////////
    // 第三页 个人信息
    /////////////////////////
    private EditText accountNameEdit;//（获取关联账号的信息用户名称）
    private EditText personNameEdit; //姓名
    private EditText idCardNumEdit;  //身份证号码
    /**
     * Headings that fetchPersonInfo switches between the fill-in wording and the check-these
     * wording.
     */
    private TextView pageTitle1,pageTitle2;
    private Button personInfoSubmit;//第三页提交
    //////////////////////////
    // 可选择城市
    /////////////////////////
    private RelativeLayout firstPageLayout;
    private RelativeLayout nextPageLayout;
    private SideBar citySideBar;
    private ListView cityListView;
    private RelativeLayout cityPanel;

    private SortAdapter cityAdapter;
    private List<SortModel> cityItems;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * City id for the licence upload. It is set from the cached city map when a city is tapped,
     * reset to null when a company lookup succeeds, and parsed with Integer.parseInt on submit.
     */
    private String selectedCityId;
    /**
     * The activity itself, used as the Context inside anonymous listeners and Runnables.
     */
    private AptitudeActivity self = this;
    private String selectedCity;


    // 产品线码
    private static int HY_LINE_CODE = 100001;
    private static int ZP_LINE_CODE = 100002;
    // 照片相关
    private Uri pickedUri;
    private File photoFile;
    private String photoFileName;
    /**
     * Per-slot file paths, null until onActivityResult stores a camera file path or a path
     * resolved from a gallery Uri. A resolved gallery path can be empty or null; the submit
     * methods reject it through their null checks or File.exists().
     */
    private String licensePath;
    private String idCard1Path;
    private String idCard2Path;

    private String otherCertPath;
    /**
     * Cache file the camera is asked to write into. popupClickListener sets it just before the
     * capture intent starts.
     */
    private File cameraFile;
    /**
     * Gate for onBackPressed. Only the discard dialog's confirm button sets it, and onBackPressed
     * clears it again after leaving.
     */
    private boolean exitConfirmed = false;
    /**
     * Slot code chosen by the picker that opened the popup: "1_1" licence, "2_1" and "2_2" the two
     * ID images, "3_1" other certificate. The popup, onActivityResult, both decode Runnables and
     * showPhoto each read it when they run, so a photo lands in whatever slot it names at that
     * moment.
     */
    private String photoType = "";
    /**
     * Set when a result arrives for the slot, and again when its decoded bitmap is shown; the
     * submit methods require these flags.
     */
    private Boolean licenseSelected = false;// 营业执照
    private Boolean idCard1Selected = false;// 身份证1
    private Boolean idCard2Selected = false;// 身份证2
    private Boolean otherSelected = false;// 其他证件
    private Matrix rotateMatrix = new Matrix();
    // 产品线与代理类型
    private int productLine;
    private int agencyType;

    private final String TAG = "AptitudeActivity";

    /**
     * Account name typed on the verification page's first step, plus the real name and ID number
     * used for verification. realName and identityCard hold the full server values even while the
     * fields show masked text. verifyCreditUser sends these fields, and a completed verification
     * clears all three.
     */
    String userName = "";
    String realName = "";
    String identityCard = "";
    /**
     * True when the name and ID number may be submitted. fetchPersonInfo or the global-layout
     * check sets it, and only submitPersonInfo reads it.
     */
    private boolean personInfoValid = false;//姓名和和证件是否合法
    /**
     * True when the server returned a blank name or ID, so the user types them. Only then does the
     * global-layout listener recheck the fields.
     */
    private boolean personInfoEditable = false;//姓名和证件信息是否可编辑
    /**
     * Receives the credit SDK's outcome for the cerifyUserInfo call made in verifyCreditUser.
     */
    ICreditListener creditListener = new ICreditListener() { // 回调接口

        @Override
        public void onComplete(Bundle bundle) {
            if (null != bundle) {
                for (String key : bundle.keySet()) {
                    LogUtils.debug(TAG, key + " = " + bundle.getString(key));
                }

                // checkMobileBinding copies userName into its request map before returning, so it
                // must run before userName is cleared below.
                logUserName();
                checkMobileBinding();

                // Sends the verification page back to its first step with all inputs empty, ready
                // for another account.
                firstPageLayout.setVisibility(View.VISIBLE);
                nextPageLayout.setVisibility(View.GONE);

                accountNameEdit.setText("");
                idCardNumEdit.setText("");
                personNameEdit.setText("");
                userName = "";
                identityCard = "";
                realName = "";
            }
        }

        @Override
        public void onError(Bundle bundle) {
            // Errors are only logged; the page stays where it was.
            if (null != bundle) {
                for (String key : bundle.keySet()) {
                    LogUtils.debug(TAG, key + " = " + bundle.getString(key));
                }
            }
        }

        @Override
        public void onCancel() {
            //芝麻返回
            reportEventWithValue("btn_click_arbitration_Credit_back", "");
        }
    };

    /**
     * 照片选择监听器
     */
    private OnClickListener popupClickListener = new OnClickListener() {


        public void onClick(View v) {
            // Dismissed first, so the popup is gone before another activity starts.
            photoPopup.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_camera: {// 从相机
                    // The camera writes to a fixed file of this slot in the app's own cache,
                    // through a content Uri, so decodeFileTask can read it by path. The slot's
                    // flag and path take it only when the camera returns a photo; onDestroy
                    // deletes these files.
                    Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // An unrecognised photoType falls back to the licence file name.
                    String filename = "busilicense";
                    if (photoType.equals("1_1")) {
                        filename = "busilicense";
                    } else if (photoType.equals("2_1")) {
                        filename = "idcard1";
                    } else if (photoType.equals("2_2")) {
                        filename = "idcard2";
                    } else if (photoType.equals("3_1")) {
                        filename = "elselicense";
                    }
                    cameraFile = new File(getCacheDir(), filename + ".png");
                    // FileProvider maps cameraFile to a content Uri under the package name plus
                    // ".fileprovider". The write-permission flag added next lets the camera app
                    // fill that file.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                            self, getPackageName() + ".fileprovider", cameraFile));
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Request code 0 routes the result to the camera branch of onActivityResult.
                    startActivityForResult(cameraIntent, 0);
                    break;
                }
                case R.id.item_popupwindows_Photo: {// 从相册
                    // Any image type is accepted. Request code 1 routes the result to the gallery
                    // branch of onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Width in pixels of the default display; initPages uses it to size the photo previews.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        return width;
    }

    @Override
    protected String getPageName() {
        return "page_view_arbitration";
    }

    /**
     * 获取并缓存城市列表
     */
    public void fetchCityList() {
        ApiClient.getInstance(this).getCityList().enqueue(new ApiCallback<String>(this, false) {
            @Override
            public void onFailure(ApiException error) {
                error.printStackTrace();
            }

            @Override
            public void onSuccess(String retStr) {
                LogUtils.debug(TAG, "retStr:" + retStr);
                LogUtils.debug(TAG, "isCacheToFile:" + isCacheValid(retStr));
                if (isCacheValid(retStr)) {
                    saveCacheFile("allcity.dat", retStr);
                    CityCache.getCityMap(loginData.getProductLine()
                            + "_allcity.dat", self);
                }
            }
        });
    }

    /**
     * 判断服务器端传过来城市列表是否为最新
     *
     * @param retStr
     * @return
     */
    private boolean isCacheValid(String retStr) {
        // A parse error, a missing data object or a missing cacheCode leaves this at 0, so the
        // result is false. A reply of {"data":{"cacheCode":1}} gives true; cacheCode 2 gives
        // false.
        int cacheCode = 0;
        boolean state = false;
        try {
            JSONObject code = new JSONObject(retStr);
            cacheCode = code.getJSONObject("data").getInt("cacheCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (cacheCode == 1) {
            state = true;
        }
        return state;
    }

    /**
     * 保存JSON文件
     *
     * @param filename
     * @param json
     */
    public void saveCacheFile(String filename, String json) {
        // 只写私有的文件
        FileOutputStream os = null;
        try {
            os = this.openFileOutput(
                    "e_" + loginData.getProductLine() + "_" + filename,
                    Context.MODE_PRIVATE);
            os.write(json.getBytes());
            os.close();
        } catch (Exception e) {
            // 写入失败时忽略，流在finally中关闭
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 查询企业信息
     */
    public void queryCompanyInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", StringUtils.normalize(corpNameEdit.getText()));
        ApiClient.getInstance(self).queryCompanyInfo(map).enqueue(new ApiCallback<String>(this, false) {

            @Override
            public void onFailure(ApiException error) {
                Toast.makeText(self,
                        "录入失败，请手动填写营业执照信息", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String retJson) {
                LogUtils.debug(TAG, retJson);
                try {
                    JSONObject json = new JSONObject(retJson);
                    String ret = json.getString("ret");
                    if ("0".equals(ret)) {
                        // getString also returns a nested object as JSON text, so data parses here
                        // whether the server sends an object or a JSON-encoded string.
                        String dataString = json.getString("data");
                        JSONObject dataJson = new JSONObject(dataString);
                        // A key missing from data throws JSONException, which leads to the
                        // manual-entry toast.
                        String regNumber = StringUtils.normalize(dataJson
                                .getString("regNumber"));

                        String fromTimeDate = StringUtils.normalize(dataJson
                                .getString("fromTimeDate"));
                        String legalPersonName = StringUtils.normalize(dataJson
                                .getString("legalPersonName"));
                        String toTimeDate = StringUtils.normalize(dataJson
                                .getString("toTimeDate"));

                        regNumEdit.setText(regNumber);
                        legalPersonEdit.setText(legalPersonName);
                        startDateView.setText(fromTimeDate);
                        endDateView.setText(toTimeDate);
                        corpAreaView.setText("");
                        selectedCityId = null;
                        customerIdEdit.setText("");
                    } else if ("2".equals(ret)) {
                        Toast.makeText(self, "企业名称参数校验失败",
                                Toast.LENGTH_SHORT).show();
                    } else if ("9".equals(ret)) {
                        Toast.makeText(self, "未查询到企业信息",
                                Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(ret)) {
                        Toast.makeText(self,
                                "调用查询企业信息接口超时", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(self,
                            "录入失败，请手动填写营业执照信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 旋转Bitmap
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * 在API19以上根据Uri获取文件路径
     *
     * @param context
     * @param uri
     * @return
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        String filePath = "";
        if (context == null || uri == null) {
            return filePath;
        }
        // Document Uris exist only from API 19, so older devices go straight to the scheme checks
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isExternalStorageUri(uri)) {// ExternalStorageProvider
                final String[] split = docId.split(":");
                final String type = split[0];
                // Only the primary volume is mapped; an id without a part after the colon also
                // leaves the path empty.
                if (split.length >= 2 && "primary".equalsIgnoreCase(type)) {
                    filePath = Environment.getExternalStorageDirectory() + "/"
                            + split[1];
                }
            } else if (isDownloadsUri(uri)) {// DownloadsProvider
                // Download document ids are numeric row ids appended to the public downloads Uri.
                // Other ids (newer devices) leave the result "".
                try {
                    final Uri contentUri = ContentUris
                            .withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                    Long.valueOf(docId));
                    filePath = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (isMediaUri(uri)) {// MediaProvider
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri contentUri = null;
                // An id without a ":" part runs no query and leaves the result empty.
                if (split.length >= 2) {
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[]{split[1]};
                    filePath = getDataColumn(context, contentUri, selection, selectionArgs);
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File
            filePath = uri.getPath();
        } else {//MediaStore (and general)
            filePath = getDataColumn(context, uri, null, null);
        }
        return filePath;
    }

    /**
     * Reads the _data column of the first matching row. It returns null when the resolver gives no
     * cursor or no rows, and getColumnIndexOrThrow throws if the provider lacks that column. The
     * finally block closes the cursor on every path, including the early returns and exceptions.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(column);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 是否为外部存储文件
     *
     * @param uri
     * @return
     */
    private static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 是否为下载内容  类型文件
     *
     * @param uri
     * @return
     */
    private static boolean isDownloadsUri(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 是否为媒体文件
     *
     * @param uri
     * @return
     */
    private static boolean isMediaUri(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Renders the date as a four-digit year, month and day separated by dashes, in the default
     * time zone. The three date pickers write their choice through this method.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * 生成文件名
     *
     * @return String filename
     */
    private String createPhotoFileName() {
        String fileName = "";
        Date dateTaken = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        fileName = dateFormat.format(dateTaken) + ".jpg";
        return fileName;
    }

    /**
     * 图片解码Handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String ret = bundle.getString("ret");
            if (ret != null && ret.equals("success")) {
                Bitmap newBitmap = bundle.getParcelable("newBitmap");
                showPhoto(newBitmap);
            }
        }
    };

    /**
     * 显示Bitmap到控件中
     *
     * @param bitmap
     */
    private void showPhoto(Bitmap bitmap) {
        if (photoType != null) {
            if (photoType.equals("1_1")) {
                licenseSelected = true;
                licenseImage.setImageBitmap(bitmap);
            } else if (photoType.equals("2_1")) {
                idCard1Selected = true;
                idCard1Image.setImageBitmap(bitmap);
            } else if (photoType.equals("2_2")) {
                idCard2Selected = true;
                idCard2Image.setImageBitmap(bitmap);
            } else if (photoType.equals("3_1")) {
                otherSelected = true;
                otherCertImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 解码文件为Bitmap
     */
    Runnable decodeFileTask = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            Bundle bundle = new Bundle();
            try {
                String path = "";
                if (photoType.equals("1_1")) {
                    path = licensePath;
                } else if (photoType.equals("2_1")) {
                    path = idCard1Path;
                } else if (photoType.equals("2_2")) {
                    path = idCard2Path;
                } else if (photoType.equals("3_1")) {
                    path = otherCertPath;
                }
                int degree = getExifRotation(path);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inSampleSize 2 halves each side at decode time, so the rotation copy works on a
                // quarter of the pixels.
                opts.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                bitmap = rotateBitmap(degree, bitmap);
                Bitmap newBitmap = BitmapUtils.scaleBitmap(bitmap,
                        bitmap.getWidth() / 3, bitmap.getHeight() / 3);
                bundle.putString("ret", "success");
                bundle.putParcelable("newBitmap", newBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                bundle.putString("ret", "fail");
            }
            message.setData(bundle);
            handler.sendMessage(message);
        }
    };

    /**
     * 解码Uri为Bitmap
     */
    Runnable decodeUriTask = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            Bundle bundle = new Bundle();
            try {
                Bitmap oldBitmap = MediaStore.Images.Media.getBitmap(self.getContentResolver(), pickedUri);
                if (oldBitmap != null) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(pickedUri,
                            proj, null, null, null);
                    String absolutePath = null;
                    // A null cursor throws here, and the catch below reports it as "fail".
                    if (cursor.moveToFirst()) {
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        absolutePath = cursor.getString(column_index);
                    }
                    cursor.close();
                    if (absolutePath == null) {
                        Bitmap newBitmap = BitmapUtils.scaleBitmap(oldBitmap, oldBitmap.getWidth() / 3, oldBitmap.getHeight() / 3);
                        bundle.putString("ret", "success");
                        bundle.putParcelable("newBitmap", newBitmap);
                        message.setData(bundle);
                        handler.sendMessage(message);
                        return;
                    }
                    // Recycled before the second decode, so two full-size bitmaps are not held at
                    // once.
                    oldBitmap.recycle();
                    int degree = getExifRotation(absolutePath);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(absolutePath, opts);
                    bitmap = rotateBitmap(degree, bitmap);
                    Bitmap newBitmap = BitmapUtils.scaleBitmap(bitmap,
                            bitmap.getWidth() / 3, bitmap.getHeight() / 3);
                    bundle.putString("ret", "success");
                    bundle.putParcelable("newBitmap", newBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bundle.putString("ret", "fail");
            }
            message.setData(bundle);
            handler.sendMessage(message);
        }
    };

    /**
     * 获取照片旋转角度
     *
     * @param filepath 照片绝对路径
     * @return int degree 旋转角度
     */
    public static int getExifRotation(String filepath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Builds the rows for the city picker. With hasHot, the four hot cities come first under the
     * "热门" section and are skipped in the main list. Every other name takes the uppercase first
     * letter of its pinyin as its section, or "#" when that letter is not A-Z. hasAll appends a
     * "全部" row. The caller then sorts the list with pinyinComparator, so the final order depends
     * on that comparator.
     */
    private List<SortModel> buildCityList(String[] cityNames, boolean hasHot,
                                          boolean hasAll) {
        List<SortModel> result = new ArrayList<SortModel>();
        if (hasHot) {
            SortModel hotSM = new SortModel();
            hotSM.setName("深圳");
            hotSM.setSortLetters("热门");
            result.add(hotSM);

            hotSM = new SortModel();
            hotSM.setName("广州");
            hotSM.setSortLetters("热门");
            result.add(hotSM);

            hotSM = new SortModel();
            hotSM.setName("上海");
            hotSM.setSortLetters("热门");
            result.add(hotSM);

            hotSM = new SortModel();
            hotSM.setName("北京");
            hotSM.setSortLetters("热门");
            result.add(hotSM);
        }

        for (int i = 0; i < cityNames.length; i++) {
            if("北京".equals(cityNames[i]) || "上海".equals(cityNames[i]) || "广州".equals(cityNames[i]) || "深圳".equals(cityNames[i])){
                continue;
            }
            SortModel sortModel = new SortModel();
            sortModel.setName(cityNames[i]);
            // 汉字转换成拼音
            String pinyin = characterParser
                    .toPinyin(cityNames[i]);
            // Only the first character of the pinyin is used: a name whose pinyin starts with "c"
            // gets section "C".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            result.add(sortModel);
        }

        if (hasAll) {
            SortModel allSM = new SortModel();
            allSM.setName("全部");
            allSM.setSortLetters("全部");
            result.add(allSM);
        }
        return result;
    }

    /**
     * tab选中切换
     *
     * @param index
     */
    private void selectTab(int index) {
        cursorAnimation = new TranslateAnimation(currentPage * tabWidth,
                index * tabWidth, 0, 0);
        TextView[] views = new TextView[]{tab1View, tab2View, tab3View,
                tab4View};
        if (!isProductCertified()) {
            views[2] = tab4View;
        }
        views[index].setTextColor(Color.parseColor("#3E7793"));
        views[currentPage].setTextColor(Color.parseColor("#224150"));
    }

    /**
     * 营业执照上传
     */
    private void submitBusinessLicense() {
        if (loginData != null) {
            reportEventWithValue("btn_click_arbitration_arbitration_upload", "");//上传营业执照
        } else {
            reportEvent("btn_click_arbitration_arbitration_upload");//上传营业执照
        }
        String corpname = StringUtils.normalize(corpNameEdit.getText());
        String number = StringUtils.normalize(regNumEdit.getText());
        String legalperson = StringUtils.normalize(legalPersonEdit.getText());
        String entlicense_effectivebgtime = startDateView.getText().toString();
        String entlicense_effectiveendtime = endDateView.getText().toString();
        // With no city chosen, localId is 0, but the null check below returns before the value is
        // used.
        int localId = selectedCityId != null ? Integer.parseInt(selectedCityId)
                : 0;
        String userName = StringUtils.normalize(customerIdEdit.getText());
        LogUtils.debug(TAG, "--->" + licensePath);
        if (selectedCityId == null || licensePath == null) {
            Toast.makeText(self, "请完善您的提交资料", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        File file = new File(licensePath);
        if (!licenseSelected) {
            Toast.makeText(self, "请完善您的提交资料", Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (!corpname.equals("") && !number.equals("") && !legalperson.equals("") && !entlicense_effectivebgtime.equals("") && !entlicense_effectiveendtime.equals("") && !selectedCityId.equals("") && !userName.equals("") && file.exists()) {
                LogUtils.debug(TAG, "上传文件1大小为：" + FileSizeUtils.getCacheSize(licensePath));
                uploadBusinessLicense(corpname, number, legalperson, entlicense_effectivebgtime, entlicense_effectiveendtime, localId, userName, 501, 0, "", StringUtils.normalize(loginData.getUsername()), StringUtils.normalize(loginData.getUsername()), StringUtils.normalize(loginData.getUserId()));
            } else {
                Toast.makeText(self, "请完善您的提交资料", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both ID slots need their flag and a path; then the name, number and customer name must be
     * non-empty and both files must exist. The click event is reported after uploadIdCard only
     * queues the request, so it does not depend on the upload's outcome.
     */
    private void submitIdCard() {
        String name = StringUtils.normalize(idNameEdit.getText());
        String idcardnumber = StringUtils.normalize(idNumEdit.getText());
        String userName = StringUtils.normalize(customerNameEdit.getText());
        if (!idCard1Selected || !idCard2Selected || idCard1Path == null || idCard2Path == null) {
            Toast.makeText(self, "请完善您的提交资料", Toast.LENGTH_SHORT).show();
            return;
        }
        File file1 = new File(idCard1Path);
        File file2 = new File(idCard2Path);
        if (!name.equals("") && !idcardnumber.equals("") && !userName.equals("") && file1.exists() && file2.exists()) {
            LogUtils.debug(TAG, "上传文件2_1大小为：" + FileSizeUtils.getCacheSize(idCard1Path));
            LogUtils.debug(TAG, "上传文件2_2大小为：" + FileSizeUtils.getCacheSize(idCard2Path));
            uploadIdCard(name, idcardnumber, userName);

            reportEventWithValue("btn_click_arbitration_idCard_upload", "");//上传身份证
        } else {
            Toast.makeText(self, "请完善您的提交资料", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 上传用户身份信息
     */
    private void submitPersonInfo() {
        if (personInfoValid) {
            verifyCreditUser();
        } else {
            Toast.makeText(this, "请输入有效姓名或身份证号", Toast.LENGTH_LONG).show();
        }
        if(personNameEdit.isFocusable()){
            reportEventWithValue("btn_click_arbitration_Credit_unget_upload", "");
        }else{
            reportEventWithValue("btn_click_arbitration_Credit_upload", "");
        }


    }

    /**
     * 他证上传
     */
    private void submitOtherCert() {
        if (loginData != null) {
            reportEventWithValue("btn_click_arbitration_otherCard_upload", "");//上传其他证件
        } else {
            reportEvent("btn_click_arbitration_otherCard_upload");//上传其他证件
        }
        String papers_effectiveendtime = StringUtils.normalize(otherValidDateView.getText());
        String papers_username = StringUtils.normalize(otherCustomerNameEdit.getText());
        if (otherCertPath == null) {
            Toast.makeText(self, "请完善您的提交资料", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(otherCertPath);
        if (!file.exists()) {
            Toast.makeText(self, "请完善您的提交资料", Toast.LENGTH_SHORT).show();
        } else if (papers_username.equals("") || papers_effectiveendtime.equals("") || !otherSelected) {
            Toast.makeText(self, "请完善您的提交资料", Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.debug(TAG, "上传文件3大小为：" + FileSizeUtils.getCacheSize(otherCertPath));
            uploadOtherCertificate(papers_effectiveendtime, papers_username, 624, "", "", "", 0, 0, "", StringUtils.normalize(loginData.getUsername()), StringUtils.normalize(loginData.getUsername()), StringUtils.normalize(loginData.getUserId()));
        }
    }

    /**
     * Confirm sets exitConfirmed and calls onBackPressed, which then leaves the screen; cancel
     * only closes the dialog.
     */
    private void showDiscardDialog() {
        new AlertDialog.Builder(self)
                .setTitle("您确定放弃编辑？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitConfirmed = true;
                        onBackPressed();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消时不做处理
            }
        }).show();
    }

    /**
     * 返回时确认执行
     */
    @Override
    public void onBackPressed() {
        if (exitConfirmed) {
            super.onBackPressed();
            exitConfirmed = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.textView2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.textView3:
                viewPager.setCurrentItem(2);
                break;
            case R.id.textView4:
                viewPager.setCurrentItem(3);
                break;
            case R.id.pager1submit:
                submitBusinessLicense();
                break;
            case R.id.pager2submit:
                submitIdCard();
                break;
            case R.id.bt_back:
                //后退
                if(personNameEdit.isFocusable()){
                    reportEventWithValue("btn_click_arbitration_Credit_unget_up", "");
                }else{
                    reportEventWithValue("btn_click_arbitration_Credit_up", "");
                }

                // Returns to the account step without clearing the fields or the validity flags.
                firstPageLayout.setVisibility(View.VISIBLE);
                nextPageLayout.setVisibility(View.GONE);
                break;
            case R.id.pager3submit:
               submitPersonInfo();
                break;
            case R.id.bt_next:
                //下一步点击操作
                reportEventWithValue("btn_click_arbitration_Credit_next", "");//下一步
                // The trimmed account name is kept in userName for verifyCreditUser and
                // checkMobileBinding; an empty name stops with a toast.
                userName = accountNameEdit.getText().toString().trim();
                if (userName.equals("")) {
                    Toast.makeText(this, "请输入账户名", Toast.LENGTH_SHORT).show();
                } else {
                    queryUserInfo(userName);
                }
                break;
            case R.id.pager4submit:
                submitOtherCert();
                break;
            case R.id.apti_cancel:
                showDiscardDialog();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //键盘弹出时平移窗口
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_aptitude);
        StatusBarHelper.setColor(this, Color.parseColor("#000000"), 122);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        rootView = findViewById(R.id.activity_aptitude);
        creditApp = CreditApp.getOrCreateInstance(getApplicationContext());
        licenseSelected = false;
        idCard1Selected = false;
        idCard2Selected = false;
        otherSelected = false;
        productLine = loginData.getProductLine();
        agencyType = loginData.getIsAgency();
        fetchCityList();
        photoFileName = createPhotoFileName();
        photoFile = new File(Environment.getExternalStorageDirectory(),
                photoFileName);
        initPages();
        initPagerViews();
        initCityList();
    }

    @Override
    protected void onDestroy() {
        // The camera's photos of licences and ID cards are not kept once the screen is gone.
        for (String name : new String[]{"busilicense", "idcard1", "idcard2", "elselicense"}) {
            new File(getCacheDir(), name + ".png").delete();
        }
        super.onDestroy();
    }

    /**
     * 初始化pager中view
     */
    private void initPagerViews() {
        cancelButton = (ImageView) findViewById(R.id.apti_cancel);
        cancelButton.setOnClickListener(this);

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        startDatePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        startDatePicker.setTime(new Date());
        startDatePicker.setCyclic(false);
        startDatePicker.setCancelable(true);
        startDatePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                startDateView.setText(formatDate(date));
            }
        });

        endDatePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        endDatePicker.setTime(new Date());
        endDatePicker.setCyclic(false);
        endDatePicker.setCancelable(true);
        endDatePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                endDateView.setText(formatDate(date));
            }
        });

        validDatePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        validDatePicker.setTime(new Date());
        validDatePicker.setCyclic(false);
        validDatePicker.setCancelable(true);
        validDatePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                otherValidDateView.setText(formatDate(date));
            }
        });

        corpNameEdit = (EditText) corpPageView.findViewById(R.id.apti_corpname);
        regNumEdit = (EditText) corpPageView.findViewById(R.id.apti_regnum);
        legalPersonEdit = (EditText) corpPageView
                .findViewById(R.id.apti_corpleader);
        customerIdEdit = (EditText) corpPageView.findViewById(R.id.apti_cusid);
        corpSubmitButton = (Button) corpPageView
                .findViewById(R.id.pager1submit);
        corpSubmitButton.setOnClickListener(this);
        queryButton = (Button) corpPageView.findViewById(R.id.apti_corpquery);
        // Reports the click first, then fetches company details for the typed name.
        queryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reportEventWithValue("btn_click_arbitration_arbitration_input", "");//企业管理员信息录入
                queryCompanyInfo();
            }
        });

        idNameEdit = (EditText) personPageView.findViewById(R.id.apti_idname);
        idNumEdit = (EditText) personPageView.findViewById(R.id.apti_idnum);
        customerNameEdit = (EditText) personPageView
                .findViewById(R.id.apti_cusname);
        personSubmitButton = (Button) personPageView
                .findViewById(R.id.pager2submit);
        personSubmitButton.setOnClickListener(this);

        otherCustomerNameEdit = (EditText) otherPageView
                .findViewById(R.id.apti_elsecusname);
        otherSubmitButton = (Button) otherPageView
                .findViewById(R.id.pager4submit);
        otherSubmitButton.setOnClickListener(this);
    }

    /**
     * 初始化城市列表
     */
    private void initCityList() {
        cityListView = (ListView) findViewById(R.id.apti_listview);
        cityListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedCity = StringUtils.normalize(((SortModel) cityAdapter
                        .getItem(position)).getName());
                LogUtils.debug(TAG, "cityName:" + selectedCity);
                cityPanel.setVisibility(View.GONE);
                corpAreaView.setText(selectedCity);
                CityCache.getInstance(self);
                Map cityMap = CityCache
                        .getCityMap(loginData.getProductLine() + "_allcity.dat",
                                self);

                selectedCityId = (String) ((Map) cityMap.get(selectedCity)).get("cityid");
            }
        });
        citySideBar = (SideBar) findViewById(R.id.apti_sidebar);
        citySideBar
                .setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        int position = cityAdapter.getPositionForSection(s
                                .charAt(0));
                        if (position != -1) {
                            cityListView.setSelection(position);
                        }
                    }
                });
    }

    /**
     * Inflates the pages in display order and sizes the photo previews. Only when
     * isProductCertified is true does it show the third tab and add the verification page before
     * the other-certificate page. It ends by sizing the cursor and attaching the adapter and page
     * listener.
     */
    private void initPages() {
        cityPanel = (RelativeLayout) findViewById(R.id.apti_sortrl);
        cursorImage = (ImageView) findViewById(R.id.cursor);
        tab1View = (TextView) findViewById(R.id.textView1);
        tab2View = (TextView) findViewById(R.id.textView2);
        tab4View = (TextView) findViewById(R.id.textView4);

        // 工商
        corpPageView = getLayoutInflater().inflate(R.layout.aptitude_pager1,
                null);

        licenseImage = (ImageView) corpPageView.findViewById(R.id.v1_photo);
        int screenWidth = getScreenWidth();
        // Previews are three quarters of the screen wide, with height capped at five widths: a
        // 1080 px screen gives 810 px wide and at most 4050 px tall.
        int imageWidth = screenWidth * 3 / 4;
        ViewGroup.LayoutParams layoutParams = licenseImage.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        licenseImage.setLayoutParams(layoutParams);
        licenseImage.setMaxWidth(imageWidth);
        licenseImage.setMaxHeight(imageWidth * 5);
        takePicButton = (ImageView) corpPageView
                .findViewById(R.id.apti_takepic);
        takePicButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // photoType is set before the popup opens, so the popup's result goes to this
                // slot.
                photoType = "1_1";
                photoPopup = new PhotoPickPopupWindow(self, popupClickListener);
                photoPopup.showAtLocation(
                        (View) self.findViewById(R.id.activity_aptitude),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        corpAreaView = (TextView) corpPageView
                .findViewById(R.id.apti_corparea);
        corpAreaView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The city list is rebuilt from CityCache and re-sorted on every tap, so a cache
                // that fetchCityList has updated shows up the next time.
                cityPanel.setVisibility(View.VISIBLE);

                String[] cityNames = CityCache.getCityNames(loginData
                        .getProductLine() + "_allcity.dat", self);
                cityItems = buildCityList(cityNames, true, false);

                // 根据a-z进行排序源数据
                Collections.sort(cityItems, pinyinComparator);
                cityAdapter = new SortAdapter(self, cityItems);
                cityListView.setAdapter(cityAdapter);
            }
        });
        startDateView = (TextView) corpPageView
                .findViewById(R.id.apti_corpstartdate);
        endDateView = (TextView) corpPageView
                .findViewById(R.id.apti_corpenddate);
        startDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startDatePicker.show();
            }
        });
        endDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                endDatePicker.show();
            }
        });
        pageViews.add(corpPageView);


        // 身份证
        personPageView = getLayoutInflater().inflate(R.layout.aptitude_pager2,
                null);

        idCard1Image = (ImageView) personPageView.findViewById(R.id.v2_1_photo);

        // The same LayoutParams object is shared with the licence preview and the other previews,
        // so changing it resizes all of them.
        idCard1Image.setLayoutParams(layoutParams);
        idCard1Image.setMaxWidth(imageWidth);
        idCard1Image.setMaxHeight(imageWidth * 5);
        idCard2Image = (ImageView) personPageView.findViewById(R.id.v2_2_photo);
        idCard2Image.setLayoutParams(layoutParams);

        idCard2Image.setMaxWidth(imageWidth);
        idCard2Image.setMaxHeight(imageWidth * 5);
        idCard1Picker = (ImageView) personPageView
                .findViewById(R.id.apti_idcard1pic);
        idCard1Picker.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                photoType = "2_1";
                photoPopup = new PhotoPickPopupWindow(self, popupClickListener);
                photoPopup.showAtLocation(
                        (View) self.findViewById(R.id.activity_aptitude),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        idCard2Picker = (ImageView) personPageView
                .findViewById(R.id.apti_idcard2pic);
        idCard2Picker.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                photoType = "2_2";
                photoPopup = new PhotoPickPopupWindow(self, popupClickListener);
                photoPopup.showAtLocation(
                        (View) self.findViewById(R.id.activity_aptitude),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        pageViews.add(personPageView);


        //用户名信息
        LogUtils.debug(TAG, "--->" + isProductCertified());
        // The verification page is added here, before the other-certificate page; that makes it
        // index 2 and the other-certificate page index 3.
        if (isProductCertified()) {
            tabCount = 4;
            tab3View = (TextView) findViewById(R.id.textView3);
            tab3View.setVisibility(View.VISIBLE);
            tab3View.setOnClickListener(this);
            personInfoPageView = getLayoutInflater().inflate(
                    R.layout.aptitude_pager3, null);
            personInfoPageView.findViewById(R.id.bt_next).setOnClickListener(this);
            personInfoPageView.findViewById(R.id.bt_back).setOnClickListener(this);
            personInfoSubmit = (Button) personInfoPageView
                    .findViewById(R.id.pager3submit);
            personInfoSubmit.setOnClickListener(this);
            //定义控件，设置不同的可见不可见来实现
            firstPageLayout = (RelativeLayout) personInfoPageView.findViewById(R.id.first_page);
            accountNameEdit = (EditText) personInfoPageView.findViewById(R.id.first_user_name);
            personNameEdit = (EditText) personInfoPageView.findViewById(R.id.ed_name);
            idCardNumEdit = (EditText) personInfoPageView.findViewById(R.id.ed_id_card);
            pageTitle1 = (TextView) personInfoPageView.findViewById(R.id.page3_title1);
            pageTitle2 = (TextView) personInfoPageView.findViewById(R.id.page3_title2);

            nextPageLayout = (RelativeLayout) personInfoPageView.findViewById(R.id.next_page);

            // Runs after every layout pass. heightDiff is the window root's height minus the
            // activity root's height. While the fields are editable and the difference exceeds 30
            // px, the name and ID are rechecked: a non-empty name with a 15- or 18-character ID
            // enables submit, and anything else disables it, so a 17-character ID is rejected.
            // When the difference is 30 px or less, the previous result stays.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                    LogUtils.debug(TAG,"onGlobalLayout-->"+heightDiff);
                    if(!personInfoEditable){
                        return;
                    }
                    if (heightDiff > 30) {
                        realName = personNameEdit.getText().toString().trim();
                        identityCard = idCardNumEdit.getText().toString().trim();
                        LogUtils.debug(TAG,"onGlobalLayout-->"+identityCard.length());
                        if (realName.equals("") || !(identityCard.length() == 15 || identityCard.length() == 18)) {
                            personInfoValid = false;
                            personInfoSubmit.setTextColor(getResources().getColor(R.color.gray));
                            personInfoSubmit.setBackgroundResource(R.drawable.shape_unable);
                        } else {
                            LogUtils.debug(TAG,"onGlobalLayout-->"+"pager3submit");
                            personInfoValid = true;
                            personInfoSubmit.setTextColor(getResources().getColor(R.color.write));
                            personInfoSubmit.setBackgroundResource(R.drawable.shape_enable);
                        }
                    }
                }
            });

            pageViews.add(personInfoPageView);
        }



        // 其他证件
        otherPageView = getLayoutInflater().inflate(R.layout.aptitude_pager4,
                null);

        otherCertImage = (ImageView) otherPageView.findViewById(R.id.v3_photo);
        otherCertImage.setLayoutParams(layoutParams);
        otherCertImage.setMaxWidth(imageWidth);
        otherCertImage.setMaxHeight(imageWidth * 5);
        otherCertPicker = (ImageView) otherPageView
                .findViewById(R.id.apti_elsepic);
        otherCertPicker.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                photoType = "3_1";
                photoPopup = new PhotoPickPopupWindow(self, popupClickListener);
                photoPopup.showAtLocation(
                        (View) self.findViewById(R.id.activity_aptitude),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        otherValidDateView = (TextView) otherPageView
                .findViewById(R.id.apti_validdate);
        otherValidDateView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                validDatePicker.show();
            }
        });
        pageViews.add(otherPageView);


        // 初始化tab光标
        initCursor();
        pagerAdapter = new ViewListAdapter(pageViews);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps the tab highlight and cursor in step with both swipes and tab taps.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        selectTab(0);
                        reportEventWithValue("btn_click_arbitration_arbitration", "");//工商授权
                        break;
                    case 1:
                        selectTab(1);
                        reportEventWithValue("btn_click_arbitration_idCard", "");//身份证
                        break;
                    case 2:
                        selectTab(2);
                        reportEventWithValue("btn_click_arbitration_otherCard", "");//其他证明
                        break;
                    case 3:
                        selectTab(3);
                        break;
                }
                currentPage = position;
                cursorAnimation.setDuration(150);
                cursorAnimation.setFillAfter(true);
                cursorImage.startAnimation(cursorAnimation);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });

        // 切换点击事件
        tab1View.setOnClickListener(this);
        tab2View.setOnClickListener(this);
        tab4View.setOnClickListener(this);
    }

    /**
     * 初始化tab光标
     */
    private void initCursor() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams cursorParam = cursorImage.getLayoutParams();
        tabWidth = dm.widthPixels / tabCount;
        cursorParam.width = dm.widthPixels / tabCount;
        cursorImage.setLayoutParams(cursorParam);
        currentPage = 0;
    }





    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        creditApp.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 如果是直接从相机获取
            case 0:
                // The output file was fixed when the popup item was tapped; the slot takes it
                // only here, so a cancel keeps the slot's photo. A cancel returns without
                // calling super.
                if (resultCode != RESULT_CANCELED) {
                    if (photoType.equals("1_1")) {
                        licenseSelected = true;
                        licensePath = cameraFile.getPath();
                    } else if (photoType.equals("2_1")) {
                        idCard1Selected = true;
                        idCard1Path = cameraFile.getPath();
                    } else if (photoType.equals("2_2")) {
                        idCard2Selected = true;
                        idCard2Path = cameraFile.getPath();
                    } else if (photoType.equals("3_1")) {
                        otherSelected = true;
                        otherCertPath = cameraFile.getPath();
                    }
                    Toast.makeText(self, "图片处理中...", Toast.LENGTH_SHORT).show();
                    new Thread(decodeFileTask).start();
                    break;
                }
                return;
            // 如果是调用相册
            case 1:
                // The slot's flag is set and its path resolved on the main thread before decoding
                // starts. The path may come back empty or null, and the preview is decoded from
                // the Uri either way.
                if (data != null && data.getData() != null) {
                    pickedUri = data.getData();
                    if (photoType.equals("1_1")) {
                        licenseSelected = true;
                        licensePath = getPathFromUri(self, pickedUri);
                        LogUtils.debug(TAG, "choosephoto文件1大小为：" + FileSizeUtils.getCacheSize(licensePath));
                    } else if (photoType.equals("2_1")) {
                        idCard1Selected = true;
                        idCard1Path = getPathFromUri(self, pickedUri);
                        LogUtils.debug(TAG, "choosephoto文件2_1大小为：" + FileSizeUtils.getCacheSize(idCard1Path));
                    } else if (photoType.equals("2_2")) {
                        idCard2Selected = true;
                        idCard2Path = getPathFromUri(self, pickedUri);
                        LogUtils.debug(TAG, "choosephoto文件2_2大小为：" + FileSizeUtils.getCacheSize(idCard2Path));
                    } else if (photoType.equals("3_1")) {
                        otherSelected = true;
                        otherCertPath = getPathFromUri(self, pickedUri);
                        LogUtils.debug(TAG, "choosephoto文件3大小为：" + FileSizeUtils.getCacheSize(otherCertPath));
                    }
                    Toast.makeText(this, "图片处理中...", Toast.LENGTH_SHORT).show();
                    new Thread(decodeUriTask).start();
                    break;
                }
                return;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 上传身份证
     * @param name
     * @param number
     * @param userName
     */
    private void uploadIdCard(String name, String number, String userName) {
        String oa = StringUtils.normalize(loginData.getUsername());
        String salesRealName = StringUtils.normalize(loginData.getUsername());
        String userId = StringUtils.normalize(loginData.getUserId());
        Map<String, Object> map = new HashMap<>();
        map.put("papersType", 110 + "");
        map.put("number", number);
        map.put("name", name);
        map.put("userName", userName);
        map.put("positiveImage", new File(idCard1Path));
        map.put("imageWithHand", new File(idCard2Path));
        map.put("oa", oa);
        map.put("realName", salesRealName);
        map.put("xiaoShouUserId", userId);
        map.put("os", "android");
        ApiClient.getInstance(this).uploadIdCard(map).enqueue(new ApiCallback<String>(this) {
            @Override
            public void onFailure(ApiException error) {
                Toast.makeText(self, "上传出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String retJson) {
                String msg = "上传成功";
                try {
                    JSONObject json = new JSONObject(retJson);
                    msg = json.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
                LogUtils.debug(TAG, retJson);
            }
        });
    }


    /**
     * 上传营业执照
     *
     * @param corpname
     * @param number
     * @param legalperson
     * @param entlicense_effectivebgtime
     * @param entlicense_effectiveendtime
     * @param localId
     * @param userName
     * @param papersType
     * @param isForever
     * @param picURL
     * @param oa
     * @param realName
     * @param xiaoShouUserId
     */
    private void uploadBusinessLicense(String corpname, String number, String legalperson, String entlicense_effectivebgtime, String entlicense_effectiveendtime, int localId, String userName, int papersType, int isForever, String picURL, String oa, String realName, String xiaoShouUserId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("papersType", papersType + "");
        map.put("papersPic", new File(licensePath));
        map.put("number", number);
        map.put("corpname", corpname);
        map.put("legalperson", legalperson);
        map.put("entlicense_effectivebgtime", entlicense_effectivebgtime);
        map.put("entlicense_effectiveendtime", entlicense_effectiveendtime);
        map.put("userName", userName);
        map.put("localId", localId + "");
        map.put("isForever", isForever + "");
        map.put("picURL", picURL);
        map.put("oa", oa);
        map.put("realName", realName);
        map.put("xiaoShouUserId", xiaoShouUserId);
        map.put("os", "android");
        ApiClient.getInstance(this).uploadBusinessLicense(map).enqueue(new ApiCallback<String>(this, false) {
            @Override
            public void onFailure(ApiException error) {
                Toast.makeText(self, "上传出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String retJson) {
                String msg = "上传成功";
                try {
                    JSONObject json = new JSONObject(retJson);
                    msg = json.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
                LogUtils.debug(TAG, retJson);
            }
        });
    }

    /**
     * 上传其他证书
     *
     * @param papers_effectiveendtime
     * @param papers_username
     * @param papersType
     * @param papersNO
     * @param papers_cropname
     * @param papers_legalperson
     * @param localId
     * @param isForever
     * @param picURL
     * @param oa
     * @param realName
     * @param xiaoShouUserId
     */
    private void uploadOtherCertificate(String papers_effectiveendtime, String papers_username, int papersType, String papersNO, String papers_cropname, String papers_legalperson, int localId, int isForever, String picURL, String oa, String realName, String xiaoShouUserId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("papersType", papersType + "");
        map.put("papersPic", new File(otherCertPath));
        map.put("number", papersNO);
        map.put("corpname", papers_cropname);
        map.put("legalperson", papers_legalperson);
        map.put("entlicense_effectiveendtime", papers_effectiveendtime);
        map.put("userName", papers_username);
        map.put("localId", localId + "");
        map.put("isForever", isForever + "");
        map.put("picURL", picURL);
        map.put("oa", oa);
        map.put("realName", realName);
        map.put("xiaoShouUserId", xiaoShouUserId);
        map.put("os", "android");
        ApiClient.getInstance(this).uploadOtherCertificate(map).enqueue(new ApiCallback<String>(this, false) {
            @Override
            public void onFailure(ApiException error) {
                Toast.makeText(self, "上传出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String retJson) {
                String msg = "上传成功";
                try {
                    JSONObject json = new JSONObject(retJson);
                    msg = json.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
                LogUtils.debug(TAG, retJson);
            }
        });
    }
    //利用userName来获取用户信息
    private void queryUserInfo(String username) {
        LogUtils.debug(TAG, "--->"+userName+"--->"+this.loginData.getUserId()+"--->"+this.loginData.getIsAgency()+"--->"+this.loginData.getProductLine());
        fetchPersonInfo(username);
    }


    /**
     * 获取用户个人信息
     */
    private void fetchPersonInfo(String userName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("xiaoShouUserId", loginData.getUserId());
        map.put("isAgency", loginData.getIsAgency() + "");
        map.put("productLine", loginData.getProductLine() + "");

        ApiClient.getInstance(this).fetchPersonInfo(map).enqueue(new ApiCallback<String>(this, false) {
            @Override
            public void onFailure(ApiException error) {
                Toast.makeText(AptitudeActivity.this, "获取信息失败，请重试！", Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }

            @Override
            public void onSuccess(String retJson) {
                Gson gson = new Gson();
                BodyAuthBean bodyAuth = gson.fromJson(retJson, BodyAuthBean.class);
                if (bodyAuth.getRet() == 0) {
                    // 跳转第二页布局
                    firstPageLayout.setVisibility(View.GONE);
                    nextPageLayout.setVisibility(View.VISIBLE);

                    // Either value being empty counts as missing, which switches the page to typed
                    // entry.
                    if (bodyAuth.getData().getIdentityCard().equals("") || bodyAuth.getData().getName().equals("")) {

                        if(!personInfoEditable){
                            idCardNumEdit.setText("");
                            personNameEdit.setText("");
                            realName = "";
                            identityCard = "";
                            personInfoValid = false;
                            personInfoSubmit.setTextColor(getResources().getColor(R.color.gray));
                            personInfoSubmit.setBackgroundResource(R.drawable.shape_unable);
                        }
                        personInfoEditable = true;

                        // setFocusableInTouchMode(true) also makes the fields focusable again,
                        // which the submit and back handlers test when choosing their events.
                        personNameEdit.setFocusableInTouchMode(true);
                        idCardNumEdit.setFocusableInTouchMode(true);
                        pageTitle1.setText("请填写");
                        pageTitle2.setText("您的真实资料用于认证");
                    } else {
                        personInfoEditable = false;
                        pageTitle1.setText("请核对");
                        pageTitle2.setText("以下信息是否准确");

                        personNameEdit.setFocusable(false);
                        idCardNumEdit.setFocusable(false);

                        realName = bodyAuth.getData().getName();
                        identityCard = bodyAuth.getData().getIdentityCard();
                        // Masking example: a three-character name shows as "*" plus its last two
                        // characters. An 18-character ID shows its first 3 characters, ten
                        // asterisks and its last 4, 17 characters in all.
                        personNameEdit.setText("*" + realName.substring(1, realName.length()));
                        idCardNumEdit.setText(identityCard.substring(0, 3) + "**********" + identityCard.substring(identityCard.length() - 4, identityCard.length()));

                        personInfoValid = true;
                        personInfoSubmit.setTextColor(getResources().getColor(R.color.write));
                        personInfoSubmit.setBackgroundResource(R.drawable.shape_enable);
                        LogUtils.debug(TAG,bodyAuth.getData().getIdentityCard());
                    }
                } else {
                    if (bodyAuth.getRet() == 9) {
                        reportEventWithValue("btn_click_arbitration_Credit_tobindbus", "");//去绑定商家账号
                    }
                    Toast.makeText(AptitudeActivity.this, bodyAuth.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * 根据产品线和是否代理读取对应的开关
     */
    private boolean isProductCertified() {
        boolean result = false;
        if (loginData != null) {

            if (productLine == HY_LINE_CODE) {
                result = agencyType == 0 ? loginData.isHy_zx() : loginData.isHy_qd();
            } else if (productLine == ZP_LINE_CODE) {
                result = agencyType == 0 ? loginData.isZp_zx() : loginData.isZp_qd();
            }
        }
        return result;
    }



    /**
     * Sends the account name and the full real name and ID, not the masked text, to the server. On
     * ret 0 with data, its app_id, params and sign go to CreditApp.cerifyUserInfo together with
     * creditListener, which receives the outcome. Other replies show the server message, and
     * failures are only logged.
     */
    private void verifyCreditUser() {
        creditApp = CreditApp.getOrCreateInstance(getApplicationContext());
        Map<String, String> map = new HashMap<>();
        LogUtils.debug(TAG, userName + "-->" + realName + "-->" + identityCard);
        map.put("userName", userName);
        map.put("name", realName);
        map.put("identityCard", identityCard);
        ApiClient.getInstance(this).verifyCreditUser(map).enqueue(new ApiCallback<String>(this, false) {
            @Override
            public void onFailure(ApiException error) {
                error.printStackTrace();
            }

            @Override
            public void onSuccess(String retJson) {
                Gson gson = new Gson();
                UserBindBean userBindBean = gson.fromJson(retJson, UserBindBean.class);
                if (userBindBean.getRet() == 0 && userBindBean.getData() != null) {
                    String appId = userBindBean.getData().getApp_id();
                    String params = userBindBean.getData().getParams();
                    String sign = userBindBean.getData().getSign();
                    creditApp.cerifyUserInfo(AptitudeActivity.this, appId, params, sign, null, creditListener);
                } else {
                    Toast.makeText(AptitudeActivity.this, userBindBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * After verification, shows a toast and reports an event when the server says the account's
     * mobile is not verified. Other ret values and failures show nothing.
     */
    private void checkMobileBinding() {
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        ApiClient.getInstance(this).checkMobileBinding(map).enqueue(new ApiCallback<String>(this, false) {
            @Override
            public void onFailure(ApiException error) {
                error.printStackTrace();
            }

            @Override
            public void onSuccess(String retJson) {
                Gson gson = new Gson();
                UserMobileBean userMobile = gson.fromJson(retJson, UserMobileBean.class);
                LogUtils.debug(TAG, "success-->checkUserMobileNet");
                if (userMobile.getRet() == 0) {
                    if (!userMobile.getData().isIsVerifiedMobile()) {
                        Toast.makeText(AptitudeActivity.this,
                                "为了客户的账号安全，请提醒客户尽快绑定手机号。", Toast.LENGTH_SHORT).show();
                        reportEventWithValue("btn_click_arbitration_Credit_tobindmobile", "");//去绑定手机
                    }
                }
            }
        });
    }

    private void logUserName(){
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
    }
}
