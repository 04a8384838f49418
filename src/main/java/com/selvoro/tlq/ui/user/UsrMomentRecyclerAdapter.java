/*
 * Binds each moment to a list row showing its text, its media or shared object, its likes and its
 * comments. It sends delete, like, unlike and comment requests, and on a successful response edits
 * the moment's own lists in place and redraws the adapter. convert wires the click handlers:
 * deleteMoment, likeOrUnlike (which picks addLike or removeLike), and addCommentOrReply, which
 * opens an input popup whose publish callback goes through saveCommentOrReply. currentUsrId is
 * refreshed on every bind and read by all the request methods. A global-layout listener runs
 * handleWindowChange, which dismisses the open popup once the visible window area grows back past
 * 80% of the decor height.
 */
package com.selvoro.tlq.ui.user;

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
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.lib.dialog.InputCommentListener;
import com.selvoro.tlq.lib.dialog.InputPopupDialog;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.FlowLayout;
import com.selvoro.tlq.lib.widget.MediaContainerView;
import com.selvoro.tlq.ui.entity.Comment;
import com.selvoro.tlq.ui.entity.LikeInf;
import com.selvoro.tlq.ui.entity.MomentInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.find.post.PostDetailActivity;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.ArticleDetailsActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.RecipeDetailActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  朋友圈动态
 */
public class UsrMomentRecyclerAdapter extends BaseQuickAdapter<MomentInf, BaseViewHolder> {

