/*
 * Keeps a vertical list of text blocks (EditTexts) and media blocks (inflated views tagged with
 * their EditData) inside a scrolling LinearLayout. A shared focus listener records the last
 * focused text block. insertImage splits that block at its cursor and puts the media between the
 * two halves, and a media view's delete control removes it and joins the text blocks on either
 * side. buildEditData reads the blocks back in screen order, so the layout itself is the only
 * record of the content.
 */
package com.selvoro.tlq.lib.xrichtext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selvoro.tlq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图文编辑器：竖排的文字段和图片/视频段。insertImage 在光标处插入图片或视频（光标后的文字移到
 * 新段落），每张图片右上角可删除；buildEditData 按顺序取出全部内容。
 */
public class RichTextEditor extends ScrollView {

    /**
     * 一段内容：mediaType "01" 文字（inputStr），"02" 图片（imagePath），
     * "03" 视频（imagePath 为封面，videoPath 为视频，duration 为时长）
     */
    public static class EditData {
        /**
         * Only "01", "02" and "03" are produced here; "01" entries are built fresh on each
         * buildEditData call, while "02" and "03" entries are the objects stored as media view
         * tags.
         */
        public String mediaType;
        public String inputStr;
        public String imagePath;
        public String videoPath;
        /**
         * Milliseconds; createMediaView shows it as minutes and seconds, and insertImage sets it
         * to 0 for images.
         */
        public long duration;
    }

