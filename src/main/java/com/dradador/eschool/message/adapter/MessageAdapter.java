/*
 * Fills list rows from the Message items in the inherited currentList, reusing recycled rows
 * through a holder kept in each view's tag, and trims the message text before showing it.
 */
package com.dradador.eschool.message.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.common.adapter.AbsAdapter;
import com.dradador.common.util.TimeUtils;
import com.dradador.eschool.R;
import com.dradador.eschool.message.domain.Message;

public class MessageAdapter extends AbsAdapter<Message> {
	public MessageAdapter(Activity activity, Handler dataHandler) {
		super(activity, dataHandler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessagetListHolder holder;

		// A new row is inflated once and its three text views are cached in the tag; recycled rows
		// read them back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_message, null);
			holder = new MessagetListHolder();
			holder.msgTitle = (TextView) convertView.findViewById(R.id.text_title);
			holder.msgContent = (TextView) convertView.findViewById(R.id.text_content);
			holder.msgSendertime = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (MessagetListHolder) convertView.getTag();
		}

		Message msgInfo = currentList.get(position);
		holder.msgTitle.setText("【" + msgInfo.Title + "】");
		// Strips two fixed link style rules that may appear in the content.
		String content = msgInfo.MsgContent.trim()
				.replace("a {color:#000000;text-decoration: none;}", "").replace("a:hover {color: #CC0000;text-decoration: underline;}", "");
		// Drops anything before the first 尊敬的: "ab尊敬的c" becomes "尊敬的c", and text with no match
		// stays whole.
		int index = content.indexOf("尊敬的");
		if (index != -1) {
			content = content.substring(index);
		}
		holder.msgContent.setText(content);
		holder.msgSendertime.setText("系统消息：" + TimeUtils.getTimeForNewsFeed(msgInfo.SendTime.getTime()));

		return convertView;
	}

	public class MessagetListHolder {
		public TextView msgTitle;
		public TextView msgContent;
		public TextView msgSendertime;
	}
}
