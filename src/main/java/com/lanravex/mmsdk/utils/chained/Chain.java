/*
 * One step of a Chained sequence. Chained assigns the step's thread mode and owner and runs it
 * through the shared Runnable, and the step's run body calls next, next(int) or anew to continue.
 */
package com.lanravex.mmsdk.utils.chained;

/**
 *
 * @Description 链式编程实现
 * 外部模块化执行，多线程执行
 */
public abstract class Chain {

    protected static final int MAIN_THREAD = 1111;

    protected static final int CHILD_THREAD = 1112;

    protected static final int CUR_THREAD = 1113;

    protected int executeThread = 0;

    private  Chained mChained ;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            isNext = false; // 每次执行都可再次 next
            Chain.this.run();
        }
    };

    private boolean isNext = false;


    protected void setChained(Chained chained) {
        mChained = chained ;
    }


    public abstract void run() ;

    public void next(){
        // Only the first next call in each run is forwarded. Later calls in the same run are
        // ignored until the Runnable resets the flag.
        if(!isNext){
            isNext = true;
            mChained.next();
        }
    }

    public void next(int nextNum){
        if(!isNext){
            isNext = true;
            mChained.next(nextNum);
        }
    }

    public void anew(){
        mChained.anew();
    }


    protected Runnable getRunnable(){
        return mRunnable ;
    }
}
