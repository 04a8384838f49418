/*
 * Binds each GuestFamilyInf to one item_guest_family_request row: avatar and nickname come from
 * getFromUsr, children, distance and location from getFromGuestFamilyUsr. The Activity given to
 * the constructor is used only as the Glide context for avatars.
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

/**
 * 互动家庭申请列表RecyclerView适配器
 * 
 */
public class GuestFamilyRequestListRecyclerAdapter extends BaseQuickAdapter<GuestFamilyInf, BaseViewHolder> {

    private Activity mActivity;

    GuestFamilyRequestListRecyclerAdapter(Activity activity, List<GuestFamilyInf> data) {
        super(R.layout.item_guest_family_request, data);

        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, GuestFamilyInf item) {
        ImageView ivHeadImg = helper.getView(R.id.iv_head_img);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvChildren = helper.getView(R.id.tv_children);
        TextView tvDistance = helper.getView(R.id.tv_distance);
        TextView tvLocation = helper.getView(R.id.tv_location);

        String imgUrl = "";
        // A missing requester or empty avatar leaves imgUrl empty and falls through to the default
        // image.
        if (null != item.getFromUsr() && !TextUtils.isEmpty(item.getFromUsr().getImgAvatar())) {
            imgUrl = item.getFromUsr().getImgAvatar();
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            // 加载图片
            CommonUtils.loadUsrAvatarWithGlide(mActivity, ivHeadImg, CommonUtils.getUsrAvatarUrl(imgUrl));
        } else {
            // Rows are recycled, so the default avatar must be set here or an earlier row's image
            // would remain.
            ivHeadImg.setImageResource(R.drawable.bg_avatar_default);
        }
        tvTitle.setText(null != item.getFromUsr() ? item.getFromUsr().getNickname() : "");
        // Hidden when empty so a recycled row neither keeps another row's children text nor leaves
        // a blank gap.
        if (!TextUtils.isEmpty(item.getFromGuestFamilyUsr().getUsrChildrenTxt())) {
            tvChildren.setVisibility(View.VISIBLE);
            tvChildren.setText(item.getFromGuestFamilyUsr().getUsrChildrenTxt());
        } else {
            tvChildren.setVisibility(View.GONE);
        }
        tvDistance.setText(item.getFromGuestFamilyUsr().getDistanceFromCurrentLocation());
        // Address then building, separated by a space; the district is not shown in the list.
        tvLocation.setText(String.format("%s %s",
                item.getFromGuestFamilyUsr().getLocAddress(),
                item.getFromGuestFamilyUsr().getLocBuilding()));
    }

}
