/*
 * Runs the patch setup at most once per process, and builds objects from classes found by name
 * through a context's class loader. init picks between two FixDex calls on a fresh FixDex made
 * from the application context. Each of the two factory methods returns null instead of throwing.
 */
package com.lanravex.hotfix.special;

import android.content.Context;

import java.lang.reflect.Method;

public class FixDexManager {

    /**
     * Set before the work runs, so a failed first attempt is not retried by later calls.
     */
    private static boolean isInit = false;

    public static void init(Context context) {
        if (isInit){
            return;
        }
        isInit = true;
        FixDex fixDex = new FixDex(context.getApplicationContext());
        // isNewDex decides whether fixDex or loadFixDex runs; exceptions from either are only
        // printed.
        if (fixDex.isNewDex()) {
            try {
                fixDex.fixDex();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                fixDex.loadFixDex();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a public no-argument constructor; returns null when loading or construction fails.
     */
    public static Object newInstance(Context context,String className){
        Object object = null;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> utils = classLoader.loadClass(className);
            object = utils.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Calls the class's public no-argument static getInstance; invoke with a null target only
     * works for a static method.
     */
    public static Object getInstance(Context context,String className){
        Object object = null;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> utils = classLoader.loadClass(className);
            Method method = utils.getMethod("getInstance");
            object = method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

}
