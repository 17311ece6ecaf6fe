/*
 * Runs a connect-four style game screen: a grid view where tokens are played, a background frame
 * that animates falling tokens, sounds, and menu dialogs laid over the board. onCreate starts
 * asynchronous in-app billing setup, prepares the interstitial ad, fonts, animations and sounds,
 * then builds the grid at nbCol by nbLines, passes true to its changeShape and opens the launch
 * menu. The grid reports each played cell through casePlayed, which hands the drop animation to
 * the background frame, and reports the end of a game through partieFinished, which plays a sound
 * and reopens the menu. The flags menuOnScreen and menuBackOnScreen stop a dialog from being
 * opened twice, while proVersion or isCri turn off the banner, the premium buttons and
 * interstitials. Most UI work is posted with runOnUiThread so it runs on the UI thread whichever
 * thread calls in.
 */
package nobug.puissance4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.internal.zzs;

import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import nobug.puissance4.util.IabHelper;
import nobug.puissance4.util.IabResult;
import nobug.puissance4.util.Inventory;
import nobug.puissance4.util.Purchase;

public class MainActivity extends Activity implements PartieListener, CasePlayedListener, GrilleReadyListener {

	/**
	 * Title image, animated out by the exit button before the activity finishes.
	 */
	private ImageView titre;
	MyFrameBackground frameBackground;
	TextView score1;
	TextView score2;

	private FrameLayout frameMain;
	FrameLayout frameMenu;
	MyGridLayout gridLayout;
	int player1Score = 0;
	int player2Score = 0;

	/**
	 * Screen size from the default display, measured in onCreate; being static, it holds whatever
	 * the latest onCreate measured.
	 */
	static Point size;

	// Tailles de la grille
	static int nbCol = 10;
	/**
	 * Together with nbCol this gives a 10 by 6 grid; both values are passed to every initGrille
	 * call in this class.
	 */
	static int nbLines = 6;

	/**
	 * Static reference to the current activity, assigned in onCreate.
	 */
	static Activity mainActivity;


	Typeface fonty;
	Typeface jumping;
	Typeface avocado;
	Typeface captureIt;
	Typeface captureIt2;
	Typeface fff;
	Typeface kaushan;
	Animations playAnims;


	/**
	 * Sample ids returned by SoundPool.load, picked at random by getApplauseId and getFalldownId.
	 */
	int[] applausesId;
	int[] falldownId;
	private SoundPool soundPool;
	private int soundId;

	IabHelper mHelper;
	/**
	 * Product id compared against both the owned inventory and finished purchases.
	 */
	private String ITEM_PREMIUM = "premium";

	InterstitialAd mInterstitialAd;
	/**
	 * Counts new games started by non-premium users, so that an interstitial is offered every
	 * third game.
	 */
	private int nbParties = 0;
	private MyFrameJetons frameJetons;

	/**
	 * Set while the launch menu dialog is up; it blocks a second menu and blanks the small scores
	 * in showScore.
	 */
	boolean menuOnScreen = false;
	boolean menuBackOnScreen = false;
	/**
	 * Becomes true when the inventory shows the premium purchase or a purchase of it completes.
	 */
	private boolean proVersion = false;
	MyDialog menuDialog, menuBack;

	/**
	 * True while changeColor is flashing a button; the premium buttons ignore taps during this
	 * time.
	 */
	boolean isHighlighting = false;

