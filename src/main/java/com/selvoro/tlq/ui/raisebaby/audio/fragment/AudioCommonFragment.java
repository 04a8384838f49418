/*
 * Shows one paged list of audio items for a category tab, a search keyword or the favorites list,
 * fetched from the server ten at a time and appended as the user scrolls. Creation fixes the query
 * fields, initViews builds the adapter with its click, context-menu and load-more hooks, and
 * initOrRefresh asks for the first page. loadMore then advances currentPageNo, and both routes go
 * through getAudioList. Tapping an item hands it to AudioPlayer after a network check, and the
 * context menu favorites or removes, queues or shares it. savedAudio and savedShareObj hold an
 * item across a login round trip, which onActivityResult finishes.
 */
package com.selvoro.tlq.ui.raisebaby.audio.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.lib.thirdpart.ShareManager;
import com.selvoro.tlq.ui.common.CommonShareActivity;
import com.selvoro.tlq.ui.entity.AudioInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.raisebaby.audio.activity.AudioActivity;
import com.selvoro.tlq.ui.raisebaby.audio.activity.MyAudioListActivity;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.AudioListRecyclerAdapter;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.OnContextMenuClickListener;
import com.selvoro.tlq.ui.raisebaby.audio.service.AudioPlayer;
import com.selvoro.tlq.ui.raisebaby.audio.utils.NetworkUtils;
import com.selvoro.tlq.ui.raisebaby.audio.utils.Preferences;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

//音频页面的基础模板
public class AudioCommonFragment extends com.selvoro.tlq.ui.base.BaseFragment {
    /**
     * Zero-based page index that getAudioList turns into the start offset, so it must be reset
     * before a refresh and raised before each further page.
     */
    private int currentPageNo = 0;

    private Activity mActivity;
    private RecyclerView recyclerView;
    private AudioListRecyclerAdapter recyclerAdapter;
    private String audioType;
    private String usrId;
    private String requestFrom;
    private String keyWord;
    private String tabId;
    private String tabName;

    /**
     * Item the user tried to favorite while logged out, replayed by onActivityResult once the
     * login returns RESULT_OK.
     */
    private AudioInf savedAudio;
    /**
     * Share data of the last shared item, kept so a successful LOGIN_FOR_PUBLISH_TO_MY_ZONE result
     * can open CommonShareActivity with it.
     */
    private ShareObj savedShareObj;

