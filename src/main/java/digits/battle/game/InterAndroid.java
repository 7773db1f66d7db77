/*
 * Implements the game's Interaction bridge on Android. Sign-in, match and data calls are relayed
 * to a GooglePlayService, while this class itself owns a looping MediaPlayer for music and the
 * interstitial ad set by the activity. Work that touches Android UI, namely toasts, rematch
 * prompts and showing the ad, is posted to the activity's UI thread, because the game may call in
 * from another thread. SendDataSelf skips the opponent and hands a message straight to the
 * callback the game registered. Play replaces any current track, and Stop releases it and then
 * tries to show the interstitial.
 */
package digits.battle.game;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import digits.battle.game.Helpers.Interaction;

public class InterAndroid implements Interaction {

	private MediaPlayer mediaPlayer;
	private AndroidLauncher gameActivity;
	private Context mContext;
	private GooglePlayService mGPService;
	private InterstitialAd mInterstitialAd;


	public InterAndroid(AndroidLauncher gameActivity) {
		this.gameActivity = gameActivity;
		// The base context serves asset access, string lookup, toasts and the share intent.
		mContext = gameActivity.getBaseContext();
		// The service is given both the activity and this bridge, so it can launch intents and
		// report back.
		mGPService = new GooglePlayService(gameActivity, this);
	}

	/**
	 * Stays null until setCallback; until then SendDataSelf silently drops its messages.
	 */
	Interaction.CallBackInterface callback = null;

	void setInterstitialAd(InterstitialAd mInterstitialAd) {
		this.mInterstitialAd = mInterstitialAd;
	}

	@Override
	public void setCallback(Interaction.CallBackInterface _callback){
		callback = _callback;
	}

	@Override
	public void shareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Android requires this flag when an activity is started from a context that is not an
		// activity, as mContext is here.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The package name is formatted into the share_install string, giving the shared text its
		// install pointer.
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				mContext.getString(R.string.share_install,
						mContext.getPackageName()));
		mContext.startActivity(shareIntent);
	}

	@Override
	public void ShowToast(final String msg) {
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(InterAndroid.this.mContext, msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void SignIn() {
		mGPService.startSignInIntent();
	}

	@Override
	public void SignOut() {
		mGPService.signOut();
	}

	@Override
	public void StartMatch(Integer variant) {
		mGPService.onStartMatchClicked(variant);
	}

	@Override
	public void CancelMatch() {
		mGPService.onCancelClicked();
	}

	@Override
	public void CheckGames() {
		mGPService.onCheckGamesClicked();
	}

	@Override
	public void QuickMatch(Integer variant) {
		mGPService.onQuickMatchClicked(variant);
	}

	@Override
	public void Rematch(final String text) {
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGPService.askForRematch(text);
			}
		});
	}

	/**
	 * Forward data to the opponent through the Google Play service.
	 *
	 * @param cmd
	 *            Action/Message type.
	 * @param data
	 *            Data, if needed.
	 */

	@Override
	public void SendData(String cmd, String data) {
		mGPService.onSendData(cmd, data);
	}

	@Override
	public void SendDataSelf(String cmd, String data) {
		if (callback != null) {
			// Delivers cmd and data as if they had come back through the service, on the caller's
			// own thread.
			callback.onResult(cmd, data);
		}
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		mGPService.onActivityResult(requestCode, resultCode, data);
	}

	void onPause() {
	}

	void onStart() {
	}

	@Override
	public void Play(String file) {
		try {
			// A track that still plays, as after a match the opponent cancelled, gives way.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			// The file path is resolved inside the app's assets, and openFd throws if it is
			// missing.
			AssetFileDescriptor descriptor = mContext.getAssets().openFd(file);
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setLooping(true);
			// prepare runs synchronously, so start can follow at once.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// Any failure is only printed, and the game goes on without music.
			e.printStackTrace();
		}
	}

	@Override
	public void Stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// A stopped player can't start again, so pause and resume leave it be.
			mediaPlayer.release();
			// Cleared so that pause, resume and the next Play skip the released player.
			mediaPlayer = null;
		}
		// Runs even when no music was playing, so every Stop is a chance to show the interstitial.
		showAds();
	}

	@Override
	public void showAds()
	{
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing happens before setInterstitialAd is called or while the ad is still
				// loading.
				if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
		});
	}

	@Override
	public void pause() {
		mGPService.onPause();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void resume() {
		mGPService.onResume();
		if (mediaPlayer != null) {
			// start after pause continues the track from where it stopped; it does not rewind.
			mediaPlayer.start();
		}
	}

	void onResume() {
	}

	void onDestroy() {
	}
}
