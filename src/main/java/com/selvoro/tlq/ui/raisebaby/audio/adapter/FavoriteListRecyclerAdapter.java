/*
 * Binds each AudioInf to an item_audio_favoritelist row with a plain cover image, name and author.
 * When the row's menu icon is tapped, the row's item goes to the registered
 * OnContextMenuClickListener.
 */
package com.selvoro.tlq.ui.raisebaby.audio.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.AudioInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class FavoriteListRecyclerAdapter extends BaseQuickAdapter<AudioInf, BaseViewHolder> {
    private Activity mActivity;
    private OnContextMenuClickListener<AudioInf> onContextMenuClickListener;

    public FavoriteListRecyclerAdapter(Activity activity, List<AudioInf> data){
        super(R.layout.item_audio_favoritelist, data);
        this.mActivity = activity;
    }

    public void setOnContextMenuClickListener(OnContextMenuClickListener<AudioInf> listener) {
        this.onContextMenuClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AudioInf data) {
        ImageView ivAudioImage = helper.getView(R.id.iv_audio_image);
        TextView tvAudioName = helper.getView(R.id.tv_audio_name);
        TextView tvAudioAuthor = helper.getView(R.id.tv_audio_author);
        ImageView ivMenu = helper.getView(R.id.iv_menu);

        String audioImgUrl = data.getAudioImgUrl();
        // Unlike the general audio list, the cover loads without rounded corners; the URL is the
        // fixed upload path plus the item's image name.
        CommonUtils.loadMediaWithGlide(mActivity, ivAudioImage, "http://api.audioapp.example/tlq_upload/raisebaby/audio/img/" + audioImgUrl);

        tvAudioName.setText(data.getAudioName());
        tvAudioAuthor.setText(data.getAudioAuthor());

        // Set again on each bind so a recycled row reports its current item rather than the one it
        // first held.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener is registered.
                if (onContextMenuClickListener != null) {
                    onContextMenuClickListener.onContextMenuClick(data);
                }
            }
        });
    }
}