    /**
     * Fields are set directly instead of through arguments, and setRetainInstance in onCreate
     * keeps this same instance across configuration changes. A null fromWhere leaves requestFrom
     * out of requests and selects the normal context menu.
     */
    public static AudioCommonFragment newInstance(Activity activity, String tabId, String tabName,
                                                  String audioType, String usrId, String fromWhere
                                                  ) {
        AudioCommonFragment audioCommonFragment = new AudioCommonFragment();
        audioCommonFragment.mActivity = activity;
        audioCommonFragment.setTabId(tabId);
        audioCommonFragment.setTabName(tabName);
        audioCommonFragment.setAudioType(audioType);
        audioCommonFragment.usrId = usrId;
        audioCommonFragment.requestFrom = fromWhere;//用于区分是正常分类还是我的收藏 我的收藏可以移除
        return audioCommonFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached host replaces the activity stored by newInstance, so later dialogs and
        // requests use the live one.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }


    @Override
    protected void initViews(View view) {
        // A rebuilt view drops any login replay left pending from the previous view.
        savedAudio = null;
        savedShareObj = null;
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty, and rows arrive only after initOrRefresh or loadMore reach getAudioList.
        recyclerAdapter = new AudioListRecyclerAdapter(mActivity, new ArrayList<AudioInf>());
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view, recyclerView, false);
        //添加空页面
        TextView tips = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tips.setText("这里空空如也，赶紧去收藏音乐吧");
        // The empty view shows whenever the adapter data is empty, including after a refresh that
        // returned nothing.
        recyclerAdapter.setEmptyView(emptyView);
        //添加加载更多
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        //点击事件 单击
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                perfromPlay((AudioInf) adapter.getData().get(position));
            }
        });
        //点击事件 右键菜单点击
        final int finalArrayId = "MyFavoriteAudio".equals(requestFrom) ?
                R.array.music_context_menu_favorite : R.array.music_context_menu;
        // In the favorites list the first menu entry removes instead of favoriting, and
        // finalArrayId picks the matching labels while performActionOnClickedFirst routes position
        // 0 the same way.
        recyclerAdapter.setOnContextMenuClickListener(new OnContextMenuClickListener<AudioInf>() {
            @Override
            public void onContextMenuClick(final AudioInf data) {
                new AlertView(data.getAudioName(), null, "取消", null, getResources().getStringArray(finalArrayId),
                        mActivity, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Positions follow the order of the chosen string array: 0 favorite or
                        // remove, 1 add to the play queue, 2 share; any other position does
                        // nothing.
                        switch (position) {
                            case 0:
                                performActionOnClickedFirst(data, requestFrom);
                                break;
                            case 1:
                                // Queues the item without starting it, then reveals the play bar
                                // when the host is either audio activity; other hosts get no bar.
                                AudioPlayer.get().addToPlayList(data);
                                if (getActivity() instanceof AudioActivity) {
                                    ((AudioActivity)getActivity()).showPlayBar();
                                } else if (getActivity() instanceof MyAudioListActivity) {
                                    ((MyAudioListActivity)getActivity()).showPlayBar();
                                }
                                break;
                            case 2:
                                shareAudio(data);
                                break;
                        }
                    }
                }).setCancelable(true).show();

            }
        });

        //设置适配器
        recyclerView.setAdapter(recyclerAdapter);

    }

    //      切换标签时调用 需要注意 该方法依赖mActivity变量 所以需要在所有属性初始化后调用
    public void initOrRefresh() {
        //通过handler延后请求列表
        Handler handler = new Handler();
        // Handler() binds to the calling thread's looper, so the reset and the request run on a
        // later pass of its queue rather than inside the caller.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Load-more is switched off during a refresh so a scroll cannot ask for page 1
                // before page 0 arrives, and onResponse turns it back on after a full page. The
                // null check covers a call made before initViews, when only the reset and the
                // request run.
                if(recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                // Resetting before the request makes it start at offset 0.
                currentPageNo = 0;
                getAudioList(true);
            }
        };
        handler.post(runnable);
    }


    /**
     * Called through the adapter's load-more hook, and raising the index before the request means
     * page 0 becomes page 1 and asks for start 10.
     */
    private void loadMore() {
        //通过handler延后请求下一页
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                currentPageNo++;
                getAudioList(false);
            }
        };
        handler.post(runnable);

    }

    //从网络上请求列表数据 直接添加到recyclerView中
    private void getAudioList(final boolean isRefresh) {
        // Optional fields are sent only when non-empty, so a category tab sends only audioType and
        // the paging pair. The favorites list adds the user and the source, and a search adds
        // keyWord.
        HashMap<String, String> params = new HashMap<>();
        params.put("audioType", audioType);
        if(!TextUtils.isEmpty(usrId)) {
            params.put("currentUsrId", usrId);
        }
        if(!TextUtils.isEmpty(requestFrom)) {   //请求来源
            params.put("requestFrom", requestFrom);
        }
        if(!TextUtils.isEmpty(keyWord)) {   //音乐搜索 会带上关键字
            params.put("keyWord", keyWord);
        }
        // The offset is the page times the fixed page size, so page 3 sends start 30 and limit 10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.host.example/tlq-app/1_0/tlq/getAudioListByType.do", params, new SimpleCallBack<ArrayList<AudioInf>>(mActivity) {

            @Override
            public void onResponse(ArrayList<AudioInf> audioArrayList) {
                // Skips the update when no adapter has been built.
                if(recyclerAdapter==null) {
                    return;
                }
                // A null body counts as zero items.
                int cnt = audioArrayList == null ? 0 : audioArrayList.size();
                if(isRefresh) {
                    // A refresh replaces everything, even with an empty result, which brings up
                    // the empty view, while a later page only appends when it has rows.
                    recyclerAdapter.setNewData(audioArrayList);
                } else {
                    if(cnt > 0) {
                        recyclerAdapter.addData(audioArrayList);
                    }
                }
                // Fewer than ten rows means no more pages, so with 7 rows loadMoreEnd stops
                // further requests. Exactly 10 marks this load complete and turns loading back on,
                // so an empty page that follows is what ends the list.
                if(cnt < 10) {
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }

            }

        });
    }

    //点击item的时候执行该方法
    private void perfromPlay(AudioInf data) {
        boolean isWifiAviable = NetworkUtils.isActiveNetworkWifi(mActivity);
        boolean isMoblieAviable = NetworkUtils.isActiveNetworkMobile(mActivity);
        boolean isMoblieNetworkPlayEnabled = Preferences.isMobileNetworkPlayEnabled();
        // Storage permission is requested when either grant is missing, but the request is
        // asynchronous and the network branch below runs without waiting for the user's answer.
        if (ActivityCompat
                .checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat
                .checkSelfPermission(mActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(mActivity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
        }

        // Wi-Fi, or mobile data with the stored preference on, plays at once, and mobile data with
        // the preference off asks first. With neither connection, a notice shows and nothing
        // plays. For example, Wi-Fi off, mobile on and preference off takes the second branch.
        if (isWifiAviable || (isMoblieAviable && isMoblieNetworkPlayEnabled)) {
            AudioPlayer.get().playAudio(data);
            // Exact class comparison, so a subclass of either activity gets no playing screen,
            // unlike the instanceof checks in the context menu.
            if (getActivity().getClass().equals(AudioActivity.class)) {

                ((AudioActivity) getActivity()).showPlayingFragment();
            } else if (getActivity().getClass().equals(MyAudioListActivity.class)) {
                ((MyAudioListActivity) getActivity()).showPlayingFragment();

            }
        } else if (isMoblieAviable && !isMoblieNetworkPlayEnabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.play_tips_mobile_network_preference_closed);
            builder.setPositiveButton(R.string.play_tips_sure_network_preference_closed, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming stores the preference, so later taps on mobile data play without
                    // this dialog.
                    Preferences.saveMobileNetworkPlay(true);
                    AudioPlayer.get().playAudio(data);
                    if (getActivity().getClass().equals(AudioActivity.class)) {
                        ((AudioActivity) getActivity()).showPlayingFragment();
                    } else if (getActivity().getClass().equals(MyAudioListActivity.class)) {
                        ((MyAudioListActivity) getActivity()).showPlayingFragment();
                    }
                }
            });
            // Cancel only closes the dialog, leaving the preference off and nothing played.
            builder.setNegativeButton(R.string.cancel, null);

            Dialog dialog = builder.create();
            // Touching outside does not dismiss the dialog, so only its buttons close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (!isMoblieAviable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.play_tips_mobile_network_unavailable);
            // The button only closes the notice.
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

    //右键菜单 第一个默认是收藏 如果是我的收藏列表 第一个便是移除
    private void performActionOnClickedFirst(AudioInf inf, String fromWhere) {
        // The same requestFrom value that chose the menu labels, so position 0 does what its label
        // says.
        if("MyFavoriteAudio".equals(fromWhere)) {
            removeAudioFromFavoriteList(inf);
        } else {
            favoriteAudio(inf);
        }
    }

    private void favoriteAudio(AudioInf audioInf) {
        // When logged out, the item is kept and login starts, and onActivityResult favorites it on
        // RESULT_OK. When logged in but with an empty user id, nothing happens.
        if(!CommonUtils.isLogin()) { //如果未登录 则先登录
            this.savedAudio = audioInf;
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent, RequestCode.LOGIN_FOR_ADD_FAVORITE);
        } else if(!TextUtils.isEmpty(CommonUtils.getCurrentUsrId())){
            doFavoriteAudio(audioInf);
        }
    }

    /**
     * Posts the current user and audio id, and the callback only reports the outcome with a toast
     * without touching the list.
     */
    private void doFavoriteAudio(AudioInf audioInf) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentUsrId", CommonUtils.getCurrentUsrId());
        params.put("audioId", audioInf.getAudioId());
        HttpManager.getInstance().post("http://api.host.example/tlq-app/1_0/tlq/addAudioToFavoriteList.do", params, new SimpleCallBack<Boolean>(mActivity) {
            @Override
            public void onResponse(Boolean favoriteSucceeded) {
                // The result is unboxed here, so the callback expects a non-null Boolean.
                if(favoriteSucceeded) {
                    ToastUtil.showToast("收藏成功！");
                } else {
                    ToastUtil.showToast("收藏失败，请重试！");
                }
            }
        });

    }

    //移除收藏
    private void removeAudioFromFavoriteList(final AudioInf audio) {
        // Removal runs only after the user confirms, while cancel or back leaves the item in
        // place.
        new AlertDialog.Builder(mActivity).setMessage("从收藏列表中移除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posting moves the request out of the dialog's click callback to a later pass of
                // the current thread's queue.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        removeFromFavorite(audio);
                    }
                };
                handler.post(runnable);
            }
        }).setNegativeButton("取消", null).setCancelable(true).show();
    }
    /**
     * Sends the user under the key usrId, not currentUsrId as the other requests do.
     */
    private void removeFromFavorite(final AudioInf inf) {
        HashMap<String, String> params = new HashMap<>();
        params.put("audioId", inf.getAudioId());
        params.put("usrId", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.host.example/tlq-app/1_0/tlq/removeAudioFromFavoriteList.do", params, new SimpleCallBack<Boolean>(mActivity) {

            @Override
            public void onResponse(Boolean aBoolean) {
                if (aBoolean) {
                    // indexOf relies on AudioInf equality, so the row goes away only if an equal
                    // item is still listed, and the success toast shows either way.
                    int index = recyclerAdapter.getData().indexOf(inf);
                    if (index >= 0) {
                        recyclerAdapter.remove(index);
                        recyclerAdapter.notifyDataSetChanged();
                    }
                    ToastUtil.showToast("移除成功");
                } else {
                    ToastUtil.showToast("移除失败，请重试");
                }

            }

        });
    }
    /**
     * Builds the share payload from the item: image and file names are joined to the upload host,
     * and the page url serves as both the normal and the low-band link. The object is kept in
     * savedShareObj for the publish-after-login path.
     */
    private void  shareAudio(AudioInf inf) {
        savedShareObj = new ShareObj();
        savedShareObj.setShareObjId(inf.getAudioId());
        savedShareObj.setShareObjImgUrl("http://api.host.example/tlq_upload/raisebaby/audio/img/" + inf.getAudioImgUrl());
        savedShareObj.setShareObjTitle(inf.getAudioName());
        savedShareObj.setShareObjDesc(inf.getAudioAuthor());
        savedShareObj.setShareObjUrl(inf.getAudioPageUrl());
        savedShareObj.setShareObjLowBandUrl(inf.getAudioPageUrl());
        savedShareObj.setShareObjDataUrl("http://api.host.example/tlq_upload/raisebaby/audio/file/" + inf.getAudioUrl());
        savedShareObj.setShareObjLowBandDataUrl("http://api.host.example/tlq_upload/raisebaby/audio/file/" + inf.getAudioUrl());
        // Passes the same "04" type string that onActivityResult puts in the shareObjType extra.
        new ShareManager(mActivity, "04", savedShareObj).shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeAudio);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results replay, and a cancelled login leaves the saved item until
        // initViews clears it or another action overwrites it.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE && savedAudio != null){
                doFavoriteAudio(savedAudio);
                // Cleared after use so a later result with the same code does not repeat the
                // action.
                savedAudio = null;
            } else if (requestCode == RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE && savedShareObj != null) {
                startActivity(new Intent(mActivity, CommonShareActivity.class)
                        .putExtra("shareObjType", "04")
                        .putExtra("shareObj", savedShareObj));
                savedShareObj = null;
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_audio;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    /**
     * Set this before initOrRefresh so the next request carries the keyword.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
