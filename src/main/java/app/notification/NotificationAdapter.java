/*
 * Binds a list of notification models into RecyclerView rows, one row per list entry.
 * onCreateViewHolder inflates the row layout, and the view holder looks up its views once.
 * onBindViewHolder then only copies the title, optional vendor name, body and a reformatted time
 * into them. Each row's delete icon passes the row position back to the owning activity, which
 * handles the removal. The list is kept by reference from the constructor, not copied.
 */
package app.notification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import app.util.PreferenceHelper;

import app.util.AppUtils;

import net.welvedex.misc.Models.Notification.NotiModel;
import net.welvedex.misc.Notification.NotificationActivity;
import net.welvedex.misc.R;

public class NotificationAdapter extends RecyclerView.Adapter {

    public List<NotiModel> notifications;
    public NotificationActivity activity;
    public PreferenceHelper prefs;

    public NotificationAdapter(NotificationActivity activity, List<NotiModel> notifications) {
        this.activity = activity;
        this.notifications = notifications;
        prefs = new PreferenceHelper(activity);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView title, body, time, vendorName;
        public ImageView deleteButton;

        public NotificationViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txtNotiTitle);
            vendorName = view.findViewById(R.id.txtVendorName);
            body = view.findViewById(R.id.txtNotiBody);
            time = view.findViewById(R.id.txtNotifyTime);
            deleteButton = view.findViewById(R.id.imgdelete);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = AppUtils.inflate(parent, R.layout.row_notification, parent, false);
        NotificationViewHolder holder = new NotificationViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        NotiModel notification = notifications.get(position);
        viewHolder.title.setText(notification.Notify_Title);
        // The vendor line is shown only for a non-null, non-empty name and is hidden with GONE
        // otherwise. Both branches set visibility because a recycled row may still carry the state
        // of an earlier item.
        if (notification.refName_VendorMas != null && !notification.refName_VendorMas.equals("")) {
            viewHolder.vendorName.setVisibility(View.VISIBLE);
            viewHolder.vendorName.setText(notification.refName_VendorMas);
        } else
            viewHolder.vendorName.setVisibility(View.GONE);

        viewHolder.body.setText(notification.Notify_Desc);
        // The input pattern reads the timestamp as year-month-day, a literal T, then 24-hour time.
        // The output pattern shows day, short month name, year, 12-hour time and an AM/PM marker.
        // Both formatters are rebuilt on every bind.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
        // If parsing throws, the stack trace is printed and notifyTime stays null, so setText
        // clears the time instead of keeping a recycled row's old value.
        String notifyTime = null;
        try {
            notifyTime = outputFormat.format(inputFormat.parse(notification.Notify_Datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.time.setText(notifyTime);
        // The lambda captures the position given to this bind, and that index is what
        // showRemoveDialog receives.
        viewHolder.deleteButton.setOnClickListener(v -> activity.showRemoveDialog(position));
    }
}
