/*
 * Binds each moment of a feed into a list row, showing the author, text, media, time, a delete
 * action, the like names and the comment list, where each name opens a user or merchant home
 * screen according to its role. Tapping the like icon, a comment or the comment icon leads to
 * likeOrUnlike or addCommentOrReply. These post to the server and, on success, change the moment's
 * own like or comment list and call notifyDataSetChanged so that convert redraws the rows from
 * that data. The newest comment input popup is kept in a field so that a window layout listener,
 * registered in the constructor, can close it when the visible frame grows back. Deleting a moment
 * and removing a like each ask for confirmation in an AlertDialog first.
 */
package com.selvoro.tlq.ui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.dialog.InputCommentListener;
import com.selvoro.tlq.lib.dialog.InputPopupDialog;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.FlowLayout;
import com.selvoro.tlq.lib.widget.MediaContainerView;
import com.selvoro.tlq.ui.entity.Comment;
import com.selvoro.tlq.ui.entity.LikeInf;
import com.selvoro.tlq.ui.entity.MomentInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <b>功能描述：</b>Record适配器<br>
 * <b>使用场景：</b>显示记录列表<br>
 */
public class HomeRecyclerAdapter extends BaseQuickAdapter<MomentInf, BaseViewHolder> {

    /**
     * Host screen used to inflate row pieces, start profile screens, build dialogs and scope the
     * network callbacks.
     */
    private Activity mActivity;
    /**
     * The list this adapter fills, handed to the comment popup so it can react to scrolling
     * outside it.
     */
    private RecyclerView recyclerView;
    /**
     * Most recently opened comment popup. It is null until the first comment tap and is replaced
     * on every addCommentOrReply, so handleWindowChange and onPublishSuccess always act on the
     * latest one.
     */
    private InputPopupDialog inputPopupDialog;

