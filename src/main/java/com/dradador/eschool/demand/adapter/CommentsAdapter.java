/*
 * Fills comment rows with the author's photo, name, star rating, comment text and time, taking
 * each row's comment from currentList by position and reading the row's views through ViewHolder.
 */
package com.dradador.eschool.demand.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradador.common.adapter.AbsAdapter;
import com.dradador.eschool.R;
import com.dradador.eschool.base.ViewHolder;
import com.dradador.eschool.demand.model.Comment;

import org.json.JSONObject;

public class CommentsAdapter extends AbsAdapter<Comment> {
	public CommentsAdapter(Activity activity, Handler dataHandler) {
		super(activity, dataHandler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.dradador_commentsitem_layout, null);
		}
		ImageView dradador_commentsitem_img = ViewHolder.get(
				convertView, R.id.dradador_commentsitem_img);
		TextView dradador_commentsname = ViewHolder.get(
				convertView, R.id.dradador_commentsname);
		RatingBar dradador_comment_rates = ViewHolder.get(
				convertView, R.id.dradador_comment_rates);
		TextView dradador_commentscontent = ViewHolder.get(
				convertView, R.id.dradador_commentscontent);
		TextView dradador_commenttime = ViewHolder.get(convertView,
				R.id.dradador_commenttime);
		// Views are bound only when the list holds comments; with an empty list the inflated row
		// is returned as it is.
		if (currentList.size() > 0) {
			Comment comment = currentList.get(position);
			imageModule.displayImage(comment.UserPhotoUrl,
					dradador_commentsitem_img);
			// CommentScore must be numeric text such as "4.5", since Float.parseFloat throws
			// otherwise and this call is outside the try block.
			dradador_comment_rates.setRating(Float
					.parseFloat(comment.CommentScore));
			// CommentContent is itself a JSON object whose "Content" key holds the text. On a
			// parse failure the content view is left empty.
			try {
				dradador_commentscontent.setText((new JSONObject(
						comment.CommentContent)).getString("Content"));
			} catch (Exception e) {
				e.printStackTrace();
				dradador_commentscontent.setText("");
			}
			// Name and time are shown exactly as the comment holds them, with no formatting.
			dradador_commentsname.setText(comment.UserCName);
			dradador_commenttime.setText(comment.CommentTime);
		}
		return convertView;
	}

}
