/*
 * One party of a call record. It travels inside TeleRecordsBean's Parcel and also carries a
 * checkbox flag for its list row. Only the number and the place go into the Parcel, so after
 * passing through an intent eidtStatus is false again.
 */
package com.brarilin.te_hw.activity.telerecordsdetail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone number of a call record, as shown by TelephoneInfoAdapter.
 * phoneNum    : the number
 * phoneAddress: where the number is from; may be empty
 * eidtStatus  : whether the row's checkbox is ticked; screen state only, not parcelled
 */
public class TelephoneInfoBean implements Parcelable {
    public static final Creator<TelephoneInfoBean> CREATOR = new Creator<TelephoneInfoBean>() {
        @Override
        public TelephoneInfoBean createFromParcel(Parcel in) {
            return new TelephoneInfoBean(in);
        }

        @Override
        public TelephoneInfoBean[] newArray(int size) {
            return new TelephoneInfoBean[size];
        }
    };
    private String phoneNum;
    private String phoneAddress;
    private boolean eidtStatus;

    /**
     * The order must match writeToParcel: the number first, then the place.
     */
    protected TelephoneInfoBean(Parcel in) {
        phoneNum = in.readString();
        phoneAddress = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNum);
        dest.writeString(phoneAddress);
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPhoneAddress() {
        return phoneAddress;
    }

    public boolean isEidtStatus() {
        return eidtStatus;
    }

    /**
     * Changes only this object. The flag is never parcelled, so it is lost when the record is
     * passed to another screen.
     */
    public void setEidtStatus(boolean eidtStatus) {
        this.eidtStatus = eidtStatus;
    }
}
