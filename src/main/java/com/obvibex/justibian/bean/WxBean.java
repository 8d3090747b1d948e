/*
 * Holds a token response with access and refresh tokens, expiry, open id, scope and union id, and
 * it is parcelable so it can pass between Android components. The two-argument constructor fills
 * only the access token and open id, leaving expires_in at 0 and the other strings null.
 */
package com.obvibex.justibian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WxBean implements Parcelable {

    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is string, int, then four strings, and it must match the Parcel
        // constructor exactly, because reads are positional.
        dest.writeString(this.access_token);
        dest.writeInt(this.expires_in);
        dest.writeString(this.refresh_token);
        dest.writeString(this.openid);
        dest.writeString(this.scope);
        dest.writeString(this.unionid);
    }

    public WxBean() {
    }

    public WxBean(String access_token,String openid){
        this.access_token=access_token;
        this.openid=openid;
    }

    protected WxBean(Parcel in) {
        this.access_token = in.readString();
        this.expires_in = in.readInt();
        this.refresh_token = in.readString();
        this.openid = in.readString();
        this.scope = in.readString();
        this.unionid = in.readString();
    }

    public static final Creator<WxBean> CREATOR = new Creator<WxBean>() {
        @Override
        public WxBean createFromParcel(Parcel source) {
            return new WxBean(source);
        }

        @Override
        public WxBean[] newArray(int size) {
            return new WxBean[size];
        }
    };
}
