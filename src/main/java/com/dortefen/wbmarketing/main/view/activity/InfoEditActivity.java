/*
 * Edit screen for the logged-in user: it shows the avatar, name and department, edits a contact
 * string, and picks an image by camera or gallery, cropped square to 150 pixels. onCreate loads
 * the login record before initButtons and initViews wire the views, and the avatar arrives through
 * imageHandler from a worker thread. A cropped image is written to wxcode_temp.png and becomes
 * wxcode_<userId>.png only when edits are saved; the contact goes to a private per-user file.
 * exitConfirmed gates onBackPressed, so the screen closes only through the cancel, finish or
 * dialog paths.
 */
package com.dortefen.wbmarketing.main.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseActivity;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.StringUtils;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.utils.tools.LogUtils;
import com.dortefen.wbmarketing.widget.PhotoPickPopupWindow;

import statusbar.util.StatusBarHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件名：InfoEditActivity
 * 简述：编辑资料界面
 * 功能描述：编辑资料界面
 */
public class InfoEditActivity extends BaseActivity {

    private final String TAG = "InfoEditActivity";
    private InfoEditActivity self = this;
    private LinearLayout cancelButton;
    private CircleImageView userImage;
    private TextView usernameView;
    private TextView departmentView;
    private EditText contactEdit;
    private ImageView wxCodePic;
    private TextView finishButton;
    private TextView wxCodeHint;

    private LoginDataBean loginRecord;
    private PhotoPickPopupWindow popupMenu;
    /**
     * Set just before a deliberate onBackPressed call. While it is false, onBackPressed ignores
     * the system back button.
     */
    private boolean exitConfirmed = false;
    /**
     * Written by the loader thread and read by imageHandler on the UI thread once the success
     * message arrives.
     */
    private Bitmap pendingBitmap = null;

    private String fileName;
    /**
     * Set in onCreate to a timestamped file on external storage. The camera writes its photo
     * there, and request 1 crops it from the same path.
     */
    private File cameraFile;

