/*
 * Downloads a newer APK of this app and hands it to the system installer. checkUpdateInfo shows a
 * notice dialog; choosing download opens a progress dialog and starts a worker thread that streams
 * the file from the update server into a fixed path. The worker reports through mHandler, which
 * updates the bar, shows errors or calls installApk on the thread that created the manager.
 * installApk only launches the installer when the file's package name and signatures match the
 * installed app. Cancel sets interceptFlag, which ends the copy loop without installing.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager {
    /**
     * Fixed download directory; the worker creates only this last level with mkdir.
     */
    private static final String savePath = "/sdcard/updatedemo/";
    private static final String saveFileName = savePath + "iwa_kit_m.apk";
    private Context mContext;// 上下文
    private ProgressBar mProgress;// 下载进度条

    private static final int DOWN_UPDATE = 1;// 更新下载进度条
    private static final int DOWN_OVER = 2;// 下载完成
    private static final int DOWN_ERROR = 3;// 下载失败
    private String updateMsg = "";// 更新信息
    private String apkUrl; // 下载文件地址
    private Dialog noticeDialog;// 通知对话框
    private Dialog downloadDialog;// 下载进度对话框
    /**
     * Percentage written by the worker thread and read by mHandler when it handles DOWN_UPDATE.
     */
    private int progress;
    private Thread downLoadThread;
    /**
     * Set by the cancel button and checked by the worker after each chunk is written.
     */
    private boolean interceptFlag = false; // 用户取消下载

    /**
     * 更新进度条
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs UpdateManager,
        // so these cases run there, not on the download thread.
        @Override
        public void handleMessage(Message msg) {
           try
           {
               switch (msg.what) {
                   case DOWN_UPDATE:
                       mProgress.setProgress(progress + 1);
                       mProgress.setProgress(progress);
                       break;

                   case DOWN_OVER:
                       installApk();
                       break;

                   case DOWN_ERROR:
                       downloadDialog.dismiss();
                       // msg.obj is the IOException from the worker; its toString text is shown.
                       Toast.makeText(mContext, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
                       break;

               }
           }
           catch (Exception ex)
           {

           }
        }
    };

    /**
     *
     * 构造函数
     *
     * @param context 上下文
     */
    public UpdateManager(Context context) {
        try
        {
            this.mContext = context;
            // The server address comes from the saved Update_IP_Save preference via
            // UpdateVersionCheck.UpdateIP; an exception in this block leaves apkUrl null.
            apkUrl = "http://" + UpdateVersionCheck.UpdateIP(mContext) + "/APP/IWA_Kit_Shanghai/iwa_kit_shanghai.apk";
            updateMsg = mContext.getString(R.string.have_the_latest_packages);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     *
     * 检测软件更新
     * @throws IOException
     */
    public void checkUpdateInfo() throws IOException {
        try
        {
            showNoticeDialog();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     *
     * 显示软件更新对话框(显示更新提醒对话框)
     */
    private void showNoticeDialog() {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.software_version_update) );
            builder.setMessage(updateMsg);
            builder.setPositiveButton(mContext.getString(R.string.download), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try
                    {
                        dialog.dismiss();
                        showDownloadDialog();// 显示下载对话框
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });
            builder.setNegativeButton(mContext.getString(R.string.talk_about_it_later), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try
                    {
                        dialog.dismiss();
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });
            noticeDialog = builder.create();
            noticeDialog.setCanceledOnTouchOutside(false);// 点击弹窗外区域皆无反应
            noticeDialog.show();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     *
     * 显示软件下载对话框(显示下载更新软件进度)
     */
    private void showDownloadDialog() {
        try
        {
            // 构造软件下载对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.software_version_update) );
            // 给下载对话框增加进度条
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            View v = inflater.inflate(R.layout.progress, null);
            mProgress = (ProgressBar) v.findViewById(R.id.progress);
            builder.setView(v);
            // 取消更新
            builder.setNegativeButton(mContext.getString(R.string.mqtt_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try
                    {
                        dialog.dismiss();
                        // Only stops the worker at its next loop check; the dialog is dismissed
                        // first and no install follows, and the file keeps whatever was written.
                        interceptFlag = true;// 设置用户取消下载的标志
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });
            downloadDialog = builder.create();
            downloadDialog.show();

            // 开启线程进行 【下载】 并更新【进度条】
            downloadApk();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Runs on downLoadThread.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try
            {
                URL url = new URL(apkUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Content length from the response, used as the denominator of progress: for a
                // 4096-byte file the first 1024-byte read gives (1024/4096)*100 = 25.
                int length = conn.getContentLength();
                InputStream ins = conn.getInputStream();// 获得进行下载的文件串流
                try {

                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                FileOutputStream fos = new FileOutputStream(ApkFile);
                try {
                int count = 0;
                byte buf[] = new byte[1024];

                do {
                    int numread = ins.read(buf);
                    count += numread;
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A read count of zero or less, including -1 at end of stream, sends
                    // DOWN_OVER, which triggers installApk, and stops without writing.
                    if (numread <= 0) {
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);// 写入文件
                } while (!interceptFlag);// 点击取消就停止下载.

                } finally {
                    // The nested finally blocks close the file and then the HTTP stream, on normal
                    // exit and when a read or write throws.
                    fos.close();
                }
                } finally {
                    ins.close();
                }
            } catch (MalformedURLException e) {
                // MalformedURLException is an IOException subclass caught first here; it is only
                // printed, with no DOWN_ERROR message.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // obtainMessage with the exception as obj hands it to the DOWN_ERROR case on the
                // handler's thread.
                mHandler.obtainMessage(DOWN_ERROR, e).sendToTarget();
            }
        }
    };

    /**
     *
     * 下载软件(对下载新实体起在另开一线程后、Runnable的执行)
     */
    private void downloadApk() {
        try
        {
            // Starts a new thread on each call; each download dialog starts one.
            downLoadThread = new Thread(mdownApkRunnable);
            downLoadThread.start();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     *
     * 安装APK文件(下载完数据后、对安装新实体处理)
     */
    private void installApk() {
        try
        {
            // Runs on mHandler's thread after DOWN_OVER; if the file is missing, it returns
            // silently.
            File apkfile = new File(saveFileName);
            if (!apkfile.exists()) {
                return;
            }
            // A file that fails the package check is deleted, not installed, and nothing is shown.
            if (!hasInstalledSignature(apkfile)) {
                apkfile.delete();
                return;
            }

            // 隐式打开安装程序
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            // 执行动作
            mContext.startActivity(intent);

        }
        catch (Exception ex)
        {
            // Exceptions, including a failed startActivity, close the progress dialog and show the
            // exception text.
            downloadDialog.dismiss();
            Toast.makeText(mContext, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when the archive parses, declares this app's package name and carries at least one
     * signature, and its signature array equals the installed one element by element in the same
     * order.
     */
    private boolean hasInstalledSignature(File apk) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        // Looks up the running app's own package; if NameNotFoundException were thrown, it would
        // reach installApk's catch.
        PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
        return archive.signatures != null && archive.signatures.length > 0
                && installed.signatures != null
                && Arrays.equals(archive.signatures, installed.signatures);
    }
}
