/*
 * Shared base for baby-specific screens: initViews reads the "baby" Parcelable extra and either
 * hands off to the subclass's createUIOnBabyFound or, when the extra is missing, replaces the
 * content with a placeholder layout that offers add and link buttons. The add path is started for
 * a result, and a successful add ends this screen and opens HomeActivity.
 */
package com.selvoro.tlq.ui.usercenter.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.ui.base.TitleBar;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.home.HomeActivity;

public abstract class BabyBaseActivity extends YMBaseActivity {
    /**
     * Null when the launching Intent carried no "baby" extra; createUIOnBabyFound runs only after
     * this has been set to a non-null value.
     */
    protected BabyInf baby;
    private Button bAddBaby;
    private Button bLinkBaby;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        baby = getIntent().<BabyInf>getParcelableExtra("baby");
        if (baby == null) {
            createNoBabyTipView();
        } else {
            if (titleBar != null) titleBar.setTitle(baby.getBabyNick());
            createUIOnBabyFound();
        }
    }

    private void createNoBabyTipView() {
        setContentView(R.layout.activity_baby_base);
        // Because the placeholder layout has just been set, the title bar reference is refreshed
        // from that layout before its left and both right click listeners are attached.
        titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle("未添加宝宝");
            titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
                @Override
                public boolean onLeftClick(View view, boolean longClick) {
                    onBackPressed();
                    return true;
                }
            });

            titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
                @Override
                public boolean onRightClick(View v, boolean longClick) {
                    performActionOnTitleRight(v, longClick);
                    return true;
                }
            });
            titleBar.setOnRightClickListener2(new TitleBar.OnRightClickListener() {
                @Override
                public boolean onRightClick(View v, boolean longClick) {
                    performActionOnTitleRight2(v, longClick);
                    return true;
                }
            });
        }
        bAddBaby = findViewById(R.id.b_add_baby);
        bLinkBaby = findViewById(R.id.b_link_baby);
        bAddBaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 531: request code for adding a baby
                startActivityForResult(new Intent(BabyBaseActivity.this, AddBabyActivity.class), RequestCode.ADD_BABY);
            }
        });
        bLinkBaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BabyBaseActivity.this, LinkBabyActivity.class));
            }
        });
    }

    /**
     * Subclasses build their own content here; it is called only when baby is non-null, after the
     * title has been set to the baby's nickname if a title bar exists.
     */
    protected abstract void createUIOnBabyFound();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add counts here; the screen then ends and HomeActivity opens, rather
        // than this screen rebuilding itself.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCode.ADD_BABY) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
}
