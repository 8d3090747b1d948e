/*
 * Shows an expert's profile page from the "url" extra in a web view and lets the user collect that
 * expert through the toolbar's right icon. onToolBarReady sets the title, loads the page and
 * records the "expertId" extra. onRightIconClick later sends that id together with the user id
 * through a lazily created UcCollectionService and switches to the selected icon on success. On
 * failure, the message from onFail is shown as a toast.
 */
package com.obvibex.justibian.ui.web;

import android.content.Intent;
import android.text.TextUtils;

import butterknife.BindView;

import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.protocoal.UcCollectionService;
import com.obvibex.justibian.ui.R;

import io.reactivex.internal.operators.observable.ObservableEmpty;

public class ExpertDetailInfActivity extends BaseDefaultToolBarActivity {
    @BindView(R.id.web_expert_info)
    X5WebView mWebExpertInfo;

    private UcCollectionService collectionService;
    private String expertId;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_expert_info;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();

        // The collection icon is shown for every user type except 2.
        if (PreferenceStore.getUserType() != 2) {
            setRightNavigationIcon(R.mipmap.icon_collection);
        }

        Intent intent = getIntent();
        // Without a "url" extra the method returns before the title, page or expertId are set, so
        // expertId stays null.
        if (intent == null || !intent.hasExtra("url")) { return; }

        String url = intent.getStringExtra("url");
        if (intent.hasExtra("pageTitle")) {
            String pageTitle = intent.getStringExtra("pageTitle");
            // Empty titles are skipped so that the toolbar keeps its default text.
            if (!TextUtils.isEmpty(pageTitle)) {
                setTitleText(pageTitle);
            }
        }
        // expertId is read only after a non-empty URL has been loaded, so an empty URL also leaves
        // it null.
        if (TextUtils.isEmpty(url)) { return; }

        mWebExpertInfo.loadUrl(url);

        Logger.d(tag, "url = " + url);

        expertId = intent.getStringExtra("expertId");
    }

    @Override
    protected void onRightIconClick() {
        // The service is created on the first tap and reused for every later tap.
        if (collectionService == null) {
            collectionService = RxApiService.build().create(UcCollectionService.class);
        }
        // The response is mapped through createTransDataFunc before subscribing; the outcome
        // arrives in the BaseObserver overrides below, with the activity's tag passed to the
        // observer.
        collectionService.collExpert(expertId, PreferenceStore.getUserId())
                .map(RxApiService.<ObservableEmpty>createTransDataFunc())
                .compose(RxApiService.<ObservableEmpty>scheduleIOMain())
                .subscribe(new BaseObserver<ObservableEmpty>(tag) {
                    @Override
                    public void onSuccess(ObservableEmpty observableEmpty) {
                        handleSuccess(observableEmpty);
                    }

                    public void handleSuccess(ObservableEmpty observableEmpty) {
                        // Only the icon changes on success; the activity keeps no separate
                        // collected state.
                        setRightNavigationIcon(R.mipmap.icon_collection_selected);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }
                });
    }
}
