/*
 * Wires a MapMarkerView to its layout. The constructor looks up six child views in source by id
 * and stores each one in the matching field of target. unbind later nulls those same fields so the
 * marker no longer holds the view hierarchy. unbind may run only once per binding, because it
 * clears target.
 */
package com.obvibex.justibian.ui.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class MapMarkerView_ViewBinding implements Unbinder {
    private MapMarkerView target;

    @UiThread
    public MapMarkerView_ViewBinding(MapMarkerView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the requested
        // class; the quoted field text is used only in that error message.
        target.imgStore = Utils.findRequiredViewAsType(source, R.id.img_store, "field 'imgStore'", AppCompatImageView.class);
        target.txtStoreName = Utils.findRequiredViewAsType(source, R.id.txt_store_name, "field 'txtStoreName'", VisionTextView.class);
        target.txtStoreAddress = Utils.findRequiredViewAsType(source, R.id.txt_store_address, "field 'txtStoreAddress'", VisionTextView.class);
        target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txt_distance, "field 'txtDistance'", VisionTextView.class);
        target.txtContact = Utils.findRequiredViewAsType(source, R.id.txt_contact, "field 'txtContact'", VisionTextView.class);
        target.txtStorePhone = Utils.findRequiredViewAsType(source, R.id.txt_store_phone, "field 'txtStorePhone'", VisionTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MapMarkerView target = this.target;
        // A second unbind finds target already null and fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgStore = null;
        target.txtStoreName = null;
        target.txtStoreAddress = null;
        target.txtDistance = null;
        target.txtContact = null;
        target.txtStorePhone = null;
    }
}
