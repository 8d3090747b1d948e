/*
 * Holds a response tree in which data wraps a list of health history entries. Each entry can be
 * packed into and rebuilt from an Android Parcel. writeToParcel and the Parcel constructor must
 * handle the same six fields in the same order, because Parcel reads are positional. The platform
 * uses CREATOR to rebuild single entries and arrays of them.
 */
package com.obvibex.justibian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HealthHistoryRecordBean {


    public DataBean data;


    public static class DataBean {
        public List<HealthHistoryListBean> healthHistoryList;

        public static class HealthHistoryListBean implements Parcelable {
            public int healthHistoryId;
            /**
             * Private with no accessor in this class, yet still carried through the parcel, so it
             * survives a round trip.
             */
            private int archiveId;
            public String healthHistoryTitle;
            public String healthHistoryContent;
            public String imgsStr;

            public List<String> imgList;


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order is two ints, three strings, then the string list; a change here
                // needs the same change in the Parcel constructor below.
                dest.writeInt(this.healthHistoryId);
                dest.writeInt(this.archiveId);
                dest.writeString(this.healthHistoryTitle);
                dest.writeString(this.healthHistoryContent);
                dest.writeString(this.imgsStr);
                dest.writeStringList(this.imgList);
            }

            public HealthHistoryListBean() {
            }

            protected HealthHistoryListBean(Parcel in) {
                this.healthHistoryId = in.readInt();
                this.archiveId = in.readInt();
                this.healthHistoryTitle = in.readString();
                this.healthHistoryContent = in.readString();
                this.imgsStr = in.readString();
                // createStringArrayList pairs with writeStringList, so a list written as null
                // comes back as null rather than empty.
                this.imgList = in.createStringArrayList();
            }

            public static final Creator<HealthHistoryListBean> CREATOR = new Creator<HealthHistoryListBean>() {
                @Override
                public HealthHistoryListBean createFromParcel(Parcel source) {
                    return new HealthHistoryListBean(source);
                }

                @Override
                public HealthHistoryListBean[] newArray(int size) {
                    return new HealthHistoryListBean[size];
                }
            };

        }
    }
}
