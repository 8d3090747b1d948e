/*
 * Holds one page of symptoms, with paging counts and an ArrayList of entries. Each entry is
 * parcelable so the list can be handed between Android components. writeToParcel and the Parcel
 * constructor handle the three fields in one matching order.
 */
package com.obvibex.justibian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SymptomItemBean {

    public int pageIndex;

    public int pageSize;

    public int totalPage;

    public ArrayList<AtSymptomListBean> atSymptomList;

    public static class AtSymptomListBean implements Parcelable {


        private int atSymptomId;
        /**
         * atSiteId has no getter, but it still travels through the parcel and so survives a round
         * trip.
         */
        private int atSiteId;
        private String atSymptomName;

        public String getSymptomName() {
            return atSymptomName;
        }

        public int getSymId() {
            return atSymptomId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is int, int, then string, and it must match the Parcel constructor;
            // swapping the two ints would silently exchange the symptom and site ids, because both
            // read back as plain ints.
            dest.writeInt(this.atSymptomId);
            dest.writeInt(this.atSiteId);
            dest.writeString(this.atSymptomName);
        }

        public AtSymptomListBean() {
        }

        protected AtSymptomListBean(Parcel in) {
            this.atSymptomId = in.readInt();
            this.atSiteId = in.readInt();
            this.atSymptomName = in.readString();
        }

        public static final Creator<AtSymptomListBean> CREATOR = new Creator<AtSymptomListBean>() {
            @Override
            public AtSymptomListBean createFromParcel(Parcel source) {
                return new AtSymptomListBean(source);
            }

            @Override
            public AtSymptomListBean[] newArray(int size) {
                return new AtSymptomListBean[size];
            }
        };
    }
}
