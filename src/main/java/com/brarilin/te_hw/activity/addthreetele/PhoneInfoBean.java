/*
 * Holds one phone entry, made of country code, calling code, number and country name, and makes it
 * Parcelable so lists of entries can travel in Bundles between activities. writeToParcel and the
 * Parcel constructor handle the four strings in the same fixed order. CREATOR is what the platform
 * uses to rebuild single instances and arrays from a parcel.
 */
package com.brarilin.te_hw.activity.addthreetele;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * countryCode: 国家地区码
 * callingCode: 电话国码
 * phoneNum   :添加的号码
 * countryAddress:添加的国家地址
 */
public class PhoneInfoBean implements Parcelable {
    /**
     * The platform finds this static field by the name CREATOR when unparcelling. Without it
     * getParcelableArrayList cannot rebuild the entries.
     */
    public static final Creator<PhoneInfoBean> CREATOR = new Creator<PhoneInfoBean>() {
        @Override
        public PhoneInfoBean createFromParcel(Parcel in) {
            return new PhoneInfoBean(in);
        }

        @Override
        public PhoneInfoBean[] newArray(int size) {
            return new PhoneInfoBean[size];
        }
    };
    private String countryCode;
    private String callingCode;
    private String phoneNum;
    private String countryAddress;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout. The Parcel constructor must read the same four
        // strings in this exact order, or values land in the wrong fields.
        dest.writeString(countryCode);
        dest.writeString(callingCode);
        dest.writeString(phoneNum);
        dest.writeString(countryAddress);
    }

    public PhoneInfoBean(String countryCode, String callingCode, String phoneNum, String countryAddress) {
        this.countryCode = countryCode;
        this.callingCode = callingCode;
        this.phoneNum = phoneNum;
        this.countryAddress = countryAddress;
    }

    /**
     * Leaves all four fields null.
     */
    public PhoneInfoBean() {
    }

    protected PhoneInfoBean(Parcel in) {
        countryCode = in.readString();
        callingCode = in.readString();
        phoneNum = in.readString();
        countryAddress = in.readString();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCallingCode() {
        return callingCode;
    }

    public void setCallingCode(String callingCode) {
        this.callingCode = callingCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCountryAddress() {
        return countryAddress;
    }

    public void setCountryAddress(String countryAddress) {
        this.countryAddress = countryAddress;
    }

    /**
     * Returns the same instance as the public CREATOR field.
     */
    public static Creator<PhoneInfoBean> getCREATOR() {
        return CREATOR;
    }
}
