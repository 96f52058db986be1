/*
 * Static helpers that post work to the main thread's Handler, now or after a delay, or hand it to
 * a shared thread pool.
 */
package com.lanravex.hotfix.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {
    
    private static Handler handler = new Handler(Looper.getMainLooper());
    
    private static LinkedBlockingDeque<Runnable> runnables = new LinkedBlockingDeque<>();
    
    /**
     * The queue is unbounded, so the pool never grows past its 10 core threads and the 60 ms
     * keep-alive never applies.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(10, 20, 60, TimeUnit
        .MILLISECONDS, runnables, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r);
        }
    });
    
    public static void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }
    
    public static void executeOnMain(Runnable runnable) {
        handler.post(runnable);
    }
    
    public static void executeOnMainAtTime(Runnable runnable, int at) {
        // at is the delay in milliseconds.
        handler.postDelayed(runnable, at);
    }
    
}
