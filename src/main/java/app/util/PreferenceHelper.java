/*
 * Wraps one private SharedPreferences file, "MISC", for string reads and writes. It holds the
 * enums whose names serve as stored keys and values, plus static helpers for network state,
 * greetings, the keyboard and dates. Each new instance stores its context in a static field, which
 * the device-token callback uses for toasts. registerDeviceToken reads the entity ID, server token
 * and push token from the same preferences and sends them to the server.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import net.welvedex.misc.Models.GeneralModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreferenceHelper {
    public SharedPreferences prefs;
    public static Context appContext;
    public SharedPreferences.Editor editor;

    public PreferenceHelper(Context context) {
        // Every new instance overwrites this static field, even with null, so it holds the context
        // of the most recently built helper.
        appContext = context;
        // With a null context, prefs and editor stay null, and getString or putString then throws
        // NullPointerException.
        if(context != null) {
            this.prefs = context.getSharedPreferences("MISC", Context.MODE_PRIVATE);
            this.editor = prefs.edit();
        }
    }

    public enum TranDirection {
        RECEIVED,
        GIVEN
    }

    public enum SortOrder {
        MOST_RECENT,
        OLDEST,
        BY_NAME_ASC,
        BY_NAME_DES,
        MOST_AMOUNT,
        LEAST_AMOUNT,
        ALL,
        RECEIVABLES,
        PAYABLES,
        SETTLED,
    }

    public enum PartyType {
        VENDOR,
        CUSTOMER,
        SERVICE_PERSON
    }

    public enum EntryPoint {
        FROM_SPLASH,
        FROM_VENDOR_ACTIVITY,
        FROM_CUSTOMER_ACTIVITY
    }

    public enum DateKey {
        isDateChange,
        TodayDate
    }

    public enum ServiceAreaMode {
        ADD_SERVICE_AREA,
        EDIT_SERVICE_AREA,
    }

    public String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the new value.
        editor.apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still being set up also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static String getGreeting() {
        String greeting = "Good Morning";
        Calendar c = Calendar.getInstance();
        int timeOfTheDay = c.get(Calendar.HOUR_OF_DAY);
        // Hours 0–11 give morning, 12–15 afternoon and 16–20 evening; 21–23 fall through to
        // "Welcome". For example, 15:59 gives afternoon and 16:00 evening.
        if (timeOfTheDay >= 0 && timeOfTheDay < 12) {
            greeting = "Good Morning";
        } else if (timeOfTheDay >= 12 && timeOfTheDay < 16) {
            greeting = "Good Afternoon";
        } else if (timeOfTheDay >= 16 && timeOfTheDay < 21) {
            greeting = "Good Evening";
        } else {
            greeting = "Welcome";
        }
        return greeting;
    }

    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String formatDate(long millis) {
        Date date = new Date(millis);
        // Uses the device's default time zone and locale, so the same millis can format as a
        // different day on another device.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(date);
    }

    public static void showKeyboard(Context context, View view) {
        if (view != null) {
            view.requestFocus();
            // The request is posted to the view's queue and runs 200 ms later, using the context
            // and view captured here.
            view.postDelayed(() -> {
                InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(view, 0);
            }, 200);

        }
    }

    public enum PrefKey {
        FCMToken,
        DeviceID,
        MobileNo,
        ProfileSubmitted,
        EntityName,
        EntityImagePath,
        ServerTokenID,
        BasePath,
        LoggedInEntityID,
        SelectedVendorID,
        SelectedVendorRelation,
        SelectedVendorName,
        SelectedVendorObject,
        IsActive,
        ServiceTime,
        ServiceTimeCount,
    }

    public enum StatusFilter {
        All,
        Pending,
        Delivered,
        Cancelled
    }

    public void registerDeviceToken() {
        // A missing entity ID defaults to "0"; a stored value that is not a whole number makes
        // parseInt throw NumberFormatException.
        int entityId = Integer.parseInt(getString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), "0"));
        String token = getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
        String fcmToken = getString(PreferenceHelper.PrefKey.FCMToken.toString(), "");
        // Nothing is sent while the stored push token is missing or blank.
        if (fcmToken.trim().equals("")) {
            return;
        }
        // The call runs in the background; a successful reply changes nothing here, and only a
        // transport failure is shown, as a toast.
        RetrofitFactory.getRetrofit().create(ApiService.class).updateFcm(entityId, token, fcmToken, "").enqueue(new Callback<GeneralModel>() {
            @Override
            public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                GeneralModel body = response.body();
                if (body != null && body.Code == 200) {
                    String msg = body.Message;
                }
            }

            @Override
            public void onFailure(Call<GeneralModel> call, Throwable t) {
                Toast.makeText(appContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
