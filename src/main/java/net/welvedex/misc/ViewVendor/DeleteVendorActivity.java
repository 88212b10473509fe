/*
 * Asks the user to confirm deleting the selected vendor by typing its firm name, then calls
 * ApiService.deleteVendor. The name shown and checked comes from the JSON object stored under
 * SelectedVendorObject. The ID sent to the server comes separately from SelectedVendorID, so both
 * preferences must describe the same vendor. DeleteVendorCallback receives this activity to handle
 * the response.
 */
package net.welvedex.misc.ViewVendor;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;
import app.vendor.ui.DeleteVendorCallback;
import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.R;

public class DeleteVendorActivity extends AppCompatActivity {
    public PreferenceHelper session;
    public VendorListModel selectedVendor;
    public TextView titleView, confirmTextView;
    public EditText confirmInput;
    public Button deleteButton;
    public RelativeLayout loadingPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_vendor);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        session = new PreferenceHelper(this);

        // The selected vendor must already be stored as JSON; its firm name fills both warning
        // texts below and is the value the typed text is checked against.
        selectedVendor = VendorListModel.fromJson(session.getString(PrefKey.SelectedVendorObject.toString(), ""));

        // This field holds the typed confirmation that must match the firm name.
        confirmInput = findViewById(R.id.editVendorFirm);
        titleView = findViewById(R.id.tvTitle1);
        confirmTextView = findViewById(R.id.tvTitle2);

        titleView.setText(new StringBuilder()
                .append("You are going to delete the '")
                .append(selectedVendor.VendorFirm)
                .append("'. By continuing this, you will loose all the transactions along with customers and service module entries available under this vendor.")
                .toString());

        // Html.fromHtml with a mode flag exists only from API 24 (N); older devices use the
        // single-argument form, which renders the same bold markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            confirmTextView.setText(Html.fromHtml(new StringBuilder()
                    .append("To DELETE, type '<strong>")
                    .append(selectedVendor.VendorFirm)
                    .append("</strong>' and press the confirm delete button.")
                    .toString(),Html.FROM_HTML_MODE_COMPACT));
        }
        else {
            confirmTextView.setText(Html.fromHtml(new StringBuilder()
                    .append("To DELETE, type '<strong>")
                    .append(selectedVendor.VendorFirm)
                    .append("</strong>' and press the confirm delete button.")
                    .toString()));
        }

        deleteButton = findViewById(R.id.btnDelete);
        loadingPanel = findViewById(R.id.loadingPanel);

        PreferenceHelper.showKeyboard(this, confirmInput);

        deleteButton.setOnClickListener(view -> {
            // A blank entry and a wrong name set different errors on the input field, and neither
            // reaches the network.
            if (confirmInput.getText().toString().trim().equals("")) {
                confirmInput.setError("Confirm vendor name!");
            }
            else {
                // Both sides are trimmed and upper-cased, so typing " blue shop " matches a stored
                // "Blue Shop"; toUpperCase uses the default locale.
                if (!confirmInput.getText().toString().trim().toUpperCase().equals(selectedVendor.getVendorFirm().trim().toUpperCase())) {
                    confirmInput.setError("Vendor name mismatch!");
                }
                else {
                    // Unlike the add screen, the delete button stays visible while the loading
                    // panel shows.
                    loadingPanel.setVisibility(View.VISIBLE);

                    // Missing IDs fall back to "0"; stored values must be numeric text for
                    // parseInt to succeed.
                    int entityID = Integer.parseInt(session.getString(PrefKey.LoggedInEntityID.toString(), "0"));
                    String tokenID = session.getString(PrefKey.ServerTokenID.toString(), "");
                    int vendorID = Integer.parseInt(session.getString(PrefKey.SelectedVendorID.toString(), "0"));

                    RetrofitFactory.getRetrofit()
                            .create(ApiService.class)
                            .deleteVendor(entityID, tokenID, vendorID)
                            .enqueue(new DeleteVendorCallback(DeleteVendorActivity.this));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, acts as back, and the keyboard for the
        // confirmation field is then hidden.
        DeleteVendorActivity.this.onBackPressed();
        PreferenceHelper.hideKeyboard(DeleteVendorActivity.this, confirmInput);

        return super.onOptionsItemSelected(item);
    }
}
