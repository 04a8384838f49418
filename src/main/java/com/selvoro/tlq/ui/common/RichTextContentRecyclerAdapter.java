/*
 * Binds rich-text rows to the item_rich_text layout, and each row shows either a block of text or
 * a media block, never both. convert chooses the mode for each row: non-empty text shows the text
 * view and hides the media container; failing that, a non-null media item shows the container. The
 * media is loaded through CommonUtils, and video rows also show a play icon and a formatted
 * duration. Taps on the media container go to the listener given to
 * setOnContentImageClickListener.
 */
package com.selvoro.tlq.ui.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.RichTextContentRow;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class RichTextContentRecyclerAdapter extends BaseQuickAdapter<RichTextContentRow, BaseViewHolder> {
    /**
     * Passed to CommonUtils as the context for every media load.
     */
    private Activity mActivity;
    /**
     * Read when a tap happens rather than when the row is bound, so setting it after rows are
     * shown still takes effect; while it is null, taps do nothing.
     */
    private OnContentImageClickListener onContentImageClickListener;

    /**
     * Receives the media item of the tapped row.
     */
    public interface OnContentImageClickListener{
        public void onImageMenuClick(final LocalMedia mediaItem);
    }

    public RichTextContentRecyclerAdapter(Activity activity, List<RichTextContentRow> data) {
        super(R.layout.item_rich_text, data);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, RichTextContentRow item) {
        TextView tvRawContent = (TextView)helper.getView(R.id.tv_txt_content);
        RelativeLayout rlImgContent = (RelativeLayout)helper.getView(R.id.rl_img_content);
        ImageView ivImgContent = (ImageView)helper.getView(R.id.iv_img_content);
        // Text takes priority: a row with both text and media shows only the text.
        if(!TextUtils.isEmpty(item.getRowTextContent())){
            tvRawContent.setVisibility(View.VISIBLE);
            rlImgContent.setVisibility(View.GONE);
            tvRawContent.setText(item.getRowTextContent());
        } else if(item.getRowMedia() != null) {
            ImageView ivVideoPlay = (ImageView)helper.getView(R.id.iv_video_play);
            TextView tvDuration = (TextView)helper.getView(R.id.tv_duration);

            tvRawContent.setVisibility(View.GONE);
            rlImgContent.setVisibility(View.VISIBLE);
            final LocalMedia media = item.getRowMedia();
            // With an empty path nothing is loaded and the play icon and duration are left as they
            // are, but the click listener below is still attached.
            if (!TextUtils.isEmpty(media.getPath())) {
                String mediaType = media.getMediaType();
                String mediaPath = media.getPath();
                // Only "image" and "video" load a picture; any other type shows the container with
                // no content set here.
                switch (mediaType) {
                    case "image":
                        // 图片
                        ivVideoPlay.setVisibility(View.GONE);
                        tvDuration.setVisibility(View.GONE);

                        CommonUtils.loadRichTextMediaWithGlide(mActivity, ivImgContent, rlImgContent, mediaPath);
                        break;

                    case "video":
                        // 视频
                        ivVideoPlay.setVisibility(View.VISIBLE);
                        tvDuration.setVisibility(View.VISIBLE);

                        CommonUtils.loadRichTextMediaWithGlide(mActivity, ivImgContent, rlImgContent, mediaPath);
                        long duration = media.getDuration();
                        // The duration comes from LocalMedia as a long and is formatted for
                        // display by the picture library's DateUtils.
                        tvDuration.setText(DateUtils.formatDurationTime(duration));
                        break;

                    default:
                        // Audio、other
                        break;
                }
            }

            // A new listener is set on every bind so a recycled view reports the media of its
            // current row.
            rlImgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onContentImageClickListener != null) {
                        onContentImageClickListener.onImageMenuClick(media);
                    }
                }
            });
        }
    }

    public void setOnContentImageClickListener(OnContentImageClickListener onContentImageClickListener) {
        this.onContentImageClickListener = onContentImageClickListener;
    }
}
