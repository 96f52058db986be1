/*
 * Sends tasks either to one shared background pool or to a Handler on the main looper. The pool is
 * built lazily on the first execute or getNormalPool call, and the double-checked lock keeps
 * concurrent first calls from building two pools.
 */
package com.lanravex.mmsdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 操纵线程的工具类
 */
public class ThreadUtil {

    private static Handler handler = new Handler(Looper.getMainLooper());
    static ThreadPoolProxy mNormalPool;

    public static void execute(Runnable task) {
        getNormalPool().execute(task);
    }

    public static void executeOnMain(Runnable task) {
        handler.post(task);
    }

    public static void executeOnMainAtTime(Runnable task, int millis) {
        // The delay is counted from the moment of posting, and the task then runs on the main
        // thread.
        handler.postDelayed(task, millis);
    }

    public static ThreadPoolProxy getNormalPool() {
        if (mNormalPool == null) {
            synchronized (ThreadUtil.class) {
                if (mNormalPool == null) {
                    mNormalPool = new ThreadPoolProxy(5, 100, 3000L);
                }
            }
        }
        return mNormalPool;
    }
}
