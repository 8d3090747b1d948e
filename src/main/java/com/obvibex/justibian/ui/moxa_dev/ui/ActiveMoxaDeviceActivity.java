/*
 * Lets the user add minutes to a device's remaining time and returns the choice to the calling
 * screen. onToolBarReady reads the device, the current minutes and an optional name from the
 * intent, fills the labels and creates homePageService. submitPay validates the input and asks the
 * server whether the user may still recharge. It then returns RESULT_OK with
 * ADD_REMAINDER_TIME_VALUE, opens ClearTimePop to confirm clearing, or leaves the screen. The back
 * icon returns RESULT_CANCELED.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.data.BleDevice;
import com.google.gson.JsonObject;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.protocoal.HomePageService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.view.ClearTimePop;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.view.VisionTextView;

import io.reactivex.functions.Function;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 设备激活
 *
 */

public class ActiveMoxaDeviceActivity extends BaseDefaultToolBarActivity {

    public static final String REMAIN_TIME = "remainTime";
    public static final String BLE_DEV = "bleDev";
    public static final String BLE_NAME = "bleName";

    @BindView(R.id.tv_device_no)
    VisionTextView tvDeviceNo;
    @BindView(R.id.edt_input_remain_time)
    AppCompatEditText edtInputRemainTime;
    @BindView(R.id.tv_remain_time)
    VisionTextView mRemainTimeTv;
    /**
     * Minutes the device reported, taken from REMAIN_TIME, or 0 when that extra is absent. It
     * decides whether entering 0 means clearing.
     */
    private int remainMinutes;
    private ClearTimePop clearTimePop;
    private HomePageService homePageService;

    @OnClick(R.id.tv_submit_pay)
    void submitPay() {
        if (TextUtils.isEmpty(edtInputRemainTime.getText())) {
            showToastRes(R.string.str_please_input_valided_remainder_time);
            return;
        }
        final String minutes = edtInputRemainTime.getText().toString();
        // Accepts only digits: any leading zeros, then one to three digits. So "0300" passes as
        // 300, while "301", "-5" and "1000" are rejected. This also keeps the later parseInt calls
        // from throwing.
        if (!minutes.matches("0*[0-9]{1,3}") || Integer.parseInt(minutes) > 300) {
            showToastRes(R.string.str_valided_remainder_time);
            return;
        }
        showLoading(this, "请稍等...");
        // createTransDataFunc unwraps the response, which is then reduced to the haveRecharge
        // flag; a null body or a missing key counts as no permission. The result is delayed by one
        // second, and scheduleIOMain is applied before subscribing.
        homePageService.isUserHasAddRemainderTimeRight().map(RxApiService.createTransDataFunc()).map(
                new Function<Object, Boolean>() {
                    @Override
                    public Boolean apply(Object o) throws Exception {
                        if (o == null) return false;
                        JsonObject jo = ((JsonObject) o);
                        if (!jo.has("haveRecharge")) return false;
                        return jo.get("haveRecharge").getAsBoolean();
                    }
                }).delay(1000, TimeUnit.MILLISECONDS).compose(RxApiService.scheduleIOMain()).subscribe(new BaseObserver<Boolean>(tag) {
            @Override
            public void onSuccess(Boolean aBoolean) {
                hiddenLoading();
                // The permission is stored under isMaster whether it was granted or not.
                PreferenceStore.putBoolean("isMaster", aBoolean);

                if (aBoolean) {
                    // Entering 0 while time remains asks for confirmation through ClearTimePop.
                    // Entering 0 with no time remaining, or any positive amount, is returned
                    // straight away.
                    if (Integer.parseInt(minutes) == 0 && remainMinutes != 0) {
                        hideSoftInput();
                        initContentView();
                    } else {
                        Intent intent = new Intent(ActiveMoxaDeviceActivity.this, ControlMoxaDevActivity.class);
                        intent.putExtra(ControlMoxaDevActivity.ADD_REMAINDER_TIME_VALUE, Integer.parseInt(minutes));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    showToast("您的管理员权限已经被移除，无法充值！");
                    onBackIconClick();
                }


            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // A network failure also closes the screen through onBackIconClick, which sets
                // RESULT_CANCELED.
                hiddenLoading();
                showToastRes(R.string.str_err_of_net_work);
                onBackIconClick();
            }
        });

    }

    private void initContentView() {
        // A popup that is already showing is not shown again, and an existing one is reused. Its
        // remaining time is refreshed after it is shown, and confirming returns 0 minutes with
        // RESULT_OK.
        if (clearTimePop != null && clearTimePop.isShowing()) return;
        if (clearTimePop == null)
            clearTimePop = new ClearTimePop(this);
        clearTimePop.showCenter();
        clearTimePop.updateRemainderTime(remainMinutes);
        clearTimePop.setListener(new ClearTimePop.OnSubmitListener() {
            @Override
            public void onSubmit() {
                Intent intent = new Intent(ActiveMoxaDeviceActivity.this, ControlMoxaDevActivity.class);
                intent.putExtra(ControlMoxaDevActivity.ADD_REMAINDER_TIME_VALUE, 0);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_moxa_dev_remain_time);
        // Each early return here also skips creating homePageService at the end, so submitPay
        // depends on both extras and a non-null device being present.
        if (getIntent() == null) return;
        if (!getIntent().hasExtra(BLE_DEV) || !getIntent().hasExtra(REMAIN_TIME)) return;
        BleDevice bleDevice = getIntent().getParcelableExtra(BLE_DEV);
        if (bleDevice == null) return;
        remainMinutes = getIntent().getIntExtra(REMAIN_TIME, 0);
        String str = String.format(Locale.CHINA, "可用时长：%d分钟", remainMinutes);
        // The colored span runs from index 5, just past the five-character "可用时长：", up to "分钟".
        // For 120 minutes the string is "可用时长：120分钟" and the span covers "120".
        mRemainTimeTv.setColoredClickableSpan("#989898", "#a30505", str, 5,
                str.indexOf("分钟"), null);
        if (getIntent().hasExtra(BLE_NAME) && !TextUtils.isEmpty(getIntent().getStringExtra(BLE_NAME))) {
            tvDeviceNo.setText(String.format("设备型号：%s", getIntent().getStringExtra(BLE_NAME)));
        } else {
            int index;
            // Without a name extra, the label comes from getName(): everything up to and including the
            // first "_", plus the last 6 characters. "X_0011AABBCC" becomes "X_AABBCC", and a
            // string shorter than 6 is kept whole.
            index = bleDevice.getName().indexOf("_");
            String moxaDeviceShortName = bleDevice.getName().substring(Math.max(0, bleDevice.getName().length() - 6), bleDevice.getName().length());
            String moxaDeviceName;
            if (index != -1)
                moxaDeviceName = bleDevice.getName().substring(0, index + 1).concat(moxaDeviceShortName);
            else moxaDeviceName = moxaDeviceShortName;
            tvDeviceNo.setText(String.format("设备型号：%s", moxaDeviceName));

        }
        homePageService = RxApiService.build().create(HomePageService.class);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_active_moxa_device;
    }

    @Override
    protected void onBackIconClick() {
        super.onBackIconClick();
        setResult(Activity.RESULT_CANCELED);
    }

}
