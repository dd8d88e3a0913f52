/*
 * Loads a page whose URL comes from the presenter into a web view and turns navigations to one
 * custom scheme into screen changes: going back or jumping to settings. The presenter is
 * subscribed to this screen from onStart until onStop and destroyed in onDestroy. A plain back
 * press also routes to settings instead of going to the previous screen.
 */
package com.lanvino.voip.ui.main.settings.webview;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.lanvino.common.databinding.UpdateEmergencyWebViewScreenBinding;
import com.lanvino.common.ui.webview.CpcWebView;
import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.ui.main.misc.EMainScreenList;

public class UpdateEmergencyWebViewScreen<Presenter extends UpdateEmergencyWebViewPresenter>
        extends AbstractScreen<Presenter, UpdateEmergencyWebViewScreenBinding> {
    /**
     * Only URLs with exactly this scheme are acted on; the close and restart words are matched as
     * substrings anywhere in such a URL.
     */
    private static final String WEBVIEW_SCHEME = "examplecarrier";
    private static final String RESTART = "restart";
    private static final String CLOSE_WEBVIEW = "close";


    private CpcWebView mWebView() {
        return getBinding().updateEmergencyWebViewScreenWebView;
    }

    @Override
    public Class<Presenter> getPresenterClass() {
        return (Class<Presenter>) (Class) UpdateEmergencyWebViewPresenter.class;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public UpdateEmergencyWebViewScreenBinding inflateLayoutAndGetBinding(LayoutInflater inflater) {
        return UpdateEmergencyWebViewScreenBinding.inflate(inflater);
    }

    @Override
    public void onPresenterEvent(PresenterEvent event) {
    }

    @Override
    public boolean onBackPressed(boolean abort) {

        // A normal back press is consumed here and sent to settings; when abort is set, the base
        // handling runs with abort true.
        if (abort == false) {
            getCoordinator().flow().goTo(EMainScreenList.SETTINGS);
            return true;
        }
        return super.onBackPressed(true);
    }

    @Override
    public void onStart(Bundle inState) {
        super.onStart(inState);
        // Subscribing here and unsubscribing in onStop limits presenter events to the started
        // period.
        getPresenter().subscribe(this);
    }

    @Override
    public void onStop(boolean inIsFinishing) {
        super.onStop(inIsFinishing);
        getPresenter().unsubscribe(this);
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        mWebView().loadUrl(getPresenter().getUrlToLoad());


        // Each URL the web view reports through its override observable is checked here; URLs with
        // other schemes or no scheme are ignored.
        mWebView().getOverrideUrlObservable().subscribe(url -> {

            Uri uri = Uri.parse(url);

            if (uri != null) {
                String scheme = uri.getScheme();
                if (scheme != null && scheme.equals(WEBVIEW_SCHEME)) {
                    if (url.contains(CLOSE_WEBVIEW)) {
                        getCoordinator().flow().goBack();
                    }
                    if (url.contains(RESTART)) {

                        getCoordinator().flow().goTo(EMainScreenList.SETTINGS);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        // The presenter is released only after the base teardown has finished.
        destroyPresenter();
    }
}
