/*
 * Binds each food row of the category list: an image, the name, a caption text and three status
 * icons for pregnancy, confinement and lactation. Each status arrives as a string code, and the
 * same switch maps it to one of three drawables or hides the icon. The activity held here is used
 * only as the context for image loading.
 */
package com.selvoro.tlq.ui.raisebaby.recipe.food;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.FoodInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class CheckListRecyclerAdapter extends BaseQuickAdapter<FoodInf, BaseViewHolder> {
    private Activity mActivity;

    public CheckListRecyclerAdapter(Activity mActivity, List<FoodInf> data) {
        super(R.layout.item_food_list, data);
        this.mActivity = mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodInf item) {
        ImageView foodImgView = (ImageView) helper.getView(R.id.iv_food_image);

        TextView foodName = (TextView) helper.getView(R.id.tv_food_name);

        ImageView pregnancyFlagImgView = (ImageView) helper.getView(R.id.iv_pregnancy_flag);
        ImageView confinementFlagImgView = (ImageView) helper.getView(R.id.iv_confinement_flag);
        ImageView boobFlagImgView = (ImageView) helper.getView(R.id.iv_lactation_flag);
        TextView babyFlagText = (TextView) helper.getView(R.id.tv_baby_flag_text);

        final String foodImgUrl = item.getFoodImgUrl();
        // The item's image path is appended to a fixed upload location, so the server must return
        // a relative file name.
        CommonUtils.loadMediaWithGlide(mActivity, foodImgView, "http://api.host.example/tlq_upload/raisebaby/recipe/" + foodImgUrl);
        foodName.setText(item.getFoodName());
        babyFlagText.setText(item.getBabyFlagText());

        final String pregnancyFlag = item.getPregnancyFlag();
        final String confinementFlag = item.getConfinementFlag();
        final String lactationFlag = item.getLactationFlag();

        // Reset to VISIBLE on each bind because holders are reused and a previous item may have
        // hidden this icon.
        pregnancyFlagImgView.setVisibility(View.VISIBLE);
        // Codes "1", "2" and "3" pick the right, warning and forbid icons; any other code makes
        // the slot INVISIBLE, which keeps its space in the row.
        switch (pregnancyFlag) {
            case "1":
                pregnancyFlagImgView.setImageResource(R.drawable.ic_right);
                break;
            case "2":
                pregnancyFlagImgView.setImageResource(R.drawable.ic_warning);
                break;
            case "3":
                pregnancyFlagImgView.setImageResource(R.drawable.ic_forbid);
                break;
            default:
                pregnancyFlagImgView.setVisibility(View.INVISIBLE);
                break;
        }
        confinementFlagImgView.setVisibility(View.VISIBLE);
        // Confinement uses the same code mapping as pregnancy.
        switch (confinementFlag) {
            case "1":
                confinementFlagImgView.setImageResource(R.drawable.ic_right);
                break;
            case "2":
                confinementFlagImgView.setImageResource(R.drawable.ic_warning);
                break;
            case "3":
                confinementFlagImgView.setImageResource(R.drawable.ic_forbid);
                break;
            default:
                confinementFlagImgView.setVisibility(View.INVISIBLE);
                break;
        }
        boobFlagImgView.setVisibility(View.VISIBLE);
        // Lactation uses the same mapping; for example, code "2" shows the warning icon and "0"
        // hides the slot.
        switch (lactationFlag) {
            case "1":
                boobFlagImgView.setImageResource(R.drawable.ic_right);
                break;
            case "2":
                boobFlagImgView.setImageResource(R.drawable.ic_warning);
                break;
            case "3":
                boobFlagImgView.setImageResource(R.drawable.ic_forbid);
                break;
            default:
                boobFlagImgView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
