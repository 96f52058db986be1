/*
 * Registers download tasks by URL and runs each one on its own thread through a Downloader. Two
 * static synchronized maps, shared by all instances, hold the active beans and the caller
 * listeners. Each bean gets a wrapper listener that looks up the caller listener by URL on every
 * event, and success or failure removes both entries. The constructor sets DownloadConstant's base
 * path, which DownloadBean needs for its default temp file, so an instance should exist before
 * beans are built.
 */
package com.lanravex.hotfix.utils.download;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载工具类
 */
public class DownloadUtils {

    private int downloadTotal = 5;
    private Downloader mDownloader;
    /**
     * Keyed by URL, so two beans with the same URL count as one task.
     */
    private static Map<String, DownloadBean> mDownloadMap = Collections.synchronizedMap(new HashMap<String, DownloadBean>());
    private static Map<String, onDownloadListener> mDownloadListenerHashMap = Collections.synchronizedMap(new HashMap<String, onDownloadListener>());

    public DownloadUtils(Context context) {
        DownloadConstant.init(context.getApplicationContext());
    }

    /**
     * 添加并开始下载时可以使用的函数
     * 如果下载的文件已存在则调用onSuccess方法
     *
     * @param downloadBean     下载实例
     * @param mOnDownloadListener 进度监听器
     * @return true 任务添加成功 反之 下载任务已存在
     */
    public boolean start(final DownloadBean downloadBean, onDownloadListener mOnDownloadListener) {
        if (mDownloader == null) {
            mDownloader = new Downloader();
        }
        //下载的任务已存在
        if (mDownloadMap.get(downloadBean.url) != null) {
            // Returns before any map is touched, so the running task keeps its caller listener.
            return false;
        }
        //设置下载监听器
        mDownloadListenerHashMap.put(downloadBean.url, mOnDownloadListener);
        //下载的文件已存在
        if (isDownloadSuccess(downloadBean)) {
            // The listener is stored before this check so the success callback can be delivered.
            // Here it runs on the caller's thread, and the bean is never added to the active map.
            if (mDownloadListenerHashMap.get(downloadBean.url) != null) {
                mDownloadListenerHashMap.get(downloadBean.url).onSuccess();
            }
            mDownloadListenerHashMap.remove(downloadBean.url);
            return true;
        }
        //添加到下载列表
        mDownloadMap.put(downloadBean.url, downloadBean);
        // Fetching from the map on every event, instead of capturing mOnDownloadListener, lets a
        // listener installed later by upDateDownloadListener receive the remaining events.
        downloadBean.setOnDownloadListener(new onDownloadListener() {

            @Override
            public void onStart() {
                if (mDownloadListenerHashMap.get(downloadBean.url) != null) {
                    mDownloadListenerHashMap.get(downloadBean.url).onStart();
                }
            }

            @Override
            public void onSuccess() {
                if (mDownloadListenerHashMap.get(downloadBean.url) != null) {
                    mDownloadListenerHashMap.get(downloadBean.url).onSuccess();
                }
                //下载完之后移出下载列表
                mDownloadMap.remove(downloadBean.url);
                mDownloadListenerHashMap.remove(downloadBean.url);
            }

            @Override
            public void onProgressChange(long total, long current) {
                if (mDownloadListenerHashMap.get(downloadBean.url) != null) {
                    mDownloadListenerHashMap.get(downloadBean.url).onProgressChange(total, current);
                }
            }

            @Override
            public void onFailure() {
                if (mDownloadListenerHashMap.get(downloadBean.url) != null) {
                    mDownloadListenerHashMap.get(downloadBean.url).onFailure();
                }
                //下载失败之后移出下载列表
                mDownloadMap.remove(downloadBean.url);
                mDownloadListenerHashMap.remove(downloadBean.url);
            }
        });
        //开始下载
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The download blocks, so it runs on a new thread, and every callback arrives on
                // that thread rather than the UI thread.
                mDownloader.Download(downloadBean);
            }
        }).start();
        return true;
    }

    /**
     * 暂停下载任务
     *
     * @param downloadBean 下载实例
     * @return 这个下载不在下载列表里也就是说没在下载 或者是下载完成都return false
     */
    public boolean pause(DownloadBean downloadBean) {
        // isDownloadTask is true when the URL is not registered, so unknown or finished tasks
        // return false here.
        if (isDownloadTask(downloadBean)) {
            return false;
        } else {
            // Only sets the flag; the download thread stops at its next 256 KB progress
            // checkpoint.
            downloadBean.pause();
            return true;
        }
    }

    /**
     * 恢复暂停的下载任务
     *
     * @param downloadBean 下载实例
     * @return 这个下载不在下载列表里也就是说没在下载 或者是下载完成都return false
     */
    public boolean recover(DownloadBean downloadBean) {
        if (isDownloadTask(downloadBean)) {
            return false;
        } else {
            downloadBean.recover();
            return true;
        }
    }

    /**
     * 清除下载任务
     *
     * @param downloadBean 下载实例
     * @return 这个下载不在下载列表里也就是说没在下载 或者是下载完成都return false
     */
    public boolean clear(DownloadBean downloadBean) {
        if (isDownloadTask(downloadBean)) {
            return false;
        } else {
            //先退出,尚未开始的任务在Download中直接返回,不在调用线程下载
            downloadBean.Exit();
            // Runs on the caller thread. A running thread is woken by Exit if paused, leaves at
            // its next checkpoint and keeps its temp file.
            mDownloader.Download(downloadBean);
            // With both entries gone, the wrapper finds no caller listener, so a cleared task
            // reports nothing further.
            mDownloadMap.remove(downloadBean.url);
            mDownloadListenerHashMap.remove(downloadBean.url);
            return true;
        }
    }

    /**
     * 下载的文件是否已经存在
     *
     * @param downloadBean 下载实例
     * @return true 文件已存在 false 文件不存在
     */
    public boolean isDownloadSuccess(DownloadBean downloadBean) {
        // Any existing file at the target path counts as complete, whatever its size.
        return downloadBean.filePath.isFile();
    }

    /**
     * 这个任务是否存在
     *
     * @param downloadBean 下载实例
     * @return true 该任务不存在 false 下载任务存在
     */
    public boolean isDownloadTask(DownloadBean downloadBean) {
        return mDownloadMap.get(downloadBean.url) == null;
    }

    /**
     * 更新监听器
     */
    public void upDateDownloadListener(DownloadBean downloadBean, onDownloadListener mOnDownloadListener) {
        // The wrapper installed by start picks up the new listener at its next event.
        mDownloadListenerHashMap.put(downloadBean.url, mOnDownloadListener);
    }
}
