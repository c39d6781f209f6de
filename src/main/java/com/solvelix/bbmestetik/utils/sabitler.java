/*
 * Process-wide mutable static fields shared by every screen and service. Hizmetler holds the
 * service list that GenelActivity.SolMenuyuDoldur reads, and each entry needs "baslik" and "id"
 * strings.
 */
package com.solvelix.bbmestetik.utils;

import java.util.Calendar;

import org.json.JSONArray;

public class sabitler {
    public static String url = "https://www.clinic.example/systemv3/";
    public static String ProgressUrl = "https://www.clinic.example/systemv3/progress_android_user";
    public static String SubeId = "20";
    public static String FirmaId = "3";
    public static String MusteriId = "0";
    public static String Key = "0";
    public static Calendar sonhareket = Calendar.getInstance();
    public static String Hatirlanma = "0";
    public static JSONArray Hizmetler = new JSONArray();
    public static String mobilkod ="";
    public static Boolean serviceisrunning = false;
}
