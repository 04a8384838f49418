/*
 * Binds each user in a horizontal list to a cell with avatar, nickname, short description and a
 * follow button styled by login state, whether the user is the current one, and the follow flag. A
 * null entry renders instead as a text-only "more" cell in the accent color with the other views
 * hidden. Follow clicks go to the host, cast as CommunityFragment, with the button so it can be
 * restyled.
 */
package com.selvoro.tlq.ui.find.community;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * deal with the hot usr horizontal list
 */
public class HotUsrHorizontalRecyclerAdapter extends BaseQuickAdapter<UsrBasicInf, BaseViewHolder> {
    private Fragment mFragment;
    private RecyclerView recyclerView;
    /**
     * Holds the same list passed to the superclass.
     */
    private List<UsrBasicInf> usrList;

    public HotUsrHorizontalRecyclerAdapter(Fragment mFragment, RecyclerView recyclerView,
                                           ArrayList<UsrBasicInf> dataList) {
        super(R.layout.item_hot_usr_horizontal, dataList);
        this.mFragment = mFragment;
        this.recyclerView = recyclerView;
        usrList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder holder, UsrBasicInf usrBasicInf) {
        ImageView ivUsrAvatar = holder.getView(R.id.iv_usr_avatar);
        TextView tvUsrNick = holder.getView(R.id.tv_usr_nick);
        TextView tvUsrShortDesc = holder.getView(R.id.tv_usr_short_desc);
        Button bFollowUsr = holder.getView(R.id.b_follow_usr);
        // Every branch sets the visibility of all four views and the nickname color, because a
        // recycled holder may last have shown the "more" cell or a user.
        if (usrBasicInf != null) {
            ivUsrAvatar.setVisibility(View.VISIBLE);
            tvUsrNick.setVisibility(View.VISIBLE);
            tvUsrShortDesc.setVisibility(View.VISIBLE);
            bFollowUsr.setVisibility(View.VISIBLE);
            CommonUtils.loadUsrAvatarWithGlide(mFragment.getActivity(), ivUsrAvatar,
                    CommonUtils.getUsrAvatarUrl(usrBasicInf.getImgAvatar()));
            tvUsrNick.setText(usrBasicInf.getNickname());
            // The color is set again here because the "more" cell changes it to the accent color.
            tvUsrNick.setTextColor(mFragment.getResources().getColor(R.color.color_black3));
            tvUsrShortDesc.setText(usrBasicInf.getShortDesc());
            if (CommonUtils.isLogin()) {
                UsrBasicInf localUsr = CommonUtils.getCurrentUsrFromSharedPreferences();
                // Matching user ids hide the button so users cannot follow themselves; a missing
                // stored user counts as not matching.
                if (localUsr != null && usrBasicInf.getUserId().equals(localUsr.getUserId())) {
                    bFollowUsr.setOnClickListener(null);
                    bFollowUsr.setVisibility(View.GONE);
                } else {
                    bFollowUsr.setVisibility(View.VISIBLE);
                    if ("Y".equals(usrBasicInf.getCurrentUsrFollowFlag())) {
                        bFollowUsr.setText("已关注TA");
                        bFollowUsr.setBackgroundResource(R.drawable.item_border_all_gray);
                        bFollowUsr.setTextColor(mFragment.getResources().getColor(R.color.lightGray));
                        // A followed user gets a gray button with no listener, so following is
                        // one-way from this cell.
                        bFollowUsr.setOnClickListener(null);
                    } else {
                        bFollowUsr.setText("关注TA");
                        bFollowUsr.setBackgroundResource(R.drawable.bg_btn_accent_border);
                        bFollowUsr.setTextColor(mFragment.getResources().getColor(R.color.colorAccent));
                        bFollowUsr.setOnClickListener(v -> {
                            ((CommunityFragment) mFragment).followUsr(usrBasicInf, bFollowUsr);
                        });
                    }
                }
            } else {
                // When logged out the follow flag is not checked; the button was already made
                // visible above and always gets the accent style and a listener.
                bFollowUsr.setText("关注TA");
                bFollowUsr.setBackgroundResource(R.drawable.bg_btn_accent_border);
                bFollowUsr.setTextColor(mFragment.getResources().getColor(R.color.colorAccent));
                bFollowUsr.setOnClickListener(v -> {
                    ((CommunityFragment) mFragment).followUsr(usrBasicInf, bFollowUsr);
                });
            }
        } else {
            // The "more" cell keeps only the nickname view, used as a label.
            ivUsrAvatar.setVisibility(View.GONE);
            tvUsrNick.setVisibility(View.VISIBLE);
            tvUsrShortDesc.setVisibility(View.GONE);
            bFollowUsr.setVisibility(View.GONE);
            tvUsrNick.setText("更多达人>");
            tvUsrNick.setTextColor(mFragment.getActivity().getResources().getColor(R.color.colorAccent));
        }
    }

}
