/*
 * Shows the user's profile header, VIP status and a grid of shortcuts, and routes taps either to
 * their target screen or, when nobody is logged in, to LoginActivity with a request code.
 * initViews fills the header from cached user data, then createGridView builds the menu and
 * initOnClickListener wires the header, title-bar scanner and list rows. When a launched screen
 * returns, onActivityResult matches its request code, refreshes the header where needed and often
 * resumes the screen the user first asked for. Scanned text containing a web-login marker is kept
 * in qrContent, and its token is posted to the server by handleScanWebQRCode, after a login round
 * trip if needed. The back key sends the whole task to the background.
 */
package com.selvoro.tlq.ui.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.global.ResultCode;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.FunctionItemContainerView;
import com.selvoro.tlq.lib.zxinglibrary.android.CaptureActivity;
import com.selvoro.tlq.lib.zxinglibrary.bean.ZxingConfig;
import com.selvoro.tlq.ui.base.TitleBar;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.ui.entity.UsrAuthInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.merchant.AddMerchantActivity;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.FollowActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.ui.usercenter.account.AccountActivity;
import com.selvoro.tlq.ui.usercenter.baby.AddBabyActivity;
import com.selvoro.tlq.ui.usercenter.baby.BabyListActivity;
import com.selvoro.tlq.ui.usercenter.baby.LinkBabyActivity;
import com.selvoro.tlq.ui.usercenter.favorite.MyFavoriteActivity;
import com.selvoro.tlq.ui.usercenter.guestfamily.MyGuestFamilyActivity;
import com.selvoro.tlq.ui.usercenter.publish.MyPublishActivity;
import com.selvoro.tlq.ui.usercenter.settings.SettingsActivity;
import com.selvoro.tlq.ui.vip.VIPActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.StringUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心.
 */
public class UserCenterActivity extends YMBaseActivity {

	private LinearLayout llUsr;
	private ImageView ivUsrAvatar;
	private TextView tvUsrNick;
	private TextView tvUsrLoginName;
	private Button bToMyHome;
	private LinearLayout llUsrVIP;
	private TextView tvVIPInfo;
	private FunctionItemContainerView functionItemContainerView;
	/**
	 * The order of this list fixes the grid positions that the click handler in createGridView
	 * tests, so adding or reordering items means updating those position checks too.
	 */
	private List<FunctionItemInf> functionItemList;
	private LinearLayout llBabyList;
	private LinearLayout llFavoriteList;
	private LinearLayout llPublishList;
	private LinearLayout llFollowList;
	private LinearLayout llFansList;

	/**
	 * Last scanned text, kept in a field so it is still there when the login screen returns and
	 * handleScanWebQRCode runs from onActivityResult.
	 */
	private String qrContent;

	/**
	 * Avatar path and nickname last read from the cached user; initViews and the refresh methods
	 * overwrite them.
	 */
	private String usrAvatarImgUrl;
	private String usrNick;

