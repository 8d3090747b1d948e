/*
 * Shows a store's details panel over the map: name, address, phone, contact person, picture and
 * walking distance. The map fragment calls setData when a marker is tapped, which makes the panel
 * visible and shows placeholder distance text until the walking route result calls setDistance;
 * inflateLayout only shows the panel again. Values missing from the POI extras fall back to fixed
 * text or the default image.
 */
package com.obvibex.justibian.ui.store;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.bumptech.glide.Glide;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseViewGroup;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MapMarkerView extends BaseViewGroup {

    @BindView(R.id.img_store)
    AppCompatImageView imgStore;
    @BindView(R.id.txt_store_name)
    VisionTextView txtStoreName;
    @BindView(R.id.txt_store_address)
    VisionTextView txtStoreAddress;
    @BindView(R.id.txt_store_phone)
    VisionTextView txtStorePhone;
    @BindView(R.id.txt_contact)
    VisionTextView txtContact;
    @BindView(R.id.txt_distance)
    VisionTextView txtDistance;

    public MapMarkerView(Context context) {
        super(context);
    }

    public MapMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_map_maker_detail;
    }

    public void inflateLayout(){
        // Only makes the panel visible; whatever setData last filled in stays shown.
        setVisibility(View.VISIBLE);
    }

    public void setData(CloudPoiInfo info){
        setVisibility(VISIBLE);
        // An empty title or address leaves those text views as they were.
        if (!TextUtils.isEmpty(info.title)) {
            txtStoreName.setText(info.title);
        }
        if (!TextUtils.isEmpty(info.address)) {
            txtStoreAddress.setText(info.address);
        }


        txtDistance.setText("正在计算该体验店离您的最近距离");
        Map extras = info.extras;
        // The phone value is shown as stored.
        if (extras.containsKey("phone")){
            txtStorePhone.setText(String.valueOf(extras.get("phone")));
        } else {
            txtStorePhone.setText("暂无联系电话");
        }

        // Only a JSONObject with a non-empty "big" loads an image; any other img_url value shows
        // the default image.
        imgStore.setImageResource(R.mipmap.default_img);
        if (extras.containsKey("img_url")){
            Object object = extras.get("img_url");
            if (object != null && object instanceof JSONObject){
                Logger.d(tag, object.toString());
                JSONObject jsonObject = (JSONObject)object;
                String imgUrl =  jsonObject.optString("big");
                Logger.d(tag,imgUrl);
                if (!TextUtils.isEmpty(imgUrl)){
                    Glide.with(getContext()).load(imgUrl).into(imgStore);
                }
            }
        } else {
            imgStore.setImageResource(R.mipmap.default_img);
        }

        if (extras.containsKey("contacts")){
            // The contacts value must be a String, since it is cast directly.
            String contact = (String) extras.get("contacts");
            txtContact.setText(contact);
        } else {
            txtContact.setText("暂无联系人");
        }

    }

    /**
     * Under 1000 m shows whole metres, otherwise kilometres with one decimal: 850 shows as 850
     * metres, 1234 as 1.2 kilometres.
     */
    public void setDistance(int distance){
        if (distance < 1000){
            txtDistance.setText(String.format(Locale.CHINA,"距离我%d米",distance));
        }  else {
            txtDistance.setText(String.format(Locale.CHINA,"距离我%.1f公里",distance * 1.0f / 1000));
        }

    }
}
