/*
 * Binds each MerchantInf to a merchant row showing a rounded thumbnail, the name, an optional
 * short description, a location and the distance text.
 */
package com.selvoro.tlq.ui.merchant;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.MerchantInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class MerchantListRecyclerAdapter extends BaseQuickAdapter<MerchantInf, BaseViewHolder> {

    /**
     * Used as the context for loading the thumbnail through CommonUtils.
     */
    private Activity mActivity;

    public MerchantListRecyclerAdapter(Activity activity, List<MerchantInf> data) {
        super(R.layout.item_merchant, data);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MerchantInf item) {
        ImageView iv_head_img = helper.getView(R.id.iv_head_img);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_subtitle = helper.getView(R.id.tv_subtitle);
        TextView tv_location = helper.getView(R.id.tv_location);
        TextView tv_distance = helper.getView(R.id.tv_distance);

        // The thumbnail is the path of the first media item. With a null or empty media list, an
        // empty string is passed to the loader instead.
        String headImgUrl = "";
        if (item.getMediaList() != null && !item.getMediaList().isEmpty()) {
            headImgUrl = item.getMediaList().get(0).getPath();
        }
        CommonUtils.loadRoundedCornerMediaWithGlide(mActivity, iv_head_img, headImgUrl);
        tv_title.setText(item.getName());
        // The subtitle is set to GONE rather than left blank, so rows without a description take
        // no space for it. Rows are reused, so both branches set visibility.
        if (!TextUtils.isEmpty(item.getShortDesc())) {
            tv_subtitle.setVisibility(View.VISIBLE);
            tv_subtitle.setText(item.getShortDesc());
        } else {
            tv_subtitle.setVisibility(View.GONE);
        }
        String location = item.getLocBuilding();
        // The building or area name is preferred, and the full address is shown only when it is
        // empty.
        tv_location.setText(TextUtils.isEmpty(location) ? item.getLocAddress() : location);
        tv_distance.setText(item.getDistanceFromCurrentLocation());
    }
}
