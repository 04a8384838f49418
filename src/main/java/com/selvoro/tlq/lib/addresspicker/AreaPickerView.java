/*
 * A bottom dialog that walks the region tree one level at a time, keeping the chosen province,
 * city and area as indices into the lists. showLevel is the one place that corrects the requested
 * level, refreshes the three tabs and reloads the shared list adapter. onItemSelected stores the
 * clicked index, clears the lower indices when a different item is picked, and either moves down a
 * level or closes the dialog and calls back. setSelect may run before or after the dialog is
 * created: before, it only stores state, and onCreate's showLevel(currentLevel) renders it.
 */
package com.selvoro.tlq.lib.addresspicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvoro.tlq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的省市区选择框：先选省，再选市，再选区县。选完区县回调 (省, 市, 区县) 三个序号；
 * 所选城市下没有区县时，选完城市即回调 (省, 市) 两个序号。上方的“省/市/区”标签可点回上一级重选。
 */
public class AreaPickerView extends Dialog {

    /**
     * Receives two indices (province, city) when the chosen city has no areas, otherwise three, so
     * implementations must check value.length.
     */
    public interface AreaPickerViewCallback {
        void callback(int... value);
    }

    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_AREA = 2;

    /**
     * Never null, because the constructor substitutes an empty list.
     */
    private final List<AddressBean> addressBeans;
    private AreaPickerViewCallback areaPickerViewCallback;

    /**
     * -1 means nothing is chosen at that level. Whenever a higher index changes, onItemSelected
     * resets the lower indices to -1, because old lower indices point into a different list.
     */
    private int provinceIdx = -1;
    private int cityIdx = -1;
    private int areaIdx = -1;
    /**
     * May be set by setSelect before the views exist; onCreate then shows this level.
     */
    private int currentLevel = LEVEL_PROVINCE;

    private TextView tvTabProvince;
    private TextView tvTabCity;
    private TextView tvTabArea;
    private AreaAdapter areaAdapter;

    public AreaPickerView(Context context, int themeResId, List<AddressBean> addressBeans) {
        super(context, themeResId);
        // Replacing null with an empty list lets size(), get() and iteration run without null
        // checks.
        this.addressBeans = addressBeans != null ? addressBeans : new ArrayList<AddressBean>();
    }

    public void setAreaPickerViewCallback(AreaPickerViewCallback areaPickerViewCallback) {
        this.areaPickerViewCallback = areaPickerViewCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_area_picker);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        setCanceledOnTouchOutside(true);

