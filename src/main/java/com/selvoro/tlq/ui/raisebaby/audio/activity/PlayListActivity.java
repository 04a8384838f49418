/*
 * Shows the user's server-side audio play list in a paged list, lets them play, favorite, remove
 * or clear entries, and cycles the stored play mode. On start, if a user is logged in, it fetches
 * the list count first, and only a positive count triggers loading page 0; further pages come from
 * the adapter's load-more callback. Removals and clears update the adapter and the shared
 * AudioPlayer at once, then send the matching server request through the handler. The activity
 * listens to AudioPlayer events from initViews until onDestroy, using only audio changes to redraw
 * the list.
 */
package com.selvoro.tlq.ui.raisebaby.audio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.AudioInf;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.OnContextMenuClickListener;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.PlayListRecyclerAdapter;
import com.selvoro.tlq.ui.raisebaby.audio.enums.PlayModeEnum;
import com.selvoro.tlq.ui.raisebaby.audio.service.AudioPlayer;
import com.selvoro.tlq.ui.raisebaby.audio.service.OnPlayerEventListener;
import com.selvoro.tlq.ui.raisebaby.audio.utils.NetworkUtils;
import com.selvoro.tlq.ui.raisebaby.audio.utils.Preferences;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered as a player event listener so the list can redraw when the playing audio changes.
 */
public class PlayListActivity extends YMBaseActivity implements OnPlayerEventListener {
	private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvPlayListCnt;
    private LinearLayout llPlayMode;
    private ImageView ivPlayMode;
    private TextView tvPlayMode;
    private ImageView ivClearList;
    private RecyclerView recyclerView;
    private PlayListRecyclerAdapter recyclerAdapter;
    /**
     * Main-thread handler used to defer server calls until the current click or setup callback has
     * returned.
     */
    private Handler handler = new Handler();
    /**
     * Zero-based page index; getPlayList turns it into a start offset of currentPageNo * 10.
     */
    private int currentPageNo = 0;
    /**
     * Set only after the count request returns a positive value; guards the decrement in
     * removeAudioFromPlayList so the label is not changed from an unloaded count.
     */
    private boolean cntLoaded = false;
    private int totalCnt = 0;

	@Override
	protected void initViews(Bundle savedInstanceState) {
        // Paired with the removal in onDestroy; the activity stays registered for its whole
        // lifetime.
        AudioPlayer.get().addOnPlayEventListener(this);
		ivBack = (ImageView) this.findViewById(R.id.iv_backend);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvPlayListCnt = (TextView) this.findViewById(R.id.tv_list_cnt);
        llPlayMode = (LinearLayout) this.findViewById(R.id.ll_play_mode);
        ivPlayMode = (ImageView) this.findViewById(R.id.iv_play_mode);
        tvPlayMode = (TextView) this.findViewById(R.id.tv_play_mode);
        ivClearList = (ImageView) this.findViewById(R.id.iv_remove);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler);

