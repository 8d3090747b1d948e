/*
 * Connects a MyInfFragment to its inflated layout. The constructor fills the fragment's five view
 * fields by id and attaches debouncing click listeners: the head picture and the nickname both
 * call editUserInfo, and the message icon calls viewMsg. The three clickable views are kept in
 * fields so that unbind can detach their listeners after nulling the fragment's fields. unbind
 * throws if it is called a second time.
 */
package com.obvibex.justibian.ui.user_info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

public class MyInfFragment_ViewBinding implements Unbinder {
    private MyInfFragment target;

    private View headerPicView;
    private View nickNameView;
    private View msgView;

    @UiThread
    public MyInfFragment_ViewBinding(final MyInfFragment fragment, View source) {
        this.target = fragment;

        fragment.mTxtUserInfTitle = Utils.findRequiredViewAsType(source, R.id.txt_user_inf_title, "field 'mTxtUserInfTitle'", VisionTextView.class);
        // The picture is first found as a plain View and then cast, so one instance serves as both
        // the field and the click source; either step throws if the id is absent or the type
        // differs.
        headerPicView = Utils.findRequiredView(source, R.id.img_user_header_pic, "field 'mImgUserHeaderPic' " +
                "and method 'editUserInfo'");
        fragment.mImgUserHeaderPic = Utils.castView(headerPicView, R.id.img_user_header_pic,
                "field 'mImgUserHeaderPic'", VisionImageView.class);
        // DebouncingOnClickListener ignores a click that follows another too quickly, so a double
        // tap opens the editor once.
        headerPicView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                fragment.editUserInfo();
            }
        });
        nickNameView = Utils.findRequiredView(source, R.id.txt_user_nick_name, "field 'mTxtUserNickName' " +
                "and method 'editUserInfo'");
        fragment.mTxtUserNickName = Utils.castView(nickNameView, R.id.txt_user_nick_name,
                "field 'mTxtUserNickName'", VisionTextView.class);
        nickNameView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                fragment.editUserInfo();
            }
        });
        fragment.mUserSettingRv = Utils.findRequiredViewAsType(source, R.id.rv_user_setting, "field 'mUserSettingRv'", RecyclerView.class);
        fragment.mRefreshUserInfo = Utils.findRequiredViewAsType(source, R.id.refresh_user_info, "field 'mRefreshUserInfo'", SwipeRefreshLayout.class);

        // The message icon has no field on the fragment; only its click is bound, so the view is
        // found without a cast.
        msgView = Utils.findRequiredView(source, R.id.img_msg, "method 'viewMsg'");
        msgView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                fragment.viewMsg();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyInfFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTxtUserInfTitle = null;
        target.mImgUserHeaderPic = null;
        target.mTxtUserNickName = null;
        target.mUserSettingRv = null;
        target.mRefreshUserInfo = null;

        // Each listener is removed before its view reference is dropped, so the view stops calling
        // into the fragment after unbinding.
        headerPicView.setOnClickListener(null);
        headerPicView = null;

        nickNameView.setOnClickListener(null);
        nickNameView = null;

        msgView.setOnClickListener(null);
        msgView = null;
    }
}
