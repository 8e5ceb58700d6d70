/*
 * Binds each finished download to a row showing its title, lesson index, a relative time, course
 * name and file-type icon, plus a delete action. The handler from the constructor is passed to
 * AbsAdapter; delete goes to the download module after a confirm dialog.
 */
package com.dradador.eschool.download.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.android.app.AlertDialog;
import com.dradador.common.adapter.AbsAdapter;
import com.dradador.common.util.TimeUtils;
import com.dradador.eschool.R;
import com.dradador.eschool.base.ViewHolder;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.util.FileTypeUtil;

/**
 * 已下载Adapter
 * 
 */
public class DownloadedAdapter extends AbsAdapter<DownloadItem> {
	/**
	 * Holds the dialog currently shown so that the cancel button can dismiss it and clear the
	 * reference.
	 */
	private AlertDialog alert=null;
	
	public DownloadedAdapter(Activity activity, Handler dataHandler) {
		super(activity, dataHandler);
		// Kept on the adapter for resource lookups and for building the delete dialog.
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new view is inflated only when none is supplied, so every text,
		// color and listener below is set again on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.downloaded_list_item, parent, false);
		}

		TextView titleTxt = ViewHolder.get(convertView, R.id.downloaded_title);
		
		TextView statusTxt = ViewHolder.get(convertView, R.id.downloaded_type);
		
		TextView indexTxt = ViewHolder.get(convertView, R.id.downloaded_index);
		
		TextView timeTxt = ViewHolder.get(convertView, R.id.downloaded_time);
		
		ImageView itemImg = ViewHolder.get(convertView, R.id.downloaded_img);
		
		LinearLayout deletelayout = ViewHolder.get(convertView, R.id.deletelayout);

		final DownloadItem item = currentList.get(position);

		titleTxt.setText(item.getTitle());
		
		// Green marks a done item and grey one that is not, using colors read from the activity's
		// resources.
		if(item.isDone())
			indexTxt.setBackgroundColor(activity.getResources().getColor(R.color.green));
		else
			indexTxt.setBackgroundColor(activity.getResources().getColor(R.color.grey));
		indexTxt.setText(" 课时"+item.getIndex()+" ");
		
		timeTxt.setText("- "+TimeUtils.getFriendlyTip(item.getTime()));
		
		statusTxt.setText(item.getCourseName());
		
		itemImg.setImageResource(FileTypeUtil.getFiletypeResourse(item.getFileType()));
		
		// item is final, so each click acts on the item bound to this row at binding time; the
		// listener is replaced whenever the row is rebound.
		deletelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert = new AlertDialog.Builder(activity)
                .setTitle("离线") 
                .setMessage("确定要删除此课件吗?")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {                    
                     // Deletes by id in the download module, then calls notifyDataSetChanged so
                     // the list redraws.
                     public void onClick(DialogInterface dialog, int which) {                   
                    	 App.getDownloadModule().delete(item.getId());
                    	 notifyDataSetChanged();
                     }
                 })
                 .setNegativeButton("取消", new DialogInterface.OnClickListener() {                     
                     public void onClick(DialogInterface dialog, int which) {  
                    	 alert.dismiss();
                         alert=null;
                     }
                 })
                 .create();
				alert.show();
			}
		});	
		
		return convertView;
	}
}
