/*
 * Serves as the home screen. On creation it applies the saved language and wires buttons that open
 * the calendar, graphs, notes, guide, language and fortune screens. It also manages an optional
 * lock key, kept in the "security_prefs" store, that gates three of those screens; an empty key
 * means unlocked, and setLockPassword, getLockKey and setLockImageStatus keep the two lock icons
 * in step with it. Ad removal runs from the remove-ads button through initialiseBilling into
 * InAppPurchase callbacks, which set a flag in "purchase_prefs" and offer a restart so onCreate
 * reads the flag afresh. A progress dialog is shown before each gated launch and cancelled again
 * in onResume.
 */
package centertable.sexcalendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import centertable.sexcalendar.ad.StartAppAdService;
import centertable.sexcalendar.billing.InAppPurchase;
import centertable.sexcalendar.billing.google.GooglePurchase;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * All eight buttons are bound in onCreate right after setContentView, so any use of them
     * before that point would hit null.
     */
    Button button_main_calendar, button_main_graphs, button_main_howtouse, button_main_clear, button_main_language, button_main_remove_ads, button_main_all_notes, button_main_horoscope;
    ImageView image_main_unlocked, image_main_locked, image_main_donate;
    boolean isLoadAdClicked;

    /**
     * Both stores are opened partway through onCreate (security at the lock icons, rewards after
     * the remove-ads button), and the lock and reward helpers below depend on them being assigned.
     */
    SharedPreferences sharedPrefsSecurity, sharedPrefsRewards;

    /**
     * Created lazily on the first remove-ads tap and then reused, so each later tap starts a new
     * connection on the same object.
     */
    private InAppPurchase inAppPurchase;

    /**
     * A single dialog is shared by every gated launch. It is shown just before startActivity and
     * cancelled in onResume when the user comes back.
     */
    private ProgressDialog progress;

    /**
     * Static, and reassigned on every onCreate to the application-context "MyPref" file; the clear
     * button wipes every key in it.
     */
    private static SharedPreferences sharedPreferencesMyPrefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Redirect to the ASC download when the launch extras ask for it
        try {
            // getExtras returns null on a plain launch, and getString returns null when "label" is
            // absent. Either way the dereference throws, and the empty catch lets startup carry
            // on.
            Bundle extras = getIntent().getExtras();
            String notificationString = extras.getString("label");
            if (notificationString.contains("asc")) {
                Util.goToDownloadASC(MainActivity.this);
            }
        } catch (Exception se) {
        }

        isLoadAdClicked = false;

        // Each constructor runs and its instance is dropped at once, so only effects of the
        // constructor or of the class's static initialisation remain.
        new CalendarActivity();

        new GraphsActivity();

        // Built once here with the activity context; the click handlers below all reuse it.
        progress = new ProgressDialog(this);

        // EN is set first so that it stays in force when the stored code matches none of the
        // branches below, or when reading the preference throws.
        SingletonGlobals.getInstance().eCurrentLanguage = SingletonGlobals.LANGUAGE.EN;
        String lang = "";
        try {
            SharedPreferences prefs = getSharedPreferences("language_prefs", Context.MODE_PRIVATE);
            // The default "EN" covers a store with no saved language.
            lang = prefs.getString("language", "EN");
            // Applying the locale and configuration before setContentView means the layout
            // inflated below and every later getString resolve in the chosen language.
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            // Matching is by substring on the lowercased code, checked in the order EN, DE, TR,
            // RU. A stored "de" selects DE, while "fr" matches none and leaves the EN set above.
            lang = lang.toLowerCase();
            if (lang.contains("en")) {
                SingletonGlobals.getInstance().eCurrentLanguage = SingletonGlobals.LANGUAGE.EN;
            } else if (lang.contains("de")) {
                SingletonGlobals.getInstance().eCurrentLanguage = SingletonGlobals.LANGUAGE.DE;
            } else if (lang.contains("tr")) {
                SingletonGlobals.getInstance().eCurrentLanguage = SingletonGlobals.LANGUAGE.TR;
            } else if (lang.contains("ru")) {
                SingletonGlobals.getInstance().eCurrentLanguage = SingletonGlobals.LANGUAGE.RU;
            }
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_main);

        button_main_calendar = (Button) findViewById(R.id.button_main_calendar);
        button_main_graphs = (Button) findViewById(R.id.button_main_graphs);
        button_main_howtouse = (Button) findViewById(R.id.button_main_howtouse);
        button_main_language = (Button) findViewById(R.id.button_main_language);
        button_main_clear = (Button) findViewById(R.id.button_main_clear);
        button_main_remove_ads = (Button) findViewById(R.id.button_main_remove_ads);
        button_main_all_notes = (Button) findViewById(R.id.button_main_all_notes);
        button_main_horoscope = (Button) findViewById(R.id.button_main_horoscope);

        // lang holds the stored code here, or "" if reading it failed. So only a German setting
        // shrinks the clear button's text to 18.
        if (lang.toLowerCase().contains("de"))
            button_main_clear.setTextSize(18);

        // get our preference file
        sharedPreferencesMyPrefs = getApplicationContext().getSharedPreferences(
                "MyPref", Context.MODE_PRIVATE);

        // The ad flag is decided once per creation, which is why a completed purchase asks for a
        // restart before ads stop.
        StartAppAdService.adsActive = !isAdsRemoved(this);

        button_main_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intentcalendar = new Intent(getApplicationContext(), CalendarActivity.class);
                // When a key is set, the gated screen first prompts for it. The dialog enforces an
                // input length of 2 to 4 characters, and the typed text must equal the stored key
                // exactly. With key "1234", typing "1234" shows the spinner and opens the
                // calendar; anything else shows the failure toast.
                if (isAppLocked()) {
                    new MaterialDialog.Builder(MainActivity.this)
                            .title(getResources().getString(R.string.locked_activity_title))
                            .content(getResources().getString(R.string.locked_content))
                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                            .negativeText(getResources().getString(R.string.cancel).toUpperCase())
                            .positiveText(getResources().getString(R.string.confirm).toUpperCase())
                            .inputRangeRes(2, 4, R.color.red)
                            .input(getResources().getString(R.string.locked_input_hint), "", new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    if (input.toString().contentEquals(getLockKey())) {
                                        progress.setMessage(getResources().getString(R.string.loadingprogress));
                                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progress.setIndeterminate(true);
                                        progress.show();
                                        startActivity(intentcalendar);
                                    } else
                                        Toast.makeText(MainActivity.this, getResources().getString(R.string.locked_toast_unsuccess), Toast.LENGTH_LONG).show();
                                }
                            }).cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Backing out of the prompt only shows a toast; the screen is not
                            // opened.
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.locked_toast_cancelled), Toast.LENGTH_SHORT).show();
                        }
                    })
                            .show();

                } else {
                    // With no key set, the screen opens directly, still behind the spinner that
                    // onResume dismisses.
                    progress.setMessage(getResources().getString(R.string.loadingprogress));
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.show();
                    startActivity(intentcalendar);
                }
            }
        });

        button_main_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strings are fetched on each tap, so they follow the locale applied in onCreate.
                String strMessage = getResources().getString(R.string.alertMessage);
                String strAlertYes = getResources().getString(R.string.alertYes);
                String strAlertNo = getResources().getString(R.string.alertNo);
                final String strAlertResult = getResources().getString(R.string.alertResult);
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setMessage(strMessage);
                alert.setCancelable(true);
                alert.setPositiveButton(strAlertYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Wipes every key in "MyPref", the same file
                        // CalendarActivity.sharedPreferences points to. commit writes
                        // synchronously, so the data is gone before the toast appears.
                        SharedPreferences.Editor edit = sharedPreferencesMyPrefs.edit();
                        edit.clear();
                        edit.commit();
                        // Clearing the data also removes the lock key and flips the icon back to
                        // unlocked.
                        setLockPassword("");

                        Toast.makeText(MainActivity.this, strAlertResult, Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }
                });
                alert.setNegativeButton(strAlertNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });

        button_main_howtouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HowToUse.class);
                startActivity(intent);
            }
        });

        button_main_graphs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intentgraphs = new Intent(getApplicationContext(), GraphsActivity.class);
                // Same gate as the calendar button, here guarding the graphs screen.
                if (isAppLocked()) {
                    new MaterialDialog.Builder(MainActivity.this)
                            .title(getResources().getString(R.string.locked_activity_title))
                            .content(getResources().getString(R.string.locked_content))
                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                            .negativeText(getResources().getString(R.string.cancel).toUpperCase())
                            .positiveText(getResources().getString(R.string.confirm).toUpperCase())
                            .inputRangeRes(2, 4, R.color.red)
                            .input(getResources().getString(R.string.locked_input_hint), "", new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    if (input.toString().contentEquals(getLockKey())) {
                                        progress.setMessage(getResources().getString(R.string.loadingprogress));
                                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progress.setIndeterminate(true);
                                        progress.show();
                                        startActivity(intentgraphs);
                                    } else
                                        Toast.makeText(MainActivity.this, getResources().getString(R.string.locked_toast_unsuccess), Toast.LENGTH_LONG).show();
                                }
                            }).cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.locked_toast_cancelled), Toast.LENGTH_SHORT).show();
                        }
                    })
                            .show();

                } else {
                    progress.setMessage(getResources().getString(R.string.loadingprogress));
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.show();
                    startActivity(intentgraphs);
                }
            }
        });

        button_main_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LanguageActivity.class);
                startActivity(intent);
            }
        });

        button_main_horoscope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DailyFortuneActivity.class);
                startActivity(intent);
            }
        });

        // Must be opened before setLockImageStatus, which reads the key through getLockKey.
        sharedPrefsSecurity = this.getSharedPreferences("security_prefs", Context.MODE_PRIVATE);
        image_main_unlocked = (ImageView) findViewById(R.id.image_main_unlocked);
        image_main_locked = (ImageView) findViewById(R.id.image_main_locked);
        setLockImageStatus();

        // Tapping the unlocked icon sets a new key. This dialog uses a numeric password keyboard,
        // while the unlock prompts accept text.
        image_main_unlocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(MainActivity.this)
                        .title(getResources().getString(R.string.unlocked_title))
                        .content(getResources().getString(R.string.unlocked_content))
                        .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                        .negativeText(getResources().getString(R.string.cancel).toUpperCase())
                        .positiveText(getResources().getString(R.string.confirm).toUpperCase())
                        .inputRangeRes(2, 4, R.color.red)
                        .input(getResources().getString(R.string.unlocked_input_hint), "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.unlocked_toast_success), Toast.LENGTH_LONG).show();
                                // Any input within the 2-to-4 length range is stored as typed, and
                                // the icons switch to locked.
                                setLockPassword(input.toString());
                            }
                        }).cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.unlocked_toast_cancelled), Toast.LENGTH_SHORT).show();
                    }
                })
                        .show();
            }
        });

        // Tapping the locked icon removes the key, but only after the current key is typed
        // correctly.
        image_main_locked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(MainActivity.this)
                        .title(getResources().getString(R.string.locked_title))
                        .content(getResources().getString(R.string.locked_content))
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        .negativeText(getResources().getString(R.string.cancel).toUpperCase())
                        .positiveText(getResources().getString(R.string.confirm).toUpperCase())
                        .inputRangeRes(2, 4, R.color.red)
                        .input(getResources().getString(R.string.locked_input_hint), "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (input.toString().contentEquals(getLockKey())) {
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.locked_toast_success), Toast.LENGTH_SHORT).show();
                                    // clearPassword stores an empty key, which isAppLocked reads
                                    // as unlocked.
                                    clearPassword();
                                } else
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.locked_toast_unsuccess), Toast.LENGTH_LONG).show();
                            }
                        }).cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.locked_toast_cancelled), Toast.LENGTH_SHORT).show();
                    }
                })
                        .show();
            }
        });

        button_main_all_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intentallnotes = new Intent(getApplicationContext(), AllNotesActivity.class);
                // Same gate again, here guarding the notes list.
                if (isAppLocked()) {
                    new MaterialDialog.Builder(MainActivity.this)
                            .title(getResources().getString(R.string.locked_activity_title))
                            .content(getResources().getString(R.string.locked_content))
                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                            .negativeText(getResources().getString(R.string.cancel).toUpperCase())
                            .positiveText(getResources().getString(R.string.confirm).toUpperCase())
                            .inputRangeRes(2, 4, R.color.red)
                            .input(getResources().getString(R.string.locked_input_hint), "", new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    if (input.toString().contentEquals(getLockKey())) {
                                        progress.setMessage(getResources().getString(R.string.loadingprogress));
                                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progress.setIndeterminate(true);
                                        progress.show();
                                        startActivity(intentallnotes);
                                    } else
                                        Toast.makeText(MainActivity.this, getResources().getString(R.string.locked_toast_unsuccess), Toast.LENGTH_LONG).show();
                                }
                            }).cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.locked_toast_cancelled), Toast.LENGTH_SHORT).show();
                        }
                    })
                            .show();
                } else {
                    progress.setMessage(getResources().getString(R.string.loadingprogress));
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.show();
                    startActivity(intentallnotes);
                }
            }
        });

        // The listener is attached only while ads are still shown. Once the flag is set, the
        // button is hidden and never wired.
        if (isAdsRemoved(this))
            button_main_remove_ads.setVisibility(View.GONE);
        else {
            button_main_remove_ads.setVisibility(View.VISIBLE);
            button_main_remove_ads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAdsClicked();
                }
            });
        }

        // Only getRewardCondoms and setRewardCondoms read or write this store.
        sharedPrefsRewards = getSharedPreferences("reward_prefs", Context.MODE_PRIVATE);

        // The donate view is looked up inline here. Tapping it opens a dialog whose confirm button
        // calls Util.goToDownloadASC and whose cancel handler does nothing.
        findViewById(R.id.image_main_donate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(MainActivity.this)
                        .title(getResources().getString(R.string.goto_asc_dialog_title))
                        .content(getResources().getString(R.string.goto_asc_dialog_content))
                        .negativeText(getResources().getString(R.string.cancel).toUpperCase())
                        .positiveText(getResources().getString(R.string.goto_asc).toUpperCase())
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Util.goToDownloadASC(getBaseContext());
                    }
                }).icon(getResources().getDrawable(R.drawable.asc_icon_mini))
                        .show();
            }
        });

        // Points CalendarActivity's static store at the same "MyPref" file before isNewUser asks
        // CalendarActivity for statistics.
        CalendarActivity.sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // Shown only when isNewUser returns true. setCancelable(false) stops back presses and
        // outside taps from dismissing it, leaving the user with the two buttons.
        if (isNewUser()) {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.use_new_app_dialog_title))
                    .content(getResources().getString(R.string.use_new_app_dialog_description))
                    .negativeText(getResources().getString(R.string.alertNo).toUpperCase())
                    .positiveText(getResources().getString(R.string.alertYes).toUpperCase())
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    }).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Util.goToDownloadASC(getBaseContext());
                        }
                    }).icon(getResources().getDrawable(R.drawable.asc_icon_mini))
                    .build();

            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Sums the three statistics counts and reads a launch counter from "login_prefs". It returns
     * true while fewer than two earlier calls were recorded and the sum is below 3. The counter
     * rises on every call: with no entries, the first and second creations return true and the
     * third returns false. Each onCreate calls it once, so an activity recreation also counts as a
     * launch.
     */
    private boolean isNewUser() {
        int statLength = CalendarActivity.GetStatistics(CalendarActivity.TYPE.MALE) + CalendarActivity.GetStatistics(CalendarActivity.TYPE.FAMALE) + CalendarActivity.GetStatistics(CalendarActivity.TYPE.HAND);
        boolean result = false;

        SharedPreferences prefs = getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        int numberOfLogin = prefs.getInt("number_of_login", 0);

        if (numberOfLogin < 2
                && statLength < 3)
            result = true;

        // The counter is incremented whether or not the result is true, so it keeps counting past
        // 2.
        prefs.edit().putInt("number_of_login", numberOfLogin + 1).apply();

        return result;
    }

    /**
     * Writes the key with apply, whose in-memory update is visible at once, so the
     * setLockImageStatus call that follows already sees the new value. Passing "" is how the key
     * is removed. Every call also logs a Firebase Analytics event.
     */
    private void setLockPassword(String input) {
        SharedPreferences.Editor editor = sharedPrefsSecurity.edit();
        editor.putString("lock_key", input);
        editor.apply();
        setLockImageStatus();

        Bundle bundle = new Bundle();
        bundle.putString("SexCalendar", "OnResume");
        FirebaseAnalytics.getInstance(this).logEvent("main_setLockPassword_SexCalendar", bundle);
    }

    /**
     * INVISIBLE, unlike GONE, keeps each icon's space, so the layout does not shift when the lock
     * state flips.
     */
    private void setLockImageStatus() {
        if (isAppLocked()) {
            image_main_unlocked.setVisibility(View.INVISIBLE);
            image_main_locked.setVisibility(View.VISIBLE);
        } else {
            image_main_unlocked.setVisibility(View.VISIBLE);
            image_main_locked.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any non-empty key counts as locked. A store with no key yields "" through getLockKey's
     * default and reads as unlocked.
     */
    private boolean isAppLocked() {
        return !getLockKey().isEmpty();
    }

    private String getLockKey() {
        return sharedPrefsSecurity.getString("lock_key", "");
    }

    /**
     * Routes through setLockPassword(""), so removing the key also logs the analytics event.
     */
    private void clearPassword() {
        setLockPassword("");
        setLockImageStatus();
    }

    /**
     * Returns the stored reward count, or 0 when none was ever saved. setRewardCondoms overwrites
     * it with apply.
     */
    private int getRewardCondoms() {
        return sharedPrefsRewards.getInt("reward_condom", 0);
    }

    private void setRewardCondoms(int number) {
        SharedPreferences.Editor editor = sharedPrefsRewards.edit();
        editor.putInt("reward_condom", number);
        editor.apply();
    }

    /**
     * Any exception thrown while starting billing becomes a generic toast. Failures reported later
     * through the listeners are handled inside initialiseBilling.
     */
    private void removeAdsClicked() {
        try {
            initialiseBilling();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.unknown_error_try_later), Toast.LENGTH_LONG).show();
        }
    }

    private void initialiseBilling() {
        if (inAppPurchase == null)
            inAppPurchase = new GooglePurchase();

        // Passes two listeners: the first handles the connection setup result, and the second
        // receives purchase updates.
        inAppPurchase.startConnection(this, new InAppPurchase.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Code 0 is treated as a ready connection. -3 shows the unsupported-device
                // message, and every other code shows the generic error.
                if (responseCode == 0) {
                    final List<String> skuList = new ArrayList<>();
                    skuList.add("remove_ads");

                    inAppPurchase.getProductList(new InAppPurchase.ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(int responseCode, List<InAppPurchase.ProductDetails> productDetailsList) {
                            if (responseCode == 0) {
                                if (productDetailsList != null) {
                                    List<InAppPurchase.ProductDetails> productList = new ArrayList<>();
                                    for (int i = 0; i < productDetailsList.size(); i++)
                                        for (InAppPurchase.ProductDetails productDetails : productDetailsList)
                                            if (productDetails.getProductId().compareTo(skuList.get(i)) == 0) {
                                                productList.add(productDetails);
                                                break;
                                            }
                                }
                            }
                        }
                    }, skuList);

                    // Called right after getProductList returns, not from its callback, so the
                    // purchase flow starts without waiting for the details reply. A non-zero
                    // return shows the generic toast.
                    int responseValue = inAppPurchase.launchBillingFlow(MainActivity.this, "remove_ads");
                    if (responseValue != 0)
                        Toast.makeText(MainActivity.this, getString(R.string.unknown_error_try_later), Toast.LENGTH_SHORT).show();

                } else if (responseCode == -3)
                    Toast.makeText(MainActivity.this, getString(R.string.in_app_purchase_method_not_supported_by_your_device), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(MainActivity.this, getString(R.string.unknown_error_try_later), Toast.LENGTH_LONG).show();
            }

            // A disconnect is ignored; the next remove-ads tap calls startConnection again.
            @Override
            public void onBillingServiceDisconnected() {
            }
        }, new InAppPurchase.BillingClientPurchaseUpdateListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<InAppPurchase.Purchase> purchases) {
                // Only successful updates with a non-null list are acted on. applyPurchases runs
                // before consumePurchases, so the flag is stored before any purchase is consumed.
                if (responseCode == 0 && purchases != null) {
                    applyPurchases(purchases);
                    consumePurchases(purchases);
                }
            }
        });
    }

    /**
     * Every purchase writes the same true flag, so any non-empty list gives the same result. An
     * empty list writes nothing but still shows the restart dialog.
     */
    private void applyPurchases(List<InAppPurchase.Purchase> purchaseList) {
        for (InAppPurchase.Purchase purchase : purchaseList) {
            SharedPreferences prefs = getSharedPreferences("purchase_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("remove_ads", true);
            editor.apply();
        }

        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.restart_app_to_apply_changes))
                .positiveText(getResources().getString(R.string.confirm).toUpperCase())
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Restarts at the launcher activity and then ends the process. The next onCreate
                // reads the stored flag, hides the remove-ads button and sets
                // StartAppAdService.adsActive to false.
                Intent mStartActivity = Intent.makeRestartActivityTask(getPackageManager().
                        getLaunchIntentForPackage(getPackageName()).getComponent());
                startActivity(mStartActivity);
                Runtime.getRuntime().exit(0);
            }
        })
                .show();
    }

    /**
     * Sends each purchase to consumeProduct one by one; the reply code and token are ignored.
     */
    private void consumePurchases(List<InAppPurchase.Purchase> purchaseList) {
        for (InAppPurchase.Purchase purchase : purchaseList) {
            inAppPurchase.consumeProduct(purchase, new InAppPurchase.ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(int responseCode, String purchaseToken) {
                }
            });
        }
    }

    /**
     * Static so that other components can check the flag with any Context. It reads false until
     * applyPurchases has stored true.
     */
    public static boolean isAdsRemoved(Context context) {
        return context.getSharedPreferences("purchase_prefs", Context.MODE_PRIVATE).getBoolean("remove_ads", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Closes the spinner that a gated launch left showing, once the user returns. Any
            // exception from cancel is swallowed so that onResume always completes.
            progress.cancel();
        } catch (Exception e) {
        }
    }

    private void showRewardedAd() {
    }
}
