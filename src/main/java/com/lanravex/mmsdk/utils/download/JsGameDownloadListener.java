package com.lanravex.mmsdk.utils.download;

/**
 * Same callbacks as onDownloadListener, but each one carries the bean, so one listener can tell
 * several game downloads apart.
 */
public interface JsGameDownloadListener {


    /**
     * @Description 下载成功，启动游戏下载成功时候回调
     */
    void onSuccess(DownloadBean downloadBean);

    /**
     * 开始下载
     */
    void onStart(DownloadBean downloadBean);

    /**
     * @param total
     * @param current
     * @Description 下载进度改变，下载进度改变时回调，在onStart方法之后触发
     */
    void onProgressChange(DownloadBean downloadBean, long total, long current);

    /**
     * @Description 指定的url下载失败，如网络不通下载失败，或者权限不足等问题，该方法运行在异步线程
     */
    void onFailure(DownloadBean downloadBean);

}
