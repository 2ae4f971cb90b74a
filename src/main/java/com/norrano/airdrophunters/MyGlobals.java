/*
 * Holds app-wide constants (ad unit ids, ad display intervals and preference key names) and static
 * helpers that read and write ints and strings in a named private SharedPreferences file. The
 * setters and increaseIntPref use commit(), which writes synchronously, so the value is on disk
 * when the call returns. The getters return 0 or the empty string for a key that was never stored.
 */
package com.norrano.airdrophunters;

import android.content.Context;
import android.content.SharedPreferences;

public class MyGlobals
{
    public static final String appId = "YOUR_ADMOB_APP_ID";
    public static final String bannerUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static final String intersUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String rewardedUnitId = "";
    
    public static final String Test_bannerUnitId = "ca-app-pub-3940256099942544/6300978111";
    public static final String Test_intersUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static final String Test_rewardedUnitId = "ca-app-pub-3940256099942544/5224354917";
    
    /**
     * SearchFragment opens the ad screen when the stored usage count is a nonzero multiple of this
     * value, so with 5 that happens at counts 5, 10, 15 and so on.
     */
    public static final int videoInterval = 5;
    public static final int intersInterval = 5;
    
    /**
     * _name picks the preference file and _key the entry within it, and MODE_PRIVATE restricts the
     * file to this app.
     */
    public static void setIntInPref(Context _context, String _name, String _key, int intValue)
    {
        SharedPreferences pref = _context.getSharedPreferences(_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(_key, intValue);
        editor.commit();
    }
    
    public static void setStringInPref(Context _context, String _name, String _key, String strValue)
    {
        SharedPreferences pref = _context.getSharedPreferences(_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(_key, strValue);
        editor.commit();
    }
    
    public static int getIntFromPref(Context _context, String _name, String _key)
    {
        SharedPreferences pref = _context.getSharedPreferences(_name, Context.MODE_PRIVATE);
        // A missing key yields the default 0 rather than an error.
        int n = pref.getInt(_key, 0);
        return n;
    }
    
    public static String getStringFromPref(Context _context, String _name, String _key)
    {
        SharedPreferences pref = _context.getSharedPreferences(_name, Context.MODE_PRIVATE);
        String n = pref.getString(_key, "");
        return n;
    }
    
    public static int increaseIntPref(Context _context, String _name, String _key)
    {
        SharedPreferences pref = _context.getSharedPreferences(_name, Context.MODE_PRIVATE);
        // A missing key counts as 0, so the first call stores and returns 1, and a stored 4
        // becomes 5.
        int n = pref.getInt(_key, 0) + 1;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(_key, n);
        editor.commit();
        
        return  n;
    }
    
    /**
     * These are preference key names; numUsageConstant is the key SearchFragment reads its usage
     * count from in the "MyPref" file.
     */
    public static final String premiumConstant = "airdropPrem";
    public static final String isPremiumConstant = "airdropPremium";
    public static final String numUsageConstant = "airdropNum";
    public static final String dueConstant = "airdropDue";
}
