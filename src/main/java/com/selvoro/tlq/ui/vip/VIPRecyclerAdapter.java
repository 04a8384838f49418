/*
 * Binds each rights section as a title plus a grid. The section's items go to a BaseAdapter built
 * by AdapterUtil.base, whose callback maps each item's image name to a drawable and sets its title
 * and subtitle. A new grid adapter is created on every bind, and an empty list clears the grid.
 */
package com.selvoro.tlq.ui.vip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.VIPRightsDto;
import com.selvoro.tlq.ui.entity.VIPRightsInf;
import com.selvoro.tlq.util.AdapterUtil;

import java.util.List;

public class VIPRecyclerAdapter extends BaseQuickAdapter<VIPRightsDto, BaseViewHolder> {

    /**
     * Kept for the resource lookups inside the grid callback.
     */
    private Context context;

    public VIPRecyclerAdapter(Context context, List<VIPRightsDto> dataList) {
        super(R.layout.item_vip_rights_list, dataList);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VIPRightsDto item) {

        TextView tvListTitle = (TextView) helper.getView(R.id.tv_list_title);
        GridView mGridView = (GridView) helper.getView(R.id.list_grid);

        String title = item.getTitle();
        final List<VIPRightsInf> vipRightsInfList = item.getVipRightsInfList();

        if (!TextUtils.isEmpty(title)) {
            tvListTitle.setText(title);
            tvListTitle.setVisibility(View.VISIBLE);
        } else {
            tvListTitle.setVisibility(View.GONE);
        }

        // The list must be non-null; an empty one takes the branch that clears the grid.
        if(vipRightsInfList.size() > 0) {

            final BaseAdapter mAdapter = AdapterUtil.base(context, vipRightsInfList, R.layout.item_vip_rights_grid, new AdapterUtil.CallBack<VIPRightsInf>() {
                @Override
                public View getView(int position, View convertView, AdapterUtil.ViewHolder holder, VIPRightsInf item) {

                    ImageView ivIcon = holder.view(convertView, R.id.iv_icon);

                    // Looks up a drawable by its resource name in this app's package;
                    // getIdentifier returns 0 when no drawable has that name.
                    int drawbleID = context.getResources().getIdentifier(item.getItemImg(), "drawable", context.getPackageName());
                    ivIcon.setImageResource(drawbleID);

                    TextView tvTitle = holder.view(convertView, R.id.tv_title);
                    tvTitle.setText(item.getItemTitle());

                    TextView tvSubtitle = holder.view(convertView, R.id.tv_sub_title);
                    tvSubtitle.setText(item.getItemSubTitle());

                    // Returns the view it was given; AdapterUtil inflates one when the grid has
                    // none to reuse.
                    return convertView;
                }
            });
            mGridView.setAdapter(mAdapter);
        } else {
            // Removing the adapter keeps a recycled row from still showing the grid of an earlier
            // section.
            mGridView.setAdapter(null);
        }
    }

}
