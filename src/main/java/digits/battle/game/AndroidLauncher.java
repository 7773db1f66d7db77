/*
 * Builds a fullscreen Android activity that hosts the libGDX game view with a banner ad over its
 * bottom edge, and creates the InterAndroid bridge through which the game reaches Android
 * services. onCreate makes the bridge before the game view, so the game holds it from the start.
 * It then starts loading both ads, hands the interstitial to the bridge and stacks the game view
 * and banner in one RelativeLayout. Lifecycle callbacks pause, resume and destroy the banner and
 * forward to the bridge, and activity results go to the bridge for its sign-in and match flows.
 */
package digits.battle.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AndroidLauncher extends AndroidApplication {

	/**
	 * Set in onCreate; every later lifecycle callback and onActivityResult dereferences it without
	 * a null check.
	 */
	InterAndroid interAndroid;

	@Override
	public void onBackPressed() {
		// Avoid return to home with back button
	}

	private InterstitialAd mInterstitialAd;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

		interAndroid = new InterAndroid(this);

		RelativeLayout layout = new RelativeLayout(this);
		// Android only accepts a window feature request before content is set, so this has to
		// precede setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);


		// The game receives the bridge here, so Battle2048v2 can ask for ads, music and matches
		// without Android types.
		View gameView = initializeForView(new Battle2048v2(interAndroid), cfg); // this
																	   // is the
																	   // 2048
																	   // game
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ads_view_id)); // Put in string.xml
																 // your ID
		adView.setAdSize(AdSize.SMART_BANNER);

		// Loading starts now, but the bridge shows this ad only once isLoaded reports true.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.ads_inter_id));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		interAndroid.setInterstitialAd(mInterstitialAd);

		adView.loadAd(new AdRequest.Builder().build());



		// RelativeLayout draws children in the order they are added, so the banner added later
		// sits on top of the game view.
		layout.addView(gameView);

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// The banner keeps its own size through WRAP_CONTENT, while the game view fills the
		// layout.
		layout.addView(adView, adParams);
		setContentView(layout);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		interAndroid.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The bridge's own onPause has an empty body, so only the banner actually pauses here.
		adView.pause();
		interAndroid.onPause();

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		interAndroid.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		adView.resume();
		interAndroid.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner is destroyed after the activity; the bridge's onDestroy is empty.
		adView.destroy();
		interAndroid.onDestroy();
	}
}
