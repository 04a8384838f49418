/*
 * Hosts one add-or-edit form chosen by the recordType extra: the type number picks the fragment
 * class and the matching parcelable record extra, which is null for a new record. The chosen
 * fragment is then placed in the content frame.
 */
package com.selvoro.tlq.ui.usercenter.baby.raiserecord;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyFeedRecord;
import com.selvoro.tlq.ui.entity.BabyFoodRecord;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.BabyPooRecord;
import com.selvoro.tlq.ui.entity.BabySleepRecord;

public class AddRecordActivity extends YMBaseActivity {

    private BabyInf baby;
    private Fragment contentFragment;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        // Read before the fragment is made, since each newInstance receives it.
        baby = intent.getParcelableExtra("baby");
        String recordType = intent.getStringExtra("recordType");
        // Without a recordType extra no form is added.
        if (recordType != null) {
            setContentFragment(recordType);
        }
    }

    private void setContentFragment(String recordType) {
        // A non-numeric type makes parseInt throw; a number outside 1 to 4 leaves contentFragment
        // null, so nothing is added.
        switch (Integer.parseInt(recordType)) {
            case 1:
                BabyFeedRecord feed = getIntent().getParcelableExtra("babyFeedRecord");
                contentFragment = AddFeedRecordFragment.newInstance(baby, recordType, feed);
                break;
            case 2:
                BabyFoodRecord food = getIntent().getParcelableExtra("babyFoodRecord");
                contentFragment = AddFoodRecordFragment.newInstance(baby, recordType, food);
                break;
            case 3:
                BabyPooRecord poo = getIntent().getParcelableExtra("babyPooRecord");
                contentFragment = AddPooRecordFragment.newInstance(baby, recordType, poo);
                break;
            case 4:
                BabySleepRecord sleep = getIntent().getParcelableExtra("babySleepRecord");
                contentFragment = AddSleepRecordFragment.newInstance(baby, recordType, sleep);
                break;
        }
        if (contentFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tr = fm.beginTransaction();
            // Replaces at once any form the system restored (its fields are not restored) before its view is made.
            tr.replace(R.id.fl_add_record_content, contentFragment);
            // commitNow applies the replace at once instead of queueing it.
            tr.commitNow();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_raise_record;
    }
}
