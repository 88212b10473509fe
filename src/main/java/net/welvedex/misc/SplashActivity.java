/*
 * Runs the launch screen: it restores the stored vendor selection and profile flag, shows the app
 * version and a policy link, then decides where to go. On the first launch of a day it asks the
 * server for the current version and either opens the update screen or moves on; on later launches
 * it waits briefly and moves on. navigateNext records today's date and picks the next screen from
 * the stored entity ID, profile flag and vendor relation type. Network loss or server errors show
 * an indefinite Snackbar whose RETRY repeats the step that failed.
 */
package net.welvedex.misc;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.util.PreferenceHelper;
import app.util.PreferenceHelper.EntryPoint;
import app.util.PreferenceHelper.PartyType;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.Models.AppVersion.AppVersionResponseModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Register.RegisterActivity;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;
import net.welvedex.misc.ViewServicePerson.ServicePersonMainActivity;
import net.welvedex.misc.ViewVendor.VendorListActivity;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static app.util.PreferenceHelper.DateKey.TodayDate;
import static app.util.PreferenceHelper.PrefKey.EntityName;
import static app.util.PreferenceHelper.PrefKey.LoggedInEntityID;
import static app.util.PreferenceHelper.PrefKey.ProfileSubmitted;
import static app.util.PreferenceHelper.PrefKey.SelectedVendorObject;

public class SplashActivity extends AppCompatActivity {

    public TextView versionView, policyView;
    public RelativeLayout rootLayout;
    public String todayDateText;
    public PreferenceHelper prefs;
    /**
     * The dd/MM/yyyy pattern turns the day into a comparable string; an unpadded day or month
     * still parses, and format writes them back with two digits.
     */
    public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public Date currentDate;
    /**
     * profileSubmitted is compared against the exact text "No"; appVersion holds the installed
     * versionName for the server comparison.
     */
    public String profileSubmitted = "No", appVersion;
    public VendorListModel vendorModel;
    public AVLoadingIndicatorView loadingIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Typeface regularTypeface, boldTypeface;
        loadingIndicator = findViewById(R.id.aviLoader);
        prefs = new PreferenceHelper(this);

        // An empty or whitespace-only stored value is replaced by a default model that is written
        // back as JSON, so navigateNext has a model to read.
        if (prefs.getString(SelectedVendorObject.toString(), "").trim().equals("")){
            vendorModel = new VendorListModel();
            prefs.putString(SelectedVendorObject.toString(), VendorListModel.toJson(vendorModel));
        } else {
            vendorModel = VendorListModel.fromJson(
                    prefs.getString(SelectedVendorObject.toString(), ""));
        }

        // A missing flag reads as "No", which sends a logged-in user to the profile screen.
        profileSubmitted = prefs.getString(ProfileSubmitted.toString(), "No");

        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");

        versionView = findViewById(R.id.tvVersion);
        versionView.setTypeface(boldTypeface);

        policyView = findViewById(R.id.tvPolicy);
        policyView.setTypeface(boldTypeface);

        rootLayout = findViewById(R.id.rlSplash);

