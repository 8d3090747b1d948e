/*
 * Describes a chat partner and chat id that Android can pass between components as a Parcelable;
 * fields are private with no setters, so values come only from the public constructor or from a
 * Parcel.
 */
package com.obvibex.justibian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatBean implements Parcelable {

    private String chatWith;
    private int chatWithId;
    private String chatterType;
    private String chatId;

    public ChatBean(String chatWith, int chatWithId, String chatterType, String chatId) {
        this.chatWith = chatWith;
        this.chatWithId = chatWithId;
        this.chatterType = chatterType;
        this.chatId = chatId;
    }

    public String getChatWith() {
        return chatWith;
    }

    public int getChatWithId() {
        return chatWithId;
    }

    public String getChatterType() {
        return chatterType;
    }

    public String getChatId() {
        return chatId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads them: name, id, type, chat id;
        // changing one side alone shifts every later value.
        dest.writeString(this.chatWith);
        dest.writeInt(this.chatWithId);
        dest.writeString(this.chatterType);
        dest.writeString(this.chatId);
    }

    protected ChatBean(Parcel in) {
        this.chatWith = in.readString();
        this.chatWithId = in.readInt();
        this.chatterType = in.readString();
        this.chatId = in.readString();
    }

    /**
     * Android requires this exact name to rebuild ChatBean objects from a Parcel.
     */
    public static final Creator<ChatBean> CREATOR = new Creator<ChatBean>() {
        @Override
        public ChatBean createFromParcel(Parcel source) {
            return new ChatBean(source);
        }

        @Override
        public ChatBean[] newArray(int size) {
            return new ChatBean[size];
        }
    };
}
