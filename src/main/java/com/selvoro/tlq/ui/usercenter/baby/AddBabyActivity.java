/*
 * Form screen that collects a new baby's sex, nickname, birth or due date, the user's family role,
 * a family, an optional avatar image and a default-baby flag, and posts them to the server.
 * initViews sets defaults, wires the listeners and starts two requests in parallel: the baby list,
 * used only to reject duplicate nicknames, and the family list, whose arrival builds the family
 * picker. The title bar's right action runs saveBabyInf, which checks the fields in order and then
 * calls saveBabyInfInDB to upload them. The picker and the new-family dialog set selectedFamilyId
 * or createFamilyName, and the gallery result sets usrAvatarImgUrl, which is the file sent with
 * the upload.
 */
package com.selvoro.tlq.ui.usercenter.baby;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.datetimepicker.CustomDatePicker;
import com.selvoro.tlq.lib.datetimepicker.DateFormatUtils;
import com.selvoro.tlq.lib.dialog.InputCommentListener;
import com.selvoro.tlq.lib.dialog.InputPopupDialog;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.lib.widget.GlideEngine;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.FamilyInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AddBabyActivity extends YMBaseActivity {

	private RadioGroup rgBabySex;
	private RadioButton rbBabySexMale;
	private RadioButton rbBabySexFemale;
	private RadioButton rbBabySexUnknown;
	private ClearEditText cetBabyNick;
	private CustomDatePicker birthdayDatePicker;
	private TextView tvBabyBirthday;
	private TextView tvBabyBirthdayLabel;
	private RadioGroup rgUsrRole;
	private RadioButton rbUsrRoleMother;
	private RadioButton rbUsrRoleFather;
	private RadioButton rbUsrRoleOther;
	private LinearLayout llBabyFamily;
	private TextView tvBabyFamily;
	private ImageView ivBabyAvatar;
	private Switch swDefaultBaby;

	/**
	 * One of "男", "女" or "孕中", sent as babySex; it also decides the date label, the default
	 * nickname and the picker's date range.
	 */
	private String selectedBabySex;
	/**
	 * Previous sex value, kept so the sex listener can tell when the choice crosses into or out of
	 * "孕中".
	 */
	private String lastSelectedBabySex;
	private String babyNick;
	/**
	 * Snapshot of the date text view taken at save time; selectedBabyBirthday is the value the
	 * pickers write.
	 */
	private String babyBirthday;
	private String usrRole;
	private String selectedBabyBirthday;
	/**
	 * Starts as "" so the family check in saveBabyInf can use isEmpty; it is sent as familyId even
	 * when a new family is being created.
	 */
	private String selectedFamilyId = "";
	private String currentUsrId;
	private String createFamilyName;
	/**
	 * Kept so the gallery reopens with the previous pick preselected.
	 */
	private List<LocalMedia> selectedMediaList = new ArrayList<>();
	/**
	 * Local path of the compressed picked image, not a remote address; it becomes the uploaded
	 * file.
	 */
	private String usrAvatarImgUrl;

	private List<BabyInf> babyList = new ArrayList<>();
	private List<FamilyInf> familyList = new ArrayList<>();
	private OptionsPickerView optionsPickerView;
	/**
	 * Index-aligned with familyList for server families; names typed into the add-family dialog
	 * extend only this list.
	 */
	private List<String> familyNameList = new ArrayList<>();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		rgBabySex = (RadioGroup) findViewById(R.id.rg_baby_sex);
		rbBabySexMale = (RadioButton) findViewById(R.id.rb_baby_sex_male);
		rbBabySexFemale = (RadioButton) findViewById(R.id.rb_baby_sex_female);
		rbBabySexUnknown = (RadioButton) findViewById(R.id.rb_baby_sex_unknown);
		tvBabyBirthdayLabel = (TextView) findViewById(R.id.tv_baby_birthday_label);
		tvBabyBirthday = (TextView) findViewById(R.id.tv_baby_birthday);
		cetBabyNick = (ClearEditText) findViewById(R.id.cet_baby_nick);
		rgUsrRole = (RadioGroup) findViewById(R.id.rg_usr_role);
		rbUsrRoleMother = (RadioButton) findViewById(R.id.rb_usr_role_mother);
		rbUsrRoleFather = (RadioButton) findViewById(R.id.rb_usr_role_father);
		rbUsrRoleOther = (RadioButton) findViewById(R.id.rb_usr_role_other);
		llBabyFamily = (LinearLayout) findViewById(R.id.ll_baby_family);
		tvBabyFamily = (TextView) findViewById(R.id.tv_baby_family);
		ivBabyAvatar = (ImageView) findViewById(R.id.iv_baby_avatar);
		swDefaultBaby = (Switch) findViewById(R.id.sw_default_baby);
		titleBar.setTitleBarMode(19);
		titleBar.setTitle("添加宝宝");
		titleBar.setRightText("保存");
		// Read with null as the fallback; the value is sent as usrId in every request here.
		currentUsrId = SharedPrefUtil.get("USER_ID", null);
		selectedBabySex = "男";
		lastSelectedBabySex = selectedBabySex;
		// The birthday starts as today's date string until the user picks another date or changes
		// sex.
		selectedBabyBirthday = DateFormatUtils.long2Str(System.currentTimeMillis(),false);
		tvBabyBirthday.setText(selectedBabyBirthday);
		initListeners();
		// Until this response arrives babyList is empty, so a save made earlier skips the
		// duplicate-nickname check.
		getBabyList();
		getFamilyList();
	}

	@Override
	protected void performActionOnTitleRight(View v, boolean isRequestFootPrinting) {
		super.performActionOnTitleRight(v, isRequestFootPrinting);
		// The "保存" text on the right of the title bar is the only route to saving.
		saveBabyInf();
	}

	private void initListeners(){
		rgBabySex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_baby_sex_male) {
					selectedBabySex = "男";
					rbBabySexMale.setTextColor(getResources().getColor(R.color.white));
					rbBabySexFemale.setTextColor(getResources().getColor(R.color.color_black3));
					rbBabySexUnknown.setTextColor(getResources().getColor(R.color.color_black3));
					tvBabyBirthdayLabel.setText("出生日期");
					// The nickname is replaced only when it is empty or still one of the three
					// default names, so a typed nickname survives sex changes; e.g. "小王子" becomes
					// "小公主" when female is chosen, but "Tom" stays.
					if (cetBabyNick.getText().toString().equals("")||
							cetBabyNick.getText().toString().equals("小王子")||
							cetBabyNick.getText().toString().equals("小公主")||
							cetBabyNick.getText().toString().equals("宝宝")) {
						cetBabyNick.setText("小王子");
					}
				} else if (checkedId == R.id.rb_baby_sex_female) {
					selectedBabySex = "女";
					rbBabySexMale.setTextColor(getResources().getColor(R.color.color_black3));
					rbBabySexFemale.setTextColor(getResources().getColor(R.color.white));
					rbBabySexUnknown.setTextColor(getResources().getColor(R.color.color_black3));
					tvBabyBirthdayLabel.setText("出生日期");
					if (cetBabyNick.getText().toString().equals("")||
							cetBabyNick.getText().toString().equals("小王子")||
							cetBabyNick.getText().toString().equals("小公主")||
							cetBabyNick.getText().toString().equals("宝宝")) {
						cetBabyNick.setText("小公主");
					}
				} else if (checkedId == R.id.rb_baby_sex_unknown) {
					selectedBabySex = "孕中";
					rbBabySexMale.setTextColor(getResources().getColor(R.color.color_black3));
					rbBabySexFemale.setTextColor(getResources().getColor(R.color.color_black3));
					rbBabySexUnknown.setTextColor(getResources().getColor(R.color.white));
					tvBabyBirthdayLabel.setText("预产期");
					if (cetBabyNick.getText().toString().equals("")||
							cetBabyNick.getText().toString().equals("小王子")||
							cetBabyNick.getText().toString().equals("小公主")||
							cetBabyNick.getText().toString().equals("宝宝")) {
						cetBabyNick.setText("宝宝");
					}
				}
				// The date is cleared only when the choice moves between "孕中" and a born sex,
				// because the two date ranges barely overlap: male to female keeps the date, male
				// to "孕中" empties it and so forces a new pick before saving.
				if (!selectedBabySex.equals(lastSelectedBabySex)) {
					if (selectedBabySex.equals("孕中") || lastSelectedBabySex.equals("孕中")) {
						selectedBabyBirthday = "";
						tvBabyBirthday.setText(selectedBabyBirthday);
					}
				}
				lastSelectedBabySex = selectedBabySex;
			}
		});

		tvBabyBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(selectedBabySex)) {
					ToastUtil.showToast("请先选择宝宝性别");
				} else {
					// Born babies get today minus 18 years up to today; "孕中" gets today up to 350
					// days ahead. The picker always opens on today.
					Calendar startDate = Calendar.getInstance();
					Calendar endDate = Calendar.getInstance();
					if (selectedBabySex.equals("孕中")) {
						endDate.add(Calendar.DATE, 350);
					} else {
						startDate.add(Calendar.YEAR, -18);
					}
					birthdayDatePicker = new CustomDatePicker(AddBabyActivity.this, startDate.getTimeInMillis(), endDate
							.getTimeInMillis(), new CustomDatePicker.Callback() {
						@Override
						public void onTimeSelected(long timestamp) {
							// Only the text view matters later, because saveBabyInf reads the date
							// back from it.
							selectedBabyBirthday = DateFormatUtils.long2Str(timestamp,false);
							tvBabyBirthday.setText(selectedBabyBirthday);
						}
					});
					birthdayDatePicker.setCancelable(true);
					birthdayDatePicker.setCanShowPreciseTime(false);
					birthdayDatePicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(),false));
				}
			}
		});

		// This listener only recolours the buttons; the role value itself is read from the checked
		// button by prepareUsrRole.
		rgUsrRole.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_usr_role_mother) {
					rbUsrRoleMother.setTextColor(getResources().getColor(R.color.white));
					rbUsrRoleFather.setTextColor(getResources().getColor(R.color.color_black3));
					rbUsrRoleOther.setTextColor(getResources().getColor(R.color.color_black3));
				} else if (checkedId == R.id.rb_usr_role_father) {
					rbUsrRoleMother.setTextColor(getResources().getColor(R.color.color_black3));
					rbUsrRoleFather.setTextColor(getResources().getColor(R.color.white));
					rbUsrRoleOther.setTextColor(getResources().getColor(R.color.color_black3));
				} else if (checkedId == R.id.rb_usr_role_other) {
					rbUsrRoleMother.setTextColor(getResources().getColor(R.color.color_black3));
					rbUsrRoleFather.setTextColor(getResources().getColor(R.color.color_black3));
					rbUsrRoleOther.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

		llBabyFamily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is built only when the family list response arrives, so a tap before
				// then does nothing.
				if (optionsPickerView != null)
				optionsPickerView.show();
			}
		});

		ivBabyAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 进入相册
				PictureSelector.create(AddBabyActivity.this)
						.openGallery(PictureMimeType.ofImage())
						.theme(R.style.picture_default_style)
						.loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
						.imageSpanCount(4)
						.selectionMode(PictureConfig.SINGLE)
						.previewImage(true)
						.isCamera(true)
						.enableCrop(true)
						.compress(true)
						.withAspectRatio(1, 1)
						.freeStyleCropEnabled(true)
						.circleDimmedLayer(false)
						.showCropFrame(true)
						.showCropGrid(true)
						.previewEggs(true)
						.selectionMedia(selectedMediaList)
						.forResult(PictureConfig.CHOOSE_REQUEST);
			}
		});
	}

	/**
	 * The response replaces familyList and then builds the picker from it.
	 */
	private void getFamilyList() {
		HashMap<String, String> params = new HashMap<>();
		params.put("usrId", currentUsrId);
		KLog.d("params", params);
		HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/qryFamilyList.do",
				params, new SimpleCallBack<List<FamilyInf>>(this) {
					@Override
					public void onResponse(List<FamilyInf> qryFamilys) {
						familyList = qryFamilys;
						initViewPicker();
					}
				});
	}

	private void getBabyList() {
		HashMap<String, String> params = new HashMap<>();
		params.put("usrId", currentUsrId);
		KLog.d("params", params);
		HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/getBabyList.do",
				params, new SimpleCallBack<List<BabyInf>>(this) {
					@Override
					public void onResponse(List<BabyInf> babys) {
						babyList = babys;
					}
				});
	}

	/**
	 * Names are appended in familyList order, so the wheel index options1 addresses the same
	 * family in both lists.
	 */
	private void initViewPicker() {
		for (FamilyInf familyInf : familyList) {
			familyNameList.add(familyInf.getFamilyName());
		}
		optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				if (familyNameList.isEmpty() || familyNameList.get(options1) == null) {
					ToastUtil.showToast("请选择家庭");
				} else {
					tvBabyFamily.setText(familyNameList.get(options1));
					// An index beyond familyList belongs to a family added through the dialog, so
					// selectedFamilyId keeps its previous value and createFamilyName carries the
					// new one; e.g. with 2 server families, the added one sits at index 2 and 2 <
					// size fails.
					if (familyList.size() > options1 && familyList.get(options1) != null &&
							familyList.get(options1).getFamilyId() != null) {
						selectedFamilyId = familyList.get(options1).getFamilyId();
					}
					optionsPickerView.dismiss();
				}
			}
		}).setLayoutRes(R.layout.pickerview_select_family, new CustomListener() {
			@Override
			public void customLayout(View v) {
				TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
				LinearLayout llAdd = (LinearLayout) v.findViewById(R.id.ll_add);
				TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
				tvFinish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pushes the wheel's current position into the select listener above,
						// which fills the family text and dismisses.
						optionsPickerView.returnData();
					}
				});
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						optionsPickerView.dismiss();
					}
				});
				llAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The role is read here as well as at save time, so the later reading is
						// the one that gets sent.
						prepareUsrRole();
						showAddFamilyDialog(llAdd);
					}
				});
			}
		}).setOutSideCancelable(true).build();
		optionsPickerView.setPicker(familyNameList);
	}

	/**
	 * Anchored on the add row; on publish the typed name is stored, appended to the picker and
	 * selected as the last entry. A second new name replaces createFamilyName, although both stay
	 * in the wheel.
	 */
	private void showAddFamilyDialog(View mAddFamilys) {
		final InputPopupDialog mInputPopupDialog = new InputPopupDialog(this);
		mInputPopupDialog.init(mAddFamilys, new InputCommentListener<FamilyInf>() {

			@Override
			public void onPublishSuccess(FamilyInf comment) {

			}

			@Override
			public void onPublish(String commentText) {
				mInputPopupDialog.dismiss();
				createFamilyName = commentText;
				familyNameList.add(commentText);
				optionsPickerView.setPicker(familyNameList);
				optionsPickerView.setSelectOptions(familyNameList.size()-1);
			}

			@Override
			public void onPublishFail(FamilyInf comment) {

			}
		}).setButtonText("确定").setInputHint("请输入家庭名称：").show();
	}

	/**
	 * The role sent to the server is the checked button's visible text, so changing that label in
	 * the layout changes the uploaded value.
	 */
	private void prepareUsrRole() {
		RadioButton rb = (RadioButton) findViewById(rgUsrRole.getCheckedRadioButtonId());
		usrRole = rb.getText().toString();
	}

	/**
	 * Checks run in order: nickname present, nickname not among fetched babies, date text present
	 * (a sex switch may have cleared it), then a picked or newly typed family. The first failure
	 * shows a toast and stops.
	 */
	private void saveBabyInf() {
		prepareUsrRole();
		babyNick = cetBabyNick.getText().toString();
		babyBirthday = tvBabyBirthday.getText().toString();
		if (TextUtils.isEmpty(babyNick)) {
			cetBabyNick.requestFocus();
			ToastUtil.showToast("请填写宝宝昵称");
		} else if (!babyList.isEmpty() && checkBabyNickExist(babyNick)) {
			ToastUtil.showToast(babyNick+"已存在，换一个宝宝小名吧", 2);
		} else if (TextUtils.isEmpty(babyBirthday)) {
			ToastUtil.showToast("请选择" + tvBabyBirthdayLabel.getText().toString());
		} else if (TextUtils.isEmpty(selectedFamilyId) && TextUtils.isEmpty(createFamilyName)) {
			ToastUtil.showToast("请选择宝宝所属家庭");
		} else {
			saveBabyInfInDB();
		}
	}

	/**
	 * Exact string match against each fetched baby's nickname; the first hit returns true.
	 */
	private boolean checkBabyNickExist(String nick) {
		for (BabyInf babyInf : babyList) {
			if (babyInf.getBabyNick().equals(nick))
				return true;
		}
		return false;
	}

	/**
	 * Builds the form fields; familyName is added only for a dialog-created family, and the file
	 * list stays empty when no avatar was picked.
	 */
	private void saveBabyInfInDB() {
		HashMap<String, String> params = new HashMap<>();
		params.put("usrId", currentUsrId);
		params.put("babySex", selectedBabySex);
		params.put("babyBirthday", babyBirthday);
		params.put("babyNick", babyNick);
		params.put("usrFamilyRole", usrRole);
		params.put("familyId", selectedFamilyId);
		if (!TextUtils.isEmpty(createFamilyName))
		params.put("familyName", createFamilyName);
		List<File> files = new ArrayList<>();
		if (!TextUtils.isEmpty(usrAvatarImgUrl)) {
			File file = new File(usrAvatarImgUrl);
			files.add(file);
		}
		// The switch maps to "Y" or "N"; no other value is sent.
		if (swDefaultBaby.isChecked()) {
			params.put("defaultBabyFlag", "Y");
		} else {
			params.put("defaultBabyFlag", "N");
		}
		KLog.d("params", params);
		HttpManager.getInstance().uploadFile("http://api.app.example/tlq-app/1_0/tlq/saveBabyInf.do",
				params,files,new SimpleCallBack<BabyInf>(this) {
					@Override
					public void onResponse(BabyInf babyInf) {
						// A non-null body counts as success: the caller receives RESULT_OK, the
						// baby is stored in shared preferences and the screen closes. A null body
						// only shows the failure toast.
						if (babyInf != null) {
							setResult(RESULT_OK);
							CommonUtils.saveRefBabyInSharedPreferences(babyInf);
							ToastUtil.showToast("添加宝宝成功");
							finish();
						} else {
							ToastUtil.showToast("添加宝宝失败");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 图片选择结果回调
		if (resultCode == RESULT_OK) {
			if (requestCode == PictureConfig.CHOOSE_REQUEST) {
				selectedMediaList = PictureSelector.obtainMultipleResult(data);

				usrAvatarImgUrl = (selectedMediaList.get(0).getCompressPath());
				Glide.with(this).load(usrAvatarImgUrl).into(ivBabyAvatar);

			}
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_addbaby;
	}
}
