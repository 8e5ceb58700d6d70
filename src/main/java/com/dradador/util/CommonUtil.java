/*
 * Static helpers used across the app: converting between byte arrays and bitmaps, starting
 * activities and the PDF and article readers with their extras, formatting elapsed time from
 * "yyyy-MM-dd HH:mm:ss" strings, and checking the free space and writability of storage paths. The
 * methods keep no state of their own, but the two public static booleans can be changed by any
 * caller.
 */
package com.dradador.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradador.eschool.R;
import com.dradador.media.html.ArticleReaderActivity;
import com.dradador.media.pdf.PDFReaderActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共类
 */
public class CommonUtil {
	public static final int READCACHE_SUCCESS_ID = 1;
	public static boolean isLogoutStatus = false;
	public static boolean isNeedChangeSkin = false;

	public static final String STARTUP_AUTO_DOWNLOAD = "startupAutoDownload";
	public static final String AUTO_UPDATE_STATUS = "autoUpdateStatus";
	public static final String RECEIVER_PUSH_MESSAGE = "receiverPushMsgStatus";
	public static final String USE_3G_DOWNLOAD_PLAY = "use3GDownloadPlay";
	public static final String DOWNLOAD_CATALOG_PATH = "downloadCatalogpath";
	public static final String ONLY_WIFI_DOWNLOAD = "onlyWifiDownload";
	public static final String ONLINE_PLAY = "onlinePlay";

	/**
	 * bytes[]转bitmap
	 */
	public static Bitmap bytesToBimap(byte[] bytes) {
		// Null or empty input returns null; BitmapFactory also returns null when the bytes can't
		// be decoded.
		if (bytes != null) {
			if (bytes.length != 0) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}
		return null;
	}

	/**
	 * bitmap转bytes[]
	 */
	public static byte[] bitmapToBytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; bm must not be null.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 跳转Activity
	 */
	public static void jumpActivity(Context context, Class<?> classzz) {
		Intent intent = new Intent();
		intent.setClass(context, classzz);
		// The new-task flag is needed when context is not an Activity, such as the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void loginJumpActivity(Context context, Class<?> classzz) {
		Intent intent = new Intent();
		intent.setClass(context, classzz);
		// No new-task flag is added, so context needs to be an Activity.
		context.startActivity(intent);
	}

	/**
	 * 跳转Activity
	 */
	public static void jumpActivity(Context context, Class<?> classzz, Intent intent) {
		// Only the target class is set on the caller's intent, so that intent is changed but its
		// extras and flags are kept.
		intent.setClass(context, classzz);
		context.startActivity(intent);
	}

