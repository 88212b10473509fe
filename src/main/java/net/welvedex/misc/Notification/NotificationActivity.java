/*
 * Shows the server's notifications for the logged-in entity in a list, and deletes one or all of
 * them after a confirmation dialog. onCreate wires the views and an adapter around the
 * notifications list, then calls loadNotifications, which swipe-to-refresh and the refresh button
 * also call. showRemoveDialog and the clear-all menu item each set selectedNotifyId before showing
 * ConfirmationDialogFragment. onChoice reads it when the answer is "Yes", so the pick must come
 * before the answer. The list is changed in place, the adapter is then notified, and the clear-all
 * item's visibility follows whether the list is empty.
 */
package net.welvedex.misc.Notification;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import app.notification.NotificationAdapter;
import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;

import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Notification.NotiListModel;
import net.welvedex.misc.Models.Notification.NotiModel;
import net.welvedex.misc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing the listener lets the confirmation dialog hand its answer back through onChoice.
 */
public class NotificationActivity extends AppCompatActivity implements ConfirmationDialogFragment.ConfirmationListener {
    public RecyclerView recyclerView;
    public NotificationAdapter adapter;
    /**
     * The adapter holds this same instance, so loads and deletes clear or edit it in place rather
     * than replacing it.
     */
    public List<NotiModel> notifications;
    public TextView noRecordText;
    public RecyclerView.LayoutManager layoutManager;
    public PreferenceHelper sessionManager;

    /**
     * Set by showRemoveDialog and removed from the list by equality after a successful single
     * delete; clear-all leaves it as it was.
     */
    public NotiModel selectedNotification;
    public Button refreshButton;

    public SwipeRefreshLayout swipeRefreshLayout;
    public RelativeLayout loadingPanel, internetPanel;

    // 0 means all notifications are to be removed
    public int selectedNotifyId = 0;

    /**
     * Null until onCreateOptionsMenu runs, which is why every callback checks it before touching
     * the clear-all item.
     */
    public Menu menu;

    /**
     * position must be a valid index into notifications, or get throws IndexOutOfBoundsException.
     * For example, a row whose Notify_Id is 57 leaves selectedNotifyId at 57, so a later "Yes"
     * deletes only that one.
     */
    public void showRemoveDialog(int position) {

        selectedNotification = notifications.get(position);
        selectedNotifyId = notifications.get(position).Notify_Id;

        FragmentManager fm;
        fm = this.getSupportFragmentManager();
        ConfirmationDialogFragment confirmationDialogFragment = new ConfirmationDialogFragment();
        // Not cancelable, so back presses and outside touches don't close it; the user has to pick
        // a button.
        confirmationDialogFragment.setCancelable(false);
        Bundle bundle = new Bundle();


        bundle.putString("message", "Are you sure, you want to remove?");
        bundle.putString("buttonNo", "No");
        bundle.putString("buttonYes", "Yes Please!");
        bundle.putString("status", "");

        confirmationDialogFragment.setArguments(bundle);
        confirmationDialogFragment.show(fm, "Sample Fragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // Must exist before loadNotifications runs, because that method reads the stored user id
        // and token from it.
        sessionManager = new PreferenceHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Notification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        notifications = new ArrayList<>();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_data);
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        internetPanel = (RelativeLayout) findViewById(R.id.internetPanel);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerNoti);
        noRecordText = (TextView) findViewById(R.id.tvNoRecord);
        refreshButton = (Button) findViewById(R.id.btnRefresh);

        adapter = new NotificationAdapter(NotificationActivity.this, notifications);

        // Vertical, and items are not laid out in reverse.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Both the swipe gesture and the button rerun the full load.
        swipeRefreshLayout.setOnRefreshListener(() -> loadNotifications());

        refreshButton.setOnClickListener(v -> loadNotifications());

