/*
 * Uploads a local file to Alibaba Cloud OSS with the temporary STS credentials carried in an
 * AliOss object, then reports either the uploaded object's URL or a failure message to a listener.
 * One lazily created instance is shared. Each upload call builds its own OSS client from the
 * credentials passed in, so no client or credential state carries over between calls. The result
 * arrives later through the SDK's completion callback, not as a return value.
 */
package com.milavan.yide.ui.widget;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import top.sydedor.core.model.pojo.AliOss;

public class AliossUploader {
    private static AliossUploader instance;
    private static final Object WATCH_DOG = new Object();

    /**
     * Creates the shared instance on first use. The second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static AliossUploader of() {
        if (instance == null) {
            synchronized (WATCH_DOG) {
                if (instance == null) {
                    instance = new AliossUploader();
                }
            }
        }
        return instance;
    }

    private AliossUploader() {

    }

    public void upload(Context context, final AliOss aliOss, String filePath, final OnAliUploadListener uploadListener) {
        String endpoint = aliOss.getEndpoint();
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(aliOss.getAccessid(), aliOss.getAccesskey(), aliOss
                .getToken());
        final OSS oss = new OSSClient(context, endpoint, credentialProvider);
        // The key is "yide/" plus the current time in milliseconds with a ".jpg" suffix, whatever
        // the file holds. Two uploads started in the same millisecond get the same key.
        final String picKey = "yide/" + System.currentTimeMillis() + ".jpg";
        PutObjectRequest put = new PutObjectRequest(aliOss.getBucketName(), picKey, filePath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The listener gets the URL the client builds for the bucket and key just written,
                // not the local file path.
                uploadListener.onSuccess(oss.presignPublicObjectURL(aliOss.getBucketName(), picKey));

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException
                    serviceException) {
                // The two exceptions are checked separately. If both are non-null, onFailed fires
                // twice: first with the network message, then with the service one.
                if (clientException != null) {
                    clientException.printStackTrace();
                    uploadListener.onFailed("网络异常");
                }
                if (serviceException != null) {
                    uploadListener.onFailed("服务异常");
                }
            }
        });
    }

    public interface OnAliUploadListener {
        void onSuccess(String fileName);

        void onFailed(String message);
    }
}