	public static void openPDFReader(String pdfuri, String bookname, Context mContext, String lessonId, String masterType, String sourceTitle, String commentUserID, String commentedCName) {
		File file = new File(pdfuri);
		// A missing local file only shows a toast.
		if (file.exists()) {
			Intent intent2Reader = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
			intent2Reader.putExtra("bookName", bookname);
			intent2Reader.putExtra("courseID", lessonId);
			intent2Reader.putExtra("masterType", masterType);
			intent2Reader.putExtra("sourceTitle", sourceTitle);
			intent2Reader.putExtra("commentUserID", commentUserID);
			intent2Reader.putExtra("commentedCName", commentedCName);
			intent2Reader.setClass(mContext, PDFReaderActivity.class);
			mContext.startActivity(intent2Reader);
		} else {
			Toast.makeText(mContext, mContext.getString(R.string.fileNotExists), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 打开html 文章查看器
	 */
	public static void openHTMLReader(String url, Context mContext, String lessonId, String masterType, String sourceTitle, String commentUserID, String commentedCName) {
		// A null or empty url does nothing and shows no message.
		if (!TextUtils.isEmpty(url)) {
			Intent intent2Reader = new Intent();
			intent2Reader.putExtra("URL", url);
			intent2Reader.putExtra("courseId", lessonId);
			intent2Reader.putExtra("masterType", masterType);
			intent2Reader.putExtra("sourceTitle", sourceTitle);
			intent2Reader.putExtra("commentUserID", commentUserID);
			intent2Reader.putExtra("commentedCName", commentedCName);
			intent2Reader.setClass(mContext, ArticleReaderActivity.class);
			mContext.startActivity(intent2Reader);
		}
	}

	/**
	 * 返回几秒前、几分前、几小时前、几天前或几月前的形式
	 * 
	 * @param nowTime
	 *            当前时间
	 * @param fristLoginTime
	 *            较早的时间
	 */
	public static String getSimpleDatePool(String nowTime, String fristLoginTime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String simpleDateShow = "";
		try {
			Date dNow = df.parse(nowTime);
			Date dBefore = df.parse(fristLoginTime);
			// Picks the largest non-zero unit: a 90-minute gap gives days 0 and hours 1, so 1小时前;
			// 45 days gives 45/30 = 1, so 1月前; 29 days stays 29天前. A gap under one minute shows
			// seconds, which are negative when the earlier time is later, and unparsable input
			// returns the empty string.
			long diff = dNow.getTime() - dBefore.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			if (days == 0) {

				long hours = (diff / (1000 * 60 * 60) - days * 24);
				if (hours == 0) {
					long min = ((diff / (60 * 1000)) - days * 24 * 60 - 60 * hours);
					if (min == 0) {
						long second = (diff / 1000 - days * 24 * 60 * 60 - 60 * hours * 60 - 60 * min);
						simpleDateShow = second + "秒前";
					} else {
						simpleDateShow = min + "分前";
					}

				} else {
					simpleDateShow = hours + "小时前";
				}
			} else {
				// 看是否大于30天，如果大于就按月计算
				int number = (int) (days / 30);
				if (number > 0) {
					simpleDateShow = number + "月前";
				} else {
					simpleDateShow = days + "天前";
				}

			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return simpleDateShow;

	}

	/**
	 * 计算时间：一天内返回几小时前，否则返回月日时分
	 */
	public static String calculateTime(String nowTime) {
		String dateString = "";
		// Slashes become dashes so that dates written with / fit the parse pattern; an unparsable
		// string returns the empty string.
		String nowTimeString = nowTime.replace("/", "-");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date now = new Date();
			Date dBefore = df.parse(nowTimeString);
			long diff = now.getTime() - dBefore.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff / (1000 * 60 * 60) - days * 24);
			long min = ((diff / (60 * 1000)) - days * 24 * 60 - 60 * hours);
			long second = (diff / 1000 - days * 24 * 60 * 60 - 60 * hours * 60 - 60 * min);
			// Only days and hours decide the output: under one day it shows whole hours, so 40
			// minutes gives 0小时前; otherwise substring(5, length-3) cuts the year and the seconds,
			// turning yyyy-MM-dd HH:mm:ss into MM-dd HH:mm.
			if (days < 1) {
				dateString = hours + "小时前";
			} else {
				dateString = nowTimeString.substring(5, nowTimeString.length() - 3);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateString;
	}

	/**
	 * 获取sd卡剩余容量
	 */
	public static String getSDCardInfo() {
		File path = Environment.getExternalStorageDirectory(); // sd card
		StatFs statFs = new StatFs(path.getPath());
		int blockSize = statFs.getBlockSize();
		int avaliableBlocks = statFs.getAvailableBlocks();
		// The float cast applies before the multiply, so the product can't overflow int; for
		// example, 4096-byte blocks times 262144 available blocks is 1 GiB, giving 1.0G.
		float sdcardFreeSize = (float) blockSize * avaliableBlocks / 1024 / 1024 / 1024;
		return sdcardFreeSize + "G";
	}

	/**
	 * 得到指定路径剩余容量(byte)
	 */
	public static long getSpace(File path) {
		StatFs statFs = new StatFs(path.getPath());
		int blockSize = statFs.getBlockSize();
		int avaliableBlocks = statFs.getAvailableBlocks();
		// Casting to long before multiplying keeps large sizes right: 4096 × 1,000,000 =
		// 4,096,000,000 bytes, which is beyond the range of int.
		return (long) blockSize * avaliableBlocks;
	}

	/**
	 * 看指定剩下的容量是否能满足存储需要的空间
	 */
	public static boolean isSpaceEnough(File path, int space) {
		long freeSpace = getSpace(path);
		// The test is strictly greater, so free space equal to the need returns false; space is an
		// int, so at most about 2 GiB can be asked for.
		if (freeSpace > space) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断指定路径文件是可写
	 */
	public static boolean isWriteable(String dir) {
		boolean result = false;
		// Writability is judged only by whether creating this probe file throws IOException; the
		// probe is deleted right after.
		File file = new File(dir + "/test.txt");
		try {
			file.createNewFile();
			file.delete();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}

}
