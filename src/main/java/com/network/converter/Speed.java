/*
 * Shows a speed screen with a banner ad and a preloaded interstitial, and handles taps for rating,
 * sharing and a timed popup. onCreate starts both ad loads, and onBackPressed shows the
 * interstitial only if it has loaded, finishing the activity when the ad closes. dialog shows a
 * non-touchable popup and posts a delayed swap to a second popup; both live in the shared
 * mPopupWindow field, which dismiss(View) and onDestroy close. onDestroy also drops every pending
 * handler callback, so no swap runs after the activity is gone.
 */
package com.network.converter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class Speed extends AppCompatActivity {

    /**
     * Loaded in onCreate and read in onBackPressed, so onCreate must run before back handling.
     */
    private InterstitialAd interstitial;
    private AdView mAdView;
    /**
     * Holds the popup currently on screen; each new popup replaces it only after the old one is
     * dismissed.
     */
    private PopupWindow mPopupWindow;
    /**
     * Created lazily on the first dialog tap, on the main thread, so the runnables posted to it
     * run on the UI thread.
     */
    android.os.Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed);
        //interstitial

        interstitial=new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest=new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        //banner
        mAdView=(AdView)findViewById(R.id.adView);
        AdRequest banner=new AdRequest.Builder().build();
        mAdView.loadAd(banner);



    }

    /**
     * Click handler that opens the app's store page through the market scheme.
     */
    public void rate(View view)
    {

        Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="+"com.app.network.converter"));
        startActivity(intent);

    }

    public void share(View view)
    {
        // create the send intent
        List<Intent> targetedShareIntents =new ArrayList<>();
        Intent sintent = new Intent(android.content.Intent.ACTION_SEND);
        sintent.setType("text/plain");
        // create the list of intents
        PackageManager pm = view.getContext().getPackageManager();

        // Finds every activity that accepts plain-text ACTION_SEND, so the loop can build one
        // targeted intent per app.
        List<ResolveInfo> actlist = pm.queryIntentActivities(sintent, 0);

        for (ResolveInfo app : actlist) {
            String packageName = app.activityInfo.packageName;
            Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
            targetedShareIntent.setType("text/plain");
            //	add source properties.
            final String shareSubject = "share";
            targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    shareSubject);
            if (TextUtils.equals(packageName, "com.facebook.katana")) {
                String shareBody = "https://play.google.com/store/apps/details?id=com.app.network.converter";

                targetedShareIntent.putExtra(
                        android.content.Intent.EXTRA_TEXT, shareBody);
            } else {
                String shareBody = "https://play.google.com/store/apps/details?id=com.app.network.converter";
                targetedShareIntent.putExtra(
                        android.content.Intent.EXTRA_TEXT, shareBody);
            }
            // Pinning the package sends each intent to that app alone instead of opening another
            // chooser.
            targetedShareIntent.setPackage(packageName);
            targetedShareIntents.add(targetedShareIntent);

        }
        // The first targeted intent becomes the chooser's base, and the rest go in as extra
        // initial intents, so each app appears once.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                "Share Idea");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                targetedShareIntents.toArray(new Parcelable[] {}));
        startActivity(chooserIntent);

    }

    public void dialog(View view)
    {


        if (handler == null) handler = new Handler();
        final Runnable r = new Runnable()
        {
            public void run()
            {

                // Closes the dialog popup before the speeded layout goes up; unlike the dialog,
                // the new popup is touchable.
                mPopupWindow.dismiss();
                LayoutInflater layoutInflater = getLayoutInflater();
                View popupView = layoutInflater.inflate(R.layout.speeded, null);
                mPopupWindow = new PopupWindow(
                        popupView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        true
                );
                mPopupWindow.setTouchable(true);

                mPopupWindow.setOutsideTouchable(false);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                mPopupWindow.showAtLocation(findViewById(R.id.speed_4g), Gravity.CENTER, 0, 0);

            }
        };

        // After 8000 ms the non-touchable dialog popup is swapped for the speeded layout. Each
        // call posts another runnable, so repeated taps queue several swaps.
        handler.postDelayed(r, 8000);

        // Dismissing any earlier popup before the field is overwritten keeps only one popup on
        // screen.
        if (mPopupWindow != null) mPopupWindow.dismiss();
        LayoutInflater layoutInflater = getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.dialog, null);
        mPopupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        // While the popup waits for the delayed swap, touches on its own views are ignored.
        mPopupWindow.setTouchable(false);

        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.showAtLocation(findViewById(R.id.speed_4g), Gravity.CENTER, 0, 0);

    }


    public void onBackPressed()
    {
        // If the ad has not finished loading, back behaves normally; otherwise finishing the
        // activity waits for onAdClosed.
        if(interstitial.isLoaded())
        {
            interstitial.show();
            interstitial.setAdListener(new AdListener()
            {
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes all pending runnables and messages, so a queued swap cannot show a
        // popup on a destroyed activity.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null) mPopupWindow.dismiss();
        super.onDestroy();
    }

    public void dismiss(View view)
    {
        // Click handler for a view in a popup layout; it relies on dialog having already created
        // mPopupWindow.
        mPopupWindow.dismiss();
    }

}
