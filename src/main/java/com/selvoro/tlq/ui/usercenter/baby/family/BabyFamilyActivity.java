/*
 * Shows the family members of the current baby in a three-column grid and opens a member's home
 * screen when its cell is tapped. createUIOnBabyFound sets up the grid and then calls
 * getBabyFamily. getBabyFamily posts the inherited baby's familyId and babyId and gets back a list
 * of FamilyMemberDto. The response callback builds the adapter from that list and installs a click
 * listener that reads the same list by position. Each member is handled by its memberType: "usr"
 * members show a user avatar and a nickname, and "baby" members show a baby avatar and the baby's
 * nick.
 */
package com.selvoro.tlq.ui.usercenter.baby.family;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ExpandGridView;
import com.selvoro.tlq.ui.entity.FamilyMemberDto;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.ui.usercenter.baby.BabyBaseActivity;
import com.selvoro.tlq.ui.usercenter.baby.BabyHomeActivity;
import com.selvoro.tlq.util.AdapterUtil;
import com.selvoro.tlq.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class BabyFamilyActivity extends BabyBaseActivity
{
    /**
     * Created in createUIOnBabyFound and filled only from the network callback, so it must exist
     * before getBabyFamily is called.
     */
    private ExpandGridView gridview;

    private BaseAdapter gridViewAdapter;

    /**
     * Grid setup comes before the request because the response callback writes straight into
     * gridview.
     */
    @Override
    protected void createUIOnBabyFound()
    {
        gridview = (ExpandGridView) findViewById(R.id.egv_menus);
        gridview.setNumColumns(3);
        gridview.setSelector(R.color.TRANSPRENT);

        getBabyFamily();
    }

    private void getBabyFamily()
    {
        String url = "http://api.babyrecords.example/tlq-app/1_0/tlq/getBabyFamily.do";
        // Both ids come from the inherited baby, which must already be set when this runs.
        HashMap<String, String> params = new HashMap<>();
        params.put("familyId", baby.getFamilyId());
        params.put("babyId", baby.getBabyId());
        KLog.d("params", params);
        // Only the success path is handled here, and onResponse gets the member list already
        // parsed.
        HttpManager.getInstance().post(url, params, new SimpleCallBack<List<FamilyMemberDto>>(BabyFamilyActivity.this)
        {

            @Override
            public void onResponse(final List<FamilyMemberDto> memberList)
            {
                // A new adapter is built on every response, so a repeated fetch replaces the grid
                // contents rather than adding to them.
                gridViewAdapter = AdapterUtil.base(BabyFamilyActivity.this, memberList, R.layout.item_grid_family_memeber, new AdapterUtil.CallBack<FamilyMemberDto>()
                {
                    @Override
                    public View getView(int position, View convertView, AdapterUtil.ViewHolder holder, FamilyMemberDto dataSource)
                    {
                        ImageView ivAvatar = (ImageView) holder.view(convertView, R.id.iv_avatar);
                        TextView tvNick = (TextView) holder.view(convertView, R.id.tv_nick);

                        // Starts empty, so a memberType other than "usr" or "baby" gets a blank
                        // label and no avatar load.
                        String nick = "";
                        String memberType = dataSource.getMemberType();
                        if ("usr".equals(memberType))
                        {
                            String avatarUrl = CommonUtils.getUsrAvatarUrl(dataSource.getUsr().getImgAvatar());
                            nick = dataSource.getUsr().getNickname();
                            String memberRole = dataSource.getMemberRole();
                            if (!TextUtils.isEmpty(memberRole))
                            {
                                // The role is added in full-width parentheses, so nickname "Ann"
                                // with role "Mom" shows as "Ann（Mom）". No role means the bare
                                // nickname.
                                nick += "（" + memberRole + "）";
                            }
                            CommonUtils.loadUsrAvatarWithGlide(BabyFamilyActivity.this, ivAvatar, avatarUrl);
                        } else if ("baby".equals(memberType))
                        {
                            // Baby avatars are built by joining a fixed upload path and the stored
                            // file name. User avatars instead go through
                            // CommonUtils.getUsrAvatarUrl.
                            String avatarUrl = "http://api.babyrecords.example/tlq_upload/baby/" + dataSource.getBaby().getBabyImgAvatar();
                            nick = dataSource.getBaby().getBabyNick();
                            CommonUtils.loadBabyAvatarWithGlide(BabyFamilyActivity.this, ivAvatar, avatarUrl);
                        }

                        tvNick.setText(nick);
                        return convertView;
                    }
                });
                gridview.setAdapter(gridViewAdapter);
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // The adapter was built from this same captured list, so the position maps
                        // to the member in the tapped cell.
                        FamilyMemberDto member = memberList.get(position);
                        String memberType = member.getMemberType();
                        if ("usr".equals(memberType))
                        {
                            UsrBasicInf usr = member.getUsr();
                            String usrRole = usr.getUsrRole();
                            // The user's role picks the target screen. Both screens receive the id
                            // as "usrId". Any other role does nothing on tap.
                            if ("usr".equals(usrRole))
                            { //普通用户
                                startActivity(new Intent(BabyFamilyActivity.this, UsrHomeActivity.class)
                                        .putExtra("usrId", usr.getUserId()));
                            } else if ("merchant".equals(usrRole))
                            { //商户
                                startActivity(new Intent(BabyFamilyActivity.this, MerchantHomeActivity.class)
                                        .putExtra("usrId", usr.getUserId()));
                            }
                        } else if ("baby".equals(memberType))
                        {
                            // The whole baby object is passed as the "baby" extra, not just its
                            // id.
                            startActivity(new Intent(BabyFamilyActivity.this, BabyHomeActivity.class)
                                    .putExtra("baby", member.getBaby()));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_baby_family;
    }
}
