/*
 * Renders the messages nested inside each row of AtMeMessageRecyclerAdapter, one MsgUsrDto per
 * line.
 */
package com.selvoro.tlq.ui.message.atme;

import android.app.Activity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.MsgUsrDto;

public class AtMsgListRecyclerAdapter extends BaseQuickAdapter<MsgUsrDto, BaseViewHolder> {
    private Activity mActivity;

    public AtMsgListRecyclerAdapter(Activity activity) {
        super(R.layout.item_at_msg_list);
    }

    /**
     * Each line shows the creation time, the nickname followed by a full-width colon, and the
     * message content.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, MsgUsrDto msgUsrDto) {
        TextView tvTime = baseViewHolder.getView(R.id.tv_time);
        TextView tvUsrNick = baseViewHolder.getView(R.id.tv_usr_nick);
        TextView tvMsg = baseViewHolder.getView(R.id.tv_msg_content);

        tvTime.setText(msgUsrDto.getMsgCreateTime());
        tvUsrNick.setText(msgUsrDto.getUsrNick() + "：");
        tvMsg.setText(msgUsrDto.getMsgContent());
    }
}
