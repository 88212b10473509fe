/*
 * Binds each EntityModel in a list to a row_entity card for a VendorEntityListFragment. Each row
 * gets an image loaded with Picasso from the BasePath preference plus the entity's image path, or
 * a dimmed placeholder. It also gets a balance whose sign picks the label and colour. For the
 * VENDOR_CUSTOMER type it shows an amount block and, depending on the vendor's flags, service area
 * and service person rows. Taps on the card, a blank service area or the image store the row
 * position in the fragment's selectedIndex before starting another activity or a permission
 * request.
 */
package app.entity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;

import app.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.util.PreferenceHelper;
import app.util.SettingsDialogFragment;

import net.welvedex.misc.Entity.EntityProfileViewActivity;
import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;
import net.welvedex.misc.ViewServicePerson.ServicePersonMainActivity;

public class EntityListAdapter extends RecyclerView.Adapter<EntityListAdapter.EntityViewHolder> {
    /**
     * Supplies the vendor flags, arguments and resources used while binding, and receives
     * selectedIndex on taps.
     */
    public VendorEntityListFragment fragment;
    /**
     * Rows are bound by position from this list, and its size is the item count.
     */
    public List<EntityModel> entities;
    public PreferenceHelper prefs;
    /**
     * Only "VENDOR_CUSTOMER" shows the amount and service rows; every other value hides them.
     */
    public String entityType = "";

    public EntityListAdapter(VendorEntityListFragment fragment, List<EntityModel> entities, String entityType) {
        this.fragment = fragment;
        this.entities = entities;
        // Built from the fragment's host activity at construction time.
        prefs = new PreferenceHelper(fragment.getActivity());
        this.entityType = entityType;
    }

