/*
 * Shows a list of weekly curing tasks passed in by the caller. The list arrives in the intent
 * extra "intent_curing_task" and is handed straight to CuringTaskAdpter. The toolbar views come
 * from the base class's setContentView, so setContentView must run before findById.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.CuringTaskAdpter;
import com.calretor.garden.bean.CuringTaskInfo;

import java.util.ArrayList;

/**
 * 周养护任务列表
 */

public class CuringTaskActivity extends BaseActivity {

	private ListView lv_task;
	private CuringTaskAdpter mCuringTaskAdpter;
	private ArrayList<CuringTaskInfo> mCuringTaskInfos;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_curing_task);

		// If the extra is absent this is null, and the adapter receives null.
		mCuringTaskInfos = getIntent().getParcelableArrayListExtra("intent_curing_task");
		findById();
		onClickListener();
	}

	// 绑定控件
	private void findById() {
		// The left toolbar icon is made visible here and calls onBack, which finishes the screen.
		toolbar_title.setText(R.string.week_curing_task);
		toolbar_iv_left.setVisibility(View.VISIBLE);
		lv_task = (ListView) findViewById(R.id.lv_task);
		
		mCuringTaskAdpter = new CuringTaskAdpter(mContext, mCuringTaskInfos);
		lv_task.setAdapter(mCuringTaskAdpter);
	}

	private void onClickListener() {
		
		toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBack();
			}
		});
	}
}
