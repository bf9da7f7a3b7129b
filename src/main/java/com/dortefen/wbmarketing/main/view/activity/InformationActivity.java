/*
 * Read-only card screen that shows the logged-in user's avatar, name, department, user ID, contact
 * and saved image, and measures how long it stays visible. onCreate loads the login record, starts
 * a worker thread that downloads the avatar and posts back to avatarHandler, and fills the text
 * views. The contact comes from the per-user file that InfoEditActivity writes, with the record's
 * number as fallback; the image comes from wxcode_<userId>.png. onResume resets the start time and
 * onPause records a page view with the elapsed seconds, so each visible period is reported
 * separately.
 */
package com.dortefen.wbmarketing.main.view.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.analytics.UbAnalysisManager;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.StringUtils;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;

import statusbar.util.StatusBarHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件名：InformationActivity
 * 简述：名片展示界面
 * 功能描述：名片展示界面
 */
public class InformationActivity extends AppCompatActivity {

    private final String TAG = "InformationActivity";
    private InformationActivity self = this;
    private LinearLayout cancelButton;
    private CircleImageView userImage;
    private TextView usernameView;
    private TextView departmentView;
    private TextView userIdView;
    private TextView contactView;
    private ImageView wxPic;

    private LoginDataBean loginData;

    private Bitmap avatarBitmap = null;
    private UbAnalysisManager statsTracker;

    /**
     * Sends a GET request with a five-second connect timeout, decodes the full body into a bitmap,
     * and disconnects afterwards. Undecodable bytes give null.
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
     * Runs on the UI thread that created the activity. It needs both a "success" flag and a
     * non-null bitmap before it replaces the avatar.
     */
    Handler avatarHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String req = msg.getData().getString("ret");
            if(req!=null&&req.equals("success")&&avatarBitmap!=null){
                userImage.setImageBitmap(avatarBitmap);
            }
        }
    };

    Runnable avatarLoader = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            Bundle data = new Bundle();
            try{
                // The worker thread writes the field and then sends the message, which the handler
                // reads after delivery.
                avatarBitmap = fetchBitmap(loginData.getUserPic());
                data.putString("ret","success");
            }catch (Exception e){
                e.printStackTrace();
                data.putString("ret","fail");
            }
            msg.setData(data);
            avatarHandler.sendMessage(msg);

        }
    };


    /**
     * Returns the file text, or an empty string on any failure, so callers never get null. content
     * starts as null but is replaced on success.
     */
    public String loadSavedContact(){
        FileInputStream istream = null;
        String content = null;
        try{
            istream = openFileInput("exiao_usercontact_"+ StringUtils.safeString(loginData.getUserId()));
            byte[] buffer = new byte[istream.available()];
            istream.read(buffer);
            istream.close();
            content = new String(buffer);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        {
            StatusBarHelper.setColor(this, Color.parseColor("#000000"), 122);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        LoginDbHelper.init(self);
        // The login record must be loaded before the views below are filled, because every section
        // reads it.
        loginData = LoginDbHelper.getLoginData();

        statsTracker = UbAnalysisManager.getInstance(getApplicationContext());
        // Marks the start of the visible period. onResume sets it again after onCreate.
        statsTracker.setStartTime(System.currentTimeMillis());

        cancelButton = (LinearLayout)findViewById(R.id.card_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        userImage = (CircleImageView)findViewById(R.id.card_userimage);

        // An empty picture URL skips the download, and the view keeps its layout image.
        if(!loginData.getUserPic().equals("")){
            new		Thread(avatarLoader).start();
        }

        usernameView = (TextView)findViewById(R.id.card_username);
        if(!StringUtils.safeString(loginData.getUsername()).equals("")){
            usernameView.setText(loginData.getUsername());
        }
        departmentView = (TextView)findViewById(R.id.card_userpart);
        if(!StringUtils.safeString(loginData.getDepartment()).equals("")){
            departmentView.setText(loginData.getDepartment());
        }

        userIdView = (TextView)findViewById(R.id.card_userid);
        if(!StringUtils.safeString(loginData.getUserId()).equals("")){
            userIdView.setText(loginData.getUserId());
        }


        contactView = (TextView)findViewById(R.id.card_usercontact);
        String savedContact = loadSavedContact();
        // The saved contact takes priority over the login record's number. If both are empty, the
        // view keeps its layout text.
        if(!savedContact.equals("")){
            contactView.setText(savedContact);
        }else if(!StringUtils.safeString(loginData.getContactNum()).equals("")){
            contactView.setText(loginData.getContactNum());
        }

        wxPic = (ImageView)findViewById(R.id.card_wxpic);
        // Same per-user file name that InfoEditActivity saves to. If it is missing, wxPic keeps
        // its layout visibility.
        File file = new File(getFilesDir()+"/wxcode_"+StringUtils.safeString(loginData.getUserId())+".png");
        if(file.exists()){
            wxPic.setVisibility(View.VISIBLE);

            // try-with-resources closes the stream after decoding. An undecodable file gives a
            // null bitmap.
            try (FileInputStream istream = new FileInputStream(file)) {
                Bitmap b = BitmapFactory.decodeStream(istream);
                wxPic.setImageBitmap(b);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the seconds since the last setStartTime, together with the user's name, product
        // line and agency flag. The unused slots are empty strings.
        statsTracker.recordEvent(self,"page_view_eCard_ecard",String.valueOf(statsTracker.getElapsedSeconds()),"",
               StringUtils.safeString(loginData.getUsername()),
                String.valueOf(loginData.getProductLine()),"","",
                String.valueOf(loginData.getIsAgency()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        statsTracker.setStartTime(System.currentTimeMillis());
    }
}
