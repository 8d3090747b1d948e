/*
 * Holds a list of health archives under data, and each archive is parcelable so it can be passed
 * between Android components. Each entry exposes its relation, its gender, and an age derived from
 * the birthday string through DateUtil, and it lets its id be read or replaced. writeToParcel and
 * the Parcel constructor must keep the same order of eight fields, because Parcel reads are
 * positional.
 */
package com.obvibex.justibian.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvibex.justibian.util.DateUtil;

import java.util.LinkedList;

public class RecordFileBean {

    public DataBean data;

    public static class DataBean {

        public LinkedList<ArchiveListBean> archiveList;

        public static class ArchiveListBean implements Parcelable {
            private int archiveId;
            private int memberId;
            public String archiveRelation;
            public String archiveName;
            public int archiveGender;
            public String archiveBirthday;
            public String archiveMobile;
            private int archiveType;

            public String getRecordTypeName() {
                return archiveRelation;
            }

            public int getGender() {
                return archiveGender;
            }

            /**
             * Returns -1 for a null or empty birthday, so callers must treat -1 as unknown rather
             * than as an age. Otherwise the result is the difference between the two years
             * DateUtil returns; for example, a current year 30 greater than the birthday year
             * gives 30.
             */
            public int getAge() {
                if (TextUtils.isEmpty(archiveBirthday)) {
                    return -1;
                } else {
                    return DateUtil.getCurrentYear() - DateUtil.getYear(archiveBirthday);

                }
            }

            public int getRecordId(){
                return archiveId;
            }

            /**
             * Replaces archiveId, the first value written into the parcel, so setting it before
             * writeToParcel changes what the rebuilt copy receives.
             */
            public void setRecordId(int recordId){
                archiveId=recordId;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // This field order is the contract with the Parcel constructor: ints and strings
                // interleave, and swapping any two entries would misread every field after them.
                dest.writeInt(this.archiveId);
                dest.writeInt(this.memberId);
                dest.writeString(this.archiveRelation);
                dest.writeString(this.archiveName);
                dest.writeInt(this.archiveGender);
                dest.writeString(this.archiveBirthday);
                dest.writeString(this.archiveMobile);
                dest.writeInt(this.archiveType);
            }

            public ArchiveListBean() {
            }

            protected ArchiveListBean(Parcel in) {
                this.archiveId = in.readInt();
                this.memberId = in.readInt();
                this.archiveRelation = in.readString();
                this.archiveName = in.readString();
                this.archiveGender = in.readInt();
                this.archiveBirthday = in.readString();
                this.archiveMobile = in.readString();
                this.archiveType = in.readInt();
            }

            public static final Creator<ArchiveListBean> CREATOR = new Creator<ArchiveListBean>() {
                @Override
                public ArchiveListBean createFromParcel(Parcel source) {
                    return new ArchiveListBean(source);
                }

                @Override
                public ArchiveListBean[] newArray(int size) {
                    return new ArchiveListBean[size];
                }
            };
        }


    }
}
