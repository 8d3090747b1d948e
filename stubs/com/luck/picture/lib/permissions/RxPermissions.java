// Stand-in for PictureSelector's copy of RxPermissions (not served by any registry): the same as com.tbruyelle.rxpermissions2.RxPermissions.
package com.luck.picture.lib.permissions;

import android.app.Activity;

public class RxPermissions extends com.tbruyelle.rxpermissions2.RxPermissions {

    public RxPermissions(Activity activity) {
        super(activity);
    }
}
