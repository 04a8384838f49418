/*
 * Binds ArticleInf items to the item_article layout, showing a rounded-corner head image built
 * from the article's image name, the title and the short description. Each row's menu icon either
 * hands the article to a listener set through setOnContextMenuClickListener or, if none is set,
 * opens an action sheet with favorite and share entries. Those entries go to the fragment given at
 * construction, or else to a KnowledgeActivity or RaiseBabyActivity host.
 */
package com.selvoro.tlq.ui.raisebaby.knowledge;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.ui.entity.ArticleInf;
import com.selvoro.tlq.ui.raisebaby.RaiseBabyActivity;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.OnContextMenuClickListener;
import com.selvoro.tlq.ui.user.UsrArticleFragment;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class ArticleListRecyclerAdapter extends BaseQuickAdapter<ArticleInf, BaseViewHolder> {
    /**
     * When set, this listener replaces the built-in action sheet for every row's menu icon.
     */
    private OnContextMenuClickListener<ArticleInf> onContextMenuClickListener;

    private Activity mActivity;
    /**
     * May be null; when present it takes precedence over the activity for favorite and share.
     */
    private UsrArticleFragment mFragment;

    public ArticleListRecyclerAdapter(Activity context, UsrArticleFragment fragment, List<ArticleInf> data) {
        super(R.layout.item_article, data);
        this.mActivity = context;
        this.mFragment = fragment;
    }

    /**
     * Used by activities that host the list directly; menu actions then depend on the activity's
     * exact class.
     */
    public ArticleListRecyclerAdapter(Activity context, List<ArticleInf> data) {
        this(context, null, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ArticleInf data) {
        ImageView ivHeadImg = (ImageView)helper.getView(R.id.iv_article_head_img);
        TextView tvTitle = (TextView)helper.getView(R.id.tv_article_title);
        TextView tvText = (TextView)helper.getView(R.id.tv_article_text);
        ImageView ivContextMenu = (ImageView)helper.getView(R.id.iv_context_menu);

        String headImgUrl = data.getArticleHeadImg();
        // The item holds only the image name, which is appended to a fixed upload path to form the
        // full URL.
        String httpHeadImgUrl = "http://api.article-service.example/tlq_upload/raisebaby/article/" + headImgUrl;
        CommonUtils.loadRoundedCornerMediaWithGlide(mActivity, ivHeadImg, httpHeadImgUrl);
        tvTitle.setText(data.getArticleTitle());
        tvText.setText(data.getShortDesc());

        // A new listener is set on every bind because row views are recycled. It captures this
        // row's article, so the menu always acts on the item currently shown.
        ivContextMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onContextMenuClickListener != null){
                    onContextMenuClickListener.onContextMenuClick(data);
                }else{
                    popupContextMenu(data);
                }
            }
        });
    }

    /**
     * Menu labels come from R.array.common_context_menu. Position 0 favorites, position 1 shares,
     * and any other position does nothing.
     */
    private void popupContextMenu(final ArticleInf article) {
        new AlertView(null, null, "取消", null, mActivity.getResources().getStringArray(R.array.common_context_menu),
                mActivity, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener(){
            public void onItemClick(Object o,int position){
                switch (position){
                    case 0:
                        // The host check uses exact class equality. A subclass of either activity,
                        // or any other activity such as ArticleListByTagActivity, gets no action.
                        if(mFragment != null){
                            mFragment.favoriteArticle(article);
                        }else if (mActivity.getClass().equals(KnowledgeActivity.class)){
                            ((KnowledgeActivity)mActivity).favoriteArticle(article);
                        }else if(mActivity.getClass().equals(RaiseBabyActivity.class)){
                            ((RaiseBabyActivity)mActivity).favoriteArticle(article);
                        }
                        break;
                    case 1:
                        if(mFragment != null){
                            mFragment.shareArticle(article);
                        }else if (mActivity.getClass().equals(KnowledgeActivity.class)){
                            ((KnowledgeActivity)mActivity).shareArticle(article);
                        }else if(mActivity.getClass().equals(RaiseBabyActivity.class)){
                            ((RaiseBabyActivity)mActivity).shareArticle(article);
                        }
                        break;
                    default:
                        break;
                }
            }
        }).setCancelable(true).show();
    }

    /**
     * The field is read at click time, so the listener also applies to rows already on screen;
     * passing null restores the action sheet.
     */
    public void setOnContextMenuClickListener(OnContextMenuClickListener<ArticleInf> listener) {
        this.onContextMenuClickListener = listener;
    }
}
