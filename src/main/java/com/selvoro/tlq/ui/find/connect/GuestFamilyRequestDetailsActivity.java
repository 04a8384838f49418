/*
 * Shows one guest-family request fetched from the server by the familyId extra, and lets the
 * viewer ask for more information or ask to join. initViews starts the fetch through
 * getGuestFamilyRequestInfo, whose callback stores the result in guestFamilyInf and calls
 * setPageData, which fills the views and decides whether the private fields are shown or masked.
 * When a logged-out viewer taps an action button, login is started for a result; on success the
 * data is fetched again with a flag so the chosen action resumes with fresh data. Results from the
 * request screens update the stored action flag so a repeat request only shows a notice.
 */
package com.selvoro.tlq.ui.find.connect;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.entity.GuestFamilyInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.HashMap;

/**
 * 互动家庭申请详情页面
 * 
 */
public class GuestFamilyRequestDetailsActivity extends YMBaseActivity {

	/**
	 * Flags passed through getGuestFamilyRequestInfo to setPageData to resume an action after
	 * login; null means a plain first load.
	 */
	private static final String FLAG_MORE_INFO = "1";
	private static final String FLAG_JOIN = "2";

	private ImageView ivHeadImg;
	private TextView tvNickname;
	private TextView tvAgeJob;
	private TextView tvHobby;
	private TextView tvRequestMotto;
	private TextView tvFullAddress;
	private TextView tvFamilyIncome;
	private TextView tvChildrenInfo;
	private TextView tvSpouseInfo;
	private Button btnRequestMoreInfo;
	private Button btnRequestJoin;

	/**
	 * Read from the launching Intent and sent as the request key on every fetch.
	 */
	private String familyId;

	/**
	 * Null until the first non-null response; the button listeners are only attached in
	 * setPageData, so the buttons do nothing before that.
	 */
	private GuestFamilyInf guestFamilyInf;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_guest_family_details;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		titleBar.setTitle("互动家庭申请详情");
		titleBar.setTitleBarMode(19);
		titleBar.setRightIcon(R.drawable.ic_help);

		ivHeadImg = (ImageView) findViewById(R.id.iv_head_img);
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvAgeJob = (TextView) findViewById(R.id.tv_age_job);
		tvHobby = (TextView) findViewById(R.id.tv_hobby);
		tvRequestMotto = (TextView) findViewById(R.id.tv_request_motto);
		tvFullAddress = (TextView) findViewById(R.id.tv_full_address);
		tvFamilyIncome = (TextView) findViewById(R.id.tv_family_income);
		tvChildrenInfo = (TextView) findViewById(R.id.tv_children_info);
		tvSpouseInfo = (TextView) findViewById(R.id.tv_spouse_info);
		btnRequestMoreInfo = (Button) findViewById(R.id.btn_request_more_info);
		btnRequestJoin = (Button) findViewById(R.id.btn_request_join);

		familyId = getIntent().getStringExtra("familyId");

		// Without an id nothing is fetched, so the page keeps its layout defaults and the buttons
		// get no listeners.
		if (TextUtils.isEmpty(familyId)) {
			return;
		}

