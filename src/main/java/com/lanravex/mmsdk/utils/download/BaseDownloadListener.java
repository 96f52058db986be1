/*
 * Empty implementation of every download callback, so a subclass overrides only the events it
 * needs.
 */
package com.lanravex.mmsdk.utils.download;

/**
 * 
 * @Description 基础下载回调实现，用户可根据需要实现达到个性化的Listener回调
 *
 */
public class BaseDownloadListener implements onDownloadListener{

	@Override
	public void onProgressChange(long total, long current) {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess() {
		
	}

	@Override
	public void onFailure() {
		
	}
}
