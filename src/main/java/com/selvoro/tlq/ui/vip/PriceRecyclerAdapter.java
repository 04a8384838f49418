/*
 * Binds each price plan row of a list. It highlights the row whose id matches the selected plan
 * and shows an optional flag label, the plan name, a yen-prefixed discounted amount with an
 * enlarged symbol, the original amount struck through only when it differs, and a unit price. The
 * selection lives in one field set through setSelectedPrice, and row colors change only when rows
 * are bound again after that call.
 */
package com.selvoro.tlq.ui.vip;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.PriceInf;

import java.util.ArrayList;

public class PriceRecyclerAdapter extends BaseQuickAdapter<PriceInf, BaseViewHolder> {

    /**
     * Plan chosen by the caller. It is matched against rows by price id, not by object identity,
     * and while it is null convert leaves each row's background as it was.
     */
    private PriceInf selectedPrice = null;

    /**
     * The context argument is not stored; only the row layout and the list reach the base adapter.
     */
    public PriceRecyclerAdapter(Context context, ArrayList<PriceInf> dataList) {
        super(R.layout.item_price, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, PriceInf item) {

      LinearLayout llPriceContainer = (LinearLayout)helper.getView(R.id.ll_price_container);
      TextView tvPriceFlag = (TextView)helper.getView(R.id.tv_price_flag);
      TextView tvPriceName = (TextView)helper.getView(R.id.tv_price_name);
      TextView tvPriceAmountDiscount = (TextView)helper.getView(R.id.tv_price_amount_discount);
      TextView tvPriceAmountOriginal = (TextView)helper.getView(R.id.tv_price_amount_original);
      TextView tvUnitPrice = (TextView)helper.getView(R.id.tv_unit_price);

      if(item == null) {
          return;
      }

      if(selectedPrice != null) {
            if(item.getPriceId().equals(selectedPrice.getPriceId())) {
                llPriceContainer.setBackgroundResource(R.drawable.item_border_all_orange);
            } else {
                llPriceContainer.setBackgroundResource(R.drawable.item_border_all_dark);
            }
      }

      String price_flag = item.getPriceFlag();
      if(!TextUtils.isEmpty(price_flag)) {
          tvPriceFlag.setVisibility(View.VISIBLE);
          tvPriceFlag.setText(price_flag);
      } else {
          tvPriceFlag.setVisibility(View.GONE);
      }

      tvPriceName.setText(item.getPriceName());

      // Html.fromHtml turns the entity into the yen sign, so both display strings start with one
      // symbol character, which the size span below targets.
      String symbol = String.valueOf(Html.fromHtml("&yen;"));
      String price_amount_discount_display = symbol + item.getPriceAmountDiscount();
      String price_amount_original_display = symbol + item.getPriceAmountOriginal();

      SpannableString spanString = new SpannableString(price_amount_discount_display);
      AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(32);
      // The span covers only the range [0,1), the symbol. AbsoluteSizeSpan with a single int
      // argument sizes in pixels, so the symbol is 32 px on every screen density.
      spanString.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      tvPriceAmountDiscount.setText(spanString);

      // 只有两个价格不一样时才设置删除线
      if(!price_amount_discount_display.equals(price_amount_original_display)) {
          SpannableString strikeThrough = new SpannableString(price_amount_original_display);
          strikeThrough.setSpan(new StrikethroughSpan(), 0, strikeThrough.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
          tvPriceAmountOriginal.setText(strikeThrough);
          tvPriceAmountOriginal.setVisibility(View.VISIBLE);
      } else {
          tvPriceAmountOriginal.setVisibility(View.GONE);
      }

      tvUnitPrice.setText(item.getUnitPrice());
    }

    public void setSelectedPrice(PriceInf selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

}
