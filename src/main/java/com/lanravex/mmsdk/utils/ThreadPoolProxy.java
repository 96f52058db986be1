/*
 * Runs tasks on a ThreadPoolExecutor that is only built when the first task arrives. execute is
 * synchronized, so parallel first calls make just one pool. A pool that has been shut down is
 * replaced on the next call.
 */
package com.lanravex.mmsdk.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool made on first use.
 */
public class ThreadPoolProxy {

    private ThreadPoolExecutor mPool;
    private final int mCorePoolSize;
    private final int mMaximumPoolSize;
    /**
     * Passed to the executor in milliseconds.
     */
    private final long mKeepAliveTime;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
        mCorePoolSize = corePoolSize;
        mMaximumPoolSize = maximumPoolSize;
        mKeepAliveTime = keepAliveTime;
    }

    public synchronized void execute(Runnable task) {
        if (mPool == null || mPool.isShutdown()) {
            // The queue is an unbounded LinkedBlockingQueue. Tasks that find every core thread
            // busy wait there instead of being rejected.
            mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        mPool.execute(task);
    }
}