	/**
	 * Fills the header only from locally cached data, with no network request. The lookups below
	 * must come first, because the header code, createGridView and initOnClickListener all use
	 * these view fields.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		titleBar.setTitle("我的");
		titleBar.setLeftIcon(R.drawable.ic_scan);

		llUsr = (LinearLayout) findViewById(R.id.ll_usr);
		ivUsrAvatar = (ImageView) findViewById(R.id.iv_usr_avatar);
		tvUsrNick = (TextView) findViewById(R.id.tv_usr_nick);
		tvUsrLoginName = (TextView) findViewById(R.id.tv_usr_login_name);
		bToMyHome = (Button) findViewById(R.id.b_to_my_home);
		llUsrVIP = (LinearLayout) findViewById(R.id.ll_usr_vip);
		tvVIPInfo = (TextView) findViewById(R.id.tv_vip_info);
		functionItemContainerView = (FunctionItemContainerView) findViewById(R.id.function_item_container_view);
		llBabyList = (LinearLayout) findViewById(R.id.ll_baby_list);
		llFavoriteList = (LinearLayout) findViewById(R.id.ll_favorite_list);
		llPublishList = (LinearLayout) findViewById(R.id.ll_publish_list);
		llFollowList = (LinearLayout) findViewById(R.id.ll_follow_list);
		llFansList = (LinearLayout) findViewById(R.id.ll_fans_list);

		// Logged-out look: default avatar and nickname, the login-name line hidden, and the VIP
		// row invites the user to subscribe.
		if (!CommonUtils.isLogin()) {
			ivUsrAvatar.setImageResource(R.drawable.vg_user_70dp);
			tvUsrNick.setText(getResources().getString(R.string.default_nick));
			tvUsrLoginName.setVisibility(View.GONE);
			tvVIPInfo.setText("开通会员享受VIP权益");
		} else {
			UsrBasicInf currentUsr = CommonUtils.getCurrentUsrFromSharedPreferences();

			usrNick = currentUsr.getNickname();
			usrAvatarImgUrl = currentUsr.getImgAvatar();
			// An empty avatar path skips loading, so the avatar view keeps its existing image.
			if (!TextUtils.isEmpty(usrAvatarImgUrl)) {
				CommonUtils.loadUsrAvatarWithGlide(this, ivUsrAvatar,
						CommonUtils.getUsrAvatarUrl(usrAvatarImgUrl));
			}

			tvUsrNick.setText(usrNick);

			// The phone number comes from the separate "USER_MOBILE" preference, not from the
			// cached user object. When the masked result is empty, the line asks the user to bind
			// a phone instead.
			String mobile = SharedPrefUtil.get("USER_MOBILE", "");
			String mobileNo = StringUtils.getMobileNoWithMask(mobile);
			if (!TextUtils.isEmpty(mobileNo)) {
				tvUsrLoginName.setText(mobileNo);
			} else {
				tvUsrLoginName.setText("请绑定手机");
			}
			tvUsrLoginName.setVisibility(View.VISIBLE);

			// With no auth record the invite text shows, and status "02" shows the expired text.
			// Status "01" shows only the first ten characters of the end time, and only if it has
			// at least ten: a nineteen-character value keeps characters 0 to 9. Any other status,
			// or a shorter or empty end time, leaves tvVIPInfo unchanged.
			UsrAuthInf vipAuth = currentUsr.getUsrAuthInf();
			if (vipAuth == null) {
				tvVIPInfo.setText("开通会员享受VIP权益");
			} else {
				if ("02".equals(vipAuth.getAuthStatus())) {
					tvVIPInfo.setText("会员已过期，续费可享受VIP权益");
				} else if ("01".equals(vipAuth.getAuthStatus())) {
					String validEndTime = vipAuth.getValidEndTime();
					if (!TextUtils.isEmpty(validEndTime) && validEndTime.length() >= 10) {
						String validEndDate = validEndTime.substring(0, 10);
						tvVIPInfo.setText(String.format("会员将于%s到期", validEndDate));
					}
				}
			}
		}

		createGridView();

		initOnClickListener();
	}

	/**
	 * Rebuilds the menu from scratch on every call, replacing functionItemList, so it can run
	 * again after login, logout or a role change. The merchant-application item is added only when
	 * nobody is logged in or the "USER_ROLE" preference equals "usr", so the grid holds three or
	 * four items.
	 */
	private void createGridView() {
		functionItemList = new ArrayList<>();
		String usrRole = "";
		if (CommonUtils.isLogin()) {
			usrRole = SharedPrefUtil.get("USER_ROLE", "");
		}
		functionItemList.add(new FunctionItemInf("添加宝宝", "ic_add_small", "", "00AE68"));
		functionItemList.add(new FunctionItemInf("互动家庭", "ic_connect", "", "F9B405"));
		// When logged out the first test short-circuits, so the role string is not consulted.
		if (!CommonUtils.isLogin() || usrRole.equals("usr")) {
			functionItemList.add(new FunctionItemInf("申请商家", "ic_merchant_small", "", "EC7024"));
		}
		functionItemList.add(new FunctionItemInf("基本设置", "ic_settings", "", "1296DB"));

		functionItemContainerView.setLayoutId(R.layout.item_menu_grid_small);
		functionItemContainerView.initData(
				functionItemList,
				functionItemList.size(),
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 opens an action sheet to add or link a baby. Each choice
						// first sends a logged-out user to LoginActivity, using a request code of
						// its own so the result can be told apart.
						if (position == 0) {
							new AlertView(null, null, "取消", null, new String[] {
									"添加宝宝", "关联宝宝" }, UserCenterActivity.this,
									AlertView.Style.ActionSheet,
									new AlertView.OnItemClickListener() {
										@Override
										public void onItemClick(Object o,
												int position) {
											switch (position) {
											case 0:
												if (!CommonUtils.isLogin()) {
													startActivityForResult(
															new Intent(
																	UserCenterActivity.this,
																	LoginActivity.class),
															274);
												} else {
													startActivityForResult(
															new Intent(
																	UserCenterActivity.this,
																	AddBabyActivity.class),
															531);
												}
												break;
											case 1:
												if (!CommonUtils.isLogin()) {
													startActivityForResult(
															new Intent(
																	UserCenterActivity.this,
																	LoginActivity.class),
															275);
												} else {
													startActivity(new Intent(
															UserCenterActivity.this,
															LinkBabyActivity.class));
												}
												break;
											default:
												break;
											}
										}
									}).setCancelable(true).show();
						} else if (position == functionItemList.size() - 1) {
							// Settings is started for a result so its result code comes back
							// through onActivityResult.
							startActivityForResult(new Intent(
									UserCenterActivity.this,
									SettingsActivity.class), 770);
						} else if (position == 1) {
							// Position 1 opens the guest-family screen, or login first when nobody
							// is logged in.
							if (!CommonUtils.isLogin()) {
								startActivityForResult(new Intent(
										UserCenterActivity.this,
										LoginActivity.class),
										304);
							} else {
								startActivity(new Intent(
										UserCenterActivity.this,
										MyGuestFamilyActivity.class));
							}
						} else if (position == 2) {
							if (!CommonUtils.isLogin()) {
								startActivityForResult(new Intent(
										UserCenterActivity.this,
										LoginActivity.class),
										276);
							} else {
								// The role here comes from the cached user object, not from the
								// "USER_ROLE" preference used to build the grid. A user whose
								// cached role is "merchant" gets a dialog linking to their
								// merchant home instead of the application form.
								final UsrBasicInf curUsr = CommonUtils.getCurrentUsrFromSharedPreferences();
								if ("merchant"
										.equals(curUsr.getUsrRole())) {
									new AlertDialog.Builder(UserCenterActivity.this)
											.setTitle("温馨提示")
											.setMessage("您已是商家，快去您的商家页面看看吧")
											.setPositiveButton(
													"去商家页面",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,
																int which) {
															startActivity(new Intent(
																	UserCenterActivity.this,
																	MerchantHomeActivity.class)
																	.putExtra(
																			"usrId",
																			curUsr.getUserId()));
														}
													})
											.setNegativeButton("取消", null)
											.setCancelable(true).show();
								} else {
									startActivityForResult(new Intent(
											UserCenterActivity.this,
											AddMerchantActivity.class),
											529);
								}
							}
						}
					}
				});
	}

	private void initOnClickListener() {
		// Every login-gated handler below passes its own request code to LoginActivity, which lets
		// onActivityResult tell which action to resume once login finishes.
		titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public boolean onLeftClick(View v, boolean isLongClick) {
				// Opens the scanner with beep and vibration off, barcode decoding on and a scan
				// area that is not full screen, using accent and white colors. The scanned text
				// comes back under RequestCode.SCAN.
				Intent intent = new Intent(UserCenterActivity.this,
						CaptureActivity.class);
				ZxingConfig config = new ZxingConfig();
				config.setPlayBeep(false);
				config.setShake(false);
				config.setDecodeBarCode(true);
				config.setReactColor(R.color.colorAccent);
				config.setFrameLineColor(R.color.white);
				config.setScanLineColor(R.color.colorAccent);
				config.setFullScreenScan(false);
				intent.putExtra("zxingConfig", config);

				startActivityForResult(intent, RequestCode.SCAN);

				return false;
			}
		});

		// Tapping the header row opens account details for a logged-in user and the login screen
		// otherwise.
		llUsr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isLogin()) {
					startActivityForResult(new Intent(UserCenterActivity.this,
							LoginActivity.class),
							292);
				} else {
					startActivity(new Intent(UserCenterActivity.this,
							AccountActivity.class));
				}
			}
		});

		// Chooses the home screen by the cached role: "usr" opens the user home and "merchant" the
		// merchant home, both given the user id. Any other role, including null, does nothing.
		bToMyHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isLogin()) {
					startActivityForResult(new Intent(UserCenterActivity.this,
							LoginActivity.class),
							277);
				} else {
					UsrBasicInf usrBasicInf = CommonUtils.getCurrentUsrFromSharedPreferences();
					String usrRole = usrBasicInf.getUsrRole();
					if ("usr".equals(usrRole)) {
						startActivity(new Intent(UserCenterActivity.this,
								UsrHomeActivity.class).putExtra("usrId",
								usrBasicInf.getUserId()));
					} else if ("merchant".equals(usrRole)) {
						startActivity(new Intent(UserCenterActivity.this,
								MerchantHomeActivity.class).putExtra("usrId",
								usrBasicInf.getUserId()));
					}
				}
			}
		});

		// The login request code 307 matches the literal case at the end of onActivityResult,
		// which opens VIPActivity after a successful login.
		llUsrVIP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isLogin()) {
					startActivityForResult(new Intent(UserCenterActivity.this,
							LoginActivity.class),
							307);
				} else {
					startActivity(new Intent(UserCenterActivity.this,
							VIPActivity.class));
				}
			}
		});

		// The baby, favorite and publish rows follow the same pattern: open the list when logged
		// in, otherwise send the user to login with a request code for that row.
		llBabyList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isLogin()) {
					startActivityForResult(new Intent(UserCenterActivity.this,
							LoginActivity.class),
							280);
				} else {
					startActivity(new Intent(UserCenterActivity.this,
							BabyListActivity.class));
				}
			}
		});

		llFavoriteList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isLogin()) {
					startActivityForResult(new Intent(UserCenterActivity.this,
							LoginActivity.class),
							281);
				} else {
					startActivity(new Intent(UserCenterActivity.this,
							MyFavoriteActivity.class));
				}
			}
		});

		llPublishList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isLogin()) {
					startActivityForResult(new Intent(UserCenterActivity.this,
							LoginActivity.class),
							288);
				} else {
					startActivity(new Intent(UserCenterActivity.this,
							MyPublishActivity.class));
				}
			}
		});

		// The follow and fans rows open the same FollowActivity with the current user id; only the
		// "requestFrom" extra, "Follow" or "Fans", differs.
		llFollowList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isLogin()) {
					startActivityForResult(new Intent(UserCenterActivity.this,
							LoginActivity.class),
							289);
				} else {
					startActivity(new Intent(UserCenterActivity.this,
							FollowActivity.class)
							.putExtra("usrId", CommonUtils.getCurrentUsrId())
							.putExtra("requestFrom", "Follow"));
				}
			}
		});

		llFansList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isLogin()) {
					startActivityForResult(new Intent(UserCenterActivity.this,
							LoginActivity.class),
							290);
				} else {
					startActivity(new Intent(UserCenterActivity.this,
							FollowActivity.class)
							.putExtra("usrId", CommonUtils.getCurrentUsrId())
							.putExtra("requestFrom", "Fans"));
				}
			}
		});
	}

	/**
	 * Resets the header to its logged-out look, clears the menu-bar notification dot and the
	 * stored login, then rebuilds the grid. The rebuild comes last so it runs after the stored
	 * user has been removed. tvVIPInfo is not reset here.
	 */
	private void logout() {
		tvUsrNick.setText(getResources().getString(R.string.default_nick));
		tvUsrLoginName.setVisibility(View.GONE);
		ivUsrAvatar.setImageResource(R.drawable.vg_user_70dp);

		// 重置未读消息提醒点
		menuBar.removeUserCenterNotifyPoint();

		// 清空cache中的很多数据
		CommonUtils.removeLoggedInUsrFromSharedPreference();

		// 重新加载功能菜单
		createGridView();
	}

	/**
	 * Dispatches on the request code, and codes without a case are ignored. Several login cases
	 * refresh the header whatever the result code, then continue to the screen first asked for
	 * only on RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case RequestCode.USERCENTER_TO_SETTING:
			// Only a logout result from settings resets the screen; any other result leaves it as
			// it is.
			if (resultCode == ResultCode.YM_RESULT_LOGOUT) {
				logout();
			}
			break;

		case RequestCode.LOGIN_FOR_ADD_BABY:
			// The refresh runs before the result check, so the header is redrawn even when login
			// was cancelled.
			refreshUsrAccountInf();
			if (resultCode == RESULT_OK) {
				startActivityForResult(
						new Intent(UserCenterActivity.this, AddBabyActivity.class),
						531);
			}
			break;
		case RequestCode.LOGIN_FOR_LINK_BABY:
			refreshUsrAccountInf();
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(UserCenterActivity.this,
						LinkBabyActivity.class));
			}
			break;
		case RequestCode.SCAN:
			// The scanned text is stored even when it lacks the web-login marker. Only text
			// containing "login.html?t=" goes further, through login first if nobody is logged in.
			if (resultCode == RESULT_OK && data != null) {
				String content = data.getStringExtra("codedContent");
				qrContent = content;
				if (qrContent != null
						&& qrContent.contains("login.html?t=")) {
					if (!CommonUtils.isLogin()) {
						startActivityForResult(new Intent(UserCenterActivity.this,
								LoginActivity.class),
								297);
					} else {
						this.handleScanWebQRCode();
					}
				}
			}
			break;
		// Runs after returning from login, only when the login succeeded. handleScanWebQRCode
		// does nothing when qrContent is empty.
		case RequestCode.LOGIN_FOR_SCAN_WEB_LOGIN_QRCODE:
			if (resultCode == RESULT_OK) {
				this.handleScanWebQRCode();
			}
			break;
		// The avatar is reloaded whatever the result code, from the "USER_AVATAR" preference.
		case RequestCode.USERCENTER_TO_AVATAR:
			refreshUsrAvatar();
			break;
		case RequestCode.LOGIN_FOR_MY_FAVORITE_LIST:
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(UserCenterActivity.this,
						MyFavoriteActivity.class));
			}
			break;
		case RequestCode.LOGIN_FOR_MY_PUBLISH_LIST:
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(UserCenterActivity.this,
						MyPublishActivity.class));
			}
			break;
		// A return from the account login only refreshes the header and grid; no screen opens
		// afterwards.
		case RequestCode.LOGIN_FOR_USR_ACCOUNT:
			refreshUsrAccountInf();
			break;
		// After a successful login, uses the same role dispatch as the home button, so an unknown
		// role again opens nothing.
		case RequestCode.LOGIN_FOR_GO_HOME:
			if (resultCode == RESULT_OK) {
				UsrBasicInf usrBasicInf = CommonUtils.getCurrentUsrFromSharedPreferences();
				String usrRole = usrBasicInf.getUsrRole();
				if ("usr".equals(usrRole)) {
					startActivity(new Intent(UserCenterActivity.this,
							UsrHomeActivity.class).putExtra("usrId",
							usrBasicInf.getUserId()));
				} else if ("merchant".equals(usrRole)) {
					startActivity(new Intent(UserCenterActivity.this,
							MerchantHomeActivity.class).putExtra("usrId",
							usrBasicInf.getUserId()));
				}
			}
			break;
		// Login for the baby list and a return from adding a baby share one branch: both open
		// BabyListActivity only on RESULT_OK.
		case RequestCode.LOGIN_FOR_MY_BABY_LIST:
		case RequestCode.ADD_BABY:
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(UserCenterActivity.this,
						BabyListActivity.class));
			}
			break;
		case RequestCode.LOGIN_FOR_REQUEST_GUEST_FAMILY:
			refreshUsrAccountInf();
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(UserCenterActivity.this,
						MyGuestFamilyActivity.class));
			}
			break;
		// After login, repeats the grid's merchant check on the freshly cached user. Existing
		// merchants get the dialog linking to their home, and others get the application form.
		case RequestCode.LOGIN_FOR_ADD_MERCHANT:
			refreshUsrAccountInf();
			if (resultCode == RESULT_OK) {
				final UsrBasicInf curUsr = CommonUtils.getCurrentUsrFromSharedPreferences();
				if ("merchant".equals(curUsr.getUsrRole())) {
					new AlertDialog.Builder(this)
							.setTitle("温馨提示")
							.setMessage("您已是商家，快去您的商家页面看看吧")
							.setPositiveButton(
									"去商家页面",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											startActivity(new Intent(
													UserCenterActivity.this,
													MerchantHomeActivity.class)
													.putExtra("usrId",
															curUsr.getUserId()));
										}
									}).setNegativeButton("取消", null)
							.setCancelable(true).show();
				} else {
					startActivityForResult(new Intent(
							UserCenterActivity.this, AddMerchantActivity.class),
							529);
				}
			}
			break;
		// The account info is refreshed only on success, so the header and grid pick up the role
		// as it is now cached.
		case RequestCode.ADD_MERCHANT:
			if (resultCode == RESULT_OK) {
				refreshUsrAccountInf();
			}
			break;
		case 307:
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(UserCenterActivity.this,
						VIPActivity.class));
			}
			break;
		}
	}

	/**
	 * Takes everything after the first "t=" as the token: "a/login.html?t=abc" gives "abc". It
	 * posts that token with submitType "scanned". A true reply opens WebLoginConfirmActivity with
	 * the same token, and a false reply shows a retry toast.
	 */
	private void handleScanWebQRCode() {
		if (!TextUtils.isEmpty(qrContent)) {
			// 取二维码内容中"t="之后的登录令牌
			final String loginToken = qrContent.substring(qrContent
					.indexOf("t=") + 2);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("submitType", "scanned");
			params.put("loginToken", loginToken);

			HttpManager.getInstance().post("https://api.service.example/tlq-app/1_0/user/qrLogin.do", params,
					new SimpleCallBack<Boolean>(UserCenterActivity.this) {
						@Override
						public void onResponse(Boolean response) {
							if (response) {
								startActivity(new Intent(
										UserCenterActivity.this,
										WebLoginConfirmActivity.class)
										.putExtra("loginToken", loginToken));
							} else {
								ToastUtil.showToast("扫码失败，请重试");
							}
						}
					});
		}
	}

	/**
	 * 刷新用户名、头像、手机号、角色等等信息.
	 */
	private void refreshUsrAccountInf() {
		// Does nothing when logged out. The avatar loads only when a path exists. The phone comes
		// from the user object here, not from the "USER_MOBILE" preference, and an empty phone
		// leaves the login-name line with its earlier text and visibility.
		if (CommonUtils.isLogin()) {
			UsrBasicInf usr = CommonUtils.getCurrentUsrFromSharedPreferences();
			usrAvatarImgUrl = usr.getImgAvatar();
			if (!TextUtils.isEmpty(usrAvatarImgUrl)) {
				CommonUtils.loadUsrAvatarWithGlide(this, ivUsrAvatar,
						CommonUtils.getUsrAvatarUrl(usrAvatarImgUrl));
			}

			usrNick = usr.getNickname();
			tvUsrNick.setText(usrNick);

			String mobile = usr.getMobile();
			if (!TextUtils.isEmpty(mobile)) {
				String maskedMobile = StringUtils.getMobileNoWithMask(mobile);
				tvUsrLoginName.setText(maskedMobile);
				tvUsrLoginName.setVisibility(View.VISIBLE);
			}

			// 如果角色变化了，重新刷新菜单项
			createGridView();
		}
	}
	
	//只刷新头像
	private void refreshUsrAvatar() {
		if (CommonUtils.isLogin()) {
			// Reads the avatar from the "USER_AVATAR" preference rather than the cached user
			// object; a missing or empty value keeps the current image.
			usrAvatarImgUrl = SharedPrefUtil.get("USER_AVATAR", null);
			if (!TextUtils.isEmpty(usrAvatarImgUrl)) {
				CommonUtils.loadUsrAvatarWithGlide(this, ivUsrAvatar,
						CommonUtils.getUsrAvatarUrl(usrAvatarImgUrl));
			}
		}
	}
	
	/**
	 * The back key is consumed here and the task moved behind other apps, so this key does not
	 * finish the activity. Other keys fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Moves the task to the background, then still runs the default back handling.
		moveTaskToBack(true);
		super.onBackPressed();
	}

	@Override
	protected String getCurrentTab() {
		return "usercenter";
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_usercenter;
	}
}
