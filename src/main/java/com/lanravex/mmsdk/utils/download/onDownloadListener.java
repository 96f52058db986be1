package com.lanravex.mmsdk.utils.download;

/**
 * Callbacks come from the download thread. The exception is onSuccess for a file already present,
 * which is called inside DownloadUtils.start.
 */
public interface onDownloadListener {


	/**下载成功，指定的url下载成功时候回调
		*/
	void onSuccess();
	
	/**开始下载
		*/
	void onStart();
	
	/**
		 * @Description 下载进度改变，下载进度改变时回调，在onStart方法之后触发
		 * @param total
		 * @param current
		 */
	void onProgressChange(long total, long current);
	
	/**
		 * @Description 指定的url下载失败，如网络不通下载失败，或者权限不足等问题
		 * 该方法运行在异步线程
	 */
	void onFailure();

}
