/*
 * Builds paths on external storage. getSavedDir appends the sub path to the storage root by plain
 * concatenation and creates missing directories. getAvatarPath joins a file name onto the
 * directory given by AppPreferenceSetting.getTxDIR().
 */
package com.quarolix.manicure.util;

import android.os.Environment;

import com.quarolix.manicure.settingstore.AppPreferenceSetting;

import java.io.File;

public class SdCardUtil {

	/**
	 * 外部存储路径，未挂载时返回空字符串
	 */
	public static String getExternalStoragePath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "";
	}

	/**
	 * 外部存储下的目录，不存在时创建
	 * 
	 * @param sub 以"/"开头的子路径
	 */
	public static String getSavedDir(String sub) {
		String dir = getExternalStoragePath() + sub;
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}

	/**
	 * 头像文件路径，位于AppPreferenceSetting.getTxDIR()目录下
	 */
	public static String getAvatarPath(String name) {
		return new File(AppPreferenceSetting.getTxDIR(), name).getPath();
	}
}
