/*
 * Tracks a fixed set of keys, all starting unarrived, and once every key is marked through arrive
 * it posts the stored listener's waitEnd to the main thread. The listener-taking arrive replaces
 * any stored listener and calls waitBefore first; both arrive methods and the posted task lock the
 * instance.
 */
package com.lanravex.mmsdk.utils.waiting;

import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.ThreadUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Waiting<E> { // 所谓等待,我们是看看需要等待的地方是否都 live 了
    /**
     * Key to arrived flag; a key not given to the constructor is added as arrived when passed to
     * arrive.
     */
    private Map<E,Boolean> mEMap = new HashMap<>();
    private ArriveListener mAwaitListener;

    private Waiting( E[] e_s){
        for (E e : e_s) {
            mEMap.put(e,false);
        }
    }
    public static <T> Waiting newWaiting(T... t_s){
         return new Waiting<T>(t_s);
    }


    public synchronized void arrive(E s, ArriveListener awaitListener) {
        // 可以中途有来等待的...
        mAwaitListener = awaitListener;
        if(awaitListener!=null)
            awaitListener.waitBefore();
        arrive(s);
    }
    public synchronized void arrive(E s) {
        MMLog.d(this.getClass().getSimpleName(),s.toString());
        mEMap.put(s,true);
        Set<E> es = mEMap.keySet();
        for (E e : es) {
            // Any false flag means waiting continues: with keys a and b, arrive(a) returns here
            // and arrive(b) then passes.
            if(!mEMap.get(e)){
                return;
            }
        }
        // Flags are never reset, so a listener registered later still fires on its own arrive
        // call.
        if(mAwaitListener!=null){
            ThreadUtil.executeOnMain(new Runnable() {
                @Override
                public void run() {
                    // The listener is taken and cleared before waitEnd runs, so when a later
                    // arrive has posted again, only the first post calls waitEnd.
                    ArriveListener listener;
                    synchronized (Waiting.this) {
                        listener = mAwaitListener;
                        mAwaitListener = null;
                    }
                    if(listener!=null)
                        listener.waitEnd();
                }
            });
        }
    }

}
