/*
 * Holds a list of acupoint records, each a DataBean that can be passed between Android components
 * as a Parcelable. Several getters expose fields under other names, and the Parcel code writes and
 * reads all nine fields in one fixed order.
 */
package com.obvibex.justibian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * <p>Description: 穴位实体类</p>
 */

public class AcupointBean {

    public static class DataBean implements Parcelable {

        public int acupointId;
        private String acupointNameShort;
        private String acupointNameLong;

        private String acupointChannel;
        private String acupointChannelDesc;
        private String acupointChannelTime;

        private String acupointDesc;
        private String acupointSymptom;
        private String acupointLocation;

        public String getAcupointNameShort() {
            return acupointNameShort;
        }

        public String getAcupointName() {
            return acupointNameLong;
        }

        public String getAcupointDesc() {
            return acupointDesc;
        }

        /**
         * getMeridianPointDesc and getMeridianPointName read the channel description and channel
         * fields, and getAcupointPosition reads the location field.
         */
        public String getMeridianPointDesc() {
            return acupointChannelDesc;
        }

        public String getMeridianPointName() {
            return acupointChannel;
        }

        public String getAcupointSymptom() {
            return acupointSymptom;
        }

        public String getAcupointPosition() {
            return acupointLocation;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the Parcel constructor exactly, since a Parcel holds
            // values by position only; a new field has to be added at the same place in both.
            dest.writeInt(this.acupointId);
            dest.writeString(this.acupointNameShort);
            dest.writeString(this.acupointNameLong);
            dest.writeString(this.acupointChannel);
            dest.writeString(this.acupointChannelDesc);
            // acupointChannelTime has no getter but is still carried through the parcel.
            dest.writeString(this.acupointChannelTime);
            dest.writeString(this.acupointDesc);
            dest.writeString(this.acupointSymptom);
            dest.writeString(this.acupointLocation);
        }

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            this.acupointId = in.readInt();
            this.acupointNameShort = in.readString();
            this.acupointNameLong = in.readString();
            this.acupointChannel = in.readString();
            this.acupointChannelDesc = in.readString();
            this.acupointChannelTime = in.readString();
            this.acupointDesc = in.readString();
            this.acupointSymptom = in.readString();
            this.acupointLocation = in.readString();
        }

        /**
         * Android looks up this static field by name when unparcelling; newArray only allocates an
         * empty array of the given size.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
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

    public ArrayList<DataBean> data;

}
