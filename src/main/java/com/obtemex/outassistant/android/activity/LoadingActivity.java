/*
 * Startup screen that checks for a newer client, then either moves on to AppHome or downloads and
 * launches an update package. onCreate builds the user record and starts LoadingHandlerTask with
 * myhandler and R.id.app_loading. myhandler reads the returned DownloadInfo and chooses between
 * going home, an optional update dialog and a forced one. Accepting an update, when util reports
 * an SD card, stores the URL in a static field and opens a progress dialog that starts a
 * background download thread. That thread streams the file to saveFileName and reports through
 * mHandler, which updates the bar, starts installation, or closes the screen on error.
 */
package com.obtemex.outassistant.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.DownloadInfo;
import com.obtemex.interfaces.vo.outassintant.common.ErrorCodeVO;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.task.LoadingHandlerTask;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 系统加载页面<br>
 * 包含<br> 1.自动升级版本功能<br>
 */
public class LoadingActivity extends BaseActivity {

    /**
     * Message codes the download thread sends to mHandler.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;

    /**
     * Static paths set in init and read by the download thread and by installApk.
     */
    private static String savePath = null;
    private static String saveFileName = null;

    private ProgressBar mProgress;
    private Dialog downloadDialog;

    /**
     * Percentage written by the download thread and read by mHandler on DOWN_UPDATE.
     */
    private int progress;
    private Thread downLoadThread;
    private Util util;

    /**
     * Set only when the user accepts an update, just before the download starts.
     */
    private static String downloadUrl = null;
    private DownloadInfo loadinfo = null;
    //返回的服务器最新客户端版本号
    private String server_version_code = null;
    //界面提示文字
    private TextView textView;
    public String tempString;

