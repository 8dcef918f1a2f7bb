/*
 * Drives the on-screen side of an APK update download: onDownloadPrepare builds and shows a
 * non-cancelable progress dialog, onChangeProgress moves its bar and percent text, and onCompleted
 * closes it and hands the downloaded file to the system package installer. onDownloadPrepare has
 * to run before onChangeProgress, because it is what assigns mProgressView and mProgressTx.
 * Closing the dialog by any route resets the shared static DownloadTask.isDowning flag to false.
 */
package com.velmebex.core.download;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.velmebex.download.R;

import java.io.File;

public class ApkUpdateCallback implements DownloadCallback {

    /**
     * onCompleted expects the APK under this name in the external cache directory, inside the
     * DownloadTask.DOWNLOAD_FILE_PATH segment.
     */
    public static final String APK_FILE_NAME = "flash_express.apk";
    private Context mContext;
    private AlertDialog mDownloadDialog;
    private LayoutInflater mInflater;
    private String mMessageHint;
    private ProgressBar mProgressView;
    private TextView mProgressTx;

    /**
     * messageHint becomes the text of the dialog's message view; the other constructor takes it
     * from the appversion_update string.
     */
    public ApkUpdateCallback(Context context,String messageHint) {
        mMessageHint = messageHint;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public ApkUpdateCallback(Context context) {
        mMessageHint = context.getResources().getString(R.string.appversion_update);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onCompleted(boolean result, String errorMsg) {
        // Stops here while the host Activity is finishing, so no toast or installer starts from
        // it; the dialog is left as it is in that case.
        if (mContext instanceof Activity && ((Activity)mContext).isFinishing()) {
            return;
        }
        // Dismissing fires the dismiss listener set in onDownloadPrepare, which clears
        // DownloadTask.isDowning.
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
        // On failure errorMsg is not shown; the user sees only the generic app_download_fail
        // toast.
        if (!result) {
            Toast.makeText(mContext, mContext.getString(R.string.app_download_fail), Toast.LENGTH_LONG).show();
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String downloadFilePath = mContext.getExternalCacheDir().getAbsolutePath() + DownloadTask.DOWNLOAD_FILE_PATH + APK_FILE_NAME;
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    uri = FileProvider.getUriForFile(mContext, mContext.getPackageName(), new File(downloadFilePath));
                }else{
                    uri = Uri.fromFile(new File(downloadFilePath));
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets startActivity work when mContext is not an Activity, such as an
                // application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");

                // Lets the installer read the content URI produced by FileProvider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "please check the status of your SD card", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void hintInstallPermissionDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.needInstallPermission));
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                toInstallPermissionSettingIntent();
            }
        });
        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private boolean getHaveInstallPermission()
    {
        return mContext.getPackageManager().canRequestPackageInstalls();
    }
    @TargetApi(Build.VERSION_CODES.O)
    private void toInstallPermissionSettingIntent() {
        Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        mContext.startActivity(intent);
    }

    @Override
    public void onDownloadPrepare() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = mInflater.inflate(R.layout.app_update_dialog, null);
        mProgressView = (ProgressBar) view.findViewById(R.id.progressbar);
        mProgressTx = (TextView) view.findViewById(R.id.updateProgress);
        TextView messageTx = (TextView) view.findViewById(R.id.message);
        messageTx.setText(mMessageHint);

        builder.setView(view);
        mDownloadDialog = builder.create();
        // Both listeners clear the flag; cancelling a dialog also dismisses it, so a cancel
        // reaches both.
        mDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DownloadTask.isDowning = false;
            }
        });
        mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DownloadTask.isDowning = false;
            }
        });
        // setCancelable(false) still takes effect after show, so back presses and outside taps
        // cannot close the dialog; onCompleted dismisses it.
        mDownloadDialog.show();
        mDownloadDialog.setCancelable(false);
    }

    @Override
    public void onChangeProgress(int progress) {
        // For progress 42 this sets the bar to 42 and the text to "42%"; mProgressView is null
        // until onDownloadPrepare has run.
        mProgressView.setProgress(progress);
        mProgressTx.setText(progress + "%");
    }

    @Override
    public boolean onCancel() {
        return false;
    }
}
