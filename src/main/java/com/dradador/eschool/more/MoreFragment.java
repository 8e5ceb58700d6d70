/*
 * Builds the settings screen. The constructor fills two row lists, one for downloads and storage
 * and one for updates, account and app actions. onCreateView then inflates the layout, and init
 * shows the account's name, nickname and photo and binds each list to a MoreAdapter. A click on a
 * row is forwarded to that row's clickListener; the clear-downloads action edits its own row and
 * refreshes adapter1, so it depends on init having run.
 */
package com.dradador.eschool.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dradador.android.app.AlertDialog;
import com.dradador.common.ImageModule;
import com.dradador.common.PrefModule;
import com.dradador.eschool.R;
import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.download.DownloadModule;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.update.UpdateService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseFragment {

	private ImageView ivHead;
	private TextView CnName;
	private TextView UserName;
	private ListView listview1;
	private ListView listview2;
	private MoreAdapter adapter1;
	private MoreAdapter adapter2;
	private TextView quit;

	/**
	 * Taken from App when the fragment is created and used for logout and exit, rather than
	 * getActivity().
	 */
	private MainActivity activity = App.getMainActivity();
	private PrefModule prefModule = App.getPrefModule();
	private ImageModule imageModule = App.getImageModule();
	private DownloadModule downloadModule = App.getDownloadModule();

	private View mainView = null;
	
	public MoreFragment()
	{
		super();
		MoreDomain m;
		if (true) {
			// The size shown is read now; only the clear action below updates it.
			final MoreDomain clearDownload = new MoreDomain(0, "清空下载的文件", "当前："
					+ downloadModule.getDownloadDirSize(), null);
			clearDownload.clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(
							getActivity()).setTitle("是否清空下载文件?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// After clearing, the row's subtext is recomputed and
											// adapter1 redraws the list; adapter1 is set in init,
											// which has run by the time a row can be clicked.
											downloadModule.clear();
											clearDownload.subtext = "当前："
													+ downloadModule.getDownloadDirSize();
											adapter1.notifyDataSetChanged();
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();
					dialog.show();
				}

			};
			m = clearDownload;
			list1.add(m);

			m = new MoreDomain(0, "下载目录", downloadModule.getDownloadDirPath(), null);			
			list1.add(m);

			// Free space is read once, when the fragment is constructed.
			m = new MoreDomain(0, "当前可用空间", readSDCard(), null);
			list1.add(m);
		}

		if (true) {

			// This row has no listener, so it shows no arrow and ignores clicks; its switch does
			// the work.
			m =new MoreDomain(R.drawable.more_autoupdate_icon, "开启程序时自动更新", "", null);
			m.showSwitch = true;
			list2.add(m);

			m = new MoreDomain(R.drawable.more_update_icon, "检查更新", "当前版本" + App.getLocalVersionName(),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without a network only a toast is shown; otherwise UpdateService is
							// started with the manual flag.
							if (!App.getNetModule().isAvailable()) {
								Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
								return;
							}

							Intent intent = new Intent(getActivity(), UpdateService.class);
							intent.putExtra("flag", UpdateService.FLAG_MANUAL);
							getActivity().startService(intent);
						}
					});
			list2.add(m);
			list2.add(new MoreDomain(R.drawable.more_password_icon, "修改密码", SettingChangePasswordActivity.class));
			list2.add(new MoreDomain(R.drawable.more_hotline_icon, "客服热线", SettingHotlineActivity.class));
			m = new MoreDomain(R.drawable.more_about_icon, "关于", "", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SettingAboutActivity.class);
					MoreFragment.this.startActivity(intent);
				}
			});
			list2.add(m);
			m = new MoreDomain(R.drawable.more_logout_icon, "注销", "",new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.dispatchOption(R.string.nav_logout);
				}
			});
			list2.add(m);
		}

	}

	/**
	 * Declared after the constructor, yet like every field initialiser assigned before the
	 * constructor body runs, so the constructor can add rows to them.
	 */
	private List<MoreDomain> list1 = new ArrayList<MoreDomain>();
	private List<MoreDomain> list2 = new ArrayList<MoreDomain>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	

		mainView = inflater.inflate(R.layout.more_layout, container, false);

		this.init();
		return mainView;
	}

	/**
	 * Needs mainView to be inflated first; onCreateView calls it right after inflating.
	 */
	public void init() {
		ivHead = (ImageView) mainView.findViewById(R.id.head);
		CnName = (TextView) mainView.findViewById(R.id.CnName);
		UserName = (TextView) mainView.findViewById(R.id.UserName);
		UserName.setText(prefModule.getAccountUsername());
		listview1 = (ListView) mainView.findViewById(R.id.listview);
		listview2 = (ListView) mainView.findViewById(R.id.settinglistview);
		quit = (TextView) mainView.findViewById(R.id.quit);
		CnName.setText(prefModule.getAccountNickname());
		// Shows the photo with rounded corners and disc caching, falling back to the default head
		// icon when the URL is empty or loading fails.
		imageModule.displayImage(prefModule.getAccountPhotoURL(),
				ivHead,
				imageModule.getBuilder().cacheOnDisc(true)
						.showImageForEmptyUri(R.drawable.ic_head_default)
						.showImageOnFail(R.drawable.ic_head_default)
						.displayer(new RoundedBitmapDisplayer(5)).build());
		
		// 退出事件
		quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout and exit both go through the main activity's dispatchOption, with
				// different options.
				activity.dispatchOption(R.string.nav_exit);
			}
		});
		adapter1 = new MoreAdapter(getActivity(),null); 
		adapter1.setCurrentList(list1);
		listview1.setAdapter(adapter1);
		// Rows without a listener ignore the click.
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MoreDomain m=list1.get(position);
				if (m.clickListener!=null) {
					m.clickListener.onClick(view);
				}
			}
		});

		adapter2 = new MoreAdapter(getActivity(),null); 
		adapter2.setCurrentList(list2);
		listview2.setAdapter(adapter2);
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MoreDomain m=list2.get(position);
				if (m.clickListener!=null) {
					m.clickListener.onClick(view);
				}
			}
		});
	}

	/**
	 * Reports free external storage in whole units, truncated. With 4096-byte blocks and 1,000,000
	 * free blocks, 4,096,000,000 bytes are 3906.25 MB, which is over 1024 and gives 剩余空间:3GB;
	 * exactly 1024 MB stays in MB.
	 */
	@SuppressWarnings("deprecation")
	public String readSDCard() {
		String tv = "";
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			// Block size and block count are held as long, so their product can't overflow int on
			// large storage.
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			Log.d("", "剩余空间:" + availCount * blockSize / 1024 + "KB");
			float f = availCount * blockSize / 1024.0F / 1024.0F;
			if (f > 1024) {
				int i = (int) (f / 1024);
				tv += ("剩余空间:" + i + "GB");
			} else {
				int i = (int) f;
				tv += ("剩余空间:" + i + "MB");
			}

		} else {
			// Reached when external storage is not mounted, whatever the cause.
			tv += ("您的设备没有SD卡");
		}
		return tv;
	}
}
