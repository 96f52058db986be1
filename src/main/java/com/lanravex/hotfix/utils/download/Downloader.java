/*
 * Performs one blocking HTTP GET for a DownloadBean. It resumes from its temp file's length with a
 * Range header, appends to that file and then renames it to the target path. The bean's flags
 * coordinate with other threads: isStart rejects a second run, and isExit and pause are checked at
 * each 256 KB progress checkpoint, where a pause waits on the bean's monitor until start notifies
 * it. Optional throttling sleeps out the rest of each second once dlSpeed KB have been read.
 * Outcomes are reported through the bean's listener.
 */
package com.lanravex.hotfix.utils.download;

import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//下载类
public class Downloader {

    public void Download(final DownloadBean downloadBean) {
        //保护该任务在未结束之前不会被重复下载
        if (downloadBean.isExit || downloadBean.isStart) {
            return;
        } else {
            // Cleared on each exit path so the same bean can be downloaded again later.
            downloadBean.isStart = true;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        //下载逻辑
        try {
            //下载开始回调
            downloadBean.listener.onStart();
            URL url = new URL(downloadBean.url);
            //打开连接
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            //读取断点续传临时文件已下载的长度
            long alreadyDlLen = 0;
            // The temp file's length is the resume offset; 300000 bytes on disk gives the header
            // bytes=300000-.
            if (downloadBean.tempFilePath.exists()) {
                alreadyDlLen = downloadBean.tempFilePath.length();
            }
            //加入 range 实现断点下载
            conn.addRequestProperty("range", "bytes=" + alreadyDlLen + "-");
            conn.connect();
            //返回206表示客户机请求部分文件成功,200表示服务器返回整个文件
            int code = conn.getResponseCode();
            // 206 means the server honoured the range and sends the rest; 200 means it ignored the
            // range and sends the whole file.
            if (code == 206 || code == 200) {
                //整个文件从头下载,删掉旧的临时文件
                if (code == 200) {
                    downloadBean.tempFilePath.delete();
                    // With a full body, appending to the old temp file would duplicate bytes, so
                    // the offset restarts at 0.
                    alreadyDlLen = 0;
                }
                //获取未完成文件的长度
                long unfinished = conn.getContentLength();
                //获取这次要下载文件的总长度
                long contentLength = alreadyDlLen + unfinished;
                //保存的文件长度已等于总长度时直接视为下载成功
                if (downloadBean.filePath.length() == contentLength) {
                    // For example, offset 300000 plus a 700000-byte body gives 1000000. A target
                    // already that long is reported as done without reading the body, and the temp
                    // file is left in place.
                    downloadBean.listener.onSuccess();
                    downloadBean.isStart = false;
                    return;
                }
                //读取打开链接服务结束，本地文件开始读取写入
                in = conn.getInputStream();
                // Append mode continues the partial file; after a 200 the file was deleted, so
                // writing starts fresh.
                out = new BufferedOutputStream(new FileOutputStream(downloadBean.tempFilePath, true));
                //每秒允许读取的字节数
                int onceByteNum = 1024;
                if (downloadBean.dlSpeed > 0) {
                    // dlSpeed is in KB per second, so 100 allows 102400 bytes before the throttle
                    // checks the clock.
                    onceByteNum = downloadBean.dlSpeed * 1024;
                }
                byte[] buff = new byte[1024];
                int len;
                //限速计时的起点
                long beforeTime = System.currentTimeMillis();
                int pauseSize = 0;
                int downSize = 0;
                //开始下载
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                    alreadyDlLen += len;
                    downSize += len;
                    //步进
                    if (downSize >= 256 * 1024) {
                        //监听下载进度
                        downSize = 0;
                        // Exit and pause are checked only here, so they take effect up to 256 KB
                        // late. A body shorter than 256 KB reaches neither check.
                        downloadBean.listener.onProgressChange(contentLength, alreadyDlLen);
                        //判断是否退出
                        if (downloadBean.isExit) {
                            //关闭相关进度
                            downloadBean.isStart = false;
                            // The partial temp file is kept so a later run resumes from it; no
                            // success or failure callback is sent.
                            out.close();
                            in.close();
                            //关闭连接
                            conn.disconnect();
                            return;
                        }  else {
                            //判断是否暂停
                            waitIfPaused(downloadBean);
                        }
                    }

                    //最大下载速度 单位 KB
                    if (downloadBean.dlSpeed > 0) {
                        pauseSize += len;
                        if (pauseSize >= onceByteNum) {
                            //指定时间内已经超过了定义的最大下载速度
                            pauseSize = 0;
                            //判断是否该延迟
                            if (downloadBean.dlSpeed > 0) {
                                //距上次计时的时间差
                                long difference = System.currentTimeMillis() - beforeTime;
                                // 102400 bytes read in 300 ms lead to a 700 ms sleep; if reading
                                // took 1000 ms or more, there is no sleep.
                                if (difference < 1000) {
                                    //读取完毕所花时间小于1000毫秒，可以睡眠了
                                    SystemClock.sleep(1000 - difference);
                                }
                                beforeTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
                //最终当下载完成的时候再赋值下载的大小
                downloadBean.listener.onProgressChange(contentLength, alreadyDlLen);
                out.close();
                in.close();
                //文件重命名,先删掉本地原同名文件,再将临时文件移动过去
                if (downloadBean.filePath.exists()) {
                    downloadBean.filePath.delete();
                }
                // When the move fails, the temp file stays where it is for a later resume.
                if (downloadBean.tempFilePath.renameTo(downloadBean.filePath)) {
                    //下载完成
                    downloadBean.listener.onSuccess();
                } else {
                    //移动失败(如跨分区)时目标文件不存在
                    downloadBean.listener.onFailure();
                }
            } else {
                //如果错误码不是206或200,416表示临时文件已完整,删掉它以便下次重新下载
                if (code == 416) {
                    // A 416 answers a range that starts at or beyond the resource length; with the
                    // temp file gone, the next attempt sends bytes=0-.
                    downloadBean.tempFilePath.delete();
                }
                downloadBean.listener.onFailure();
            }
            conn.disconnect();
        } catch (Exception e) {
            //这里可能是服务器没响应，或者本地写入异常
            downloadBean.listener.onFailure();
            e.printStackTrace();
        } finally {
            //出错时也关闭流和连接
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
        //关闭该任务是否正在加载的标志
        downloadBean.isStart = false;
    }

    /**
     * 等待
     *
     * @param downloadBean 下载实例
     */
    protected static void waitIfPaused(DownloadBean downloadBean) {
        //进入等待区域
        synchronized (downloadBean) {
            // recover takes the same lock, so it either clears isPause before this check or sees
            // isCompletePause set and calls start to notify.
            if (downloadBean.isPause()) {
                try {
                    // Tells recover that this thread is actually waiting and must be woken through
                    // start.
                    downloadBean.isCompletePause = true;
                    // There is a single wait: after any wake-up or interrupt the download
                    // continues without rechecking isPause.
                    downloadBean.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 重新开始
     *
     * @param downloadBean 下载实例
     */
    protected static void start(DownloadBean downloadBean) {
        synchronized (downloadBean) {
            try {
                // Cleared before notifying so that a later recover without a new pause skips
                // start.
                downloadBean.isCompletePause = false;
                downloadBean.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