    /**
     * Dismisses the popup, then starts either the camera as request 1 or the gallery picker as
     * request 2. The flow continues in onActivityResult.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {

        public void onClick(View v) {

            popupMenu.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_camera:// 拍照
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    LogUtils.debug(TAG, cameraFile.getPath());
                    // EXTRA_OUTPUT makes the camera save the full photo to cameraFile, so
                    // onActivityResult reads the photo from that file and not from the result
                    // intent.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    startActivityForResult(intentFromCapture, 1);
                    break;
                case R.id.item_popupwindows_Photo:// 从相册中去获取
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intentFromGallery, 2);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Asks a crop activity for a square crop (aspectX = aspectY = 1) scaled to size by size.
     * Because return-data is set, the bitmap comes back inline as the "data" extra. The result
     * arrives as request 3.
     */
    private void startCrop(Uri uri,int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Reads the stream to its end in chunks of up to 1024 bytes, closes it, and returns all bytes
     * read. An empty stream gives an empty array.
     */
    public static byte[] readStream(InputStream inputStream)throws Exception{
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while((len = inputStream.read(buffer))!=-1){
            outputStream.write(buffer,0,len);
        }
        inputStream.close();
        outputStream.flush();
        return outputStream.toByteArray();
    }

    /**
     * Uses a GET request with a five-second connect timeout and decodes the whole body. The
     * connection is disconnected whether decoding succeeds or throws.
     */
    public static Bitmap fetchBitmap(String urlString) throws Exception{
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        try {
            byte[] bytes = readStream(conn.getInputStream());
            return BitmapFactory.decodeByteArray(bytes,0,bytes.length);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Created on the activity's thread, so setting the avatar here runs on the UI thread. A "fail"
     * result leaves the image view unchanged.
     */
    Handler imageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String req = msg.getData().getString("ret");
            if(req!=null&&req.equals("success")&&pendingBitmap!=null){
                userImage.setImageBitmap(pendingBitmap);
            }
        }
    };

    /**
     * loginRecord is set in onCreate before initViews starts this thread. Any exception becomes a
     * "fail" result.
     */
    Runnable imageLoader = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            Bundle data = new Bundle();
            try{
                // fetchBitmap can return null for undecodable bytes while the flag still says
                // "success". The handler checks both.
                pendingBitmap = fetchBitmap(loginRecord.getUserPic());
                data.putString("ret","success");
            }catch (Exception e){
                e.printStackTrace();
                data.putString("ret","fail");
            }
            msg.setData(data);
            imageHandler.sendMessage(msg);

        }
    };

    /**
     * Stores the cropped bitmap as the temporary image and shows it in place of the hint. It is
     * renamed to the per-user file only when saveContact runs.
     */
    private void handleCropResult(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if(bundle!=null){
            Bitmap b = bundle.getParcelable("data");

            saveBitmap("wxcode_temp",b);
            wxCodePic.setImageBitmap(b);
            wxCodeHint.setVisibility(View.GONE);
            wxCodePic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "Save" stores the edits and exits. "Don't save" finishes without writing the contact and
     * deletes the temporary image.
     */
    private void showDiscardDialog(){

        String str = "您确定放弃编辑？";
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(self);

        builder.setTitle(str)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveContact();
                                exitConfirmed = true;
                                onBackPressed();
                            }
                        })
                .setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleting the temporary image means the next visit shows the last saved
                        // image. finish closes the screen directly without going through the
                        // exitConfirmed gate.
                        new File(getFilesDir()+"/wxcode_temp.png").delete();
                        finish();
                    }
                })
                .show();

    }

    /**
     * Writes the contact, also when it equals the login record, since both screens prefer the
     * file. Then it moves the cropped image to wxcode_<userId>.png, the name read by initViews and
     * InformationActivity.
     */
    private void saveContact() {

        // The contact file is rewritten on every save, even when the text is unchanged.
        String content = StringUtils.safeString(contactEdit.getText());

        saveContactToFile(content);

        File file = new File(getFilesDir()+"/wxcode_temp.png");
        if(file.exists()){
            // If no temporary image exists, the saved per-user image stays as it was.
            file.renameTo(new File(getFilesDir()+"/wxcode_"+StringUtils.safeString(loginRecord.getUserId())+".png"));
        }
    }

    /**
     * Builds the camera file name from the fixed text IMG, the date and the time to the second,
     * and .jpg. The quotes make IMG literal text in the pattern.
     */
    private String createImageFileName(){
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return sdf.format(now)+".jpg";
    }

    /**
     * Compares the field text with the stored contact file. When the read returned its initial
     * empty value, it compares with the login record's contact number instead. Example: no file,
     * record "123", field "123" gives unchanged, and field "1234" gives changed. A null record
     * number always counts as changed.
     */
    private boolean isContactChanged() {
        String savedContact = loadSavedContact();
        String editedContact = contactEdit.getText().toString();
        LogUtils.debug("tester","content--->"+savedContact+"-->"+editedContact+"-->"+savedContact.equals(editedContact));

        boolean contactChanged = false;

        if(savedContact=="")
        {
            if(!editedContact.equals(loginRecord.getContactNum()))
            {
                contactChanged = true;
            }
        }else{
            if(!savedContact.equals(editedContact))
            {
                contactChanged = true;
            }
        }

        return contactChanged;
    }

    /**
     * Puts the caret after the last character, so editing continues at the end of the prefilled
     * number. If the text is not Spannable, nothing happens.
     */
    public void moveCursorToEnd(EditText editText) {
        CharSequence content = editText.getText();
        if (content instanceof Spannable) {
            Selection.setSelection((Spannable) content, content.length());
        }
    }

    /**
     * Writes b as a PNG to <name>.png in the app files directory, replacing earlier content. The
     * quality value 100 has no effect because PNG is lossless. With a null bitmap the file is left
     * empty.
     */
    public void saveBitmap(String name,Bitmap b){
        File f = new File(getFilesDir()+"/"+name+".png");
        try {
            f.createNewFile();
        } catch (IOException e) {

        }

        FileOutputStream fosIcon = null;
        try {
            fosIcon = new FileOutputStream(f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (b!=null)
            b.compress(Bitmap.CompressFormat.PNG, 100, fosIcon);

        if (fosIcon!=null){
            try {
                fosIcon.flush();
                fosIcon.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stores the contact text in the platform default charset, which is the charset
     * loadSavedContact decodes with. Any exception is ignored, so the screen continues as if the
     * write succeeded.
     */
    public void saveContactToFile(String content){
        FileOutputStream ostream = null;
        try {
            // MODE_PRIVATE replaces any earlier content of the per-user file.
            ostream = openFileOutput("exiao_usercontact_" + StringUtils.safeString(loginRecord.getUserId()), Context.MODE_PRIVATE);
            ostream.write(content.getBytes());
            ostream.close();
        } catch (Exception e) {

        } finally{
            if(ostream!=null) {
                try {
                    ostream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    protected String getPageName() {
        return "page_view_editeInfo";
    }

    public void initButtons() {
        cancelButton = (LinearLayout) findViewById(R.id.info_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchanged contact exits at once and drops the temporary image; a changed
                // contact shows the dialog first. Only the contact is compared, so a newly picked
                // image on its own is discarded without asking.
                if(isContactChanged()){
                    showDiscardDialog();
                }else {
                    new File(getFilesDir()+"/wxcode_temp.png").delete();
                    exitConfirmed = true;
                    onBackPressed();
                }
            }
        });

        finishButton = (TextView) findViewById(R.id.info_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEventWithValue("btn_click_editeInfo_save","");
                // Saving runs before exitConfirmed is set and the screen closes, so the file and
                // the renamed image are in place when the previous screen resumes.
                saveContact();

                exitConfirmed = true;
                onBackPressed();
            }
        });
    }

    /**
     * Needs loginRecord loaded. getUserPic() is dereferenced directly, so it must not be null.
     */
    public void initViews() {
        userImage = (CircleImageView)findViewById(R.id.info_userimage);

        // An empty picture URL skips the download, and the image view keeps its layout image.
        if(!loginRecord.getUserPic().equals("")){
            new Thread(imageLoader).start();
        }

        usernameView = (TextView)findViewById(R.id.info_username);
        if(!StringUtils.safeString(loginRecord.getUsername()).equals("")){
            usernameView.setText(loginRecord.getUsername());
        }
        departmentView = (TextView)findViewById(R.id.info_userdapart);
        if(!StringUtils.safeString(loginRecord.getDepartment()).equals("")){
            departmentView.setText(loginRecord.getDepartment());
        }

        contactEdit = (EditText)findViewById(R.id.info_usercontact);
        contactEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEventWithValue("btn_click_editeInfo_changeNumber","");
            }
        });

        // The saved file takes priority over the login record's number. If both are empty, the
        // field keeps its layout text.
        String savedContact = loadSavedContact();

        if(!StringUtils.safeString(savedContact).equals("")){
            contactEdit.setText(savedContact);
        }else if(!StringUtils.safeString(loginRecord.getContactNum()).equals("")){
            contactEdit.setText(loginRecord.getContactNum());
        }
        moveCursorToEnd(contactEdit);


        wxCodeHint = (TextView)findViewById(R.id.info_wxcode);
        wxCodeHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reportEventWithValue("btn_click_editeInfo_choosePic","");
                // Both the hint and the image open the same popup, and popupClickListener handles
                // the choice.
                popupMenu = new PhotoPickPopupWindow(self, popupClickListener);
                popupMenu.showAtLocation((View) self.findViewById(R.id.activity_info_edit),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        wxCodePic = (ImageView)findViewById(R.id.info_wxcodepic);

        // Shows the saved per-user image, not the temporary one, so an image picked and then
        // discarded does not appear again.
        File file = new File(getFilesDir()+"/wxcode_"+StringUtils.safeString(loginRecord.getUserId())+".png");
        if(file.exists()){
            wxCodePic.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            wxCodeHint.setVisibility(View.GONE);
            wxCodePic.setVisibility(View.VISIBLE);
        }else{
            wxCodeHint.setVisibility(View.VISIBLE);
            wxCodePic.setVisibility(View.GONE);
        }

        wxCodePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu = new PhotoPickPopupWindow(self, popupClickListener);
                popupMenu.showAtLocation((View) self.findViewById(R.id.activity_info_edit),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * Reads the per-user contact file into a buffer sized by available() and decodes it with the
     * platform default charset. A missing file or a read error leaves the initial empty string.
     */
    public String loadSavedContact(){
        FileInputStream istream = null;

        String content = "";

        try{
            istream = openFileInput("exiao_usercontact_"+StringUtils.safeString(loginRecord.getUserId()));
            byte[] buffer = new byte[istream.available()];
            istream.read(buffer);
            istream.close();
            content = new String(buffer);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(istream!=null) {
                try {
                    istream.close();
                } catch (IOException e) {

                }
            }
        }
        return content;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent picdata) {
        // Chains the picking steps. The camera result (1) and the gallery pick (2) both go to
        // startCrop at 150 pixels square, and the crop result (3) is saved and shown. The camera
        // case checks RESULT_OK because the photo is in cameraFile, not in picdata.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK)
                    startCrop(Uri.fromFile(cameraFile),150);
                break;
            case 2:
                if (picdata!=null)
                    startCrop(picdata.getData(),150);
                break;
            case 3:
                if(picdata!=null)
                    handleCropResult(picdata);
                break;
        }
        super.onActivityResult(requestCode, resultCode, picdata);
    }


    /**
     * Closes only when exitConfirmed is set, so the back button on its own does nothing. The flag
     * is cleared afterwards, so each close needs a new confirmation.
     */
    @Override
    public void onBackPressed() {
        if(exitConfirmed){
            super.onBackPressed();
            exitConfirmed = false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        {
            StatusBarHelper.setColor(this, Color.parseColor("#000000"), 122);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Keeps the device's natural orientation whatever the sensor reports.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);


        // The file name is fixed once per activity instance, so repeated camera captures use the
        // same file.
        fileName = createImageFileName();
        cameraFile = new File(Environment.getExternalStorageDirectory(),
                fileName);

        // loginRecord must be loaded before initButtons and initViews, which read it.
        LoginDbHelper.init(self);
        loginRecord = LoginDbHelper.getLoginData();

        initButtons();
        initViews();
    }


}
