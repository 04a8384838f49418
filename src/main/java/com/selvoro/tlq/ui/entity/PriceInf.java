/*
 * Holds one price plan, with its original and discounted amounts, month count, per-month figure,
 * label, default flag, store product id and sort number, and moves it between Android components
 * as a Parcel. writeToParcel writes the eleven fields in declaration order, and the protected
 * constructor, reached through CREATOR, reads them back in the same order. All amounts and counts
 * are Strings and no method does arithmetic. So unitPrice is not worked out here from the
 * discounted amount and month count, and it may differ from them.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PriceInf
 * @Description: 价格套餐 类
 */
public class PriceInf implements Parcelable {

    private String priceId;                 //套餐编号
    private String priceType;               //套餐类型      字典 PRICE_TYPE
    private String priceName;               //套餐名称
    /**
     * Amounts are kept as text exactly as supplied, so formatting such as decimal places is
     * preserved; any comparison or sum has to parse them first.
     */
    private String priceAmountOriginal;     //套餐原价
    private String priceAmountDiscount;     //套餐现价
    private String priceMonthCnt;           //充值月份数量
    /**
     * Stored, not computed: for a plan with a discounted amount of 60 and 12 months, this holds 5
     * only if whoever filled it set 5, because no method here divides.
     */
    private String unitPrice;               //月均
    private String priceFlag;               //套餐标签
    private String defaultSelected;         //默认选中标志
    private String appleProdId;             //苹果产品ID
    /**
     * The sort position is text, so a String comparison puts "10" before "9"; sorting numerically
     * needs parsing first.
     */
    private String ordNo;                   //排序序号

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor or other special
        // object.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, and the constructor below reads the same eleven strings
        // in the same sequence. A field must be added, removed or moved in both places together.
        // Null fields are written and read back as null.
        dest.writeString(this.priceId);
        dest.writeString(this.priceType);
        dest.writeString(this.priceName);
        dest.writeString(this.priceAmountOriginal);
        dest.writeString(this.priceAmountDiscount);
        dest.writeString(this.priceMonthCnt);
        dest.writeString(this.unitPrice);
        dest.writeString(this.priceFlag);
        dest.writeString(this.defaultSelected);
        dest.writeString(this.appleProdId);
        dest.writeString(this.ordNo);
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public PriceInf() {
    }

    /**
     * Must match writeToParcel read for read. If the priceName read were dropped,
     * priceAmountOriginal would receive the name's value and each later field would shift by one.
     */
    protected PriceInf(Parcel in) {
        this.priceId = in.readString();
        this.priceType = in.readString();
        this.priceName = in.readString();
        this.priceAmountOriginal = in.readString();
        this.priceAmountDiscount = in.readString();
        this.priceMonthCnt = in.readString();
        this.unitPrice = in.readString();
        this.priceFlag = in.readString();
        this.defaultSelected = in.readString();
        this.appleProdId = in.readString();
        this.ordNo = in.readString();
    }

    /**
     * Android finds this public static field by name. createFromParcel delegates to the protected
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<PriceInf> CREATOR = new Parcelable.Creator<PriceInf>() {
        @Override
        public PriceInf createFromParcel(Parcel source) {
            return new PriceInf(source);
        }

        @Override
        public PriceInf[] newArray(int size) {
            return new PriceInf[size];
        }
    };

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getPriceName() {
        return priceName;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    public String getPriceAmountOriginal() {
        return priceAmountOriginal;
    }

    public void setPriceAmountOriginal(String priceAmountOriginal) {
        this.priceAmountOriginal = priceAmountOriginal;
    }

    public String getPriceAmountDiscount() {
        return priceAmountDiscount;
    }

    public void setPriceAmountDiscount(String priceAmountDiscount) {
        this.priceAmountDiscount = priceAmountDiscount;
    }

    public String getPriceMonthCnt() {
        return priceMonthCnt;
    }

    public void setPriceMonthCnt(String priceMonthCnt) {
        this.priceMonthCnt = priceMonthCnt;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getPriceFlag() {
        return priceFlag;
    }

    public void setPriceFlag(String priceFlag) {
        this.priceFlag = priceFlag;
    }

    public String getDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(String defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public String getAppleProdId() {
        return appleProdId;
    }

    public void setAppleProdId(String appleProdId) {
        this.appleProdId = appleProdId;
    }

    public String getOrdNo() {
        return ordNo;
    }

    public void setOrdNo(String ordNo) {
        this.ordNo = ordNo;
    }
}
