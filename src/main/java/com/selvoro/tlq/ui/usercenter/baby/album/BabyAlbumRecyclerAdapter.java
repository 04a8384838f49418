/*
 * Binds each album entry to an item_baby_album row: it sets the entry's date text and passes the
 * entry's media list to a MediaContainerView for display.
 */
package com.selvoro.tlq.ui.usercenter.baby.album;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.widget.MediaContainerView;
import com.selvoro.tlq.ui.entity.AlbumItemDto;

import java.util.ArrayList;

public class BabyAlbumRecyclerAdapter extends BaseQuickAdapter<AlbumItemDto, BaseViewHolder> {

    /**
     * The list given here becomes the adapter's backing data, which setNewData and addData later
     * replace or extend.
     */
    BabyAlbumRecyclerAdapter(ArrayList<AlbumItemDto> dataList) {
        super(R.layout.item_baby_album, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumItemDto item) {
        TextView tvYearMonth = helper.getView(R.id.tv_year_month);
        MediaContainerView mediaContainerView = helper.getView(R.id.media_container_view);

        // The date string is shown as the row's year-month heading exactly as the entry supplies
        // it.
        tvYearMonth.setText(item.getItemDate());
        mediaContainerView.initData(item.getMediaList());
    }
}
