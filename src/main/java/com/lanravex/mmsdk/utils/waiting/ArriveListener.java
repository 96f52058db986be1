/*
 * Callbacks for a Waiting: waitBefore on registration, waitEnd once everything arrives.
 */
package com.lanravex.mmsdk.utils.waiting;

public abstract class ArriveListener {
    public void waitBefore(){}
    public abstract void waitEnd();
}
