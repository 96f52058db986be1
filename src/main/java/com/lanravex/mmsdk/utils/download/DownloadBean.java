/*
 * Describes one download and carries its control flags. The worker thread in Downloader reads the
 * pause and exit flags at its progress checkpoints, while pause, recover and Exit set them from
 * other threads using the bean's own monitor. The inner listener sits between the worker and the
 * caller's listener and records the last total and current sizes.
 */
package com.lanravex.mmsdk.utils.download;

import java.io.File;

/**
 * 
 * @ClassName DownloadBean
 * @Description 下载的Bean和每个下载实例
 */
public class DownloadBean {
	
	public  long total ;//需要下载的文件大小

	public  long current;//当前下载文件的大小

	public  String url;//下载的url

	public  File filePath;//下载后的文件路径

	public  File tempFilePath;//下载过程中的临时文件路径

	public int id;

	public int dlSpeed = 0;
	
	private volatile boolean isPause = false;

	protected volatile boolean isCompletePause = false ;

	protected volatile boolean isExit = false;

	protected volatile boolean isStart= false;



	public onDownloadListener mOnDownloadListener;
	
	/**通过构造函数，指定需要下载的url、filePath、tempFilePath、下载的速度
	 * @param url
	 * @param Path
	 * @param tempFilePath
	 * @param dlSpeed
	 */
	public DownloadBean(String url, File Path, File tempFilePath,
						int dlSpeed) {
		this.url = url;
		this.filePath = Path;
		// Without an explicit temp path, the name comes from the URL's hash under BASE_PATH/temp.
		// So either pass a temp path or run DownloadConstant.init first.
		if(tempFilePath == null && DownloadConstant.BASE_PATH != null){
			tempFilePath = new File(DownloadConstant.BASE_PATH,"temp/"+url.hashCode()+".temp");
		}
		new File(tempFilePath.getParent()).mkdirs();
		new File(Path.getParent()).mkdirs();
		this.tempFilePath = tempFilePath;
		this.dlSpeed = dlSpeed;
		
	}
	
	/**
	 * @param url 下载的url
	 * @param Path 下载后的文件路径
	 */
	public DownloadBean(String url, File Path) {
		this(url, Path,null, 0);
	}
	
	/**
	 * @param url 下载的url
	 * @param Path 下载后的文件路径
	 * @param tempFilePath 下载过程中的临时文件路径
	 */
	public DownloadBean(String url, File Path,  File tempFilePath) {
		this(url, Path, tempFilePath, 0);
	}

	/**
	 * @param url 下载的url
	 * @param Path 下载后的文件路径
	 * @param dlSpeed 下载速度
	 */
	public DownloadBean(String url, File Path,  int dlSpeed) {
		this(url, Path, null, dlSpeed);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isPause() {
		return isPause;
	}

	/**暂停下载
	 */
	protected void pause() {
		isPause = true;
	}
	
	/**恢复下载
	 */
	protected void recover() {
		synchronized (this) {
			isPause = false ;
			// If the worker has not yet parked in waitIfPaused, clearing the flag is enough,
			// because it will pass its next checkpoint without waiting.
			if(!isCompletePause){
				return ;
			}
		}
		Downloader.start(this);
	}

	/**
	 *
	 * 退出下载
	 *
	 */
	protected  void Exit(){
		isExit = true ;
		// Recovering wakes a parked worker so that it reaches its next checkpoint and sees the
		// exit flag.
		recover();
	}

	protected onDownloadListener listener = new onDownloadListener() {
		
		@Override
		public void onSuccess() {
			if (mOnDownloadListener != null) {
				mOnDownloadListener.onSuccess();
			}
		}
		
		@Override
		public void onStart() {
			if (mOnDownloadListener != null) {
				mOnDownloadListener.onStart();
			}
		}
		
		@Override
		public void onProgressChange(long total, long current) {
			if (mOnDownloadListener != null) {
				mOnDownloadListener.onProgressChange(total, current);
				// Sizes are stored only when an outer listener is set.
				DownloadBean.this.total = total;
				DownloadBean.this.current = current;
			}
		}
		
		@Override
		public void onFailure() {
			if (mOnDownloadListener != null) {
				mOnDownloadListener.onFailure();
			}
		}
	};

	/** 设置外部抽象onDownloadListener接口
	 * @param onDownloadListener
	 */
	protected void setOnDownloadListener(onDownloadListener onDownloadListener) {
		mOnDownloadListener = onDownloadListener;
	}
}
