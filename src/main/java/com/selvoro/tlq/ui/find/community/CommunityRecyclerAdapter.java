/*
 * Binds each community moment to one row: the author header, the moment text, either a media grid
 * or a shared-object card chosen by the moment's create type, a follow button, a delete action, a
 * like count and a comment count. Navigation clicks start activities through the host fragment,
 * while follow and like clicks are handed to the host cast as CommunityFragment, so the host must
 * be one. Rows are recycled, so each branch sets its own visibility and replaces or clears
 * listeners. Deletion asks for confirmation, posts the removal, and drops the row only after the
 * server returns true.
 */
package com.selvoro.tlq.ui.find.community;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.MediaContainerView;
import com.selvoro.tlq.ui.common.CommentActivity;
import com.selvoro.tlq.ui.entity.MomentInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.find.post.PostDetailActivity;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.ArticleDetailsActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.RecipeDetailActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * deal with the community moment list
 */
public class CommunityRecyclerAdapter extends BaseQuickAdapter<MomentInf, BaseViewHolder> {


    /**
     * Host fragment used for starting activities, reading resources and loading images; follow and
     * like clicks cast it to CommunityFragment.
     */
    private Fragment mFragment;
    private RecyclerView recyclerView;

    public CommunityRecyclerAdapter(Fragment mFragment, RecyclerView recyclerView, ArrayList<MomentInf> dataList) {
        // Every row inflates the same layout, and dataList becomes the adapter's data that
        // getData() and remove() work on.
        super(R.layout.item_frag_community, dataList);
        this.mFragment = mFragment;
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder holder, final MomentInf momentInf) {
        LinearLayout llUsr = holder.getView(R.id.ll_usr);
        ImageView ivUsrAvatar = holder.getView(R.id.iv_usr_avatar);
        TextView tvUsrNick = holder.getView(R.id.tv_usr_nick);
        TextView tvUsrShortDesc = holder.getView(R.id.tv_usr_short_desc);
        Button bFollowUsr = holder.getView(R.id.b_follow_usr);
        TextView tvCreateTime = holder.getView(R.id.tv_create_time);
        TextView tvMomentText = holder.getView(R.id.tv_moment_text);
        MediaContainerView mediaContainerView = holder.getView(R.id.media_container_view);
        LinearLayout llShareAuthor = holder.getView(R.id.ll_share_author);
        TextView tvShareAuthor = holder.getView(R.id.tv_share_author);
        LinearLayout llShare = holder.getView(R.id.ll_share);
        ImageView ivShareObjImg = holder.getView(R.id.iv_share_obj_img);
        TextView tvShareObjTitle = holder.getView(R.id.tv_share_obj_title);
        TextView tvShareObjDesc = holder.getView(R.id.tv_share_obj_desc);
        TextView tvDeleteMoment = holder.getView(R.id.tv_delete_moment);
        final TextView tvLikeCnt = holder.getView(R.id.tv_like_cnt);
        TextView tvCommentCnt = holder.getView(R.id.tv_comment_cnt);
        final UsrBasicInf author = momentInf.getAuthor();
        //deal with author
        llUsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the roles "usr" and "merchant" open a profile, each with the author id as
                // "usrId"; any other role makes the header click do nothing.
                String usrRole = author.getUsrRole();
                if ("usr".equals(usrRole)) {
                    mFragment.startActivity(new Intent(mFragment.getActivity(), UsrHomeActivity.class)
                            .putExtra("usrId", author.getUserId()));
                }
                if ("merchant".equals(usrRole)) {
                    mFragment.startActivity(new Intent(mFragment.getActivity(), MerchantHomeActivity.class)
                            .putExtra("usrId", author.getUserId()));
                }
            }
        });
        CommonUtils.loadUsrAvatarWithGlide(mFragment.getActivity(), ivUsrAvatar, CommonUtils.getUsrAvatarUrl(author.getImgAvatar()));
        tvUsrNick.setText(author.getNickname());
        String shortDesc = author.getShortDesc();
        // A null or empty short description hides the line instead of leaving an empty gap.
        if (!TextUtils.isEmpty(shortDesc)) {
            tvUsrShortDesc.setText(shortDesc);
            tvUsrShortDesc.setVisibility(View.VISIBLE);
        } else {
            tvUsrShortDesc.setVisibility(View.GONE);
        }
        //moment content: media list or shared object
        tvCreateTime.setText(momentInf.getCreateTime());
        tvMomentText.setText(momentInf.getMomentText());
        // Create types "01", "03" and "04" show the media grid; "02" shows the share card; any
        // other value leaves these three views as the previous binding of this holder set them.
        if ("01".equals(momentInf.getCreateType())
                || "03".equals(momentInf.getCreateType())
                || "04".equals(momentInf.getCreateType())) {
            mediaContainerView.setVisibility(View.VISIBLE);
            llShareAuthor.setVisibility(View.GONE);
            llShare.setVisibility(View.GONE);
            mediaContainerView.initData(momentInf.getMediaList());
        } else if ("02".equals(momentInf.getCreateType())) {
            mediaContainerView.setVisibility(View.GONE);
            llShareAuthor.setVisibility(View.VISIBLE);
            llShare.setVisibility(View.VISIBLE);
            final ShareObj shareObj = momentInf.getShareObj();
            // When a shared object exists, the card is filled and both listeners are bound to this
            // moment's data.
            if (shareObj != null) {
                tvShareAuthor.setText(shareObj.getShareObjAuthor().getNickname());
                CommonUtils.loadMediaWithGlide(mFragment.getActivity(), ivShareObjImg, shareObj.getShareObjImgUrl());
                tvShareObjTitle.setText(shareObj.getShareObjTitle());
                tvShareObjDesc.setText(shareObj.getShareObjDesc());
                tvShareAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        didClickShareAuthor(shareObj.getShareObjAuthor());
                    }
                });
                llShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole moment is passed because the target screen is chosen by the
                        // moment's original type, not by the share object.
                        didClickShareObj(momentInf);
                    }
                });
            } else {
                // With no shared object, the text, image and listeners are cleared so a recycled
                // row shows nothing from an earlier moment and its clicks do nothing.
                tvShareAuthor.setText("");
                tvShareAuthor.setOnClickListener(null);
                ivShareObjImg.setImageDrawable(null);
                tvShareObjTitle.setText("");
                tvShareObjDesc.setText("");
                llShare.setOnClickListener(null);
            }
        }
        //follow usr
        if (CommonUtils.isLogin()) {
            UsrBasicInf localUsr = CommonUtils.getCurrentUsrFromSharedPreferences();
            // Matching user ids hide the button so users cannot follow themselves; a missing
            // stored user counts as not matching.
            if (localUsr != null && author.getUserId().equals(localUsr.getUserId())) {
                bFollowUsr.setOnClickListener(null);
                bFollowUsr.setVisibility(View.GONE);
            } else {
                bFollowUsr.setVisibility(View.VISIBLE);
                // An already-followed author gets a gray button with no listener, so following is
                // one-way from this row.
                if ("Y".equals(author.getCurrentUsrFollowFlag())) {
                    bFollowUsr.setText("已关注TA");
                    bFollowUsr.setBackgroundResource(R.drawable.item_border_all_gray);
                    bFollowUsr.setTextColor(mFragment.getResources().getColor(R.color.lightGray));
                    bFollowUsr.setOnClickListener(null);
                } else {
                    bFollowUsr.setText("关注TA");
                    bFollowUsr.setBackgroundResource(R.drawable.bg_btn_accent_border);
                    bFollowUsr.setTextColor(mFragment.getResources().getColor(R.color.colorAccent));
                    // The button is passed along so the fragment can restyle it once the follow
                    // completes.
                    bFollowUsr.setOnClickListener(v -> {
                        ((CommunityFragment)mFragment).followUsr(author, bFollowUsr);
                    });
                }
            }
        } else {
            // When logged out the follow flag is not checked, and the button always shows the
            // accent style with a listener that goes to the fragment.
            bFollowUsr.setVisibility(View.VISIBLE);
            bFollowUsr.setBackgroundResource(R.drawable.bg_btn_accent_border);
            bFollowUsr.setText("关注TA");
            bFollowUsr.setTextColor(mFragment.getResources().getColor(R.color.colorAccent));
            bFollowUsr.setOnClickListener(v -> {
                ((CommunityFragment)mFragment).followUsr(author, bFollowUsr);
            });
        }
        //delete
        if (momentInf.canDelete()) {
            tvDeleteMoment.setVisibility(View.VISIBLE);
            tvDeleteMoment.setClickable(true);
            //delete moment
            tvDeleteMoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not at bind time, because rows
                    // above may have been added or removed since.
                    int clickPosition = CommonUtils.getClickPosition(holder, CommunityRecyclerAdapter.this);
                    deleteMoment(momentInf, clickPosition);
                }
            });
        } else {
            // Turning off clickability as well as hiding the view keeps recycled rows from
            // answering clicks meant for another moment.
            tvDeleteMoment.setClickable(false);
            tvDeleteMoment.setVisibility(View.GONE);
        }
        //like moment
        String likeCnt = Integer.toString(momentInf.getLikeCnt());
        tvLikeCnt.setText(likeCnt);
        if (CommonUtils.isLogin()) {
            if ("Y".equals(momentInf.getCurrentUsrLikeFlag())) {
                // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon
                // is first sized to its minimum width and height.
                Drawable drawable = mFragment.getResources().getDrawable(R.drawable.ic_like_fill);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLikeCnt.setCompoundDrawables(drawable, null, null, null);
                // A moment already liked shows the filled icon and gets no listener, so liking
                // cannot be undone from here.
                tvLikeCnt.setOnClickListener(null);
            } else {
                Drawable drawable = mFragment.getResources().getDrawable(R.drawable.ic_like);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLikeCnt.setCompoundDrawables(drawable, null, null, null);
                tvLikeCnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CommunityFragment)mFragment).likeMoment(momentInf, tvLikeCnt);
                    }
                });
            }
        } else {
            // When logged out the like flag is not checked; the outline icon and the listener
            // always go to the fragment.
            Drawable drawable = mFragment.getResources().getDrawable(R.drawable.ic_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLikeCnt.setCompoundDrawables(drawable, null, null, null);
            tvLikeCnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CommunityFragment)mFragment).likeMoment(momentInf, tvLikeCnt);
                }
            });
        }
        //comment moment
        tvCommentCnt.setText(Integer.toString(momentInf.getCommentCnt()));
        // The comment screen learns the parent is a moment, its id, the author id and that the
        // request comes from the community list.
        tvCommentCnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.startActivity(new Intent(mFragment.getActivity(), CommentActivity.class)
                        .putExtra("requestFrom", "community")
                        .putExtra("parentId", momentInf.getMomentId())
                        .putExtra("parentCategory", "moment")
                        .putExtra("parentAuthor", author.getUserId()));
            }
        });
    }

    /**
     * Routes to the profile screen by the same role rule as the row header, using the shared
     * object's author instead of the moment's.
     */
    private void didClickShareAuthor(UsrBasicInf shareObjAuthor) {
        String usrRole = shareObjAuthor.getUsrRole();
        final String authorId = shareObjAuthor.getUserId();
        if ("usr".equals(usrRole)) {
            mFragment.startActivity(new Intent(mFragment.getActivity(), UsrHomeActivity.class)
                    .putExtra("usrId", authorId));
        }
        if ("merchant".equals(usrRole)) {
            mFragment.startActivity(new Intent(mFragment.getActivity(), MerchantHomeActivity.class)
                    .putExtra("usrId", authorId));
        }
    }

    /**
     * start original detail activity
     */
    private void didClickShareObj(MomentInf momentInf) {
        // Only called from the listener set when the share object is non-null; original types
        // "01", "03" and "05" open the article, recipe or post detail screen, and any other type
        // opens nothing.
        String originalType = momentInf.getOriginalType();
        ShareObj shareObj = momentInf.getShareObj();
        String shareObjId = shareObj.getShareObjId();
        if ("01".equals(originalType)) {
            mFragment.startActivity(new Intent(mFragment.getActivity(), ArticleDetailsActivity.class)
                    .putExtra("articleId", shareObjId));
        } else if ("03".equals(originalType)) {
            mFragment.startActivity(new Intent(mFragment.getActivity(), RecipeDetailActivity.class)
                    .putExtra("recipeId", shareObjId));
        } else if ("05".equals(originalType)) {
            mFragment.startActivity(new Intent(mFragment.getActivity(), PostDetailActivity.class)
                    .putExtra("postId", shareObjId));
        }
    }

    /**
     * delete moment after confirmation
     */
    private void deleteMoment(final MomentInf momentInf, final int position) {
        // The confirmation dialog asks whether to delete the moment; the cancel button has no
        // listener and only closes it.
        new AlertDialog.Builder(mFragment.getActivity()).setMessage("确定要删除该条动态吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the request is sent, so the server call runs
                        // with no dialog on screen.
                        dialog.dismiss();
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("momentId", momentInf.getMomentId());
                        // Both the moment id and its create type go in the removal request.
                        param.put("createType", momentInf.getCreateType());
                        HttpManager.getInstance().post("https://api.community-app.example/tlq-app/1_0/tlq/removeMoment.do", param, new SimpleCallBack<Boolean>(mFragment.getActivity()) {
                            @Override
                            public void onResponse(Boolean response) {
                                Log.d("tag", response.toString());
                                // A false response keeps the row and shows a delete-failed toast.
                                if (!response) {
                                    UIHelper.ToastMessage("删除失败");
                                } else {
                                    // The list may have changed while the request was in flight,
                                    // so the row is looked up by its moment at response time
                                    // and removed only if it is still in the list.
                                    int index = getData().indexOf(momentInf);
                                    if (index >= 0) {
                                        // remove() takes the item out of the adapter's data and
                                        // updates the list on screen.
                                        remove(index);
                                    }
                                }
                            }
                        });
                    }
                }).setNegativeButton("取消", null)
                .show();
    }


}
