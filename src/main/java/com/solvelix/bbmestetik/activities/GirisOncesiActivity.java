/*
 * Entry screen with a single button that opens GirisActivity and then finishes itself.
 */
package com.solvelix.bbmestetik.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.utils.GenelActivity;

public class GirisOncesiActivity extends GenelActivity
{
	Button BdrdermiAc;
	GenelActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giris_oncesi);
		
		activity=this;
		
		BdrdermiAc=(Button)findViewById(R.id.BdrdermiAc);
		
		BdrdermiAc.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent Giris=new Intent(activity,GirisActivity.class);
				activity.startActivity(Giris);
				// Finishing keeps this screen out of the back stack, so back from the login screen
				// does not return here.
				activity.finish();
			}
		});
	}
}
