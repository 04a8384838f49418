/*
 * Binds playlist entries in a dialog as name-and-author rows and marks the one AudioPlayer reports
 * as playing. When a row's remove icon is tapped, its item goes to the listener.
 */
package com.selvoro.tlq.ui.raisebaby.audio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.AudioInf;
import com.selvoro.tlq.ui.raisebaby.audio.service.AudioPlayer;

import java.util.List;

public class PlayListDialogRecyclerAdapter extends BaseQuickAdapter<AudioInf, BaseViewHolder> {
    private OnContextMenuClickListener<AudioInf> onContextMenuClickListener;

    public PlayListDialogRecyclerAdapter(List<AudioInf> data){
        super(R.layout.item_audio_playlist_dialog, data);
    }

    public void setOnContextMenuClickListener(OnContextMenuClickListener<AudioInf> listener) {
        this.onContextMenuClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AudioInf data) {
        View vPlaying = helper.getView(R.id.v_playing);
        TextView tvAudioName = helper.getView(R.id.tv_audio_name);
        TextView tvAudioAuthor = helper.getView(R.id.tv_audio_author);
        ImageView ivRemove = helper.getView(R.id.iv_remove);

        // The marker is decided only at bind time, by comparing with equals against the player's
        // current item, so the list must be rebound when the track changes. INVISIBLE keeps the
        // marker's space so the text does not shift.
        vPlaying.setVisibility(data.equals(AudioPlayer.get().getPlayMusic())? View.VISIBLE: View.INVISIBLE);
        tvAudioName.setText(data.getAudioName());
        tvAudioAuthor.setText(data.getAudioAuthor());

        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener the remove icon does nothing.
                if (onContextMenuClickListener != null) {
                    onContextMenuClickListener.onContextMenuClick(data);
                }
            }
        });
    }
}
