/*
 * Binds each newsletter entry to one row layout that holds three alternative sections, and shows
 * exactly one of them according to the item's type code. Types "01", "02" and "03" show a text
 * heading, a large image row and a compact image row respectively. The two image rows load a
 * rounded-corner image whose URL is the newsletter upload path joined with the item's image name.
 */
package com.selvoro.tlq.ui.message.newsletter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.NewsletterItemInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class NewsletterItemListRecyclerAdapter extends BaseQuickAdapter<NewsletterItemInf, BaseViewHolder> {

    /**
     * Held to give the image loader a context.
     */
    private Activity mActivity;

    public NewsletterItemListRecyclerAdapter(Activity activity, List<NewsletterItemInf> data) {
        super(R.layout.item_newsletter_item, data);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsletterItemInf item) {
        TextView dateTV = helper.getView(R.id.tv_category_date);
        RelativeLayout headRowContainer = helper.getView(R.id.rl_head_row_container);
        LinearLayout normalRowContainer = helper.getView(R.id.ll_normal_row_container);
        ImageView headImgIV = helper.getView(R.id.iv_head_img);
        TextView headTitleTV = helper.getView(R.id.tv_head_title);
        ImageView normalImgIV = helper.getView(R.id.iv_normal_img);
        TextView normalTitleTV = helper.getView(R.id.tv_normal_title);

        String itemType = item.getItemType();
        // All three sections are set visible or gone on every bind of these types, because rows
        // are reused and may still show the section of an earlier item's type.
        if ("01".equals(itemType)) {
            dateTV.setVisibility(View.VISIBLE);
            headRowContainer.setVisibility(View.GONE);
            normalRowContainer.setVisibility(View.GONE);
            dateTV.setText(item.getItemTitle());
        } else if ("02".equals(itemType)) {
            dateTV.setVisibility(View.GONE);
            headRowContainer.setVisibility(View.VISIBLE);
            normalRowContainer.setVisibility(View.GONE);
            String itemHeadImg = item.getItemHeadImg();
            // The stored image name is appended to a fixed upload path to build the full image
            // URL.
            CommonUtils.loadRoundedCornerMediaWithGlide(mActivity, headImgIV,
                    "http://api.sample-app.example/tlq_upload/newsletter/" + itemHeadImg);
            headTitleTV.setText(item.getItemTitle());
        } else if ("03".equals(itemType)) {
            dateTV.setVisibility(View.GONE);
            headRowContainer.setVisibility(View.GONE);
            normalRowContainer.setVisibility(View.VISIBLE);
            String itemHeadImg = item.getItemHeadImg();
            CommonUtils.loadRoundedCornerMediaWithGlide(mActivity, normalImgIV,
                    "http://api.sample-app.example/tlq_upload/newsletter/" + itemHeadImg);
            normalTitleTV.setText(item.getItemTitle());
        }
    }

}