        // Initial fetch, once the views, adapter and listeners are ready.
        loadNotifications();
    }


    public final void loadNotifications() {
        // The full-screen loading panel shows only for non-swipe loads, since a swipe already
        // shows its own spinner.
        if (swipeRefreshLayout.isRefreshing() == false)
            loadingPanel.setVisibility(View.VISIBLE);
        else
            loadingPanel.setVisibility(View.GONE);

        // userId and entityId are both read from LoggedInEntityID, and the token comes from
        // ServerTokenID.
        int userId = Integer.parseInt(sessionManager.getString(PrefKey.LoggedInEntityID.toString(), "0"));
        String token = sessionManager.getString(PrefKey.ServerTokenID.toString(), "");
        int entityId = Integer.parseInt(sessionManager.getString(PrefKey.LoggedInEntityID.toString(), ""));

        // A fresh service proxy is built for each load; enqueue runs the call off the main thread
        // and delivers the callbacks on it.
        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        Call<NotiListModel> notificationsCall = apiService.listNotifications(userId, token, entityId);
        notificationsCall.enqueue(new Callback<NotiListModel>() {
            @Override
            public void onResponse(Call<NotiListModel> call, final Response<NotiListModel> response) {
                // The swipe spinner stops for any response, good or bad.
                swipeRefreshLayout.setRefreshing(false);

                NotiListModel body = response.body();
                // Success needs a body with Code 200 inside it. Retrofit gives a null body for
                // non-2xx replies, and that case falls to the generic toast.
                if (body != null && body.Code == 200) {
                    // Clearing before addAll replaces the old rows instead of appending duplicates
                    // on every refresh.
                    notifications.clear();
                    loadingPanel.setVisibility(View.VISIBLE);
                    notifications.addAll(response.body().Data);
                    // An empty result shows the no-record text and hides clear-all; any rows bring
                    // the item back.
                    if (notifications.size() == 0) {
                        noRecordText.setVisibility(View.VISIBLE);
                        if (menu != null) menu.findItem(R.id.action_notification_clear_all).setVisible(false);
                    } else {
                        noRecordText.setVisibility(View.GONE);
                        if (menu != null) menu.findItem(R.id.action_notification_clear_all).setVisible(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(NotificationActivity.this, body != null ? body.Message : "Something went wrong! Try after sometime!", Toast.LENGTH_SHORT).show();
                }
                // A response arrived, so the no-internet panel is hidden whatever the result.
                internetPanel.setVisibility(View.GONE);
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<NotiListModel> call, Throwable throwable) {
                // Only failures with no response at all reach here, and they show the internet
                // panel.
                internetPanel.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back. Since there is no return, the check below still runs and super then
        // handles the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.action_notification_clear_all) {
            // Resetting the id here overrides any id left from an earlier single pick, so the
            // dialog's "Yes" acts on every row.
            selectedNotifyId = 0;
            FragmentManager fm;
            fm = this.getSupportFragmentManager();
            ConfirmationDialogFragment confirmationDialogFragment = new ConfirmationDialogFragment();
            confirmationDialogFragment.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putString("message", "Are you sure, you want to remove all notification ?");
            bundle.putString("buttonNo", "No");
            bundle.putString("buttonYes", "Yes Please!");
            bundle.putString("status", "");
            confirmationDialogFragment.setArguments(bundle);
            confirmationDialogFragment.show(fm, "Sample Fragment");

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the answer "Yes" does anything; status is ignored here.
     */
    @Override
    public void onChoice(String answer, String status) {

        if (answer.equals("Yes")) {
            loadingPanel.setVisibility(View.VISIBLE);

            // A nonzero id without its notification object can't be removed locally, so the
            // request isn't sent.
            if (selectedNotifyId != 0 && selectedNotification == null) {
                Toast.makeText(NotificationActivity.this, "Something went wrong! Try after sometime!", Toast.LENGTH_SHORT).show();
                return;
            }

            int userId = Integer.parseInt(sessionManager.getString(PrefKey.LoggedInEntityID.toString(), "0"));
            String token = sessionManager.getString(PrefKey.ServerTokenID.toString(), "");

            ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
            // selectedNotifyId is passed unchanged, so whichever dialog opened last decides the
            // request.
            Call<GeneralModel> deleteCall = apiService.deleteNotification(userId, token, selectedNotifyId);
            deleteCall.enqueue(new Callback<GeneralModel>() {
                @Override
                public void onResponse(Call<GeneralModel> call, final Response<GeneralModel> response) {

                    if (response.body() != null && response.body().Code == 200) {
                        // The local list mirrors the server: all rows go for id 0, and otherwise
                        // only the picked object is removed.
                        if (selectedNotifyId == 0)
                            notifications.clear();
                        else
                            notifications.remove(selectedNotification);

                        loadingPanel.setVisibility(View.GONE);
                        Toast.makeText(NotificationActivity.this, response.body().Message, Toast.LENGTH_SHORT).show();
                        // The same empty-list rule as after a load.
                        if (notifications.size() == 0) {
                            noRecordText.setVisibility(View.VISIBLE);
                            if (menu != null) menu.findItem(R.id.action_notification_clear_all).setVisible(false);
                        } else {
                            noRecordText.setVisibility(View.GONE);
                            if (menu != null) menu.findItem(R.id.action_notification_clear_all).setVisible(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        loadingPanel.setVisibility(View.GONE);
                        Toast.makeText(NotificationActivity.this, response.body() != null ? response.body().Message : "Something went wrong! Try after sometime!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GeneralModel> call, Throwable throwable) {
                    // Failures with no response show the exception's own message.
                    loadingPanel.setVisibility(View.GONE);
                    Toast.makeText(NotificationActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification_clearall, menu);
        // Kept so the network callbacks can toggle the clear-all item later.
        this.menu = menu;
        // A list that arrived before the menu existed decides the item here.
        menu.findItem(R.id.action_notification_clear_all).setVisible(!notifications.isEmpty());
        // Returning true makes the menu appear.
        return true;
    }

}
