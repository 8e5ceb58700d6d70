/*
 * Wraps the global Universal Image Loader instance. init points its disc cache at an external
 * directory from FileModule, names cached files with a hash-based generator, and sets default
 * options that cache on disc and show a theme drawable for empty or failed URIs. The display and
 * load methods forward to that loader, and getBitmap reads a cached file back directly using the
 * same name generator. init must run before any other method, because the directory, generator and
 * options map are created there.
 */
package com.dradador.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.dradador.common.util.StringUtils;
import com.dradador.eschool.R;
import com.dradador.module.ContextModule;
import com.dradador.module.Framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageModule implements com.dradador.module.Module {

	protected String imageCacheDirName = "bitmap";
	private DiscCacheAware discCache;
	private File imageCacheDir;
	private DisplayImageOptions.Builder builder;
	private SparseArray<DisplayImageOptions> optionsMap;
	
	private FileNameGenerator fileNameGenerator;
	/**
	 * Resolved when this object is constructed, so FileModule must already be registered with
	 * Framework by then.
	 */
	private FileModule fileModule = Framework.getModule(FileModule.class);
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public String getName() {
		return ImageModule.class.getSimpleName();
	}

	@Override
	public void init() {
		// The directory has to be set before the disc cache below is built on it; getBitmap and
		// getImageCacheDirPath read the same field.
		imageCacheDir = fileModule.getExternalDir(imageCacheDirName);
		fileNameGenerator = new HashCodeFileNameGenerator();
		discCache = new UnlimitedDiscCache(imageCacheDir);

		builder = new DisplayImageOptions.Builder();
		// Three download threads run at lowered priority, and BaseImageDownloader gets a 5000 ms
		// connect timeout and a 20000 ms read timeout. The generator and disc cache passed here
		// are the same objects getBitmap relies on to find cached files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ContextModule.getContext())
				.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(builder.cacheOnDisc(true).showImageForEmptyUri(R.drawable.image_theme_default).showImageOnFail(R.drawable.image_theme_default).build())
				.discCacheFileNameGenerator(fileNameGenerator).discCache(discCache)
				.imageDownloader(new BaseImageDownloader(ContextModule.getContext(), 5 * 1000, 20 * 1000)).writeDebugLogs()
				.build();

		imageLoader.init(config);
		optionsMap = new SparseArray<DisplayImageOptions>();
	}

	public void clear() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}

	@Override
	public void destroy() {
	}

	public DisplayImageOptions.Builder getBuilder() {
		return this.builder;
	}

	public void displayImageWithDefault(String uri, ImageView imageView, int resId) {
		// Options are built once per resId and then reused from the map. The shared builder keeps
		// the values set here, so anything later built from getBuilder starts from the last resId
		// used.
		DisplayImageOptions options = optionsMap.get(resId);
		if (options == null) {
			options = builder.cacheOnDisc(true).showImageForEmptyUri(resId).showImageOnFail(resId).build();
			optionsMap.put(resId, options);
		}
		displayImage(uri, imageView, options, null);
	}

	public void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, null, null);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		displayImage(uri, imageView, options, null);
	}

	private void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		imageLoader.displayImage(uri, imageView, options, listener);
	}

	public void loadImage(String uri, ImageLoadingListener listener) {
		loadImage(uri, null, null, listener);
	}

	public void loadImage(String uri, ImageSize minImageSize, ImageLoadingListener listener) {
		loadImage(uri, minImageSize, null, listener);
	}

	public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		loadImage(uri, null, options, listener);
	}

	private void loadImage(String uri, ImageSize minImageSize, DisplayImageOptions options, ImageLoadingListener listener) {
		// When StringUtils.isNotEmpty rejects uri, nothing is called, so the listener gets no
		// callback for it.
		if (StringUtils.isNotEmpty(uri))
			imageLoader.loadImage(uri, minImageSize, options, listener);
	}

	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		try {
			// The name comes from the same generator given to the disc cache, so this finds the
			// file the loader stored for url. A missing file raises FileNotFoundException, which
			// is caught, and null is returned.
			InputStream is = new FileInputStream(new File(this.imageCacheDir, fileNameGenerator.generate(url)));
			if (is != null)
				bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	public String getImageCacheDirPath() {
		return this.imageCacheDir.getAbsolutePath();
	}
	
	private String zhPattern = "[\\u4e00-\\u9fa5]+";
	public String encode(String url, String charset) throws UnsupportedEncodingException {
		// Spaces become '+' and a full-width colon becomes %3A. Each run of characters in the
		// zhPattern range is then percent-encoded in the given charset, and everything else is
		// left as is; for example "a b" becomes "a+b".
		String retVal = url.replaceAll(" ", "+").replaceAll("：", "%3A");
		Pattern p = Pattern.compile(zhPattern);
		Matcher matcher = p.matcher(retVal);
		StringBuffer sb = new StringBuffer();
		while(matcher.find())
			matcher.appendReplacement(sb, URLEncoder.encode(matcher.group(0), charset));
		matcher.appendTail(sb);
		return sb.toString();
	}
	
	public String encode(String url) throws UnsupportedEncodingException {
		try {
			// The whole URL is encoded as GBK, then '/' and ':' are restored and '+' (an encoded
			// space) becomes %20, so "a b/c" ends as "a%20b/c". If GBK is unsupported, the input
			// is returned unchanged.
			url = URLEncoder.encode(url, "GBK");
			url = url.replaceAll("%2F", "/");  
			url = url.replaceAll("%3A", ":");  
			url = url.replaceAll("\\+", "%20"); 
	
			System.out.println("-----URL:" + url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;

	}
}
