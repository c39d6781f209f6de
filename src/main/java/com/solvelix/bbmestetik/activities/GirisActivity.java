/*
 * Login screen that takes a mobile number written as "0XXX XXX XX XX" and sends it for
 * confirmation. The TextWatcher on ETtelefon keeps the text to digits, inserts the grouping spaces
 * and enables Bgonder only at 14 characters; control and textcontrol carry state between its
 * callbacks. A click posts the number without spaces under "telefononayi" when it has 14
 * characters and starts with "05", otherwise it shows an alert. A successful answer opens
 * SmsDogrulamaActivity with the returned telefon, adsoyad and mobil values and closes this screen.
 */
package com.solvelix.bbmestetik.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.UnSelectableEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GirisActivity extends GenelActivity
{
	GenelActivity activity;
	
	Button Bgonder;
	
	UnSelectableEditText ETtelefon;
	/**
	 * control is reset on every onTextChanged call; textcontrol carries a flag from onTextChanged
	 * to the following afterTextChanged so it skips adding a space once.
	 */
	boolean control=false,textcontrol=false;
	
	LinearLayout LLcontainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giris);

		ETtelefon=(UnSelectableEditText)findViewById(R.id.ETtelefon);
		Bgonder=(Button)findViewById(R.id.Bgonder);
		
		activity=GirisActivity.this;
		
		LLcontainer=(LinearLayout)findViewById(R.id.LLcontainer);
		
		// Asks for the soft keyboard on the number field as the screen opens.
		InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(ETtelefon, InputMethodManager.SHOW_IMPLICIT);

		// Places the caret after any preset text so typing continues at the end.
		ETtelefon.setSelection(ETtelefon.getText().length() , ETtelefon.getText().length());
		
		ETtelefon.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s,int start,int count,int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Inserts spaces to format the number as "0XXX XXX XX XX"
				if(textcontrol==false)
				{
					if(ETtelefon.getText().length()==4 || ETtelefon.getText().length()==8 || ETtelefon.getText().length()==11)
						ETtelefon.setText(ETtelefon.getText()+" ");
				}
				else
				{
					textcontrol=false;
				}

				// 14 is the full length of "0XXX XXX XX XX": 11 digits plus 3 spaces.
				if(ETtelefon.getText().length()==14)
				{
					Bgonder.setBackgroundColor(Color.parseColor("#1E5DAB"));
					Bgonder.setClickable(true);
				}
				else
				{
					Bgonder.setBackgroundColor(Color.parseColor("#999593"));
					Bgonder.setClickable(false);
				}
			}

			@Override
			public void onTextChanged(CharSequence s,int start,int before,int count)
			{
				// Accepts only digits; on deletion also removes the separating space
				control=false;
				// The loop runs once per digit 0 to 9; control becomes true if any pass accepts
				// the change.
				for (int i=0;i<10;i++)
				{
					// A start past the last index means the change removed characters at the end
					// rather than adding one.
					if (s.length()-1<start)
					{
						control=true;
						
						// If a deletion leaves length 4, 8 or 11 the space was just removed, so
						// the digit before it is dropped too; e.g. removing the space from "0532 "
						// gives "0532", cut to "053", and textcontrol stops afterTextChanged
						// putting the space back.
						if(s.length()==4 || s.length()==8 || s.length()==11)
						{
							ETtelefon.setText(s.toString().substring(0,s.length()-1));
							textcontrol=true;
						}
					}
					else if(String.valueOf(s.charAt(start)).equals(String.valueOf(i)) && !ETtelefon.getText().toString().equals("00"))
					{
						control=true;
					}
				}

				if(!control)
				{
					// A refused change is undone by dropping the last character of the text.
					ETtelefon.setText(s.toString().substring(0,s.length()-1));
				}

				if (s.length()==0 )
				{
					// An emptied field is reset to "0", so the leading zero cannot be erased.
					ETtelefon.setText("0");
				}
			}
		});
		
		Bgonder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Example: "0532 123 45 67" passes both checks and is sent as "05321234567"; "0432
				// 123 45 67" fails the "5" check and shows the alert.
				if(ETtelefon.getText().length()==14 && ETtelefon.getText().toString().substring(1,2).equals("5"))
				{
					HashMap<String, String> veriler=new HashMap<String, String>();
					veriler.put("giris","1");
					veriler.put("telefon",ETtelefon.getText().toString().replace(" ",""));
					new SayfalarPost(activity,veriler,"telefononayi",true).execute("");
				}
				else
				{
					AlertDialog.Builder builder=new AlertDialog.Builder(activity);
					builder.setTitle("Geçersiz Numara");
					TextView TVmesaj=new TextView(activity);
					TVmesaj.setText("Geçerli bir cep telefonu numarası girmelisiniz.");
					TVmesaj.setTextSize(18);
					TVmesaj.setPadding(15,15,15,15);
					builder.setView(TVmesaj);

					builder.setPositiveButton("Tamam",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface,int arg1)
						{
						}
					});

					builder.show();
				}
			}
		});
	}
	
	@Override
	public void postData(JSONObject data,String referans) throws JSONException
	{
		if(referans.equals("telefononayi"))
		{
			if(data.getBoolean("success"))
			{
				// The three extras come straight from the answer, so getString throws
				// JSONException if any of them is missing.
				Intent SmsDogrulama=new Intent(activity,SmsDogrulamaActivity.class);
				SmsDogrulama.putExtra("telefon",data.getString("telefon"));
				SmsDogrulama.putExtra("adsoyad",data.getString("adsoyad"));
				SmsDogrulama.putExtra("mobil",data.getString("mobil"));
				activity.startActivity(SmsDogrulama);
				// Finishing here removes the login screen from the back stack once the
				// verification screen is started.
				activity.finish();
			}
			else
			{
				// On failure the server's own error text is shown and the user stays on this
				// screen.
				Toast.makeText(activity,data.getString("error"),Toast.LENGTH_SHORT).show();
			}
		}
	}
}