        tvTabProvince = findViewById(R.id.tv_area_tab_province);
        tvTabCity = findViewById(R.id.tv_area_tab_city);
        tvTabArea = findViewById(R.id.tv_area_tab_area);
        findViewById(R.id.tv_area_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvTabProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevel(LEVEL_PROVINCE);
            }
        });
        tvTabCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevel(LEVEL_CITY);
            }
        });
        tvTabArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevel(LEVEL_AREA);
            }
        });

        ListView lvArea = findViewById(R.id.lv_area);
        areaAdapter = new AreaAdapter();
        lvArea.setAdapter(areaAdapter);
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(position);
            }
        });
        // Without this first render the list would stay empty until a tab is tapped.
        showLevel(currentLevel);
    }

    /**
     * 打开时预选：value 为 (省, 市) 或 (省, 市, 区县) 序号；null 或序号无效时从选省开始
     */
    public void setSelect(int... value) {
        // Clearing first means invalid or null input leaves nothing selected and starts at the
        // province level.
        provinceIdx = -1;
        cityIdx = -1;
        areaIdx = -1;
        int level = LEVEL_PROVINCE;
        // Both indices are checked against the real list sizes, and sizeOf counts a null city list
        // as empty. For example, value (3, 5) where province 3 has 4 cities fails the check, so
        // level stays at province.
        if (value != null && value.length >= 2
                && value[0] >= 0 && value[0] < addressBeans.size()
                && value[1] >= 0 && value[1] < sizeOf(addressBeans.get(value[0]).getChildren())) {
            provinceIdx = value[0];
            cityIdx = value[1];
            level = LEVEL_CITY;
            // getAreas reads the provinceIdx and cityIdx just assigned, so it must come after
            // them. When the city has areas, the dialog opens at the area level even without a
            // valid third index; areaIdx then stays -1 and nothing is highlighted.
            List<AddressBean.CityBean.AreaBean> areas = getAreas();
            if (sizeOf(areas) > 0) {
                level = LEVEL_AREA;
                if (value.length >= 3 && value[2] >= 0 && value[2] < areas.size()) {
                    areaIdx = value[2];
                }
            }
        }
        currentLevel = level;
        // areaAdapter is only set in onCreate, and before then the tab views are null, so
        // showLevel is skipped and onCreate renders the stored level later.
        if (areaAdapter != null) {
            showLevel(level);
        }
    }

    private void onItemSelected(int position) {
        if (currentLevel == LEVEL_PROVINCE) {
            // Tapping the already chosen province keeps its city and area.
            if (position != provinceIdx) {
                provinceIdx = position;
                cityIdx = -1;
                areaIdx = -1;
            }
            showLevel(LEVEL_CITY);
        } else if (currentLevel == LEVEL_CITY) {
            if (position != cityIdx) {
                cityIdx = position;
                areaIdx = -1;
            }
            // A city with a null or empty area list ends the selection here with a two-index
            // callback.
            if (sizeOf(getAreas()) == 0) {
                dismiss();
                if (areaPickerViewCallback != null) {
                    areaPickerViewCallback.callback(provinceIdx, cityIdx);
                }
            } else {
                showLevel(LEVEL_AREA);
            }
        } else {
            areaIdx = position;
            dismiss();
            if (areaPickerViewCallback != null) {
                areaPickerViewCallback.callback(provinceIdx, cityIdx, areaIdx);
            }
        }
    }

    /**
     * Corrects the requested level to one that has data: the city level needs a province, and the
     * area level needs a city with areas. For example, tapping the area tab with provinceIdx 2 and
     * cityIdx -1 shows the city level.
     */
    private void showLevel(int level) {
        if (level == LEVEL_CITY && provinceIdx < 0) {
            level = LEVEL_PROVINCE;
        } else if (level == LEVEL_AREA && (cityIdx < 0 || sizeOf(getAreas()) == 0)) {
            level = provinceIdx < 0 ? LEVEL_PROVINCE : LEVEL_CITY;
        }
        currentLevel = level;

        // Tabs with no selection show the placeholder text.
        tvTabProvince.setText(provinceIdx >= 0 ? addressBeans.get(provinceIdx).getLabel() : "请选择");
        // The city tab is shown only once a province is chosen, and the area tab only when the
        // chosen city has areas.
        tvTabCity.setVisibility(provinceIdx >= 0 ? View.VISIBLE : View.GONE);
        tvTabCity.setText(cityIdx >= 0 ? getCities().get(cityIdx).getLabel() : "请选择");
        boolean hasAreas = cityIdx >= 0 && sizeOf(getAreas()) > 0;
        tvTabArea.setVisibility(hasAreas ? View.VISIBLE : View.GONE);
        // hasAreas is checked first so getAreas().get(areaIdx) only runs on a non-empty list.
        tvTabArea.setText(areaIdx >= 0 && hasAreas ? getAreas().get(areaIdx).getLabel() : "请选择");
        styleTab(tvTabProvince, level == LEVEL_PROVINCE);
        styleTab(tvTabCity, level == LEVEL_CITY);
        styleTab(tvTabArea, level == LEVEL_AREA);

        // A new label list is built on every call from the current level; selected is the index to
        // highlight, or -1 for none.
        List<String> labels = new ArrayList<>();
        int selected;
        if (level == LEVEL_PROVINCE) {
            for (AddressBean province : addressBeans) {
                labels.add(province.getLabel());
            }
            selected = provinceIdx;
        } else if (level == LEVEL_CITY) {
            for (AddressBean.CityBean city : getCities()) {
                labels.add(city.getLabel());
            }
            selected = cityIdx;
        } else {
            for (AddressBean.CityBean.AreaBean area : getAreas()) {
                labels.add(area.getLabel());
            }
            selected = areaIdx;
        }
        areaAdapter.setData(labels, selected);
    }

    private void styleTab(TextView tab, boolean current) {
        tab.setTextColor(ContextCompat.getColor(getContext(), current ? R.color.colorPrimary : R.color.color_black3));
    }

    /**
     * Returns a new empty list when no province is chosen or its city list is null, so callers can
     * size and iterate without null checks. When provinceIdx is 0 or more it must be within
     * addressBeans; the list positions and setSelect only produce such indices.
     */
    private List<AddressBean.CityBean> getCities() {
        if (provinceIdx < 0 || addressBeans.get(provinceIdx).getChildren() == null) {
            return new ArrayList<>();
        }
        return addressBeans.get(provinceIdx).getChildren();
    }

    private List<AddressBean.CityBean.AreaBean> getAreas() {
        List<AddressBean.CityBean> cities = getCities();
        // Unlike getCities, this also checks the upper bound of cityIdx.
        if (cityIdx < 0 || cityIdx >= cities.size() || cities.get(cityIdx).getChildren() == null) {
            return new ArrayList<>();
        }
        return cities.get(cityIdx).getChildren();
    }

    private static int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * One adapter serves all three levels; setData swaps in the labels of the level being shown.
     */
    private class AreaAdapter extends BaseAdapter {

        private List<String> labels = new ArrayList<>();
        private int selected = -1;

        void setData(List<String> labels, int selected) {
            this.labels = labels;
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused through convertView; the item layout's root must be a TextView
                // because of the cast below.
                convertView = getLayoutInflater().inflate(R.layout.item_area_picker, parent, false);
            }
            TextView tvName = (TextView) convertView;
            tvName.setText(labels.get(position));
            tvName.setTextColor(ContextCompat.getColor(getContext(), position == selected ? R.color.colorPrimary : R.color.color_black3));
            return convertView;
        }
    }
}
