/*
 * Lists the user's messages page by page through the pager-list base class, querying the server
 * with a search condition built once from the Status argument. Tapping a message asks the server
 * to mark it read if it is not read yet, and shows its HTML content in a dialog whose delete
 * button opens a confirmation. Each status or delete request answers to its own ActionHandler,
 * which on success updates the row in place or passes the delete to the list's data handler, and
 * on failure shows a toast.
 */
package com.dradador.eschool.message;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradador.android.app.AlertDialog;
import com.dradador.common.request.DefaultSearchCondition;
import com.dradador.common.request.SearchCondition;
import com.dradador.common.ui.AbsPagerListFragment;
import com.dradador.eschool.R;
import com.dradador.eschool.message.adapter.MessageAdapter;
import com.dradador.eschool.message.domain.Message;
import com.dradador.eschool.message.request.ChangeMessageStatusRequest;
import com.dradador.eschool.message.request.DeleteMessageRequest;
import com.dradador.eschool.message.request.GetMyMessagesRequest;

/**
 * 站内信：我的消息（全部、未读或已读），最新在上。点击一条消息打开其内容并标为已读，在打开的消息上可删除它。
 */
public class MessageAllFragment extends AbsPagerListFragment<Message> {

	/** The Status a message gets once it has been opened. */
	public static final String STATUS_READ = "2";

	/** Argument: the Status of the messages listed, 0 all (also without arguments), 1 unread, 2 read. */
	public static final String STATUS = "Status";

	private SearchCondition searchCondition;

	@Override
	protected SearchCondition getSearchCondition() {
		// Built lazily and then kept, so every call returns the same instance with its current
		// page offset.
		if (searchCondition == null) {
			// 1：按时间排序
			searchCondition = new DefaultSearchCondition(1, 0, getArguments() == null ? 0 : getArguments().getInt(STATUS));
		}
		return searchCondition;
	}

	@Override
	protected void sendRequest() {
		// Sends the current page's condition; the reply goes to the base class's dataHandler.
		new GetMyMessagesRequest(getSearchCondition().toJson(), dataHandler).start();
	}

	@Override
	protected void initAdapter() {
		adapter = new MessageAdapter(getActivity(), dataHandler);
	}

	@Override
	protected void initEvent() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row comes after the messages.
				if (position < currentList.size()) {
					open(currentList.get(position));
				}
			}
		});
	}

	private void open(final Message item) {
		// The mark-read request is sent without waiting before the dialog opens; the row shows as
		// read only when its reply arrives with what 3.
		if (!STATUS_READ.equals(item.Status)) {
			new ChangeMessageStatusRequest(new ActionHandler(item, false), item.ID, STATUS_READ).start();
		}
		// A null content gives an empty dialog body; any HTML tags in the content are rendered
		// rather than shown as text.
		String content = item.MsgContent == null ? "" : item.MsgContent.trim();
		new AlertDialog.Builder(getActivity()).setTitle("【" + item.Title + "】")
				.setMessage(Html.fromHtml(content))
				.setPositiveButton("关闭", null)
				.setNegativeButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deleting always goes through a second dialog that asks for confirmation.
						confirmDelete(item);
					}
				}).create().show();
	}

	private void confirmDelete(final Message item) {
		new AlertDialog.Builder(getActivity()).setTitle("确定要删除此消息吗?")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request carries only the message id; the row stays in the list until
						// the reply reports success.
						new DeleteMessageRequest(new ActionHandler(item, true), item.ID).start();
					}
				})
				.setNegativeButton("取消", null).create().show();
	}

	/**
	 * Receives the reply to a status change or a delete of one message: what 3 on success, -100
	 * with a text or -2 on failure.
	 */
	@SuppressLint("HandlerLeak")
	private class ActionHandler extends Handler {
		/**
		 * Each request gets its own handler, so a reply knows which message and which action it
		 * belongs to.
		 */
		private final Message item;
		private final boolean delete;

		ActionHandler(Message item, boolean delete) {
			this.item = item;
			this.delete = delete;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				if (delete) {
					// The list's own delete path (what 2) removes the row and updates the footer.
					totalCount--;
					adapter.deleteItem = item;
					dataHandler.sendEmptyMessage(2);
				} else {
					// Only the local copy changes and the list is redrawn without reloading, so
					// its scroll position and loaded pages stay as they were.
					item.Status = STATUS_READ;
					adapter.notifyDataSetChanged();
				}
				break;
			case -100:
			case -2:
				// The reply can arrive after the fragment has left its activity; in that case no
				// toast is shown.
				if (getActivity() != null) {
					if (msg.obj != null) {
						// Text sent with the failure is shown; without it the generic network
						// error string is used.
						Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	}
}
