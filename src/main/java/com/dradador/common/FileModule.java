/*
 * Resolves and creates app directories and files, preferring external storage and falling back to
 * the internal files directory. It also offers helpers to read and write text files, measure
 * folder sizes and format byte counts. init must run before any other method, because it sets the
 * context and the root folder name. That name comes from Global's APP_NAME property, defaulting to
 * the package name. The SDCard methods use <external storage>/<rootName>/<dir>; the External
 * methods use <external storage>/Android/data/<package>/<dir>, which gets a .nomedia file when
 * first created.
 */
package com.dradador.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.dradador.common.util.StringUtils;
import com.dradador.module.ContextModule;
import com.dradador.module.Global;
import com.dradador.module.Module;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

/**
 * 获取文件
 * 
 *
 */
public class FileModule implements Module {

	/**
	 * Checked at runtime; without it the directory lookups fall back to internal storage.
	 */
	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	private Context context;
	private String rootName;
	private static final String TAG = FileModule.class.getName();

	public FileModule() {
	}

	public String getName() {
		return FileModule.class.getName();
	}

	@Override
	public void init() {
		context = ContextModule.getContext();
		rootName = Global.getProperty("APP_NAME", context.getPackageName());
	}

	@Override
	public void destroy() {
	}

	/**
	 * 根据指定路径创建sdcard目录
	 * @param dirPath
	 * @return
	 */
	private File createSDCardDir(String dirPath) {
		// Builds <external storage>/<rootName>/<dirPath>. It uses <internal files directory>/<dirPath>
		// when storage is unmounted, permission is missing or mkdirs fails.
		File externaDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission()) {
			
			if(StringUtils.isEmpty(dirPath))
				externaDir = new File( Environment.getExternalStorageDirectory(), rootName);
			else
				externaDir = new File(new File(Environment.getExternalStorageDirectory(), rootName), dirPath);
			
			if (!externaDir.exists()) {
				if (!externaDir.mkdirs()) {
					Log.e(getName(), "Unable to create external directory");
					externaDir = null;
				}
			}
		}

		if (externaDir == null) {
			externaDir = new File(context.getFilesDir(), dirPath);
			externaDir.mkdirs();
		}
		
		if (externaDir == null) {
			Log.e(getName(), "Can't define system file directory! The app should be re-installed.");
		}
		
