/*
 * Builds the lock screen and decides, from a stored lock counter and a battery-derived frequency,
 * whether to inflate an ad-free layout or a layout that loads either a native ad or a banner ad.
 * Both ad paths set adLoaded once an ad loads or fails, and the fingerprint callbacks and
 * onDestroy read that flag: a successful fingerprint finishes the activity only after it is set,
 * and onDestroy advances and saves the counter only when it is set. onResume starts fingerprint
 * listening and onDestroy stops it. Opening an ad posts the stored identifier to the server, and
 * swipe listeners on the swipe area and the camera and phone buttons handle leaving the screen.
 */
package in.zenmetro.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fingerprint.auth.FingerprintCallback;
import com.fingerprint.auth.FingerprintLock;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.mbcareapp.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import in.zenmetro.data.AppUtils;
import in.zenmetro.service.DigitalClock;
import in.zenmetro.service.FormPostTask;
import in.zenmetro.service.ResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment whose fields are filled in onCreateView and then read by the ad listeners, the
 * fingerprint callbacks and the lifecycle methods.
 */
public class LockScreenFragment2 extends Fragment {
    AdView adView;
    View rootView;
    ViewGroup adContainer;

    ShimmerTextView shimmerText;
    Shimmer shimmer;
    int failureCount=0;
    boolean unusedFlag = false;
    TextView titleText,hintText,dateText;
    /**
     * Gate shared by the fingerprint callbacks and onDestroy; it is set at once on the ad-free
     * path and by the ad listeners on the ad path.
     */
    public boolean adLoaded=false;
    FingerprintLock fingerprintLock;
    Typeface fontRegular,fontClock ;
    /**
     * lockCount is the saved "locks" counter. adFrequency is the n in "show ads when lockCount % n
     * == 0".
     */
    int lockCount,adFrequency;
    String dfpNetwork,dfpTemplate,admobId;
    private TextView videoStatusText;
    private Button videoButton;
    AdRequest adRequest;
    Date birthDate;
    Location lastLocation;
    View adMobContainer;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The counter read here is the one onDestroy saved, so its value depends on whether the
        // previous screen reached adLoaded.
        lockCount = AppUtils.getInt(getContext(), "locks");
        // Runs when the counter is a multiple of five, 0 included, so a fresh count of 0 also
        // sends the update.
        if (lockCount % 5 == 0){
            AppUtils.sendLiveUpdate(getActivity());
        }

        // Joins the stored day, month and year into the dd/MM/yyyy form that the formatter below
        // expects. If any part is missing or malformed, parsing fails, the trace is printed and
        // birthDate keeps its previous value, which is null on a new fragment.
        String dat = AppUtils.getString(getContext(),"bdate") + "/" + AppUtils.getString(getContext(),"bmonth") + "/" + AppUtils.getString(getContext(),"byear");
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            birthDate  = formatter.parse(dat);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Ads are shown on every n-th lock; n grows as the battery drains and is 1 while charging.
        if(isPhonePlugged(getActivity())){
            adFrequency = 1;
        }else if (getBatteryLevel(getActivity()) >= 60){
            adFrequency = 2;
        }else if (getBatteryLevel(getActivity()) >= 40 && getBatteryLevel(getActivity()) <= 59){
            adFrequency = 3;
        }else if (getBatteryLevel(getActivity()) >=15 && getBatteryLevel(getActivity()) <= 39){
            adFrequency = 5;
        }else if (getBatteryLevel(getActivity()) >=0 && getBatteryLevel(getActivity()) <= 14){
            adFrequency = 10;
        }else {
            adFrequency = 3;
        }

