/*
 * Shows a splash layout, initializes the Mobile Ads SDK with the app id, and starts MainActivity
 * when a two-second countdown ends. The activity finishes as soon as it stops, so once
 * MainActivity covers it, it is gone from the back stack.
 */
package com.norrano.airdrophunters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends Activity
{
    private CountDownTimer timer;
    
    @Override
    protected void onStop()
    {
        super.onStop();
        finish();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A splash screen left before its time opens nothing.
        timer.cancel();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
    
        MobileAds.initialize(this, MyGlobals.appId);
    
        // The timer runs 2000 ms with 1000 ms ticks; onTick is empty, so only onFinish has any
        // effect.
        timer = new CountDownTimer(2000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
            }
        
            public void onFinish()
            {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }.start();
    }
}
