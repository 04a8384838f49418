/*
 * Binds each MerchantProductInf to a product row showing its name, an optional remark and an
 * optional price.
 */
package com.selvoro.tlq.ui.merchant;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.MerchantProductInf;

import java.util.List;

public class MerchantProductListRecyclerAdapter extends BaseQuickAdapter<MerchantProductInf, BaseViewHolder> {

    private Activity mActivity;

    public MerchantProductListRecyclerAdapter(Activity activity, List<MerchantProductInf> data) {
        super(R.layout.item_merchant_product, data);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MerchantProductInf item) {
        TextView tv_product_name = helper.getView(R.id.tv_product_name);
        TextView tv_product_remark = helper.getView(R.id.tv_product_remark);
        LinearLayout ll_product_price = helper.getView(R.id.ll_product_price);
        TextView tv_product_price = helper.getView(R.id.tv_product_price);

        tv_product_name.setText(item.getProductName());
        // Each optional field sets visibility in both branches, because a recycled row may still
        // hold the state of a previous item.
        if (!TextUtils.isEmpty(item.getProductRemark())) {
            tv_product_remark.setText(item.getProductRemark());
            tv_product_remark.setVisibility(View.VISIBLE);
        } else {
            tv_product_remark.setVisibility(View.GONE);
        }
        // When there is no price, the whole price container is hidden rather than just the price
        // text, so anything else inside that container is hidden with it.
        if (!TextUtils.isEmpty(item.getProductPrice())) {
            tv_product_price.setText(item.getProductPrice());
            ll_product_price.setVisibility(View.VISIBLE);
        } else {
            ll_product_price.setVisibility(View.GONE);
        }
    }
}
