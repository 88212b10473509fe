/*
 * Binds service area models into the rows of a RecyclerView. Each row shows the area's name, and a
 * tap on the row's card is passed to the owning list fragment, which opens the edit dialog for
 * that position. The adapter reads the list it was given at construction, and the item count
 * follows that list's size.
 */
package app.servicearea;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.PreferenceHelper;

import net.welvedex.misc.Models.ServiceArea.ServiceAreaModel;
import net.welvedex.misc.R;

import app.util.AppUtils;

public class ServiceAreaAdapter extends RecyclerView.Adapter {
    public List<ServiceAreaModel> serviceAreas;
    public ServiceAreaListFragment fragment;

    /**
     * Holds the card container and the name label, found once for each inflated row, so binding
     * does not search the view tree again.
     */
    public class ServiceAreaViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardLayout;
        public TextView nameText;

        public ServiceAreaViewHolder(View v) {
            super(v);
            cardLayout = (LinearLayout) v.findViewById(R.id.llCard);
            nameText = (TextView) v.findViewById((R.id.txtServiceAreaName));
        }
    }

    public ServiceAreaAdapter(ServiceAreaListFragment fragment, List<ServiceAreaModel> serviceAreas) {
        this.fragment = fragment;
        this.serviceAreas = serviceAreas;
        new PreferenceHelper(fragment.getActivity());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = AppUtils.inflate(parent, R.layout.row_service_area, parent, false);
        return new ServiceAreaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The cast holds because onCreateViewHolder only ever creates ServiceAreaViewHolder
        // instances.
        ServiceAreaViewHolder holder = (ServiceAreaViewHolder) viewHolder;
        ServiceAreaModel serviceAreaModel = serviceAreas.get(position);
        holder.nameText.setText(serviceAreaModel.AreaName);

        // openEditDialog looks the position up in the fragment's own serviceAreas list, so that
        // list must be in the same order as the one this adapter shows.
        holder.cardLayout.setOnClickListener((v) -> fragment.openEditDialog(position));
    }

    @Override
    public int getItemCount() {
        return serviceAreas.size();
    }
}
