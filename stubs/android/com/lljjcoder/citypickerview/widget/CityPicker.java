// Stand-in for the CityPicker region picker: a dialog listing a few fixed districts; a tap hands on
// province, city, district and postcode.
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;

public class CityPicker {
    private static final String[][] AREAS = {
            {"北京市", "北京市", "东城区", "100010"}, {"北京市", "北京市", "朝阳区", "100020"}, {"北京市", "北京市", "昌平区", "102200"},
            {"上海市", "上海市", "黄浦区", "200001"}, {"上海市", "上海市", "浦东新区", "200120"},
            {"广东省", "广州市", "天河区", "510630"}, {"广东省", "深圳市", "南山区", "518051"},
            {"浙江省", "杭州市", "西湖区", "310013"}, {"四川省", "成都市", "武侯区", "610041"}};

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    private final Builder builder;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] names = new String[AREAS.length];
        for (int i = 0; i < AREAS.length; i++) names[i] = AREAS[i][0] + " " + AREAS[i][1] + " " + AREAS[i][2];
        new AlertDialog.Builder(builder.context).setTitle(builder.title)
                .setItems(names, (d, which) -> { if (listener != null) listener.onSelected(AREAS[which]); })
                .setNegativeButton("取消", null).show();
    }

    public static class Builder {
        private final Context context;
        private String title;

        public Builder(Context context) { this.context = context; }
        public Builder title(String title) { this.title = title; return this; }
        public Builder textSize(int v) { return this; }
        public Builder titleBackgroundColor(String v) { return this; }
        public Builder confirTextColor(String v) { return this; }
        public Builder cancelTextColor(String v) { return this; }
        /**
         * The starting province, city and district are ignored here, while the real picker opens
         * its wheels on them.
         */
        public Builder province(String v) { return this; }
        public Builder city(String v) { return this; }
        public Builder district(String v) { return this; }
        public Builder textColor(int v) { return this; }
        public Builder provinceCyclic(boolean v) { return this; }
        public Builder cityCyclic(boolean v) { return this; }
        public Builder districtCyclic(boolean v) { return this; }
        public Builder visibleItemsCount(int v) { return this; }
        public Builder itemPadding(int v) { return this; }
        public Builder onlyShowProvinceAndCity(boolean v) { return this; }
        public CityPicker build() { return new CityPicker(this); }
    }
}
