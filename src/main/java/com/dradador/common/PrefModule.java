/*
 * Stores app settings in five private SharedPreferences files. guide holds the organisation id,
 * name, code and welcome image URL; account holds login details and profile; setting holds
 * switches such as auto login and auto update; tip_shared holds per-key tip flags; and shortcut
 * holds one flag. The files are opened in the constructor, so ContextModule must supply a context
 * before this module is created. Each setter writes with commit, which persists synchronously
 * before returning.
 */
package com.dradador.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dradador.common.util.AESUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.module.ContextModule;

public class PrefModule implements com.dradador.module.Module {

	public static final String ACCOUNT_ID = "accountID";
	public static final String ACCOUNT_PHOTO_URL = "accountPhotoURL";
	public static final String ACCOUNT_USERNAME = "accountUserName";
	public static final String ACCOUNT_NICKNAME = "accountNickname";
	public static final String ACCOUNT_PASSWORD = "accountPassword";

	public static final String ACCOUNT_IS_LOGIN_AUTO = "isLoginAuto";

	public static final String SETTING_IS_UPDATE_AUTO = "autoupdate";
	public static final String SETTING_IS_DOWNLOAD_AUTO = "autodownloaduncompleted";
	public static final String SETTING_UPDATEID = "updateid";
	public static final String SETTING_FREEMEMORY = "freememory";
	public static final String SETTING_DOWNLOADDIR = "downloaddir";
	public static final String SETTING_ONLIENPLAY = "onlienplay";
	public static final String SETTING_ACCESSMESSAGE = "accessmessage";
	public static final String SETTING_NETOFDOWNLOAD = "netofdownload";

	public static final String GUIDE_ORGID = "orgID";
	public static final String GUIDE_ORGNAME = "orgName";
	public static final String GUIDE_ORGCODE = "orgCode";
	public static final String GUIDE_WELCOME_URL = "welcomeImgUrl";

	public static final String SHORTCUT_IS_CREATED = "iscreated";

	private SharedPreferences guide;
	private SharedPreferences account;
	private SharedPreferences setting;
	/**
	 * Keys in this file are chosen by the callers of getTipDisplay and setTipDisplay rather than
	 * by the constants above.
	 */
	private SharedPreferences tippref;
	private SharedPreferences shortcut;
	
	public void clearTipPref(){
		// Removing every key makes getTipDisplay return its default of true for all tips again.
		this.tippref.edit().clear().commit();
	}
	
	public PrefModule() {
		Context context = ContextModule.getContext();
		guide = context.getSharedPreferences("guide_shared", Context.MODE_PRIVATE);
		account = context.getSharedPreferences("account_shared", Context.MODE_PRIVATE);
		setting = context.getSharedPreferences("setting_shared", Context.MODE_PRIVATE);
		tippref = context.getSharedPreferences("tip_shared", Context.MODE_PRIVATE);
		shortcut = context.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
	}

	public String getName() {
		return PrefModule.class.getSimpleName();
	}

	@Override
	public void init() {
	}

	@Override
	public void destroy() {
	}

	public boolean isShortcutCreated() {
		return this.shortcut.getBoolean(SHORTCUT_IS_CREATED, false);
	}

	public void setShortcutCreated(boolean isShortcutExists) {
		shortcut.edit().putBoolean(SHORTCUT_IS_CREATED, isShortcutExists).commit();
	}

	public String getOrgCode() {
		return guide.getString(GUIDE_ORGCODE, "");
	}

	public String getOrgID() {
		return guide.getString(GUIDE_ORGID, "");
	}

	public String getOrgName() {
		return guide.getString(GUIDE_ORGNAME, "");
	}

	public void setOrgNameNotEmpty(String orgName) {
		// When StringUtils.isNotEmpty rejects the name, the stored value is left as it was.
		if (StringUtils.isNotEmpty(orgName))
			guide.edit().putString(GUIDE_ORGNAME, orgName).commit();
	}

	public String getWelcomeImgUrl() {
		return guide.getString(GUIDE_WELCOME_URL, "");
	}

