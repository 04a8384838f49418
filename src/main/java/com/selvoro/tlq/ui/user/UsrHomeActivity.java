/*
 * User home screen with a header showing avatar, nickname, bio, counts and follow and message
 * buttons, above four tabs of that user's moments, posts, articles and questions. initViews binds
 * views and calls getUsrInf, unless no usrId extra was given. Its response stores usr, fills the
 * header through buildHeader, and builds the tabs once through buildTag; later responses only
 * reattach the existing pager adapter. Follow and message send a logged-out user to LoginActivity,
 * and onActivityResult then completes the action and reloads the user. openTabCnt and totalTabCnt
 * limit how many page selections trigger a tab's data fetch.
 */
package com.selvoro.tlq.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.usercenter.baby.raiserecord.ViewPagerAdapter;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户主页：动态、帖子、文章、问题四个TAB页
 */
public class UsrHomeActivity extends YMBaseActivity {

    private ImageView ivUsrAvatar;
    private TextView tvUsrNick;
    private TextView tvUsrShortDesc;
    private TextView tvPublishCnt;
    private TextView tvFansCnt;
    private TextView tvFollowCnt;
    private Button bFollow;
    private Button bSendMessage;

    // TAB页
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Tab order is moments, posts, articles, questions; the pager positions follow this list.
     */
    protected List<BaseTabFragment> tabFragmentList;
    /**
     * Set in buildTag to the size of the tab list, which is 4.
     */
    public int totalTabCnt;
    /**
     * Counts page selections that triggered a fetch; once it reaches totalTabCnt, further
     * selections make no call.
     */
    public int openTabCnt = 0;

    /**
     * usrId comes from the intent, and usr is filled by getUsrInf; buildHeader, avatar clicks and
     * sendMsg read usr.
     */
    private String usrId;
    private UsrBasicInf usr;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_user_home;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        usrId = getIntent().getStringExtra("usrId");

        // With no id nothing is bound or requested, so the view fields stay null.
        if(TextUtils.isEmpty(usrId))
            return;

