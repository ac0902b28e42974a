/*
 * Inflates a layout, binds its one button through ButterKnife to an empty handler, and starts the
 * StartApp SDK with its auto interstitial and splash ads turned off.
 */
package net.nf21.pro.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import net.nf21.pro.AppConfig;
import net.nf21.pro.R;

public class Percobaan extends AppCompatActivity {

	private Context context = Percobaan.this;
	/**
	 * Created with the activity as its context when the instance is constructed; no other member
	 * here uses it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.percobaan);
		ButterKnife.bind(this);				
		
		StartAppSDK.init(this, AppConfig.startAppId, false);
		StartAppAd.disableAutoInterstitial(); // <-- Disable the auto-loaded ads
		StartAppAd.disableSplash(); // <-- Disable the splash ad
	}

	@OnClick({ R.id.btnp1})
	public void btnp1() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
