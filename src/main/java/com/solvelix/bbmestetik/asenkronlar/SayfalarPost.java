/*
 * Runs one form POST off the UI thread. onPreExecute may open a dialog, doInBackground builds the
 * body from veriler and reads the whole reply, and onPostExecute closes the dialog and passes the
 * result to the activity. referans goes back unchanged, so the caller can match each reply to its
 * request. Any arguments given to execute are ignored, and every request goes to the single
 * address held in sabitler.
 */
package com.solvelix.bbmestetik.asenkronlar;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.sabitler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts veriler as a UTF-8 form to sabitler.ProgressUrl and hands the JSON reply to
 * activity.postData(reply, referans) on the UI thread. A failed connection or an unreadable reply
 * arrives as {"success":false,"error":"İnternet Bağlantısı Yok"}. With bekle true a progress
 * dialog shows while the request runs.
 */
public class SayfalarPost extends AsyncTask<String, Void, JSONObject> {
    GenelActivity activity;
    HashMap<String, String> veriler;
    String referans;
    boolean bekle;
    ProgressDialog progressDialog;

    public SayfalarPost(GenelActivity activity, HashMap<String, String> veriler, String referans, boolean bekle) {
        this.activity = activity;
        this.veriler = veriler;
        this.referans = referans;
        this.bekle = bekle;
    }

    @Override
    protected void onPreExecute() {
        if (bekle) {
            // The dialog is kept only in progressDialog so that onPostExecute can close it.
            progressDialog = ProgressDialog.show(activity, null, "Yükleniyor...");
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            StringBuilder form = new StringBuilder();
            // HashMap iteration order decides the field order in the body. Example: {"q": "a b"}
            // gives q=a+b.
            for (Map.Entry<String, String> veri : veriler.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(veri.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(veri.getValue(), "UTF-8"));
            }
            HttpURLConnection baglanti = (HttpURLConnection) new URL(sabitler.ProgressUrl).openConnection();
            baglanti.setRequestMethod("POST");
            baglanti.setDoOutput(true);
            baglanti.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = baglanti.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = baglanti.getInputStream();
            ByteArrayOutputStream cevap = new ByteArrayOutputStream();
            byte[] tampon = new byte[8192];
            // read returns -1 at end of stream, and the loop stops on any value that is not
            // positive.
            for (int n; (n = in.read(tampon)) > 0; ) cevap.write(tampon, 0, n);
            in.close();
            // An HTTP error status makes getInputStream throw IOException, so it falls into the
            // same catch.
            return new JSONObject(cevap.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // put throws only for non-finite numbers, so the empty-object branch is there to
                // satisfy the checked exception.
                return new JSONObject().put("success", false).put("error", "İnternet Bağlantısı Yok");
            } catch (JSONException j) {
                return new JSONObject();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject data) {
        // The dialog is null when bekle was false. isShowing avoids dismissing a dialog that is
        // already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            // postData declares JSONException. It is logged and dropped here so that it doesn't
            // propagate on the UI thread.
            activity.postData(data, referans);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