	public void setWelcomeImgUrlNotEmpty(String url) {
		if (StringUtils.isNotEmpty(url))
			guide.edit().putString(GUIDE_WELCOME_URL, url).commit();
	}

	@SuppressLint("DefaultLocale")
	public void setGuide(String organizationID, String organizationCode, String organizationName) {
		// The code is lowercased with the default locale, and null is stored as an empty string;
		// id and name are stored as given. For example, "ABC" is saved as "abc".
		guide.edit().putString(GUIDE_ORGID, organizationID).putString(GUIDE_ORGNAME, organizationName)
				.putString(GUIDE_ORGCODE, organizationCode == null ? "" : organizationCode.toLowerCase()).commit();
	}

	public boolean isLoginAuto() {
		// The auto-login flag lives in the setting file, not the account file, despite its
		// ACCOUNT_ prefix, and it defaults to false.
		return setting.getBoolean(ACCOUNT_IS_LOGIN_AUTO, false);
	}

	public void setLoginAuto(boolean checked) {
		setting.edit().putBoolean(ACCOUNT_IS_LOGIN_AUTO, checked).commit();
	}

	public String getAccountID() {
		// Id, username and password are stored only in AESUtils-encrypted form, so each getter
		// decrypts what setAccountPreferences wrote. An absent key passes an empty string to
		// decrypt.
		return AESUtils.decrypt(account.getString(ACCOUNT_ID, ""));
	}

	public String getAccountUsername() {
		return AESUtils.decrypt(account.getString(ACCOUNT_USERNAME, ""));
	}

	public String getAccountPassword() {
		return AESUtils.decrypt(account.getString(ACCOUNT_PASSWORD, ""));
	}

	public void setAccountPreferences(String accountUserName, String accountPassword, String accountID) {
		// All three values go through one editor and one commit, so they are written together.
		SharedPreferences.Editor mEditor = account.edit();
		mEditor.putString(ACCOUNT_ID, AESUtils.encrypt(accountID));
		mEditor.putString(ACCOUNT_USERNAME, AESUtils.encrypt(accountUserName));
		mEditor.putString(ACCOUNT_PASSWORD, AESUtils.encrypt(accountPassword));
		mEditor.commit();
	}

	public void setAccountPhotoURL(String photoURL) {
		account.edit().putString(ACCOUNT_PHOTO_URL, photoURL).commit();
	}

	public String getAccountPhotoURL() {
		// Photo URL and nickname are stored as plain text, unlike the three encrypted account
		// fields.
		return account.getString(ACCOUNT_PHOTO_URL, "");
	}

	public void setAccountNickname(String nickname) {
		account.edit().putString(ACCOUNT_NICKNAME, nickname).commit();
	}

	public String getAccountNickname() {
		return account.getString(ACCOUNT_NICKNAME, "");
	}

	public boolean isShowPushedMessage() {
		// Read with a literal key, and true when nothing has been stored.
		return setting.getBoolean("isShowPushedMessage", true);
	}

	public boolean isUpdateAuto() {
		return setting.getBoolean(SETTING_IS_UPDATE_AUTO, true);
	}

	public void setUpdateAuto(boolean isChecked) {
		setting.edit().putBoolean(SETTING_IS_UPDATE_AUTO, isChecked).commit();
	}

	public void setUpdateId(long updateid) {
		setting.edit().putLong(SETTING_UPDATEID, updateid).commit();
	}

	public long getUpdateId() {
		// Returns 0 until setUpdateId has stored a value.
		return setting.getLong(SETTING_UPDATEID, 0);
	}

	public boolean getAccessmessage() {
		return setting.getBoolean(SETTING_ACCESSMESSAGE, true);
	}

	public boolean getAutodownloaduncompleted() {
		return setting.getBoolean(SETTING_IS_DOWNLOAD_AUTO, true);
	}

	public boolean getTipDisplay(String key) {
		// Any key never set reads as true, so a tip shows until setTipDisplay stores false for it.
		return tippref.getBoolean(key, true);
	}

	public void setTipDisplay(String key, boolean isCheck) {
		this.tippref.edit().putBoolean(key, isCheck).commit();
	}
}