    /**
     * Hosting fragment, used as the context for inflating views, loading images, building dialogs
     * and request callbacks, and starting activities.
     */
    private UsrMomentFragment mFragment;
    private RecyclerView recyclerView;
    /**
     * Set on every bind in convert, and null when no one is logged in; each click handler treats
     * an empty value as "send to login".
     */
    private String currentUsrId;
    /**
     * Holds only the popup most recently created by addCommentOrReply, so handleWindowChange can
     * dismiss it; it stays null until the first comment action.
     */
    private InputPopupDialog inputPopupDialog;
    /**
     * Kept as one field instance so exactly this listener object can be removed before it is added
     * again, and removed on detach.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener windowChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            handleWindowChange();
        }
    };

    /**
     * The layout and data go to the base adapter first; the window check then runs once, and the
     * listener is registered with the list's current tree observer.
     */
    UsrMomentRecyclerAdapter(UsrMomentFragment mFragment, RecyclerView recyclerView, ArrayList<MomentInf> data) {
        super(R.layout.item_usr_moment, data);
        this.mFragment = mFragment;
        this.recyclerView = recyclerView;

        // 根据窗口可见区域关闭输入框
        handleWindowChange();
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(windowChangeListener);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding keeps a reattach from registering the same listener twice
                // on the new tree observer.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(windowChangeListener);
                v.getViewTreeObserver().addOnGlobalLayoutListener(windowChangeListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unregistering on detach stops layout passes from calling handleWindowChange
                // while the list is off screen.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(windowChangeListener);
            }
        });
    }

    /**
     * Rows are recycled, so every piece of visible state is reset on each bind rather than only
     * set when present: delete button, like icon, media and share sections, and the like and
     * comment containers.
     */
    @Override
    protected void convert(BaseViewHolder holder, final MomentInf momentInf) {

        // Login state is read per bind, so rows rebound after a login or logout pick up the new
        // user id.
        if(CommonUtils.isLogin()){
            currentUsrId = CommonUtils.getCurrentUsrId();
        } else {
            currentUsrId = null;
        }


        final TextView tvCreateTime = holder.getView(R.id.tv_create_time);
        TextView tvMomentText = holder.getView(R.id.tv_moment_text);
        MediaContainerView mediaContainerView = holder.getView(R.id.media_container_view);

        LinearLayout llSharedAuthor = holder.getView(R.id.ll_share_author);
        TextView tvSharedAuthor = holder.getView(R.id.tv_share_author);

        LinearLayout llSharedObj = holder.getView(R.id.ll_share);
        ImageView ivSharedObjImg = holder.getView(R.id.iv_share_obj_img);
        TextView tvSharedObjTitle = holder.getView(R.id.tv_share_obj_title);
        TextView tvSharedObjDesc = holder.getView(R.id.tv_share_obj_desc);

        TextView tvDeleteMoment = holder.getView(R.id.tv_delete_moment);

        // 图标容器：点赞和评论
        ImageView ivIconLike = holder.getView(R.id.iv_icon_like);
        ImageView ivIconComment = holder.getView(R.id.iv_icon_comment);

        // 点赞容器
        FlowLayout flLikeListContainer = holder.getView(R.id.fl_like_list_container);

        // 评论容器
        final LinearLayout llCommentListContainer = holder.getView(R.id.ll_comment_list_container);


        // 显示删除作者自身的动态
        if(momentInf.canDelete()){
            tvDeleteMoment.setVisibility(View.VISIBLE);
            tvDeleteMoment.setClickable(true);
            tvDeleteMoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up when the button is clicked, not captured at bind
                    // time; deleteMoment uses it to remove the row once the server confirms.
                    int position = CommonUtils.getClickPosition(holder, UsrMomentRecyclerAdapter.this);
                    deleteMoment(momentInf, position);
                }
            });
        } else {
            // A recycled row that previously showed a deletable moment must lose both its
            // listener's reach and its visibility.
            tvDeleteMoment.setClickable(false);
            tvDeleteMoment.setVisibility(View.GONE);
        }

        // 设置点赞初始化样式
        ivIconLike.setImageResource(R.drawable.ic_like);

        tvCreateTime.setText(momentInf.getCreateTime());
        tvMomentText.setText(momentInf.getMomentText());

        // 图文、视频
        if("01".equals(momentInf.getCreateType())
                || "03".equals(momentInf.getCreateType())
                || "04".equals(momentInf.getCreateType())) {
            // Create types 01, 03 and 04 show the media container and hide both share sections;
            // type 02 does the reverse; any other code changes none of these three views.
            mediaContainerView.setVisibility(View.VISIBLE);
            llSharedAuthor.setVisibility(View.GONE);
            llSharedObj.setVisibility(View.GONE);
            mediaContainerView.initData(momentInf.getMediaList());
        } else if("02".equals(momentInf.getCreateType())) {
            // 分享
            mediaContainerView.setVisibility(View.GONE);
            llSharedAuthor.setVisibility(View.VISIBLE);
            llSharedObj.setVisibility(View.VISIBLE);

            // When a type-02 moment has no share object, both share sections are hidden again
            // after being shown above, and no click listeners are attached.
            final ShareObj shareObj = momentInf.getShareObj();
            // With no share object, the share views are hidden.
            if(shareObj == null){
                llSharedAuthor.setVisibility(View.GONE);
                llSharedObj.setVisibility(View.GONE);
            } else {
                // The author line shows the shared object's author, not the moment's own author.
                tvSharedAuthor.setText(shareObj.getShareObjAuthor().getNickname());

                // The cover image is loaded through the common Glide helper using the fragment's
                // activity as context.
                CommonUtils.loadMediaWithGlide(mFragment.getActivity(), ivSharedObjImg, shareObj.getShareObjImgUrl());
                tvSharedObjTitle.setText(shareObj.getShareObjTitle());
                tvSharedObjDesc.setText(shareObj.getShareObjDesc());

                // shareObj is captured as a final local, so the click uses the object bound to
                // this row even after the row is rebound.
                tvSharedAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        didClickShareAuthor(shareObj.getShareObjAuthor());
                    }
                });

                llSharedObj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole moment is passed because the destination is chosen from the
                        // moment's original type, while the target id comes from its share object.
                        didClickShareObj(momentInf);
                    }
                });

            }
        }

        // 初始化点赞
        List<LikeInf> likeList = momentInf.getLikeList();

        // Cleared before refilling because a recycled row still holds the like views of the moment
        // it showed before.
        flLikeListContainer.removeAllViews();
        if(likeList != null && likeList.size() > 0){
            flLikeListContainer.setVisibility(View.VISIBLE);
            // Each like becomes one inflated TextView in the flow layout; every name but the last
            // gets a full-width comma. For likes A, B, C the texts are "A，", "B，", "C", and only
            // the first carries the like icon.
            for(int i = 0; i < likeList.size(); i++){
                TextView tvLike = (TextView) LayoutInflater.from(mFragment.getActivity())
                        .inflate(R.layout.item_tlq_like, flLikeListContainer, false);

                final UsrBasicInf usr = likeList.get(i).getUser();
                final String usrId = usr.getUserId();
                String nickname = usr.getNickname();

                // If the current user is among the likers, the icon turns filled; the reset to the
                // outline icon above makes rows without that user show it empty.
                if(!TextUtils.isEmpty(currentUsrId) && currentUsrId.equals(usrId)){
                    ivIconLike.setImageResource(R.drawable.ic_like_fill);
                }

                if(i == 0){
                    // setCompoundDrawables draws a drawable at its own bounds, so the bounds must
                    // be set to its intrinsic minimum size or the icon is not shown.
                    Drawable drawable= mFragment.getActivity().getResources().getDrawable(R.drawable.ic_like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvLike.setCompoundDrawables(drawable, null, null, null);
                    tvLike.setCompoundDrawablePadding(10);
                }
                if(i == likeList.size() -1){
                    tvLike.setText(nickname);
                } else {
                    tvLike.setText(nickname+"，");
                }

                // Tapping a liker opens the user home for role "usr" or the merchant home for
                // "merchant"; any other role does nothing.
                tvLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String usrRole = usr.getUsrRole();
                        if("usr".equals(usrRole)){
                            mFragment.startActivity(new Intent(mFragment.getActivity(), UsrHomeActivity.class).putExtra("usrId", usrId));
                        } else if("merchant".equals(usrRole)){
                            mFragment.startActivity(new Intent(mFragment.getActivity(), MerchantHomeActivity.class).putExtra("usrId", usrId));
                        }
                    }
                });

                flLikeListContainer.addView(tvLike);
            }

        }  else {
            flLikeListContainer.setVisibility(View.GONE);
        }

        // A tap without a logged-in user starts login for a result under the moment request code;
        // otherwise it toggles the current user's like.
        ivIconLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(currentUsrId)) {
                    mFragment.startActivityForResult(new Intent(mFragment.getActivity(), LoginActivity.class), RequestCode.LOGIN_FOR_USR_MOMENT);
                } else {
                    likeOrUnlike(momentInf, ivIconLike);
                }
            }
        });


        // The view the comment popup anchors to: the comment list when comments exist, otherwise
        // the comment icon itself.
        final View targetView;
        List<Comment> commentList = momentInf.getCommentList();
        if(commentList.size() > 0){
            targetView = llCommentListContainer;
            llCommentListContainer.setVisibility(View.VISIBLE);
            // Old comment views are cleared only in this branch; when there are no comments the
            // container is just hidden.
            llCommentListContainer.removeAllViews();
            for(int i = 0; i < commentList.size(); i++){
                LinearLayout llCommentItem = (LinearLayout) LayoutInflater.from(mFragment.getActivity())
                        .inflate(R.layout.item_tlq_comment, llCommentListContainer, false);
                TextView tvCommentAuthor = llCommentItem.findViewById(R.id.tv_moment_comment_author);
                TextView tvCommentContent = llCommentItem.findViewById(R.id.tv_moment_comment_content);

                final Comment comment = commentList.get(i);
                final UsrBasicInf commentAuthor = comment.getUsr();

                // 评论者
                String author = commentAuthor.getNickname()+ "："; //回复者：被回复者：
                // A reply shows both names. For author "A" replying to "B" the label becomes "A" +
                // the str_reply text + "B" + "：".
                if(comment.getReplyTo() != null && !TextUtils.isEmpty(comment.getReplyTo().getNickname())){
                    // 回复给指定用户
                    UsrBasicInf replyToUsr = comment.getReplyTo();
                    author = commentAuthor.getNickname() + mFragment.getActivity().getResources().getString(R.string.str_reply) + replyToUsr.getNickname()+ "：";
                }
                tvCommentAuthor.setText(author);
                tvCommentContent.setText(comment.getCommentContent());

                // 跳转评论者主页
                tvCommentAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String userId = comment.getUsr().getUserId();
                        final String usrRole = comment.getUsr().getUsrRole();
                        if("usr".equals(usrRole)){
                            mFragment.startActivity(new Intent(mFragment.getActivity(), UsrHomeActivity.class).putExtra("usrId", userId));
                        }else if("merchant".equals(usrRole)){
                            mFragment.startActivity(new Intent(mFragment.getActivity(), MerchantHomeActivity.class).putExtra("usrId", userId));
                        }
                    }
                });

                // Tapping a comment opens the popup anchored at that comment. On one's own comment
                // it posts a plain comment with no replyTo; on another's it posts a reply labelled
                // "回复" plus that author's nickname and sends that author's id as replyTo.
                tvCommentContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(currentUsrId)) {
                            mFragment.startActivityForResult(new Intent(mFragment.getActivity(), LoginActivity.class), RequestCode.LOGIN_FOR_USR_MOMENT);
                        } else {
                            // 回复、评论
                            String label;
                            String replyTo = null;
                            if(commentAuthor.getUserId().equals(currentUsrId)){
                                label = "评论";
                            } else {
                                label = "回复" + commentAuthor.getNickname();
                                replyTo = commentAuthor.getUserId();
                            }

                            addCommentOrReply(momentInf, llCommentItem, label, replyTo);
                        }

                    }
                });

                llCommentListContainer.addView(llCommentItem);
            }
        } else {
            targetView = ivIconComment;
            llCommentListContainer.setVisibility(View.GONE);
        }

        // The comment icon always starts a top-level comment, with no replyTo, anchored at
        // targetView as chosen above.
        ivIconComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(currentUsrId)) {
                    mFragment.startActivityForResult(new Intent(mFragment.getActivity(), LoginActivity.class), RequestCode.LOGIN_FOR_USR_MOMENT);
                } else {
                    addCommentOrReply(momentInf, targetView, "评论", null);
                }
            }
        });

    }

    /**
     * 删除动态
     * @param momentInf
     * @param position
     */
    private void deleteMoment(final MomentInf momentInf, final int position){
        // Asks for confirmation first. Only on confirm does it post the moment id and create type;
        // a false response shows a failure toast, and a true one removes the row.
        new AlertDialog.Builder(mFragment.getActivity())
                .setMessage("确定要删除该条动态吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("momentId", momentInf.getMomentId());
                        params.put("createType", momentInf.getCreateType());
                        HttpManager.getInstance().post("https://api.moments-app.example/tlq-app/1_0/tlq/removeMoment.do", params,
                                new SimpleCallBack<Boolean>(mFragment.getActivity()) {
                                    @Override
                                    public void onResponse(Boolean response) {
                                        Log.d("tag", response.toString());
                                        if(!response){
                                            UIHelper.ToastMessage("删除失败");
                                        } else {
                                            // Guards against a position outside the current list.
                                            // For example, with 5 items a stored position of 5 is
                                            // skipped rather than removed.
                                            if(getItemCount() > 0 && position < getItemCount()){
                                                remove(position);
                                            }
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 点赞和取消点赞
     * @param momentInf
     * @param ivIconLike
     */
    private void likeOrUnlike(final MomentInf momentInf, final ImageView ivIconLike) {
        // Scans the like list for the first entry whose user id equals currentUsrId. A match goes
        // to removeLike with that exact entry; no match goes to addLike, so each tap sends at most
        // one request.
        boolean liked = false;
        List<LikeInf> likeList = momentInf.getLikeList();
        for(LikeInf like : likeList){
            if(like.getUser().getUserId().equals(currentUsrId) ){
                liked = true;
                removeLike(momentInf, like, ivIconLike);
                break;
            }
        }
        if(!liked){
            addLike(momentInf, ivIconLike);
        }

    }

    /**
     * 添加新赞
     * @param momentInf
     * @param ivIconLike
     */
    private void addLike(final MomentInf momentInf, final ImageView ivIconLike) {
        // Sends the moment id and the current id under the key "usrId".
        HashMap<String, String> params = new HashMap<>();
        params.put("momentId", momentInf.getMomentId());
        params.put("usrId", currentUsrId);
        HttpManager.getInstance().post("https://api.moments-app.example/tlq-app/1_0/tlq/addLike.do", params,
                new SimpleCallBack<String>(mFragment.getActivity()) {
                    @Override
                    public void onResponse(String response) {
                        // An empty response counts as failure. Any other response is taken as
                        // success, and the new like is built locally rather than read from the
                        // response.
                        if(TextUtils.isEmpty(response)) {
                            ToastUtil.showToast("点赞失败，请重试！");
                        } else {
                            Log.d("tag", response);
                            UsrBasicInf usrBasicInf = new UsrBasicInf();
                            usrBasicInf.setUserId(currentUsrId);
                            // The nickname comes from stored preferences under "USER_NICK",
                            // defaulting to null, so the new like shows whatever name was stored
                            // at login.
                            String nickName = (String) SharedPrefUtil.get( "USER_NICK", null);
                            usrBasicInf.setNickname(nickName);

                            momentInf.getLikeList().add(new LikeInf(usrBasicInf));
                            // notifyDataSetChanged rebinds every row, which rebuilds this moment's
                            // like list from the updated data and recomputes its icon.
                            notifyDataSetChanged();

                            // Setting the filled icon here as well makes the tapped view change
                            // even before the rebind reaches it.
                            ivIconLike.setImageResource(R.drawable.ic_like_fill);
                        }
                    }
                });

    }

    /**
     * 取消旧赞
     * @param momentInf
     * @param ivIconLike
     */
    private void removeLike(final MomentInf momentInf, final LikeInf like, final ImageView ivIconLike) {
        // Asks for confirmation before sending the request; the dialog has no cancel button, so
        // dismissing it sends nothing.
        new AlertDialog.Builder(mFragment.getActivity())
                .setMessage("确定要取消点赞吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("momentId", momentInf.getMomentId());
                        // The current user id goes under the key "userId" for this request.
                        params.put("userId", currentUsrId);

                        HttpManager.getInstance().post("https://api.moments-app.example/tlq-app/1_0/tlq/removeLike.do", params,
                                new SimpleCallBack<Boolean>(mFragment.getActivity()) {
                                    @Override
                                    public void onResponse(Boolean response) {
                                        Log.d("tag", response.toString());
                                        if(!response){
                                            ToastUtil.showToast("取消点赞失败，请重试！");
                                        } else {
                                            // Removes the same LikeInf instance that likeOrUnlike
                                            // found, then rebinds so the name disappears from the
                                            // like list.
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
     * 添加评论、回复评论
     * @param momentInf
     * @param targetView
     * @param label
     */
    private void addCommentOrReply(final MomentInf momentInf, final View targetView,
                                   final String label, final String replyTo) {
        // Creates a new popup on each call and stores it in the field, so handleWindowChange
        // always targets the one that is open.
        inputPopupDialog = new InputPopupDialog(mFragment.getActivity());

        inputPopupDialog.init(targetView, new InputCommentListener<Comment>() {
            @Override
            public void onPublish(String content) {
                // Passes this listener on, so the server result comes back to onPublishSuccess or
                // onPublishFail below.
                saveCommentOrReply(momentInf, content, this, replyTo);
            }

            @Override
            public void onPublishSuccess(Comment comment) {
                // On success the popup closes, the returned comment is appended to the moment's
                // list, and the rebind shows it; the toast reuses the label, for example "评论成功".
                inputPopupDialog.dismiss();
                momentInf.getCommentList().add(comment);
                notifyDataSetChanged();
                ToastUtil.showToast(label + "成功");
            }

            @Override
            public void onPublishFail(Comment comment) {
                // On failure only a toast is shown; the popup stays open with its text so the user
                // can publish again.
                ToastUtil.showToast(label +  "失败，请重试");
            }
        }).setButtonText("发布").setInputHint(label+"：").show();

        inputPopupDialog.outsideScroll(recyclerView, 300);
    }

    /**
     * 保存评论、回复评论
     * @param momentInf
     */
    private void saveCommentOrReply(MomentInf momentInf, String content, final InputCommentListener inputCommentListener, final String replyTo){
        // The comment is posted with the moment id as "parentId", along with the current user id
        // and the text; "replyTo" is added only for a non-empty target id, which makes the comment
        // a reply.
        HashMap<String, String> params = new HashMap<>();
        params.put("parentId", momentInf.getMomentId());
        params.put("usrId", currentUsrId);
        params.put("content", content);
        if(!TextUtils.isEmpty(replyTo)){
            params.put("replyTo", replyTo);
        }

        HttpManager.getInstance().post("https://api.moments-app.example/tlq-app/1_0/tlq/addComment.do", params,
                new SimpleCallBack<Comment>(mFragment.getActivity()) {
            @Override
            public void onResponse(Comment comment) {
                // A null parsed comment is reported as a failure; any other result is handed back
                // as the comment to append.
                if(comment == null){
                    inputCommentListener.onPublishFail(comment);
                } else {
                    Log.d("tag", comment.toString());
                    inputCommentListener.onPublishSuccess(comment);
                }
            }
        });
    }


    /**
     * Compares the window's visible frame with the decor view height. For a height of 2000 and a
     * frame from 60 to 1900 the ratio is 0.92, above 0.8, so an open popup is dismissed. With the
     * keyboard up and a frame bottom of 1100 the ratio is 0.52, so the popup stays.
     */
    private void handleWindowChange() {

        final Rect r = new Rect();
        mFragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        Log.i("display  " , "top = "+ r.top);
        Log.i("display  " , "bottom = "+ r.bottom);
        int roundRect = r.bottom - r.top;
        int windowHeight =mFragment.getActivity().getWindow().getDecorView().getHeight();
        // Float division, so a decor height of zero during early layout gives no exception; the
        // ratio is infinite or NaN instead.
        float displayRate = (float)roundRect / windowHeight;
        if(displayRate > 0.8 && inputPopupDialog != null && inputPopupDialog.isShowing()){
            inputPopupDialog.dismiss();
        }

    }

    /**
     * 点击分享作者
     * @param shareObjAuthor
     */
    private void  didClickShareAuthor(UsrBasicInf shareObjAuthor){
        // Routes to the user home for role "usr" or the merchant home for "merchant"; any other
        // role starts nothing.
        final String usrRole = shareObjAuthor.getUsrRole();
        final String usrId = shareObjAuthor.getUserId();
        if("usr".equals(usrRole)){
            mFragment.startActivity(new Intent(mFragment.getActivity(), UsrHomeActivity.class).putExtra("usrId", usrId));
        }
        if("merchant".equals(usrRole)){
            mFragment.startActivity(new Intent(mFragment.getActivity(), MerchantHomeActivity.class).putExtra("usrId", usrId));
        }
    }

    /**
     * 点击分享对象
     * @param momentInf
     */
    private void  didClickShareObj(MomentInf momentInf){
        // Only reached from the share-object click, which is wired only when the share object is
        // non-null. Original type 01 opens the article, 03 the recipe and 05 the post, each by the
        // share object's id; other codes do nothing.
        final String originalType = momentInf.getOriginalType();
        final String shareObjId = momentInf.getShareObj().getShareObjId();

        if("01".equals(originalType)){
            // 文章
            mFragment.startActivity(new Intent(mFragment.getActivity(), ArticleDetailsActivity.class).putExtra("articleId", shareObjId));
        }else if("03".equals(originalType)){
            // 菜谱
            mFragment.startActivity(new Intent(mFragment.getActivity(), RecipeDetailActivity.class).putExtra("recipeId", shareObjId));
        }else if("05".equals(originalType)){
            // 广场动态
            mFragment.startActivity(new Intent(mFragment.getActivity(), PostDetailActivity.class).putExtra("postId", shareObjId));
        }
    }


}
