/*
 * Tracks pending uploads and downloads to Alibaba Cloud OSS and routes each completion back to the
 * caller's FileComplete. putFile and downLoadFile store the FileComplete under the object key,
 * then hand the request to an OSSService. That service reports through the two shared callbacks,
 * which look up the key, remove it and, on success, call onSuccess with the caller's path. A
 * download is written to that path before the caller is told. init must run before either transfer
 * method, because it creates the service.
 */
package cn.telmefen.aliosssdk;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public class AliOSSHelper {
    /**
     * Pending downloads are keyed by object key alone, so two requests for the same key share one
     * entry, even in different buckets, and the later FileComplete replaces the earlier one.
     */
    protected ConcurrentHashMap<String, FileComplete> downloadMap = new ConcurrentHashMap<String, FileComplete>();
    /**
     * Pending uploads, keyed the same way as downloadMap.
     */
    protected ConcurrentHashMap<String, FileComplete> putMap = new ConcurrentHashMap<String, FileComplete>();
    private static AliOSSHelper mInstance;
    private OSSService service = null;

    /**
     * One instance serves every upload, so the request's object key is the only link back to the
     * caller's FileComplete.
     */
    private OSSCompletedCallback uploadCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            String objKey = request.getObjectKey();

            if (putMap.containsKey(objKey)) {
                FileComplete complete = putMap.get(objKey);
                putMap.remove(request.getObjectKey());

                String path = complete.getPath();
                if (complete != null) {
                    complete.onSuccess(path);
                }
            }
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            String objKey = request.getObjectKey();

            // On failure the entry is dropped and the caller receives no call.
            if (putMap.containsKey(objKey)) {
                putMap.remove(objKey);
            }
        }
    };

    private OSSCompletedCallback downloadCallback = new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
        @Override
        public void onSuccess(GetObjectRequest request, GetObjectResult result) {

            String objKey = request.getObjectKey();

            if (downloadMap.containsKey(objKey)) {
                FileComplete complete = downloadMap.get(objKey);
                downloadMap.remove(request.getObjectKey());

                String path = complete.getPath();
                // The stream is copied in chunks of up to 1024 bytes, and read returns -1 once the
                // content is exhausted.
                byte[] buffer = new byte[1024];
                try {
                    // Write the downloaded object content to the target path; both streams are
                    // closed even when that fails.
                    try (InputStream inputStream = result.getObjectContent();
                         FileOutputStream fout = new FileOutputStream(path)) {
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            fout.write(buffer, 0, bytesRead);
                            fout.flush();
                        }
                    }

                    // onSuccess runs only after the whole file has been written; an IOException
                    // skips it and is only printed.
                    if (complete != null) {
                        complete.onSuccess(path);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
            String objKey = request.getObjectKey();

            if (downloadMap.containsKey(objKey)) {
                downloadMap.remove(objKey);
            }
        }
    };

    /**
     * Creates the shared helper lazily on the first call.
     */
    public static AliOSSHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AliOSSHelper();
        }
        return mInstance;
    }

    /**
     * The first call creates the service and wires both callbacks; later calls only swap the OSS
     * client and keep the callbacks and the pending maps.
     */
    public void init(OSS ossClient) {
        if (service == null) {
            service = new OSSService(ossClient);
            service.setUploadCallback(uploadCallback);
            service.setDownloadCallback(downloadCallback);
        } else {
            service.setOSS(ossClient);
        }
    }

    public void putFile(String bucket, String objectKey, FileComplete complete) {
        // The entry is stored before the request starts, so a completion that arrives quickly can
        // still find it.
        putMap.put(objectKey, complete);
        service.asyncPutFile(bucket, objectKey, complete.getPath());
    }

    public void downLoadFile(String bucket, String objectKey, FileComplete complete) {
        // Registered first for the same reason as in putFile.
        downloadMap.put(objectKey, complete);
        service.asyncGetFile(bucket, objectKey);
    }

    /**
     * The caller supplies the target: getPath gives the local file to upload or to write into, and
     * onSuccess receives that same path.
     */
    static public interface FileComplete {

        public void onSuccess(String path);

        public String getPath();
    }

}
