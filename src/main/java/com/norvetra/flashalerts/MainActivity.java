/*
 * Runs the app's main screen. It loads a banner and an interstitial ad, restores five alert
 * toggles from private preference files and writes each toggle back as soon as it is clicked, and
 * sends the other buttons to further screens, the Play Store, sharing, email or system settings.
 * On the first launch it adds a home-screen shortcut and later opens the intro screen. While the
 * screen is in front, a self-reposting runnable on adHandler shows any loaded interstitial and
 * requests the next one every 10 seconds; onPause and onBackPressed remove it and onResume starts
 * it again. onCreate must run before those lifecycle methods, since they use the handler,
 * runnable, ad and +1 button it sets up.
 */
package com.norvetra.flashalerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;
import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;
import com.parse.PushService;

public class MainActivity extends Activity {

	/**
	 * Page the +1 button is initialized with on every onResume; the rate and share actions build
	 * their own Play Store links.
	 */
	private static final String APPURL = "https://market.android.com/details?id=com.norvetra.flashalerts";
	/**
	 * Request code 0, passed both to the +1 button and to both launches of the accessibility
	 * settings.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	/**
	 * The one interstitial used by every show point; requestNewInterstitial reloads this same
	 * object rather than making a new one.
	 */
	InterstitialAd mInterstitialAd;
	TextView app_name, ringtone, texttone, other, call_flash, setting,
			flshforim, flashtest, more, share, rate, sms_flash, batlow,call_flash_des,
			sms_flash_des, ringtone_des, texttone_des, batlow_des,alert,disable,notifications,setting_heading,
			flashtest_des,setting_des,flshforim_des;
	CheckBox call_check, sms_check, ringing_check, texttone_check, batlow_check;
	/**
	 * preferences is file "status" and holds both the call toggle and the Ads launch counter.
	 * servicePrefs is "status1", ringingPrefs and tonePrefs both open "status2", and batlowPrefs
	 * is "status4". appPreferences is the default file that holds the first-run flag.
	 */
	SharedPreferences preferences, servicePrefs, ringingPrefs, tonePrefs, batlowPrefs, appPreferences;
	Button info;
	Typeface ttf;
	/**
	 * Copied from appPreferences in onCreate and only used there to decide whether the first-run
	 * steps happen.
	 */
	boolean isAppInstalled = false;
	PlusOneButton mPlusOneButton;
	/**
	 * Both are set in onCreate; onPause, onResume and onBackPressed call removeCallbacks with
	 * adLoop, so they rely on onCreate having run.
	 */
	Handler adHandler;
	Runnable adLoop;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which is why these
		// window calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// Create the interstitial.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Create ad request.
		requestNewInterstitial();
		appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Handler handler = new Handler();
		// The body reads the preferences field, which is only assigned further down in onCreate.
		// It still works because the post runs 1000 ms later on the same main thread, after
		// onCreate has returned.
		handler.postDelayed(new Runnable() {
			public void run() {
				// Counts launches in "Ads" and opens AdsPage on every third one. Starting from a
				// missing key, the first run reads 0 and writes 1, the second reads 1 and writes
				// 2, and the third reads 2, opens AdsPage and writes 0 again. Each new creation of
				// this activity counts.
				if (preferences.getInt("Ads", 0) == 2) {
					startActivity(new Intent(MainActivity.this, AdsPage.class));
					Editor ed = preferences.edit();
					ed.putInt("Ads", 0);
					ed.commit();
				} else {
					Editor ed = preferences.edit();
					ed.putInt("Ads", preferences.getInt("Ads", 0) + 1);
					ed.commit();
				}
				// Independent of the 10 s loop, so right after start both may try to show the same
				// interstitial; the reload that follows starts the next request either way.
				if (mInterstitialAd.isLoaded() )
			        mInterstitialAd.show();
				requestNewInterstitial();
			}
		}, 1000);

		ParseAnalytics.trackAppOpened(getIntent());
		PushService.setDefaultPushCallback(this, MainActivity.class);
		ParseInstallation.getCurrentInstallation().saveInBackground();
		mPlusOneButton = findViewById(R.id.plus_one_button);
		app_name = findViewById(R.id.app_name);
		call_check = findViewById(R.id.call_check);
		sms_check = findViewById(R.id.sms_check);
		ringing_check = findViewById(R.id.ringing_check);
		texttone_check = findViewById(R.id.texttone_check);
		batlow_check = findViewById(R.id.batlow_check);

