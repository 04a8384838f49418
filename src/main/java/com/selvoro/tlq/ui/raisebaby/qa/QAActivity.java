/*
 * Main question-and-answer list: shows all questions ten at a time with pull-to-refresh and
 * endless scrolling, and lets the user search, write a new question or follow one. Paging matches
 * the other question lists: initOrRefresh and loadMore post tasks that move currentPageNo and call
 * getQuestionList, whose callback replaces or appends rows. Writing a question and following one
 * both need a login. When the user is logged out, LoginActivity is started for a result, and
 * onActivityResult completes the action. savedQuestion carries the question to follow across that
 * login round trip.
 */
package com.selvoro.tlq.ui.raisebaby.qa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.QuestionInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答主页
 * 
 */
public class QAActivity extends YMBaseActivity
{
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;

	private List<QuestionInf> dataList;
	private QAListRecyclerAdapter recyclerAdapter;
	/**
	 * The question the user tried to follow while logged out; followQuestion sets it, and
	 * onActivityResult uses and clears it after a successful login.
	 */
	private QuestionInf savedQuestion;

	private int currentPageNo = 0;

	@Override
	protected int getLayoutResource()
	{
		return R.layout.common_recyclerview;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		titleBar.setTitle("问答");
		titleBar.setTitleBarMode(22);
		titleBar.setRightIcon(R.drawable.ic_search);
		titleBar.setRight2Icon(R.drawable.ic_write);

		dataList = new ArrayList<>();
		savedQuestion = null;

		// 下拉刷新的监听
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh()
			{
				initOrRefresh();
			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		recyclerAdapter = new QAListRecyclerAdapter(dataList, this);

		// 设置空视图
		View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view,recyclerView,false);
		TextView tvNodata = emptyView.findViewById(R.id.tv_no_data);
		tvNodata.setText("这里空空如也，试试去提一个问题吧");
		recyclerAdapter.setEmptyView(emptyView);

		//加载更多的监听
		recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener(){
			@Override
			public void onLoadMoreRequested() {
				loadMore();
			}
		},recyclerView);

		//item点击监听
		recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if(adapter.getData().get(position)!=null){
					QuestionInf q = (QuestionInf) adapter.getData().get(position);

					startActivity(new Intent(QAActivity.this, QuestionDetailActivity.class)
						.putExtra("questionId",q.getQuestionId()));
				}
			}
		});

		recyclerView.setAdapter(recyclerAdapter);
		initOrRefresh();
	}

	@Override
	protected void performActionOnTitleRight(View view, boolean isDbClick) {
		super.performActionOnTitleRight(view, isDbClick);
		startActivity(new Intent(this, SearchQAActivity.class)
			.putExtra("searchScope","PUBLIC"));
	}

	@Override protected void performActionOnTitleRight2(View view, boolean isDbClick) {
		super.performActionOnTitleRight2(view, isDbClick);
		// Logged-out users are sent to the login screen instead of the question editor.
		if(!CommonUtils.isLogin()){
			startActivityForResult(new Intent(this, LoginActivity.class),
			263);
			return;
		}
		startActivityForResult(new Intent(this, AddQuestionActivity.class),
		514);
	}

	/**
	 * 初始化或者刷新
	 */
	private void initOrRefresh()
	{
		new Handler().post(new Runnable(){
			
			@Override
			public void run()
			{
				if (recyclerAdapter != null)
					recyclerAdapter.setEnableLoadMore(false);
				
				currentPageNo = 0;
				getQuestionList(true);

			}
		});
	}

	/**
	 * 加载更多
	 */
	private void loadMore()
	{
		new Handler().post(new Runnable(){
			
			@Override
			public void run()
			{
				currentPageNo++;
				getQuestionList(false);
			}
		});
	}

	/**
	 * 获取问题列表
	 */
	private void getQuestionList(final boolean isRefresh)
	{
		Map<String, String> params = new HashMap<>();
		// usrId is sent only when the user is logged in, so anonymous users still get the full
		// question list.
		if(CommonUtils.isLogin()){
			params.put("usrId", CommonUtils.getCurrentUsrId());
		}
		// The offset is currentPageNo times 10, e.g. page 1 fetches items 10-19.
		params.put("start",String.valueOf(currentPageNo*10));
		params.put("limit",String.valueOf(10));
		KLog.d("params", params);

		HttpManager.getInstance().post("https://api.parenting-app.example/tlq-app/1_0/tlq/getQuestionList.do",params,
				new SimpleCallBack<ArrayList<QuestionInf>>(this)
				{
					@Override
					public void onResponse(ArrayList<QuestionInf>  questionList)
					{
						dataList = questionList;
						// A null response counts as 0 items, so it ends paging without appending
						// anything.
						int size = questionList == null ? 0 : questionList.size();

						if (isRefresh)
						{
							recyclerAdapter.setNewData(questionList);
							swipeRefreshLayout.setRefreshing(false);
						}
						else
						{
							if (size > 0)
								recyclerAdapter.addData(questionList);
						}

						// Fewer than 10 items ends paging; a full page of 10 re-enables load-more
						// for the next offset.
						if (size < 10)
							recyclerAdapter.loadMoreEnd();
						else
						{
							recyclerAdapter.loadMoreComplete();
							recyclerAdapter.setEnableLoadMore(true);
						}
					}
				});
	}

	//关注问题
	public void followQuestion(QuestionInf q){
		// When the user is logged out, the question is kept in savedQuestion and login is started,
		// so the follow can be resumed after login rather than lost.
		if (!CommonUtils.isLogin()) {
			savedQuestion = q;
			startActivityForResult(new Intent(this, LoginActivity.class),
			260);
			return;
		}
		doFollowQuestion(q);
	}

	/**
	 * Posts the question id and the current user id; a true result means the question is newly
	 * followed and false means it was already followed.
	 */
	private void doFollowQuestion(QuestionInf q){
		Map<String, String> params = new HashMap<>();
		params.put("questionId",q.getQuestionId());
		params.put("usrId",CommonUtils.getCurrentUsrId());
		KLog.d("params", params);

		HttpManager.getInstance().post("https://api.parenting-app.example/tlq-app/1_0/tlq/followQuestion.do", params,
			new SimpleCallBack<Boolean>(this) {
				@Override public void onResponse(Boolean isSuccess) {
					if(isSuccess){
						ToastUtil.showToast("关注问题成功");
					}else{
						ToastUtil.showToast("已关注问题");
					}
					// Either result reloads the list from page 0, so the rows reflect the follow.
					initOrRefresh();
				}
		});
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results act; a cancelled login or editor leaves the list and savedQuestion
		// unchanged.
		if (resultCode == RESULT_OK){
			if (requestCode == RequestCode.ADD_QUESTION) {
				initOrRefresh();
				// After a new question is added, the list reloads from page 0 and scrolls back to
				// the top.
				recyclerView.scrollToPosition(0);
			}else if (requestCode == RequestCode.LOGIN_FOR_ADD_QUESTION) {
				// A login made in order to write a question continues straight into the question
				// editor.
				startActivityForResult(new Intent(this, AddQuestionActivity.class),
				514);
			}else if (requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE && savedQuestion != null) {
				QuestionInf question = savedQuestion;
				// The saved question is followed only if its asker is not the user who just logged
				// in; either way savedQuestion is cleared and the list reloads.
				if(!question.getUsr().getUserId().equals(CommonUtils.getCurrentUsrId())){
					doFollowQuestion(question);
				}
				savedQuestion = null;
				initOrRefresh();
			}
		}
	}
}
