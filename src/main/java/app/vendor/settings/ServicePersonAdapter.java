/*
 * Shows each entity in a list row with its name and an admin switch, and reports every switch
 * toggle to the owning fragment's updateEntityAccess along with the row position. The adapter
 * keeps a reference to the caller's list rather than a copy, so the row count and row contents
 * follow that list.
 */
package app.vendor.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.AppUtils;
import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.R;

public class ServicePersonAdapter  extends RecyclerView.Adapter<ServicePersonAdapter.ServicePersonViewHolder>{

    public List<EntityModel> entities;
    public VendorSettingsFragment fragment;

    public class ServicePersonViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public Switch adminSwitch;
        public ServicePersonViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.tvEntityName);
            adminSwitch = view.findViewById(R.id.switchIsAdmin);
        }

    }

    /**
     * The activityName argument is accepted but not stored.
     */
    public ServicePersonAdapter(VendorSettingsFragment fragment, List<EntityModel> entities, String activityName) {
        this.fragment = fragment;
        this.entities = entities;
    }

    @Override
    public ServicePersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppUtils.inflate(parent, R.layout.row_service_person, parent, false);
        return new ServicePersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServicePersonViewHolder holder, final int position) {
        final EntityModel entity = entities.get(position);

        // Holders are kept out of the recycle pool.
        holder.setIsRecyclable(false);

        holder.nameView.setText(entity.EntityName);
        // Any nonzero IsAdmin, for example 1 or 2, shows as checked; only 0 shows as unchecked.
        holder.adminSwitch.setChecked(entity.IsAdmin != 0);

        // The listener is attached after setChecked, so setting the initial state does not call
        // updateEntityAccess.
        holder.adminSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> fragment.updateEntityAccess(isChecked, position));

    }

    @Override
    public int getItemCount() {
        return entities.size();
    }
}
