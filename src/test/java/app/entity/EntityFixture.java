package app.entity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.function.Consumer;

import app.transaction.VendorFixture;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;

/** Test plumbing of the customer and service-person screens, on top of the ledger tests' VendorFixture. */
final class EntityFixture {
    private EntityFixture() {
    }

    /** Changes the stored selected-vendor object, as VendorListActivity would have saved it from the server. */
    static void vendorFlags(Context context, Consumer<VendorListModel> change) {
        PreferenceHelper prefs = new PreferenceHelper(context);
        VendorListModel vendor = VendorListModel.fromJson(prefs.getString(PrefKey.SelectedVendorObject.toString(), ""));
        change.accept(vendor);
        prefs.putString(PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(vendor));
    }

    /** The entity as the server shows it to the vendor. */
    static EntityModel profile(VendorFixture vendor, int id, String relation) throws IOException {
        return vendor.api.viewEntityProfile(id, vendor.vendorId, relation).execute().body().Data.get(0);
    }

    /** Taps the item with this text in the open searchable list dialog. */
    static void pick(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the list out so its rows are bound, and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String mobile() {
        return "8" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
    }
}
