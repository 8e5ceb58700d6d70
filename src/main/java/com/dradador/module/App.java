/*
 * Application class that configures the app, loads its modules and gives static access to them.
 * init stores configuration strings in Global (app name, guide domain suffix, IM host and port,
 * service base addresses, provider authority) and loads the common and feature modules into
 * Framework in the listed order. onCreate sets the static instance and creates the desktop
 * shortcut once per install. The static getters look modules up in Framework by class name and
 * cast them. onTerminate destroys all modules and clears the instance.
 */
package com.dradador.module;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.dradador.common.ExceptionModule;
import com.dradador.common.FileModule;
import com.dradador.common.ImageModule;
import com.dradador.common.NetModule;
import com.dradador.common.PrefModule;
import com.dradador.common.ThreadModule;
import com.dradador.eschool.R;
import com.dradador.eschool.demand.model.DemandInfo;
import com.dradador.module.account.AccountModule;
import com.dradador.module.account.WelcomeActivity;
import com.dradador.module.browser.BrowserModule;
import com.dradador.module.download.DownloadModule;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.im.XMPPModule;
import com.dradador.module.update.UpdateModule;

/**
 * 主程序入口
 */
public class App extends ContextModule {

	/**
	 * Callers send this what-code to gHandler, which shows the error_network string as a long
	 * toast; any other code is ignored.
	 */
	public static final int MSG_SHOW_NONETWORK_TOAST = 1000;
	/**
	 * Set in onCreate and cleared in onTerminate; gHandler and the version helpers dereference it,
	 * so they need onCreate to have run.
	 */
	private static App instance;
	
	//保存当前课程
	public static DemandInfo currentCourse=new DemandInfo();
	public static boolean LOADROSTERSUCCESS=false; 
	
	public static App getInstance() {
		return instance;
	}
	
	//公共静态全局的handler
	public static Handler gHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_NONETWORK_TOAST:
				Toast.makeText(instance, instance.getString(R.string.error_network), Toast.LENGTH_LONG).show();
				break;
			}
		}};
	
	@Override
	public void init() {
		Global.putProperty("APP_NAME", "Eschool");
		Global.putProperty("GUIDE_SUFFIX", ".learning.example"); // 引导接口域名
		Global.putProperty("IM_HOST", "im2.learning.example");
		Global.putProperty("IM_PORT", "5322");
		/**
		 * Eschool接口地址
		 */
		Global.putProperty("YXT_SERVICE", "http://service1.learning.example/ESMOBILESERVICE.svc/");
		
		Global.putProperty("IMWEB_SERVICE", "http://im2.learning.example:8080/imweb");
		Global.putProperty("AUTHORITY", "com.dradador.eschool.provider.DataProvider");
		
		// Modules are loaded in this order, and the static getters below fetch them from Framework
		// under these same class names.
		Framework.loadModule(FileModule.class.getName());
		Framework.loadModule(ExceptionModule.class.getName());
		Framework.loadModule(ThreadModule.class.getName());
		Framework.loadModule(NetModule.class.getName());
		Framework.loadModule(PrefModule.class.getName());
		Framework.loadModule(ImageModule.class.getName());
		Framework.loadModule(DownloadModule.class.getName());
		Framework.loadModule(BrowserModule.class.getName());
		Framework.loadModule(GuideModule.class.getName());
		Framework.loadModule(AccountModule.class.getName());
		Framework.loadModule(UpdateModule.class.getName());
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// instance is assigned after super.onCreate, so the superclass's onCreate cannot use
		// getInstance yet; it must be set before createDeskShortCut, whose toast uses it.
		instance = this;
         // 创建桌面快捷方式
		if(!getPrefModule().isShortcutCreated()){
			createDeskShortCut();
		}
	}

	/**
	 *  创建快捷方式
	 */
	public void createDeskShortCut() {
	    // Builds the launcher's install-shortcut broadcast: duplicate false asks for no second
	    // icon, and the payload intent opens WelcomeActivity as a MAIN/LAUNCHER start.
	    Intent shortcutIntent = new Intent( "com.android.launcher.action.INSTALL_SHORTCUT" );
		// 是否允许重复创建
		shortcutIntent.putExtra("duplicate", false);
		// 添加快捷名称
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(com.dralaren.R.string.app_name));
		// 获取快捷ICON图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.logo);
		// 添加快捷icon
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
		// 根据快捷方式启动项目
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcutIntent);
		// The broadcast gets no reply, so the flag is set whether or not the launcher actually
		// added the icon.
		getPrefModule().setShortcutCreated(true);
		// Build.VERSION.SDK is a string, so the confirmation toast appears only when it equals
		// "10" exactly.
		if(Build.VERSION.SDK.equals("10")){
			Toast.makeText(instance, "已创建"+instance.getResources().getString(com.dralaren.R.string.app_name)+"快捷方式。", Toast.LENGTH_LONG).show();
		}
		
		 // The device model, SDK level and release are logged at error level under HANDINFO each
		 // time a shortcut is created.
		 String handSetInfo =

		"手机型号:" + android.os.Build.MODEL + 
		",SDK版本:" + android.os.Build.VERSION.SDK +
		",系统版本:" + android.os.Build.VERSION.RELEASE; 
		 
		Log.e("HANDINFO", handSetInfo);
	}



	@Override
	public void onTerminate() {
		// Modules are destroyed before instance is cleared, so their teardown can still reach
		// App.getInstance.
		Framework.destroyAllModules();
		instance = null;
		super.onTerminate();
	}
	
	/**
	 * Each getter returns whatever Framework holds under the class name, cast to the module type,
	 * so the module must be loaded or registered first.
	 */
	public static UpdateModule getUpdateModule() {
		return (UpdateModule) Framework.getModule(UpdateModule.class.getName());
	}
	
	public static GuideModule getGuideModule() {
		return (GuideModule) Framework.getModule(GuideModule.class.getName());
	}
	
	public static DownloadModule getDownloadModule() {
		return (DownloadModule) Framework.getModule(DownloadModule.class.getName());
	}
	
	public static BrowserModule getBrowserModule() {
		return (BrowserModule) Framework.getModule(BrowserModule.class.getName());
	}
	
	public static AccountModule getAccountModule() {
		return (AccountModule) Framework.getModule(AccountModule.class.getName());
	}
	
	public static XMPPModule getXMPPModule() {
		return (XMPPModule) Framework.getModule(XMPPModule.class.getName());
	}
		
	/**
	 * MainActivity registers itself in its own onCreate, so this finds the activity only after it
	 * has been created.
	 */
	public static MainActivity getMainActivity(){
		return (MainActivity)Framework.getModule(MainActivity.class.getName());
	}
	
	public static int getLocalVersionCode(){
		// Returns 0 when the package lookup throws NameNotFoundException; the stack trace is
		// printed and nothing is rethrown.
		int versionCode = 0;
		try {
			PackageInfo pi = instance.getPackageManager().getPackageInfo(
					instance.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String getLocalVersionName(){
		// Same lookup as getLocalVersionCode, with the empty string as the fallback on failure.
		String versionName = "";
		try {
			PackageInfo pi = instance.getPackageManager().getPackageInfo(
					instance.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
