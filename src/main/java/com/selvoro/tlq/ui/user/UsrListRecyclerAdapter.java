/*
 * Binds each UsrBasicInf to an item_usr row showing avatar, nickname, optional bio, follower count
 * and a follow button. usrId and requestFrom say whose list this is and whether it is their fans
 * or follows, and together with the logged-in user they decide whether the button is shown. Follow
 * clicks go to the hosting activity's followUsr, either FollowActivity or HotUsrListActivity.
 */
package com.selvoro.tlq.ui.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class UsrListRecyclerAdapter extends BaseQuickAdapter<UsrBasicInf, BaseViewHolder> {

    /**
     * Owner of the listed users and the list kind, "Fans" or "Follow", as passed to
     * FollowActivity.
     */
    private String usrId;
    private String requestFrom;
    private Activity mActivity;

    public UsrListRecyclerAdapter(@Nullable List<UsrBasicInf> data, Activity mActivity, String usrId, String requestFrom) {
        super(R.layout.item_usr, data);
        this.mActivity = mActivity;
        this.usrId = usrId;
        this.requestFrom = requestFrom;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UsrBasicInf usr) {

        ImageView ivUsrAvatar = (ImageView) helper.getView(R.id.iv_usr_avatar);
        TextView tvUsrNick = (TextView) helper.getView(R.id.tv_usr_nick);
        TextView tvUsrShortDesc = (TextView) helper.getView(R.id.tv_usr_short_desc);
        TextView tvUsrFans = (TextView) helper.getView(R.id.tv_usr_fans);
        Button bFollowUsr = (Button) helper.getView(R.id.b_follow_usr);

        CommonUtils.loadUsrAvatarWithGlide(mActivity, ivUsrAvatar, CommonUtils.getUsrAvatarUrl(usr.getImgAvatar()));
        tvUsrNick.setText(usr.getNickname());
        // Rows are recycled, so visibility is set in both branches rather than only hidden.
        if (!TextUtils.isEmpty(usr.getShortDesc())) {
            tvUsrShortDesc.setVisibility(View.VISIBLE);
            tvUsrShortDesc.setText(usr.getShortDesc());
        } else {
            tvUsrShortDesc.setVisibility(View.GONE);
        }
        // The follower count is shown after the label text, e.g. 12 followers gives the label
        // followed by "12".
        tvUsrFans.setText("粉丝数：" + usr.getCntFollowedBy());

        if (CommonUtils.isLogin()) {
            UsrBasicInf currentUsr = CommonUtils.getCurrentUsrFromSharedPreferences();
            // The button is hidden when the logged-in user views their own follow list, or when
            // the row is the logged-in user. If no stored current user is found, the button is
            // shown.
            if(currentUsr != null && ((currentUsr.getUserId().equals(this.usrId) && "Follow".equals(this.requestFrom)) || usr.getUserId().equals(currentUsr.getUserId()))) {
                bFollowUsr.setOnClickListener(null);
                bFollowUsr.setVisibility(View.GONE);
            } else {
                bFollowUsr.setVisibility(View.VISIBLE);
                // A "Y" flag gives a gray button with no listener; any other value gives an accent
                // button that follows the user.
                if("Y".equals(usr.getCurrentUsrFollowFlag())) {
                    bFollowUsr.setText("已关注TA");
                    bFollowUsr.setBackgroundResource(R.drawable.item_border_all_gray);
                    bFollowUsr.setTextColor(mActivity.getResources().getColor(R.color.lightGray));
                    bFollowUsr.setOnClickListener(null);
                } else {
                    bFollowUsr.setText("关注TA");
                    bFollowUsr.setBackgroundResource(R.drawable.bg_btn_accent_border);
                    bFollowUsr.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
                    bFollowUsr.setOnClickListener(v -> followUsr(usr, bFollowUsr));
                }
            }
        } else {
            // When logged out, the button is always shown and clickable; the host activity handles
            // the rest.
            bFollowUsr.setVisibility(View.VISIBLE);
            bFollowUsr.setText("关注TA");
            bFollowUsr.setBackgroundResource(R.drawable.bg_btn_accent_border);
            bFollowUsr.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
            bFollowUsr.setOnClickListener(v -> followUsr(usr, bFollowUsr));
        }
    }

    /** 关注：列表在达人榜或关注/粉丝页中 */
    private void followUsr(UsrBasicInf usr, Button bFollowUsr) {
        // Any host other than FollowActivity is cast to HotUsrListActivity, so the adapter must be
        // hosted by one of these two.
        if (mActivity instanceof FollowActivity) {
            ((FollowActivity) mActivity).followUsr(usr, bFollowUsr);
        } else {
            ((HotUsrListActivity) mActivity).followUsr(usr, bFollowUsr);
        }
    }
}
