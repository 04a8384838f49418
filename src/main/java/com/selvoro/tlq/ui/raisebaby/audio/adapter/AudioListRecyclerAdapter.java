/*
 * Binds each AudioInf to an item_audio row showing a rounded-corner cover, its name and its
 * author. Taps on the row's menu icon go to a listener set through setOnContextMenuClickListener.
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

public class AudioListRecyclerAdapter extends BaseQuickAdapter<AudioInf, BaseViewHolder> {
    private Activity mActivity;
    private OnContextMenuClickListener<AudioInf> onContextMenuClickListener;

    public AudioListRecyclerAdapter(Activity activity, List<AudioInf> data){
        super(R.layout.item_audio, data);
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
        ImageView ivContextMenu = helper.getView(R.id.iv_context_menu);

        String audioImgUrl = data.getAudioImgUrl();
        // The item's image name is appended to a fixed upload path, so a name such as cover.jpg
        // becomes that path plus cover.jpg.
        CommonUtils.loadRoundedCornerMediaWithGlide(mActivity, ivAudioImage, "http://api.audioapp.example/tlq_upload/raisebaby/audio/img/" + audioImgUrl);

        tvAudioName.setText(data.getAudioName());

        tvAudioAuthor.setText(data.getAudioAuthor());

        // Set on every bind because rows are recycled; capturing data makes a reused row report
        // the item it now shows.
        ivContextMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the menu are ignored.
                if (onContextMenuClickListener != null) {
                    onContextMenuClickListener.onContextMenuClick(data);
                }
            }
        });
    }
}
