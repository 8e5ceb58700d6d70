/*
 * Lets the user rate and write a comment, then submits it. On view creation it wires the rating
 * bar and text field and reads the target's identifiers from the hosting activity's intent extras.
 * Each rating change is rounded to a whole score, stored in rat and mapped to a label. Pressing
 * submit with non-empty text packs the extras, score and text into a JSON string and starts a
 * PublishCommentRequest, whose result returns through handler as a toast, closing the activity on
 * the success message.
 */
package com.dradador.eschool.comment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dradador.eschool.R;
import com.dradador.eschool.comment.request.PublishCommentRequest;
import com.dradador.module.App;
import com.dradador.module.main.BaseFragment;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论Fragment
 */
public class PublishCommentFragment extends BaseFragment implements
		RatingBar.OnRatingBarChangeListener
{
	private String masterID;
	private String masterType;
	private String sourceTitle;
	private String commentedUserID;
	private String commentedCName;

	private View mView;
	private TextView mCommentText;
	private RatingBar mCommentRating;
	private EditText mReplyEditText;

	private int MenuID_SUBMIT = 10;
	/**
	 * Rounded score sent as CommentScore; it stays 0 until the rating bar first reports a change.
	 */
	private int rat;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.comment_class_sub_layout, null);
		setHasOptionsMenu(true);

		// Views are looked up in the freshly inflated mView, and the extras are read here too,
		// before any submit can use them.
		initView(inflater);
		getIncomeData();
		return mView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.add(Menu.NONE, MenuID_SUBMIT, Menu.NONE, "提交").setIcon(R.drawable.title_yes_w)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		if (item.getItemId() == MenuID_SUBMIT)
		{
			// Whitespace-only text counts as non-empty, since TextUtils.isEmpty checks only the
			// length.
			if(!TextUtils.isEmpty(mReplyEditText.getText().toString()))
			{
				sendDeliverCommentRequest();
			}
			else
			{
				Toast.makeText(getActivity(), "请设置评论内容！", 
						Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	private void sendDeliverCommentRequest()
	{
		PublishCommentRequest request = new PublishCommentRequest(handler, 
				getComment());
		request.start();
	}
	
	private String getComment()
	{
		JSONObject obj = new JSONObject();
		try
		{
			// Extras missing from the intent leave these fields null, and JSONObject.put with a
			// null value removes the key, so they are left out rather than sent.
			obj.put("MasterID", masterID); 
			obj.put("MasterType", masterType); 
			obj.put("CommentScore", rat); 
			obj.put("CommentContent", mReplyEditText.getText().toString());
			obj.put("SourceTitle", sourceTitle);
			// These three keys are always sent as empty strings.
			obj.put("SourceID", ""); 
			obj.put("CommentedUserID", commentedUserID); 
			obj.put("CommentedCName", commentedCName); 
			obj.put("CoursewareID", ""); 
			obj.put("CoursewareName", "");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	private void getIncomeData()
	{
		masterID = getActivity().getIntent().getStringExtra("masterID");
		masterType = getActivity().getIntent().getStringExtra("masterType");
		sourceTitle = getActivity().getIntent().getStringExtra("sourceTitle");
		commentedUserID = getActivity().getIntent().getStringExtra("commentedUserID");
		commentedCName = getActivity().getIntent().getStringExtra("commentedCName");
	}

	private void initView(LayoutInflater inflater)
	{
		mCommentRating = (RatingBar) mView
				.findViewById(R.id.comment_class_ratingBar);
		mReplyEditText = (EditText) mView.findViewById(R.id.comment_class_reply_content);
		mCommentText = (TextView) mView.findViewById(R.id.comment_class_tv);

		mCommentText.setText(getResources().getString(R.string.comment_default));
		mCommentRating.setOnRatingBarChangeListener(this);
	}

	private void ratingNum2Evaluate(float rating)
	{
		// new BigDecimal(float) keeps the float's exact binary value, then rounds half up to zero
		// decimals; for example 2.5 becomes 3 and 0.4 becomes 0, which selects the default label.
		BigDecimal bigDecimal = new BigDecimal(rating).setScale(0,
				BigDecimal.ROUND_HALF_UP);
		rat = bigDecimal.intValue();

		// Scores 1 to 5 each map to their own string resource; any other value, such as 0,
		// restores the default prompt.
		switch (rat)
		{
			case 1:
				mCommentText.setText(getResources().getString(R.string.comment_1));
				break;
			case 2:
				mCommentText.setText(getResources().getString(R.string.comment_2));
				break;
			case 3:
				mCommentText.setText(getResources().getString(R.string.comment_3));
				break;
			case 4:
				mCommentText.setText(getResources().getString(R.string.comment_4));
				break;
			case 5:
				mCommentText.setText(getResources().getString(R.string.comment_5));
				break;
			default:
				mCommentText.setText(getResources().getString(R.string.comment_default));
				break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
	{
		ratingNum2Evaluate(rating);
	}

	/**
	 * Uses the looper of the thread that builds the fragment; what is 10 or -10 as set by
	 * PublishCommentRequest.onReceiveData, and obj carries the server's Msg text.
	 */
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) 
				{
					String obj = (String) msg.obj;
					
					switch (msg.what)
					{
						// Code 10 is the success code from PublishCommentRequest.
						case 10:
							Toast.makeText(App.getContext(), obj, Toast.LENGTH_SHORT).show();
							// The activity closes only when the server message equals this exact
							// text; any other success message just shows the toast.
							if("评论发表成功！".equals(obj))
							{
								getActivity().finish();
							}
							break;
						case -10: // 发表失败
							Toast.makeText(App.getContext(), obj, Toast.LENGTH_SHORT).show();
							break;
					}
				}
	};
}
