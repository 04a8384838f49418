/*
 * Binds each camera in the horizontal device list to a row showing its unit image and name. The
 * row whose device id equals the current model shows the playing label instead of the play icon.
 * The activity sets the current model and then refreshes the list through setNewData or
 * notifyDataSetChanged, because setCurrentModel alone does not rebind any row.
 */
package com.selvoro.tlq.ui.campus.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.YSDeviceInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;

public class OpenDeviceHorizontalRecyclerAdapter extends BaseQuickAdapter<YSDeviceInf, BaseViewHolder> {
    private Context mContext;
    /**
     * Camera now loaded in the player, compared to each item by device id; while it is null, no
     * row is marked as playing.
     */
    private YSDeviceInf currentModel;

    public OpenDeviceHorizontalRecyclerAdapter(Context context, ArrayList<YSDeviceInf> list) {
        super(R.layout.item_open_device_horizontal, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, YSDeviceInf item) {
        ImageView iv_unit_img = helper.getView(R.id.iv_unit_img);
        TextView tv_unit_name = helper.getView(R.id.tv_unit_name);
        ImageView iv_play = helper.getView(R.id.iv_play);
        TextView tv_playing = helper.getView(R.id.tv_playing);
        if (null != item) {
            CommonUtils.loadMediaWithGlide(mContext, iv_unit_img, item.getUnit().getUnitImg());
            tv_unit_name.setText(item.getUnit().getUnitName());
            // Matching is by device id rather than object identity, so a fresh list with the same
            // camera still marks it.
            if (null != currentModel && currentModel.getDeviceId().equals(item.getDeviceId())) {
                iv_play.setVisibility(View.GONE);
                tv_playing.setVisibility(View.VISIBLE);
            } else {
                iv_play.setVisibility(View.VISIBLE);
                tv_playing.setVisibility(View.GONE);
            }
        }
    }

    public void setCurrentModel(YSDeviceInf currentModel) {
        this.currentModel = currentModel;
    }
}
