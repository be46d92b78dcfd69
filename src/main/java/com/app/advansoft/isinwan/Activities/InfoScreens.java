/*
 * Shows a slideshow of bundled help images picked by the "CallingClass" extra and the language
 * preference, then returns to the screen that opened it. onCreate fills fileMaps with slide labels
 * mapped to drawables and adds one slide per entry. handleCancelClick makes the close icon call
 * onBackPressed, which reopens Home, CareSchedule or FarmStats to match the caller and finishes.
 */
package com.app.advansoft.isinwan.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.johnkil.print.PrintDrawable;

import java.util.HashMap;

public class InfoScreens extends AppCompatActivity {
    private SliderLayout mDemoSlider;
    /**
     * Keys are slide labels used as both description and "extra". Because it is a HashMap, slides
     * appear in the map's iteration order, not sorted by key.
     */
    private HashMap<String, Integer> fileMaps = null;
    private ISinwanPrefs _objPrefs;
    ImageView ivCancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_screen);

        _objPrefs = new ISinwanPrefs(this);

        if(_objPrefs.getIsEnglishSelected())
            UtilHelper.setLanguage("en",this);
        else
            UtilHelper.setLanguage("ar",this);

        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        fileMaps = new HashMap<>();

        // The intent must carry extras with a CallingClass string, otherwise this line throws
        // NullPointerException. "Home" gives three slides (keys 1, 2 and 4), "Care" gives three,
        // and "FarmStats" gives two. Any other value leaves the map empty, so no slides are added.
        if(getIntent().getExtras().getString("CallingClass").equals("Home")) {

            if(_objPrefs.getIsEnglishSelected()) {
                fileMaps.put("1", R.drawable.help_screen3);
                fileMaps.put("2", R.drawable.help_screen4);
                fileMaps.put("4", R.drawable.help_screen8);
            }else{
                fileMaps.put("1", R.drawable.help_screen_ar3);
                fileMaps.put("2", R.drawable.help_screen_ar4);
                fileMaps.put("4", R.drawable.help_screen_ar8);
            }

        }

        if(getIntent().getExtras().getString("CallingClass").equals("Care")) {

            if(_objPrefs.getIsEnglishSelected()) {
                fileMaps.put("1", R.drawable.help_screen6);
                fileMaps.put("2", R.drawable.help_screen7);
                fileMaps.put("3", R.drawable.help_screen5);
            }else{
                fileMaps.put("1", R.drawable.help_screen_ar6);
                fileMaps.put("2", R.drawable.help_screen_ar7);
                fileMaps.put("3", R.drawable.help_screen_ar5);
            }

        }

        if(getIntent().getExtras().getString("CallingClass").equals("FarmStats")) {

            if(_objPrefs.getIsEnglishSelected()) {
                fileMaps.put("1", R.drawable.help_screen1);
                fileMaps.put("2", R.drawable.help_screen2);
            }else{
                fileMaps.put("1", R.drawable.help_screen_ar1);
                fileMaps.put("2", R.drawable.help_screen_ar2);
            }

        }

        // Each map entry becomes a TextSliderView scaled to fit, with its key stored in the
        // slide's bundle under "extra".
        for (String name : fileMaps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(name)
                    .image(fileMaps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);
                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle()
                    .putString("extra", name);

            mDemoSlider.addSlider(textSliderView);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // Sets the slider's duration to 4000 milliseconds.
        mDemoSlider.setDuration(4000);

        handleCancelClick();

    }

    /**
     * Reopens the screen named by CallingClass; an unknown value starts nothing and only finishes
     * this activity.
     */
    @Override
    public void onBackPressed() {
        if(getIntent().getExtras().getString("CallingClass").equals("Home")){
            startActivity(new Intent(getApplicationContext(), Home.class));
        }
        if(getIntent().getExtras().getString("CallingClass").equals("Care")){
            startActivity(new Intent(getApplicationContext(), CareSchedule.class));
        }
        if(getIntent().getExtras().getString("CallingClass").equals("FarmStats")){
            startActivity(new Intent(getApplicationContext(), FarmStats.class));
        }

        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Draws a white close-circle glyph from the icon font and makes tapping it behave exactly like
     * the back button.
     */
    private void handleCancelClick(){
        if(ivCancel != null){
            ivCancel.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_close_circle)
                    .iconColorRes(R.color.white)
                    .iconSizeRes(R.dimen.ab_icon_size_big)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
