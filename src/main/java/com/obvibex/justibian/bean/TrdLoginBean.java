/*
 * Holds the result of a third-party login under data, as a parcelable record of login type, open
 * id, token and member details. The two- and three-argument constructors build a partial record
 * from the login type and open id, with or without a token, and leave the other fields at their
 * defaults. isBindPhone derives the phone-binding flag from state, and the parcel methods keep one
 * fixed order of eight fields.
 */
package com.obvibex.justibian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TrdLoginBean {

    public DataBean data;
    public static class DataBean implements Parcelable {
        public String memberMobile;

        /**
         * Within this class, state is set only by the Parcel constructor; records built by the
         * other constructors start at 0.
         */
        private int state;
        public String token;

        public String loginYype;
        public String openId;

        public int memberType;

        /**
         * 会员id
         */
        public int memberId;

        public int memberExpertId;

        public DataBean(String loginYype, String openId) {
            this.loginYype = loginYype;
            this.openId = openId;
        }

        public DataBean(String loginYype, String openId,String token) {
            this.loginYype = loginYype;
            this.openId = openId;
            this.token=token;
        }

        public DataBean() {}

        /**
         * Any state of 1 or more counts as bound: 2 gives true, while 0 or a negative value gives
         * false.
         */
        public boolean isBindPhone() {
            return  state >= 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.state);
            dest.writeString(this.token);
            dest.writeString(this.loginYype);
            dest.writeString(this.openId);
            dest.writeInt(this.memberType);
            dest.writeInt(this.memberId);
            dest.writeInt(this.memberExpertId);
            dest.writeString(this.memberMobile);
        }

        protected DataBean(Parcel in) {
            this.state = in.readInt();
            this.token = in.readString();
            this.loginYype = in.readString();
            this.openId = in.readString();
            this.memberType = in.readInt();
            this.memberId = in.readInt();
            this.memberExpertId = in.readInt();
            this.memberMobile = in.readString();
        }

        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
