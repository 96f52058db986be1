/*
 * Provides an empty implementation of every download callback, so callers override only the ones
 * they need.
 */
package com.lanravex.hotfix.utils.download;

/**
 * 下载监听器基础类
 */
public class BaseDownloadListener implements onDownloadListener {
	
	@Override
	public void onStart() {
	}

	@Override
	public void onProgressChange(long total, long current) {
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailure() {
	}

}
