/*
 * Looks up resource ids by name and type in the package of one context held statically. setContext
 * must run before any lookup, or the getters throw a NullPointerException.
 */
package com.lanravex.hotfix.utils;

import android.content.Context;

public class MMRes {

    /**
     * Shared by every getter; replaced by each setContext call.
     */
    private static Context s_context = null;

    public static void setContext(Context context){
        s_context = context;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists; the same holds for
     * every getter below.
     */
    public static int id(String resName) {
        return s_context.getResources().getIdentifier(resName, "id", s_context.getPackageName());
    }

    public static int anim(String resName) {
        return s_context.getResources().getIdentifier(resName, "anim", s_context.getPackageName());
    }

    public static int layout(String resName) {
        return s_context.getResources().getIdentifier(resName, "layout", s_context.getPackageName());
    }

    public static int drawable(String resName) {
        return s_context.getResources().getIdentifier(resName, "drawable", s_context.getPackageName());
    }

    public static int string(String resName) {
        return s_context.getResources().getIdentifier(resName, "string", s_context.getPackageName());
    }

    public static int raw(String resName) {
        return s_context.getResources().getIdentifier(resName, "raw", s_context.getPackageName());
    }

    public static int style(String resName) {
        return s_context.getResources().getIdentifier(resName, "style", s_context.getPackageName());
    }

    public static int color(String resName) {
        return s_context.getResources().getIdentifier(resName, "color", s_context.getPackageName());
    }
}
