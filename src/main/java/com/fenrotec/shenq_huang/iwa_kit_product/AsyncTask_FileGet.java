/*
 * Helpers for image files in the context's cache directory and for tidying response text. The
 * AsyncTask callbacks only call the base class, so callers use the plain methods: getLocalBitmap
 * decodes a cached file, getBitmapOptions builds decode options, and responseFix strips whitespace
 * and trailing commas. The context is held only weakly.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AsyncTask_FileGet extends AsyncTask<String,Integer,Void> {
    String resultString = "";

    InputStream GetLocalFile(String URLS){

        return null;
    }

    private WeakReference<Context> reference;
    public AsyncTask_FileGet(Context myContext) {
        reference = new WeakReference<Context>(myContext);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... str) {
        return null;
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
     * url is a file name relative to the cache directory. A missing file throws
     * FileNotFoundException; a file that is not an image yields null from decodeStream.
     */
    public Bitmap getLocalBitmap(String url) throws FileNotFoundException {

        try {
            System.gc();
        } catch (Exception e) {

        }
        String NAME = url;

        // E.g. "a.png" resolves to <cacheDir>/a.png.
        String urls = reference.get().getCacheDir().getAbsolutePath() + "/" + NAME;

        // 利用FileInputStream讀取圖片
        FileInputStream fis = new FileInputStream(urls);

        // 使用BitmapFactory建立Bitmap物件
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(fis, null, null);
        } finally {
            // The stream is closed even if decoding throws, and errors from close are ignored.
            try {
                fis.close();
            } catch (IOException e) {
            }
        }

        return bitmap;
    }
    /**
     * E.g. inSampleSize 2 decodes at half the width and height.
     */
    public static BitmapFactory.Options getBitmapOptions(int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }
    /**
     * E.g. "{\"a\":[1, 2],\n}" loses its spaces and newline, then "],}" becomes "]}". Spaces
     * inside string values are removed too.
     */
    String responseFix(String m_strRev){
        m_strRev = m_strRev.replaceAll(" ", "");//不要空白鍵
        m_strRev = m_strRev.replaceAll("\\n", "");//不要換行

        m_strRev = m_strRev.replaceAll("],\\s*\\}", "]}");
        // Drops a trailing comma after a quoted value before "}".
        m_strRev = m_strRev.replaceAll("\",\\}","\"\\}");

        m_strRev = m_strRev.replaceAll("\\},\\]","\\}\\]");
        return m_strRev;
    }
}
