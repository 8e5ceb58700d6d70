/*
 * Builds the About screen from about_fragment. When the guide module supplies an about image, that
 * image is shown and the two text bands are hidden. Otherwise the bands show the app version and
 * the organisation name.
 */
package com.dradador.eschool.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.common.ui.BaseFragment;
import com.dradador.eschool.R;
import com.dradador.module.App;

public class SettingAboutFragment extends BaseFragment
{
	private TextView tvVersion;
	private TextView orgName;
	private LinearLayout layout_top;
	private LinearLayout layout_bottom;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with a null parent, so layout parameters on the root of about_fragment are not
		// resolved against the container.
		View view = inflater.inflate(R.layout.about_fragment, null);
		layout_top = (LinearLayout) view.findViewById(R.id.layout_top);
		layout_bottom = (LinearLayout) view.findViewById(R.id.layout_bottom);
		Bitmap bm = App.getGuideModule().getAboutBitmap();
		// The image replaces the text. INVISIBLE rather than GONE keeps the bands' space in the
		// layout, and tvVersion and orgName stay unset on this path.
		if (bm != null) {
			((ImageView)view.findViewById(R.id.about)).setImageBitmap(bm);
			layout_top.setVisibility(View.INVISIBLE);
			layout_bottom.setVisibility(View.INVISIBLE);
		}else {
			layout_top.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
			this.tvVersion = (TextView) view.findViewById(R.id.setting_about_version);
			// The version label is a fixed prefix followed by the local version name from App.
			this.tvVersion.setText(("\u7248\u672c\uff1a" + App.getLocalVersionName()));
			orgName = (TextView) view.findViewById(R.id.text_title);
			orgName.setText(App.getGuideModule().getOrgName()); 
		}
		return view;
	}
}
