/*
 * Measures and prunes the app's cached files. getCacheSize walks a file or directory tree through
 * getDirSize and getFileSize, then renders the byte total with formatSize. Only files whose names
 * begin with "e_" add to the total. clearOldCache reads the current city and category paths and
 * deletes every top-level "e_" file that lacks those paths as its prefix. It then posts
 * "fetchCityAndCate" on the default EventBus so subscribers fetch the data again.
 */
package com.dortefen.wbmarketing.utils;

import android.content.Context;
import android.util.Log;

import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.utils.tools.SpUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class CacheManager {

	/**
	 * 获取文件大小
	 *
	 * @param file
	 * @return
	 * @throws Exception
	 */
	private static long getFileSize(File file) throws Exception {
		long size = 0;
		//判断是否为data文件名e_
		if (file.exists() && file.getName().startsWith("e_")) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			// available() returns an int, the stream's count of bytes readable without blocking,
			// and that count is used as the file's size.
			size = fis.available();
			fis.close();
		} else {
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * 转换文件大小
	 *
	 * @param fileSize
	 * @return
	 */
	private static String formatSize(long fileSize) {
		// Example: 1536 bytes is at least 1024 and below 1048576, so it is divided by 1024 and
		// shown as "1.50KB". Zero gets its own branch because the pattern "#.00" would print
		// ".00".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileSize == 0) {
			fileSizeString = "0B";
		}else if (fileSize < 1024) {
			fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			fileSizeString = df.format((double) fileSize / 1024) + "KB";
		} else if (fileSize < 1073741824) {
			fileSizeString = df.format((double) fileSize / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * 获取目录文件大小
	 *
	 * @param dir
	 * @return
	 * @throws Exception
	 */
	private static long getDirSize(File dir) throws Exception {
		long size = 0;
		File[] flist = dir.listFiles();
		// Subdirectories recurse, so the total covers the whole tree under dir.
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirSize(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

	/**
	 * 获取指定文件夹内所有文件大小的和
	 *
	 * @param url 文件或文件夹路径
	 * @return size
	 */
	public static String getCacheSize(String url) {
		long size = 0;
		File file = new File(url);
		try {
			// Any exception leaves size at 0, so a failed walk is reported as "0B" after logging.
			if (file.isDirectory()) {
				size = getDirSize(file);
			} else {
				size = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		return formatSize(size);
	}

	/**
	 * 删除与当前城市和类目路径不匹配的缓存文件
	 * @param path
	 * @param context
     */
		public static void clearOldCache(String path, Context context) {
			// init must come before getLoginData, which supplies the fallback paths used below.
			LoginDbHelper.init(context);
			LoginDataBean loginDataBean = LoginDbHelper.getLoginData();
			//本地存储的城市路径
			String dispCityPath = (String) SpUtils.get(context, "dispCityFullPath", loginDataBean.getDispCityFullPath());
			//本地存储的类目路径
			String dispCatePath = (String) SpUtils.get(context, "dispCateFullPath", loginDataBean.getDispCateFullPath());

			//遍历删除不属于当前城市和类目的缓存文件
			File file = new File(path);
			File[] dataFiles = file.listFiles();
			for (int i = 0; i < dataFiles.length; i++) {
				// Only the top level of path is scanned; subdirectories are skipped, not entered.
				if (dataFiles[i].isDirectory()) {
					continue;
				} else {
					if (dataFiles[i].getName().startsWith("e_")){
						// Example: with city path "a" and category path "b", "e_a_b.dat" is kept
						// and "e_c_b.dat" is deleted. Files not starting with "e_" are never
						// touched.
						if (!dataFiles[i].getName().startsWith("e_" + dispCityPath + "_" + dispCatePath)) {
							dataFiles[i].delete();
						}
					}
				}
			}
			//删除城市和类目缓存文件后，发送重新获取城市和类目的通知
			EventBus.getDefault().post("fetchCityAndCate");
	}



}
