/*
 * Starts and controls downloads keyed by URL, using two static synchronized maps shared by every
 * instance: one holds the bean of each running download, the other the caller's listener. start
 * registers both and runs Downloader on a new thread. The wrapper listener it installs forwards
 * events and removes both entries on success or failure, which frees the URL for a new start.
 * pause, recover and clear act only on URLs still in the running map.
 */
package com.lanravex.mmsdk.utils.download;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 *
 * @Description 下载工具类，使用HashMap与异步线程结合完成下载队列的处理，支持加入HashMap
 * 判断是否已经下载，已经下载就直接回调通知，否者就开启线程处理异步下载，
 *
 */
public class DownloadUtils {

    private Downloader mDownloader ;

    private static Map<String,DownloadBean> mDownloadMap = Collections.synchronizedMap(new HashMap<String,DownloadBean>());

    private static Map<String,onDownloadListener> mDownloadListenerHashMap = Collections.synchronizedMap(new HashMap<String,onDownloadListener>());


    @SuppressWarnings("unused")
    private int downloadTotal = 5 ;

    /** 传入Context完成基础File实例BASE_PATH初始化
     * @param context
     */
    public DownloadUtils(Context context){
        DownloadConstant.init(context.getApplicationContext());
    }

    /** 启动下载任务
     * @param downloadBean
     * @param listener
     * @return
     */
    public boolean start(final DownloadBean downloadBean,onDownloadListener listener){

        boolean isStart = false ;

        if(mDownloader == null){
            mDownloader = new Downloader() ;
        }
        // A URL that is already running is refused and start returns false. Otherwise start
        // returns true, whether the file already existed or a thread was launched.
        if(mDownloadMap.get(downloadBean.url) == null){

            // The listener is stored before the existence check, so the immediate onSuccess below
            // is delivered through the map and the entry is then removed.
            mDownloadListenerHashMap.put(downloadBean.url,listener) ;
            // 如果已下载直接回调成功
            if(isDownloadSuccess(downloadBean)){
                if(mDownloadListenerHashMap.get(downloadBean.url) != null){
                    mDownloadListenerHashMap.get(downloadBean.url).onSuccess();
                }
                mDownloadListenerHashMap.remove(downloadBean.url) ;
                isStart = true ;
            // 需要执行下载任务
            }else{
                mDownloadMap.put(downloadBean.url, downloadBean) ;
                // Each event looks the listener up again, so upDateDownloadListener can swap it
                // during a download.
                downloadBean.setOnDownloadListener(new onDownloadListener() {
                                @Override
                                public void onStart() {
                                    if(mDownloadListenerHashMap.get(downloadBean.url) != null){
                                        mDownloadListenerHashMap.get(downloadBean.url).onStart();
                                    }
                                }
                                @Override
                                public void onSuccess() {
                                    if(mDownloadListenerHashMap.get(downloadBean.url) != null){
                                        mDownloadListenerHashMap.get(downloadBean.url).onSuccess();
                                    }
                                    mDownloadMap.remove(downloadBean.url) ;
                                    mDownloadListenerHashMap.remove(downloadBean.url) ;

                                }
                                @Override
                                public void onProgressChange(long total, long current) {
                                    if(mDownloadListenerHashMap.get(downloadBean.url) != null){
                                        mDownloadListenerHashMap.get(downloadBean.url).onProgressChange(total, current);
                                    }
                                }
                                @Override
                                public void onFailure() {
                                    if(mDownloadListenerHashMap.get(downloadBean.url) != null){
                                        mDownloadListenerHashMap.get(downloadBean.url).onFailure();
                                    }
                                    mDownloadMap.remove(downloadBean.url) ;
                                    mDownloadListenerHashMap.remove(downloadBean.url) ;
                                }
                            }) ;

                            // Download blocks on the network, so it runs on its own thread and
                            // start returns at once.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mDownloader.Download(downloadBean);
                                }
                            }).start();

                 isStart = true ;
            }
        }
        return isStart ;
    }

    /** 调用DownloadBean类的pause方法
     * @param downloadBean
     * @return
     */
    public boolean pause(DownloadBean downloadBean){

        boolean available = true ;
        // isDownloadTask is true when the URL is not running. For unknown or finished downloads
        // these methods therefore do nothing and return false.
        if(isDownloadTask(downloadBean)){
            available = false ;
        }else{
            downloadBean.pause();
        }
        return available ;
    }


    /** 调用DownloadBean类的recover方法
     * @param downloadBean
     * @return
     */
    public boolean recover(DownloadBean downloadBean){
        boolean available = true ;
        if(isDownloadTask(downloadBean)){
            available = false ;
        }else{
            downloadBean.recover();
        }
        return available ;
    }

    /** 请不要整合dismiss方法
     * @param downloadBean
     * @return
     */
    public boolean clear(DownloadBean downloadBean){
        boolean available = true ;
        if(isDownloadTask(downloadBean)){
            available = false ;
        }else{
            // 先退出,尚未开始的任务在Download中直接返回,不在调用线程下载
            downloadBean.Exit();
            // With the exit flag set, this call returns at its first check. A worker already in
            // its read loop stops at its next progress checkpoint instead, while the map entries
            // are removed right away.
            mDownloader.Download(downloadBean);
            mDownloadMap.remove(downloadBean.url) ;
            mDownloadListenerHashMap.remove(downloadBean.url) ;
        }
        return available ;
    }

    /** 判断文件是否下载完成(filePath)文件是否存在
     * @param downloadBean
     * @return
     */
    public boolean isDownloadSuccess(DownloadBean downloadBean){
        // Only the presence of the final file is checked, not its size, so any regular file at
        // filePath counts as done.
        return downloadBean.filePath.isFile() ;
    }

    /**判断是否不在下载队列(HashMap)中
     * @param downloadBean
     * @return
     */
    public boolean isDownloadTask(DownloadBean downloadBean){
        return  mDownloadMap.get(downloadBean.url) == null ;
    }


    public void upDateDownloadListener(DownloadBean downloadBean,onDownloadListener downloadListener){
        // Replaces the listener without checking that the URL is running. The wrapper installed by
        // start picks the new listener up on the next event.
        mDownloadListenerHashMap.put(downloadBean.url,downloadListener) ;
    }
}
