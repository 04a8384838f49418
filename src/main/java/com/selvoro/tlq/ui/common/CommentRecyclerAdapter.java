/*
 * Binds each Comment to an item_comment row. The row shows the author's avatar and nickname, the
 * time, the like count, the content with a trailing blue 回复 marker, and up to two inline replies,
 * plus a link to CommentReplyActivity when more exist. Tapping an avatar or nickname opens the
 * user or merchant home page chosen by role. Taps on the content and the like area go to the
 * CommentListener given in the constructor, and the like tap also updates the row at once.
 */
package com.selvoro.tlq.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.Comment;
import com.selvoro.tlq.ui.entity.CommentReply;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentRecyclerAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    /**
     * Used to load avatars, inflate reply rows, create TextViews and start activities.
     */
    private Activity mActivity;
    private CommentListener commentListener;
    public CommentRecyclerAdapter(Activity activity, List<Comment> list, CommentListener commentListener) {
        super(R.layout.item_comment,list);
        this.mActivity = activity;
        this.commentListener = commentListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Comment item) {
        CircleImageView civUserAvatar = helper.getView(R.id.civ_user_avatar);
        TextView tvUserNick = helper.getView(R.id.tv_user_nick);
        TextView tvCommentTime = helper.getView(R.id.tv_comment_time);
        final LinearLayout llLikeComment = helper.getView(R.id.ll_like_comment);
        final ImageView ivLikeComment = helper.getView(R.id.iv_like_comment);
        final TextView tvLikeCnt = helper.getView(R.id.tv_like_cnt);
        TextView tvCommentContent = helper.getView(R.id.tv_comment_content);

        String imgAvatar = item.getUsr().getImgAvatar();
        String imgAvatarUrl = CommonUtils.getUsrAvatarUrl(imgAvatar);
        CommonUtils.loadUsrAvatarWithGlide(mActivity, civUserAvatar, imgAvatarUrl);
        // Role routing: "usr" opens UsrHomeActivity and "merchant" opens MerchantHomeActivity. Any
        // other role does nothing. The nickname and reply-nickname listeners repeat the same rule.
        civUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsrBasicInf usr = item.getUsr();
                String usrRole = usr.getUsrRole();
                if ("usr".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class)
                            .putExtra("usrId", usr.getUserId()));
                } else if ("merchant".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class)
                            .putExtra("usrId", usr.getUserId()));
                }
            }
        });

        tvUserNick.setText(item.getUsr().getNickname());
        tvUserNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsrBasicInf usr = item.getUsr();
                String usrRole = usr.getUsrRole();
                if ("usr".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class)
                            .putExtra("usrId", usr.getUserId()));
                } else if ("merchant".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class)
                            .putExtra("usrId", usr.getUserId()));
                }
            }
        });

        // The descriptive time is preferred, with a fallback to the raw createTime when it is
        // empty or null.
        tvCommentTime.setText(!TextUtils.isEmpty(item.getCreateTimeDesc()) ? item.getCreateTimeDesc() : item.getCreateTime());

        final int likeCnt = item.getLikeCnt();
        // With zero likes the count is INVISIBLE rather than GONE. It keeps its space, so showing
        // a count after a like does not shift the layout.
        if (likeCnt == 0) {
            tvLikeCnt.setVisibility(View.INVISIBLE);
        } else {
            tvLikeCnt.setVisibility(View.VISIBLE);
            tvLikeCnt.setText(Integer.toString(item.getLikeCnt()));
        }
        // Recycled rows get back the like icon the layout first showed.
        ivLikeComment.setImageResource(R.drawable.ic_like_none);

        // The two styles cover only the last two characters, the 回复 marker. For content "好", the
        // text "好  回复" has length 5, so the spans cover indices 3 to 5.
        SpannableString contentSpan = new SpannableString(item.getCommentContent() + "  回复");
        int contentSpanLength = contentSpan.length();
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#517fae")), contentSpanLength - 2, contentSpanLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new RelativeSizeSpan(0.9f),contentSpanLength - 2, contentSpanLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCommentContent.setText(contentSpan);

        LinearLayout llReplyContainer = helper.getView(R.id.ll_reply_container);
        // Reply views from an earlier bind of this reused row are removed before new ones are
        // added, so they do not pile up.
        llReplyContainer.removeAllViews();
        List<CommentReply> replyList = item.getReplyList();
        // replyCnt, not the size of replyList, decides how many replies are shown. replyList must
        // hold at least min(replyCnt, 2) entries. For example, replyCnt 5 shows 2 replies plus the
        // link, and replyCnt 1 shows 1.
        int replyCnt = item.getReplyCnt();
        if (replyCnt == 0) { // 没有子回复
            llReplyContainer.setVisibility(View.GONE);
        } else {
            llReplyContainer.setVisibility(View.VISIBLE);
            int count = replyCnt > 2 ? 2  : replyCnt;
            for (int i = 0; i < count; i++) {
                final CommentReply commentReply = replyList.get(i);
                // Inflating with a null parent means the layout_ attributes on item_reply's root
                // are not applied.
                View replyItemView = LayoutInflater.from(mActivity).inflate(R.layout.item_reply, null);
                TextView tvUserNick2 = (TextView) replyItemView.findViewById(R.id.tv_reply_usr_nick);
                TextView tvReplyContent = (TextView) replyItemView.findViewById(R.id.tv_reply_content);
                tvUserNick2.setText(commentReply.getUsr().getNickname());
                tvReplyContent.setText(commentReply.getReplyContent());
                tvUserNick2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsrBasicInf usr = commentReply.getUsr();
                        String usrRole = usr.getUsrRole();
                        if ("usr".equals(usrRole)) {
                            mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class)
                                    .putExtra("usrId", usr.getUserId()));
                        } else if ("merchant".equals(usrRole)) {
                            mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class)
                                    .putExtra("usrId", usr.getUserId()));
                        }
                    }
                });

                llReplyContainer.addView(replyItemView);
            }

            // The "view all" link appears only when there are more replies than the two shown
            // inline.
            if (replyCnt > 2) {
                TextView tvAllReply = new TextView(mActivity);
                tvAllReply.setText("查看全部回复 >");
                tvAllReply.setTextSize(13);
                tvAllReply.setPadding(20,20,20,20);
                tvAllReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.startActivity(new Intent(mActivity, CommentReplyActivity.class)
                                .putExtra("commentId", item.getCommentId())
                                .putExtra("commentAuthor", item.getUsr().getUserId()));
                    }
                });
                llReplyContainer.addView(tvAllReply);
            }


        }

        tvCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the content, including the 回复 marker, asks the host to start
                // a reply. The host handles login.
                commentListener.addReply(item);
            }
        });

        llLikeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown count is the count from bind time plus one, so 3 becomes 4. The
                // listener is then removed, so more taps do nothing until the row is bound again.
                // A new bind restores the listener and uses the count in the data.
                int likeCntL = likeCnt + 1;
                tvLikeCnt.setVisibility(View.VISIBLE);
                tvLikeCnt.setText(Integer.toString(likeCntL));
                ivLikeComment.setImageResource(R.drawable.ic_like_fill);
                llLikeComment.setOnClickListener(null);

                commentListener.addLikeCnt(item);
            }
        });
    }
}