        // Opens the policy page in an app that handles ACTION_VIEW for a web address.
        policyView.setOnClickListener(v ->
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://app.example/privacy_policy.html")
                        )
                ));

        PackageInfo packageInfo = null;

        try {
            // Flags 0 requests only basic package data; if the lookup throws, appVersion stays
            // null and the server version can never equal it, so checkAppVersion opens the update
            // screen.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionName;
            versionView.setText("Ver. " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try{
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the + 1; a day of 5 and a MONTH of 2 build
            // "5/3/" plus the year, which the format reads back as a Date at midnight.
            currentDate = dateFormat.parse(calendar.get(Calendar.DATE) + "/" +
                    (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        todayDateText = dateFormat.format(currentDate);

        // The version check runs only while the stored date differs from today, which lasts until
        // navigateNext saves it; otherwise navigateNext(false) runs after 1200 ms and checks the
        // network itself.
        if (!prefs.getString(TodayDate.toString(), "")
                .equals(todayDateText)) checkAppVersion();
        else new Handler().postDelayed(() -> navigateNext(false), 1200L);
    }

    /**
     * Confirms connectivity, then fetches the server's version asynchronously and routes to the
     * update screen, onward, or a retry Snackbar.
     */
    public final void checkAppVersion() {

        // Without a network no request is sent; RETRY calls this method again, so the network is
        // rechecked from the start.
        if (!PreferenceHelper.isNetworkAvailable(SplashActivity.this)){
            Snackbar splashMessage = Snackbar.make(
                    rootLayout,
                    "No internet connection!",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", v -> checkAppVersion())
                    .setActionTextColor(Color.RED);

            splashMessage.show();
            loadingIndicator.hide();
            return;
        }

        loadingIndicator.show();

        // enqueue returns at once; Retrofit on Android delivers onResponse and onFailure on the
        // main thread, so the callbacks update views directly.
        RetrofitFactory.getRetrofit().create(ApiService.class).getAppVersion().enqueue(new Callback<AppVersionResponseModel>() {
            // The same retry message appears both when response.body() is null and when Code is not
            // 200.
            @Override
            public void onResponse(Call<AppVersionResponseModel> call, Response<AppVersionResponseModel> response) {

                // Retrofit leaves body() null for HTTP error responses as well as empty bodies, so
                // both get the same retry as a failure.
                if (response.body() == null) {
                    Snackbar splashMessage = Snackbar.make(
                            rootLayout,
                            "We are enable to connect to server, Try after some time!",
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", v -> checkAppVersion())
                            .setActionTextColor(Color.RED);

                    splashMessage.show();
                    loadingIndicator.hide();
                } else {
                    AppVersionResponseModel appVersionResponse = response.body();
                    // Code is a status inside the response body, checked separately from the HTTP
                    // status.
                    if (appVersionResponse.Code == 200) {
                        String appVersionOnline = appVersionResponse.Data.AppVersion1;
                        // Any textual difference counts, not only a newer server version: "1.2"
                        // against "1.2.0" also leads to the update screen.
                        if (!appVersionOnline.equals(appVersion)) {
                            loadingIndicator.hide();
                            {
                                // The server's version and description, passed on to
                                // the update screen.
                                String newVersion = response.body().Data.AppVersion1;
                                String appDescription = response.body().Data.AppDescription;

                                Intent intent = new Intent(SplashActivity.this, UpdateVersionActivity.class);
                                intent.putExtra("AppVersion", newVersion);
                                intent.putExtra("AppDescription", appDescription);
                                startActivity(intent);
                                // finish removes the splash from the back stack, so Back from the
                                // update screen does not return here.
                                finish();
                            }
                        } else navigateNext(true);
                    } else {
                        Snackbar splashMessage = Snackbar.make(
                                rootLayout,
                                "We are enable to connect to server, Try after some time!",
                                Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", v -> checkAppVersion())
                                .setActionTextColor(Color.RED);

                        splashMessage.show();
                        loadingIndicator.hide();
                    }
                }
            }

            // Called for transport errors and for responses that cannot be converted; RETRY reruns
            // the whole check.
            @Override
            public void onFailure(Call<AppVersionResponseModel> call, Throwable t) {

                Snackbar splashMessage = Snackbar.make(
                        rootLayout,
                        "We are enable to connect to server, Try after some time!",
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", v -> checkAppVersion())
                        .setActionTextColor(Color.RED);

                splashMessage.show();
                loadingIndicator.hide();
            }
        });
    }

    // isConnected is true when the connection is already known to work, so the network check is skipped
    public final void navigateNext(boolean isConnected) {

        // The ID is stored as a string; a missing value gives 0, and text that is not a decimal
        // integer makes parseInt throw NumberFormatException.
        int loggedInEntityID = Integer.parseInt(
                prefs.getString(
                        LoggedInEntityID.toString(),
                        "0")
        );

        if (isConnected || PreferenceHelper.isNetworkAvailable(SplashActivity.this)) {
            // Saving the date here, once the network is confirmed, is what skips the version check
            // on later launches the same day.
            prefs.putString(TodayDate.toString(), todayDateText);

            // ID 0 means no entity is logged in, so registration comes first; each branch that
            // starts a screen also finishes the splash.
            if (loggedInEntityID == 0) {
                startActivity(new Intent(SplashActivity.this, RegisterActivity.class));
                finish();
            } else if (profileSubmitted.equals("No")) {
                Intent intent = new Intent(SplashActivity.this, EntityProfileActivity.class);
                // Tells the profile screen it was opened from the splash, with an empty
                // RelationType.
                intent.putExtra("ProfileCalledFrom", EntryPoint.FROM_SPLASH.toString());
                intent.putExtra("RelationType", "");
                intent.putExtra("LoggedInEntityID", loggedInEntityID);
                startActivity(intent);
                finish();
            } else {
                String relationType = vendorModel.RelationType;
                // An ID of 0 or an empty RelationType means no vendor relation has been chosen, so
                // the list to choose one opens.
                if (vendorModel.ID == 0 || relationType.equals("")) {
                    startActivity(new Intent(SplashActivity.this, VendorListActivity.class));
                    finish();
                } else if (relationType.equals(PartyType.VENDOR.toString())) {
                    startActivity(new Intent(SplashActivity.this, VendorMainActivity.class));
                    finish();
                } else if (relationType.equals(PartyType.CUSTOMER.toString())) {
                    Intent intent = new Intent(SplashActivity.this, CustomerMainActivity.class);
                    intent.putExtra("EntityID",
                            Integer.parseInt(prefs.getString(LoggedInEntityID.toString(), "0")));
                    intent.putExtra("EntityName",
                            prefs.getString(EntityName.toString(), ""));
                    intent.putExtra("EntityServiceArea", vendorModel.ServiceArea);
                    startActivity(intent);
                    finish();
                } else if (relationType.equals(PartyType.SERVICE_PERSON.toString())) {
                    Intent intent = new Intent(SplashActivity.this, ServicePersonMainActivity.class);
                    intent.putExtra("EntityID",
                            Integer.parseInt(prefs.getString(LoggedInEntityID.toString(), "0")));
                    intent.putExtra("EntityName",
                            prefs.getString(EntityName.toString(), ""));
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            // RETRY waits 1200 ms and calls navigateNext(false) again, so only the network check
            // and routing repeat, never the version request.
            Snackbar splashMessage = Snackbar.make(
                    rootLayout,
                    "No internet connection!",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", v ->
                            new Handler().postDelayed(() -> navigateNext(false), 1200L))
                    .setActionTextColor(Color.RED);

            splashMessage.show();
            loadingIndicator.hide();
        }
    }
}
