package com.selvoro.tlq.baby;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.usercenter.baby.vaccine.VaccineActivity;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VaccineTest extends BabyBase {

    static Activity open(Activity vaccines, int position) {
        RecyclerView rv = list(vaccines, R.id.recycler);
        click(rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_vaccine));
        return follow(vaccines);
    }

    @Test
    public void vaccineScheduleAndMarkingAVaccination() throws Exception {
        UsrBasicInf u = login("13800000101");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -45);
        String birthday = String.format("%tF", c);
        BabyInf a = baby(u.getUserId(), "小米", birthday, null);
        Activity vaccines = start(VaccineActivity.class, new Intent().putExtra("baby", a));
        assertEquals("距离下次接种还有15天", text(vaccines, R.id.tv_leftdays));
        assertTrue(texts(list(vaccines, R.id.recycler)).startsWith("出生当天|" + birthday + "|乙肝疫苗|第1剂|免费|卡介苗|"));

        Activity detail = open(vaccines, 1);
        assertTrue(texts(detail).contains("乙肝疫苗|保存|接种状态|未接种|接种日期|未选择|疫苗说明|预防乙型病毒性肝炎|"));
        click(detail, R.id.ll_vaccine_status);
        tap("已接种");
        dialog().cancel();
        click(detail, R.id.title_bar_right);
        assertEquals(null, toast());
        click(detail, R.id.ll_vaccine_date);
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(birthday, text(detail, R.id.tv_vaccine_date));
        click(detail, R.id.title_bar_right);
        assertEquals("保存成功！", toast());

        detail = open(start(VaccineActivity.class, new Intent().putExtra("baby", a)), 1);
        assertEquals("已接种", text(detail, R.id.tv_vaccine_status));
        assertEquals(birthday, text(detail, R.id.tv_vaccine_date));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_vaccine_date).getVisibility());
    }
}
