/*
 * Holds the game's order fields as strings, each null until its setter runs. Only uid, bill number
 * and amount have getters. The other fields are written to the parcel but not read back out of
 * this class. The parcel constructor must read the ten fields in the same order writeToParcel
 * writes them.
 */
package com.lorlenix.wygamesdk.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付参数 from the game, sent as JSON by RequestParams.buildOrderParams and handed between the
 * pay fragments as a Parcelable.
 */
public class PaymentInfo implements Parcelable {
    private String uid;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String subjectId;
    private String subject;
    private String cpBillNo;
    /**
     * The amount stays a string exactly as given; nothing here parses or checks it.
     */
    private String orderAmount;
    private String extraInfo;

    public PaymentInfo() {
    }

    /**
     * The reads must match writeToParcel field for field. Adding or reordering a field means
     * changing both, or values land in the wrong fields.
     */
    protected PaymentInfo(Parcel in) {
        uid = in.readString();
        serverId = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        subjectId = in.readString();
        subject = in.readString();
        cpBillNo = in.readString();
        orderAmount = in.readString();
        extraInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString carry null, so fields that were never set come back as null.
        dest.writeString(uid);
        dest.writeString(serverId);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(subjectId);
        dest.writeString(subject);
        dest.writeString(cpBillNo);
        dest.writeString(orderAmount);
        dest.writeString(extraInfo);
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors, so this returns 0.
        return 0;
    }

    /**
     * The Parcelable mechanism finds this public static CREATOR field by name to rebuild
     * PaymentInfo objects and arrays from a parcel.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
