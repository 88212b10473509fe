/*
 * Binds service cancellation rows to the list. Each row shows the service person, the From and To
 * dates and the remarks, and its delete icon asks the owning fragment to confirm removal of that
 * position. The constructor uses the list it is given as is, so the fragment and DeleteCallback
 * change that list and then replace the adapter.
 */
package app.servicecancel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.PreferenceHelper;

import net.welvedex.misc.Models.ServiceCancel.ServiceCancelModel;
import net.welvedex.misc.R;

public class ServiceCancelAdapter extends RecyclerView.Adapter {

    public List<ServiceCancelModel> items;
    public ServiceCancelListFragment fragment;

    public ServiceCancelAdapter(ServiceCancelListFragment fragment, List<ServiceCancelModel> items) {
        this.fragment = fragment;
        this.items = items;
        PreferenceHelper vendorHelper = new PreferenceHelper(fragment.getActivity());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_service_cancel, parent, false);

        return new ServiceCancelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ServiceCancelViewHolder viewHolder = (ServiceCancelViewHolder) holder;
        final ServiceCancelModel model = items.get(position);
        // A null or empty person name shows "All Service Person".
        viewHolder.personNameText.setText((model.ServicePerson != null && !model.ServicePerson.equals("")) ? model.ServicePerson : "All Service Person");
        viewHolder.fromDateText.setText(" : " + model.FromDate);
        viewHolder.toDateText.setText(" : " + model.ToDate);
        // A row without a description shows no remarks (a recycled row may still hold some).
        if (model.CancelDesc != null && !model.CancelDesc.equals(""))
            viewHolder.remarksText.setText(" : " + model.CancelDesc);
        else
            viewHolder.remarksText.setText("");

        // The position is captured when the row is bound. It stays correct because the fragment
        // installs a new adapter after each load or delete, which binds every row again.
        viewHolder.deleteButton.setOnClickListener(view -> fragment.confirmDelete(position));
    }

    @Override
    public int getItemCount() {
        // Sized from the list passed to the constructor.
        return items.size();
    }

    /**
     * Holds the row's views, looked up once when the row is created.
     */
    public class ServiceCancelViewHolder extends RecyclerView.ViewHolder {
        public TextView personNameText, fromDateText, toDateText, remarksText;
        public ImageView deleteButton;

        public ServiceCancelViewHolder(View view) {
            super(view);
            deleteButton = (ImageView) view.findViewById(R.id.imgDelete);
            personNameText = (TextView) view.findViewById(R.id.tvSerPersonName);
            fromDateText = (TextView) view.findViewById(R.id.tvFromDate);
            toDateText = (TextView) view.findViewById(R.id.tvToDate);
            remarksText = (TextView) view.findViewById(R.id.tvRemarks);
        }
    }
}
