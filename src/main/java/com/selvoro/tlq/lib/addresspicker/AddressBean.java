/*
 * A read-only three-level region tree: each province has a label and a list of cities, each city
 * has a label and a list of areas, and each area has only a label. The fields have no setters, so
 * they are filled from outside this class.
 */
package com.selvoro.tlq.lib.addresspicker;

import java.util.List;

/**
 * 省市区数据（assets/region.json）：省 → 市（CityBean）→ 区县（AreaBean），每级有 label，
 * 前两级有 children
 */
public class AddressBean {

    private String label;
    private List<CityBean> children;

    public String getLabel() {
        return label;
    }

    public List<CityBean> getChildren() {
        return children;
    }

    public static class CityBean {

        private String label;
        private List<AreaBean> children;

        public String getLabel() {
            return label;
        }

        public List<AreaBean> getChildren() {
            return children;
        }

        public static class AreaBean {

            private String label;

            public String getLabel() {
                return label;
            }
        }
    }
}
