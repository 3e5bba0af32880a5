/*
 * Reports whether external storage is mounted and, if it is, its total and available space in
 * gigabytes rounded to two decimals. Both size methods return 0 when storage is not mounted.
 */
package com.renvitro.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtils
{
	public static boolean checkSDCardStatus()
	{
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			return true;
		} else
		{
			return false;
		}
	}

	public static float SDCardSize()
	{
		float sdcardSize = 0f;
		if (checkSDCardStatus())
		{
			File pathFile = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(pathFile.getPath());
			// 获取SDCard上每个block的SIZE
			long nBlocSize = statfs.getBlockSize();
			// 获取SDCard上Block的总数量
			long nTotalBlocks = statfs.getBlockCount();
			// The product is computed in longs so large cards do not overflow. For example,
			// 4096-byte blocks times 1,000,000 blocks is 4,096,000,000 bytes, about 3.8147 GB,
			// which rounds to 3.81.
			long nTotalSize = nBlocSize * nTotalBlocks;
			float nTotalSizeInGB = (nTotalSize / (1024f * 1024f * 1024f));
			sdcardSize = Math.round(nTotalSizeInGB * 100f) / 100f;
		}

		return sdcardSize;
	}

	public static float SDCardRemainSize()
	{
		float sdcardRemainSize = 0f;
		if (checkSDCardStatus())
		{
			File pathFile = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(pathFile.getPath());
			// 获取SDCard上每个block的SIZE
			long nBlocSize = statfs.getBlockSize();
			// 获取可供程序使用的Block的数量
			long nAvailaBlock = statfs.getAvailableBlocks();
			// Counts only the blocks available to apps, with the same GB conversion and rounding
			// as SDCardSize.
			long nTotalAvailSize = nBlocSize * nAvailaBlock;
			float nTotalAvailSizeInGB = (nTotalAvailSize / (1024f * 1024f * 1024f));
			sdcardRemainSize = Math.round(nTotalAvailSizeInGB * 100f) / 100f;
		}

		return sdcardRemainSize;
	}
}
