/*
 * Confirms the deletion of one entity that arrives as JSON in the "SelectedEntityModel" intent
 * extra. The screen shows a warning and asks the user to retype the entity's name. When the typed
 * name matches, it sends a delete request built from stored preferences and the entity's ID and
 * relation type. That request is handed to a DeleteEntityCallback bound to this activity.
 * EntityProfileViewActivity starts this screen for a result with request code 102.
 */
package net.welvedex.misc.Entity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.entity.DeleteEntityCallback;
import app.util.PreferenceHelper;

import com.google.gson.Gson;

import app.util.AppUtils;

import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.R;

public class DeleteEntityActivity extends AppCompatActivity {

    public EntityModel selectedEntity;

    public TextView warningText;
    public TextView confirmText;

    public EditText entityNameInput;
    public Button deleteButton;
    public PreferenceHelper prefs;
    public RelativeLayout loadingPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_entity);

        //Set Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        prefs = new PreferenceHelper(this);

        String entityModelJson = getIntent().getStringExtra("SelectedEntityModel");
        // Starts as an empty model, so if Gson throws, the blank EntityModel stays in place of the
        // parsed one.
        selectedEntity = new EntityModel();
        Gson gson = new Gson();
        try {
            selectedEntity = gson.fromJson(entityModelJson, EntityModel.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        entityNameInput = findViewById(R.id.editEntityName);
        warningText = findViewById(R.id.tvTitle1);
        confirmText = findViewById(R.id.tvTitle2);
        warningText.setText("You are going to delete the '" + selectedEntity.EntityName + "'. By continuing this, you will loose all the transactions along service module entries available.");
        // The two-argument Html.fromHtml exists only from API 24 (N), so older devices fall back
        // to the one-argument form. In both cases the entity name is rendered in bold.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            confirmText.setText(Html.fromHtml("To DELETE, type '<strong>" + selectedEntity.EntityName + "</strong>' and press the confirm delete button.", Html.FROM_HTML_MODE_COMPACT));
        } else {
            confirmText.setText(Html.fromHtml("To DELETE, type '<strong>" + selectedEntity.EntityName + "</strong>' and press the confirm delete button."));
        }
        deleteButton = findViewById(R.id.btnDelete);

        loadingPanel = findViewById(R.id.loadingPanel);

        // The keyboard opens at once so the user can type the confirmation name right away.
        PreferenceHelper.showKeyboard(this, entityNameInput);

        deleteButton.setOnClickListener(deleteBtnView -> {

            if (AppUtils.isEmpty(entityNameInput, "")) {
                entityNameInput.setError("Confirm the name!");
                return;
            } else if (!entityNameInput.getText().toString().trim().toUpperCase().equals(selectedEntity.getEntityName().trim().toUpperCase())) {
                entityNameInput.setError("Name mismatch!");
                return;
            }

            // The button is hidden before the request is sent, so the delete cannot be tapped
            // again while it is in flight.
            deleteButton.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.VISIBLE);

            PreferenceHelper.hideKeyboard(this, entityNameInput);

            // The logged-in entity ID and vendor ID come from preferences with "0" as the default
            // text; the token defaults to "".
            int loggedInEntityId = AppUtils.getIntPref(PreferenceHelper.PrefKey.LoggedInEntityID, prefs, "0");
            String authToken = prefs.getString(PreferenceHelper.PrefKey.ServerTokenID.toString(), "");
            int vendorId = AppUtils.getIntPref(PreferenceHelper.PrefKey.SelectedVendorID, prefs, "0");
            ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);

            // The call is asynchronous; the response is handled by the DeleteEntityCallback, which
            // receives this activity.
            apiService.deleteEntity(loggedInEntityId, authToken, vendorId, selectedEntity.getID(), selectedEntity.getRelationType()).enqueue(new DeleteEntityCallback(this));
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the toolbar's up arrow included, acts as back, and the keyboard is then
        // hidden.
        onBackPressed();
        PreferenceHelper.hideKeyboard(this, entityNameInput);
        return super.onOptionsItemSelected(item);
    }
}
