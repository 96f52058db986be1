/*
 * Static front end for HTML-package and game downloads, built on one shared DownloadUtils. Game
 * downloads are kept in a URL-keyed map of beans, so later calls for the same URL pause, resume or
 * cancel that bean. Every game event is passed, together with the bean, to the single static
 * jsGameDownloadListener.
 */
package com.lanravex.mmsdk.utils.download;

import android.util.Log;

import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.utils.FileUtils;
import com.lanravex.mmsdk.utils.HtmlUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 
 * @Description 统一下载管理类
 *
 */
public class MMDownload {

	public static DownloadUtils mDownloadUtils;

	public static HashMap<String,DownloadBean> sDownloadBeanHashMap = new HashMap<>();

	public static JsGameDownloadListener jsGameDownloadListener;

	public final static int NORMAL_DOWNLOAD_STATE = 0;//未下载

	public final static int START_DOWNLOAD_STATE = 1; //开始下载

	public final static int PAUSE_DOWNLOAD_STATE = 2; //暂停下载

	public final static int SUCCEED_DOWNLOAD_STATE = 3; //下载成功

	public final static int FAILURE_DOWNLOAD_STATE = 4; //下载失败



	public static void downloadHtml(String url,onDownloadListener listener){
		if (mDownloadUtils==null){
			mDownloadUtils = new DownloadUtils(MMContext.getGameActivity().getApplication());
		}

		// An existing package is deleted first, so DownloadUtils does not report it as already
		// downloaded and a fresh copy is fetched.
		File htmlZipDir = HtmlUtils.getI().getHtmlZipDir();
		if(htmlZipDir.exists()){
			htmlZipDir.delete();
		}
		DownloadBean downloadBean = new DownloadBean(url, HtmlUtils.getI().getHtmlZipDir());
		mDownloadUtils.start(downloadBean,listener);
	}

	public static void downloadGame(final int gameid, String downUrl, int dlSpeed){
		DownloadUtils downloadUtils = getDownloadUtils();
		// File names come from the URL's hash, so the same URL always maps to the same apk and
		// temp file, and a restarted download resumes its temp data.
		final File file = new File(FileUtils.getSDApkPath(),"apk/"+downUrl.hashCode()+ ".apk");
		final File tempfile = new File(FileUtils.getSDApkPath(),"temp/"+downUrl.hashCode()+ ".temp");
		// Entries leave this map only through cancelDownGame, so every later call with the same
		// URL goes to recover instead of starting again.
		if(sDownloadBeanHashMap.get(downUrl)==null){
			DownloadBean downloadBean;
			if(dlSpeed==0){
				downloadBean = new DownloadBean(downUrl, file,tempfile);
				downloadBean.setId(gameid);
			}else {
				downloadBean = new DownloadBean(downUrl, file,tempfile,dlSpeed);
				downloadBean.setId(gameid);
			}
			sDownloadBeanHashMap.put(downUrl,downloadBean);
			final DownloadBean finalDownloadBean = downloadBean;
			downloadUtils.start(downloadBean, new onDownloadListener() {
				@Override
				public void onProgressChange(long total, long current) {
					if(jsGameDownloadListener!=null){
						jsGameDownloadListener.onProgressChange(finalDownloadBean,total, current);
					}
				}

				@Override
				public void onStart() {
					if(jsGameDownloadListener!=null){
						jsGameDownloadListener.onStart(finalDownloadBean);
					}
				}

				@Override
				public void onSuccess() {
					if(jsGameDownloadListener!=null){
						jsGameDownloadListener.onSuccess(finalDownloadBean);
					}
				}

				@Override
				public void onFailure() {
					Log.e("MMDownload","■■■■■■■■■■■■■onProgressChange■■■■■■■■■■■■■■■ \n" +
							"下载失败");
					if(jsGameDownloadListener!=null){
						jsGameDownloadListener.onFailure(finalDownloadBean);
					}
				}
			});
		}else {
			//恢复下载
			DownloadBean downloadBean = sDownloadBeanHashMap.get(downUrl);
			downloadBean.recover();

		}
	}

	public static DownloadUtils getDownloadUtils(){
		if (mDownloadUtils==null){
			mDownloadUtils = new DownloadUtils(MMContext.getGameActivity());
		}
		return mDownloadUtils;
	}

	public static void clear(){
		// Only the shared instance is dropped. The static maps in DownloadUtils keep their
		// entries.
		mDownloadUtils = null ;
	}

	public static void pauseDownGame(String downlUrl) {
		// The URL must be one passed to downloadGame and not cancelled. The worker parks at its
		// next 256 KiB checkpoint.
		DownloadBean downloadBean = sDownloadBeanHashMap.get(downlUrl);
		downloadBean.pause();
	}

	public static void cancelDownGame(String downlUrl) {
		DownloadBean downloadBean = sDownloadBeanHashMap.get(downlUrl);
		downloadBean.Exit();
		// Removing the entry lets a later downloadGame call build a new bean for this URL.
		sDownloadBeanHashMap.remove(downlUrl);
	}

	public static DownloadBean getDownBean(String downlUrl) {
		return sDownloadBeanHashMap.get(downlUrl);
	}
}