		getGuestFamilyRequestInfo(null);
	}

	@Override
	protected void performActionOnTitleRight(View view, boolean isRightSide) {
		super.performActionOnTitleRight(view, isRightSide);

		// 弹出帮助信息
		showHelpTipsDialog();
	}

	// 弹出帮助信息
	private void showHelpTipsDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.view_privacy_dialog_msg, null);
		TextView tvMsg = dialogView.findViewById(R.id.tv_msg);

		SpannableString content = new SpannableString("互动家庭旨在建立真实、互信、互助、互动的家庭关系。什么是互动家庭？\n\n" +
				"1、请如实填写下面的信息，您提供的信息只有在您同意的情况下才会展示给对方查看，未经您的允许任何人无法看到这些信息。\n\n" +
				"2、标*的为必填项，其它未选填，但为了您能尽快找到合适的互动家庭，请尽可能提供详细的信息。\n\n");
		SpannableString link = new SpannableString("什么是互动家庭？");

		// The link text must stay an exact substring of content, or indexOf returns -1 and setSpan
		// receives an invalid range and fails.
		final int linkStart = content.toString().indexOf(link.toString());
		final int linkEnd = linkStart + link.length();

		content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLink)),
				linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		//点击事件
		ClickableSpan clickSpan = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				startActivity(new Intent(GuestFamilyRequestDetailsActivity.this, CommonWebViewActivity.class)
						.putExtra("url", "http://www.app-site.example/find/connect/guestfamily/about.html"));
			}
		};
		content.setSpan(clickSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvMsg.setText(content);
		// Without LinkMovementMethod the ClickableSpan does not receive taps.
		tvMsg.setMovementMethod(LinkMovementMethod.getInstance());

		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setView(dialogView)
				.setPositiveButton("确定", null)
				.setCancelable(false)
				.show();
	}

	/**
	 * With a null flag this does the full first setup: avatar, click listeners, public fields and
	 * the show-or-mask choice. With a flag it only re-decides visibility for the now logged-in
	 * viewer and resumes the action, relying on the earlier null-flag load for listeners and
	 * public fields.
	 */
	private void setPageData(final String flag) {
		if (flag == null) {
			String imgUrl = "";
			if (guestFamilyInf.getFromUsr() != null
					&& !TextUtils.isEmpty(guestFamilyInf.getFromUsr().getImgAvatar())) {
				imgUrl = guestFamilyInf.getFromUsr().getImgAvatar();
			}
			if (!TextUtils.isEmpty(imgUrl)) {
				// 头像
				CommonUtils.loadUsrAvatarWithGlide(this, ivHeadImg, CommonUtils.getUsrAvatarUrl(imgUrl));
			}
			ivHeadImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String usrRole = guestFamilyInf.getFromUsr().getUsrRole();

					// Roles other than usr and merchant open nothing.
					if ("usr".equals(usrRole)) {
						startActivity(new Intent(GuestFamilyRequestDetailsActivity.this, UsrHomeActivity.class)
								.putExtra("usrId", guestFamilyInf.getFromUsr().getUserId()));
					} else if ("merchant".equals(usrRole)) {
						startActivity(new Intent(GuestFamilyRequestDetailsActivity.this, MerchantHomeActivity.class)
								.putExtra("usrId", guestFamilyInf.getFromUsr().getUserId()));
					}
				}
			});
			btnRequestMoreInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!CommonUtils.isLogin()) {
						// Both buttons send logged-out users to login for a result; the request
						// code tells onActivityResult which action to resume.
						startActivityForResult(new Intent(GuestFamilyRequestDetailsActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_REQUEST_GUEST_FAMILY_MORE_INFO);
					} else {
						performRequestForMoreInfo();
					}
				}
			});
			btnRequestJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!CommonUtils.isLogin()) {
						startActivityForResult(new Intent(GuestFamilyRequestDetailsActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_REQUEST_GUEST_FAMILY_JOIN);
					} else {
						performRequestForJoin();
					}
				}
			});
			tvNickname.setText(guestFamilyInf.getFromUsr().getNickname());
			tvRequestMotto.setText(guestFamilyInf.getFromGuestFamilyUsr().getRequestMotto());
			// District and address are joined directly and the building follows a space, e.g. 南山区,
			// 科技路1号 and A座 give 南山区科技路1号 A座.
			tvFullAddress.setText(String.format("%s%s %s",
					guestFamilyInf.getFromGuestFamilyUsr().getLocDistrict(),
					guestFamilyInf.getFromGuestFamilyUsr().getLocAddress(),
					guestFamilyInf.getFromGuestFamilyUsr().getLocBuilding()));
			tvChildrenInfo.setText(guestFamilyInf.getFromGuestFamilyUsr().getUsrChildrenTxt());

			if (!CommonUtils.isLogin()) {
				setPageDataMasked();
			} else {
				// The viewer is the requester: everything is shown and both action buttons are
				// hidden.
				if (CommonUtils.getCurrentUsrId().equals(guestFamilyInf.getFromUsr().getUserId())) {
					setPageDataVisible();
					btnRequestMoreInfo.setVisibility(View.GONE);
					btnRequestJoin.setVisibility(View.GONE);
				} else {
					// An access level of 1 or more lets the viewer see the private fields, so only
					// the more-info button is hidden and join stays available.
					if (guestFamilyInf.getCurrentUsrAccessLevel() >= 1) {
						setPageDataVisible();
						btnRequestMoreInfo.setVisibility(View.GONE);
					} else {
						setPageDataMasked();
					}
				}
			}
		} else {
			// Reached after login: if the logged-in user turns out to be the requester, the
			// pending action is dropped and a notice is shown.
			if (CommonUtils.isLogin() && CommonUtils.getCurrentUsrId()
					.equals(guestFamilyInf.getFromUsr().getUserId())) {
				setPageDataVisible();
				btnRequestMoreInfo.setVisibility(View.GONE);
				btnRequestJoin.setVisibility(View.GONE);

				showActionForbiddenAlert();
				return;
			} else {
				if (guestFamilyInf.getCurrentUsrAccessLevel() >= 1) {
					setPageDataVisible();
					btnRequestMoreInfo.setVisibility(View.GONE);
				} else {
					setPageDataMasked();
				}

				// Resumes the action tapped before login, checked against the freshly fetched
				// action flag.
				if (FLAG_MORE_INFO.equals(flag)) {
					performRequestForMoreInfo();
				} else if (FLAG_JOIN.equals(flag)) {
					performRequestForJoin();
				}
			}
		}
	}

	private void setPageDataVisible() {
		String age = guestFamilyInf.getFromGuestFamilyUsr().getAge();
		String job = guestFamilyInf.getFromGuestFamilyUsr().getJob();
		String hobby = guestFamilyInf.getFromGuestFamilyUsr().getHobby();
		String spouseAge = guestFamilyInf.getFromGuestFamilyUsr().getSpouseAge();
		String spouseJob = guestFamilyInf.getFromGuestFamilyUsr().getSpouseJob();
		String spouseHobby = guestFamilyInf.getFromGuestFamilyUsr().getSpouseHobby();
		String familyIncome = guestFamilyInf.getFromGuestFamilyUsr().getFamilyIncome();

		// Empty values fall back to blanks so the templates never print null; the spouse hobby
		// gets its 喜欢 prefix only when present, e.g. spouseAge 35, empty job and hobby 读书 give "35
		// 喜欢读书".
		age = TextUtils.isEmpty(age) ? "  " : age;
		job = TextUtils.isEmpty(job) ? "" : job;
		hobby = TextUtils.isEmpty(hobby) ? "" : hobby;
		spouseAge = TextUtils.isEmpty(spouseAge) ? "" : spouseAge;
		spouseJob = TextUtils.isEmpty(spouseJob) ? "" : spouseJob;
		spouseHobby = TextUtils.isEmpty(spouseHobby) ? "" : String.format("喜欢%s", spouseHobby);
		familyIncome = TextUtils.isEmpty(familyIncome) ? "" : familyIncome;

		tvAgeJob.setText(String.format("年龄：%s 工作：%s", age, job));
		tvHobby.setText(String.format("爱好：%s", hobby));
		tvFamilyIncome.setText(familyIncome);
		tvSpouseInfo.setText(String.format("%s %s %s", spouseAge, spouseJob, spouseHobby));
	}

	/**
	 * Only the private fields get dashes; nickname, motto, address and children info keep what
	 * setPageData set.
	 */
	private void setPageDataMasked() {
		tvAgeJob.setText("年龄：--- 工作：---");
		tvHobby.setText("爱好：---");
		tvFamilyIncome.setText("---");
		tvSpouseInfo.setText("---");
	}

	private void performRequestForMoreInfo() {
		// Action flag 01 marks a more-info request already sent by this viewer; it comes from the
		// response or is set in onActivityResult after a submission.
		if ("01".equals(guestFamilyInf.getCurrentUsrActionFlag())) {
		  // 显示已经发送过该请求的提示信息
		  new AlertDialog.Builder(this)
				  .setTitle("温馨提示")
				  .setMessage("您已经发送过该请求，请耐心等待对方审核！")
				  .setPositiveButton("确定", null)
				  .setCancelable(false)
				  .show();
		  return;
		}

		// 跳转到申请索取更多信息页面
		startActivityForResult(new Intent(this, RequestForMoreInfoActivity.class)
				.putExtra("guestFamilyInf", guestFamilyInf), 787);
	}

	private void performRequestForJoin() {
		// 02 marks a pending join request; since one field holds both marks, a submitted join
		// replaces 01 and the more-info check no longer sees it.
		if ("02".equals(guestFamilyInf.getCurrentUsrActionFlag())) {
			// 显示已经发送过该请求的提示信息
			new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage("您已经发送过该请求，请耐心等待对方审核！")
					.setPositiveButton("确定", null)
					.setCancelable(false)
					.show();
			return;
		}

		// 跳转到申请加入页面
		startActivityForResult(new Intent(this, RequestForJoinActivity.class)
				.putExtra("guestFamilyInf", guestFamilyInf), 788);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled login or request screen changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}

		// After login the data is fetched again, now with toUsrId, so access level and action flag
		// belong to the logged-in viewer before the action resumes.
		if (requestCode == RequestCode.LOGIN_FOR_REQUEST_GUEST_FAMILY_MORE_INFO) {
			// 登录成功
			getGuestFamilyRequestInfo(FLAG_MORE_INFO);
		} else if (requestCode == RequestCode.LOGIN_FOR_REQUEST_GUEST_FAMILY_JOIN) {
			// 登录成功
			getGuestFamilyRequestInfo(FLAG_JOIN);
		} else if (requestCode == RequestCode.REQUEST_FOR_GUEST_FAMILY_MORE_INFO) {
			// 提交申请后的结果处理
			guestFamilyInf.setCurrentUsrActionFlag("01");
		} else if (requestCode == RequestCode.REQUEST_FOR_GUEST_FAMILY_JOIN) {
			// 提交申请后的结果处理
			guestFamilyInf.setCurrentUsrActionFlag("02");
		}
	}

	/**
	 * Unlike the other notices this dialog stays cancelable, so back or an outside tap closes it.
	 */
	private void showActionForbiddenAlert() {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("不能对自己提交的申请进行操作！")
				.setPositiveButton("确定", null)
				.show();
	}

	// 请求服务器补全数据
	private void getGuestFamilyRequestInfo(final String flag) {
		HashMap<String, String> params = new HashMap<>();
		params.put("familyId", familyId);

		// toUsrId is added only for a logged-in viewer, so the fetched access level and action
		// flag can refer to that viewer.
		if (CommonUtils.isLogin()) {
			params.put("toUsrId", CommonUtils.getCurrentUsrId());
		}

		HttpManager.getInstance().post("http://api.app-site.example/tlq-app/1_0/guestFamily/getGuestFamilyRequestInfo.do",
				params, new SimpleCallBack<GuestFamilyInf>(this) {
					@Override
					public void onResponse(GuestFamilyInf data) {
						// A null response leaves the page and guestFamilyInf unchanged, and a
						// pending flag action is not resumed.
						if (null != data) {
							guestFamilyInf = data;
							setPageData(flag);
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_OK);
	}

}