    @Override
    public EntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = AppUtils.inflate(parent, R.layout.row_entity, parent, false);
        return new EntityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EntityViewHolder holder, int position) {
        final EntityModel entity = entities.get(position);
        // The holder is not reused for other positions, so the visibility, colours and listeners
        // set below never carry over to another row. The cost is a new view for each row.
        holder.setIsRecyclable(false);
        // A null or blank image path shows the launcher icon at 40% opacity.
        if (entity.EntityImage == null || entity.EntityImage.trim().equals("")) {
            holder.entityImage.setAlpha(0.4f);
            holder.entityImage.setImageResource(R.mipmap.ic_launcher_round);
        }
        else {
            holder.entityImage.setAlpha(1f);

            final StringBuilder url = new StringBuilder();

            // The URL is the BasePath preference added by appendPref, followed by the entity's
            // relative EntityImage.
            AppUtils.appendPref(PreferenceHelper.PrefKey.BasePath, prefs, "", url);

            url.append(entity.EntityImage);

            // Picasso loads the image asynchronously, with no callback.
            Picasso.get()
                    .load(url.toString())
                    .into(holder.entityImage, null);
        }

        // If the vendor's ServiceModuleEnabled flag is off, the service area and person rows keep
        // whatever visibility the layout gives them.
        if (entityType.equals("VENDOR_CUSTOMER")) {
            holder.amountLayout.setVisibility(View.VISIBLE);
            if (fragment.vendor.ServiceModuleEnabled) {
                if (fragment.vendor.DisplayCustomerArea) {
                    holder.serviceAreaLayout.setVisibility(View.VISIBLE);
                    // The person row shown here is decided again by the ServicePersonVisibility
                    // check just below.
                    holder.servicePersonLayout.setVisibility(View.VISIBLE);
                    holder.serviceAreaText.setText(entity.ServiceArea);
                    holder.serviceAreaText.setTextColor(fragment.getResources().getColor((R.color.colorTextView)));
                }
                else
                    holder.serviceAreaLayout.setVisibility(View.GONE);

                if (fragment.vendor.ServicePersonVisibility) {
                    holder.servicePersonLayout.setVisibility(View.VISIBLE);
                    holder.servicePersonText.setText(entity.ServicePerson);
                }
                else
                    holder.servicePersonLayout.setVisibility(View.GONE);

                // A second pass overrides the text and colour set above. For example, a
                // ServiceArea of "  " trims to "" and shows the red prompt instead.
                if (fragment.vendor.DisplayCustomerArea) {
                    if (entity.ServiceArea == null || entity.ServiceArea.trim().equals("")) {
                        holder.serviceAreaLayout.setVisibility(View.VISIBLE);
                        holder.serviceAreaText.setText("Update the service area!");
                        holder.serviceAreaText.setTextColor(fragment.getResources().getColor((R.color.colorRed)));
                    }
                }
                if (fragment.vendor.ServicePersonVisibility) {
                    holder.servicePersonLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            // Rows of other entity types hide all three blocks.
            holder.amountLayout.setVisibility(View.GONE);
            holder.serviceAreaLayout.setVisibility(View.GONE);
            holder.servicePersonLayout.setVisibility(View.GONE);
        }

        holder.nameText.setText(entity.EntityName);
        holder.contactText.setText(entity.ContactNo1);
        // The amount is shown without sign; the label below tells its direction
        AppUtils.setFormattedText("%.2f", new Object[]{Math.abs(entity.BalanceAmt)},
                AppUtils.newBuilder("\u20b9 "), holder.balanceText);
        // A negative balance shows "You'll Receive" and a positive one shows "You'll Give". For
        // example, -150.5 is formatted as 150.50 after the prefix, with "You'll Receive". A zero
        // balance clears both texts, so no 0.00 amount is shown.
        if (entity.BalanceAmt < 0) {
            holder.balanceText.setTextColor(fragment.getResources().getColor((R.color.colorOutTextAmt)));
            holder.balanceTypeText.setText("You'll Receive");
        }
        else if (entity.BalanceAmt > 0) {
            holder.balanceText.setTextColor(fragment.getResources().getColor((R.color.colorInTextAmt)));
            holder.balanceTypeText.setText("You'll Give");
        }
        else {
            holder.balanceText.setText("");
            holder.balanceTypeText.setText("");
        }

        // The profile shortcut is attached only when ServiceArea is non-null but blank. A null
        // area still shows the red prompt above, but gets no listener.
        if (entity.ServiceArea != null) {
            if (entity.ServiceArea.trim().equals("")) {
                holder.serviceAreaLayout.setOnClickListener(v -> {
                    openProfile(entity, position, v);
                });
            }
        }


        // The app-install icon appears only when the entity has a non-empty ServerToken.
        if (entity.ServerToken == null || entity.ServerToken.equals("")) {
            holder.appInstallImage.setVisibility(View.GONE);
        }
        else
            holder.appInstallImage.setVisibility(View.VISIBLE);

        holder.cardLayout.setOnClickListener(v -> {
            openDetails(entity, position, v);
        });

        // Image taps go through the permission check rather than opening anything directly.
        holder.entityImage.setOnClickListener(v -> {
            requestCameraPermission(position, v);
        });
    }

    /**
     * The target is chosen from the fragment's "EntityType" argument, not this adapter's
     * entityType field. That argument must be present, or equals() throws on null. Other types
     * only record the position.
     */
    public void openProfile(EntityModel entity, int position, View v) {
        fragment.selectedIndex = position;
        if (fragment.getArguments().getString("EntityType").equals("VENDOR_CUSTOMER")) {
            // The intent is built with the static context held by SettingsDialogFragment.
            Intent intent = new Intent(SettingsDialogFragment.appContext, EntityProfileViewActivity.class);
            intent.putExtra("EntityID", entity.ID);
            intent.putExtra("EntityName", entity.EntityName);
            intent.putExtra("RelationType", PreferenceHelper.PartyType.CUSTOMER.toString());
            fragment.startActivity(intent);
        }
    }

    /**
     * Customers open CustomerMainActivity with ID, name, mobile and service area. All other types
     * open ServicePersonMainActivity with ID and name.
     */
    public void openDetails(EntityModel entity, int position, View v) {
        fragment.selectedIndex = position;
        Intent intent;
        String extraKey;
        String extraValue;

        if (fragment.getArguments().getString("EntityType").equals("VENDOR_CUSTOMER")) {
            intent = new Intent(SettingsDialogFragment.appContext, CustomerMainActivity.class);
            intent.putExtra("EntityID", entity.ID);
            intent.putExtra("EntityName", entity.EntityName);
            intent.putExtra("MobileNo", entity.ContactNo1);
            extraKey = "EntityServiceArea";
            extraValue = entity.ServiceArea;
        }
        else {
            intent = new Intent(SettingsDialogFragment.appContext, ServicePersonMainActivity.class);
            intent.putExtra("EntityID", entity.ID);
            extraKey = "EntityName";
            extraValue = entity.EntityName;
        }

        // Choosing the key and value per branch lets one putExtra cover both targets.
        intent.putExtra(extraKey, extraValue);
        fragment.startActivity(intent);
    }

    /**
     * This reads FcmID from the fragment's own list, so that list must match this adapter's list
     * position for position. A non-null FcmID makes the tap do nothing.
     */
    public void requestCameraPermission(int position, View v) {
        String fcmId = fragment.entities.get(position).FcmID;
        if (fcmId == null) {
            fragment.selectedIndex = position;
            // Dexter requests camera and storage together; VendorPermissionListener handles the
            // outcome for the fragment.
            Dexter.withActivity(fragment.getActivity())
                    .withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new VendorPermissionListener(fragment))
                    .check();
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Looks up each row view once per holder, by its id in row_entity.
     */
    public static class EntityViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardLayout, serviceAreaLayout, amountLayout, servicePersonLayout;
        public ImageView entityImage;
        public TextView nameText, contactText, serviceAreaText, balanceText, balanceTypeText, servicePersonText;
        public ImageView appInstallImage;

        public EntityViewHolder(View v) {
            super(v);
            cardLayout = v.findViewById(R.id.llCard);
            serviceAreaLayout = v.findViewById(R.id.llServiceArea);
            amountLayout = v.findViewById(R.id.llAmount);
            servicePersonLayout = v.findViewById(R.id.llServicePerson);
            entityImage = v.findViewById(R.id.imageEntity);
            nameText = v.findViewById(R.id.tvEntityName);
            contactText = v.findViewById(R.id.tvContactNo1);
            serviceAreaText = v.findViewById(R.id.tvServiceArea);
            balanceText = v.findViewById(R.id.tvBalanceAmount);
            balanceTypeText = v.findViewById(R.id.tvBalanceType);
            servicePersonText = v.findViewById(R.id.tvServicePerson);
            appInstallImage = v.findViewById(R.id.imgAppInstall);
        }
    }
}
