/*
 * Fetches the notification list once in onCreate and renders it as views built in code inside
 * LLbildirimler. postData acts only on the "getallbildirimler" answer: for each entry of the
 * "bildirimler" array it adds a vertical block with title, description and date, then a thin
 * divider line. Entries whose gormedurumu is "0" get a grey background. The "tur" code chooses the
 * wording of title and description; any other code keeps the plain baslik and aciklama texts.
 */
package com.solvelix.bbmestetik.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.UiIslemler;
import com.solvelix.bbmestetik.utils.sabitler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BildirimlerActivity extends GenelActivity
{
	GenelActivity activity;
	LinearLayout LLbildirimler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bildirimler);
		
		activity=this;
		
		LLbildirimler=(LinearLayout)findViewById(R.id.LLbildirimler);
		
		HashMap<String, String> veriler=new HashMap<String, String>();
		veriler.put("getAllBildirimler","1");
		veriler.put("key",sabitler.Key);
		
		// The reference "getallbildirimler" is what postData compares against before building the
		// list.
		new SayfalarPost(activity,veriler,"getallbildirimler",true).execute("");
	}

	@Override
	public void postData(JSONObject data,String referans) throws JSONException
	{
		if(referans.equals("getallbildirimler"))
		{
			if(data.getBoolean("success"))
			{
				JSONArray bildirimler=data.getJSONArray("bildirimler");
				
				// Blocks are appended in array order without clearing LLbildirimler, so each
				// answer adds to what is already shown; an empty array adds nothing.
				for(int bildirimindex=0;bildirimindex<bildirimler.length();bildirimindex++)
				{
					JSONObject bildirim=bildirimler.getJSONObject(bildirimindex);
					
					LinearLayout LLbildirim=new LinearLayout(activity);
					LLbildirim.setOrientation(LinearLayout.VERTICAL);
					if(bildirim.getString("gormedurumu").equals("0"))
						LLbildirim.setBackgroundColor(Color.parseColor("#d5d5d5"));
					LLbildirim.setPadding(UiIslemler.dptopx(5,activity), UiIslemler.dptopx(5,activity), UiIslemler.dptopx(5,activity), UiIslemler.dptopx(5,activity));
					LLbildirimler.addView(LLbildirim);
				 
					TextView TVbaslik=new TextView(activity);
					TVbaslik.setTypeface(Typeface.DEFAULT_BOLD);
					TVbaslik.setTextSize(16);
					// baslik and aciklama are read for every entry, even when the tur branch below
					// overwrites them, so getString throws JSONException if either key is missing.
					TVbaslik.setText(bildirim.getString("baslik"));
					LLbildirim.addView(TVbaslik);
					 
					TextView TVaciklama=new TextView(activity);
					TVaciklama.setTextSize(14);
					TVaciklama.setText(bildirim.getString("aciklama"));
					LLbildirim.addView(TVaciklama);
					
					if(bildirim.getString("tur").equals("0"))
					{
						// Example: hizmet "X" and randevu_tarihi_start "D" give title "X
						// Randevusu" and text "D Tarihinde Randevunuz Var!".
						TVbaslik.setText(bildirim.getString("hizmet")+" Randevusu");
						TVaciklama.setText(bildirim.getString("randevu_tarihi_start")+" Tarihinde Randevunuz Var!");
					}
					else if(bildirim.getString("tur").equals("1"))
					{
						TVbaslik.setText(bildirim.getString("baslik"));
						TVaciklama.setText(bildirim.getString("aciklama"));
					}
					else if(bildirim.getString("tur").equals("2"))
					{
						// Example: puan "50", tutar "200", tur2_hizmet "Y" give "50 Puan
						// Kazandınız" and "200 TL Y Randevusu Ödemesinden!".
						TVbaslik.setText(bildirim.getString("puan")+" Puan Kazandınız");
						TVaciklama.setText(bildirim.getString("tutar")+" TL "+bildirim.getString("tur2_hizmet")+" Randevusu Ödemesinden!");
					}
					else if(bildirim.getString("tur").equals("3"))
					{
						TVbaslik.setText(bildirim.getString("puan")+" Puan Kazandınız");
						TVaciklama.setText(bildirim.getString("tur3_musteri")+" Sayesinde!");
					}
					else if(bildirim.getString("tur").equals("4"))
					{
						TVbaslik.setText(bildirim.getString("tur4_musteri")+" Sayende Kayıt Oldu");
						TVaciklama.setText("Artık "+bildirim.getString("tur4_musteri")+" Alışveriş Yaptıkça Sen de Kazanacaksın!");
					}
					
					TextView TVtarih=new TextView(activity);
					TVtarih.setText(bildirim.getString("bildirim_tarihi"));
					TVtarih.setTextColor(Color.parseColor("#c4c4c4"));
					TVtarih.setTypeface(Typeface.DEFAULT_BOLD);
					TVtarih.setTextSize(13);
					LLbildirim.addView(TVtarih);
					
					// The separator is added to the outer list after the block, not inside it, so
					// it is not covered by the unseen background.
					View duzcizgi=new View(activity);
					duzcizgi.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT,UiIslemler.dptopx(1,activity),UiIslemler.dptopx(12,activity),0, UiIslemler.dptopx(12, activity), UiIslemler.dptopx(5,activity)));
					duzcizgi.setBackgroundColor(Color.parseColor("#DFE0E0"));
					LLbildirimler.addView(duzcizgi);
				}
			}
			else
			{
				// Any answer whose success is false is shown as a no-connection message and no
				// rows are added.
				Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
