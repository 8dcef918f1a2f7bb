package com.velmebex.core.download;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载任务：params[0] 下载地址，params[1] 保存的文件名
 * 文件保存在 外部缓存目录 + DOWNLOAD_FILE_PATH
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    public static final String DOWNLOAD_FILE_PATH = "/download/";
    public static boolean isDowning = false;
    public static boolean dialog_isShowing = false;

    private final Activity mActivity;
    private final DownloadCallback mCallback;
    private String mErrorMsg;

    public DownloadTask(Activity activity, DownloadCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        isDowning = true;
        dialog_isShowing = true;
        mCallback.onDownloadPrepare();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The file goes to the external cache dir plus /download/ plus params[1]; an existing file
        // is overwritten.
        File file = new File(mActivity.getExternalCacheDir().getAbsolutePath() + DOWNLOAD_FILE_PATH + params[1]);
        file.getParentFile().mkdirs();
        Request request = new Request.Builder().url(params[0]).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                mErrorMsg = "HTTP " + response.code();
                return false;
            }
            // contentLength is -1 when the size is unknown, and no progress is published then.
            long total = body.contentLength();
            long read = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked once per 8 KB chunk; a cancelled download keeps the bytes already
                    // written.
                    if (isCancelled() || mCallback.onCancel()) {
                        return false;
                    }
                    out.write(buffer, 0, len);
                    read += len;
                    if (total > 0) {
                        // Percent of bytes read, computed in long; e.g. 4096 of 8192 gives 50.
                        publishProgress((int) (read * 100 / total));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Any failure, including I/O errors, ends as false with the exception message.
            mErrorMsg = e.getMessage();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mCallback.onChangeProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Both static flags are reset before the callback, whatever the result.
        isDowning = false;
        dialog_isShowing = false;
        mCallback.onCompleted(result, mErrorMsg);
    }
}
