/*
 * Builds OSS put and get requests with CRC64 checking and starts them asynchronously on the held
 * OSS client, reporting to whichever callbacks were set. When the input is invalid, a warning is
 * logged and the method returns without starting a request, so no callback fires.
 */
package cn.telmefen.aliosssdk;

import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;

public class OSSService {
    private static  String TAG = "OSSService";
    private OSS mOss;
    private OSSCompletedCallback uploadCallback = null;
    private OSSCompletedCallback downloadCallback = null;
    /**
     * Package-private, and the callbacks should be set before any transfer, or requests start with
     * a null callback.
     */
    OSSService(OSS ossClient) {
        mOss = ossClient;
    }
    public void setUploadCallback(OSSCompletedCallback callback) {
        uploadCallback = callback;
    }

    public void setDownloadCallback(OSSCompletedCallback callback) {
        downloadCallback = callback;
    }

    public void setOSS(OSS ossClient) {
        mOss = ossClient;
    }

    public void asyncPutFile(String bucket, String objectKey, String path) {
        // objectKey must be non-null here; an empty key logs a warning and sends nothing.
        if (objectKey.equals("")) {
            Log.w(TAG, "上传的对象key不能为空");
            return;
        }

        File file = new File(path);
        // The local file must exist before the upload, otherwise nothing is sent.
        if (!file.exists()) {
            Log.w(TAG, "上传的文件不存在："+path);
            return;
        }

        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, path);

        // Asks the SDK to verify the transfer with a CRC64 checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES);

        mOss.asyncPutObject(put, uploadCallback);
    }

    public void asyncGetFile(String bucket, String objectKey) {
        // Unlike the upload path, this one also accepts a null key and rejects it with a warning.
        if (objectKey == null || objectKey.equals("")) {
            Log.w(TAG, "下载的对象key不能为空");
            return;
        }

        GetObjectRequest get = new GetObjectRequest(bucket, objectKey);
        get.setCRC64(OSSRequest.CRC64Config.YES);
        mOss.asyncGetObject(get, downloadCallback);
    }
}
