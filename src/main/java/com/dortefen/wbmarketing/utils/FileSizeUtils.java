/*
 * Reports the total size of a file or a directory tree as short text such as "1.50KB".
 * getCacheSize picks between a single file and a directory. getDirSize recurses through
 * subdirectories and sums getFileSize for each file, and formatSize scales the total to B, KB, MB
 * or GB. Every existing file counts, whatever its name.
 */
package com.dortefen.wbmarketing.utils;

import com.dortefen.wbmarketing.utils.tools.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class FileSizeUtils {

	/**
	 * 获取文件大小
	 * 
	 * @param file
	 * @return
	 * @throws Exception
	 */

	private static long getFileSize(File file) throws Exception {
		long size = 0;
		// A missing file adds 0 and logs an error instead of throwing.
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			// available() returns an int, the count of bytes readable without blocking, and that
			// count is used as the file's size.
			size = fis.available();
			fis.close();
		} else {
			LogUtils.error("获取文件大小", "文件不存在!");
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
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// The thresholds are powers of 1024. Example: 3145728 bytes is at least 1048576 and below
		// 1073741824, so it is shown as 3145728 / 1048576 = "3.00MB".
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
		// Directories add nothing themselves, only the sizes of the files found beneath them.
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
	 * @param url
	 *            文件或文件夹路径
	 * @return size
	 */
	public static String getCacheSize(String url) {
		long size = 0;
		// Any exception leaves size at 0, so a failure (a null path too) reads as "0B".
		try {
			File file = new File(url);
			if (file.isDirectory()) {
				size = getDirSize(file);
			} else {
				size = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.error("获取文件大小", "获取失败!");
		}
		return formatSize(size);
	}

}
