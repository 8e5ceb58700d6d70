/*
 * Binds Comment objects to rows of a comment list. getView reuses a recycled row when given one,
 * otherwise inflates my_comment_list_item and caches its child views in a CommentListItemHolder
 * stored as the row's tag. Each row then shows the commenter's photo through the ImageModule taken
 * from Framework, a relative time, the title, the text taken from the JSON content and the score.
 */
package com.dradador.eschool.comment.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradador.common.ImageModule;
import com.dradador.common.adapter.AbsAdapter;
import com.dradador.common.util.TimeUtils;
import com.dradador.eschool.R;
import com.dradador.eschool.comment.domain.Comment;
import com.dradador.module.Framework;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends AbsAdapter<Comment>
{
	// 获取到ImageModule的引用，调用接口中的方法
	ImageModule imageModule = null;

	public CommentAdapter(Activity activity, Handler dataHandler)
	{
		super(activity, dataHandler);
		// Looked up once per adapter by the ImageModule class name, then shared by every getView
		// call.
		imageModule = (ImageModule) Framework.getModule(ImageModule.class
				.getName());
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Comment comment = currentList.get(position);
		CommentListItemHolder cliHolder = null;
		
		if (convertView == null)
		{
			cliHolder = new CommentListItemHolder();			

			convertView = inflater.inflate(R.layout.my_comment_list_item, null);
			
			cliHolder.userPhoto = (ImageView) convertView.findViewById(R.id.my_comment_list_item_image);
			cliHolder.commentTitle= (TextView) convertView.findViewById(R.id.my_comment_list_item_title);
			cliHolder.commentContent = (TextView) convertView.findViewById(R.id.my_comment_list_item_content);
			cliHolder.commentScore = (RatingBar)convertView.findViewById(R.id.my_comment_list_item_score);
			cliHolder.commentReply = (ImageView) convertView.findViewById(R.id.my_comment_list_item_reply_imagebtn);
			cliHolder.commentTime = (TextView) convertView.findViewById(R.id.my_comment_list_item_replyTime);
			
			convertView.setTag(cliHolder); 
		}
		else
		{
			// A recycled row carries the holder set when it was inflated, so its views need no new
			// lookups.
			cliHolder = (CommentListItemHolder) convertView.getTag();
		}
		
		imageModule.displayImage(comment.getUserPhotoUrl(), cliHolder.userPhoto);
			
		String date = TimeUtils.getFriendlyTip(comment.getCommentTime().getTime());
		cliHolder.commentTime.setText(date);
		
		cliHolder.commentTitle.setText(comment.getTitle());
		
		String content = "";
		try
		{
			// commentContent is itself a JSON string whose Content field holds the text; if it
			// fails to parse, the row shows an empty string.
			content = new JSONObject(comment.getCommentContent()).getString("Content");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		cliHolder.commentContent.setText(content);
		
		// The score string must be a plain integer such as "4"; Integer.valueOf parses it and the
		// value is widened to float for setRating.
		cliHolder.commentScore.setRating(Integer.valueOf(comment.getCommentScore()));
			
		return convertView;
	}
	
	public class CommentListItemHolder
	{
        public ImageView userPhoto;
        public TextView commentTitle;
        public TextView commentContent;
        public RatingBar commentScore;
        public ImageView commentReply;
        private TextView replyName;
        public TextView commentTime;
        private TextView replyTime;
    }
}
