/*
 * Binds each merchant to a large-image list row. The row shows the first media item as a rounded
 * header image, the name, a location line and the distance text as given.
 */
package com.selvoro.tlq.ui.merchant;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.MerchantInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

/**
 * 商家大图recycler列表
 */
public class MerchantLargeImgRecyclerAdapter extends BaseQuickAdapter<MerchantInf, BaseViewHolder> {
    private Activity mActivity;

    public MerchantLargeImgRecyclerAdapter(Activity activity, List<MerchantInf> data) {
        super(R.layout.item_merchant_large_img, data);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MerchantInf item) {
        ImageView ivHeadImg = helper.getView(R.id.iv_head_img);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvLocation = helper.getView(R.id.tv_location);
        TextView tvDistance = helper.getView(R.id.tv_distance);

        // 标题图片
        String headImg;
        // A null or empty media list passes an empty path to the loader.
        if (item.getMediaList() != null && !item.getMediaList().isEmpty()) {
            headImg = item.getMediaList().get(0).getPath();
        } else {
            headImg = "";
        }
        CommonUtils.loadRoundedCornerMediaWithGlide(mActivity, ivHeadImg, headImg);

        // 标题
        tvTitle.setText(item.getName());

        // 位置
        String location = item.getLocBuilding();
        // The building is preferred as the location line. The address is used when the building is
        // null or empty.
        if (TextUtils.isEmpty(location)) {
            location = item.getLocAddress();
        }
        tvLocation.setText(location);

        // 距离
        tvDistance.setText(item.getDistanceFromCurrentLocation());
    }
}
