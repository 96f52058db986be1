/*
 * Performs one HTTP download on the calling thread, resuming from the temp file with a Range
 * request and renaming the temp file to the final path when the body ends. Progress, pause and
 * exit are handled together every 256 KiB: the worker reports progress, returns if the bean was
 * exited, and otherwise parks in waitIfPaused until recover or Exit calls start to notify it. An
 * optional per-second byte quota throttles the loop by sleeping.
 */
package com.lanravex.mmsdk.utils.download;

import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * @ClassName Downloader
 * @Description 下载器异步网络下载，支持暂停、清除、恢复
 */
public class Downloader {

    /**
     * @param downloadBean
     * @Description 默认的下载动作
     */
    public void Download(DownloadBean downloadBean) {
        // The isStart flag stops a second concurrent run on the same bean, and an exited bean
        // never starts. isStart is cleared on each later return path, so the bean can be run
        // again.
        if (downloadBean.isExit || downloadBean.isStart) {
            return;
        }
        downloadBean.isStart = true;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // 无论如何先汇报开始
            downloadBean.listener.onStart();
            // 新建URL
            URL url = new URL(downloadBean.url);
            // 新建网络请求连接
            conn = (HttpURLConnection) url.openConnection();
            // 设置请求类型
            conn.setRequestMethod("GET");
            long alreadySize = 0L;
            // 如果文件存在
            if (downloadBean.tempFilePath.exists()) {
                // 设置已经下载的大小
                alreadySize = downloadBean.tempFilePath.length();
            }
            // The request always asks for bytes from the current temp length onward, so a fresh
            // download sends bytes=0-.
            conn.addRequestProperty("range", "bytes=" + alreadySize + "-");
            // 设置连接超时
            conn.setConnectTimeout(15 * 1000);
            // 建立连接
            conn.connect();
            // 获得响应码
            int code = conn.getResponseCode();
            // 请求成功206/200
            if (code == HttpURLConnection.HTTP_PARTIAL
                    || code == HttpURLConnection.HTTP_OK) {
                // 未下载完成的
                long unfinishedSize = conn.getContentLength();
                // A 206 body is only the remaining part, so the total adds the bytes already on
                // disk: 400 bytes on disk plus a 600-byte body gives 1000. A 200 means the server
                // sent the whole file, so the old temp data is dropped.
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    // 总共待下载的文件大小
                    unfinishedSize += alreadySize;
                } else if (code == HttpURLConnection.HTTP_OK) {
                    downloadBean.tempFilePath.delete();
                    // 临时文件已删除,已下载的大小从零算起
                    alreadySize = 0L;
                }

                // A final file whose length already equals the total counts as done without
                // reading the body.
                if (downloadBean.filePath.length() == unfinishedSize) {
                    downloadBean.listener.onSuccess();
                    downloadBean.isStart = false;
                    return;
                }
                // 获取到输入流
                in = conn.getInputStream();
                // 文件写入Tmp
                out = new BufferedOutputStream(
                        new FileOutputStream(downloadBean.tempFilePath, true));

                // dlSpeed is a quota in KiB per second. With dlSpeed 50 the loop pauses after each
                // 51200 bytes, and if those took 300 ms it sleeps the remaining 700 ms. Reads
                // still use a 1024-byte buffer.
                int onceByteNum = 1024;
                if (downloadBean.dlSpeed > 0) {
                    onceByteNum = 1024 * downloadBean.dlSpeed;
                }
                byte[] buff = new byte[1024];
                long beforeTime = System.currentTimeMillis();
                int pauseCount = 0;
                int informCount = 0;
                int len = -1;
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                    alreadySize += len;
                    informCount += len;
                    // Each 262144 bytes (256 KiB) is the only point where exit and pause are
                    // checked, so both can lag by up to that much data.
                    if (informCount >= 1024 * 256) {
                        informCount = 0;
                        downloadBean.listener.onProgressChange(unfinishedSize,
                                alreadySize);
                        if (downloadBean.isExit) {
                            downloadBean.isStart = false;
                            out.close();
                            in.close();
                            conn.disconnect();
                            return;
                        }
                        waitIfPaused(downloadBean);
                    }
                    // 如果设置了限速
                    if (downloadBean.dlSpeed > 0) {
                        // 已经下载的数据
                        pauseCount += len;
                        // 如果当前下载的数据达到每秒的限额
                        if (pauseCount >= onceByteNum) {
                            pauseCount = 0;
                            if (downloadBean.dlSpeed > 0) {
                                long difference = System.currentTimeMillis()
                                        - beforeTime;
                                if (difference < 1000) {
                                    SystemClock.sleep(1000 - difference);
                                }
                                beforeTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
                downloadBean.listener
                        .onProgressChange(unfinishedSize, alreadySize);
                out.close();
                in.close();
                // The target is deleted first so that the rename has a free destination.
                if (downloadBean.filePath.exists()) {
                    downloadBean.filePath.delete();
                }
                // 移动失败(如跨分区)时目标文件不存在,汇报失败
                if (downloadBean.tempFilePath.renameTo(downloadBean.filePath)) {
                    downloadBean.listener.onSuccess();
                } else {
                    downloadBean.listener.onFailure();
                }
            } else {
                // 416表示临时文件已完整,删掉它以便下次重新下载
                if (code == 416) {
                    downloadBean.tempFilePath.delete();
                }
                downloadBean.listener.onFailure();
            }
            conn.disconnect();
        } catch (SocketTimeoutException e) {
            downloadBean.listener.onFailure();
            e.printStackTrace();
        } catch (Exception e) {
            downloadBean.listener.onFailure();
            e.printStackTrace();
        } finally {
            // 出错时也关闭流和连接
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Also reached after a caught exception, since that path falls through the finally block.
        downloadBean.isStart = false;
    }

    /**
     * 暂停下载
     *
     * @param downloadBean
     */
    protected static void waitIfPaused(DownloadBean downloadBean) {
        // 如果需要暂停下载任务
        synchronized (downloadBean) {
            // The bean's monitor is shared with recover, so by the time recover checks
            // isCompletePause and notifies, the worker has either seen the flag cleared or is
            // waiting. wait releases the monitor while the worker is parked.
            if (downloadBean.isPause()) {
                // 再检测是否需要暂停
                try {
                    // 设置对应的状态为已经暂停
                    downloadBean.isCompletePause = true;
                    // 方法属于阻塞线程
                    downloadBean.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 恢复下载
     *
     * @param downloadBean
     */
    protected static void start(DownloadBean downloadBean) {
        synchronized (downloadBean) {
            try {
                // Clearing isCompletePause means a later recover, without a new park, only clears
                // the pause flag.
                downloadBean.isCompletePause = false;
                downloadBean.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