		call_flash = findViewById(R.id.call_flash);
		sms_flash = findViewById(R.id.sms_flash);
		ringtone = findViewById(R.id.ringing);
		texttone = findViewById(R.id.texttone);
		batlow = findViewById(R.id.batlow);
		call_flash_des = findViewById(R.id.call_flash_des);
		sms_flash_des = findViewById(R.id.sms_flash_des);
		ringtone_des = findViewById(R.id.ringing_des);
		texttone_des = findViewById(R.id.texttone_des);
		batlow_des = findViewById(R.id.batlow_des);
		flashtest_des = findViewById(R.id.flashtest_des);
		setting_des = findViewById(R.id.setting_des);
		flshforim_des = findViewById(R.id.flashforim_des);
		

		flashtest = findViewById(R.id.flashtest);
		setting = findViewById(R.id.setting);
		share = findViewById(R.id.share);
		more = findViewById(R.id.more);
		rate = findViewById(R.id.rate);
		flshforim = findViewById(R.id.flashforim);
		info = findViewById(R.id.info);
		
		alert = findViewById(R.id.alert);
		disable = findViewById(R.id.disable);
		notifications = findViewById(R.id.notifications);
		setting_heading = findViewById(R.id.setting_heading);
		other = findViewById(R.id.other);
		// The font comes from the app's assets. Only the views listed here get it, titles in bold
		// and descriptions in regular weight.
		ttf = Typeface.createFromAsset(getAssets(), "Capsuula.ttf");
		app_name.setTypeface(ttf, Typeface.BOLD);
		call_flash.setTypeface(ttf, Typeface.BOLD);
		sms_flash.setTypeface(ttf, Typeface.BOLD);
		ringtone.setTypeface(ttf, Typeface.BOLD);
		texttone.setTypeface(ttf, Typeface.BOLD);
		batlow.setTypeface(ttf, Typeface.BOLD);
		flashtest.setTypeface(ttf, Typeface.BOLD);
		setting.setTypeface(ttf, Typeface.BOLD);
		call_flash_des.setTypeface(ttf);
		sms_flash_des.setTypeface(ttf);
		ringtone_des.setTypeface(ttf);
		texttone_des.setTypeface(ttf);
		batlow_des.setTypeface(ttf);
		flashtest_des.setTypeface(ttf);
		setting_des.setTypeface(ttf);
		flshforim_des.setTypeface(ttf);
		share.setTypeface(ttf, Typeface.BOLD);
		more.setTypeface(ttf, Typeface.BOLD);
		rate.setTypeface(ttf, Typeface.BOLD);
		flshforim.setTypeface(ttf,Typeface.BOLD);
		
		alert.setTypeface(ttf,Typeface.BOLD);
		disable.setTypeface(ttf,Typeface.BOLD);
		notifications.setTypeface(ttf,Typeface.BOLD);
		setting_heading.setTypeface(ttf,Typeface.BOLD);
		other.setTypeface(ttf,Typeface.BOLD);

		// A missing key reads as false, so a fresh install, or one whose preferences were cleared,
		// takes the first-run branch.
		isAppInstalled = appPreferences.getBoolean("isAppInstalled", false);

