/*
 * Shows one recipe card as a pager page. initViews fills in the name, short description and image,
 * and a tap anywhere on the card opens RecipeDetailActivity with the recipe's id. setRecipeInf
 * must be called before the view is built; if no recipe is set, the card keeps its layout defaults
 * and gets no click listener.
 */
package com.selvoro.tlq.ui.raisebaby.recipe;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.BaseFragment;
import com.selvoro.tlq.ui.entity.RecipeInf;
import com.selvoro.tlq.util.CommonUtils;

public class RecipeItemFragment extends BaseFragment {
    private RecipeInf recipeInf;

    private TextView tvRecipeName;
    private TextView tvRecipeDesc;
    private ImageView ivRecipeImg;

    @Override
    protected void initViews(View view) {
        tvRecipeName = (TextView) view.findViewById(R.id.tv_recipe_name);
        tvRecipeDesc = (TextView) view.findViewById(R.id.tv_recipe_desc);
        ivRecipeImg = (ImageView) view.findViewById(R.id.iv_recipe_img);

        if (recipeInf == null) {
            return;
        }

        // The image URL is the recipe upload folder followed by the stored image file name.
        CommonUtils.loadMediaWithGlide(mActivity, ivRecipeImg, "http://api.recipes.example/tlq_upload/raisebaby/recipe/" + recipeInf.getRecipeImgUrl());
        tvRecipeName.setText(recipeInf.getRecipeName());
        tvRecipeDesc.setText(recipeInf.getShortDesc());

        //点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRecipeDetail(recipeInf);
            }
        });
    }

    private void showRecipeDetail(RecipeInf recipe) {
        // Only the id is passed; the detail screen fetches everything else itself.
        startActivity(new Intent(mActivity, RecipeDetailActivity.class).putExtra("recipeId", recipe.getRecipeId()));
    }

    public RecipeInf getRecipeInf() {
        return recipeInf;
    }

    public void setRecipeInf(RecipeInf recipeInf) {
        this.recipeInf = recipeInf;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.item_recipe;
    }
}
