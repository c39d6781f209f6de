/*
 * Shows three notification toggles (mail, SMS, mobile) and keeps them in step with the server
 * through SayfalarPost requests. onCreate wires the toggle listeners first and then asks for the
 * current settings under the reference "getbildirimayarlari"; each user tap sends one setting
 * under its own reference. Answers arrive in postData, which raises cevapUygulaniyor around
 * cevabiUygula so that toggles moved by an answer send no new request. A failed change flips its
 * toggle back, and a successful mobile change is also stored as "servicebildirim" in the default
 * shared preferences.
 */
package com.solvelix.bbmestetik.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.sabitler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AyarlarActivity extends GenelActivity
{
	/**
	 * Holds this activity and is used as the context for requests and toasts, since inside the
	 * anonymous listeners "this" would be the listener.
	 */
	GenelActivity activity;
	
	ToggleButton TBmail,TBsms,TBbildirim;
	LinearLayout LLgizlilikAnlasmasi,LLkullaniciSozlesmesi; 
	// True while an answer is applied, so the setChecked calls in postData send nothing.
	boolean cevapUygulaniyor;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayarlar);
		
		activity=this;
				
		TBmail=(ToggleButton)findViewById(R.id.TBmail);
		TBsms=(ToggleButton)findViewById(R.id.TBsms);
		TBbildirim=(ToggleButton)findViewById(R.id.TBbildirim);
		
		LLgizlilikAnlasmasi=(LinearLayout)findViewById(R.id.LLgizlilikAnlasmasi);
		
		LLkullaniciSozlesmesi=(LinearLayout)findViewById(R.id.LLkullaniciSozlesmesi);
		
		
		// Only a user's change sends a request; setChecked calls in postData are skipped. "hedef"
		// names the setting and "sonuc" is "on" or "off".
		TBmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
					if(cevapUygulaniyor)
						return;
					HashMap<String, String> veriler=new HashMap<String, String>();
					veriler.put("setBildirimAyarlar","1");
					veriler.put("hedef","mail_bilgilendirme");
					if(isChecked)
						veriler.put("sonuc","on");
					else
						veriler.put("sonuc","off");
					veriler.put("key",sabitler.Key);

					// The reference string passed here must equal the branch in cevabiUygula that
					// handles this answer, or a failure would not be rolled back.
					new SayfalarPost(activity,veriler,"setmailbildirimayarlari",true).execute("");
			}
		});
		
		TBsms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
					if(cevapUygulaniyor)
						return;
					HashMap<String, String> veriler=new HashMap<String, String>();
					veriler.put("setBildirimAyarlar","1");
					veriler.put("hedef","sms_bilgilendirme");
					if(isChecked)
						veriler.put("sonuc","on");
					else
						veriler.put("sonuc","off");
					veriler.put("key",sabitler.Key);

					new SayfalarPost(activity,veriler,"setsmsbildirimayarlari",true).execute("");
			}
		});
		
		TBbildirim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
					if(cevapUygulaniyor)
						return;
					HashMap<String, String> veriler=new HashMap<String, String>();
					veriler.put("setBildirimAyarlar","1");
					veriler.put("hedef","mobil_bilgilendirme");
					if(isChecked)
						veriler.put("sonuc","on");
					else
						veriler.put("sonuc","off");
					veriler.put("key",sabitler.Key);

					new SayfalarPost(activity,veriler,"setmobilbildirimayarlari",true).execute("");
			}
		});
		
		// Sent after the listeners are attached; the guard in postData keeps the toggles set from
		// this answer from sending three change requests.
		HashMap<String, String> veriler=new HashMap<String, String>();
		veriler.put("getBildirimAyarlar","1");
		veriler.put("key",sabitler.Key);
		
		new SayfalarPost(activity,veriler,"getbildirimayarlari",true).execute("");
	}

	@Override
	public void postData(JSONObject data,String referans) throws JSONException
	{
		// The flag is cleared in finally so that a JSONException from a missing key does not leave
		// later user taps silently ignored.
		cevapUygulaniyor=true;
		try
		{
			cevabiUygula(data,referans);
		}
		finally
		{
			cevapUygulaniyor=false;
		}
	}

	/**
	 * Routes an answer by its reference; a reference matching none of the four branches does
	 * nothing.
	 */
	void cevabiUygula(JSONObject data,String referans) throws JSONException
	{
		if(referans.equals("getbildirimayarlari"))
		{
			if(data.getBoolean("success"))
			{
				JSONObject bildirimayarlar=data.getJSONObject("bildirimayarlar");
				
				// Only the exact string "on" checks a toggle; "off" or any other value leaves it
				// unchecked.
				if(bildirimayarlar.getString("mail_bilgilendirme").equals("on"))
					TBmail.setChecked(true);
				else
					TBmail.setChecked(false);
				// Toggles are made visible only here, so they show up only after a successful
				// settings answer.
				TBmail.setVisibility(View.VISIBLE);
				
				if(bildirimayarlar.getString("sms_bilgilendirme").equals("on"))
					TBsms.setChecked(true);
				else
					TBsms.setChecked(false);
				TBsms.setVisibility(View.VISIBLE);
				
				if(bildirimayarlar.getString("mobil_bilgilendirme").equals("on"))
					TBbildirim.setChecked(true);
				else
					TBbildirim.setChecked(false);
				TBbildirim.setVisibility(View.VISIBLE);
			}
			else
			{
				// On a failed fetch the toggles keep whatever state and visibility the layout gave
				// them.
				Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
			}
		}
		else if(referans.equals("setmailbildirimayarlari"))
		{
			if(!data.getBoolean("success"))
			{
				// Flips the toggle back to its state before the tap, without sending it again.
				TBmail.setChecked(TBmail.isChecked() ? false:true);
				Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
			}
		}
		else if(referans.equals("setsmsbildirimayarlari"))
		{
			if(!data.getBoolean("success"))
			{
				TBsms.setChecked(TBsms.isChecked() ? false:true);
				Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
			}
		}
		else if(referans.equals("setmobilbildirimayarlari"))
		{
			if(!data.getBoolean("success"))
			{
				TBbildirim.setChecked(TBbildirim.isChecked() ? false:true);
				Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Only the mobile setting is mirrored locally; the toggle is read after the server
				// accepted it, so "1" means checked and "0" unchecked.
				SharedPreferences MySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor MyEditor =  MySharedPreferences.edit();
				
				if(TBbildirim.isChecked())
				{
					MyEditor.putString("servicebildirim","1");
				}
				else
				{
					MyEditor.putString("servicebildirim","0");
				}
				
				// commit writes synchronously on the UI thread before returning.
				MyEditor.commit();
					
			}
		}
	}
}