		if (!isAppInstalled) {
			// This will create a shortcut on the users
			// home screen
			createShortCut();
				// IntroPage is started 2000 ms later, after onCreate has returned, so it opens on
				// top of this screen.
				Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
					public void run() {
						startActivity(new Intent(MainActivity.this,
								IntroPage.class));
				}
			}, 2000);
			// The flag is written at once, before IntroPage opens, so any later onCreate skips
			// both the shortcut and the delayed intro.
			SharedPreferences.Editor editor = appPreferences.edit();
			editor.putBoolean("isAppInstalled", true);
			editor.commit();
		}
		preferences = getSharedPreferences("status", MODE_PRIVATE);
		servicePrefs = getSharedPreferences("status1", MODE_PRIVATE);
		ringingPrefs = getSharedPreferences("status2", MODE_PRIVATE);
		tonePrefs = getSharedPreferences("status2", MODE_PRIVATE);
		batlowPrefs = getSharedPreferences("status4", MODE_PRIVATE);
		// The defaults differ by toggle. Call (default 2) and SMS (default 1) show as checked when
		// their key is absent, and ringing, text tone and low battery (default 0) show as
		// unchecked.
		if (preferences.getInt("key", 2) == 2) {
			call_check.setChecked(true);
		} else {
			call_check.setChecked(false);
		}
		if (servicePrefs.getInt("service_key", 1) == 1) {
			sms_check.setChecked(true);
		} else {
			sms_check.setChecked(false);
		}
		if (ringingPrefs.getInt("ringing_key", 0) == 1) {
			ringing_check.setChecked(true);
		} else {
			ringing_check.setChecked(false);
		}
		if (tonePrefs.getInt("texttone_key", 0) == 1) {
			texttone_check.setChecked(true);
		} else {
			texttone_check.setChecked(false);
		}
		if (batlowPrefs.getInt("batlow_key", 0) == 1) {
			batlow_check.setChecked(true);
		} else {
			batlow_check.setChecked(false);
		}
		
		// While the screen is resumed, this shows a loaded interstitial and requests another every
		// 10 s. removeCallbacks(adLoop) drops every pending post of it, which is how onPause and
		// onBackPressed stop it.
		adHandler = new Handler() ;
		// The assignment inside post sets adLoop before anything runs. This queues one run, and
		// the run call below starts a second chain at once; each chain then re-posts itself.
		adHandler.post(adLoop = new Runnable() {
			
			@Override
			public void run() {
				if (mInterstitialAd.isLoaded() )
			        mInterstitialAd.show();
			    requestNewInterstitial();
			    // Reschedules itself, so the loop only ends when adLoop is removed from adHandler.
			    adHandler.postDelayed(this, 10000) ;
			}
		});
		adLoop.run() ;
		info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MainActivity.this, IntroPage.class));
			}
		});
		call_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checked writes 2, unchecked 0, since a missing key reads as on. The Ads launch
				// counter kept in the same file stays.
				if (call_check.isChecked()) {
					Editor edit = preferences.edit();
					edit.putInt("key", 2);
					edit.commit();
				} else {
					Editor edit = preferences.edit();
					edit.putInt("key", 0);
					edit.commit();
				}
			}
		});
		sms_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The other toggles write 1 when on. Off writes 0 here, as a missing key reads as on;
				// the rest drop their key, which reads as off.
				if (sms_check.isChecked()) {
					Editor edit = servicePrefs.edit();
					edit.putInt("service_key", 1);
					edit.commit();
				} else {
					Editor edit = servicePrefs.edit();
					edit.putInt("service_key", 0);
					edit.commit();
				}
			}
		});
		ringing_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ringing_check.isChecked()) {
					Editor edit = ringingPrefs.edit();
					edit.putInt("ringing_key", 1);
					edit.commit();
				} else {
					// "status2" also holds texttone_key, so only this key goes.
					Editor edit = ringingPrefs.edit();
					edit.remove("ringing_key");
					edit.commit();
				}
			}
		});
		texttone_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (texttone_check.isChecked()) {
					Editor edit = tonePrefs.edit();
					edit.putInt("texttone_key", 1);
					edit.commit();
				} else {
					Editor edit = tonePrefs.edit();
					edit.remove("texttone_key");
					edit.commit();
				}
			}
		});
		batlow_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (batlow_check.isChecked()) {
					Editor edit = batlowPrefs.edit();
					edit.putInt("batlow_key", 1);
					edit.commit();
				} else {
					Editor edit = batlowPrefs.edit();
					// clear empties the whole "status4" file, not only batlow_key; the next read
					// then falls back to the default 0, which shows as off.
					edit.clear();
					edit.commit();
				}
			}
		});
		// The title and the description below open the same Touchtoclose screen with "msg" set to
		// "test".
		flashtest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(getApplicationContext(),
						Touchtoclose.class);
				intent1.putExtra("msg", "test");
				startActivity(intent1);
			}
		});
		flashtest_des.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(getApplicationContext(),
						Touchtoclose.class);
				intent1.putExtra("msg", "test");
				startActivity(intent1);
			}
		});
		// The title and description both open Setting, as with the flash test pair above.
		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				startActivity(new Intent(MainActivity.this,
						Setting.class));
			}

		});
		setting_des.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				startActivity(new Intent(MainActivity.this,
						Setting.class));
			}

		});
		rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Yes opens the Play Store listing. No opens a second dialog that offers to send
				// feedback by email instead.
				final AlertDialog alertDialog = new AlertDialog.Builder(
						MainActivity.this).create();
				alertDialog.setTitle(getResources().getString(R.string.rate_us));
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.setMessage(getResources()
						.getString(R.string.rate_msg));
				alertDialog.setButton(getResources().getString(R.string.yes1),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String url = "https://play.google.com/store/apps/details?id=com.norvetra.flashalerts";
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								startActivity(i);
								dialog.cancel();
							}
						});
				alertDialog.setButton2(getResources().getString(R.string.no1),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								final AlertDialog alertDialog = new AlertDialog.Builder(
										MainActivity.this).create();
								alertDialog.setMessage(getResources()
										.getString(R.string.sugg_msg));
								alertDialog.setButton(
										getResources()
												.getString(R.string.yes1),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent emailIntent = new Intent(
														Intent.ACTION_SEND);
												// The intent names the Gmail compose activity
												// explicitly. If that app is absent, startActivity
												// throws ActivityNotFoundException, and the catch
												// below turns it into a short toast instead of a
												// crash.
												emailIntent
														.setClassName(
																"com.google.android.gm",
																"com.google.android.gm.ComposeActivityGmail");
												emailIntent.setData(Uri
														.parse("mailto:"));
												emailIntent.setType("text/plain");

												emailIntent
														.putExtra(
																android.content.Intent.EXTRA_EMAIL,
																new String[] { "feedback@mail.example" });
												emailIntent
														.putExtra(
																android.content.Intent.EXTRA_SUBJECT,
																getResources()
																		.getString(
																				R.string.app_name));
												emailIntent
														.putExtra(
																android.content.Intent.EXTRA_TEXT,
																getResources()
																		.getString(
																				R.string.email_msg));

												try {
													startActivity(emailIntent);
												} catch (ActivityNotFoundException e) {
													Toast.makeText(
															MainActivity.this,
															getResources()
																	.getString(
																			R.string.email_error),
															Toast.LENGTH_SHORT)
															.show();
												}
												dialog.cancel();

											}
										});
								alertDialog.setButton2(
										getResources().getString(R.string.no1),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();

											}
										});

								alertDialog.show();
								// The outer rate dialog is cancelled just after the suggestion
								// dialog is shown, so only the suggestion dialog stays on screen.
								dialog.cancel();
							}
						});
				alertDialog.show();

			}

		});
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				// The interstitial is shown after the browser intent is started, and unlike the
				// timer loop no new ad is requested here.
				if (mInterstitialAd.isLoaded() )
			        mInterstitialAd.show();
			}

		});
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any exception from building or starting the chooser is caught and dropped, so a
				// failed share gives no message.
				try {

					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
							R.string.app_name));
					String sAux = getResources().getString(
							R.string.app_recomnended)
							+ "\n\n";
					sAux = sAux + "https://play.google.com/store/apps/details?id=com.norvetra.flashalerts\n";
					i.putExtra(Intent.EXTRA_TEXT, sAux);
					
					startActivity(Intent.createChooser(i, getResources()
							.getString(R.string.choose)));
					if (mInterstitialAd.isLoaded() )
				        mInterstitialAd.show();

				} catch (Exception e) {
					e.toString();
				}

			}

		});
		flshforim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system accessibility settings by their action string and reuses
				// request code 0 from the +1 button.
				Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
				startActivityForResult(intent, PLUS_ONE_REQUEST_CODE);

				}
			});
		flshforim_des.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
				startActivityForResult(intent, PLUS_ONE_REQUEST_CODE);

				}
			});

	}

	/**
	 * Broadcasts the launcher's install-shortcut action. The shortcut's label and icon come from
	 * app resources, and its target intent reopens MainActivity. The "duplicate" extra set to
	 * false asks the launcher not to add a second copy.
	 */
	public void createShortCut() {
		// Creating shortcut for MainActivity
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
				getApplicationContext(), MainActivity.class));
		sendBroadcast(shortcutintent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing adLoop drops every pending run of it, so no ad is shown while the screen is
		// paused.
		adHandler.removeCallbacks(adLoop);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The +1 button is initialized again on each resume with the same URL and request code 0.
		mPlusOneButton.initialize(APPURL, PLUS_ONE_REQUEST_CODE);
	    // Restarts the ad loop that onPause stopped, dropping the copies that onCreate started, so
	    // that one loop runs.
	    adHandler.removeCallbacks(adLoop);
	    adLoop.run();
		
	}
	/**
	 * Stops the ad loop, shows any loaded interstitial, then asks for confirmation before leaving.
	 * Yes calls finish. No only closes the dialog, and the loop stays stopped until the next
	 * onResume.
	 */
	public void onBackPressed() {
		adHandler.removeCallbacks(adLoop) ;
		if (mInterstitialAd.isLoaded() )
	        mInterstitialAd.show();
		final AlertDialog alertDialog = new AlertDialog.Builder(
				MainActivity.this).create();
		alertDialog.setTitle(getResources().getString(R.string.exit_alert));
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setMessage(getResources().getString(R.string.exit_msg));
		alertDialog.setButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				});
		alertDialog.setButton2(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});
		alertDialog.show();

	}
	/**
	 * Builds a fresh request and loads it into the single interstitial. The load does not wait, so
	 * isLoaded stays false until an ad arrives, and the show points skip the ad until then.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
}
