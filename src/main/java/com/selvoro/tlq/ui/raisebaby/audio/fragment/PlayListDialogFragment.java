/*
 * Shows the user's play list as a bottom-anchored dialog that pages items from a server, plays or
 * removes them, clears the whole list and cycles the play mode. onCreateView wires the views and
 * registers the fragment with the shared AudioPlayer as an event listener. For a logged-in user it
 * also starts the first page load. The adapter's load-more callback then fetches further pages
 * through the same getPlayList method, with currentPageNo as the shared page counter. Play mode is
 * read from and written back to Preferences, so the stored mode and the label shown here stay in
 * step. onDestroy unregisters the listener and asks the host AudioActivity to show its play bar
 * again.
 */
package com.selvoro.tlq.ui.raisebaby.audio.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.entity.AudioInf;
import com.selvoro.tlq.ui.raisebaby.audio.activity.AudioActivity;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.OnContextMenuClickListener;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.PlayListDialogRecyclerAdapter;
import com.selvoro.tlq.ui.raisebaby.audio.enums.PlayModeEnum;
import com.selvoro.tlq.ui.raisebaby.audio.service.AudioPlayer;
import com.selvoro.tlq.ui.raisebaby.audio.service.OnPlayerEventListener;
import com.selvoro.tlq.ui.raisebaby.audio.utils.NetworkUtils;
import com.selvoro.tlq.ui.raisebaby.audio.utils.Preferences;
import com.selvoro.tlq.ui.raisebaby.audio.utils.SystemUtils;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives player callbacks, but only onChange acts on them; the other listener methods are empty.
 */
public class PlayListDialogFragment extends DialogFragment implements OnPlayerEventListener {
    private LinearLayout llPlayMode;
    private LinearLayout llClearPlayList;
    private LinearLayout llClose;
    private ImageView ivPlayMode;
    private TextView tvPlayMode;

    private PlayListDialogRecyclerAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    /**
     * Set only through newInstance via setContext, not from the fragment arguments. getContext
     * returns it, so inflation, the network checks and the clear-list dialog all use this context
     * rather than the attached host.
     */
    private Context context;
    /**
     * Zero-based page index that getPlayList turns into an offset of currentPageNo * 10, so page 2
     * requests items starting at 20.
     */
    private int currentPageNo = 0;

