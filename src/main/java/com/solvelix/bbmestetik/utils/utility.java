package com.solvelix.bbmestetik.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class utility {

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The date and time shown to the user, e.g. "05.03.2027 14:30".
     */
    public static String TarihSaatFormat(Calendar tarih) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(tarih.getTime());
    }

    /**
     * The form the server stores, e.g. "2027-03-05 14:30:00".
     */
    public static String TarihSaatFormatSql(Calendar tarih) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(tarih.getTime());
    }

    /**
     * Fits the bitmap inside maxWidth x maxHeight, keeping its proportions: 1000x800 in 500x500
     * gives 500x400.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float oran = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * oran), Math.round(bitmap.getHeight() * oran), true);
    }
}
