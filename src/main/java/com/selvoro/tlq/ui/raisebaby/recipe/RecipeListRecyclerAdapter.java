/*
 * Fills vertical list rows with a recipe's rounded image, name, short description, a cleared tag
 * label and a context-menu button. A menu tap goes to the listener set through
 * setOnContextMenuClickListener when there is one. Otherwise the adapter shows its own action
 * sheet, which calls back into the hosting activity after checking its exact class. The activity
 * given to the constructor is therefore used both for image loading and for those menu actions.
 */
package com.selvoro.tlq.ui.raisebaby.recipe;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.ui.entity.RecipeInf;
import com.selvoro.tlq.ui.raisebaby.RaiseBabyActivity;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.OnContextMenuClickListener;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class RecipeListRecyclerAdapter extends BaseQuickAdapter<RecipeInf, BaseViewHolder> {
    private Activity mActivity;
    private OnContextMenuClickListener<RecipeInf> onContextMenuClickListener;

    public RecipeListRecyclerAdapter(Activity activity, List<RecipeInf> recipeList) {
        super(R.layout.item_recipe_vertical, recipeList);

        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RecipeInf recipeInf) {
        // Final copy so that the click listener keeps this row's recipe.
        final RecipeInf _recipe = recipeInf;

        ImageView ivRecipeImg = (ImageView) baseViewHolder.getView(R.id.iv_recipe_image);
        TextView tvRecipeName = (TextView) baseViewHolder.getView(R.id.tv_recipe_name);
        TextView tvrecipeDesc = (TextView) baseViewHolder.getView(R.id.tv_recipe_desc);
        TextView tvRecipeFlag = (TextView) baseViewHolder.getView(R.id.tv_recipe_flag);
        ImageView ivContextMenu= (ImageView) baseViewHolder.getView(R.id.iv_context_menu);
        //图像
        String recipeImgUrl = recipeInf.getRecipeImgUrl();
        CommonUtils.loadRoundedCornerMediaWithGlide(mActivity, ivRecipeImg, "http://api.recipes.example/tlq_upload/raisebaby/recipe/" + recipeImgUrl);

        //标题
        tvRecipeName.setText(recipeInf.getRecipeName());

        //副标题
        tvrecipeDesc.setText(recipeInf.getShortDesc());

        //标签
        tvRecipeFlag.setText("");

        //上下文环境菜单
        ivContextMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setting it later also applies to rows
                // that are already bound.
                if(onContextMenuClickListener != null) {
                    onContextMenuClickListener.onContextMenuClick(_recipe);
                } else {
                    //弹出Context Menu
                    popupContextMenu(_recipe);
                }
            }
        });
    }

    /**
     * Action-sheet items come from the common_context_menu array: position 0 favorites the recipe
     * and 1 shares it. The class checks use equals rather than instanceof, so a subclass of either
     * activity gets no action. Favorite works only in RecipeActivity; share works in
     * RecipeActivity or RaiseBabyActivity.
     */
    private void popupContextMenu(final RecipeInf _recipe) {
        new AlertView(null,  null, "取消", null,
                mActivity.getResources().getStringArray(R.array.common_context_menu),
                mActivity, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0: //收藏
                        if(mActivity.getClass().equals(RecipeActivity.class)) {
                            ((RecipeActivity)mActivity).favoriteRecipe(_recipe);
                        }
                        break;
                    case 1: //分享
                        if(mActivity.getClass().equals(RecipeActivity.class)) {
                            ((RecipeActivity)mActivity).shareRecipe(_recipe);
                        } else if (mActivity.getClass().equals(RaiseBabyActivity.class)) {
                            ((RaiseBabyActivity)mActivity).shareRecipe(_recipe);
                        }
                        break;
                }
            }
        }).setCancelable(true).show();
    }

    public void setOnContextMenuClickListener(OnContextMenuClickListener<RecipeInf> onContextMenuClickListener) {
        this.onContextMenuClickListener = onContextMenuClickListener;
    }
}
