/*
 * Keeps the app's dialog, promotion and rating flags and its launch counter in the private
 * SharedPreferences file "game_info". Each save method opens the file, writes one key, calls
 * commit (which writes before it returns) and returns whether the write succeeded. Each restore
 * method reads the same key and falls back to a fixed default when the key is absent, as after
 * clearAll. Save and restore methods pair up by key, so a key string must match in both.
 */
package com.ixnolix.illusions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private SharedPreferences file, so every key here shares the same store
 * and is removed together by clearAll.
 */
public class GamePreferences
{
    // Game setting
    private final static String GAME_INFO = "game_info";

    /**
     * Pairs with restoreShownOnCancelDialog through the key "is_ok_cancel_shown"; returns false if
     * commit could not write.
     */
    public static boolean saveIsShownOnCancelDialog(Context context, boolean isShown)
    {
        SharedPreferences sharedPreference = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean("is_ok_cancel_shown", isShown);
        return editor.commit();
    }

    /**
     * Returns false until a true value has been saved, and again after clearAll.
     */
    public static boolean restoreShownOnCancelDialog(Context context)
    {
        SharedPreferences sharedPreference = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        return sharedPreference.getBoolean("is_ok_cancel_shown", false);
    }

    /**
     * StartFakeCallActivity sets this to true only when the user accepts the promotion dialog;
     * once true, that screen stops requesting the promotion.
     */
    public static boolean saveIsShownAdv(Context context, boolean isShown)
    {
        SharedPreferences sharedPreference = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean("is_adv_shown", isShown);
        return editor.commit();
    }

    public static boolean restoreIsShownAdv(Context context)
    {
        SharedPreferences sharedPreference = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        return sharedPreference.getBoolean("is_adv_shown", false);
    }

    /**
     * The caller passes the new count; StartFakeCallActivity reads the count, checks it, and then
     * saves count + 1.
     */
    public static boolean saveNumGameLaunch(Context context, int iNumLaunch)
    {
        SharedPreferences sharedPreference = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt("num_launch", iNumLaunch);
        return editor.commit();
    }

    public static int restoreNumGameLaunch(Context context)
    {
        SharedPreferences sharedPreference = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        // The default is 1, so the first launch reads 1 and saves 2, and the rating check then
        // sees 2 on the second launch.
        return sharedPreference.getInt("num_launch", 1);
    }

    /**
     * Set to true only after a five-star rating; while it is true, the rate dialog is no longer
     * shown.
     */
    public static boolean saveIsFiveStarRating(Context context, boolean isFiveStar)
    {
        SharedPreferences sharedPreference = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean("is_5_stars", isFiveStar);
        return editor.commit();
    }

    public static boolean restoreIsFiveStarRating(Context context)
    {
        SharedPreferences sharedPreference = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        return sharedPreference.getBoolean("is_5_stars", false);
    }

    /**
     * Wipes every key in the file, including the launch count, ad and rating flags.
     */
    public static void clearAll(Context context)
    {
        // The commit result is dropped, so a failed clear goes unreported.
        SharedPreferences.Editor editor = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE).edit();  
        editor.clear();
        editor.commit();
    }
}
