/*
 * Shows a paged vertical feed of moments under a header strip of hot users, and handles follow and
 * like actions. A swipe or sendMessageForGetData goes through initOrRefresh to
 * getMomentList(true), which replaces the feed. Load-more goes through loadMore to
 * getMomentList(false), which appends the next page. Follow and like need a login: when the user
 * is logged out, the target and its view are stored in the saved* fields and the login screen
 * opens. onActivityResult then replays the action on success and reloads both lists.
 */
package com.selvoro.tlq.ui.find.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.entity.MomentInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.find.post.PostDetailActivity;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.HotUsrListActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunityFragment extends BaseTabFragment {

	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private CommunityRecyclerAdapter recyclerAdapter;
	private HotUsrHorizontalRecyclerAdapter headerRecyclerAdapter;
	/**
	 * Zero-based page index; getMomentList turns it into the request offset as 10 times this
	 * value.
	 */
	private int currentPageNo = 0;
	/**
	 * Handed to the adapter at construction, then reassigned to each response, so after a
	 * load-more it holds only the latest page rather than the whole feed.
	 */
	private ArrayList<MomentInf> dataList;
	/**
	 * The saved* fields hold a pending follow or like across the login round trip;
	 * onActivityResult replays and clears them.
	 */
	private UsrBasicInf savedUsr;
	private Button savedButton;
	private MomentInf savedMoment;
	private TextView savedTextView;

	public CommunityFragment() {
	}

	public static CommunityFragment newInstance(String tabName) {
		CommunityFragment fragment = new CommunityFragment();
		fragment.setTabName(tabName);
		return fragment;
	}
	
	@Override
	protected void initViews(View view) {
		swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
		recyclerView = view.findViewById(R.id.recycler);
		// Cleared when views are rebuilt, so a pending action from an earlier view is not replayed
		// against stale widgets.
		savedUsr = null;
		savedButton = null;
		savedMoment = null;
		savedTextView = null;
		LinearLayoutManager manager = new LinearLayoutManager(mActivity);
		manager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(manager);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				initOrRefresh();
			}
		});

		dataList = new ArrayList<MomentInf>();
		recyclerAdapter = new CommunityRecyclerAdapter(this, recyclerView, dataList);
		// The header is created before the adapter is attached; creating it also queues the
		// hot-user request.
		recyclerAdapter.addHeaderView(createHeader());
		recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

			@Override
			public void onLoadMoreRequested() {
				loadMore();
			}
		}, recyclerView);
		recyclerView.setAdapter(recyclerAdapter);
		recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				MomentInf moment = (MomentInf) adapter.getData().get(position);
				if (moment != null) {
					String createType = moment.getCreateType();
					// Only moments with createType "04" react to a tap, and they open
					// PostDetailActivity only when originalType is "05" or "06" and originalId is
					// non-empty. Every other moment is ignored.
					if ("04".equals(createType)) {
						String originalId = moment.getOriginalId();
						if (TextUtils.isEmpty(originalId)) {
							return;
						}
						String originalType = moment.getOriginalType();
						if ("05".equals(originalType) || "06".equals(originalType)) {
							startActivity(new Intent(mActivity, PostDetailActivity.class).putExtra("postId", moment.getOriginalId()));
						}
						return;
					}
				}
			}
		});
	}

	@Override
	public void sendMessageForGetData() {
		// Posting to the current thread's looper defers the load until the work now running on it
		// finishes.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				initOrRefresh();
			}
		});
	}

	private View createHeader() {
		// Inflated without a parent, and its horizontal list starts empty until getHotUsrList
		// fills it.
		View headerView = LayoutInflater.from(mActivity).inflate(R.layout.header_frag_community, null);
		RecyclerView headerRecycler = headerView.findViewById(R.id.header_recycler);
		LinearLayoutManager headerLayoutManager = new LinearLayoutManager(mActivity);
		headerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
		headerRecycler.setLayoutManager(headerLayoutManager);
		headerRecyclerAdapter = new HotUsrHorizontalRecyclerAdapter(this, headerRecycler, new ArrayList<UsrBasicInf>());
		headerRecycler.setAdapter(headerRecyclerAdapter);
		initHotUsrList();
		return headerView;
	}
	
	private void initHotUsrList() {
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				getHotUsrList();
			}
		});
	}
	
	private void getHotUsrList() {
		// Requests the first seven hot users; usrId is sent only when someone is logged in.
		String url = "http://api.community.example/tlq-app/1_0/user/getHotUsrList.do";
		HashMap<String, String> params = new HashMap<String, String>();
		if (CommonUtils.isLogin()) {
			params.put("usrId", CommonUtils.getCurrentUsrId());
		}
		int start = 0;
		int limit = 7;
		params.put("start", String.valueOf(start));
		params.put("limit", String.valueOf(limit));
		KLog.d("params", params);
		HttpManager.getInstance().post(url, params, new SimpleCallBack<ArrayList<UsrBasicInf>>(mActivity) {

			@Override
			public void onResponse(ArrayList<UsrBasicInf> response) {
				// A trailing null entry stands for the "show all hot users" item
				if (response.size() > 0) {
					// Added only to a non-empty list, so an empty result shows no extra tile;
					// seven users become eight items with the last one null.
					response.add(null);
				}
				headerRecyclerAdapter.setNewData(response);
				// The listener is set again on every response. A null item opens the full hot-user
				// list, role "usr" opens UsrHomeActivity, role "merchant" opens
				// MerchantHomeActivity, and any other role does nothing.
				headerRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						UsrBasicInf currentUsr = (UsrBasicInf) adapter.getData().get(position);
						if (currentUsr != null) {
							String usrRole = currentUsr.getUsrRole();
							if ("usr".equals(usrRole)) {
								startActivity(new Intent(mActivity, UsrHomeActivity.class).putExtra("usrId", currentUsr.getUserId()));
							} else if ("merchant".equals(usrRole)) {
								startActivity(new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", currentUsr.getUserId()));
							}
						} else {
							startActivity(new Intent(mActivity, HotUsrListActivity.class));
						}
					}
				});
			}
		});
	}

	private void initOrRefresh() {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (recyclerAdapter != null) {
					// Load-more is switched off before page 0 reloads, so reaching the bottom
					// during a refresh does not also fire loadMore; a full first page switches it
					// back on.
					recyclerAdapter.setEnableLoadMore(false);
					currentPageNo = 0;
					getMomentList(true);
				}
			}
		});
	}

	private void loadMore() {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// The page is advanced before the request, so the third load-more (page 3) asks
				// for start 30.
				currentPageNo++;
				getMomentList(false);
			}
		});
	}

	private void getMomentList(final boolean isRefresh) {
		String url = "http://api.community.example/tlq-app/1_0/tlq/getMomentList.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("requestFrom", "TLQHOME");
		if (CommonUtils.isLogin()) {
			params.put("usrId", CommonUtils.getCurrentUsrId());
		}
		int pageSize = 10;
		// Offset and limit come from the page size; for example, page 2 sends start=20, limit=10.
		int start = pageSize * currentPageNo;
		int limit = pageSize;
		params.put("start", String.valueOf(start));
		params.put("limit", String.valueOf(limit));
		KLog.d("params", params);

		HttpManager.getInstance().post(url, params, new SimpleCallBack<ArrayList<MomentInf>>(mActivity) {

			@Override
			public void onResponse(ArrayList<MomentInf> response) {
				int count = 0;
				// A null response counts as zero items.
				if (response != null) {
					count = response.size();
				}
				dataList = response;
				// A refresh replaces the list and stops the swipe spinner, while a load-more
				// appends only non-empty pages.
				if (isRefresh) {
					if (recyclerAdapter != null) {
						recyclerAdapter.setNewData(response);
						swipeRefreshLayout.setRefreshing(false);
					}
				} else if (count > 0) {
					if (recyclerAdapter != null) {
						recyclerAdapter.addData(response);
					}
				}

				// Fewer than 10 items marks the last page and stops further load-more requests;
				// exactly 10 completes this load and keeps paging on. For example, 4 items ends
				// paging and 10 items allows another request.
				if (count < 10) {
					if (recyclerAdapter != null) {
						recyclerAdapter.loadMoreEnd();
					}
				} else {
					if (recyclerAdapter != null) {
						recyclerAdapter.loadMoreComplete();
						recyclerAdapter.setEnableLoadMore(true);
					}
				}
			}
		});
	}
	
	public void followUsr(final UsrBasicInf usr, final Button bFollowUsr) {
		// Logged out: remember the user and button, then open login under LOGIN_FOR_ADD_FAVORITE
		// so onActivityResult can finish the follow.
		if (!CommonUtils.isLogin()) {
			savedUsr = usr;
			savedButton = bFollowUsr;
			startActivityForResult(new Intent(mActivity, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_FAVORITE);
			return;
		}
		doFollowUsr(usr, bFollowUsr);
	}
	
	private void doFollowUsr(final UsrBasicInf usr, final Button bFollowUsr) {
		String url = "http://api.community.example/tlq-app/1_0/user/followUsr.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("usrId", usr.getUserId());
		params.put("followedBy", CommonUtils.getCurrentUsrId());
		KLog.d("params", params);
		HttpManager.getInstance().post(url, params, new SimpleCallBack<Boolean>(mActivity) {

			@Override
			public void onResponse(Boolean response) {
				// False means the user was already followed; both outcomes leave the button in the
				// followed state.
				boolean success = response;
				if (success) {
					ToastUtil.showToast("关注TA成功");
				} else {
					ToastUtil.showToast("已关注TA");
				}
				bFollowUsr.setText("已关注TA");
				bFollowUsr.setBackgroundResource(R.drawable.item_border_all_gray);
				bFollowUsr.setTextColor(getResources().getColor(R.color.lightGray));
				// Removing the listener stops this button from sending another follow request.
				bFollowUsr.setOnClickListener(null);
			}
		});
	}
	
	public void likeMoment(final MomentInf moment, final TextView tvLikeCnt) {
		// Logged out: remember the moment and count view, then open login under
		// LOGIN_FOR_ADD_LIKE.
		if (!CommonUtils.isLogin()) {
			savedMoment = moment;
			savedTextView = tvLikeCnt;
			startActivityForResult(new Intent(mActivity, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_LIKE);
			return;
		}
		doLikeMoment(moment, tvLikeCnt);
	}
	
	private void doLikeMoment(final MomentInf moment, final TextView tvLikeCnt) {
		String url = "http://api.community.example/tlq-app/1_0/tlq/addLike.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("usrId", CommonUtils.getCurrentUsrId());
		params.put("momentId", moment.getMomentId());
		KLog.d("params", params);
		HttpManager.getInstance().post(url, params, new SimpleCallBack<Boolean>(mActivity) {
			
			@Override
			public void onResponse(Boolean response) {
				boolean success = response;
				if (success) {
					ToastUtil.showToast("点赞成功");
				} else {
					ToastUtil.showToast("已点赞");
				}
				// Starts from the moment's stored count and adds one locally only on success, so 5
				// shows 6 after a new like and stays 5 if already liked; the moment object itself
				// is not changed.
				int likeCnt = moment.getLikeCnt();
				if (success) {
					likeCnt++;
				}
				tvLikeCnt.setText(Integer.toString(likeCnt));
				Drawable drawable = getResources().getDrawable(R.drawable.ic_like_fill);
				// setCompoundDrawables uses the drawable's bounds as they are, so they are set to
				// its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvLikeCnt.setCompoundDrawables(drawable, null, null, null);
				// Removing the listener stops this view from sending another like request.
				tvLikeCnt.setOnClickListener(null);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login replays the action; a cancelled login leaves the saved fields in
		// place until a later success or a view rebuild.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE && savedUsr != null && savedButton != null) {
				// The follow is skipped when the logged-in account is the target user. The fields
				// are still cleared and both lists reload, since requests now carry a usrId.
				if (!savedUsr.getUserId().equals(CommonUtils.getCurrentUsrId())) {
					doFollowUsr(savedUsr, savedButton);
				}
				savedUsr = null;
				savedButton = null;
				initHotUsrList();
				initOrRefresh();
			} else if (requestCode == RequestCode.LOGIN_FOR_ADD_LIKE && savedMoment != null && savedTextView != null) {
				// The like is replayed with no self check, then the saved fields are cleared and
				// both lists reload.
				doLikeMoment(savedMoment, savedTextView);
				savedMoment = null;
				savedTextView = null;
				initHotUsrList();
				initOrRefresh();
			}
		}
	}
	
	@Override
	public int getLayoutResource() {
		return R.layout.frag_community;
	}

}
