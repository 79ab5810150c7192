/*
 * Reports device memory in bytes. getTotalMemory reads MemoryInfo.totalMem from ActivityManager on
 * Jelly Bean and later. Earlier versions parse the first line of proc/meminfo as kilobytes,
 * returning 0 after reporting any file error to MobclickAgent. getAvailableMemory returns
 * MemoryInfo.availMem, and formatSize renders a byte count as readable text.
 */
package com.example.commonlibrary.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SystemMemory {

	/**
	 * 获取系统总内存
	 * 
	 * @return 系统总内存,单位：Byte
	 */
	public static long getTotalMemory(Context context) {
		long totalMemorySize = 0;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// totalMem exists only from Jelly Bean on, hence the file fallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			totalMemorySize = info.totalMem;
		} else {
			// 系统内存信息文件
			String memInfoPath = "proc/meminfo";
			String memInfo;
			try {
				FileReader memInfoReader = new FileReader(memInfoPath);
				BufferedReader memInfoBufferedReader = new BufferedReader(
						memInfoReader);
				memInfo = memInfoBufferedReader.readLine();
				memInfoBufferedReader.close();
				// 读取meminfo第一行，系统内存大小
				memInfo = memInfo.replace("", "").trim().replace("", "").trim();
				// The parsed value is in kilobytes: 1024000 becomes 1,048,576,000 bytes.
				totalMemorySize = Integer.valueOf(memInfo)
						.intValue() * 1024;
			} catch (FileNotFoundException e) {
				MobclickAgent.reportError(context, e.fillInStackTrace());
				totalMemorySize = 0L;
			} catch (IOException e) {
				MobclickAgent.reportError(context, e.fillInStackTrace());
				totalMemorySize = 0L;
			}
		}
		return totalMemorySize;
	}

	/**
	 * 获取当前可用内存大小
	 */
	public static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	/**
	 * 将long转换为String
	 */
	private static String formatSize(Context context, long size) {
		// Uses the context's locale to render units, for example "1.00 GB".
		return Formatter.formatFileSize(context, size);
	}

}
