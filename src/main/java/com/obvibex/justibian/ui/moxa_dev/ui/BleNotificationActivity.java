/*
 * Opens UpdateBleActivity when this activity is the root of its task, and always finishes itself.
 * As root it starts two activities at once: a plain UpdateBleActivity in a new task, then another
 * on top carrying this intent's extras.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * @Description: 通知 重置Task
 */
public class BleNotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            Intent intentNeedOpen = new Intent(this, UpdateBleActivity.class);
            intentNeedOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent intent = new Intent(this, UpdateBleActivity.class);
            intent.putExtras(getIntent().getExtras());
            startActivities(new Intent[]{intentNeedOpen, intent});
        }

        finish();
    }
}
