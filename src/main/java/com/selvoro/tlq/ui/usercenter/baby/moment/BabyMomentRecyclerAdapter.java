/*
 * Binds each baby moment record into a timeline row and wires that row's actions. Each bind shows
 * the date parts, author, visibility, text, media, like names and comments, and sets clicks for
 * profile screens, deletion, like toggling and a popup comment input. Deletes, likes and comments
 * post to HttpManager. On success the moment's own lists change and the adapter is notified, so
 * convert rebuilds the rows from the updated data. One inputPopupDialog field is shared by all
 * rows, and a layout listener set up in the constructor dismisses it when the window's visible
 * frame grows past 80% of the decor view height.
 */
package com.selvoro.tlq.ui.usercenter.baby.moment;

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
import java.util.List;

/**
 * Rows inflate R.layout.item_baby_moment, and the list passed to the constructor is the adapter's
 * data, so remove(position) and the like and comment lists edit it in place.
 */
public class BabyMomentRecyclerAdapter extends BaseQuickAdapter<MomentInf, BaseViewHolder> {

    private Activity mActivity;
    /**
     * Read once at construction, so every like, comment and ownership check in this adapter uses
     * this value.
     */
    private String currentUsrId;
    /**
     * Holds only the most recently opened comment dialog: addCommentOrReply replaces it, and the
     * success callback and the layout listener both act on whatever it holds at that moment.
     */
    private InputPopupDialog inputPopupDialog;
    /**
     * Passed to the dialog's outsideScroll each time a comment dialog opens.
     */
    private RecyclerView recyclerView;

    public BabyMomentRecyclerAdapter(Activity activity, RecyclerView recyclerView, ArrayList<MomentInf> momentInfArrayList) {
        super(R.layout.item_baby_moment, momentInfArrayList);
        this.mActivity = activity;
        this.recyclerView = recyclerView;
        this.currentUsrId = CommonUtils.getCurrentUsrId();
        // Registered once per adapter, so the dismiss rule applies for the adapter's whole
        // lifetime.
        handleWindowChange();
    }

