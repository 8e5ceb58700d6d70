/*
 * Reads the bundled config.xml asset into a Guide holding the org code, ID and name, then saves it
 * to the preference module and sets a reset flag. The getters and isConfiged read org values back
 * from preferences, not from the parsed Guide, so they reflect whatever was last saved or cleared.
 * The module also supplies welcome and about bitmaps from assets. The welcome bitmap prefers an
 * image cached under the saved URL. init must run first, because it sets assetManager, which
 * parsing and both bitmap methods use.
 */
package com.dradador.module.guide;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import com.dradador.common.ImageModule;
import com.dradador.common.PrefModule;
import com.dradador.common.util.StringUtils;
import com.dradador.module.ContextModule;
import com.dradador.module.Global;
import com.dradador.module.Module;
import com.dradador.module.guide.domain.Guide;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 配置模块
 *
 */
public class GuideModule implements Module {

	private AssetManager assetManager;
	
	private PrefModule prefModule = ContextModule.getPrefModule();

	private ImageModule imageModule = ContextModule.getImageModule();

	/**
	 * Set only by initConfigAsset: true when the config lacks a code or ID, or when the code is
	 * one of two listed values.
	 */
	private boolean isReset = false;

	public GuideModule() {

	}

	@Override
	public void init() {
		assetManager = ContextModule.getContext().getAssets();
		initConfigAsset();
	}

	@Override
	public void destroy() {
	}

	public String getGuideSuffix() {
		// Falls back to ".guide.example" when Global has no GUIDE_SUFFIX property.
		return Global.getProperty("GUIDE_SUFFIX", ".guide.example");
	}

	/**
	 * Needs both the stored org code and ID to be non-empty, so it is false after clear().
	 */
	public boolean isConfiged() {
		return StringUtils.isNotEmpty(getOrgCode())
				&& StringUtils.isNotEmpty(getOrgID());
	}

	public boolean isReset() {
		return isReset;
	}

	public String getOrgCode() {
		return prefModule.getOrgCode();
	}
	
	public String getOrgID() {
		return prefModule.getOrgID();
	}
	
	public String getOrgName() {
		return prefModule.getOrgName();
	}

	public void setWelcomeImgUrl(String welcomeImgUrl) {
		prefModule.setWelcomeImgUrlNotEmpty(welcomeImgUrl);
	}

	public void setOrgName(String orgName) {
		prefModule.setOrgNameNotEmpty(orgName);
	}

	/*
	 * 读取资源文件xml
	 */
	public Guide initConfigAsset() {
		// Stays null when the asset can't be opened or has no Config element.
		Guide result = null;
		int eventType;
		XmlPullParser parser;
		InputStream is = null;
		try {
			is = assetManager.open("config.xml");
			if (is != null) {
				parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					// Config creates the Guide. Each of the three child elements steps the parser
					// once, onto its text, before reading it. All other tags are passed over.
					case XmlPullParser.START_TAG: {
						if (parser.getName().equals("Config")) {
							result = new Guide();
						} else if (parser.getName().equals("OrgCode")) {
							parser.next();
							result.OrgCode = parser.getText();
						} else if (parser.getName().equals("OrgID")) {
							parser.next();
							result.OrgID = parser.getText();
						} else if (parser.getName().equals("OrgName")) {
							parser.next();
							result.OrgName = parser.getText();
						}
						break;
					}
					}
					// Advances one event per pass until END_DOCUMENT ends the loop.
					eventType = parser.next();
				}
			}
		} catch (Exception e) {
		} finally {
			// Closing happens in finally, so the stream is released even when parsing throws; the
			// result then keeps whatever was parsed before the failure.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}

		// 判断是否需要重置
		if (result == null || StringUtils.isEmpty(result.OrgCode)
				|| StringUtils.isEmpty(result.OrgID)) {
			// Nothing is saved in this case, so preferences keep their earlier org values.
			isReset = true;
		} else {
			// For example, code "hz" with an ID present is saved and raises isReset, while code
			// "abc" with an ID is saved and clears it.
			if ("hz".equals(result.OrgCode) || "huiz".equals(result.OrgCode)) {
				isReset = true;
				save(result);
			} else {
				isReset = false;
				save(result);
			}
		}

		return result;
	}

	public Bitmap getWelcomeBitmap() {
		// The cached image for the saved URL is tried first; welcome.png is decoded only when that
		// gives null.
		Bitmap result = imageModule.getBitmap(prefModule.getWelcomeImgUrl());
		if (result == null) {
			try {
				InputStream is = assetManager.open("welcome.png");
				if (is != null) {
					result = BitmapFactory.decodeStream(is);
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

	public Bitmap getAboutBitmap() {
		// Returns null if about.png can't be opened; nothing is cached, so each call decodes the
		// asset again.
		Bitmap result = null;
		try {
			InputStream is = assetManager.open("about.png");
			if (is != null) {
				result = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void save(Guide guide) {
		// Preferences take the ID first, then the code, then the name.
		prefModule.setGuide(guide.OrgID, guide.OrgCode, guide.OrgName);
	}

	public void clear() {
		// Empty strings make isConfiged return false until a new Guide is saved.
		prefModule.setGuide("", "", "");
	}
}
