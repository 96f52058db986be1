package com.lanravex.hotfix.utils.download;

import java.io.File;

/**
 * One download's target files, limits and the flags shared between caller and worker threads. The
 * flags are volatile because different threads write and read them.
 */
public class DownloadBean {
	
	//需要下载的地址
	public String url;
	//完成下载之后保存的文件
	public File filePath;
	//保存进度更新的临时文件
	public File tempFilePath;
	//下载的总大小
	public long total;
	//当前下载的大小
	public long current;
	//最大下载速度 单位 KB 0=不限速
	public int dlSpeed = 0;
	
	//进度监听器
	public onDownloadListener mOnDownloadListener;
	
	//是否暂停活动标志。暂停时,下载程序处于非活动状态
	private volatile boolean isPause = false;
	//是否完全暂停
	protected volatile boolean isCompletePause = false;
	//是否退出下载
	protected volatile boolean isExit = false;
	//是否开始下载
	protected volatile boolean isStart = false;
	
	/**
	 * @param url 下载网络链接
	 * @param filePath 保存的文件
	 */
	public DownloadBean(String url, File filePath) {
		this(url, filePath, null, 0);
	}
	
	/**
	 * DownloadBean
	 * @param url 下载网络链接
	 * @param filePath 保存的文件
	 * @param tempFilePath 临时文件(若为空则默认存在BASE_PATH/temp中,下载成功之后重命名为保存的文件)
	 */
	public DownloadBean(String url, File filePath, File tempFilePath) {
		this(url, filePath, tempFilePath, 0);
	}
	
	/**
	 * DownloadBean
	 * @param url 下载网络链接
	 * @param filePath 保存的文件
	 * @param dlSpeed 最大下载速度 单位 KB
	 */
	public DownloadBean(String url, File filePath, int dlSpeed) {
		this(url, filePath, null, dlSpeed);
	}
	
	/**
	 * DownloadBean
	 * @param url 下载网络链接
	 * @param filePath 保存的文件
	 * @param tempFilePath 临时文件(若为空则默认存在BASE_PATH/temp中,下载成功之后重命名为保存的文件)
	 * @param dlSpeed 最大下载速度 单位 KB
	 */
	public DownloadBean(String url, File filePath, File tempFilePath, int dlSpeed) {
		super();
		this.url = url;
		this.filePath = filePath;
		//如果临时文件为空则赋值初始化
		if (tempFilePath == null && DownloadConstant.BASE_PATH != null) {
			// The default temp file is named from the URL hash, so the same URL resumes into the
			// same file across runs. DownloadConstant.init must have run when no temp file is
			// given.
			tempFilePath = new File(DownloadConstant.BASE_PATH, "temp/" + url.hashCode() + ".temp");
		}
		//创建文件夹
		new File(tempFilePath.getParent()).mkdirs();
		new File(filePath.getParent()).mkdirs();
		this.tempFilePath = tempFilePath;
		this.dlSpeed = dlSpeed;
	}
	
	/**
	 * 是否暂停
	 * @return true 暂停 反之 开始
	 */
	public boolean isPause() {
		return isPause;
	}

	/**
	 * 暂停
	 */
	protected void pause() {
		this.isPause = true;
	}

	/**
	 * 恢复
	 */
    protected void recover() {
		// isPause is cleared under the bean's lock so it cannot interleave with waitIfPaused. The
		// worker is notified only if it has actually reached wait(); otherwise it simply carries
		// on at its next checkpoint.
		synchronized (this) {
			isPause = false;
			if (!isCompletePause){
				return;
			}
		}
		Downloader.start(this);
	}
	
	/**
	 * 退出当前下载
	 */
	protected void Exit() {
		this.isExit = true;
		// Wakes a paused worker so it sees isExit at its next progress checkpoint and stops.
		recover();
	}
	
	/**
	 * 设置监听器
	 * @param onDownloadListener 下载监听器
	 */
	protected void setOnDownloadListener(onDownloadListener onDownloadListener) {
		this.mOnDownloadListener = onDownloadListener;
	}
	
	//监听器集合
	protected onDownloadListener listener = new onDownloadListener() {
		
		@Override
		public void onStart() {
			if (mOnDownloadListener != null) {
				mOnDownloadListener.onStart();
			}
		}
		
		@Override
		public void onSuccess() {
			if (mOnDownloadListener != null) {
				mOnDownloadListener.onSuccess();
			}
		}
		
		@Override
		public void onProgressChange(long total, long current) {
			if (mOnDownloadListener != null) {
				mOnDownloadListener.onProgressChange(total, current);
				// total and current are recorded only while a listener is set.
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
}