    /**
     * The arguments Bundle stays empty because the context is passed in through a field.
     */
    public static PlayListDialogFragment newInstance(Context context) {
        PlayListDialogFragment playListDialogFragment = new PlayListDialogFragment();
        Bundle bundle = new Bundle();
        playListDialogFragment.setArguments(bundle);
        playListDialogFragment.setContext(context);
        return playListDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removing the title must happen before the dialog's content is set, which is still the
        // case inside onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_play_list_dialog, container, false);
        // Stays registered until onDestroy, so every track change reaches onChange while the
        // dialog exists.
        AudioPlayer.get().addOnPlayEventListener(this);
        llPlayMode = (LinearLayout) view.findViewById(R.id.ll_play_mode);
        ivPlayMode = (ImageView)  view.findViewById(R.id.iv_play_mode);
        tvPlayMode = (TextView)  view.findViewById(R.id.tv_play_mode);
        llClearPlayList = (LinearLayout)  view.findViewById(R.id.ll_clear_playlist);
        llClose = (LinearLayout)  view.findViewById(R.id.ll_close);

        // Placed after the lookups above because initPlayMode writes to ivPlayMode and tvPlayMode.
        initPlayMode();

        recyclerView = (RecyclerView) view.findViewById(R.id.rlv_playlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty and is filled only by getPlayList, so a logged-out user sees the empty
        // view.
        recyclerAdapter = new PlayListDialogRecyclerAdapter(new ArrayList<AudioInf>());
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("这里空空如也，赶紧去播放音乐吧");
        recyclerAdapter.setEmptyView(emptyView);
        // The adapter calls this when the list is scrolled to its end while load-more is enabled.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AudioInf audioInf = (AudioInf)adapter.getData().get(position);
                perfromPlay(audioInf);
            }
        });
        recyclerAdapter.setOnContextMenuClickListener(new OnContextMenuClickListener<AudioInf>() {
            @Override
            public void onContextMenuClick(AudioInf audioInf) {
                // The audio is found by equality in the adapter's data. Its row is removed, and
                // the player is told to drop the same audio so the two lists stay matched.
                int index = recyclerAdapter.getData().indexOf(audioInf);
                recyclerAdapter.remove(index);
                AudioPlayer.get().delete(audioInf);
                recyclerAdapter.notifyDataSetChanged();
            }
        });
        // Only a logged-in user's list is fetched; otherwise nothing is requested and the list
        // stays empty.
        if (CommonUtils.isLogin()) {
            initOrRefresh();
        }
        recyclerView.setAdapter(recyclerAdapter);
        initListner();
        SystemUtils.slideToUp(view);
        return view;
    }

    /**
     * The work is posted to a Handler on the current thread, so it runs after onCreateView returns
     * and the adapter is attached to the RecyclerView. Load-more is switched off so that a scroll
     * cannot request another page while page 0 is loading. getPlayList switches it back on only
     * when a full page arrives.
     */
    private void initOrRefresh() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null)
                    recyclerAdapter.setEnableLoadMore(false);

                currentPageNo = 0;
                getPlayList(true);
            }
        });
    }

    /**
     * The counter advances before the request, so after the first page (0) this call asks for
     * start 20? No: it asks for start 10, and the result is appended rather than replacing the
     * list.
     */
    private void loadMore() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentPageNo++;
                getPlayList(false);
            }
        });
    }

    /**
     * Playback starts at once when Wi-Fi is active, or when mobile data is active and the
     * mobile-play preference is on. If only mobile data is active and the preference is off, a
     * confirm dialog appears. Confirming saves the preference as on before playing, so later taps
     * play directly. With neither network active, a notice is shown whose button does nothing
     * further.
     */
    private void perfromPlay(final AudioInf data) {
        boolean hasWifi = NetworkUtils.isActiveNetworkWifi(getContext());
        boolean hasMobileNetwork = NetworkUtils.isActiveNetworkMobile(getContext());
        boolean isMobileNetworkPlay = Preferences.isMobileNetworkPlayEnabled();
        // 有Wifi或开启移动网络播放直接播放，否则提示
        if (hasWifi || (hasMobileNetwork && isMobileNetworkPlay)) {
            AudioPlayer.get().playAudio(data);
            ToastUtil.showToast("播放中...");
        } else if (hasMobileNetwork && !isMobileNetworkPlay) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.play_tips_mobile_network_preference_closed);
            // 继续播放
            builder.setPositiveButton(R.string.play_tips_sure_network_preference_closed, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Preferences.saveMobileNetworkPlay(true);
                    AudioPlayer.get().playAudio(data);
                    ToastUtil.showToast("播放中...");
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (!hasMobileNetwork) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.play_tips_mobile_network_unavailable);
            builder.setPositiveButton(R.string.play_tips_sure_network_unavailable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Requests one page of 10 items at offset currentPageNo * 10. A refresh replaces the adapter
     * data; a load-more appends only a non-empty page. A page shorter than 10 is taken as the last
     * one, and loadMoreEnd stops further requests. For example, a list of exactly 20 items takes a
     * third request, which returns 0 items and ends paging.
     */
    private void getPlayList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("currentUsrId", CommonUtils.getCurrentUsrId());
        params.put("start", String.valueOf(this.currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/getPlayListByUsr.do", params, new SimpleCallBack<ArrayList<AudioInf>>() {
            @Override
            public void onResponse(ArrayList<AudioInf> audios) {
                // A null response is counted as size 0, which ends paging below.
                int size = audios == null ? 0 : audios.size();
                if (recyclerAdapter == null)
                    return;

                if (isRefresh) {
                    recyclerAdapter.setNewData(audios);
                } else {
                    if (size > 0) {
                        recyclerAdapter.addData(audios);
                    }
                }

                if (size < 10) {
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * Wires the three header buttons: play mode, clear list and close.
     */
    private void initListner() {
        llPlayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPlayMode();
            }
        });
        llClearPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setMessage("确定要清空播放列表吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing is local first: the adapter rows, the player's queue and
                            // the host's play bar are removed. The server request is then posted
                            // to run after this click handler returns. The cast below requires the
                            // context to be an AudioActivity.
                            recyclerAdapter.getData().clear();
                            recyclerAdapter.notifyDataSetChanged();
                            AudioPlayer.get().clear();
                            ((AudioActivity) context).removePlayBar();
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    clearPlayList();
                                }
                            });
                        }
                    }).setNegativeButton("取消", null)
                    .setCancelable(true).show();
            }
        });
        llClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PlayListDialogFragment.this.dismiss();
            }
        });
    }

    /**
     * Window attributes are applied in onStart because the dialog window exists by then. The
     * dialog is anchored to the bottom at full width with a fixed height of 900 pixels. The
     * transparent background lets the layout's own background show through.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams mWindowAttributes=window.getAttributes();
        mWindowAttributes.gravity = Gravity.BOTTOM;
        mWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowAttributes.height = 900;
        window.setAttributes(mWindowAttributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Progress, start, pause, loading and buffering events need no change to the list, so these
     * callbacks are left empty.
     */
    @Override
    public void onPublish(int progress) {

    }

    @Override
    public void onChange(AudioInf data) {
        // Redraws every row when the player switches audio; the list data itself is unchanged.
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onLoadFinish() {

    }

    /**
     * Maps the stored mode to an icon level and a label: 0 is loop, 1 is shuffle and 2 is single.
     * switchPlayMode uses the same pairing. Any other stored value leaves the layout's defaults in
     * place.
     */
    private void initPlayMode() {
        int mode = Preferences.getPlayMode();
        switch (mode) {
            case 0:{
                ivPlayMode.setImageLevel(0);
                tvPlayMode.setText(R.string.mode_loop);
                break;
            }
            case 1: {
                ivPlayMode.setImageLevel(1);
                tvPlayMode.setText(R.string.mode_shuffle);
                break;
            }
            case 2: {
                ivPlayMode.setImageLevel(2);
                tvPlayMode.setText(R.string.mode_one);
                break;
            }
        }
    }

    /**
     * Cycles the mode LOOP to SHUFFLE to SINGLE and back to LOOP. It updates the icon level and
     * label with the same values initPlayMode uses. It then saves the new mode, so the next
     * opening of the dialog shows it.
     */
    private void switchPlayMode() {
        PlayModeEnum mode = PlayModeEnum.valueOf(Preferences.getPlayMode());
        switch (mode) {
            case LOOP: {
                mode = PlayModeEnum.SHUFFLE;
                ivPlayMode.setImageLevel(1);
                tvPlayMode.setText(R.string.mode_shuffle);
                break;
            }
            case SHUFFLE: {
                mode = PlayModeEnum.SINGLE;
                ivPlayMode.setImageLevel(2);
                tvPlayMode.setText(R.string.mode_one);
                break;
            }
            case SINGLE: {
                mode = PlayModeEnum.LOOP;
                ivPlayMode.setImageLevel(0);
                tvPlayMode.setText(R.string.mode_loop);
                break;
            }
        }
        Preferences.savePlayMode(mode.value());
    }

    /**
     * Asks the server to clear the user's list. The local rows are already gone by this point, so
     * a false response only shows a retry toast and does not restore them.
     */
    private void clearPlayList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/clearPlayListByUsr.do", params, new SimpleCallBack<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
               if (response)
                   ToastUtil.showToast("清空列表成功！");
               else
                   ToastUtil.showToast("清空列表失败，请重试！");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the player from calling onChange on this destroyed fragment. The
        // host activity is then asked to show its play bar, which clearing the list removes.
        AudioPlayer.get().removeOnPlayEventListener(this);
        ((AudioActivity) getActivity()).showPlayBar();
        super.onDestroy();
    }

    @Override
    public @Nullable Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
