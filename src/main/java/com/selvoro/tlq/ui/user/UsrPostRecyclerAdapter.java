/*
 * Binds each PostInf into the item_post layout: time, title, description, media, and comment
 * count. Click handlers on the comment and share views go back through the owning UsrPostFragment.
 * A comment click starts CommentActivity, and a share click runs sharePost.
 */
package com.selvoro.tlq.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.widget.MediaContainerView;
import com.selvoro.tlq.ui.common.CommentActivity;
import com.selvoro.tlq.ui.entity.PostInf;

import java.util.List;

public class UsrPostRecyclerAdapter extends BaseQuickAdapter<PostInf, BaseViewHolder> {
    /**
     * Owning fragment, used to start activities and to call sharePost.
     */
    private UsrPostFragment mFragment;

    public UsrPostRecyclerAdapter(UsrPostFragment fragment, List<PostInf> dataList) {
        // Every row uses the single item_post layout.
        super(R.layout.item_post, dataList);
        this.mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder viewHelper, final PostInf item) {
        TextView time = (TextView) viewHelper.getView(R.id.tv_time);
        TextView title = (TextView)viewHelper.getView(R.id.tv_title);
        TextView content = (TextView) viewHelper.getView(R.id.tv_content);
        TextView comment = (TextView) viewHelper.getView(R.id.tv_comment);
        TextView share = (TextView) viewHelper.getView(R.id.tv_share);
        MediaContainerView mediaContainer = (MediaContainerView)viewHelper.getView(R.id.media_container_view);

        time.setText(item.getCreateTime());
        title.setText(item.getPostTitle());
        content.setText(item.getPostDescription());
        // The media container receives the post's media list and renders it.
        mediaContainer.initData(item.getMediaList());

        // The count is converted to a String because TextView.setText with a bare int is read as a
        // string resource id.
        comment.setText(Integer.toString(item.getCommentCnt()));
        // Opens the comments for this post, passing the post id as the parent, the category
        // "post", and the post author's user id.
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 评论
                mFragment.startActivity(new Intent(mFragment.getActivity(), CommentActivity.class)
                        .putExtra("requestFrom", "usr_post")
                        .putExtra("parentId", item.getPostId())
                        .putExtra("parentCategory", "post")
                        .putExtra("parentAuthor", item.getUsr().getUserId()));
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.sharePost(item);
            }
        });
    }
}
