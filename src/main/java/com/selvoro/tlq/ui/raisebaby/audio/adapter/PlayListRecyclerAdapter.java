/*
 * Binds playlist entries as rows with a playing marker, cover image, name and author. The marker
 * follows AudioPlayer's current item, and the menu icon hands the row's item to the registered
 * listener.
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
import com.selvoro.tlq.ui.raisebaby.audio.service.AudioPlayer;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class PlayListRecyclerAdapter extends BaseQuickAdapter<AudioInf, BaseViewHolder> {
    private Activity mActivity;
    private OnContextMenuClickListener<AudioInf> onContextMenuClickListener;

    public PlayListRecyclerAdapter(Activity activity, List<AudioInf> data){
        super(R.layout.item_audio_playlist, data);
        this.mActivity = activity;
    }

    public void setOnContextMenuClickListener(OnContextMenuClickListener<AudioInf> listener) {
        this.onContextMenuClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AudioInf data) {
        View vPlaying = helper.getView(R.id.v_playing);
        ImageView ivAudioImage = helper.getView(R.id.iv_audio_image);
        TextView tvAudioName = helper.getView(R.id.tv_audio_name);
        TextView tvAudioAuthor = helper.getView(R.id.tv_audio_author);
        ImageView ivMenu = helper.getView(R.id.iv_menu);

        // Checked with equals only when a row is bound, so a track change shows up once rows are
        // rebound. INVISIBLE rather than GONE keeps the row layout stable.
        vPlaying.setVisibility(data.equals(AudioPlayer.get().getPlayMusic())? View.VISIBLE: View.INVISIBLE);

        String audioImgUrl = data.getAudioImgUrl();
        // The cover URL is the fixed upload path followed by the item's image name.
        CommonUtils.loadMediaWithGlide(mActivity, ivAudioImage, "http://api.audioapp.example/tlq_upload/raisebaby/audio/img/" + audioImgUrl);

        tvAudioName.setText(data.getAudioName());
        tvAudioAuthor.setText(data.getAudioAuthor());

        // Replaced on every bind so recycled rows report the item they currently show; with no
        // listener, the tap is ignored.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onContextMenuClickListener != null) {
                    onContextMenuClickListener.onContextMenuClick(data);
                }
            }
        });
    }
}
