/*
 * Lets the user edit up to five vote options in five fixed rows and returns them to the caller.
 * totalCnt counts the shown rows. The add button reveals the first hidden row, and deleteItem
 * shifts later texts up one row, then clears and hides the last shown row, so the shown rows stay
 * filled from the top. The confirm action checks the count, joins the non-empty shown texts with
 * '|', and returns them as the "voteItemsStr" extra, which AddVoteActivity stores for its upload.
 */
package com.selvoro.tlq.ui.find.post;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;

public class AddVoteItemActivity extends YMBaseActivity {

    private LinearLayout llItem1;
    private EditText etItem1;
    private ImageView ivItem1;

    private LinearLayout llItem2;
    private EditText etItem2;
    private ImageView ivItem2;

    private LinearLayout llItem3;
    private EditText etItem3;
    private ImageView ivItem3;

    private LinearLayout llItem4;
    private EditText etItem4;
    private ImageView ivItem4;

    private LinearLayout llItem5;
    private EditText etItem5;
    private ImageView ivItem5;

    private Button bAddItem;

    /**
     * Starts at 2 and changes only through the add button and deleteItem. The add button
     * disappears once it reaches 5.
     */
    private int totalCnt = 2;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("投票选项");
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);
        titleBar.setRightText("确定");
        titleBar.setShowRightIcon(false);

        llItem1 = (LinearLayout) findViewById(R.id.ll_item1);
        etItem1 = (EditText) findViewById(R.id.et_item1);
        ivItem1 = (ImageView) findViewById(R.id.iv_item1);

        llItem2 = (LinearLayout) findViewById(R.id.ll_item2);
        etItem2 = (EditText) findViewById(R.id.et_item2);
        ivItem2 = (ImageView) findViewById(R.id.iv_item2);

        llItem3 = (LinearLayout) findViewById(R.id.ll_item3);
        etItem3 = (EditText) findViewById(R.id.et_item3);
        ivItem3 = (ImageView) findViewById(R.id.iv_item3);

        llItem4 = (LinearLayout) findViewById(R.id.ll_item4);
        etItem4 = (EditText) findViewById(R.id.et_item4);
        ivItem4 = (ImageView) findViewById(R.id.iv_item4);

        llItem5 = (LinearLayout) findViewById(R.id.ll_item5);
        etItem5 = (EditText) findViewById(R.id.et_item5);
        ivItem5 = (ImageView) findViewById(R.id.iv_item5);

        bAddItem = (Button) findViewById(R.id.b_add_item);

        // Each delete icon passes its 1-based row number to deleteItem.
        ivItem1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                deleteItem(1);
            }
        });
        ivItem2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                deleteItem(2);
            }
        });
        ivItem3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                deleteItem(3);
            }
        });
        ivItem4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                deleteItem(4);
            }
        });
        ivItem5.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                deleteItem(5);
            }
        });

        // Run once so the add button matches the starting count before any tap.
        setAddButtonStatus();
    }

    /**
     * Called after every add or delete. At 5 or more rows the button is hidden and its listener
     * removed; below that it is shown and a fresh listener installed.
     */
    private void setAddButtonStatus() {
        if(totalCnt >= 5) {
            bAddItem.setOnClickListener(null);
            bAddItem.setVisibility(View.GONE);
        } else {
            bAddItem.setVisibility(View.VISIBLE);
            bAddItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Rows are checked from 1 to 5, and only the first hidden one is revealed.
                    if(llItem1.getVisibility() == View.GONE) {
                        llItem1.setVisibility(View.VISIBLE);
                    } else if(llItem2.getVisibility() == View.GONE) {
                        llItem2.setVisibility(View.VISIBLE);
                    } else if(llItem3.getVisibility() == View.GONE) {
                        llItem3.setVisibility(View.VISIBLE);
                    } else if(llItem4.getVisibility() == View.GONE) {
                        llItem4.setVisibility(View.VISIBLE);
                    } else if(llItem5.getVisibility() == View.GONE) {
                        llItem5.setVisibility(View.VISIBLE);
                    }

                    // Increment, then re-evaluate: going from 4 to 5 hides the button.
                    totalCnt++;

                    setAddButtonStatus();
                }
            });
        }
    }

    /**
     * Shifts texts up from the next shown rows into the deleted row and removes the last shown
     * row. For example, rows 1 to 3 hold "A", "B", "C"; deleting 1 gives "B", "C", hides row 3 and
     * lowers totalCnt from 3 to 2.
     */
    private void deleteItem(int delIndex) {
        if(delIndex == 1) {
            // If the next row is hidden, the deleted row is the last shown one, so it is just
            // cleared and hidden.
            if(llItem2.getVisibility() != View.VISIBLE) {
                etItem1.setText("");
                llItem1.setVisibility(View.GONE);

                totalCnt--;

                setAddButtonStatus();

                return;
            }

            // Copy the next row's text down before checking whether a row after that is shown.
            etItem1.setText(etItem2.getText().toString());

            if(llItem3.getVisibility() != View.VISIBLE) {
                etItem2.setText("");
                llItem2.setVisibility(View.GONE);

                totalCnt--;

                setAddButtonStatus();

                return;
            }

            etItem2.setText(etItem3.getText().toString());

            if(llItem4.getVisibility() != View.VISIBLE) {
                etItem3.setText("");
                llItem3.setVisibility(View.GONE);

                totalCnt--;

                setAddButtonStatus();

                return;
            }

            etItem3.setText(etItem4.getText().toString());

            if(llItem5.getVisibility() != View.VISIBLE) {
                etItem4.setText("");
                llItem4.setVisibility(View.GONE);

                totalCnt--;

                setAddButtonStatus();

                return;
            }

            etItem4.setText(etItem5.getText().toString());

            // All five rows were shown, so row 5 is the one emptied and hidden.
            etItem5.setText("");
            llItem5.setVisibility(View.GONE);

            totalCnt--;

            setAddButtonStatus();
        } else if(delIndex == 2) {
            if(llItem3.getVisibility() != View.VISIBLE) {
                etItem2.setText("");
                llItem2.setVisibility(View.GONE);

                totalCnt--;

                setAddButtonStatus();

                return;
            }

            etItem2.setText(etItem3.getText().toString());

            if(llItem4.getVisibility() != View.VISIBLE) {
                etItem3.setText("");
                llItem3.setVisibility(View.GONE);

                totalCnt--;

                setAddButtonStatus();

                return;
            }

            etItem3.setText(etItem4.getText().toString());

            if(llItem5.getVisibility() != View.VISIBLE) {
                etItem4.setText("");
                llItem4.setVisibility(View.GONE);

                totalCnt--;

                setAddButtonStatus();

                return;
            }

            etItem4.setText(etItem5.getText().toString());

            etItem5.setText("");
            llItem5.setVisibility(View.GONE);

            totalCnt--;

            setAddButtonStatus();
        } else if(delIndex == 3) {
            if(llItem4.getVisibility() != View.VISIBLE) {
                etItem3.setText("");
                llItem3.setVisibility(View.GONE);

                totalCnt--;

                setAddButtonStatus();

                return;
            }

            etItem3.setText(etItem4.getText().toString());

            if(llItem5.getVisibility() != View.VISIBLE) {
                etItem4.setText("");
                llItem4.setVisibility(View.GONE);

                totalCnt--;

                setAddButtonStatus();

                return;
            }

            etItem4.setText(etItem5.getText().toString());

            etItem5.setText("");
            llItem5.setVisibility(View.GONE);

            totalCnt--;

            setAddButtonStatus();
        } else if(delIndex == 4) {
            if(llItem5.getVisibility() != View.VISIBLE) {
                etItem4.setText("");
                llItem4.setVisibility(View.GONE);

                totalCnt--;

                setAddButtonStatus();

                return;
            }

            etItem4.setText(etItem5.getText().toString());

            etItem5.setText("");
            llItem5.setVisibility(View.GONE);

            totalCnt--;

            setAddButtonStatus();
        } else if(delIndex == 5) {
            // Row 5 has no row below it, so it is only cleared and hidden.
            etItem5.setText("");
            llItem5.setVisibility(View.GONE);

            totalCnt--;

            setAddButtonStatus();
        }
    }

    /**
     * 添加
     */
    @Override
    protected void performActionOnTitleRight(final View view, final boolean enable) {
        super.performActionOnTitleRight(view, enable);

        // The confirm button in the title bar saves the options.
        saveVoteItem();
    }

    private void saveVoteItem() {
        UIHelper.hideInputMethod(etItem1);
        UIHelper.hideInputMethod(etItem2);
        UIHelper.hideInputMethod(etItem3);
        UIHelper.hideInputMethod(etItem4);
        UIHelper.hideInputMethod(etItem5);

        // This counts shown rows, not filled ones, so blank rows are caught by the split check
        // further down.
        if(totalCnt < 2) {
            ToastUtil.showToast("请至少添加2个投票选项！");
            return;
        } else if(totalCnt > 5) {
            ToastUtil.showToast("最多可以添加5个投票选项！");
            return;
        }

        // Visible, non-empty rows are joined with '|', e.g. "Red|Blue|Green". The separator is
        // written only between collected items.
        StringBuilder voteItemsStr = new StringBuilder();

        if(llItem1.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etItem1.getText().toString())) {
            voteItemsStr.append(etItem1.getText().toString());
        }

        if(llItem2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etItem2.getText().toString())) {
            if(voteItemsStr.length() > 0) voteItemsStr.append("|");
            voteItemsStr.append(etItem2.getText().toString());
        }

        if(llItem3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etItem3.getText().toString())) {
            if(voteItemsStr.length() > 0) voteItemsStr.append("|");
            voteItemsStr.append(etItem3.getText().toString());
        }

        if(llItem4.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etItem4.getText().toString())) {
            if(voteItemsStr.length() > 0) voteItemsStr.append("|");
            voteItemsStr.append(etItem4.getText().toString());
        }

        if(llItem5.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etItem5.getText().toString())) {
            if(voteItemsStr.length() > 0) voteItemsStr.append("|");
            voteItemsStr.append(etItem5.getText().toString());
        }

        // Empty rows are left out above, so at least 2 filled rows are needed.
        if(voteItemsStr.toString().split("\\|").length < 2) {
            ToastUtil.showToast("请至少添加2个投票选项！");
            return;
        }

        // The result rides on this screen's own launch intent under the key AddVoteActivity reads.
        setResult(RESULT_OK, getIntent().putExtra("voteItemsStr", voteItemsStr.toString()));

        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_vote_item;
    }
}
