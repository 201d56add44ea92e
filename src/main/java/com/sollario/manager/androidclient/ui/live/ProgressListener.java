package com.sollario.manager.androidclient.ui.live;

/**
 * Upload progress callback. The fraction uploaded is bytesRead divided by contentLength.
 */
public interface ProgressListener {
    /**
     * 上传进度回调
     * @param bytesRead 当前上传的精度
     * @param contentLength 总文件大小
     * @param done 是否上传完毕 true为完毕，false为未完毕
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