    /**
     * Holds the blocks in display order; its children are only EditTexts and views from
     * createMediaView, which buildEditData and removeMediaView rely on.
     */
    private LinearLayout allLayout;
    /**
     * Target of insertImage; the constructor sets it to the first block and the focus listener
     * moves it, so it is never null.
     */
    private EditText lastFocusEdit;
    private OnFocusChangeListener editFocusListener;

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(12);
        allLayout.setPadding(padding, padding, padding, padding);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editFocusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = (EditText) v;
                }
            }
        };

        // Starting with one empty text block means insertImage always has a block to split.
        EditText firstEdit = createEditText("请输入内容");
        allLayout.addView(firstEdit);
        lastFocusEdit = firstEdit;
    }

    /**
     * 在最后获得焦点的文字段的光标处插入一张图片或一段视频
     *
     * @param imagePath 图片路径（视频时为封面，可为空）
     * @param isVideo   是否视频
     * @param videoPath 视频路径
     * @param duration  视频时长（毫秒）
     */
    public void insertImage(String imagePath, boolean isVideo, String videoPath, long duration) {
        EditData data = new EditData();
        data.mediaType = isVideo ? "03" : "02";
        data.imagePath = imagePath;
        data.videoPath = isVideo ? videoPath : "";
        data.duration = isVideo ? duration : 0;

        String text = lastFocusEdit.getText().toString();
        // getSelectionStart can be -1 when there is no selection; the clamp turns that into 0 and
        // keeps the cursor within the text.
        int cursor = Math.max(0, Math.min(lastFocusEdit.getSelectionStart(), text.length()));
        int editIndex = allLayout.indexOfChild(lastFocusEdit);
        // Example: text "abcdef" with cursor 2 keeps "ab" here, puts the media below it and "cdef"
        // in a new block below that; cursor 6 leaves an empty block under the media for typing.
        if (cursor == 0) {
            // Nothing before the cursor: the media goes above this text block.
            allLayout.addView(createMediaView(data), editIndex);
            // Focus stays on this block, now directly below the media; if the block already had
            // media above it, the two media views end up next to each other.
            lastFocusEdit.requestFocus();
            lastFocusEdit.setSelection(0);
        } else {
            // The text after the cursor moves into a new block below the media.
            lastFocusEdit.setText(text.substring(0, cursor));
            allLayout.addView(createMediaView(data), editIndex + 1);
            EditText nextEdit = createEditText("");
            nextEdit.setText(text.substring(cursor));
            allLayout.addView(nextEdit, editIndex + 2);
            nextEdit.requestFocus();
            nextEdit.setSelection(0);
        }
    }

    /**
     * 按显示顺序取出全部内容
     */
    public List<EditData> buildEditData() {
        // Walks the children top to bottom; empty text blocks are still returned as "01" entries
        // with an empty string.
        List<EditData> dataList = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            if (child instanceof EditText) {
                EditData data = new EditData();
                data.mediaType = "01";
                data.inputStr = ((EditText) child).getText().toString();
                dataList.add(data);
            } else if (child.getTag() instanceof EditData) {
                // The tag object itself is returned, not a copy, so changes made to it show in
                // later calls.
                dataList.add((EditData) child.getTag());
            }
        }
        return dataList;
    }

    /**
     * 是否有文字段正在输入
     */
    public boolean isAnyEditTextFocused() {
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            if (child instanceof EditText && child.hasFocus()) {
                return true;
            }
        }
        return false;
    }

    private EditText createEditText(String hint) {
        EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setHint(hint);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black3));
        editText.setPadding(0, dp(8), 0, dp(8));
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Without the shared listener, lastFocusEdit would not follow the user's cursor into this
        // block.
        editText.setOnFocusChangeListener(editFocusListener);
        return editText;
    }

    private View createMediaView(EditData data) {
        // Inflated with allLayout as parent but not attached, so the XML layout params apply when
        // insertImage adds it.
        final View mediaView = LayoutInflater.from(getContext()).inflate(R.layout.item_rich_text_media, allLayout, false);
        mediaView.setTag(data);
        ImageView ivImage = mediaView.findViewById(R.id.iv_rich_text_image);
        TextView tvPlay = mediaView.findViewById(R.id.tv_rich_text_video_play);
        TextView tvDuration = mediaView.findViewById(R.id.tv_rich_text_duration);
        boolean isVideo = "03".equals(data.mediaType);
        tvPlay.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        tvDuration.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isVideo) {
            long seconds = data.duration / 1000;
            // Example: 125000 ms is 125 s, shown as 02:05; minutes are not capped, so 3700 s shows
            // as 61:40.
            tvDuration.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
        }
        // With no image path the ImageView keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(data.imagePath)) {
            Glide.with(getContext())
                    .load(data.imagePath)
                    .apply(new RequestOptions().centerCrop().placeholder(R.color.color_EEEEEE))
                    .into(ivImage);
        }
        mediaView.findViewById(R.id.tv_rich_text_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeMediaView(mediaView);
            }
        });
        return mediaView;
    }

    /**
     * 删除图片/视频；上下两段文字随之合并为一段
     */
    private void removeMediaView(View mediaView) {
        int index = allLayout.indexOfChild(mediaView);
        allLayout.removeView(mediaView);
        // After removal the neighbours sit at index-1 and index; either can be missing at the ends
        // or be another media view, and then nothing is merged.
        View before = index > 0 ? allLayout.getChildAt(index - 1) : null;
        View after = index < allLayout.getChildCount() ? allLayout.getChildAt(index) : null;
        if (before instanceof EditText && after instanceof EditText) {
            EditText beforeEdit = (EditText) before;
            EditText afterEdit = (EditText) after;
            String beforeText = beforeEdit.getText().toString();
            // Example: "ab" above and "cd" below become "abcd" in the upper block, and the cursor
            // lands at 2, where the two texts meet.
            beforeEdit.setText(beforeText + afterEdit.getText().toString());
            allLayout.removeView(afterEdit);
            // The lower block leaves the layout, so lastFocusEdit must not keep pointing at it.
            if (lastFocusEdit == afterEdit) {
                lastFocusEdit = beforeEdit;
            }
            beforeEdit.requestFocus();
            beforeEdit.setSelection(beforeText.length());
        }
    }

    private int dp(int value) {
        // Truncates toward zero: 12 dp at density 2.75 gives 33 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
