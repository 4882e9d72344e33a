/*
 * Gson fills this record from the record list, and it also passes between screens as a Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, with
 * phoneList last, so a new field has to be added at the same place in both.
 */
package com.brarilin.te_hw.activity.telerecords;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarilin.te_hw.activity.telerecordsdetail.TelephoneInfoBean;

import java.util.ArrayList;

/**
 * One call record, filled by Gson from the record list and handed to the detail screen as the
 * Parcelable extra "tele_records_bean".
 * onCalling: "1" while the call is still going on
 * phoneList: the phone numbers that took part in the call
 */
public class TeleRecordsBean implements Parcelable {
    /**
     * Android looks up this field by the name CREATOR when it rebuilds the object from a Parcel,
     * for example from an intent extra.
     */
    public static final Creator<TeleRecordsBean> CREATOR = new Creator<TeleRecordsBean>() {
        @Override
        public TeleRecordsBean createFromParcel(Parcel in) {
            return new TeleRecordsBean(in);
        }

        @Override
        public TeleRecordsBean[] newArray(int size) {
            return new TeleRecordsBean[size];
        }
    };
    private String translatorId;
    private String image;
    private String nickName;
    private String sourceLang;
    private String targetLang;
    private String translatorAblity;
    private String onCalling;
    private String createTime;
    private ArrayList<TelephoneInfoBean> phoneList;

    /**
     * Reads the fields back in writeToParcel's order. A list written as null comes back null, and
     * each phone entry is rebuilt through TelephoneInfoBean.CREATOR.
     */
    protected TeleRecordsBean(Parcel in) {
        translatorId = in.readString();
        image = in.readString();
        nickName = in.readString();
        sourceLang = in.readString();
        targetLang = in.readString();
        translatorAblity = in.readString();
        onCalling = in.readString();
        createTime = in.readString();
        phoneList = in.createTypedArrayList(TelephoneInfoBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns zero because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(translatorId);
        dest.writeString(image);
        dest.writeString(nickName);
        dest.writeString(sourceLang);
        dest.writeString(targetLang);
        dest.writeString(translatorAblity);
        dest.writeString(onCalling);
        dest.writeString(createTime);
        // Writes the list size and then each entry through TelephoneInfoBean.writeToParcel, so the
        // entries' checkbox state is not carried.
        dest.writeTypedList(phoneList);
    }

    public String getTranslatorId() {
        return translatorId;
    }

    public String getImage() {
        return image;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSourceLang() {
        return sourceLang;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public String getTranslatorAblity() {
        return translatorAblity;
    }

    public String getOnCalling() {
        return onCalling;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ArrayList<TelephoneInfoBean> getPhoneList() {
        return phoneList;
    }
}