    /**
     * Created on the main thread, so its callbacks may touch views. It acts only on messages whose
     * what is R.id.app_loading, the id passed to the task in onCreate.
     */
    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.app_loading:
                    // The loading progress is closed before any branch runs.
                    cancelProgress();
                    if (msg.obj != null) {
                        loadinfo = (DownloadInfo) msg.obj;
                        server_version_code = loadinfo.getServer_vresion_code();
                        //无网或系统有BUG
                        if (loadinfo.getErrCode().equalsIgnoreCase(ErrorCodeVO.CONNECT_SERVER_TIMEOUT)) {
                            // On timeout the user is told the network is unavailable and is sent
                            // to AppHome; this screen is not finished here.
                            util.showToast(getResources().getString(R.string.net_null));
                            util.changeMain("com.obtemex.outassistant.android.activity.AppHome");
                            break;
                        }
                        // An update is offered only when the server does not report
                        // IS_NEW_VERSION_NO and its version compares higher than the installed
                        // one.
                        if (loadinfo.getIsNewVersion() != Constant.IS_NEW_VERSION_NO) {
                            if (compareVersion(server_version_code, util.getVersionName()) > 0) {
                                //强制升级版本提醒
                                if (loadinfo.getIsForceUpdate().equalsIgnoreCase(Constant.NEED_UPDATE_VALUE)) {
                                    // Forced update: declining finishes this screen without going
                                    // to AppHome.
                                    new AlertDialog.Builder(LoadingActivity.this).setTitle(R.string.load_alert_title)
                                            .setIcon(R.drawable.icon)
                                            .setMessage(getResources().getString(R.string.updata_client_version)
                                                    + util.getVersionName() + ","
                                                    + getResources().getString(R.string.updata_server_version)
                                                    + server_version_code + "\n" + loadinfo.getDescinfo())
                                            .setPositiveButton(getResources().getString(R.string.updata_ok),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            textView.setText(getResources().getString(
                                                                    R.string.update_downloading));
                                                            // Without an SD card the screen finishes and only a
                                                            // toast is shown.
                                                            if (util.isExistSdCard()) {
                                                                downloadUrl = loadinfo.getDownloadUrl();
                                                                showDownloadDialog();
                                                            } else {
                                                                finish();
                                                                util.showToast(getResources().getString(
                                                                        R.string.updata_sdcard_null));
                                                            }
                                                        }
                                                    })
                                            .setNegativeButton(getResources().getString(R.string.updata_no),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            finish();
                                                        }
                                                    }).create().show();
                                } else {
                                    // Optional update: accepting takes the same download path, but
                                    // the later button goes to AppHome.
                                    new AlertDialog.Builder(LoadingActivity.this).setTitle(R.string.load_alert_title)
                                            .setIcon(R.drawable.icon)
                                            .setMessage(getResources().getString(R.string.updata_client_version)
                                                    + util.getVersionName() + ","
                                                    + getResources().getString(R.string.updata_server_version)
                                                    + server_version_code + "\n" + loadinfo.getDescinfo())
                                            .setPositiveButton(getResources().getString(R.string.updata_ok),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            textView.setText(getResources().getString(
                                                                    R.string.update_downloading));
                                                            if (util.isExistSdCard()) {
                                                                downloadUrl = loadinfo.getDownloadUrl();
                                                                showDownloadDialog();
                                                            } else {
                                                                finish();
                                                                util.showToast(getResources().getString(
                                                                        R.string.updata_sdcard_null));
                                                            }
                                                        }
                                                    })
                                            .setNegativeButton(getResources().getString(R.string.updata_late_update),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            util.changeMain("com.obtemex.outassistant.android.activity.AppHome");
                                                            finish();
                                                        }
                                                    }).create().show();
                                }
                            } else {
                                // The installed version is equal to or newer than the server's.
                                util.changeMain("com.obtemex.outassistant.android.activity.AppHome");
                                finish();
                            }
                        } else {
                            util.changeMain("com.obtemex.outassistant.android.activity.AppHome");
                            finish();
                        }
                    } else {
                        //异常处理
                        util.changeMain("com.obtemex.outassistant.android.activity.AppHome");
                        // A null result goes to AppHome without finishing this screen.
                        break;
                    }
            }
        }
    };

    private Runnable mdownApkRunnable = new Runnable() {
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // Runs on downLoadThread, so every UI change goes through mHandler.
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                is = conn.getInputStream();
                // mkdir creates only the last level of the directory path.
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte[] buf = new byte[1024];

                do {
                    int numread = is.read(buf);
                    count += numread;

                    // Percent of bytes read so far, sent after each read. For example, a 2048-byte
                    // file gives 50 after the first full 1024-byte buffer.
                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A read of zero or fewer bytes ends the loop and asks mHandler to install.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (true);
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A bad URL or any read or write failure sends DOWN_ERROR.
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } finally {
                // Both streams are closed on every path through Util.closeQuietly.
                Util.closeQuietly(fos);
                Util.closeQuietly(is);
            }
        }
    };

    /**
     * Also created on the main thread; it turns the download thread's codes into progress-bar,
     * install and error actions.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                case DOWN_ERROR:
                    // Closes the progress dialog and this screen, then shows the network message.
                    downloadDialog.dismiss();
                    finish();
                    util.showToast(getResources().getString(R.string.net_null));
                    break;
                default:
                    break;
            }
        }
    };
    UserVO user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        util = new Util(this);
        setContentView(R.layout.loading);
        init();
        user = util.getUserVO();
        // The user record gets the UA from util before it is handed to the task.
        user.setUa(util.getUA());
        LoadingHandlerTask loadingtask = new LoadingHandlerTask(myhandler, R.id.app_loading, user);
        // A newly built AsyncTask reports PENDING, so the else branch runs and the task executes
        // once.
        if (loadingtask.getStatus() == AsyncTask.Status.RUNNING) {
            loadingtask.cancel(true);
            loadingtask.execute();
        } else {
            loadingtask.execute();
        }
    }

    private void init() {
        // 升级包下载到本应用自己的外部目录, 其他应用不能在安装前替换它
        File appDir = getExternalFilesDir(null);
        // Falls back to internal storage when getExternalFilesDir returns null.
        savePath = (appDir == null ? getFilesDir() : appDir).getPath();
        // The update file name comes from the app_name_update string.
        saveFileName = savePath + "/" + this.getResources().getString(R.string.app_name_update);
        tempString = this.getResources().getString(R.string.load_init);
        //初始化值
        textView = (TextView) findViewById(R.id.loading_text);
        // The text is set only if the layout has loading_text.
        if (textView != null) {
            textView.setText(tempString);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void showDownloadDialog() {
        // The dialog and the inflater use the activity held by util.
        AlertDialog.Builder builder = new AlertDialog.Builder(util.getActivity());
        builder.setTitle(getResources().getString(R.string.update_downloading));
        final LayoutInflater inflater = LayoutInflater.from(util.getActivity());
        View v = inflater.inflate(R.layout.progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        downloadDialog = builder.create();
        downloadDialog.show();
        // The download starts only after the dialog is shown, so mProgress exists before the first
        // DOWN_UPDATE arrives.
        downloadApk();
    }

    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /** 按点分的各段比较版本号(数字段按数值, 如1.0.10新于1.0.9), a新于b时大于0 */
    private static int compareVersion(String a, String b) {
        // Missing segments count as 0, so 1.2 equals 1.2.0. Numeric segments compare as BigInteger
        // and any other pair compares as strings. For example, 1.0.10 against 1.0.9 reaches 10
        // against 9 and returns a positive number.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+") ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void installApk() {
        File apkfile = new File(saveFileName);
        // Returns without action if no downloaded file exists.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Hands the file to the system through a file URI with the package-archive MIME type.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        util.getActivity().startActivity(i);
    }

}
