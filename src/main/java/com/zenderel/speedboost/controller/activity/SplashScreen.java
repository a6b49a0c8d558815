/*
 * Splash activity that picks a Japanese or English text image from the device language and plays
 * an animation on it. When the animation ends, it starts MainActivity and finishes itself.
 */
package com.zenderel.speedboost.controller.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenderel.speedboost.R;

import java.util.Locale;

public class SplashScreen extends BaseActivity {

    private ImageView imageSplashText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        imageSplashText = (ImageView) findViewById(R.id.image_splash_text);

        // Only the language code is compared. Any locale whose language is "ja" gets the Japanese
        // image, and every other locale gets the English one.
        if (Locale.getDefault().getLanguage().equals("ja")) {
            imageSplashText.setImageDrawable(getResources().getDrawable(R.drawable.text_jp_splash));
        }else {
            imageSplashText.setImageDrawable(getResources().getDrawable(R.drawable.text_en_splash));
        }

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.splash_text_anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                // Finishing removes the splash from the back stack, so pressing Back in
                // MainActivity does not return here.
                finish();
            }
        });

        imageSplashText.startAnimation(anim);

    }

}
