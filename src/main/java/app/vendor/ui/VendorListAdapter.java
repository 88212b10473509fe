/*
 * Fills the vendor list on VendorListActivity with one card per VendorListModel. Binding picks the
 * logo source and shows the firm, the contact person with the number, and a relation sentence. It
 * also wires a tap on the card to the activity's openVendor with that row's vendor. The logo URL
 * is built by putting the BasePath preference in front of the relative VendorLogo path, and
 * Picasso loads it into the row.
 */
package app.vendor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.PreferenceHelper;

import app.util.AppUtils;

import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.VendorListActivity;

public class VendorListAdapter extends RecyclerView.Adapter {

    public List<VendorListModel> vendors;
    public VendorListActivity activity;
    /**
     * Created once in the constructor from the activity, so every bind reads BasePath through this
     * same helper.
     */
    public PreferenceHelper prefs;

    public VendorListAdapter(VendorListActivity activity, List<VendorListModel> vendors) {
        this.activity = activity;
        this.vendors = vendors;
        prefs = new PreferenceHelper(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VendorListHolder(AppUtils.inflate(parent, R.layout.row_vendor, parent, false));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null whenever the RecyclerView asks for the count.
        return vendors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VendorListHolder vendorListHolder = (VendorListHolder) holder;
        VendorListModel vendor = vendors.get(position);

        // url is assigned only in the branch that loads a remote logo.
        String url;
        // A null, empty or whitespace-only logo falls back to the launcher icon at 40% opacity. A
        // real logo resets alpha to 1.0, because the recycled holder may have been dimmed for an
        // earlier row.
        if (vendor.VendorLogo == null || vendor.VendorLogo.trim().equals("")) {
            vendorListHolder.logoView.setAlpha(0.4f);
            vendorListHolder.logoView.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            vendorListHolder.logoView.setAlpha(1.0f);
            // Logo path is relative to the stored base path
            StringBuilder builder = new StringBuilder();
            AppUtils.appendPref(PreferenceHelper.PrefKey.BasePath, prefs, "", builder);
            url = builder.append(vendor.VendorLogo).toString();
            // A null callback means load errors are not reported back to this adapter.
            com.squareup.picasso.Picasso.get().load(url).into(vendorListHolder.logoView, null);
        }
        vendorListHolder.firmView.setText(vendor.VendorFirm);
        // The builder holds the contact person followed by " - ", and the number is passed
        // separately to go after it.
        AppUtils.setAppendedText(new StringBuilder().append(vendor.ContactPerson1).append(" - "), vendor.ContactNumber1, vendorListHolder.subGroupView);
        // RelationType must be non-null. Any value other than SERVICE_PERSON or CUSTOMER,
        // including an unknown one, shows the owner text.
        if (vendor.RelationType.equals("SERVICE_PERSON"))
            vendorListHolder.relationView.setText("You are service person!");
        else if (vendor.RelationType.equals("CUSTOMER"))
            vendorListHolder.relationView.setText("You are customer!");
        else
            vendorListHolder.relationView.setText("You are owner!");

        vendorListHolder.cardLayout.setOnClickListener(v -> activity.openVendor(vendor));
    }

    public class VendorListHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardLayout;
        public ImageView logoView;
        public TextView firmView;
        public TextView subGroupView;
        public TextView relationView;

        public VendorListHolder(View view) {
            super(view);
            cardLayout = view.findViewById(R.id.llCard);
            logoView = view.findViewById(R.id.imageVendor);
            firmView = view.findViewById(R.id.tvMainGroup);
            subGroupView = view.findViewById(R.id.tvSubGroup);
            relationView = view.findViewById(R.id.tvRelationType);
        }
    }
}
