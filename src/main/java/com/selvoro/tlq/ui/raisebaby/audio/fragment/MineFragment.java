/*
 * Shows two entries, the favorite audio list and the play list, and each opens its screen directly
 * when the user is logged in. If not, it first starts the login screen for a result, using a
 * request code that names the screen asked for. onActivityResult maps that code back to the same
 * screen, so the Intents there must match the click handlers.
 */
package com.selvoro.tlq.ui.raisebaby.audio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.ui.base.BaseFragment;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.raisebaby.audio.activity.MyAudioListActivity;
import com.selvoro.tlq.ui.raisebaby.audio.activity.PlayListActivity;
import com.selvoro.tlq.util.CommonUtils;

public class MineFragment extends BaseFragment {

	private Activity mActivity;

	public static MineFragment newInstance(Activity activity) {
		MineFragment fragment = new MineFragment();
		// mActivity is assigned here and again in initViews, and every Intent in this class uses it as its context.
		fragment.mActivity = activity;
		return fragment;
	}

	@Override
	protected void initViews(View contentView) {
		// Overwrites the value set by newInstance with the activity the fragment is now attached
		// to.
		mActivity = getActivity();
		TextView favoriteListView = (TextView)findView(R.id.tv_favorite_list);
		TextView playListView = (TextView)findView(R.id.tv_play_list);

		favoriteListView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!CommonUtils.isLogin()) {
					// The request code records which list was asked for, so the same list can open
					// once login returns.
					startActivityForResult(new Intent(mActivity, LoginActivity.class), RequestCode.LOGIN_FOR_MY_FAVORITE_LIST);
					return;
				}
				// The "requestFrom" extra is the only thing that marks this launch as the
				// favorites list, and the result handler sends the same value.
				startActivity(new Intent(mActivity, MyAudioListActivity.class)
						.putExtra("requestFrom", "MyFavoriteAudio"));
			}
		});

		playListView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!CommonUtils.isLogin()) {
					startActivityForResult(new Intent(mActivity, LoginActivity.class), RequestCode.LOGIN_FOR_MY_PLAY_LIST);
					return;
				}
				startActivity(new Intent(mActivity, PlayListActivity.class));
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login, open the page that was requested before it
		if (resultCode == Activity.RESULT_OK) {
			// A login that ends with any result other than RESULT_OK, or an unmatched request
			// code, opens nothing.
			if (requestCode == RequestCode.LOGIN_FOR_MY_FAVORITE_LIST) {
				startActivity(new Intent(mActivity, MyAudioListActivity.class)
						.putExtra("requestFrom", "MyFavoriteAudio"));
			}else if (requestCode == RequestCode.LOGIN_FOR_MY_PLAY_LIST) {
				startActivity(new Intent(mActivity, PlayListActivity.class));
			}
		}
	}

	@Override
	public int getLayoutResource() {
		// This layout must define tv_favorite_list and tv_play_list, because initViews casts and
		// uses both without checking for null.
		return R.layout.fragment_audio_mine;
	}

}
