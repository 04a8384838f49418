package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

/**
 * Stand-in for CityPicker 2.x's OnPickListener: told the picked city (with its row in the list),
 * a request to locate again (the located row when no city is located), or that the picker was
 * closed without a pick.
 */
public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();

    void onCancel();
}
