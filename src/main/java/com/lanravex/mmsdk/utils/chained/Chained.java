/*
 * Holds an ordered list of Chain steps and runs them one at a time, each on the main thread, a new
 * thread or the calling thread, as chosen when the step was added. Steps can only be added before
 * start. start resets the shared index to zero, and each step moves the index on by calling next
 * or next(int), which then runs the step found there.
 */
package com.lanravex.mmsdk.utils.chained;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Chained {

    private List<Chain> mChainList = new ArrayList<>() ;
    private Handler mHandler ;
    private boolean isStart = false;
    private int index = 0 ;



    private Chained() {}

    public  Chained threadChain(Chain chain){
        if(!isStart){
            chain.executeThread = Chain.CHILD_THREAD;
            chain.setChained(this);
            mChainList.add(chain) ;
        }
        return this ;
    }


    public  Chained chain(Chain chain){
        if(!isStart){
            chain.executeThread = Chain.CUR_THREAD;
            chain.setChained(this);
            mChainList.add(chain) ;
        }
        return this ;
    }


    public  Chained mainChain(Chain chain){
        if(!isStart){
                // The main-looper Handler is created only here, so every main-thread step has one
                // when anew posts it.
                if(mHandler == null){
                    mHandler = new Handler(Looper.getMainLooper()) ;
                }
            chain.executeThread = Chain.MAIN_THREAD;
            chain.setChained(this);
            mChainList.add(chain) ;
        }
        return this ;
    }


    public void start() {
        isStart = true ;
        index = 0 ;
        anew();
    }

    protected void next(){
            index ++ ;
            anew();
    }

    protected void next(int nextNum){
        // Negative jumps are ignored. From index 1, next(2) runs the step at index 3, and next(0)
        // reruns the current step.
        if(nextNum >= 0){
            index += nextNum;
            anew();
        }
    }

    protected void anew() {
        // An index past the end does nothing, which is how the sequence ends. A current-thread
        // step runs synchronously, so the next step it triggers runs inside its call.
        if(mChainList.size() >= index+1){
            Chain chain = mChainList.get(index);
            if(chain.executeThread == Chain.MAIN_THREAD){
                 mHandler.post(chain.getRunnable());
            }else  if(chain.executeThread == Chain.CHILD_THREAD){
                new Thread(chain.getRunnable()).start();
            }else  if(chain.executeThread == Chain.CUR_THREAD){
                chain.getRunnable().run();
            }
        }
    }

    public static Chained newChained(){
        return new Chained() ;
    }
}