        tvTitle.setText("播放列表");
        // Sets the mode icon and label from the saved preference before any user toggling.
        initPlayMode();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerAdapter = new PlayListRecyclerAdapter(this, new ArrayList<>());
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView,
                false);
        ((TextView) emptyView.findViewById(R.id.tv_no_data)).setText("这里空空如也，赶紧去播放音乐吧");

        recyclerAdapter.setEmptyView(emptyView);

        // Fires when the user scrolls to the end; getPlayList re-enables it only after a full page
        // arrives.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's current data, so the position must match
                // what is displayed.
                AudioInf audio = (AudioInf) adapter.getData().get(position);
                perfromPlay(audio);
            }
        });

        recyclerAdapter.setOnContextMenuClickListener(new OnContextMenuClickListener<AudioInf>() {
            @Override
            public void onContextMenuClick(AudioInf data) {
                new AlertView(null, null,
                "取消",
                null,
                new String[]{"收藏", "从播放列表中移除"},
                PlayListActivity.this, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener(){
                    @Override
                    public void onItemClick(Object o,int position){
                        // Positions follow the order of the two-entry option array: 0 favorites
                        // the audio, 1 asks to remove it.
                        switch (position) {
                            case 0:
                                favoriteAudio(data);
                                break;
                            case 1:
                                removeFromList(data);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setCancelable(true)
                .show();
            }
        });

        // Without a login no count or page is fetched, so the list stays empty and shows the empty
        // view.
        if (CommonUtils.isLogin()) {
            initAudioListCnt();
        }

        // The adapter is attached after its listeners and empty view are set; the count request is
        // only posted above, so its response arrives later.
        recyclerView.setAdapter(recyclerAdapter);

        initListner();
	}

    private void favoriteAudio(AudioInf audio) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentUsrId", CommonUtils.getCurrentUsrId());
        params.put("audioId", audio.getAudioId());

        String srvUrl = "http://api.service.example/tlq-app/1_0/tlq/addAudioToFavoriteList.do";

        HttpManager.getInstance().post(srvUrl, params,
        new SimpleCallBack<Boolean>(this, getResources().getString(R.string.loading_save)) {
            @Override
            public void onResponse(Boolean result) {
                if (result) {
                    ToastUtil.showToast("收藏成功！");
                } else {
                    ToastUtil.showToast("收藏失败，请重试！");
                }
            }
        }
        );
    }

    /**
     * Removal asks for confirmation, then removes the entry locally and from the player before
     * telling the server.
     */
    private void removeFromList(AudioInf audio) {
        new AlertDialog.Builder(this)
                .setMessage("从播放列表中移除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Looks the item up by object in the adapter's data, so the same AudioInf
                        // instance passed from the context menu must still be in the list.
                        int audioIdx = recyclerAdapter.getData().indexOf(audio);
                        recyclerAdapter.remove(audioIdx);
                        AudioPlayer.get().delete(audio);
                        recyclerAdapter.notifyDataSetChanged();
                        // The server call is posted so it runs after the dialog click returns; the
                        // count label is only lowered once the server confirms.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                removeAudioFromPlayList(audio);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(true)
                .show();
    }

    /**
     * Wires the back button, the play-mode row and the clear-list button; called once at the end
     * of initViews.
     */
    private void initListner() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        llPlayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPlayMode();
            }
        });

        ivClearList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PlayListActivity.this)
                        .setMessage("确定要清空播放列表吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Clears the adapter's backing list directly, then notifies, then
                                // empties the player queue; the server clear runs afterwards via
                                // the handler.
                                recyclerAdapter.getData().clear();
                                recyclerAdapter.notifyDataSetChanged();
                                AudioPlayer.get().clear();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearPlayList();
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", null)
                        .setCancelable(true)
                        .show();
            }
        });
    }

    /**
     * Public entry that defers the count request onto the handler rather than running it inline.
     */
    public void initAudioListCnt() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                initListCnt();
            }
        });
    }

    /**
     * Resets to page 0 and reloads with refresh semantics; load-more is switched off first so a
     * scroll cannot request page 1 while page 0 is still pending.
     */
    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getPlayList(true);
            }
        });
    }

    /**
     * Advances the page before requesting, e.g. after page 0 this asks for start 10.
     */
    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ++currentPageNo;
                getPlayList(false);
            }
        });
    }

    /**
     * Plays only when the network rules allow it: Wi-Fi always plays; mobile data plays if the
     * saved preference allows it; mobile with the preference off asks the user and, on confirm,
     * saves the preference as enabled and plays; with neither Wi-Fi nor mobile it only shows an
     * informational dialog.
     */
    private void perfromPlay(final AudioInf audio) {
        boolean wifiAvailable = NetworkUtils.isActiveNetworkWifi(this);
        boolean mobileAvailable = NetworkUtils.isActiveNetworkMobile(this);
        boolean mobilePlay = Preferences.isMobileNetworkPlayEnabled();
        // Example: Wi-Fi off, mobile on, preference off skips this branch and reaches the
        // confirmation dialog below.
        if (wifiAvailable || (mobileAvailable && mobilePlay)) {
            AudioPlayer.get().playAudio(audio);
            ToastUtil.showToast("播放中...");
        } else if (mobileAvailable && !mobilePlay) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.tips);
            dialog.setMessage(R.string.play_tips_mobile_network_preference_closed);
            dialog.setPositiveButton(R.string.play_tips_sure_network_preference_closed, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Preferences.saveMobileNetworkPlay(true);
                    AudioPlayer.get().playAudio(audio);
                    ToastUtil.showToast("播放中...");
                }
            });
            dialog.setNegativeButton(R.string.cancel, null);
            Dialog mDialog = dialog.create();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        } else if (!mobileAvailable) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.tips);
            dialog.setMessage(R.string.play_tips_mobile_network_unavailable);
            dialog.setPositiveButton(R.string.play_tips_sure_network_unavailable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            Dialog mDialog = dialog.create();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

    }

    /**
     * Requests one page of 10 items at offset currentPageNo * 10; a refresh replaces the adapter
     * data, while a later page appends only when it is non-empty.
     */
    private void getPlayList(boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentUsrId", CommonUtils.getCurrentUsrId());
        // Example: currentPageNo 3 gives start 30, limit 10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));

        KLog.d("params", params);

        String srvUrl = "http://api.service.example/tlq-app/1_0/tlq/getPlayListByUsr.do";
        HttpManager.getInstance().post(srvUrl, params,
                new SimpleCallBack<ArrayList<AudioInf>>() {
                    @Override
                    public void onResponse(ArrayList<AudioInf> result) {
                        // A null result is treated as zero items so the end-of-list check below
                        // still works.
                        int lstSize = result == null ? 0 : result.size();

                        if (isRefresh) {
                            recyclerAdapter.setNewData(result);
                        } else if (lstSize > 0) {
                            recyclerAdapter.addData(result);
                        }
                        // Fewer than 10 items means the last page was reached, so load-more is
                        // ended; a full page of exactly 10 keeps it enabled, and if that was the
                        // last page the next request returns 0 and ends it.
                        if (lstSize < 10) {
                            recyclerAdapter.loadMoreEnd();
                        } else {
                            recyclerAdapter.loadMoreComplete();
                            recyclerAdapter.setEnableLoadMore(true);
                        }
                    }
                });
    }

    /**
     * Sends the server removal for one audio; the local list and player were already updated by
     * removeFromList.
     */
    private void removeAudioFromPlayList(AudioInf audio) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("audioId", audio.getAudioId());

        String srvUrl = "http://api.service.example/tlq-app/1_0/tlq/removeAudioFromPlayList.do";

        HttpManager.getInstance().post(srvUrl, params,
        new SimpleCallBack<Boolean>() {
            @Override
            public void onResponse(Boolean result) {
                if (result) {
                    // Example: a loaded count of 5 becomes 4 and the label shows 4; if the count
                    // was never loaded the label is left as it is.
                    if (cntLoaded) {
                        --totalCnt;
                        tvPlayListCnt.setText("（" + totalCnt + "）");
                    }
                    ToastUtil.showToast("删除成功！");
                } else {
                    ToastUtil.showToast("删除失败，请重试！");
                }
            }
        }
        );
    }

    /**
     * Server-side clear; on success the count is forced to 0 whether or not it was loaded.
     */
    private void clearPlayList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());

        String srvUrl = "http://api.service.example/tlq-app/1_0/tlq/clearPlayListByUsr.do";

        HttpManager.getInstance().post(srvUrl, params,
        new SimpleCallBack<Boolean>() {
            @Override
            public void onResponse(Boolean result) {
                if (result) {
                    totalCnt = 0;
                    tvPlayListCnt.setText("（" + totalCnt + "）");
                    ToastUtil.showToast("清空列表成功！");
                } else {
                    ToastUtil.showToast("清空列表失败，请重试！");
                }
            }
        }
        );
    }

    /**
     * Fetches the total number of list entries; only a positive count shows the play-mode row,
     * sets the label and starts loading the first page.
     */
    private void initListCnt() {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());

        String srvUrl = "http://api.service.example/tlq-app/1_0/tlq/cntUsrPlayList.do";
        HttpManager.getInstance().post(srvUrl, params,
        new SimpleCallBack<Integer>(this) {
            @Override
            public void onResponse(Integer result) {
                if (result > 0) {
                    cntLoaded = true;
                    totalCnt = result;
                    llPlayMode.setVisibility(View.VISIBLE);
                    tvPlayListCnt.setText("（" + result + "）");
                    currentPageNo = 0;
                    // currentPageNo is also reset inside initOrRefresh, so the first page is
                    // always page 0.
                    initOrRefresh();
                }
            }
        }
        );
    }

    @Override
    public void onPublish(int progress) {

    }

    @Override
    public void onChange(AudioInf audio) {
        // Redraws every row when the player reports a different audio.
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    /**
     * Maps the stored mode 0, 1, 2 to icon levels 0, 1, 2 and the loop, shuffle and single labels;
     * any other value leaves the views at their layout defaults.
     */
    private void initPlayMode() {
        int mode = Preferences.getPlayMode();
        switch (mode) {
            case 0:
                ivPlayMode.setImageLevel(0);
                tvPlayMode.setText(R.string.mode_loop);
                break;
            case 1:
                ivPlayMode.setImageLevel(1);
                tvPlayMode.setText(R.string.mode_shuffle);
                break;
            case 2:
                ivPlayMode.setImageLevel(2);
                tvPlayMode.setText(R.string.mode_one);
                break;
        }
    }

    /**
     * Cycles LOOP to SHUFFLE to SINGLE and back to LOOP, setting the same icon levels and labels
     * as initPlayMode, then saves the new mode so the next initPlayMode shows it.
     */
    private void switchPlayMode() {
        PlayModeEnum mode = PlayModeEnum.valueOf(Preferences.getPlayMode());
        switch (mode) {
            case LOOP:
                mode = PlayModeEnum.SHUFFLE;
                ivPlayMode.setImageLevel(1);
                tvPlayMode.setText(R.string.mode_shuffle);
                break;
            case SHUFFLE:
                mode = PlayModeEnum.SINGLE;
                ivPlayMode.setImageLevel(2);
                tvPlayMode.setText(R.string.mode_one);
                break;
            case SINGLE:
                mode = PlayModeEnum.LOOP;
                ivPlayMode.setImageLevel(0);
                tvPlayMode.setText(R.string.mode_loop);
                break;
        }
        Preferences.savePlayMode(mode.value());
    }

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_audio_play_list;
	}

    @Override
    public void onDestroy() {
        // Removes the listener before the base teardown so the player no longer calls back into a
        // destroyed activity.
        AudioPlayer.get().removeOnPlayEventListener(this);
        super.onDestroy();
    }
}