    @Override
    protected void convert(BaseViewHolder holder, MomentInf momentInf) {
        TextView tvYearMonth = holder.getView(R.id.tv_year_month);
        TextView tvDay = holder.getView(R.id.tv_day);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvAuthorNick = holder.getView(R.id.tv_author_nick);
        TextView tvVisibleScope = holder.getView(R.id.tv_visible_scope);
        TextView tvMomentText = holder.getView(R.id.tv_moment_text);
        MediaContainerView mediaContainerView = holder.getView(R.id.media_container_view);
        TextView tvDeleteMoment = holder.getView(R.id.tv_delete_moment);
        ImageView ivLike = holder.getView(R.id.iv_icon_like);
        ImageView ivIconComment = holder.getView(R.id.iv_icon_comment);
        FlowLayout flLikeListContainer = holder.getView(R.id.fl_like_list_container);
        LinearLayout llCommentListContainer = holder.getView(R.id.ll_comment_list_container);

        // A recycled holder may still show the filled icon from another moment, so the outline
        // icon is reset first; the like loop below switches it to filled only when the current
        // user is among the likers.
        ivLike.setImageResource(R.drawable.ic_like);
        String createTime = momentInf.getCreateTime();
        // 评论输入框的锚点，无评论时为评论图标
        View anchorView = ivIconComment;
        if (!TextUtils.isEmpty(createTime)) {
            // Expects a date, a space, then a time, with the date joined by "-". For example
            // "yyyy-MM-dd HH:mm" gives "yyyy年MM月", "dd日" and "HH:mm". When createTime is empty,
            // these three views keep their earlier text.
            String[] split = createTime.split(" ");
            String[] dateSplit = split[0].split("-");
            String year = dateSplit[0];
            String month = dateSplit[1];
            String day = dateSplit[2];
            String time = split[1];

            tvYearMonth.setText(year + "年" + month + "月");
            tvDay.setText(day + "日");
            tvTime.setText(time);
        }

        // 设置创建人信息
        UsrBasicInf author = momentInf.getAuthor();
        // The author must be non-null, since its nickname and role are read without a check.
        tvAuthorNick.setText(author.getNickname());
        tvAuthorNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String role = author.getUsrRole();
                // Role "usr" opens UsrHomeActivity and "merchant" opens MerchantHomeActivity, both
                // with the user id as the "usrId" extra; any other role does nothing.
                if ("usr".equals(role)) {
                    mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class).putExtra("usrId", author.getUserId()));
                } else if ("merchant".equals(role)) {
                    mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", author.getUserId()));
                }
            }
        });

        // 设置可见范围
        Drawable visibleOpen = mActivity.getResources().getDrawable(R.drawable.ic_visible_all);
        // setCompoundDrawables draws with the drawable's own bounds, so each icon is given its
        // minimum size first or it would not appear.
        visibleOpen.setBounds(0, 0, visibleOpen.getMinimumWidth(), visibleOpen.getMinimumHeight());
        Drawable visibleFamily = mActivity.getResources().getDrawable(R.drawable.ic_visible_family);
        visibleFamily.setBounds(0, 0, visibleFamily.getMinimumWidth(), visibleFamily.getMinimumHeight());
        Drawable visibleClose = mActivity.getResources().getDrawable(R.drawable.ic_visible_self);
        visibleClose.setBounds(0, 0, visibleClose.getMinimumWidth(), visibleClose.getMinimumHeight());
        String visibleScope = momentInf.getVisibleScope();
        // A switch on a null String throws NullPointerException, so visibleScope must be set. Any
        // value other than "all" or "family" falls through to the private label.
        switch (visibleScope) {
            case "all":
                tvVisibleScope.setText("公开");
                tvVisibleScope.setCompoundDrawables(visibleOpen, null, null, null);
                break;
            case "family":
                tvVisibleScope.setText("家人可见");
                tvVisibleScope.setCompoundDrawables(visibleFamily, null, null, null);
                break;
            case "self":
            default:
                tvVisibleScope.setText("私密");
                tvVisibleScope.setCompoundDrawables(visibleClose, null, null, null);
                break;
        }

        // 设置动态内容
        tvMomentText.setText(momentInf.getMomentText());

        // 设置多媒体内容
        mediaContainerView.initData(momentInf.getMediaList());

        // 设置是否可以删除动态
        if (momentInf.canDelete()) {
            tvDeleteMoment.setVisibility(View.VISIBLE);
            tvDeleteMoment.setClickable(true);
            tvDeleteMoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time rather than bind time, so it
                    // reflects rows removed since this row was bound.
                    int position = CommonUtils.getClickPosition(holder, BabyMomentRecyclerAdapter.this);
                    deleteMoment(momentInf, position);
                }
            });
        } else {
            tvDeleteMoment.setClickable(false);
            tvDeleteMoment.setVisibility(View.GONE);
        }

        // 设置点赞列表
        final List<LikeInf> likeList = momentInf.getLikeList();
        // Cleared on every bind because a recycled row still holds the like views of the moment it
        // showed before.
        flLikeListContainer.removeAllViews();
        if (likeList != null && likeList.size() > 0) {
            flLikeListContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < likeList.size(); i++) {
                // 根据叠加的list中的每项内容创建一个TextView
                TextView likeTextView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_tlq_like, flLikeListContainer, false);
                final UsrBasicInf usr = likeList.get(i).getUser();
                final String usrId = usr.getUserId();
                String nickname = usr.getNickname();

                // 如果当前点赞list中包含当前用户，表明当前用户已点赞，这显示已点赞的图像
                if (!TextUtils.isEmpty(currentUsrId) && currentUsrId.equals(usrId)) {
                    ivLike.setImageResource(R.drawable.ic_like_fill);
                }

                // Only the first name carries the like icon with 10px padding, so the icon leads
                // the whole list once.
                if (i == 0) {
                    final Drawable likeIcon = mActivity.getResources().getDrawable(R.drawable.ic_like);
                    likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
                    likeTextView.setCompoundDrawables(likeIcon, null, null, null);
                    likeTextView.setCompoundDrawablePadding(10);
                }
                // Every name but the last gets a full-width comma; likers A, B, C show as "A，",
                // "B，" and "C".
                if (i != likeList.size() - 1) {
                    nickname = nickname + "，";
                }
                likeTextView.setText(nickname);
                likeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String role = usr.getUsrRole();
                        if ("usr".equals(role)) {
                            mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class).putExtra("usrId", usrId));
                        } else if ("merchant".equals(role)) {
                            mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", usrId));
                        }
                    }
                });
                flLikeListContainer.addView(likeTextView);
            }
        } else {
            flLikeListContainer.setVisibility(View.GONE);
        }
        final ImageView ivIconLike = ivLike;
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides add or remove from the moment's like list at click time, not from the
                // icon currently shown.
                likeOrUnlike(momentInf, ivIconLike);
            }
        });

        // 设置评价列表
        List<Comment> commentList = momentInf.getCommentList();
        // getCommentList must be non-null; an empty list hides the container, and its stale
        // children stay but are not visible.
        if (commentList.size() > 0) {
            // With comments present, the comment dialog anchors below the list instead of the
            // icon.
            anchorView = llCommentListContainer;
            llCommentListContainer.setVisibility(View.VISIBLE);
            llCommentListContainer.removeAllViews();
            for (int i = 0; i < commentList.size(); i++) {
                final LinearLayout ll = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_tlq_comment, llCommentListContainer, false);
                TextView llCommentAuthor = ll.findViewById(R.id.tv_moment_comment_author);
                TextView llCommentContent = ll.findViewById(R.id.tv_moment_comment_content);

                final Comment comment = commentList.get(i);
                final UsrBasicInf commentAuthor = comment.getUsr();
                // Gives "A：" for a plain comment, or A + str_reply + B + "：" when the comment
                // replies to B with a non-empty nickname.
                String authorName = commentAuthor.getNickname() + "：";
                if (comment.getReplyTo() != null && !TextUtils.isEmpty(comment.getReplyTo().getNickname())) {
                    UsrBasicInf replyTo = comment.getReplyTo();
                    authorName = commentAuthor.getNickname() + mActivity.getResources().getString(R.string.str_reply) + replyTo.getNickname() + "：";
                }
                llCommentAuthor.setText(authorName);
                llCommentContent.setText(comment.getCommentContent());

                llCommentAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final UsrBasicInf usr = comment.getUsr();
                        String role = usr.getUsrRole();
                        if ("usr".equals(role)) {
                            mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class).putExtra("usrId", usr.getUserId()));
                        } else if ("merchant".equals(role)) {
                            mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", usr.getUserId()));
                        }
                    }
                });
                llCommentContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String hint = "评论";
                        String replyTo = null;
                        // Tapping your own comment opens a plain comment with no replyTo. Tapping
                        // someone else's sets a reply hint and that author's id as replyTo. The
                        // dialog then anchors to the tapped comment row.
                        if (!commentAuthor.getUserId().equals(currentUsrId)) {
                            hint = "回复" + commentAuthor.getNickname();
                            replyTo = commentAuthor.getUserId();
                        }
                        addCommentOrReply(momentInf, ll, hint, replyTo);
                    }
                });
                llCommentListContainer.addView(ll);
            }
        } else {
            llCommentListContainer.setVisibility(View.GONE);
        }
        // Copied into a final local so the anonymous listener can capture the anchor chosen above.
        final View targetView = anchorView;
        ivIconComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCommentOrReply(momentInf, targetView, "评论", null);
            }
        });
    }

    /**
     * Asks for confirmation first and sends the request only after "确定". momentId and createType
     * identify the moment to the server.
     */
    private void deleteMoment(MomentInf momentInf, int position) {
        new AlertDialog.Builder(mActivity).setMessage("确定要删除该条动态吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("momentId", momentInf.getMomentId());
                parameters.put("createType", momentInf.getCreateType());
                HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/removeMoment.do", parameters, new SimpleCallBack<Boolean>(mActivity) {
                    @Override
                    public void onResponse(Boolean result) {
                        Log.d("tag", result.toString());
                        // A false result only shows a toast and leaves the data unchanged.
                        if (!result) {
                            UIHelper.ToastMessage("删除失败");
                        } else {
                            // The list may have shrunk between the click and the response, so the
                            // position is used only when it is still within the item count.
                            if (getItemCount() > 0 && position < getItemCount()) {
                                remove(position);
                            }
                        }
                    }
                });
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 点赞或取消点赞
     *
     * @param momentInf
     * @param ivLike
     */
    private void likeOrUnlike(MomentInf momentInf, ImageView ivLike) {
        // Scans for the current user's like. If one is found it goes to removeLike, which asks for
        // confirmation first; otherwise addLike runs. The break means only the first matching like
        // is acted on.
        List<LikeInf> likeInfs = momentInf.getLikeList();
        boolean isAddLike = true;
        for (LikeInf likeInf : likeInfs) {
            if (likeInf.getUser().getUserId().equals(currentUsrId)) {
                isAddLike = false;
                removeLike(momentInf, likeInf, ivLike);
                break;
            }
        }
        if (isAddLike) {
            addLike(momentInf, ivLike);
        }
    }

    /**
     * 新增点赞
     *
     * @param momentInf
     */
    private void addLike(final MomentInf momentInf, final ImageView iv) {
        // Sends momentId and the current user id under the key "usrId".
        HashMap<String, String> map = new HashMap<>();
        map.put("momentId", momentInf.getMomentId());
        map.put("usrId", currentUsrId);

        HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/addLike.do", map, new SimpleCallBack<String>(mActivity) {
            @Override
            public void onResponse(String result) {
                // Any non-empty string counts as success and is only logged; an empty or null
                // string shows the retry toast.
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.showToast("点赞失败，请重试！");
                } else {
                    Log.d("tag", result);
                    // Builds the new like locally from the current id and the cached "USER_NICK"
                    // nickname and appends it, so the name list updates without refetching the
                    // moment.
                    UsrBasicInf usrBasicInf = new UsrBasicInf();
                    usrBasicInf.setUserId(currentUsrId);
                    usrBasicInf.setNickname(SharedPrefUtil.get("USER_NICK", null));
                    LikeInf likeInf = new LikeInf(usrBasicInf);
                    momentInf.getLikeList().add(likeInf);
                    // Rebinding redraws the like names, and setting the icon directly updates the
                    // tapped view at once.
                    notifyDataSetChanged();
                    iv.setImageResource(R.drawable.ic_like_fill);
                }
            }
        });
    }

    /**
     * 取消点赞
     *
     * @param momentInf
     * @param likeInf
     * @param ivLike
     */
    private void removeLike(final MomentInf momentInf, final LikeInf likeInf, final ImageView ivLike) {
        // The confirmation has only a positive button, and the request is sent only from it.
        new AlertDialog.Builder(mActivity).setMessage("确定要取消点赞吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HashMap<String, String> map = new HashMap<>();
                map.put("momentId", momentInf.getMomentId());
                // Sends momentId and the current user id under the key "userId".
                map.put("userId", currentUsrId);

                HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/removeLike.do", map, new SimpleCallBack<Boolean>(mActivity) {
                    @Override
                    public void onResponse(Boolean result) {
                        Log.d("tag", result.toString());
                        if (!result) {
                            ToastUtil.showToast("取消点赞失败，请重试！");
                        } else {
                            // Removes the same LikeInf object found in the scan, so other users'
                            // likes stay in the list.
                            momentInf.getLikeList().remove(likeInf);
                            notifyDataSetChanged();
                            ivLike.setImageResource(R.drawable.ic_like);
                        }
                    }
                });
            }
        }).show();
    }

    private void addCommentOrReply(final MomentInf momentInf, View target, final String label, final String replyTo) {
        // A fresh dialog replaces the field on each call, so later callbacks that read the field
        // act on this newest dialog.
        inputPopupDialog = new InputPopupDialog(mActivity);
        inputPopupDialog.init(target, new InputCommentListener<Comment>() {
            @Override
            public void onPublish(String text) {
                // Passes this listener along so the network result comes back through
                // onPublishFail or onPublishSuccess below.
                saveCommentOrReply(momentInf, text, this, replyTo);
            }

            @Override
            public void onPublishFail(Comment result) {
                ToastUtil.showToast(label + "失败，请重试");
            }

            @Override
            public void onPublishSuccess(Comment result) {
                // Closes the dialog, appends the server's Comment and rebinds. The label builds
                // the toast, so a reply shows "回复" + nickname + "成功".
                inputPopupDialog.dismiss();
                momentInf.getCommentList().add(result);
                notifyDataSetChanged();
                ToastUtil.showToast(label + "成功");
            }
        }).setButtonText("发布").setInputHint(label + "：").show();
        // Passes the list and a 300 ms value to the dialog after it has been shown.
        inputPopupDialog.outsideScroll(recyclerView, 300L);
    }

    private void saveCommentOrReply(final MomentInf momentInf, String content, final InputCommentListener listener, String replyTo) {
        HashMap<String, String> map = new HashMap<>();
        // The moment id goes in as "parentId". replyTo is added only when non-empty, so a
        // top-level comment omits that key.
        map.put("parentId", momentInf.getMomentId());
        map.put("usrId", currentUsrId);
        map.put("content", content);
        if (!TextUtils.isEmpty(replyTo)) {
            map.put("replyTo", replyTo);
        }

        HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/addComment.do", map, new SimpleCallBack<Comment>(mActivity) {
            @Override
            public void onResponse(Comment result) {
                // A null Comment is reported as a failure, and the listener then shows the
                // label-based retry toast.
                if (result == null) {
                    listener.onPublishFail(result);
                } else {
                    Log.d("tag", result.toString());
                    // The returned Comment object is what gets appended to the moment, so its user
                    // and reply fields drive the next bind.
                    listener.onPublishSuccess(result);
                }
            }
        });
    }

    private void handleWindowChange() {
        // Watches the whole window, not just the list, so any change in the visible frame reaches
        // this check.
        final View decorView = mActivity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                Log.i("display  ", "top = " + rect.top);
                Log.i("display  ", "bottom = " + rect.bottom);

                float maxHeight = decorView.getHeight();
                //计算可视区域高度在设备可视高度的比率
                float rate = (rect.bottom - rect.top) / maxHeight;

                // Above 0.8, a showing comment dialog is dismissed; at 0.8 or below it stays open.
                if (rate > 0.8) {
                    if (inputPopupDialog != null && inputPopupDialog.isShowing()) {
                        inputPopupDialog.dismiss();
                    }
                }
            }
        });
    }
}
