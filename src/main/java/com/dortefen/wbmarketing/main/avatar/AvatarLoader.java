/*
 * Downloads the user's avatar on a background thread and hands it to a fragment for display. load
 * stores the login record and starts a new thread running loadTask. That thread fetches the
 * picture URL with fetchBitmap and posts a message carrying the bitmap in obj and a "ret" flag of
 * "success" or "fail". The handler runs on the thread that created the loader, and it sets the
 * avatar on the fragment only when the flag is "success" and the bitmap is non-null.
 */
package com.dortefen.wbmarketing.main.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dortefen.wbmarketing.main.view.fragment.MainLeftFragment;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AvatarLoader {

    private LoginDataBean userInfo;
    private MainLeftFragment leftFragment;

    /**
     * Opens a GET connection with a five-second connect timeout, reads the whole body and decodes
     * it into a bitmap. The connection is disconnected even when reading throws. decodeByteArray
     * returns null for bytes it cannot decode, and the handler ignores a null bitmap.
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
        // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
        while((len = inputStream.read(buffer))!=-1){
            outputStream.write(buffer,0,len);
        }
        inputStream.close();
        outputStream.flush();
        return outputStream.toByteArray();
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String req = msg.getData().getString("ret");
            Bitmap bitmap = (Bitmap) msg.obj;
            if(req!=null&&req.equals("success")&&bitmap!=null){
                leftFragment.setUserAvatar(bitmap);
            }
        }
    };

    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            Bundle data = new Bundle();
            try{
                Bitmap bitmap = fetchBitmap(userInfo.getUserPic());
                msg.obj=bitmap;
                data.putString("ret","success");
            }catch (Exception e){
                e.printStackTrace();
                data.putString("ret","fail");
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    public AvatarLoader(MainLeftFragment fragment){
        this.leftFragment = fragment;
    }


    public void load(LoginDataBean userInfo){
        this.userInfo = userInfo;
        // Each call starts a new thread. With several calls in a row, userInfo holds the latest
        // record, and the fragment may be updated more than once.
        new Thread(loadTask).start();
    }
}