        // Worked example: unplugged at 45% gives adFrequency 3, so lockCount 7 (7 % 3 = 1) shows
        // the ad-free layout and lockCount 9 shows the ad layout. While charging, adFrequency is
        // 1, so every lock shows ads.
        if(lockCount % adFrequency != 0){
            rootView = inflater.inflate(R.layout.activity_lockscreen_no_ads, container, false);
            // Must run after rootView is assigned, because initViews looks views up inside it.
            initViews();
            // No ad is awaited on this path, so the flag is set at once. This lets the fingerprint
            // finish the activity and makes onDestroy count this lock.
            adLoaded = true;
            fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "font/font.ttf");
            fontClock = Typeface.createFromAsset(getActivity().getAssets(), "font/font1.otf");
            shimmerText = rootView.findViewById(R.id.shimmer_tv);
            dateText = rootView.findViewById(R.id.date);
            DigitalClock digitalClock = rootView.findViewById(R.id.lsclock);
            titleText = rootView.findViewById(R.id.lstitle);
            hintText = rootView.findViewById(R.id.lshint);
            // On this path the fingerprint lock is created without the API-level check used on the
            // ad path.
            fingerprintLock = FingerprintLock.create(getActivity(), new FingerprintCallback() {
                @Override
                public void onSuccess(FingerprintManager.CryptoObject cryptoObject) {
                    // If the fragment is already detached, getActivity() returns null and finish()
                    // throws; the empty catch swallows that.
                    try {
                        getActivity().finish();
                    }catch (Exception e){

                    }
                }

                @Override
                public void onFailed() {

                }

                @Override
                public void onReset() {

                }

                @Override
                public void onLockout() {

                }

                @Override
                public void onError(int code, String error) {
                    // The count goes back to 0 in onResume. The activity finishes on the second
                    // error or any later one, but only once adLoaded is true.
                    failureCount++;
                    if(failureCount > 1 && adLoaded){
                        try {
                            getActivity().finish();
                        }catch (Exception e){

                        }
                    }
                }
            });

            // The shimmer sweep lasts 2000 ms and starts after a 1500 ms delay.
            shimmer = new Shimmer();
            shimmer.setDuration(2000);
            shimmer.setStartDelay(1500);
            shimmer.start(shimmerText);

            dateText.setTypeface(fontRegular);
            titleText.setTypeface(fontRegular);
            digitalClock.setTypeface(fontClock);
            hintText.setTypeface(fontRegular);
            shimmerText.setTypeface(fontRegular);
            // Uses the default locale, so weekday and month names follow the device language.
            String currentDateandTime = new SimpleDateFormat("EEEE, d MMMM yyyy").format(new Date());
            dateText.setText(currentDateandTime);

