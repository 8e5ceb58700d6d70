/*
 * Screen that hosts comment publishing: it sets a layout containing the comment_class container
 * and adds a new PublishCommentFragment into it.
 */
package com.dradador.eschool.comment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dradador.eschool.R;
import com.dradador.module.main.BaseActivity;

/**
 * 点击发表评论跳转页面
 */
public class PublishCommentActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.comment_class_layout);

		initView();
		setTitle("评论");
	}

	private void initView()
	{
		PublishCommentFragment deliverCommentFragment = new PublishCommentFragment();

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.comment_class, deliverCommentFragment);
		// commit schedules the add to run later, so the fragment's view is created after setTitle
		// runs, not before.
		ft.commit();
	}
}