    /**
     * Each moment is inflated from the moment item layout. The layout listener is added to the
     * activity's decor view once per adapter instance, so every adapter built for the same
     * activity adds its own listener.
     */
    HomeRecyclerAdapter(Activity activity, RecyclerView recyclerView, ArrayList<MomentInf> dataList) {
        super(R.layout.item_home_baby_moment, dataList);
        this.mActivity = activity;
        this.recyclerView = recyclerView;
        // Fires on every global layout pass of the window, including when the soft keyboard opens
        // or closes, which is how the popup learns the keyboard went away.
        mActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleWindowChange();
            }
        });
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MomentInf item) {
        final View vLineTop = helper.getView(R.id.v_line_top);
        TextView tvAuthorNick = helper.getView(R.id.tv_author_nick);
        TextView tvMomentText = helper.getView(R.id.tv_moment_text);
        MediaContainerView mediaContainerView = helper.getView(R.id.media_container_view);
        TextView tvCreateTime = helper.getView(R.id.tv_create_time);
        final TextView tvDeleteMoment = helper.getView(R.id.tv_delete_moment);
        final ImageView ivIconLike = helper.getView(R.id.iv_icon_like);
        final View ivIconComment = helper.getView(R.id.iv_icon_comment);
        final FlowLayout flLikeListContainer = helper.getView(R.id.fl_like_list_container);
        final LinearLayout llCommentListContainer = helper.getView(R.id.ll_comment_list_container);

        //初始化喜欢
        ivIconLike.setImageResource(R.drawable.ic_like);

        // The top connector line is hidden only on the row whose moment id matches the first
        // item's id, so ids are compared, not positions. With an empty data list the visibility is
        // left as the recycled row had it.
        if (mData != null && mData.size() > 0) {
            MomentInf momentInf = mData.get(0);
            if (momentInf != null && item.getMomentId().equals(momentInf.getMomentId())) {
                vLineTop.setVisibility(View.INVISIBLE);
            } else {
                vLineTop.setVisibility(View.VISIBLE);
            }
        }

        final UsrBasicInf author = item.getAuthor();
        tvAuthorNick.setText(author.getNickname());
        // Read once per bind and captured by the like highlighting loop and by the comment reply
        // handler below.
        final String currentUsrId = CommonUtils.getCurrentUsrId();

        // Role "usr" opens the user home screen and "merchant" the merchant home screen, both
        // given the author's id as "usrId"; any other role does nothing. The like names and
        // comment authors below use the same routing.
        tvAuthorNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usrRole = author.getUsrRole();
                if ("usr".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class).putExtra("usrId", author.getUserId()));

                } else if ("merchant".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", author.getUserId()));
                }
            }
        });
        tvMomentText.setText(item.getMomentText());
        mediaContainerView.initData(item.getMediaList());
        tvCreateTime.setText(item.getCreateTime());

        // Both clickability and visibility are set in each branch because a recycled row may still
        // carry the other branch's state.
        if (item.canDelete()) {
            tvDeleteMoment.setVisibility(View.VISIBLE);
            tvDeleteMoment.setClickable(true);
            tvDeleteMoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is looked up at click time, not captured at bind time,
                    // because removals above this row shift positions after binding.
                    int clickPosition = CommonUtils.getClickPosition(helper, HomeRecyclerAdapter.this);
                    deleteMoment(item, clickPosition);
                }
            });

        } else {
            tvDeleteMoment.setClickable(false);
            tvDeleteMoment.setVisibility(View.GONE);
        }

        final List<LikeInf> likeList = item.getLikeList();
        // Cleared before rebuilding, since a recycled row still holds the previous moment's like
        // names.
        flLikeListContainer.removeAllViews();
        if (likeList != null && likeList.size() > 0) { //喜欢
            flLikeListContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < likeList.size(); i++) {
                TextView likeView = (TextView) LayoutInflater.from(mActivity)
                        .inflate(R.layout.item_tlq_like, flLikeListContainer, false);

                final UsrBasicInf usr = likeList.get(i).getUser();
                String userId = usr.getUserId();
                String userNick = usr.getNickname();

                //如果当前用户点过赞，红色的Like icon
                if (!TextUtils.isEmpty(currentUsrId) && currentUsrId.equals(userId)) {
                    ivIconLike.setImageResource(R.drawable.ic_like_fill);
                }

                // Only the first name gets the heart drawable on its left, with 10 pixels of
                // padding, so the whole row reads as one like line.
                if (i == 0) { //在第一个点赞的人的TextView左方填充like icon
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    likeView.setCompoundDrawables(drawable, null, null, null);
                    likeView.setCompoundDrawablePadding(10);
                }
                // A full-width comma is added to every name but the last, e.g. likers A, B and C
                // show as "A，", "B，" and "C".
                if (i != likeList.size() - 1) { //每个赞，用逗号隔开
                    userNick += "，";
                }
                likeView.setText(userNick);
                likeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String usrRole = usr.getUsrRole();
                        if ("usr".equals(usrRole)) {
                            mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class).putExtra("usrId", usr.getUserId()));

                        } else if ("merchant".equals(usrRole)) {
                            mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", usr.getUserId()));
                        }
                    }
                });
                flLikeListContainer.addView(likeView);
            }
        } else {
            flLikeListContainer.setVisibility(View.GONE);
        }
        // Toggles the like, deciding from the moment's local like list rather than from the icon's
        // current image.
        ivIconLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeOrUnlike(item, ivIconLike);
            }
        });

        List<Comment> commentList = item.getCommentList();
        if (commentList.size() > 0) { //评论
            llCommentListContainer.setVisibility(View.VISIBLE);
            // Clearing happens only in the non-empty branch; when there are no comments the
            // container is hidden instead, so its old children are not seen.
            llCommentListContainer.removeAllViews();
            for (int i = 0; i < commentList.size(); i++) {
                LinearLayout ll = (LinearLayout) LayoutInflater.from(mActivity)
                        .inflate(R.layout.item_tlq_comment, llCommentListContainer, false);
                TextView tvCommentAuthor = (TextView) ll.findViewById(R.id.tv_moment_comment_author);
                TextView tvCommentContent = (TextView) ll.findViewById(R.id.tv_moment_comment_content);

                final Comment comment = commentList.get(i);
                final UsrBasicInf commentAuthor = comment.getUsr();
                // Label is "nick：" by default, or nick plus the reply string plus the replied
                // user's nick and "：" when a reply target with a non-empty nickname exists; e.g. A
                // replying to B gives A, reply word, B, "：".
                String authorText = commentAuthor.getNickname() + "：";
                if (!(comment.getReplyTo() == null || TextUtils.isEmpty(comment.getReplyTo().getNickname()))) {
                    UsrBasicInf replyTo = comment.getReplyTo();
                    authorText = commentAuthor.getNickname() + mActivity.getResources().getString(R.string.str_reply) + replyTo.getNickname() + "：";
                }
                tvCommentAuthor.setText(authorText);
                tvCommentContent.setText(comment.getCommentContent());
                tvCommentAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsrBasicInf usr = comment.getUsr();
                        String usrRole = usr.getUsrRole();
                        if ("usr".equals(usrRole)) {
                            mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class).putExtra("usrId", usr.getUserId()));

                        } else if ("merchant".equals(usrRole)) {
                            mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", usr.getUserId()));
                        }
                    }
                });
                // Tapping another user's comment opens a reply ("回复" plus their nick) and sends
                // their id as replyTo; tapping one's own comment opens a plain comment ("评论") with
                // no target. The popup is anchored to this comment's row.
                tvCommentContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String replyTo = null;
                        String replyHint = "评论";
                        if (!commentAuthor.getUserId().equals(currentUsrId)) {
                            replyHint = "回复" + commentAuthor.getNickname();
                            replyTo = commentAuthor.getUserId();
                        }
                        addCommentOrReply(item, ll, replyHint, replyTo);
                    }
                });
                llCommentListContainer.addView(ll);
            }
        } else {
            llCommentListContainer.setVisibility(View.GONE);
        }
        // 没有评论时输入面板以评论图标为锚点
        final View commentAnchor = commentList.size() > 0 ? llCommentListContainer : ivIconComment;
        // The popup anchors to the comment list when the moment has comments, otherwise to the
        // comment icon itself.
        ivIconComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCommentOrReply(item, commentAnchor, "评论", null);
            }
        });
    }

    /**
     * Asks "Are you sure you want to delete this moment?", then posts the moment id and its create
     * type. The row is removed only when the server answers true, and only if the position is
     * still inside the current item count, so a list that has shrunk since the click is left
     * alone.
     */
    private void deleteMoment(final MomentInf moment, final int position) {
        new AlertDialog.Builder(mActivity).setMessage("确定要删除该条动态吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("momentId", moment.getMomentId());
                        params.put("createType", moment.getCreateType());
                        HttpManager.getInstance().post("http://api.sample-host.example/tlq-app/1_0/tlq/removeMoment.do", params, new SimpleCallBack<Boolean>(mActivity) {
                            @Override
                            public void onResponse(Boolean result) {
                                Log.d("tag", result.toString());
                                if (!result) {
                                    UIHelper.ToastMessage("删除失败");
                                } else {
                                    if (getItemCount() > 0 && position < getItemCount()) {
                                        remove(position);
                                    }
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * 喜欢记录或者取消喜欢
     */
    private void likeOrUnlike(MomentInf moment, ImageView ivIconLike) {
        // Scans the local like list for the current user's id: the first match is sent to
        // removeLike and the loop stops, and no match leads to addLike. The outcome therefore
        // depends on earlier success handlers having kept this list in step with the server.
        String currentUsrId = CommonUtils.getCurrentUsrId();
        List<LikeInf> likeList = moment.getLikeList();
        boolean alreadyLiked = false;
        for (final LikeInf like : likeList) {
            if (like.getUser().getUserId().equals(currentUsrId)) {
                alreadyLiked = true;
                //取消喜欢
                removeLike(moment, like, ivIconLike);
                break;
            }
        }
        if (!alreadyLiked) {
            //还没有喜欢过当前记录->添加喜欢
            addLike(moment, ivIconLike);
        }
    }

    /**
     * 添加喜欢
     *
     * @param momentInf  当前记录
     */
    private void addLike(final MomentInf momentInf, final ImageView ivIconLike) {
        // On a non-empty response a local LikeInf is built from the current user's id and the
        // nickname stored under "USER_NICK" (null when none is stored), appended to the moment,
        // and the rows rebound so convert redraws the names and icon. An empty or null response
        // only shows a retry toast, and the response text is only logged.
        final String currentUsrId = CommonUtils.getCurrentUsrId();
        HashMap<String, String> params = new HashMap<>();
        params.put("momentId", momentInf.getMomentId());
        params.put("usrId", currentUsrId);
        HttpManager.getInstance().post("http://api.sample-host.example/tlq-app/1_0/tlq/addLike.do", params, new SimpleCallBack<String>(mActivity) {
            @Override
            public void onResponse(String like) {
                if (TextUtils.isEmpty(like)) {
                    ToastUtil.showToast("点赞失败，请重试！");
                } else {
                    Log.d("tag", like);
                    UsrBasicInf author1 = new UsrBasicInf();
                    author1.setUserId(currentUsrId); //点赞的人肯定是当前用户
                    author1.setNickname(SharedPrefUtil.get("USER_NICK", null));
                    momentInf.getLikeList().add(new LikeInf(author1));
                    notifyDataSetChanged();
                    ivIconLike.setImageResource(R.drawable.ic_like);
                }
            }
        });
    }

    /**
     * 取消喜欢
     *
     * @param momentInf 当前记录
     * @param like    待取消的喜欢
     */
    private void removeLike(final MomentInf momentInf, final LikeInf like, final ImageView ivIconLike) {
        // Asks "Are you sure you want to cancel the like?" before posting; the dialog has no
        // cancel button, so it is closed by dismissing it. The local list is changed only when the
        // server answers true.
        final String currentUsrId = CommonUtils.getCurrentUsrId();
        new AlertDialog.Builder(mActivity).setMessage("确定要取消点赞吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("momentId", momentInf.getMomentId());
                        params.put("userId", currentUsrId);
                        HttpManager.getInstance().post("http://api.sample-host.example/tlq-app/1_0/tlq/removeLike.do", params, new SimpleCallBack<Boolean>(mActivity) {
                            @Override
                            public void onResponse(Boolean result) {
                                Log.d("tag", result.toString());
                                if (!result) {
                                    ToastUtil.showToast("取消点赞失败，请重试！");
                                } else {
                                    // Removes the LikeInf that likeOrUnlike matched, using
                                    // List.remove(Object) and therefore the element's equals.
                                    momentInf.getLikeList().remove(like);
                                    notifyDataSetChanged();
                                    ivIconLike.setImageResource(R.drawable.ic_like);
                                }
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * 添加评论或者回复
     */
    private void addCommentOrReply(final MomentInf momentInf, View anchor, final String hintText, final String replyTo) {

        // A new popup is created for each tap and stored in the field, replacing any earlier
        // reference.
        inputPopupDialog = new InputPopupDialog(mActivity);
        inputPopupDialog.init(anchor, new InputCommentListener<Comment>() {
            @Override
            public void onPublish(String commentStr) {
                // Passes this listener along so that saveCommentOrReply reports back through
                // onPublishSuccess or onPublishFail.
                saveCommentOrReply(momentInf, commentStr, this, replyTo);
            }

            @Override
            public void onPublishFail(Comment result) {
                ToastUtil.showToast(hintText + "失败，请重试");
            }

            @Override
            public void onPublishSuccess(Comment result) {
                // Closes the popup through the field, which at this point refers to the popup that
                // owns this listener unless another was opened meanwhile.
                inputPopupDialog.dismiss(); //关闭输入面板
                // Appends the Comment returned by the server, not a local copy, so the redraw
                // shows the author and reply target as the server sent them.
                momentInf.getCommentList().add(result);
                notifyDataSetChanged();
                ToastUtil.showToast(hintText + "成功");
            }
        }).setButtonText("发布").setInputHint(hintText + "：").show();
        inputPopupDialog.outsideScroll(recyclerView, 300L);
    }

    /**
     * 保存评论或回复
     */
    private void saveCommentOrReply(MomentInf momentInf, String commentStr, final InputCommentListener listener, final String replyTo) {
        // Posts the moment id as "parentId", the current user's id and the text. "replyTo" is sent
        // only when non-empty, so a plain comment omits the key. A null Comment in the answer is
        // reported as a failure.
        HashMap<String, String> params = new HashMap<>();
        params.put("parentId", momentInf.getMomentId());
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("content", commentStr);
        if (!TextUtils.isEmpty(replyTo)) {
            params.put("replyTo", replyTo);
        }
        HttpManager.getInstance().post("http://api.sample-host.example/tlq-app/1_0/tlq/addComment.do", params, new SimpleCallBack<Comment>(mActivity) {
            @Override
            public void onResponse(Comment comment) {
                if (comment == null) {
                    listener.onPublishFail(comment);
                } else {
                    Log.d("tag", comment.toString());
                    listener.onPublishSuccess(comment);
                }
            }
        });
    }

    /**
     * 处理窗口高度改变
     */
    private void handleWindowChange() {
        // The scale is the visible frame's height divided by the decor view's height. E.g. with a
        // decor height of 2000, a frame of top 80 and bottom 2000 gives 1920/2000 = 0.96, above
        // 0.8, so a showing popup is closed. With the keyboard open and bottom at 1100 it gives
        // 1020/2000 = 0.51, so the popup stays.
        Rect rect = new Rect();
        // 获取屏幕显示矩形,存放于rect中
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Log.i("display  ", "top = " + rect.top);
        Log.i("display  ", "bottom = " + rect.bottom);
        // The cast to float comes before the division; integer division would truncate every ratio
        // below 1 to 0, and the popup would never close.
        float scale = (float) (rect.bottom - rect.top) / mActivity.getWindow().getDecorView().getHeight();
        if (scale > 0.8 && inputPopupDialog != null && inputPopupDialog.isShowing()) {
            inputPopupDialog.dismiss();
        }
    }
}
