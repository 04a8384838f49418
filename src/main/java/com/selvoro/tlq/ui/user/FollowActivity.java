/*
 * Shows one user's two follow lists, fans and followed users, as two FollowFragment tabs in a
 * pager, built in initViews from the "usrId" and "requestFrom" intent extras. The tab named by
 * requestFrom is selected first and told to load at once. Other tabs load when selected, and
 * openTabCnt limits how many selections trigger a load. followUsr posts a follow request for a
 * listed user and turns the given button into a disabled "already followed" state.
 */
package com.selvoro.tlq.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.NoScrollViewPager;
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
import java.util.Map;

/**
 * 关注列表
 *
 */

public class FollowActivity extends YMBaseActivity {

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    protected List<BaseTabFragment> tabFragmentList;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Number of tab fragments, set once the list is built; the upper bound for openTabCnt.
     */
    public int totalTabCnt;
    /**
     * Counts page selections that have triggered a data load; it never goes past totalTabCnt.
     */
    public int openTabCnt = 0;
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_follow;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tabLayout = (TabLayout)findViewById(R.id.tablayout) ;
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager) ;
        ImageView imgBack = (ImageView)findViewById(R.id.iv_back) ;
        ImageView imgAdd = (ImageView)findViewById(R.id.iv_add) ;
        String usrIdParams = getIntent().getStringExtra("usrId");
        String requestFrom = getIntent().getStringExtra("requestFrom");
        String usrId = usrIdParams;
        String fansTabName = "粉丝";
        String followTabName ="关注";
        // isLogin is checked first, so getCurrentUsrId is only read for a logged-in user. When the
        // viewed id equals the current user's, the tabs get first-person names. A null usrId never
        // matches, so the generic names are kept.
        if (CommonUtils.isLogin()&&CommonUtils.getCurrentUsrId().equals(usrId)){
            fansTabName = "我的粉丝";
            followTabName ="我关注的";
        }
        tabFragmentList = new ArrayList<BaseTabFragment>();
        // List order matters: index 0 is fans and index 1 is follow, which the start-tab choice
        // below relies on.
        tabFragmentList.add(FollowFragment.newInstance(fansTabName,usrId,"Fans")); //RequestFrom Fans 粉丝
        tabFragmentList.add(FollowFragment.newInstance(followTabName,usrId,"Follow")); //RequestFrom Follow 关注
        totalTabCnt = tabFragmentList.size();
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter =
                new ViewPagerAdapter(getSupportFragmentManager(), tabFragmentList);
        viewPager.setAdapter(pagerAdapter);
        // 每个页签首次被选中时加载数据
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection increments openTabCnt until it reaches totalTabCnt (2). For
                // example, selecting tab 1 and then tab 0 loads both, and a third selection
                // triggers no load from here.
                if (openTabCnt<totalTabCnt) {
                    openTabCnt++;
                    ((BaseTabFragment) pagerAdapter.getItem(position)).sendMessageForGetData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FollowActivity.this, HotUsrListActivity.class));
            }
        });

        // "Follow" picks index 1; any other value, including a missing extra, picks index 0
        // (fans).
        int position = "Follow".equals(requestFrom)?1:0;
        viewPager.setCurrentItem(position);
        BaseTabFragment currentFragment =(BaseTabFragment) pagerAdapter.getItem(position);
        // ViewPager reports a selection only when the index changes, so starting on index 0
        // produces no onPageSelected; this direct call makes the starting tab load either way.
        currentFragment.sendMessageForGetData();
    }

    /**
     * 列表中的“关注TA”（与达人榜相同）
     */
    public void followUsr(UsrBasicInf item, final Button followButton) {
        // When logged out, the user is sent to the login screen and nothing is remembered, so the
        // follow must be tapped again after logging in.
        if (!CommonUtils.isLogin()) {
            startActivity(new Intent(FollowActivity.this, LoginActivity.class));
            return;
        }
        // usrId is the user to be followed and followedBy is the current user.
        Map<String, String> params = new HashMap<>();
        params.put("usrId", item.getUserId());
        params.put("followedBy", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.social.example/tlq-app/1_0/user/followUsr.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean response) {
                // true means a new follow and false means already following; in both cases the
                // button ends in the followed state.
                if (response) {
                    ToastUtil.showToast("关注TA成功");
                } else {
                    ToastUtil.showToast("已关注TA");
                }
                followButton.setText("已关注TA");
                followButton.setBackgroundResource(R.drawable.item_border_all_gray);
                followButton.setTextColor(getResources().getColor(R.color.lightGray));
                // Removing the listener stops the same button from sending repeat follow requests.
                followButton.setOnClickListener(null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getCurrentTab() {
        return "find";
    }

}
