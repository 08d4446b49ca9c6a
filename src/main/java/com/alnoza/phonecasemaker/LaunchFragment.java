/*
 * Builds the launch screen. onCreateView reads the display size and the theme's action-bar height,
 * then initLayout sizes the start button and the three icon buttons and loads four fixed slide
 * entries, initiateViewFlipper turns those entries into slider pages, and initHalndler wires the
 * clicks. The start button hands control to the host activity through CallLaunchfragment. The
 * icons send to the mail package, open another app or its store page, or open a store developer
 * page. All four clicks share one static flag that blocks further taps for two seconds, and the
 * slider's auto cycling follows the fragment's resume and stop.
 */
package com.alnoza.phonecasemaker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.alnoza.master.library.MasterLogger;
import com.alnoza.utils.MasterLibrary;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Launch screen with an image slider and shortcuts to the other parts of the app.
 */

public class LaunchFragment extends Fragment {
    View view;
    Button home_start_btn;
    private SliderLayout mDemoSlider;
    /**
     * Slide entries from getHomeScreen, filled by initLayout and read by initiateViewFlipper.
     */
    List<Homescreen> list;
    TypedValue tv;
    /**
     * Pixel height of the theme's action bar. It stays 0 when the attribute cannot be resolved,
     * and then the three icons are sized to zero.
     */
    int actionBarHeight;
    CallLaunchfragment callLaunchfragment;
    ImageButton imgFcmManage;
    ImageView contactusimage, collageimage, amazonimage;
    /**
     * bannerImageHeight is 40% of screenHeight and is the base for the slider, indicator and page
     * heights.
     */
    int screenWidth, screenHeight, bannerImageHeight;
    /**
     * Static, so every instance and all four click handlers share it. It is false while the lock
     * from the last accepted tap runs, so any tap within delay ms of it is ignored.
     */
    static boolean isTimer = true;
    /**
     * Lock length in milliseconds for the tap guard.
     */
    int delay = 2000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.launchscreen, container, false);

        // Raw display width and height in pixels. The later layout sizes are fractions of these
        // two values.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        tv = new TypedValue();

        // resolveAttribute fills tv only on success. complexToDimensionPixelSize then converts the
        // dimension, for example 56dp at density 3 gives 168 px.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // Order matters: initLayout finds the views and fills list, initiateViewFlipper reads
        // list, and initHalndler attaches listeners to the views found in initLayout. Any
        // exception is printed and the inflated view is still returned.
        try {
            initLayout();
            initiateViewFlipper();
            initHalndler();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }

    // click listener here
    private void initHalndler() {
        // The host activity must implement CallLaunchfragment, or this cast throws.
        callLaunchfragment = (CallLaunchfragment) getActivity();
        home_start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap guard: a tap at t=0 clears the flag and acts, taps until about t=2000 ms are
                // dropped, and then the timer task sets the flag back.
                if (isTimer) {
                    isTimer = false;
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread. Cancelling afterwards ends that
                            // one-shot timer's thread.
                            isTimer = true;
                            timer.cancel();
                        }
                    }, delay);
                    callLaunchfragment.launchFragment();
                }
            }
        });

        contactusimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTimer) {
                    isTimer = false;
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isTimer = true;
                            timer.cancel();
                        }
                    }, delay);
                    // Passes no file, so no stream is attached and the send intent carries only
                    // the support address, subject and text.
                    verificaShareApp("com.google.android.gm", null);
                }
            }
        });

        collageimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTimer) {
                    isTimer = false;
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isTimer = true;
                            timer.cancel();
                        }
                    }, delay);
                    try {
                        // Throws NameNotFoundException when the package is not installed, which
                        // selects the store fallback below.
                        getActivity().getPackageManager().getApplicationInfo("com.alnoza.dailyorders", PackageManager.GET_ACTIVITIES);
                        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.alnoza.dailyorders");
                        startActivity(intent);

                    } catch (PackageManager.NameNotFoundException e) {
                        // Opens the package's store listing through a market URI. NEW_TASK starts
                        // it in its own task.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id=" + "com.alnoza.dailyorders"));
                        startActivity(intent);
                    }
                }

            }
        });

        amazonimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTimer) {
                    isTimer = false;
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isTimer = true;
                            timer.cancel();
                        }
                    }, delay);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows a modal tooltip above v whose content is an inflated layout 80% of the screen wide.
     * Its two buttons only show a "+" or "-" toast.
     */
    private void startpopUpWindow(View v) {
        ImageButton testView = view.findViewById(R.id.testView_);

        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.color_container, null, false);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (screenWidth * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView zoomOut = relativeLayout.findViewById(R.id.zoomOutBtn);
        ImageView zoomIn = relativeLayout.findViewById(R.id.zoomInBtn);
        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "+", Toast.LENGTH_SHORT).show();
            }
        });
        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "-", Toast.LENGTH_SHORT).show();
            }
        });
        // Tooltip width is 90% of the screen. Touches outside dismiss it, touches inside do not.
        SimpleTooltip tooltip = new SimpleTooltip.Builder(getActivity())
                .anchorView(v)
                .gravity(Gravity.TOP)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(false)
                .text("Edit Image")
                .modal(true)
                .animated(false)
                .animationDuration(2000)
                .animationPadding(SimpleTooltipUtils.pxFromDp(50))
                .contentView(relativeLayout, R.id.imageEditorTitle)
                .focusable(true)
                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                    @Override
                    public void onDismiss(SimpleTooltip tooltip) {
                    }
                })
                .setWidth((int) (screenWidth * 0.9))
                .transparentOverlay(false)
                .overlayWindowBackgroundColor(getResources().getColor(R.color.editor_colorAccent))
                .highlightShape(1)
                .build();
        tooltip.show();
    }

    /**
     * Contract the host activity must fulfil: launchFragment is called when the start button is
     * accepted.
     */
    public interface CallLaunchfragment {
        void launchFragment();

        void sendFCMID();
    }

    @Override
    public void onStop() {
        try {
            // mDemoSlider is null if onCreateView failed before initiateViewFlipper set it.
            if (mDemoSlider != null)
                mDemoSlider.stopAutoCycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the cycling that onStop paused.
        if (mDemoSlider != null)
            mDemoSlider.startAutoCycle();
    }


    /**
     * Returns true only when share_name is installed and a share intent was started. If the
     * package is missing, it opens that package's store listing and returns false. Auto
     * orientation is switched off through MasterLibrary first, whatever the outcome.
     */
    private boolean verificaShareApp(String share_name, String file) {
        MasterLibrary.setAutoOrientationEnabled(getActivity(), false);
        boolean success = false;
        try {
            // Throws NameNotFoundException for a package that is not installed.
            getActivity().getPackageManager().getApplicationInfo(share_name, PackageManager.GET_ACTIVITIES);
            success = true;
        } catch (PackageManager.NameNotFoundException e) {
            success = false;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + share_name));
            startActivity(intent);

        }
        if (success) {
            // This branch builds a File from file, so file must be non-null here.
            if (share_name.equalsIgnoreCase("com.instagram.android")) {
                Uri uri = Uri.fromFile(new File(file));

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setPackage("com.instagram.android");
                startActivity(shareIntent);
            } else {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setPackage(share_name);
                // Only the mail package gets recipient, subject and body extras. Other packages
                // get just the optional stream.
                if (share_name.equalsIgnoreCase("com.google.android.gm")) {
                    shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@shop.example"});
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Dailyorders Support");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.alnoza.phonecasemaker");
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // A null file means text-only sharing with no stream extra.
                    if (file != null)
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // The type is set after the optional stream, so even a file share is sent as
                // text/plain.
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        }
        return success;
    }

    /**
     * Must run after onCreateView has inflated view and measured the screen. The start button is
     * 40% of screen width, e.g. 432 px on a 1080 px display.
     */
    public void initLayout() {
        imgFcmManage = view.findViewById(R.id.imgFcmManage);
        imgFcmManage.setVisibility(View.GONE);
        home_start_btn = view.findViewById(R.id.home_start_btn);
        home_start_btn.getLayoutParams().width = (int) (screenWidth * 0.4);
        // Clears entries from an earlier call before list is replaced with a fresh set.
        if (list != null && list.size() > 0)
            list.clear();
        list = getHomeScreen();
        int w, h;
        h = screenWidth / 2;
        // Each icon is a square of 60% of the action-bar height, e.g. 168 px gives 100 × 100 after
        // truncation.
        w = (int) (actionBarHeight * 0.6);
        h = (int) (actionBarHeight * 0.6);
        contactusimage = view.findViewById(R.id.contactusimage);
        contactusimage.getLayoutParams().height = h;
        contactusimage.getLayoutParams().width = w;
        collageimage = view.findViewById(R.id.collageimage);
        collageimage.getLayoutParams().height = h;
        collageimage.getLayoutParams().width = w;
        amazonimage = view.findViewById(R.id.amazonimage);
        amazonimage.getLayoutParams().height = h;
        amazonimage.getLayoutParams().width = w;
    }

    /**
     * Must follow initLayout because it reads list. Each entry becomes one page built with
     * bannerImageHeight.
     */
    public void initiateViewFlipper() throws Exception {
        mDemoSlider = view.findViewById(R.id.slider);
        // Sizing example: screenHeight 1920 gives bannerImageHeight 768, a slider of 1152 px and
        // an indicator of 76 px.
        bannerImageHeight = (int) (screenHeight * 0.4);
        mDemoSlider.getLayoutParams().height = (int) (bannerImageHeight * 1.5);
        PagerIndicator  pagerIndicator;
        pagerIndicator = view.findViewById(R.id.custom_indicator);
        pagerIndicator.getLayoutParams().height = (int) (bannerImageHeight * 0.1);
        for (int i = 0; i < list.size(); i++) {
            MasterCustomSliderView textSliderView = new MasterCustomSliderView(getActivity(), list.get(i).getTitle(), list.get(i).getSubTitle(), bannerImageHeight);
            textSliderView.image(list.get(i).getImageUrl()).setScaleType(BaseSliderView.ScaleType.Fit);
            textSliderView.bundle(new Bundle());
            mDemoSlider.addSlider(textSliderView);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setCustomIndicator(pagerIndicator);
        // Auto-cycle interval in milliseconds.
        mDemoSlider.setDuration(2500);
    }

    /**
     * Returns a new list of four fixed entries: image URL, title and a subtitle with embedded line
     * breaks.
     */
    List<Homescreen> getHomeScreen() {
        List<Homescreen> homescrenlist = new ArrayList<Homescreen>();
        homescrenlist.add(
                new Homescreen("http://media.example/media/json/appimages/1.jpg", "Take Selfie", "Take your selfie using application in-built \ncamera or select your picture from photo gallery"));
        homescrenlist.add(
                new Homescreen("http://media.example/media/json/appimages/2.jpg", "Select your phone", "Select your phone by picking your\nphone brand name and the phone model name"));
        homescrenlist.add(
                new Homescreen("http://media.example/media/json/appimages/3.jpg", "Apply fileters", "Apply provided filters on your image \nto enhance your picture"));
        homescrenlist.add(
                new Homescreen("http://media.example/media/json/appimages/4.jpg", "Make Case", "Make phone case from your picture and \nshare with your friends, \nyou can also purchase your phone case"));
        return homescrenlist;
    }


    /**
     * Immutable holder for one slide's image URL, title and subtitle.
     */
    private class Homescreen {
        String imageUrl, title, subTitle;

        Homescreen(String url, String title, String subTitle) {
            imageUrl = url;
            this.title = title;
            this.subTitle = subTitle;
        }

        String getImageUrl() {
            return imageUrl;
        }

        String getTitle() {
            return title;
        }

        String getSubTitle() {
            return subTitle;
        }
    }

    /**
     * Writes one info line and one error line whose placeholders {0} to {3} take the four trailing
     * arguments.
     */
    private void testLoger() {
        MasterLogger log = MasterLogger.getInstance(getActivity(), "LaunchFragment");
        log.info("I am working");
        log.error("This error msg {0} {1} {2} {3}", 1, "2 string", true, "boolean");

    }
}
