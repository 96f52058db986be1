package com.lanravex.hotfix.utils.download;

/**
 * 下载监听器
 */
public interface onDownloadListener {

    /**
     * 下载开始
     */
    void onStart();

    /**
     * 下载进度改变
     *
     * @param total   总量(B)
     * @param current 当前(B)
     */
    void onProgressChange(long total, long current);

    /**
     * 下载完成
     */
    void onSuccess();

    /**
     * 下载失败
     */
    void onFailure();

}
