// Stand-in for RxPermissions (not served by any registry): headless fragment that asks for permissions and receives the answers.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    private final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
    /** Requests made before this fragment was created, by request code. */
    private final SparseArray<String[]> waiting = new SparseArray<>();
    private int nextRequestCode = 1;

    Observable<Boolean> request(String[] permissions) {
        PublishSubject<Boolean> subject = PublishSubject.create();
        // Each call gets its own code, cycling through 1 to 255 and then 0 (256 & 0xff is 0); the
        // library uses one fixed code and tracks answers by permission name.
        int requestCode = nextRequestCode++ & 0xff;
        pending.put(requestCode, subject);
        if (isAdded()) {
            requestPermissions(permissions, requestCode);
        } else {
            waiting.put(requestCode, permissions);
        }
        return subject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < waiting.size(); i++) {
            requestPermissions(waiting.valueAt(i), waiting.keyAt(i));
        }
        waiting.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PublishSubject<Boolean> subject = pending.get(requestCode);
        if (subject == null) {
            return;
        }
        pending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        subject.onNext(granted);
        subject.onComplete();
    }
}