        /** 初始化主页 */
        ivUsrAvatar = (ImageView) findViewById(R.id.iv_usr_avatar);
        tvUsrNick = (TextView) findViewById(R.id.tv_usr_nick);
        tvUsrShortDesc = (TextView) findViewById(R.id.tv_usr_shor_desc);
        tvPublishCnt = (TextView) findViewById(R.id.tv_publish_cnt);
        tvFansCnt = (TextView) findViewById(R.id.tv_fans_cnt);
        tvFollowCnt = (TextView) findViewById(R.id.tv_follow_cnt);
        bFollow = (Button) findViewById(R.id.b_follow);
        bSendMessage = (Button) findViewById(R.id.b_send_message);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        /**
         * 查看用户的粉丝或关注列表
         */
        LinearLayout llFans = (LinearLayout) findViewById(R.id.ll_fans);
        LinearLayout llFollow = (LinearLayout) findViewById(R.id.ll_follow);
        // Both rows open FollowActivity for the same user and differ only in requestFrom, "Fans"
        // or "Follow", which UsrListRecyclerAdapter also reads.
        llFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UsrHomeActivity.this, FollowActivity.class).putExtra("usrId", usrId).putExtra("requestFrom", "Fans"));
            }
        });

        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UsrHomeActivity.this, FollowActivity.class).putExtra("usrId", usrId).putExtra("requestFrom", "Follow"));
            }
        });

        getUsrInf();
    }

    /** 获取用户信息 */
    private void getUsrInf() {
        // followedBy is sent only when logged in; the returned current-user follow flag is then
        // read by buildHeader.
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", usrId);
        if(CommonUtils.isLogin()) {
            params.put("followedBy", CommonUtils.getCurrentUsrId());    // 用户登录，查看当前用户是否已关注
        }

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.sample-host.example/tlq-app/1_0/user/getUsrBasicInf.do", params,
                new SimpleCallBack<UsrBasicInf>(UsrHomeActivity.this) {

                    @Override
                    public void onResponse(UsrBasicInf response) {
                        if (response != null) {
                            usr = response;
                            buildHeader();
                            // A null pagerAdapter means the tabs are not built yet; checking it
                            // keeps buildTag from creating a second fragment list and page
                            // listener on later reloads.
                            if (pagerAdapter == null) {
                                buildTag();
                            } else {
                                viewPager.setAdapter(pagerAdapter);    // 登录后重新加载各TAB页
                            }
                        }
                    }
                }
        );
    }

    /**
     * Fills the header from usr; it runs after every successful getUsrInf, so it sets each
     * button's state and listener again each time.
     */
    private void buildHeader() {
        String imgAvatar = usr.getImgAvatar();
        if (!TextUtils.isEmpty(imgAvatar)) {
            CommonUtils.loadUsrAvatarWithGlide(UsrHomeActivity.this, ivUsrAvatar, CommonUtils.getUsrAvatarUrl(imgAvatar));
        }

        // The title depends on whether the returned user id equals the logged-in user's id.
        if (CommonUtils.isLogin() && usr.getUserId().equals(CommonUtils.getCurrentUsrId())) {
            titleBar.setTitle("我的主页");
        } else {
            titleBar.setTitle("用户主页");
        }
        tvUsrNick.setText(usr.getNickname());

        // An empty short description hides the bio line.
        if (TextUtils.isEmpty(usr.getShortDesc())) {
            tvUsrShortDesc.setVisibility(View.GONE);
        } else {
            tvUsrShortDesc.setText(usr.getShortDesc());
        }
        // The published count is the sum of articles, questions and posts: 3, 2 and 5 show 10.
        tvPublishCnt.setText(Integer.toString(usr.getCntArticle() + usr.getCntQuestion() + usr.getCntPost()));
        tvFansCnt.setText(Integer.toString(usr.getCntFollowedBy()));
        tvFollowCnt.setText(Integer.toString(usr.getCntFollow()));

        // The whole usr object is passed as "usr", which UsrAvatarActivity reads.
        ivUsrAvatar.setOnClickListener(v -> startActivity(new Intent(UsrHomeActivity.this, UsrAvatarActivity.class).putExtra("usr", usr)));

        // There are three states. A logged-in user viewing themselves gets both buttons hidden
        // with no listeners. A logged-in user viewing someone else gets a follow button that
        // reflects the "Y" flag, with messaging enabled. A logged-out user gets both buttons
        // enabled, and those actions route through login.
        if (CommonUtils.isLogin()) {
            if(this.usrId.equals(CommonUtils.getCurrentUsrId())) {
                bFollow.setVisibility(View.GONE);
                bSendMessage.setVisibility(View.GONE);
                bFollow.setOnClickListener(null);
                bSendMessage.setOnClickListener(null);
            } else {
                // 登录用户与被查看用户不是同一个人
                if("Y".equals(usr.getCurrentUsrFollowFlag())) {
                    bFollow.setText("已关注TA");
                    bFollow.setBackgroundResource(R.drawable.item_border_all_gray);
                    bFollow.setTextColor(getResources().getColor(R.color.lightGray));
                    bFollow.setOnClickListener(null);
                } else {
                    bFollow.setText("关注TA");
                    bFollow.setTextColor(getResources().getColor(R.color.colorAccent));
                    bFollow.setOnClickListener(v -> followUsr());
                }

                bSendMessage.setOnClickListener(v -> sendMsg());
            }
        } else {
            bFollow.setText("关注TA");
            bFollow.setTextColor(getResources().getColor(R.color.colorAccent));
            bFollow.setOnClickListener(v -> followUsr());
            bSendMessage.setOnClickListener(v -> sendMsg());
        }
    }

    private void buildTag() {
        //设置TAB
        tabFragmentList = new ArrayList<>();
        //动态
        tabFragmentList.add(UsrMomentFragment.newInstance(usrId, "动态"));
        //讨论区
        tabFragmentList.add(UsrPostFragment.newInstance(usrId, "帖子"));
        //知识库
        tabFragmentList.add(UsrArticleFragment.newInstance(usrId, "文章"));
        //提问区
        tabFragmentList.add(UsrQAFragment.newInstance(usrId, "问题"));

        // Recorded so onPageSelected knows when every tab has had its fetch.
        totalTabCnt = tabFragmentList.size();

        // The tab strip is linked to the pager, then the adapter holding the four fragments is
        // set.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tabFragmentList);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (openTabCnt < totalTabCnt) {
                    openTabCnt += 1;
                    BaseTabFragment fragment = (BaseTabFragment) pagerAdapter.getItem(position);
                    fragment.sendMessageForGetData();
                }
            }
        });
    }

    /** 关注用户 */
    private void followUsr() {
        if (!CommonUtils.isLogin()) {
            startActivityForResult(new Intent(UsrHomeActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_FAVORITE);
        } else {
            // 走关注流程
            doFollowUsr();
        }
    }

    /**
     * Sends the viewed user id with the logged-in user as followedBy. Whether the response is true
     * or false, the button is switched to the followed, inert state.
     */
    private void doFollowUsr() {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", usrId);
        params.put("followedBy", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.sample-host.example/tlq-app/1_0/user/followUsr.do", params,
                new SimpleCallBack<Boolean>(UsrHomeActivity.this) {

                    @Override
                    public void onResponse(Boolean response) {
                        if (response) {
                            ToastUtil.showToast("关注TA成功");
                        } else  {
                            ToastUtil.showToast("已关注TA");
                        }
                        // 更新状态
                        bFollow.setText("已关注TA");
                        bFollow.setBackgroundResource(R.drawable.item_border_all_gray);
                        bFollow.setTextColor(getResources().getColor(R.color.lightGray));
                        bFollow.setOnClickListener(null);
                    }
                }
        );
    }

    /**
     * A logged-out user goes to login with LOGIN_FOR_SEND_MSG; otherwise the loaded usr is passed
     * as "toUsr" to the message screen.
     */
    private void sendMsg() {
        if (!CommonUtils.isLogin()) {
            startActivityForResult(new Intent(UsrHomeActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_SEND_MSG);
        } else {
            // 走私信流程
            startActivity(new Intent(UsrHomeActivity.this, SendMsgToUsrActivity.class).putExtra("toUsr", usr));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, the follow or message is completed unless the new user is the
        // viewed user. getUsrInf then reloads the title, follow flag and tabs for the logged-in
        // state; sendMsg now goes straight to the message screen because the login check passes.
        if (resultCode == RESULT_OK) {
            // 在登录成功后，关注或私信，直接完成该操作
            if (requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE) {
                if(!this.usrId.equals(CommonUtils.getCurrentUsrId())) {
                    doFollowUsr();
                }
                getUsrInf();
            } else if(requestCode == RequestCode.LOGIN_FOR_SEND_MSG) {
                if(!this.usrId.equals(CommonUtils.getCurrentUsrId())) {
                    sendMsg();
                }
                getUsrInf();
            }
        }
    }
}
