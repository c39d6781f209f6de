/*
 * Shows the user's loyalty points: a current-total tab and a history tab built at runtime from a
 * server response. onCreate finds views inside two layout-declared fragments, wires the tab
 * buttons, share button and both pull-to-refresh views, then calls VerileriGetir to post the
 * request. The JSON answer comes back through the postData override, which sets the total and
 * rebuilds the history list from scratch. Both refresh gestures reuse the same request, so either
 * tab reloads both views.
 */
package com.solvelix.bbmestetik.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.fragments.PuanGuncelDurumFragment;
import com.solvelix.bbmestetik.fragments.PuanHareketleriFragment;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.UiIslemler;
import com.solvelix.bbmestetik.utils.sabitler;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class PuanlarActivity extends GenelActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {
	/**
	 * Holds this activity so the anonymous listeners and the request object can use it as a
	 * Context.
	 */
	GenelActivity activity;
	Button BguncelDurum, BpuanHareketleri, BtavsiyeEt;
	RelativeLayout RLguncelDurum, RLpuanHareketleri;
	TextView TVtoplamPuan;
	LinearLayout LLpuanHareketleri;
	/**
	 * Both fragments are declared in activity_puanlar. Their inflated views hold the total text,
	 * the share button and the history container, which postData fills.
	 */
	private PuanGuncelDurumFragment pgdf;
	private PuanHareketleriFragment phf;
	SwipeRefreshLayout SRLVerilerHareket, SRLVerilerGuncel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puanlar);

		activity = this;

		RLguncelDurum = (RelativeLayout) findViewById(R.id.RLguncelDurum);
		RLpuanHareketleri = (RelativeLayout) findViewById(R.id.RLpuanHareketleri);

		BguncelDurum = (Button) findViewById(R.id.BguncelDurum);
		BpuanHareketleri = (Button) findViewById(R.id.BpuanHareketleri);

		// Fragments declared in the layout are only findable after setContentView. Their inner
		// views are then reached through getView() rather than the activity's findViewById.
		pgdf = (PuanGuncelDurumFragment) getFragmentManager().findFragmentById(
				R.id.FguncelDurum);
		phf = (PuanHareketleriFragment) getFragmentManager().findFragmentById(
				R.id.FpuanHareketleri);

		TVtoplamPuan = (TextView) pgdf.getView()
				.findViewById(R.id.TVtoplamPuan);
		BtavsiyeEt = (Button) pgdf.getView().findViewById(R.id.BtavsiyeEt);
		LLpuanHareketleri = (LinearLayout) phf.getView().findViewById(
				R.id.LLpuanHareketleri);

		SRLVerilerHareket = (SwipeRefreshLayout) findViewById(R.id.SRLVerilerHareket);
		SRLVerilerGuncel = (SwipeRefreshLayout) findViewById(R.id.SRLVerilerGuncel);

		// Hands a plain-text message to any app that accepts ACTION_SEND. The message starts with
		// sabitler.mobilkod, which the text presents as the user's referral code.
		BtavsiyeEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								sabitler.mobilkod
										+ " referans kodumu kullanarak sen de Ornek Klinik uygulamasına kayıt ol, Yaptığın alışverişlerden puan kazan. İndirmek için indir.example/app");
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
		});
		// The two tab buttons are mirror images. Each shows its own panel, hides the other, and
		// swaps the filled left/right rounded drawables and text colours, so exactly one tab looks
		// selected.
		BguncelDurum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RLguncelDurum.setVisibility(View.VISIBLE);
				RLpuanHareketleri.setVisibility(View.GONE);
				BpuanHareketleri
						.setBackgroundResource(R.drawable.griborder_griback_rightradius);
				BpuanHareketleri.setTextColor(Color.parseColor("#000000"));
				BguncelDurum
						.setBackgroundResource(R.drawable.morborder_morback_leftradius);
				BguncelDurum.setTextColor(Color.parseColor("#ffffff"));
			}
		});

		BpuanHareketleri.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RLguncelDurum.setVisibility(View.GONE);
				RLpuanHareketleri.setVisibility(View.VISIBLE);
				BguncelDurum
						.setBackgroundResource(R.drawable.griborder_griback_leftradius);
				BguncelDurum.setTextColor(Color.parseColor("#000000"));
				BpuanHareketleri
						.setBackgroundResource(R.drawable.morborder_morback_rightradius);
				BpuanHareketleri.setTextColor(Color.parseColor("#ffffff"));
			}
		});

		// The refresh listeners are attached before the first load, so a pull during the initial
		// request already triggers another fetch.
		actionBarClick(activity, "PUANLAR");
		menulerClick(activity, "Puanlar");
		SRLEkle();
		VerileriGetir();
	}

	/**
	 * Posts getPuanlar=1 with the app key, tagged "puanlarigetir". The response arrives in
	 * postData, which ignores the tag and treats any payload as points data.
	 */
	public void VerileriGetir() {
		HashMap<String, String> veriler = new HashMap<String, String>();
		veriler.put("getPuanlar", "1");
		veriler.put("key", sabitler.Key);
		new SayfalarPost(activity, veriler, "puanlarigetir", true)
				.execute("");
	}

	public void SRLEkle() {
		SRLVerilerGuncel
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The spinner is stopped at once instead of when the response arrives. A
						// pull therefore only shows a brief animation while the request runs in
						// the background.
						SRLVerilerGuncel.setRefreshing(false);
						VerileriGetir();
					}
				});
		SRLVerilerHareket
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						SRLVerilerHareket.setRefreshing(false);
						VerileriGetir();
					}
				});
	}

	@Override
	public void postData(JSONObject data, String referans) throws JSONException {
		TVtoplamPuan.setText(data.getString("toplampuan"));
		// Clearing first keeps repeated refreshes from stacking duplicate rows. An empty array
		// leaves the list blank.
		LLpuanHareketleri.removeAllViews();
		JSONArray puanlar = data.getJSONArray("puanlar");
		for (int i = 0; i < puanlar.length(); i++) {
			JSONObject puan = puanlar.getJSONObject(i);
			LinearLayout LLpuanHareketi = new LinearLayout(activity);
			LLpuanHareketi.setOrientation(LinearLayout.VERTICAL);
			LLpuanHareketi.setLayoutParams(UiIslemler.LP(MATCH_PARENT, WRAP_CONTENT, 0,
					UiIslemler.dptopx(18, activity), 0, 0));
			LLpuanHareketleri.addView(LLpuanHareketi);

			// "puanturu" tells where the points came from (or, for 4, where they were spent)
			String puanaciklama = "";
			if (puan.getString("puanturu").equals("0")) {
				puanaciklama = puan.getString("hizmet") + " RANDEVUSU";
			} else if (puan.getString("puanturu").equals("1")) {
				puanaciklama = puan.getString("referans_adsoyad") + " SAYESİNDE";
			} else if (puan.getString("puanturu").equals("2")) {
				puanaciklama = "HOŞGELDİN PUANI";
			} else if (puan.getString("puanturu").equals("3")) {
				puanaciklama = "PROFİL GÜNCELLEMESİ";
			} else if (puan.getString("puanturu").equals("4")) {
				puanaciklama = puan.getString("hizmet") + " PUAN HARCAMASI";
			}
			// Turkish-locale upper-casing maps a dotted "i" to "İ", so "cilt bakımı" becomes "CİLT
			// BAKIMI" rather than "CILT BAKIMI". A puanturu outside 0–4 leaves the label empty.
			puanaciklama = puanaciklama.toUpperCase(new Locale("tr", "TR"));

			TextView TVpuanKaynagi = new TextView(activity);
			TVpuanKaynagi.setText(puanaciklama);
			LLpuanHareketi.addView(TVpuanKaynagi);

			LinearLayout LLaltTaraf = new LinearLayout(activity);
			LLaltTaraf.setOrientation(LinearLayout.HORIZONTAL);
			LLaltTaraf.setLayoutParams(UiIslemler.LP(MATCH_PARENT, WRAP_CONTENT));
			LLpuanHareketi.addView(LLaltTaraf);

			TextView TVpuan = new TextView(activity);
			TVpuan.setLayoutParams(UiIslemler.LP(WRAP_CONTENT, MATCH_PARENT, 1.0F));
			TVpuan.setTypeface(Typeface.DEFAULT_BOLD);

			// Only type "4" is worded as spending. Every other type, including unknown ones, reads
			// as earned, e.g. puan "50" gives "50 PUAN KAZANDINIZ!".
			if (puan.getString("puanturu").equals("4")) {
				TVpuan.setText(puan.getString("puan") + " PUAN HARCADINIZ!");
			} else {
				TVpuan.setText(puan.getString("puan") + " PUAN KAZANDINIZ!");
			}
			TVpuan.setTextColor(Color.parseColor("#1E5DAB"));
			LLaltTaraf.addView(TVpuan);

			TextView TVtarih = new TextView(activity);
			// The points text and the date both get 1.0F, so they share the row's width. The date
			// is pushed to the right edge.
			TVtarih.setLayoutParams(UiIslemler.LP(0, MATCH_PARENT, 1.0F, Gravity.RIGHT));
			TVtarih.setText(puan.getString("tarih"));
			TVtarih.setTextSize(13);
			TVtarih.setTextColor(Color.parseColor("#DADADA"));
			TVtarih.setTypeface(null, Typeface.BOLD);
			LLaltTaraf.addView(TVtarih);

			// Adds a one-pixel black divider under each entry, passed 5 through dptopx, closing
			// the row's vertical layout.
			View duzcizgi = new View(activity);
			duzcizgi.setLayoutParams(UiIslemler.LP(MATCH_PARENT, 1, 0,
					UiIslemler.dptopx(5, activity), 0, 0));
			duzcizgi.setBackgroundColor(Color.parseColor("#000000"));

			LLpuanHareketi.addView(duzcizgi);
		}
	}

}