	/**
	 * Checked together with proVersion wherever ads or premium buttons are decided.
	 */
	private boolean isCri = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Translucent status and navigation bars are only asked for from API level 19.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			Window w = getWindow();
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		String base64EncodedPublicKey = Keys.getBase64(getApplicationContext());

		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			// Setup completes asynchronously and may do so after showMenu has already built the
			// menu with its premium buttons, so the inventory listener removes them later.
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d(zzs.TAG, "In-app Billing setup failed: " + result);
				} else {
					Log.d(zzs.TAG, "In-app Billing is set up OK");

					// IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d(zzs.TAG, "Setup successful. Querying inventory.");
					try {
						// The result arrives in mGotInventoryListener; only one asynchronous
						// billing operation may run at a time, hence the catch.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						showToast("Error querying inventory. Another async operation in progress.");
					}
				}
			}
		});

		setContentView(R.layout.activity_main);

		// The interstitial starts loading now so that one may already be ready when the third game
		// begins.
		initMobs();

		// Fonts and animations have to be ready before showMenu, which assigns typefaces and
		// starts playAnims on the play button.
		initFonts();
		initAnims();

		frameMain = (FrameLayout) findViewById(R.id.frame_main);

		titre = (ImageView) findViewById(R.id.titre_main);

		Display display = getWindowManager().getDefaultDisplay();

		initSound();
		mainActivity = this;

		size = new Point();
		display.getSize(size);


		gridLayout = (MyGridLayout) findViewById(R.id.grid_layout);
		// The grid reports played cells and finished games back to this activity.
		gridLayout.setPartieListener(this);
		gridLayout.setCasePlayedListener(this);

		frameBackground = (MyFrameBackground) findViewById(R.id.frame_background);

		score1 = (TextView) findViewById(R.id.score1);
		score2 = (TextView) findViewById(R.id.score2);

		score1.setTypeface(fff);
		score2.setTypeface(fff);


		// The bitmap callback passes both token bitmaps to the background frame, which draws the
		// falling tokens.
		gridLayout.initGrille(nbCol, nbLines, new HasBitmapJetonListener() {
			@Override
			public void hasBitmapJeton(Bitmap jeton1, Bitmap jeton2) {
				frameBackground.initBitmapJetons(jeton1, jeton2);
			}
		}, null);

		// The grid is shown with changeShape(true) while the launch menu opens over it.
		goToSmall(gridLayout);
		showMenu();
	}

	/**
	 * Loads typefaces from assets/fonts; fff is used for the small scores, kaushan for player
	 * names and the back menu, captureIt for the buttons, player types and big scores.
	 */
	private void initFonts() {
		AssetManager assetManager = getApplicationContext().getAssets();

		fonty = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "Fonty.ttf"));
		jumping = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "Jumping Running.ttf"));
		avocado = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "green avocado.ttf"));
		captureIt = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "Capture_it.ttf"));
		captureIt2 = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "Capture_it_2.ttf"));
		fff = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "FFF_Tusj.ttf"));
		kaushan = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "Kaushan.otf"));
	}

	/**
	 * Sets up a pool of up to 10 simultaneous streams, using the builder from Lollipop onward and
	 * the older constructor on earlier versions.
	 */
	private void initSound() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			soundPool = new SoundPool.Builder()
					.setMaxStreams(10)
					.build();

		} else	{
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
		}

		// Array sizes match the number of loads below exactly (12 applause and 4 fall clips),
		// since the random pick ranges over the full length.
		applausesId = new int[12];
		falldownId = new int[4];

		applausesId[0] = soundPool.load(this, R.raw.applaudissements, 1);
		applausesId[1] = soundPool.load(this, R.raw.applaudissements2, 1);
		applausesId[2] = soundPool.load(this, R.raw.applaudissements3, 1);
		applausesId[3] = soundPool.load(this, R.raw.applaudissements4, 1);
		applausesId[4] = soundPool.load(this, R.raw.youhou1, 1);
		applausesId[5] = soundPool.load(this, R.raw.youhou2, 1);
		applausesId[6] = soundPool.load(this, R.raw.youhou3, 1);
		applausesId[7] = soundPool.load(this, R.raw.applauses6, 1);
		applausesId[8] = soundPool.load(this, R.raw.applauses7, 1);
		applausesId[9] = soundPool.load(this, R.raw.applauses8, 1);
		applausesId[10] = soundPool.load(this, R.raw.applauses9, 1);
		applausesId[11] = soundPool.load(this, R.raw.applauses10, 1);
		falldownId[0] = soundPool.load(this, R.raw.falldown1, 1);
		falldownId[1] = soundPool.load(this, R.raw.falldown2, 1);
		falldownId[2] = soundPool.load(this, R.raw.fall5, 1);
		falldownId[3] = soundPool.load(this, R.raw.fall6, 1);

		// This listener only logs each completed sample.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool sdPool, int sampleId, int status) {
				Log.e("All sounds", " loaded");
			}
		});
	}

	/**
	 * Removes the views tagged premiumLeft, premiumRight and banner from the given frame on the UI
	 * thread, since billing callbacks call this too. A null frame (frameMenu before the first
	 * showMenu) does nothing, and each missing view is skipped, so calling it repeatedly is
	 * harmless.
	 */
	private void removeButtonPremium(final FrameLayout frame) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (frame != null) {
					View tagView = frame.findViewWithTag("premiumLeft");
					if (tagView != null) {
						frame.removeView(tagView);
					}

					tagView = frame.findViewWithTag("premiumRight");
					if (tagView != null) {
						frame.removeView(tagView);
					}

					tagView = frame.findViewWithTag("banner");
					if (tagView != null) {
						frame.removeView(tagView);
					}
				}
			}
		});
	}

	/**
	 * Starts the purchase of the premium item with request code 10001; the outcome is delivered to
	 * mPurchaseFinishedListener. It fails with a toast if another billing operation, such as the
	 * inventory query, is still running.
	 */
	public void activateProVersion() {
		try {
			mHelper.launchPurchaseFlow(this, ITEM_PREMIUM, 10001, mPurchaseFinishedListener, "mypurchasetoken");
		} catch (IabHelper.IabAsyncInProgressException e) {
			showToast("Error launching purchase flow. Another async operation in progress.");
			e.printStackTrace();
		}
	}

	/**
	 * Shows the thank-you dialog with a transparent background and the large dialog animation.
	 */
	private void showCongratulations() {
		Dialog congratDialog = new Dialog(MainActivity.this, android.R.style.Theme_Holo_Light_NoActionBar_TranslucentDecor);
		congratDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		congratDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBig;
		congratDialog.setContentView(R.layout.congrat_dialo);
		congratDialog.show();
	}

	/**
	 * A failed query returns early and leaves proVersion as it was.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				return;
			}

			// Do we have the premium upgrade?
			proVersion = (inventory.hasPurchase(ITEM_PREMIUM));

			if (proVersion || isCri) {
				removeButtonPremium(frameMenu);
			}

		}
	};


	// Callback for when a consumption is finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only logs a successful consumption.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				Log.e("ConsumeFinished", " +++++ ");
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Failed or cancelled purchases return without touching proVersion or the menu.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				return;
			}

			// Only the premium product unlocks the pro version: premium buttons and banner are
			// removed and the congratulation dialog is shown.
			if (purchase.getSku().equals(ITEM_PREMIUM)) {
				// bought the premium upgrade!
				proVersion = true;
				removeButtonPremium(frameMenu);
				showCongratulations();
				Log.e("purchase +", purchase.getSku());
			}
		}
	};


	/**
	 * Picks one of the 12 applause samples uniformly: nextInt(12) returns 0 to 11, so every index
	 * is valid.
	 */
	public int getApplauseId() {
		Random r = new Random();
		return (applausesId[r.nextInt(applausesId.length)]);
	}

	public int getFalldownId() {
		Random r = new Random();
		return (falldownId[r.nextInt(falldownId.length)]);
	}

	/**
	 * Plays a random fall sound when fallDown is true, otherwise a random applause, at full volume
	 * on both channels, priority 1, no loop and normal rate.
	 */
	public void playSound(boolean fallDown) {
		int idToPlay;
		if (fallDown) {
			idToPlay = getFalldownId();
		} else {
			idToPlay = getApplauseId();
		}

		soundPool.play(idToPlay, 1, 1, 1, 0, 1f);
	}

	/**
	 * Passing -1 as the first score clears both labels, and so does any call while the launch menu
	 * is up. For example showScore(3, 1) with the menu hidden shows "3" and "1", while
	 * partieFinished passes (-1, -1) to blank them.
	 */
	public void showScore (final int pScore1,  final int pScore2)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!menuOnScreen && pScore1 != -1) {
					score1.setText(Integer.toString(pScore1));
					score2.setText(Integer.toString(pScore2));
				}
				else {
					score1.setText("");
					score2.setText("");
				}
			}

		});
	}

	/**
	 * Player 0 is red and player 1 is blue; the scores are read from the grid when the posted
	 * runnable runs, not when this is called.
	 */
	private void setBigScores(final TextView red, final TextView blue) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				red.setText(Integer.toString(gridLayout.getPlayer(0).getScore()));
				blue.setText(Integer.toString(gridLayout.getPlayer(1).getScore()));
			}

		});
	}

	/**
	 * Not posted to the UI thread, so it has to be called from it, as showMenu and the label click
	 * handlers do.
	 */
	private void showPlayerType(final TextView red, final TextView blue) {
		red.setText(gridLayout.getPlayer(0).getPlayerTypeStr());
		blue.setText(gridLayout.getPlayer(1).getPlayerTypeStr());
	}

	/**
	 * The view has to be a MyGridLayout or the cast throws; this passes true to changeShape,
	 * comeFromSmall passes false.
	 */
	public void goToSmall(View view)
	{
		((MyGridLayout) view).changeShape(true);
	}

	public void comeFromSmall(View view) {
		((MyGridLayout) view).changeShape(false);
	}

	/**
	 * A null winner means a draw, which gets a toast and a fall sound; a winner gets applause,
	 * changeShape(true) on the grid and a congratulation toast with their name. Both cases then
	 * blank the small scores and reopen the launch menu.
	 */
	@Override
	public void partieFinished(final Player winner) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (winner != null) {

					playSound(false);

					goToSmall(gridLayout);
					showToast(getResources().getString(R.string.congrat) + winner.getName());
				} else {
					showToast(getResources().getString(R.string.no_winner));
					playSound(true);
				}

				showScore(-1, -1);

				showMenu();
			}
		});

	}

	/**
	 * Uses the application context and long duration, and may be called from any thread.
	 */
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void casePlayed(final int caseId, final int player, final MyImageView caseView, final AnimationListener animationListener) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				float posX = caseView.getX();

				float posToY = caseView.getY();
				Log.e("case_PosX : ", posX + " -- posY : " + posToY);

				// Not laid out yet: fall back to the stored position
				if (posToY == 0) {
					posToY = caseView.getPosY();
					posX = caseView.getPosX();
				}

				// The target Y is the cell's top plus a quarter of its height, using integer
				// division; a cell 90 pixels high gives posToY + 22.
				frameBackground.fallDownJeton(caseId, player, posX, posToY + caseView.getHeight() / 4, animationListener);
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e)
	{

		// Back always opens the in-game menu; showMenuBack ignores repeats while it is up. The key
		// is consumed, so it never finishes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			showMenuBack();
			return true;
		}

		return super.onKeyDown(keyCode, e);
	}

	/**
	 * A dialog with focus receives key events itself, so the activity's onKeyDown does not see
	 * Back while a menu is open; this override handles it there.
	 */
	class MyDialog extends Dialog {

		public MyDialog(Context context) {
			super(context);
		}

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent e)
		{

			// The back menu is checked first, so when both flags are set Back closes only the back
			// menu. On the launch menu Back is swallowed with a hint, otherwise default handling
			// applies.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				if (menuBackOnScreen) {
					menuBackOnScreen = false;
					menuBack.dismiss();
					return true;
				}
				if (menuOnScreen) {
					showToast("Appuyez sur PLAY");
					return true;
				}
			}

			return super.onKeyDown(keyCode, e);
		}

	}

	/**
	 * Flashes the button text in a player colour, blue for the play button and red for the rest,
	 * then restores the color it had before and calls the listener with (0, 0) on the UI thread.
	 * Dialogs dismissed through that listener therefore stay up for the roughly 300 ms flash.
	 */
	public void changeColor(final TextView textView, final AnimationListener animationListener) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isHighlighting = true;
				final int colorFrom = textView.getTextColors().getDefaultColor();
				int colorTo;
				if (textView.getId() == R.id.button_launch) {
					colorTo = getResources().getColor(R.color.player_blue);
				}
				else {
					colorTo = getResources().getColor(R.color.player_red);
				}
				textView.setTextColor(colorTo);

				final Timer timer = new Timer();
				// The task cancels its own timer on the first run, so the 600 ms period never
				// fires again and the flash lasts about 300 ms. isHighlighting is cleared on the
				// timer thread, not the UI thread.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (textView != null)
									textView.setTextColor(colorFrom);

								if(animationListener != null)
									animationListener.animationFinished(0, 0);
							}
						});
						timer.cancel();
						isHighlighting = false;
					}
				}, 300, 600);
			}
		});

	}

	/**
	 * Does nothing while the back menu is already up; the flag is cleared only when one of its
	 * buttons dismisses it or Back closes it.
	 */
	public void showMenuBack() {

		if (!menuBackOnScreen) {
			menuBack = new MyDialog(MainActivity.this, android.R.style.Theme_Holo_Light_NoActionBar_TranslucentDecor);
			menuBack.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			menuBack.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBig;
			menuBack.setContentView(R.layout.menu2_dialog);
			menuBack.show();
			menuBackOnScreen = true;


			// The first button clears the board for a new game, the second returns to the launch
			// menu.
			final TextView cleanPart = (TextView) menuBack.findViewById(R.id.clean_part);
			final TextView backToMenu = (TextView) menuBack.findViewById(R.id.back_menu);

			cleanPart.setTypeface(kaushan);
			backToMenu.setTypeface(kaushan);

			cleanPart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeColor((TextView) v, new AnimationListener() {
						@Override
						public void animationFinished(int caseId, int player) {
							menuBackOnScreen = false;
							menuBack.dismiss();
						}
					});
					// Hiding the tokens runs alongside the flash; only once they are hidden is the
					// grid rebuilt, on the UI thread.
					gridLayout.hideAllJetons(new AnimationListener() {
						@Override
						public void animationFinished(int caseId, int player) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									gridLayout.initGrille(nbCol, nbLines, null, new GrilleReadyListener() {
										@Override
										public void grilleReady(int nbCol, int nbLignes) {
											// A new game starts with player 0; if that player is
											// the computer, the turn moves to the grid's next
											// player through getNextPlayer(0) and nextPlayer is
											// called.
											gridLayout.player = 0;
											comeFromSmall(gridLayout);
											gridLayout.isHidingJetons = false;

											if (gridLayout.getPlayer(0).getPlayerType() == Player.PROCESSOR) {
												gridLayout.player = gridLayout.grille.getNextPlayer(0);
												gridLayout.nextPlayer();
											}
										}
									});
								}
							});


						}
					});

					if (!proVersion && !isCri) {
						// Show an interstitial every third game
						nbParties++;
						// The counter goes 1, 2, 3; at 3 it resets to 0 and an interstitial is
						// shown if one is loaded. When none is loaded the chance is still used up,
						// and the next try comes three games later; the play button shares the
						// same counter.
						if (nbParties > 2) {
							nbParties = 0;
							if (mInterstitialAd.isLoaded()) {
								mInterstitialAd.show();
							}
						}
					}
				}
			});
			backToMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeColor((TextView) v, new AnimationListener() {
						@Override
						public void animationFinished(int caseId, int player) {
							menuBackOnScreen = false;
							menuBack.dismiss();
						}
					});
					// The launch menu opens straight away, while the back menu closes only after
					// the flash; showMenu does nothing if the launch menu is already up.
					showMenu();
				}
			});
		}
	}

	public void exitApp() {
		finish();
	}

	/**
	 * Builds the launch menu only if it is not already shown; a new dialog is created each time,
	 * replacing menuDialog, frameMenu and frameJetons.
	 */
	public void showMenu() {

		if (!menuOnScreen) {

			menuDialog = new MyDialog(MainActivity.this, android.R.style.Theme_Holo_Light_NoActionBar_TranslucentDecor);
			menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			menuDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBig;
			menuDialog.setContentView(R.layout.launch_dialog);
			menuDialog.show();
			menuOnScreen = true;

			if (!proVersion && !isCri) {
				// The banner is tagged so removeButtonPremium can find it once a purchase or
				// inventory result arrives.
				AdView mAdView = (AdView) menuDialog.findViewById(R.id.banner1);
				mAdView.setTag("banner");
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("BF0801CF4CF95436B7811C415FDC21C0")
						.build();
				mAdView.loadAd(adRequest);
			}
			frameJetons = (MyFrameJetons) menuDialog.findViewById(R.id.frame_jetons);
			// The same startAnim(5000) call restarts this animation in onResume.
			frameJetons.startAnim(5000);


			final TextView redPlayer = (TextView) menuDialog.findViewById(R.id.red_player);
			final TextView bluePlayer = (TextView) menuDialog.findViewById(R.id.blue_player);
			final TextView redPlayerType = (TextView) menuDialog.findViewById(R.id.red_player_type);
			final TextView bluePlayerType = (TextView) menuDialog.findViewById(R.id.blue_player_type);
			final TextView redScoreBig = (TextView) menuDialog.findViewById(R.id.red_score_big);
			final TextView blueScoreBig = (TextView) menuDialog.findViewById(R.id.blue_score_big);
			final TextView resetMenu, exitMenu, premiumLeft, premiumRight;

			// Kept in a field so the billing callbacks can later remove the premium views from
			// this menu.
			frameMenu = (FrameLayout) menuDialog.findViewById(R.id.frame_menu);

			resetMenu = (TextView) menuDialog.findViewById(R.id.button_reset);
			Typeface launch_typeface = captureIt;
			Typeface player_typeface = kaushan;
			Typeface player_type_typeface = captureIt;
			Typeface bigScores_typeface = captureIt;


			resetMenu.setTypeface(launch_typeface);
			resetMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After the flash, both players' scores are reset and the big scores
					// refreshed; because the menu is still up, showScore blanks the small scores.
					changeColor(resetMenu, new AnimationListener() {
						@Override
						public void animationFinished(int caseId, int player) {
							gridLayout.resetScore();
							setBigScores(redScoreBig, blueScoreBig);
							showScore(gridLayout.getPlayer(0).getScore(), gridLayout.getPlayer(1).getScore());
						}
					});

				}
			});

			exitMenu = (TextView) menuDialog.findViewById(R.id.button_exit);
			exitMenu.setTypeface(launch_typeface);
			exitMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeColor((TextView) v, new AnimationListener() {
						@Override
						public void animationFinished(int caseId, int player) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (frameMain != null) {
										// Two fade-out animations: the first moves the grid, the
										// second, stretched to 1100 ms, moves the menu and
										// finishes the activity when it ends. Without frameMain or
										// the animation, the activity finishes at once.
										final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_out);
										Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_out);
										animation2.setDuration(1100);

										animation2.setAnimationListener(new Animation.AnimationListener() {
											@Override
											public void onAnimationStart(Animation animation) {}

											@Override
											public void onAnimationEnd(Animation animation) {
												exitApp();
											}

											@Override
											public void onAnimationRepeat(Animation animation) {}
										});

										if (animation != null) {
											titre.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_to_big_anim));

											showScore(-1, -1);

											Log.e("start Animation", " ++++ ");
											playSound(true);
											gridLayout.startAnimation(animation);
											frameMenu.startAnimation(animation2);


										} else {
											exitApp();
										}
									}
									else {
										exitApp();
									}
								}
							});

						}
					});
					// The menu's token animation stops and the grid tokens are hidden and the grid
					// rebuilt, in parallel with the exit animation.
					frameJetons.stopAnim();
					gridLayout.hideAllJetons(new AnimationListener() {
						@Override
						public void animationFinished(int caseId, int player) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									gridLayout.initGrille(nbCol, nbLines, null, new GrilleReadyListener() {
										@Override
										public void grilleReady(int nbCol, int nbLignes) {
											gridLayout.player = 0;
											gridLayout.isHidingJetons = false;
										}
									});
								}
							});


						}
					});
				}
			});

			premiumLeft = (TextView) menuDialog.findViewById(R.id.premium_left);
			premiumRight = (TextView) menuDialog.findViewById(R.id.premium_right);
			// Tags are set before the branch so removeButtonPremium can find these views in either
			// case.
			premiumRight.setTag("premiumRight");
			premiumLeft.setTag("premiumLeft");


			if (!proVersion && !isCri) {
				premiumLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps are ignored while a button flash is running.
						if (!isHighlighting)
							activateProVersion();
					}
				});
				premiumRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isHighlighting)
							activateProVersion();
					}
				});
			}
			else {
				removeButtonPremium(frameMenu);

			}

			redPlayer.setTypeface(player_typeface);
			bluePlayer.setTypeface(player_typeface);
			redPlayerType.setTypeface(player_type_typeface);
			bluePlayerType.setTypeface(player_type_typeface);
			redScoreBig.setTypeface(bigScores_typeface);
			blueScoreBig.setTypeface(bigScores_typeface);

			setBigScores(redScoreBig, blueScoreBig);
			showPlayerType(redPlayerType, bluePlayerType);

			// Tapping a type label switches that player's type and refreshes both labels.
			redPlayerType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					gridLayout.getPlayer(0).changePlayerType();
					showPlayerType(redPlayerType, bluePlayerType);
				}
			});

			bluePlayerType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					gridLayout.getPlayer(1).changePlayerType();
					showPlayerType(redPlayerType, bluePlayerType);
				}
			});


			TextView play = (TextView) menuDialog.findViewById(R.id.button_launch);
			play.setTypeface(launch_typeface);

			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu closes and menuOnScreen clears only after the flash, while hiding
					// the tokens starts straight away.
					changeColor((TextView) v, new AnimationListener() {
						@Override
						public void animationFinished(int caseId, int player) {
							menuOnScreen = false;
							menuDialog.dismiss();
						}
					});

					frameJetons.stopAnim();

					gridLayout.hideAllJetons(new AnimationListener() {
						@Override
						public void animationFinished(int caseId, int player) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showScore(gridLayout.getPlayer(0).getScore(), gridLayout.getPlayer(1).getScore());


									gridLayout.initGrille(nbCol, nbLines, null, new GrilleReadyListener() {
										@Override
										public void grilleReady(int nbCol, int nbLignes) {

											// Turn setup is posted to the UI thread; as for a
											// cleared board, if player 0 is the computer the turn
											// moves on at once.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													gridLayout.player = 0;
													gridLayout.isHidingJetons = false;

													if (gridLayout.getPlayer(0).getPlayerType() == Player.PROCESSOR) {
														gridLayout.player = gridLayout.grille.getNextPlayer(0);
														gridLayout.nextPlayer();
													}
												}
											});
										}
									});
								}
							});


						}
					});

					if (!proVersion && !isCri) {
						// Show an interstitial every third game
						nbParties++;
						if (nbParties > 2) {
							nbParties = 0;
							if (mInterstitialAd.isLoaded()) {
								mInterstitialAd.show();
							}
						}
					}
				}
			});
			// Plays the animations registered in initAnims on the play button.
			playAnims.startAnimation(play, true);

		}
	}

	/**
	 * The token animation belongs to the menu dialog, so it is only paused and restarted while the
	 * menu is on screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (menuOnScreen && frameJetons != null) {
			frameJetons.stopAnim();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (menuOnScreen && frameJetons != null) {
			frameJetons.startAnim(5000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees all loaded samples; the pool is not used after this.
		soundPool.release();
	}

	/**
	 * The ad unit comes from a string resource; each time an interstitial is closed the next one
	 * is requested, so one is usually loading or ready.
	 */
	private void initMobs() {

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.full_mob1));


		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		requestNewInterstitial();

	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("A7D42DEB830D937719F3B41854CE5E28")
				.addTestDevice("BF0801CF4CF95436B7811C415FDC21C0")
				.build();

		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * No action here: every initGrille call in this class passes its own listener or null.
	 */
	@Override
	public void grilleReady(int nbCol, int nbLignes) {
	}

	/**
	 * Registers the two animations used on the launch menu's play button.
	 */
	public void initAnims() {
		playAnims = new Animations(this);
		playAnims.addAnimation(R.anim.anim4);
		playAnims.addAnimation(R.anim.anim9);
	}

}
