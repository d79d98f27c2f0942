/*
 * Gets one image for the login screen, either from the cache directory or over HTTP, and reports
 * the result by broadcast with action "android.intent.action.test". If m_GetLocalIMG is set and
 * the file is cached, it is used directly; otherwise Download_by_Url fetches it and writes it to
 * the cache. On success the name is added to All_DownLoad_Img_Ary, the decoded bitmap goes to the
 * binder through AddImgData, and "DownLoadImg_OK" is sent. Each step reschedules the login timeout
 * 5 s ahead, so it fires only when progress stops. The context must be a MainActivity_Login.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncTask_IMG_Download extends AsyncTask<String, Integer, Void> {
    private WeakReference<Context> reference;
    String urlIs;
    String FileName;
    BootService.MyBinder myBinder_MainActivity;
    Boolean m_GetLocalIMG;
    Activity m_Context;

    /**
     * All input comes from here; the arguments given to execute are ignored.
     */
    public AsyncTask_IMG_Download(Activity context, String urls, String file, Boolean GetLocalIMG,BootService.MyBinder myBinder_MainActivity) {
        reference = new WeakReference<Context>(context);
        m_Context = (Activity) reference.get();
        urlIs = urls;
        FileName = file;

        this.myBinder_MainActivity = myBinder_MainActivity;


        m_GetLocalIMG = GetLocalIMG;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... params) {
        try {


            // A null m_GetLocalIMG throws on unboxing; the catch below swallows it, so nothing is
            // broadcast.
            if (m_GetLocalIMG) {
                File f = new File(m_Context.getCacheDir().getAbsolutePath());
                String PathString_map = f.getPath() + "/" + FileName;
                File file_map = new File(PathString_map);
                if (file_map.exists()) {
                    Log.e("tag","圖片(本地有)  下載完成");

                    ((MainActivity_Login)m_Context).All_DownLoad_Img_Ary.add(FileName);

                    // getfile_img decodes the cached file again from disk.
                    myBinder_MainActivity.AddImgData(getfile_img(FileName));

                    ((MainActivity_Login)m_Context).login_Handler_TimeOut.removeCallbacks(((MainActivity_Login)m_Context).login_Runnable_TimeOut);
                    ((MainActivity_Login)m_Context).login_Handler_TimeOut.postDelayed(((MainActivity_Login)m_Context).login_Runnable_TimeOut,5000);

                    Intent intent = new Intent();
                    intent.putExtra("Swe_sum", "DownLoadImg_OK");
                    intent.setAction("android.intent.action.test");
                    m_Context.sendBroadcast(intent);
                } else {
                    if (Download_by_Url()) return null;
                }
            } else {
                if (Download_by_Url()) return null;
            }

        } catch (Exception ex) {

        }

        return null;
    }


    /**
     * Returns true only when nothing was fetched and the error broadcast was sent; write errors
     * only print a stack trace and return false.
     */
    private boolean Download_by_Url() {

        String _sUrl = urlIs;
        byte[] b = null;
        try {
            b = getStream(_sUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // b is null when getStream throws, for example on a malformed URL or after the 500 ms
        // connect timeout.
        if (b == null) {
            Intent intent = new Intent();
            intent.putExtra("Swe_sum","img_download_error=> " + _sUrl);
            intent.setAction("android.intent.action.test");
            m_Context.sendBroadcast(intent);
            return true;
        }

        try {

            // 下載圖片要有timeout機制
            ((MainActivity_Login)m_Context).login_Handler_TimeOut.removeCallbacks(((MainActivity_Login)m_Context).login_Runnable_TimeOut);
            ((MainActivity_Login)m_Context).login_Handler_TimeOut.postDelayed(((MainActivity_Login)m_Context).login_Runnable_TimeOut,5000);


            // Bytes that are not an image give a null bm; compress then throws a
            // NullPointerException that reaches doInBackground's catch, so no broadcast is sent.
            Bitmap bm=BitmapFactory.decodeByteArray(b, 0, b.length);
            Drawable d2 = new BitmapDrawable(bm);

            String pathToStore = "";
            pathToStore += m_Context.getCacheDir().getAbsolutePath();
            File file = new File(pathToStore, FileName);
            try {
                File f = new File(m_Context.getCacheDir().getAbsolutePath());
                String PathString_map = f.getPath() + "/" + FileName;
                File file_map = new File(PathString_map);
                // Any old copy is deleted before the new file is written.
                if (file_map.exists())
                {
                    file_map.delete();
                }
            } catch (Exception ex) {

            }

            File file_is = new File(pathToStore, FileName);
            FileOutputStream outStream = new FileOutputStream(file);



            // A name containing ".jpg" anywhere is saved as JPEG at quality 100; any other name is
            // saved as PNG.
            if (FileName.indexOf(".jpg") != -1) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);//.JPEG
            } else {
                bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            }

            // The bitmap can be freed because getfile_img reloads the image from the saved file.
            try{bm.recycle();}catch (Exception ex){}

            outStream.flush();
            outStream.close();


            Log.e("tag","圖片  下載完成");

            ((MainActivity_Login)m_Context).All_DownLoad_Img_Ary.add(FileName);

            myBinder_MainActivity.AddImgData(getfile_img(FileName));

            ((MainActivity_Login)m_Context).login_Handler_TimeOut.removeCallbacks(((MainActivity_Login)m_Context).login_Runnable_TimeOut);
            ((MainActivity_Login)m_Context).login_Handler_TimeOut.postDelayed(((MainActivity_Login)m_Context).login_Runnable_TimeOut,5000);

            Intent intent = new Intent();
            intent.putExtra("Swe_sum", "DownLoadImg_OK");
            intent.setAction("android.intent.action.test");
            m_Context.sendBroadcast(intent);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    protected void onProgressUpdate(Integer... integer) {
        super.onProgressUpdate(integer);

    }

    @Override
    protected void onPostExecute(Void aVoid) {

        super.onPostExecute(aVoid);
    }

    /**
     * Reads the body in 1 KB chunks and reschedules the login timeout after each chunk. Only a
     * connect timeout is set, and the connection is closed even on failure.
     */
    public byte[] getStream(String _sUrl) throws Exception {
        byte[] ba;
        byte[] buffer = new byte[1024];

        URL myUrl = new URL(_sUrl);
        HttpURLConnection con = (HttpURLConnection) myUrl.openConnection();
        con.setConnectTimeout(500);

        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i=0;
        try {
        is = con.getInputStream();

        while((i = is.read(buffer)) != -1){
            baos.write(buffer, 0, i);
            ((MainActivity_Login)m_Context).login_Handler_TimeOut.removeCallbacks(((MainActivity_Login)m_Context).login_Runnable_TimeOut);
            ((MainActivity_Login)m_Context).login_Handler_TimeOut.postDelayed(((MainActivity_Login)m_Context).login_Runnable_TimeOut,5000);
        }
        } finally {
            if (is != null) {
                is.close();
            }
            con.disconnect();
        }
        baos.close();
        ba = baos.toByteArray();

        return ba;
    }

    /**
     * Returns null and shows an error dialog naming the file when it is missing from the cache.
     */
    Bitmap getfile_img(String url) {

        AsyncTask_FileGet download_task = new AsyncTask_FileGet((Activity)m_Context);
        try {
            return download_task.getLocalBitmap(url);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            new AlertDialog.Builder((Activity)m_Context).setTitle(m_Context.getString(R.string.FileError_Title))
                    .setMessage(m_Context.getString(R.string.FileError_Content1_Map) + "/ " + url)
                    .setPositiveButton(m_Context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

            return null;
        }
    }
}