		return externaDir;
	}

	/**
	 * 根据指定路径获取sdcard目录
	 * 
	 * @param dirPath
	 *            可以为空字符串，如果dirPath不存在就会自动创建
	 * @return
	 */
	public File getSDCardDir(String dirPath) {
		File fileDir = null;
		if (hasExternalSDCard() && hasExternalStoragePermission()) {
			fileDir =  createSDCardDir(dirPath);
		}
	
		// Without external storage this is <internal files directory>/<dirPath>, as in
		// createSDCardDir, so deleteSDCardDir empties only that folder.
		if (fileDir == null) {
			fileDir = new File(context.getFilesDir(), dirPath);
			fileDir.mkdirs();
		}
		
		if (fileDir == null) {
			Log.e(getName(), "Can't define system directory! The app should be re-installed.");
		}
		
		return fileDir;
	}

	/**
	 * 根据指定路径和文件名获取sdcard文件
	 * @param dirPath
	 *            目录可以为空字符串，如果dirPath不存在就会自动创建
	 * @param fileName
	 * @return
	 */
	public File getSDCardFile(String dirPath, String fileName){
	
		// The directory comes from createSDCardDir directly, so its internal fallback also applies
		// here. An existing file is left as it is, since createNewFile returns false rather than
		// truncating.
		File file =  new File(createSDCardDir(dirPath), fileName);

		try {
			file.createNewFile();
		} catch (IOException e) {
			Log.e(getName(), "Can't create " + fileName + " file ");
		}
		
		return file;
	}
	
	
	/**
	 * 根据指定路径获取外部存储目录（SD卡）
	 * @param dirName
	 * @return
	 */
	public File getExternalDir(String dirName) {
		File fileDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission()) {
			fileDir = createExternalDir(dirName);
		}
		
		// Without external storage this is <internal files directory>/<dirName>, so clearing the
		// folder leaves the app's other files alone.
		if (fileDir == null) {
			fileDir = new File(context.getFilesDir(), dirName);
			fileDir.mkdirs();
		}

		if (fileDir == null) {
			Log.e(getName(), "Can't define system file directory! The app should be re-installed.");
		}

		return fileDir;
	}

	/**
	 * 根据指定路径和文件名获取外部存储文件
	 * @param dirName
	 * @param fileName
	 * @return
	 */
	public File getExternalFile(String dirName, String fileName){
		File file = new File(getExternalDir(dirName), fileName);

		try {
			// createNewFile leaves an existing file untouched; an IOException is only logged and
			// the File is still returned.
			file.createNewFile();
		} catch (IOException e) {
			Log.e(getName(), "Can't create " + fileName + " file ");
		}
		
		return file;
	}

	/**
	 * 检查是否有读写SD卡权限
	 * @return
	 */
	private boolean hasExternalStoragePermission() {
		// checkCallingOrSelfPermission covers the app's own grant as well as that of a calling
		// process.
		int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * 确认SD卡可读写
	 * @return
	 */
	private boolean hasExternalSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());//returns true if the media is present, mounted at its mount point with read/write access
		
	} 
	
	/**
	 * 根据指定路径创建目录
	 * @param dirName
	 * @return
	 */
	private File createExternalDir(String dirName){
		// The path is <external storage>/Android/data/<package>/<dirName>, or stops at the package
		// folder when dirName is empty.
		File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		File externalDir = null;
		if(StringUtils.isEmpty(dirName))
			externalDir = new File(dataDir, context.getPackageName());
		else
			externalDir = new File(new File(dataDir, context.getPackageName()), dirName);
		
		// The .nomedia marker is written only when this call creates the directory. A failed
		// mkdirs returns null, so getExternalDir then uses internal storage.
		if (!externalDir.exists()) {
			if (!externalDir.mkdirs()) {
				Log.e(getName(), "Unable to create external directory");
				return null;
			}
			
			try {
				new File(externalDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				Log.e(getName(), "Can't create \".nomedia\" file in application external cache directory");
			}
		}
		
		return externalDir;
	}

	/**
	 * 以追加方式保存sdcard根目录下的文件
	 * @param fileName
	 * @param fileContent
	 * @return
	 */
	public boolean saveSDcardFile(String fileName, String fileContent){
		
		boolean result = false;
		try {
			// Opens in append mode at the root of external storage, so repeated calls add to the
			// file; any exception yields false.
			FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + fileName, true);
			writeLocalFile(fileContent, fos);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 根据指定路径保存local文件
	 * @param fileName
	 * @param fileContent
	 * @param mode - Context.MODE_XXX
	 * @return
	 */
	public boolean saveLocalFile(String fileName, String fileContent, int mode){
		boolean result = false;
		try {
			// mode is passed to openFileOutput unchanged; for example, Context.MODE_APPEND adds to
			// the file instead of overwriting it.
			FileOutputStream fos = context.openFileOutput(fileName, mode);
			writeLocalFile(fileContent, fos);
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "文件："+fileName+"写入失败！");
		}
		
		return result;
	}

	private void writeLocalFile(String fileContent, FileOutputStream fos) throws IOException {
		// Closing the writer also closes fos, so the stream cannot be reused after this call.
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
		try {
			bw.write(fileContent);
			bw.flush();
		} finally {
			bw.close();
		}
	}
	
	/**
	 * 根据指定文件名读取local文件
	 * @param fileName
	 * @return
	 */
	public String readLocalFile(String fileName){
		// An empty string comes back both for an empty file and for a missing or unreadable one;
		// failures are only logged.
		String content="";
		try {
			FileInputStream fis = context.openFileInput(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len ;
			try {
				while((len = fis.read(buf)) != -1)
					bos.write(buf, 0, len);
			} finally {
				fis.close();
			}
			// Bytes are decoded with the platform default charset.
			content =  bos.toString();
			bos.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "文件："+fileName+"不存在！");
		} catch (IOException e) {
			Log.e(TAG, "文件："+fileName+"读取失败！");
		}
		
		return content;
	}

	/**
	 * 根据指定路径获取大小
	 * @param dirPath
	 * @return
	 */
	public String getDirSize(String dirPath) {
		// "--" marks a path that does not exist; otherwise the size is summed recursively and
		// formatted.
		String result = "--";
		File downloadDir = new File(dirPath);
		if (downloadDir.exists()) {
			result = formetFileSize(getFolderFileSize(downloadDir));
		}
		return result;
	}
	
	/**
	 * 根据指定文件夹获取文件夹大小
	 * @param dir
	 * @return
	 */
	public String getDirSize(File dir) {
		String result = "--";
		if (dir.exists()) {
			result = formetFileSize(getFolderFileSize(dir));
		}
		
		return result;
	}

	/**
	 * 根据指定路径删除目录下的文件
	 * @param dirName
	 */
	public void deleteSDCardDir(String dirName) {
		// getSDCardDir creates the directory if needed, so an absent one comes back empty.
		File dir = getSDCardDir(dirName);

		if (dir != null && dir.exists()) {
			File[] children = dir.listFiles();
			// Only direct children are deleted; a subdirectory that still holds files stays,
			// because File.delete does not remove non-empty directories.
			for (File child : children) {
				child.delete();
			}
		}
	}

	/**
	 * 将文件大小格式化
	 * @param fileS
	 * @return
	 */
	public String formetFileSize(long fileS) {// 转换文件大小
		// Thresholds are powers of 1024 and two decimals are kept: 500 gives 500.00B, 1536 gives
		// 1.50K, 1073741824 gives 1.00G.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";

		if (fileS == 0) {
			fileSizeString = "0.00B";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format(fileS / 1024.0) + "K";
		} else if (fileS < 1073741824L) {
			fileSizeString = df.format(fileS / 1048576.0) + "M";
		} else {
			fileSizeString = df.format(fileS / 1073741824.0) + "G";
		}
		
		return fileSizeString;
	}

	/**
	 * 根据指定文件夹获取文件夹大小
	 * @param downloadFileDir
	 * @return
	 */
	private long getFolderFileSize(File downloadFileDir) {
		// Recurses into subdirectories and adds plain file lengths, so the result is the total
		// bytes of every file below the folder.
		File[] flist = null;
		long size = 0;
		flist = downloadFileDir.listFiles();
		// listFiles返回null：不是目录或无法读取
		if (flist == null) {
			return size;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFolderFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		
		return size;
	}
}
