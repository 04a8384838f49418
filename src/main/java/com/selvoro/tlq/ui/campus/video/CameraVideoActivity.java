/*
 * Plays live campus camera video for the current baby through the EZUIKit player.
 * createUIOnBabyFound binds the views and asks the server for the baby's device data. initPageData
 * then either shows a tip panel for a non-success code, or checks the open-time window and loads
 * the first camera into the player and the horizontal device list. Clicking an item in that list
 * calls loadVideo for another camera. loadVideo builds an ezopen URL, sets the app key and access
 * token, and hands the URL to the player, whose callbacks start playback once it is prepared and,
 * through onPlayTime, stop it when the time falls outside every open window. These paths share
 * openTimeArr and the requested orientation, while onStop, onResume and isResumePlay stop and
 * restart playback across the lifecycle.
 */
package com.selvoro.tlq.ui.campus.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.socks.library.KLog;
import com.videogo.util.LogUtil;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.ResultWithErrCodeCallBack;
import com.selvoro.tlq.ui.entity.OrgDeviceDto;
import com.selvoro.tlq.ui.entity.YSDeviceInf;
import com.selvoro.tlq.ui.usercenter.baby.BabyBaseActivity;
import com.selvoro.tlq.ui.vip.PayForVIPActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CameraVideoActivity extends BabyBaseActivity implements View.OnClickListener,
        EZUIPlayer.EZUIPlayerCallBack {
    private static final String TAG = "CameraVideoActivity";
    /**
     * Set in onStop when the player was not stopped, and consumed by the next onResume to restart
     * playback once.
     */
    private boolean isResumePlay = false;
    private RelativeLayout rlPlayerToolBar, rlTips;
    private ImageView ivBack, ivFullControl;
    private TextView tvVideoTitle, tvTipsInfo, tvTipsBtn;
    private EZUIPlayer mEZUIPlayer;                   // 播放视频player
    private RecyclerView recyclerViewOpenDevice;
    private OpenDeviceHorizontalRecyclerAdapter recyclerAdapter;
    /**
     * Flat list of open-time boundaries, read as start/end pairs. initPageData writes it and
     * onPlayTime re-checks it on every playback time tick; it stays null if the response carried
     * no open-time string.
     */
    private String[] openTimeArr;
    /**
     * Handler bound to the thread that creates the activity; it only carries the delayed task that
     * hides the player toolbar, and clearing all its callbacks restarts that 3-second timer.
     */
    private final Handler toolBarHandler = new Handler();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_camera_video;
    }

    @Override
    protected void createUIOnBabyFound() {
        // Later handlers only act on the locked PORTRAIT and LANDSCAPE values, so it starts in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 屏幕不休眠
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        LogUtil.d(TAG, "onCreate");

        rlPlayerToolBar = (RelativeLayout) findViewById(R.id.rl_player_tool_bar);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivFullControl = (ImageView) findViewById(R.id.iv_full_control);
        ivBack.setOnClickListener(this);
        tvVideoTitle = (TextView) findViewById(R.id.tv_video_title);
        ivFullControl.setOnClickListener(this);

        rlTips = (RelativeLayout) findViewById(R.id.rl_tips);
        tvTipsInfo = (TextView) findViewById(R.id.tv_tips_info);
        tvTipsBtn = (TextView) findViewById(R.id.tv_tips_btn);

        // 初始化其他设备摄像头RecyclerView
        recyclerViewOpenDevice = findViewById(R.id.recycler_open_device);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewOpenDevice.setLayoutManager(ms);
        // Starts empty; initPageData fills it after the device request succeeds.
        recyclerAdapter = new OpenDeviceHorizontalRecyclerAdapter(CameraVideoActivity.this, new ArrayList<>());
        recyclerViewOpenDevice.setAdapter(recyclerAdapter);

        // EZUIPlayer视频播放
        mEZUIPlayer = (EZUIPlayer) findViewById(R.id.player_ui);
        // Custom loading view built by initProgressBar: a black full-size layout with a centered
        // spinner.
        mEZUIPlayer.setLoadingView(initProgressBar());

        // 获取激活设备信息
        getYSDeviceInfByBaby();
    }

    /**
     * 获取激活设备信息
     */
    private void getYSDeviceInfByBaby() {
        // Sends the current user id and the baby id from the inherited baby field. The reply goes
        // straight to initPageData, and onActivityResult repeats the same request after a
        // successful return from the payment screen.
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("babyId", baby.getBabyId());//宝宝ID

        KLog.d("params", params);
        HttpManager.getInstance().post("https://api.campus-video.example/tlq-app/1_0/campus/getOrgDeviceDtoByBaby.do", params,
                new ResultWithErrCodeCallBack<OrgDeviceDto>() {
                    @Override
                    public void onResponse(String errCode, String errMsg, OrgDeviceDto dto) {
                        initPageData(errCode, errMsg, dto);
                    }
                });
    }

    /**
     * 填充页面数据
     */
    private void initPageData(String errCode, String errMsg, OrgDeviceDto dto) {
        // Each error branch shows the tip panel with the server's message and then either hides
        // the button or rebinds its click listener, replacing any earlier one. A code that matches
        // no branch leaves the page unchanged, and errCode must be non-null because equals is
        // called on it.
        if (errCode.equals("01020001")) {
            rlTips.setVisibility(View.VISIBLE);
            tvTipsInfo.setText(errMsg);
            tvTipsBtn.setVisibility(View.GONE);
        } else if (errCode.equals("01020002")) {
            rlTips.setVisibility(View.VISIBLE);
            tvTipsInfo.setText(errMsg);
            tvTipsBtn.setVisibility(View.GONE);
        } else if (errCode.equals("01020003")) {
            rlTips.setVisibility(View.VISIBLE);
            tvTipsInfo.setText(errMsg);
            tvTipsBtn.setVisibility(View.VISIBLE);
            tvTipsBtn.setText("去开通");
            tvTipsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 800 is what onActivityResult matches to reload the device data.
                    startActivityForResult(new Intent(CameraVideoActivity.this, PayForVIPActivity.class)
                            .putExtra("baby", baby), 800);
                }
            });
        } else if (errCode.equals("01020004")) {
            rlTips.setVisibility(View.VISIBLE);
            tvTipsInfo.setText(errMsg);
            tvTipsBtn.setVisibility(View.VISIBLE);
            tvTipsBtn.setText("去续费");
            tvTipsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(CameraVideoActivity.this, PayForVIPActivity.class)
                            .putExtra("baby", baby), 800);
                }
            });
        } else if (errCode.equals("01020005")) {
            rlTips.setVisibility(View.VISIBLE);
            tvTipsBtn.setVisibility(View.VISIBLE);
            tvTipsInfo.setText(errMsg);
            tvTipsBtn.setText("查看开放时间");
            tvTipsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CameraVideoActivity.this, OrgDeviceOpenTimeActivity.class)
                            .putExtra("baby", baby));
                }
            });
        } else if (errCode.equals("01000000")) {
            // A success code without a body ends silently, with no tip shown.
            if (null == dto) return;
            boolean isOpenTime = false;
            if (dto.getOrgDeviceOpenTime() != null && !TextUtils.isEmpty(dto.getOrgDeviceOpenTime().getTimeStr())) {
                // Boundaries are read in pairs, so "08:00,11:30,14:00,17:00" gives the windows
                // 08:00-11:30 and 14:00-17:00. At 15:20 the i=0 pair fails and the i=2 pair
                // matches.
                openTimeArr = dto.getOrgDeviceOpenTime().getTimeStr().split(",");
                String currentTime = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
                // Only even indexes start a window, and i + 1 < length drops a trailing unpaired
                // boundary. CommonUtils.isTimeBetween decides whether the ends themselves count as
                // inside.
                for (int i = 0; i + 1 < openTimeArr.length; i++) {
                    if (i % 2 == 0) {
                        if (CommonUtils.isTimeBetween(currentTime, openTimeArr[i], openTimeArr[i + 1])) {
                            isOpenTime = true;
                            break;
                        }
                    }
                }
            }
            // Also reached when no open-time string was sent, because isOpenTime then stays false;
            // no video is loaded in that case.
            if (!isOpenTime) {
                rlTips.setVisibility(View.VISIBLE);
                tvTipsInfo.setText("当前时间视频未开放");
                tvTipsBtn.setVisibility(View.VISIBLE);
                tvTipsBtn.setText("查看开放时间");
                tvTipsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(CameraVideoActivity.this, OrgDeviceOpenTimeActivity.class)
                                .putExtra("baby", baby));
                    }
                });
                return;
            }
            List<YSDeviceInf> deviceInfList = dto.getDeviceList();
            if (null == deviceInfList || deviceInfList.isEmpty()) {
                rlTips.setVisibility(View.VISIBLE);
                tvTipsInfo.setText("视频无法播放，请联系学校");
                tvTipsBtn.setVisibility(View.GONE);
                return;
            } else {
                rlTips.setVisibility(View.GONE);
            }

            // 加载第一个展示
            YSDeviceInf ysDeviceInf1 = deviceInfList.get(0);
            recyclerAdapter.setCurrentModel(ysDeviceInf1);
            loadVideo(ysDeviceInf1);

            recyclerAdapter.setNewData(deviceInfList);
            recyclerViewOpenDevice.setVisibility(View.VISIBLE);
            recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    YSDeviceInf ysDeviceInf = (YSDeviceInf) adapter.getData().get(position);
                    if (ysDeviceInf != null) {
                        loadVideo(ysDeviceInf);
                        recyclerAdapter.setCurrentModel(ysDeviceInf);
                        // Rebinding every row moves the playing marker from the old camera to the
                        // clicked one, since setCurrentModel alone redraws nothing.
                        recyclerAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Checks the device's app key, access token and serial, builds an ezopen URL from them,
     * configures EZUIKit and the player, and installs the toolbar touch handler. Each missing
     * value shows the contact-school tip and returns before the player is touched. It runs for the
     * first camera and on every list click, so each call replaces the player's URL, callback and
     * touch listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void loadVideo(YSDeviceInf ysDeviceInf) {
        String appKey = ysDeviceInf.getYsApp().getAppKey();
        String accessToken = ysDeviceInf.getYsApp().getAccessToken();
        String deviceSerial = ysDeviceInf.getDeviceSerialNo();
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(deviceSerial)) {
            rlTips.setVisibility(View.VISIBLE);
            tvTipsInfo.setText("视频无法播放，请联系学校");
            tvTipsBtn.setVisibility(View.GONE);
            return;
        }
        String verifyCode = "";
        String encrypt = ysDeviceInf.getVideoEncryptionFlag();
        // Flag "0" and any flag other than "1", including null, leave verifyCode empty, so the URL
        // carries no code prefix.
        if ("0".equals(encrypt)) {
            verifyCode = "";
        } else if ("1".equals(encrypt)) {
            // 加密
            verifyCode = ysDeviceInf.getDeviceVerifyCode() == null ? "" : ysDeviceInf.getDeviceVerifyCode();
            if (TextUtils.isEmpty(verifyCode)) {
                rlTips.setVisibility(View.VISIBLE);
                tvTipsInfo.setText("视频无法播放，请联系学校");
                tvTipsBtn.setVisibility(View.GONE);
                return;
            }
            // With the @ appended, a verify code ABC becomes the prefix ABC@ written before the
            // host.
            verifyCode = verifyCode + "@";
        }
        String startChannelNo = "1";
        if (!TextUtils.isEmpty(ysDeviceInf.getDeviceChannel())) {
            startChannelNo = ysDeviceInf.getDeviceChannel();
        }
        String level = "";
        if (!TextUtils.isEmpty(ysDeviceInf.getVideoLevel())) {
            level = "." + ysDeviceInf.getVideoLevel();
        }
        // Example: serial D123 with no channel and level hd gives the path D123/1.hd.live; with no
        // level the path is D123/1.live.
        String url = String.format("ezopen://%sopen.ys7.com/%s/%s%s.live", verifyCode,
                deviceSerial, startChannelNo, level);
        tvVideoTitle.setText(ysDeviceInf.getUnit().getUnitName());
        // 设置AppKey
        EZUIKit.initWithAppKey(getApplication(), appKey);
        // 设置Accesstoken
        EZUIKit.setAccessToken(accessToken);
        mEZUIPlayer.setCallBack(this);
        mEZUIPlayer.setUrl(url);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Portrait sizing passes the screen width with a height of 0, the same call the
        // return-to-portrait paths make; only the full-screen path passes both dimensions.
        mEZUIPlayer.setSurfaceSize(dm.widthPixels, 0);
        mEZUIPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taps count only while the player is in STATUS_PLAY. Each tap shows the toolbar,
                // drops any pending hide, and schedules a new hide 3000 ms later.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mEZUIPlayer.getStatus() == EZUIPlayer.STATUS_PLAY) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (rlPlayerToolBar != null)
                                    rlPlayerToolBar.setVisibility(View.GONE);
                            }
                        };
                        toolBarHandler.removeCallbacksAndMessages(null);
                        if (rlPlayerToolBar != null) {
                            rlPlayerToolBar.setVisibility(View.VISIBLE);

                            // The full-screen button is shown only in portrait; in landscape
                            // ivBack is the way back to portrait.
                            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                ivFullControl.setVisibility(View.INVISIBLE);
                            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                ivFullControl.setVisibility(View.VISIBLE);
                            }
                            toolBarHandler.postDelayed(runnable, 3000);
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the player still receives it.
                return false;
            }
        });
    }

    /**
     * Builds the loading overlay passed to setLoadingView: a black layout that fills its parent,
     * with the progressloading spinner centered in it.
     */
    private View initProgressBar() {
        RelativeLayout ll = new RelativeLayout(this);
        ll.setBackgroundColor(Color.parseColor("#000000"));
        ll.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar bar = new ProgressBar(this);
        bar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressloading));
        ll.addView(bar, rl);

        return ll;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");

        if (isResumePlay) {
            // The flag is cleared before starting, so a later resume does not restart playback
            // again unless onStop sets it anew.
            isResumePlay = false;
            mEZUIPlayer.startPlay();

            // Hides the toolbar only if the status already reads STATUS_PLAY right after
            // startPlay.
            if (mEZUIPlayer.getStatus() == EZUIPlayer.STATUS_PLAY) {
                rlPlayerToolBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop + " + mEZUIPlayer.getStatus());
        // Any status other than STATUS_STOP marks playback for restart on the next onResume.
        if (mEZUIPlayer.getStatus() != EZUIPlayer.STATUS_STOP) {
            isResumePlay = true;
        }
        // Playback always stops in onStop, whatever the status; onDestroy later releases the
        // player.
        mEZUIPlayer.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");

        mEZUIPlayer.releasePlayer();
    }

    @Override
    public void onPlaySuccess() {
        Log.d(TAG, "onPlaySuccess");
    }

    @Override
    public void onPlayFail(EZUIError error) {
        Log.d(TAG, "onPlayFail");
        // On failure the tip panel is hidden and the toolbar is shown with the full-screen button
        // hidden, and no timed hide is scheduled.
        rlTips.setVisibility(View.GONE);
        rlPlayerToolBar.setVisibility(View.VISIBLE);
        ivFullControl.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        Log.d(TAG, "onVideoSizeChange  " + "width = " + width + "   height = " + height);
    }

    @Override
    public void onPrepared() {
        Log.d(TAG, "onPrepared");
        // Playback starts as soon as the player is prepared after setUrl, and the toolbar is
        // hidden.
        mEZUIPlayer.startPlay();
        rlPlayerToolBar.setVisibility(View.GONE);
    }

    @Override
    public void onPlayTime(Calendar calendar) {
        // Runs on each playback time. With no open-time boundaries stored, the window check is
        // skipped and playback goes on.
        if (null == calendar || null == openTimeArr || openTimeArr.length <= 0) return;
        // Uses the playback calendar rather than the device clock, with the same pair rule as
        // initPageData.
        String currentTime = new SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.getTime());
        boolean isOpenTime = false;
        for (int i = 0; i + 1 < openTimeArr.length; i++) {
            if (i % 2 == 0) {
                if (CommonUtils.isTimeBetween(currentTime, openTimeArr[i], openTimeArr[i + 1])) {
                    isOpenTime = true;
                    break;
                }
            }
        }
        if (!isOpenTime) {
            // Leaving the window while in landscape first returns to portrait and restores the
            // portrait surface size, then playback stops.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mEZUIPlayer.setSurfaceSize(dm.widthPixels, 0);
            }
            mEZUIPlayer.stopPlay();
            rlPlayerToolBar.setVisibility(View.VISIBLE);
            ivFullControl.setVisibility(View.INVISIBLE);
            rlTips.setVisibility(View.VISIBLE);
            tvTipsBtn.setVisibility(View.VISIBLE);
            tvTipsInfo.setText("当前时间视频未开放");
            tvTipsBtn.setText("查看开放时间");
            tvTipsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CameraVideoActivity.this, OrgDeviceOpenTimeActivity.class)
                            .putExtra("baby", baby));
                }
            });
        }
    }

    @Override
    public void onPlayFinish() {
        Log.d(TAG, "onPlayFinish");
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            // Back in portrait leaves the activity. In landscape it only returns to portrait,
            // restores the portrait surface size and shows the full-screen button again.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                onBackPressed();
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mEZUIPlayer.setSurfaceSize(dm.widthPixels, 0);
                ivFullControl.setVisibility(View.VISIBLE);
            }
        }

        if (v == ivFullControl) {
            // Acts only in portrait; in landscape this button is hidden and ivBack handles the way
            // back.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                // Immersive mode needs API 19 (KITKAT); older versions only hide the navigation
                // bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }

                // 重新设置surface大小
                DisplayMetrics dpi = UIHelper.getDpi(this);
                // The full-screen surface uses both the width and the height from UIHelper.getDpi.
                mEZUIPlayer.setSurfaceSize(dpi.widthPixels, dpi.heightPixels);
                ivFullControl.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 800 matches the request code of both payment buttons in initPageData, and only a
        // RESULT_OK return triggers the reload.
        if (requestCode == 800 && resultCode == RESULT_OK) {
            // 请求支付成功
            getYSDeviceInfByBaby();
        }
    }
}
