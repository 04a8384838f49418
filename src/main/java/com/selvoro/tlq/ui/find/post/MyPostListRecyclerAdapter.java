/*
 * Binds each of the user's posts into an item_my_post row, showing its time, title, description,
 * media and comment count. Each row gets two actions: opening the comment screen and sharing the
 * post as a link. The activity passed in is kept so these actions can launch their screens.
 */
package com.selvoro.tlq.ui.find.post;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.lib.thirdpart.ShareManager;
import com.selvoro.tlq.lib.widget.MediaContainerView;
import com.selvoro.tlq.ui.common.CommentActivity;
import com.selvoro.tlq.ui.entity.PostInf;
import com.selvoro.tlq.ui.entity.ShareObj;

import java.util.List;

public class MyPostListRecyclerAdapter extends BaseQuickAdapter<PostInf, BaseViewHolder> {
    /**
     * Host activity used to start the comment screen and to build the share manager.
     */
    private Activity mActivity;

    public MyPostListRecyclerAdapter(Activity activity, List<PostInf> list) {
        super(R.layout.item_my_post, list);

        mActivity = activity;
    }

    /**
     * Called for each row as it is bound. The click listeners are recreated every time, so they
     * capture the post now shown rather than one from a recycled row.
     */
    @Override
    protected void convert(BaseViewHolder helper, final PostInf item) {
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvComment = helper.getView(R.id.tv_comment);
        TextView tvShare = helper.getView(R.id.tv_share);
        MediaContainerView mediaContainerView = helper.getView(R.id.media_container_view);

        tvTime.setText(item.getCreateTime());
        tvTitle.setText(item.getPostTitle());
        tvContent.setText(item.getPostDescription());
        mediaContainerView.initData(item.getMediaList());
        // The count is converted to text explicitly, because passing an int to setText would be
        // read as a string resource id.
        tvComment.setText(Integer.toString(item.getCommentCnt()));

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen receives the post id as the parent and the id of the post's
                // author, marked as coming from a user post.
                mActivity.startActivity(new Intent(mActivity, CommentActivity.class)
                        .putExtra("requestFrom", "usr_post")
                        .putExtra("parentId", item.getPostId())
                        .putExtra("parentCategory", "post")
                        .putExtra("parentAuthor", item.getUsr().getUserId()));
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareObj shareObj = new ShareObj();
                shareObj.setShareObjId(item.getPostId());
                // The share image address is the post's head image path appended to the upload
                // base address.
                shareObj.setShareObjImgUrl("http://api.service.example/tlq_upload/tlq/" + item.getPostHeadImg());
                shareObj.setShareObjAuthor(item.getUsr());
                shareObj.setShareObjTitle(item.getPostTitle());
                shareObj.setShareObjDesc(item.getPostDescription());

                ShareManager shareManager = new ShareManager(mActivity, "05", shareObj);
                // Shares the built object as a link message.
                shareManager.shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
            }
        });
    }
}
