package com.miravio.eq7;

import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Shows the banner when an ad loads and removes it from layout on failure. Changes are posted
 * through the given handler, so they run on its thread whatever thread delivers the callback.
 */
class HideAndShowAdListener extends AdListener {
    Handler mHandler = null;
    AdView mAdView = null;

    public HideAndShowAdListener(Handler handler, AdView adView) {
        mHandler = handler;
        mAdView = adView;
    }

    @Override
    public void onAdClosed() {
        // Code to be executed when the user has finished examining the ad's
        // click landing page —  that is, when the user returns to the activity
        // after pressing the Back button.
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Code to be executed when an ad request fails.
        mHandler.post(new Runnable() {
            public void run() {
                mAdView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAdLeftApplication() {
        // Code to be executed when the user has left the app.
    }

    @Override
    public void onAdLoaded() {
        mHandler.post(new Runnable() {
            public void run() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onAdOpened() {
        // Code to be executed when an ad opens an overlay that covers
        // the screen.
    }
}
