/*
 * A prompt dialog that shows a title and a message with either an exit-only button or an
 * exit/download pair, and runs the update flow when download is pressed. That button swaps to a
 * DownDialog, calls init() to set the target path and a timer, starts DownloadFileUtils on a new
 * thread, and schedules a tick every 500 ms. Ticks and download callbacks reach the UI as Messages
 * to the Builder's Handler. The Handler updates the progress views; on success it launches the APK
 * installer, stops the timer, closes the dialog and finishes the Activity. setConfig must be
 * called before create(), which reads the configured text and mode.
 */
package com.galbevia.game.lib.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevia.game.lib.down.DownloadFileCallback;
import com.galbevia.game.lib.down.DownloadFileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class InitDialog extends Dialog {

    public InitDialog(Context context) {
        super(context, android.R.style.Theme);
        // Casts context to Activity, so any other Context throws ClassCastException.
        this.setOwnerActivity((Activity) context);
    }

    public InitDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        Context context;
        private boolean isdown;
        private String title;
        private String msg;
        /**
         * Stays empty until setConfig sets it; getFileName on an empty URL returns an empty name.
         */
        String apkUrl = "";
        ProgressBar mProgress;// 明显进度条
        TextView mProgressText;
        /**
         * Assigned on the download thread and read by the Handler on each tick.
         */
        DownloadFileUtils downloadFileUtils;// 下载文件帮助类
        DownDialog downloadDialog;



        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only stores values; create() reads them, so calling this after create() does not change
         * a dialog already built.
         */
        public Builder setConfig(boolean isdown, String title, String msg, String apkUrl) {
            this.isdown = isdown;
            this.title = title;
            this.msg = msg;
            this.apkUrl = apkUrl;
            return this;
        }

        public InitDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final InitDialog dialog = new InitDialog(context, ResourceUtil.getStyleId(context, "galbevia_style_Dialog"));
            // Neither a back press nor an outside touch closes it, so one of the buttons must be
            // pressed.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "galbevia_init_dialog"), null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the cancel button
            layout.findViewById(ResourceUtil.getId(context, "galbevia_btn_cancel"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel ends the process rather than just closing the dialog.
                            dialog.dismiss();
                            // 确定退出游戏
                            System.exit(0);
                        }
                    });

            layout.findViewById(ResourceUtil.getId(context, "galbevia_btn_ok"))
                    .setOnClickListener(new View.OnClickListener() {

                        private DownDialog.Builder builder;

                        @Override
                        public void onClick(View v) {
                            // The progress views are taken from the DownDialog builder only after
                            // its create(), since that is when they are assigned.
                            dialog.dismiss();
                            builder = new DownDialog.Builder(context);
                             downloadDialog = builder.create();
                             mProgress = builder.mProgress;
                             mProgressText = builder.mProgressText;
                             downloadDialog.show();
                             // init() must run before the thread and the timer: it sets filePath
                             // and fileName for the downloader and creates the timer and task that
                             // schedule() needs.
                             init();
                             // The download runs off the UI thread and its callback only posts
                             // Messages, so all view updates happen in the Handler. The first tick
                             // comes after 500 ms and then every 500 ms until the timer is
                             // cancelled.
                             new Thread(new Runnable() {
                                 @Override
                                 public void run() {
                                     // 创建文件下载器
                                     downloadFileUtils = new DownloadFileUtils(
                                             context, apkUrl, filePath, fileName,
                                             3, callback);
                                     // 链接网络下载文件
                                     downloadFileUtils.downloadFile();
                                 }
                             }).start();
                             // 每 500ms 刷新一次下载进度
                             timer.schedule(task, 500L, 500L);
                        }
                    });
            layout.findViewById(ResourceUtil.getId(context, "galbevia_btn_oneok"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // 确定退出游戏
                            System.exit(0);
                        }
                    });

            TextView galbevia_title = (TextView) layout.findViewById(ResourceUtil.getId(context, "galbevia_title"));
            galbevia_title.setText(title);

            TextView galbevia_msg = (TextView) layout.findViewById(ResourceUtil.getId(context, "galbevia_msg"));

            galbevia_msg.setText(msg);

            // isdown true shows the double-button group with download and hides the single exit
            // button; false does the reverse, leaving only exit.
            if (isdown) {
                layout.findViewById(ResourceUtil.getId(context, "galbevia_double_btn"))
                        .setVisibility(View.VISIBLE);
                layout.findViewById(ResourceUtil.getId(context, "galbevia_single_btn"))
                        .setVisibility(View.GONE);
            } else {
                layout.findViewById(ResourceUtil.getId(context, "galbevia_single_btn"))
                        .setVisibility(View.VISIBLE);
                layout.findViewById(ResourceUtil.getId(context, "galbevia_double_btn"))
                        .setVisibility(View.GONE);
            }
            // 兼容android6.0
            if (Build.VERSION.SDK_INT >= 23) {// 更新版本，添加权限申请
                Log.e("19you","Build.VERSION.SDK_INT = "+Build.VERSION.SDK_INT);
                // On API 23 and above, write access to external storage is checked and, if denied,
                // requested with request code 1; create() does not wait for the answer and returns
                // the dialog at once.
                int checkPermission = ((Activity) context).checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (checkPermission == PackageManager.PERMISSION_DENIED) {
                    // 没有权限，申请权限。
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
            return dialog;
        }

        /** 下载文件存放目录 */
        String filePath;
        /** 下载文件名字 */
        String fileName;
        // 定义更新进度
        private final int updateProgress = 1;
        /**
         * Message codes for the Handler: 1 is a timer tick, 2 a finished download, 3 a failure.
         */
        private final int downloadSuccess = 2;
        private final int downloadError = 3;
        /**
         * 定时器.
         */
        Timer timer;
        /**
         * 定时任务.
         */
        TimerTask task;
        /**
         * 下载文件大小
         */
        String apkFileSize;
        /**
         * 已下载文件大小
         */
        String tmpFileSize;


        /**
         * Runs on the download thread. On success it forwards obj, which the Handler reads as the
         * file size in bytes; on error it drops both the exception and the text and sends only the
         * code.
         */
        DownloadFileCallback callback = new DownloadFileCallback() {

            @Override
            public void downloadSuccess(Object obj) {
                Message msg = new Message();
                msg.what = downloadSuccess;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void downloadError(Exception e, String msg) {
                handler.sendEmptyMessage(downloadError);
            }
        };

        // 接收下载线程发送的message
        Handler handler = new Handler() {
            // A Handler built with the no-argument constructor binds to the Looper of the thread
            // that created this Builder, so every message is handled there.
            @Override
            public void handleMessage(Message msg) {
                // Progress is bytes read over the total, scaled to 0-100: 5,242,880 of 20,971,520
                // bytes gives 25.0, a bar at 25 and the text "5.00MB/20.00MB". Ticks that arrive
                // before any bytes are read change nothing.
                if (msg.what == updateProgress) {
                    // 更新进度文字
                    long fileSize = downloadFileUtils.getFileSize();
                    long nowFileSize = downloadFileUtils.getTotalReadSize();
                    if(nowFileSize >0){
                        float downloadRate = nowFileSize * 100.0F
                                / fileSize;
                        DecimalFormat df = new DecimalFormat("0.00");
                        mProgress.setProgress((int) (downloadRate));
                        apkFileSize = df.format(fileSize / 1024.0F / 1024.0F) + "MB";
                        tmpFileSize = df.format(nowFileSize / 1024.0F / 1024.0F) + "MB";
                        mProgressText.setText(tmpFileSize + "/"+ apkFileSize);
                    }

                } else if (msg.what == downloadSuccess) {
                    // Fills the bar and shows the final size on both sides, such as
                    // "20.00MB/20.00MB". If obj is not a Long, the cast fails and is caught, and
                    // installation still proceeds.
                    mProgress.setProgress(100);
                    try {
                        // 下载完成后 取到下载后的文件大小 并展示
                        DecimalFormat df = new DecimalFormat("0.00");
                        long fileSize = (Long) msg.obj;
                        String apkFileSize = df.format(fileSize / 1024.0F
                                / 1024.0F)
                                + "MB";
                        mProgressText.setText(apkFileSize + "/"
                                + apkFileSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 安装APK安装包
                    installApk();

                    // 关闭计时任务
                    if (timer != null && task != null) {
                        // Cancelling and clearing both stops further ticks; the null check makes a
                        // second success or error message skip this step.
                        timer.cancel();
                        task.cancel();
                        timer = null;
                        task = null;
                    }
                    // The download dialog is closed once and cleared. Afterwards the Activity
                    // behind context is finished, which needs context to be an Activity.
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                        downloadDialog = null;
                    }

                    // 下载完成后关闭当前 Activity
                    ((Activity) context).finish();

                } else if (msg.what == downloadError) {
                    // A failure stops the ticks the same way and shows a short toast; the download
                    // dialog stays open.
                    if (timer != null && task != null) {
                        timer.cancel();
                        task.cancel();
                        timer = null;
                        task = null;
                    }
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }

            // Launches the system installer through ACTION_VIEW with a file Uri and the APK MIME
            // type, but only if the file exists at filePath/fileName; if it is missing, nothing
            // happens. NEW_TASK lets the installer start from a non-Activity context.
            private void installApk() {
                // 使用指定目标路径和文件名 new 一个新文件
                File apkfile = new File(filePath + "/" + fileName);
                // 如果该文件存在
                if (apkfile.exists()) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.fromFile(apkfile),
                            "application/vnd.android.package-archive");
                    context.startActivity(i);
                }

            }

        };

        /*
         * 初始化下载路径、文件名与定时任务
         */
        protected void init() {
            /** 下载文件存放目录 */
            filePath = Environment.getExternalStorageDirectory() + "/Update";

            // The file is saved under Update on external storage, named after the last segment of
            // the URL. Each call makes a fresh Timer and TimerTask.
            fileName = getFileName(apkUrl);

            // 实例化定时器
            timer = new Timer();
            // 实例化定时任务
            task = new TimerTask() {

                // The task only posts a tick; all UI work stays in the Handler.
                @Override
                public void run() {
                    // 发送消息更新进度
                    handler.sendEmptyMessage(updateProgress);

                }
            };

        }

        /**
         * 取到文件名字
         *
         * @param url
         *            分割路径
         */
        public String getFileName(String url) {
            // Returns the text after the last slash: "dl/game.apk" gives "game.apk". With no
            // slash, lastIndexOf is -1, so the whole string is returned, and any query part is
            // kept.
            int start = url.lastIndexOf("/");
            return url.substring(start + 1);
        }

    }

}
