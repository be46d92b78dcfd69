/*
 * Shows a splash screen for one second, then picks the next screen: Home when remember-me is
 * stored, MainMenu when a language was chosen on an earlier launch, otherwise it reveals English
 * and Arabic buttons with a fade-in. The delay runs on a background thread and the decision is
 * posted back to the UI thread. Either button saves the language and that a choice was made, so
 * later launches skip the buttons, then opens MainMenu.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.UtilHelper;

public class Splash extends Activity implements View.OnClickListener {
    private ISinwanPrefs _objPrefs;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        _objPrefs = new ISinwanPrefs(this);

        if (_objPrefs.getIsEnglishSelected())
            UtilHelper.setLanguage("en", this);
        else
            UtilHelper.setLanguage("ar", this);


        Thread splashTread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep is only printed; the finally block still posts the
                    // navigation, so a route is chosen even if the wait is cut short.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Remember-me is checked first, so a remembered user skips the
                            // language step even if none was ever picked.
                            if (_objPrefs.getRemMe() == true) {
                                startActivity(new Intent(Splash.this, Home.class));
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                                finish();
                            } else {
                                if(_objPrefs.getLangSelectedOnLoad()){
                                    startActivity(new Intent(getApplicationContext(), MainMenu.class));
                                    finish();
                                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                }
                                else {
                                    Animation fadeInAnimation = AnimationUtils.loadAnimation(Splash.this, R.anim.fade_in);
                                    LinearLayout ui_llButtons = (LinearLayout) findViewById(R.id.llButtons);
                                    ui_llButtons.setVisibility(View.VISIBLE);
                                    ui_llButtons.startAnimation(fadeInAnimation);
                                }
                            }
                        }
                    });
                }
            }
        });
        splashTread.start();

        Button rlEnglish = (Button) findViewById(R.id.btEng);
        Button rlArabic = (Button) findViewById(R.id.btAr);
        rlArabic.setOnClickListener(this);
        rlEnglish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btEng:
                UtilHelper.setLanguage("en", this);
                // This flag makes the next launch go straight to MainMenu after the delay instead
                // of showing these buttons again.
                _objPrefs.setLangSelectedOnLoad(true);
                _objPrefs.setIsEnglishSelected(true);
                startActivity(new Intent(getApplicationContext(), MainMenu.class));
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;

            case R.id.btAr:
                UtilHelper.setLanguage("ar", this);
                _objPrefs.setLangSelectedOnLoad(true);
                _objPrefs.setIsEnglishSelected(false);
                startActivity(new Intent(getApplicationContext(), MainMenu.class));
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
        }

    }

}
