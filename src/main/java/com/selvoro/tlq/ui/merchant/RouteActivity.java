/*
 * Shows a route summary to a merchant. It reads a MerchantInf and the current latitude and
 * longitude from the launching Intent, fills five text views, and computes a straight-line
 * distance only when both ends have coordinates. The current location counts as known only if both
 * values are present and not both zero. The merchant location counts as known when both
 * coordinates are non-null. Missing data is shown as fixed placeholder text instead of failing.
 */
package com.selvoro.tlq.ui.merchant;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.MerchantInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.Locale;

/**
 * 到商家的路线：列出起点（当前位置）和终点（商家名称、地址、坐标）及两地的直线距离。
 * 这里没有地图引擎，不画地图、不规划路线。
 */
public class RouteActivity extends YMBaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_route;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("路线");

        MerchantInf merchantInf = getIntent().getParcelableExtra("merchantInf");
        // These arrive as Serializable extras; if the caller did not put them, the result is null
        // and the location counts as unknown.
        Double currentLocLatitude = (Double) getIntent().getSerializableExtra("currentLocLatitude");
        Double currentLocLongitude = (Double) getIntent().getSerializableExtra("currentLocLongitude");

        TextView tvCurrentLocation = (TextView) findViewById(R.id.tv_route_current_location);
        TextView tvMerchantName = (TextView) findViewById(R.id.tv_route_merchant_name);
        TextView tvMerchantAddress = (TextView) findViewById(R.id.tv_route_merchant_address);
        TextView tvMerchantLocation = (TextView) findViewById(R.id.tv_route_merchant_location);
        TextView tvDistance = (TextView) findViewById(R.id.tv_route_distance);

        // The merchant screen keeps 0 when the current location is unknown.
        boolean hasCurrentLoc = currentLocLatitude != null && currentLocLongitude != null
                && (currentLocLatitude != 0 || currentLocLongitude != 0);
        // Example: latitude 30.5 with longitude 0 is still shown, because only the pair (0, 0) is
        // treated as unknown.
        tvCurrentLocation.setText(hasCurrentLoc ? formatLocation(currentLocLatitude, currentLocLongitude) : "未能获取当前位置");

        Double merchantLatitude = null;
        Double merchantLongitude = null;
        // Without a merchant, the name and address views keep their layout text and both merchant
        // coordinates stay null.
        if (merchantInf != null) {
            tvMerchantName.setText(merchantInf.getName());
            tvMerchantAddress.setText(buildAddress(merchantInf));
            merchantLatitude = merchantInf.getLocCoordinateLatitude();
            merchantLongitude = merchantInf.getLocCoordinateLongitude();
        }
        boolean hasMerchantLoc = merchantLatitude != null && merchantLongitude != null;
        tvMerchantLocation.setText(hasMerchantLoc ? formatLocation(merchantLatitude, merchantLongitude) : "商家未设置位置");

        String distance = "";
        // Example: a current location of (0, 0) skips the calculation even when the merchant has
        // coordinates, and the view shows the unknown text.
        if (hasCurrentLoc && hasMerchantLoc) {
            distance = CommonUtils.getDistanceBetweenTwoLocation(currentLocLatitude, currentLocLongitude,
                    merchantLatitude, merchantLongitude);
            // getDistanceBetweenTwoLocation leaves the text empty when the two places coincide.
            if (TextUtils.isEmpty(distance)) {
                distance = "0米";
            }
        }
        tvDistance.setText(TextUtils.isEmpty(distance) ? "直线距离：未知" : "直线距离：" + distance);
    }

    /**
     * Joins the non-empty parts from province down to building with single spaces and skips null
     * or empty ones, so ("P", null, "D", "", "B") gives "P D B"; if every part is empty the result
     * is "".
     */
    private String buildAddress(MerchantInf merchantInf) {
        StringBuilder sb = new StringBuilder();
        String[] parts = {merchantInf.getLocProvince(), merchantInf.getLocCity(), merchantInf.getLocDistinct(),
                merchantInf.getLocAddress(), merchantInf.getLocBuilding()};
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private String formatLocation(double latitude, double longitude) {
        // Six decimals with a fixed locale, so a latitude of 31.2 prints as 31.200000 with a dot
        // whatever the device language.
        return String.format(Locale.CHINA, "纬度 %.6f，经度 %.6f", latitude, longitude);
    }
}
