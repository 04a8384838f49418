/*
 * Binds each GuestFamilyInf to one item_guest_family row, with a "from" side and a "to" side
 * showing avatar, nickname, children text and location. Because rows are recycled, each branch
 * sets the image and visibility of the views it uses. A placeholder image and hidden "to" texts
 * mark a record whose to-side user or guest-family record is missing.
 */
package com.selvoro.tlq.ui.find.connect;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.GuestFamilyInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class GuestFamilyListRecyclerAdapter extends BaseQuickAdapter<GuestFamilyInf, BaseViewHolder> {
    /**
     * Used only as the context for avatar image loading.
     */
    private Activity mActivity;

    public GuestFamilyListRecyclerAdapter(Activity activity, List<GuestFamilyInf> data) {
        super(R.layout.item_guest_family, data);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, GuestFamilyInf guestFamilyInf) {
        ImageView ivHeadImgFrom = helper.getView(R.id.iv_head_img_from);
        TextView tvNickFrom = helper.getView(R.id.tv_nick_from);
        TextView tvChildrenFrom = helper.getView(R.id.tv_children_from);
        TextView tvLocationFrom = helper.getView(R.id.tv_location_from);
        ImageView ivHeadImgTo = helper.getView(R.id.iv_head_img_to);
        TextView tvNickTo = helper.getView(R.id.tv_nick_to);
        TextView tvChildrenTo = helper.getView(R.id.tv_children_to);
        TextView tvLocationTo = helper.getView(R.id.tv_location_to);

        String imgAvatarFrom = "";
        if (guestFamilyInf.getFromUsr() != null && !TextUtils.isEmpty(guestFamilyInf.getFromUsr().getImgAvatar())) {
            imgAvatarFrom = guestFamilyInf.getFromUsr().getImgAvatar();
        }
        if (!TextUtils.isEmpty(imgAvatarFrom)) {
            CommonUtils.loadUsrAvatarWithGlide(mActivity, ivHeadImgFrom, CommonUtils.getUsrAvatarUrl(imgAvatarFrom));
        } else {
            // The default image is set explicitly; otherwise a recycled row would keep the
            // previous family's avatar.
            ivHeadImgFrom.setImageResource(R.drawable.bg_avatar_default);
        }
        tvNickFrom.setText(guestFamilyInf.getFromUsr().getNickname());
        // The children line is shown only when the text is non-empty, and its visibility is set in
        // both cases.
        if (!TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getUsrChildrenTxt())) {
            tvChildrenFrom.setVisibility(View.VISIBLE);
            tvChildrenFrom.setText(guestFamilyInf.getFromGuestFamilyUsr().getUsrChildrenTxt());
        } else {
            tvChildrenFrom.setVisibility(View.GONE);
        }
        // The location here is address and building joined by a space, without the district used
        // on the detail page.
        tvLocationFrom.setText(String.format("%s %s", guestFamilyInf.getFromGuestFamilyUsr().getLocAddress(), guestFamilyInf.getFromGuestFamilyUsr().getLocBuilding()));

        // Either to-side object missing gives the "unknown" image and hides all three texts.
        if (guestFamilyInf.getToGuestFamilyUsr() == null || guestFamilyInf.getToUsr() == null) {
            ivHeadImgTo.setImageResource(R.drawable.ic_unknown);
            tvNickTo.setVisibility(View.GONE);
            tvChildrenTo.setVisibility(View.GONE);
            tvLocationTo.setVisibility(View.GONE);
        } else {
            String imgAvatarTo = "";
            if (guestFamilyInf.getToUsr() != null && !TextUtils.isEmpty(guestFamilyInf.getToUsr().getImgAvatar())) {
                imgAvatarTo = guestFamilyInf.getToUsr().getImgAvatar();
            }
            if (!TextUtils.isEmpty(imgAvatarTo)) {
                // Same empty-key fallback to the default avatar as on the from side.
                CommonUtils.loadUsrAvatarWithGlide(mActivity, ivHeadImgTo, CommonUtils.getUsrAvatarUrl(imgAvatarTo));
            } else {
                ivHeadImgTo.setImageResource(R.drawable.bg_avatar_default);
            }
            // recycled rows may have hidden these views for an unpaired family
            tvNickTo.setVisibility(View.VISIBLE);
            tvLocationTo.setVisibility(View.VISIBLE);
            tvNickTo.setText(guestFamilyInf.getToUsr().getNickname());
            if (!TextUtils.isEmpty(guestFamilyInf.getToGuestFamilyUsr().getUsrChildrenTxt())) {
                tvChildrenTo.setVisibility(View.VISIBLE);
                tvChildrenTo.setText(guestFamilyInf.getToGuestFamilyUsr().getUsrChildrenTxt());
            } else {
                tvChildrenTo.setVisibility(View.GONE);
            }
            // Same location format as the from side.
            tvLocationTo.setText(String.format("%s %s", guestFamilyInf.getToGuestFamilyUsr().getLocAddress(), guestFamilyInf.getToGuestFamilyUsr().getLocBuilding()));
        }
    }
}
