/*
 * Resolves SDK resources by name at runtime through Resources.getIdentifier, searching the package
 * of a Context stored once by setContext. Every lookup uses that static context, so setContext
 * must run before any other method here. Each method returns 0 when no resource of that name and
 * type exists.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;

/**
 * Get the resource classes that the SDK uses internally
 * */
public class MMRes {

	private  static Context s_context = null;
	
	public static void setContext(Context context) {
		s_context = context;
	}
	
	public static int id(String resName) {
		// Only the type string differs between these methods; for example, layout("x") finds the
		// host package's layout named x.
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