            LinearLayout swipe_view = rootView.findViewById(R.id.swipe);
            ImageView swipe_button_camera = rootView.findViewById(R.id.camera_button_lockscreen);
            ImageView swipe_button_phone = rootView.findViewById(R.id.phone_button_lockscreen);
            // The swipe area dismisses, the camera button opens the camera and the phone button
            // uses SwipeDetector to open the dialer.
            swipe_view.setOnTouchListener(new SwipeDismissListener(getActivity()));
            swipe_button_camera.setOnTouchListener(new SwipeCameraListener(getActivity()));
            swipe_button_phone.setOnTouchListener(new SwipeDetector(getActivity()));
        }else {
            // Holds two ad slots: adViewD for native ads and adMobView for the banner. Only one is
            // made visible below.
            rootView = inflater.inflate(R.layout.activity_lockscreen, container, false);
            adContainer = rootView.findViewById(R.id.adViewD);
            adMobContainer = rootView.findViewById(R.id.adMobView);
            fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "font/font.ttf");
            fontClock = Typeface.createFromAsset(getActivity().getAssets(), "font/font1.otf");
            shimmerText = rootView.findViewById(R.id.shimmer_tv);
            dateText = rootView.findViewById(R.id.date);
            DigitalClock digitalClock = rootView.findViewById(R.id.lsclock);
            titleText = rootView.findViewById(R.id.lstitle);
            hintText = rootView.findViewById(R.id.lshint);

            initViews();


            // On older API levels fingerprintLock stays null. The later start() and stop() calls
            // then throw, and the try blocks in onResume and onDestroy catch it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
                fingerprintLock = FingerprintLock.create(getActivity(), new FingerprintCallback() {
                    @Override
                    public void onSuccess(FingerprintManager.CryptoObject cryptoObject) {
                        // A matched finger does nothing until an ad has loaded or failed, so the
                        // ad gets a chance to appear first.
                        if(adLoaded) {
                            // If an ad is still loading when the finger matches, nothing happens
                            // and the user must authenticate or swipe again.
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onReset() {

                    }

                    @Override
                    public void onLockout() {

                    }

                    @Override
                    public void onError(int code, String error) {
                        failureCount++;
                        if(failureCount > 1 && adLoaded){
                            try {
                                getActivity().finish();
                            }catch (Exception e){

                            }
                        }
                    }
                });
            }

            shimmer = new Shimmer();
            shimmer.setDuration(2000);
            shimmer.setStartDelay(1500);
            shimmer.start(shimmerText);

            dateText.setTypeface(fontRegular);
            titleText.setTypeface(fontRegular);
            digitalClock.setTypeface(fontClock);
            hintText.setTypeface(fontRegular);
            shimmerText.setTypeface(fontRegular);
            String currentDateandTime = new SimpleDateFormat("EEEE, d MMMM yyyy").format(new Date());
            dateText.setText(currentDateandTime);

            // "No Value" is how a missing preference is compared here. It is mapped to "0", so a
            // missing switch leads to the banner path, and only "1" selects the native loader.
            String ad_client_id = AppUtils.getString(getContext(),"switch");

            if(ad_client_id.equalsIgnoreCase("No Value")){
                ad_client_id = "0";
            }

            dfpNetwork = AppUtils.getString(getContext(),"dfpnetwork");
            dfpTemplate = AppUtils.getString(getContext(),"dfptemplate");
            admobId = AppUtils.getString(getContext(),"admob");

            // Only the stored network decides the fallback. When it is missing, all three ids come
            // from string resources, even if a template or banner id was stored.
            if(AppUtils.getString(getContext(),"dfpnetwork").equalsIgnoreCase("No Value")){
                dfpNetwork = getString(R.string.native_ad_unit_id);
                dfpTemplate = getString(R.string.native_template_id);
                admobId = getString(R.string.admob_lockscreen);
            }

            // One request can return any of the three registered formats. Whichever arrives is
            // rendered into adViewD, and the custom template gets no click listener because null
            // is passed.
            AdLoader.Builder builder = new AdLoader.Builder(getContext(), dfpNetwork)
                    .forCustomTemplateAd(dfpTemplate,
                            new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                                @Override
                                public void onCustomTemplateAdLoaded(final NativeCustomTemplateAd ad) {
                                    // Looks the container up again from rootView before filling
                                    // it.
                                    adContainer = rootView.findViewById(R.id.adViewD);
                                    populateCustomTemplateAd(adContainer, ad);
                                }
                            },
                            null

                    ).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd contentAd) {
                            adContainer = rootView.findViewById(R.id.adViewD);
                            // Inflated without a parent and added to the container below, after
                            // its old children are cleared.
                            NativeContentAdView adViewL = (NativeContentAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_content, null);
                            populateContentAd(contentAd, adViewL);
                            // Place the ad view into the parent.
                            adContainer.removeAllViews();
                            adContainer.addView(adViewL);
                        }
                    }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                            adContainer = rootView.findViewById(R.id.adViewD);
                            NativeAppInstallAdView adViewA = (NativeAppInstallAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_app_install, null);
                            populateAppInstallAd(appInstallAd, adViewA);
                            // Place the ad view into the parent.
                            adContainer.removeAllViews();
                            adContainer.addView(adViewA);
                        }

                    });

            // As with the banner, a load or a failed load sets adLoaded. Opening an ad reports it
            // to the server.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Together with the failure case below, this releases the fingerprint finish
                    // and lets onDestroy advance the counter.
                    adLoaded = true;
                    Log.d("ASA", "AD Loaded");
                }
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adLoaded = true;
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // The id is read from the "ZENMETRO" preferences and falls back to the default
                    // string when absent.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ZENMETRO", Context.MODE_PRIVATE);
                    // reportAdImpression sends this value both as a query parameter and as a form
                    // field.
                    String imei  = sharedPreferences.getString("imei", "000000000000000");
                    reportAdImpression(imei);
                }
            }).build();

            // "1" shows the native slot and sends a publisher request. Any other value, including
            // the "0" set for a missing switch, shows the banner slot.
            if(ad_client_id.equals("1")){
                adMobContainer.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                adLoader.loadAd(new PublisherAdRequest.Builder().build());
            }else{
                adContainer.setVisibility(View.GONE);
                adMobContainer.setVisibility(View.VISIBLE);
                loadAdMobBanner();

            }

            LinearLayout swipe_view = rootView.findViewById(R.id.swipe);
            ImageView swipe_button_camera = rootView.findViewById(R.id.camera_button_lockscreen);
            ImageView swipe_button_phone = rootView.findViewById(R.id.phone_button_lockscreen);
            swipe_view.setOnTouchListener(new SwipeDismissListener(getActivity()));
            swipe_button_camera.setOnTouchListener(new SwipeCameraListener(getActivity()));
            swipe_button_phone.setOnTouchListener(new SwipeDetector(getActivity()));
        }



        return rootView;
    }

    /**
     * Looks up the video status views that the content and app-install renderers write to. It is
     * called on both layouts.
     */
    private void initViews() {
        videoStatusText = rootView.findViewById(R.id.videoStatusText);
        videoButton = rootView.findViewById(R.id.videoButton);
    }

    /**
     * Inflating with adContainer as root attaches the template to the container and returns the
     * container, so the lookups below search the container. Existing children are not removed
     * first.
     */
    private void populateCustomTemplateAd(ViewGroup adContainer,
                                          final NativeCustomTemplateAd nativeCustomTemplateAd) {
        LayoutInflater inflater =
                (LayoutInflater) adContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View templateView = inflater.inflate(R.layout.custom_ad_template, adContainer);

        TextView headline = templateView.findViewById(R.id.headline);
        TextView caption = templateView.findViewById(R.id.caption);
        ImageView mainImage = templateView.findViewById(R.id.mainImage);
        Button adbtn = templateView.findViewById(R.id.adbtn);

        // Values are read by the asset names "Headline", "Caption", "ButtonText" and "MainImage",
        // so these must match the names defined in the template.
        headline.setText(nativeCustomTemplateAd.getText("Headline"));

        caption.setText(nativeCustomTemplateAd.getText("Caption"));
        adbtn.setText(nativeCustomTemplateAd.getText("ButtonText"));
        // A failure loading or starting the shake animation is only printed, so the image,
        // impression and click wiring below still run.
        try {
            Animation animShake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            View bar = templateView.findViewById(R.id.bar);
            bar.setVisibility(View.VISIBLE);
            bar.startAnimation(animShake);
        }catch (Exception e){
            e.printStackTrace();
        }

        NativeAd.Image image0 = nativeCustomTemplateAd.getImage("MainImage");
        mainImage.setImageDrawable(image0.getDrawable());

        // This format records its impression by an explicit call, because no SDK ad view wraps it.
        nativeCustomTemplateAd.recordImpression();

        mainImage.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v){
                nativeCustomTemplateAd.performClick("MainImage");
            }
        });
        // Both the image and the button report a click on the "MainImage" asset.
        adbtn.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v){
                nativeCustomTemplateAd.performClick("MainImage");
            }
        });

    }

    /**
     * Each asset view is registered with the ad view before its content is filled, and setNativeAd
     * is called last with the fully populated view.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        adView.setMediaView(mediaView);

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());

        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeAppInstallAd has a video asset.
        VideoController vc = nativeAppInstallAd.getVideoController();

        // Updates the UI to say whether or not this ad has a video asset.
        if (vc.hasVideoContent()) {
            // The aspect ratio is shown with two decimals; a 16:9 video, for example, gives 16 / 9
            // ≈ 1.78 and reads "1.78:1".
            videoStatusText.setText(String.format(Locale.getDefault(),
                    "Video status: Ad contains a %.2f:1 video asset.",
                    vc.getAspectRatio()));

            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    // With video content the button is enabled only when playback ends. Without
                    // video it is enabled at once in the else branch.
                    videoButton.setEnabled(true);
                    videoStatusText.setText("Video status: Video playback has ended.");
                    super.onVideoEnd();
                }
            });
        } else {
            videoButton.setEnabled(true);
            videoStatusText.setText("Video status: Ad does not contain a video asset.");
        }


        // Price, store and rating may be missing, so they are checked before being shown.
        if (nativeAppInstallAd.getPrice() == null) {
            // INVISIBLE, not GONE, keeps the field's space in the layout, so the layout does not
            // shift when the value is missing.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            // The rating is set only when one exists. getStarRating() is a Double, so floatValue()
            // would throw on null.
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Follows the same order as populateAppInstallAd: register the asset views, fill them, then
     * attach the ad. Content ads have a logo and advertiser instead of an icon, price, store and
     * rating.
     */
    private void populateContentAd(NativeContentAd nativeContentAd,
                                   NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        MediaView mediaView = adView.findViewById(R.id.contentad_media);
        adView.setMediaView(mediaView);

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeContentAd has a video asset.
        VideoController vc = nativeContentAd.getVideoController();

        // Updates the UI to say whether or not this ad has a video asset.
        if (vc.hasVideoContent()) {
            videoStatusText.setText(String.format(Locale.getDefault(),
                    "Video status: Ad contains a %.2f:1 video asset.",
                    vc.getAspectRatio()));

            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    videoButton.setEnabled(true);
                    videoStatusText.setText("Video status: Video playback has ended.");
                    super.onVideoEnd();
                }
            });
        } else {
            videoButton.setEnabled(true);
            videoStatusText.setText("Video status: Ad does not contain a video asset.");
        }

        // The logo may be missing, so it is checked before being shown.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // INVISIBLE keeps the logo slot's space when the ad has no logo.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Posts the identifier to adcount.php on the configured API base. The outcome is only logged:
     * "Updated" in responseCode counts as success, and any other value or a JSON error is logged
     * as a failure.
     */
    void reportAdImpression(String imei){
        Map<String,String> params = new HashMap<String, String>();
        params.put("imei",imei);
        FormPostTask task = new FormPostTask(AppUtils.apiUrl +"/adcount.php?imei="+imei,
                params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseBody = new JSONObject(response);
                    if(responseBody.getString("responseCode").equals("Updated")) {
                        Log.d("ASA","Updated Ad Count");
                    }else {
                        Log.d("ASA","FAILED");
                    }

                }catch (Exception e){
                    Log.d("ASA", "Login catch " + e);
                }
            }
        });
        task.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // failureCount is reset only when start() succeeds. A null or failing lock is caught
            // and the count is left unchanged.
            fingerprintLock.start();
            failureCount = 0;

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops listening for fingerprints, releases the banner, then saves the lock count.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            fingerprintLock.stop();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only the banner path creates adView, so the null check covers the native and ad-free
        // paths.
        if (adView != null) {
            adView.destroy();
        }
        System.gc();
        Log.d("ASA", lockCount + " is count of lock impression");
        // Worked example: at lockCount 9 with adFrequency 3, an ad that neither loads nor fails
        // before destruction leaves the count at 9. The next screen, at the same frequency, shows
        // the ad layout again. A loaded or failed ad saves 10.
        if (adLoaded){
            lockCount++;
        }

        AppUtils.saveInt(getContext(),"locks", lockCount);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void loadAdMobBanner(){
        int sex = 0;
        // Gender values other than "male" or "female" leave sex at 0, which the ads SDK treats as
        // unknown gender.
        if(AppUtils.getString(getContext(),"gender").equalsIgnoreCase("male")){
            sex = AdRequest.GENDER_MALE;
        }else if(AppUtils.getString(getContext(),"gender").equalsIgnoreCase("female")){
            sex = AdRequest.GENDER_FEMALE;
        }

        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The non-short-circuit | runs both permission checks. Either permission is enough to
        // attach the last network-provided location.
        if (AppUtils.hasPermission(getActivity(),"android.permission.ACCESS_COARSE_LOCATION")
                | AppUtils.hasPermission(getActivity(),"android.permission.ACCESS_FINE_LOCATION")){
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                    .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                    .setLocation(lastLocation)
                    .setGender(sex)
                    .setBirthday(birthDate)
                    .build();
        }else{
            adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                    .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                    .setGender(sex)
                    .setBirthday(birthDate)
                    .build();
        }


        // When no banner id is stored, a fixed unit id is used; otherwise the stored "admob" id is
        // used. In both cases adMobContainer must be a RelativeLayout for the cast.
        if(AppUtils.getString(getContext(),"admob").equalsIgnoreCase("No Value")) {
            adView = new AdView(getContext());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
            ((RelativeLayout)adMobContainer).addView(adView);


            adView.loadAd(adRequest);
        }else {
            adView = new AdView(getContext());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(AppUtils.getString(getContext(),"admob"));

            ((RelativeLayout)adMobContainer).addView(adView);

            adView.loadAd(adRequest);
        }

        adView.loadAd(adRequest);
        // Load and failure both set adLoaded, matching the native path. On open, the identifier is
        // read through AppUtils rather than the "ZENMETRO" preferences used by the native
        // listener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
                Log.d("ASA", "AD Loaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                String imei = AppUtils.getString(getActivity(),"imei");
                reportAdImpression(imei);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adLoaded = true;
            }
        });

    }

    /**
     * registerReceiver with a null receiver registers nothing and returns the current sticky
     * battery intent. A missing plug extra gives -1, which matches no type, so the result is
     * false.
     */
    public static boolean isPhonePlugged(Context context) {
        boolean charging = false;

        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        // Wireless charging counts only above JELLY_BEAN. Below that, only USB and AC count.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
            charging = usbCharge || acCharge || wirelessCharge;
        } else {
            charging = usbCharge || acCharge;
        }

        Log.d("ASA", "isPlugged: " + charging);

        return charging;
    }

    /**
     * Reads the sticky battery intent the same way as isPhonePlugged and scales level by scale
     * into a percentage.
     */
    public static int getBatteryLevel(Context context){
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryPct = (level / (float) scale);

        batteryPct = batteryPct * 100;

        Log.d("ASA", "Battery is : " +(int)batteryPct);

        // The cast truncates, so level 199 of scale 200 gives 99.5 and returns 99. Level 45 of
        // scale 100 returns 45.
        return (int)batteryPct;
    }

}
