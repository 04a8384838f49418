/*
 * Shows a plain AlertDialog list whose rows are built at show() time, not the library's own picker
 * screen. Beyond the located and hot cities, only the fifteen cities in CITIES appear, whereas
 * CityPicker 2.x lists all cities from its bundled database with a search box and a letter index.
 */
package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CityPicker 2.x (com.zaaach:citypicker, not served): a city list dialog. Its rows
 * are the located city (or "定位失败，点击重新定位" when there is none), the hot cities when given,
 * then a short list of Chinese cities. Tapping a city calls OnPickListener.onPick(row, city);
 * the locate row without a city calls onLocate(); 取消, back or a tap outside calls onCancel().
 */
public class CityPicker {

    private static final String[][] CITIES = {
            {"北京", "北京", "101010100"},
            {"上海", "上海", "101020100"},
            {"广州", "广东", "101280101"},
            {"深圳", "广东", "101280601"},
            {"杭州", "浙江", "101210101"},
            {"南京", "江苏", "101190101"},
            {"苏州", "江苏", "101190401"},
            {"成都", "四川", "101270101"},
            {"武汉", "湖北", "101200101"},
            {"西安", "陕西", "101110101"},
            {"重庆", "重庆", "101040100"},
            {"天津", "天津", "101030100"},
            {"长沙", "湖南", "101250101"},
            {"郑州", "河南", "101180101"},
            {"厦门", "福建", "101230201"},
    };

    private final FragmentActivity activity;
    private LocatedCity locatedCity;
    private List<City> hotCities;
    private OnPickListener onPickListener;

    private CityPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker setLocatedCity(LocatedCity location) {
        this.locatedCity = location;
        return this;
    }

    public CityPicker setHotCities(List<City> data) {
        this.hotCities = data;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
        return this;
    }

    public void show() {
        final List<City> rows = new ArrayList<City>();
        final List<String> labels = new ArrayList<String>();
        // row 0: the located city
        rows.add(locatedCity);
        labels.add(locatedCity == null ? "定位失败，点击重新定位" : "当前定位：" + locatedCity.getName());
        if (hotCities != null) {
            for (City city : hotCities) {
                rows.add(city);
                labels.add("热门：" + city.getName());
            }
        }
        for (String[] c : CITIES) {
            rows.add(new City(c[0], c[1], c[2]));
            labels.add(c[0]);
        }

        new AlertDialog.Builder(activity)
                .setTitle("选择城市")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        City city = rows.get(which);
                        if (onPickListener == null) {
                            return;
                        }
                        if (city == null) {
                            onPickListener.onLocate();
                        } else {
                            onPickListener.onPick(which, city);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onPickListener != null) {
                            onPickListener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onPickListener != null) {
                            onPickListener.onCancel();
                        }
                    }
                })
                .show();
    }
}
