package net.welvedex.misc.ViewVendor;

import android.content.Context;

import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Models.Vendor.VendorModel;

import java.io.IOException;

import app.transaction.VendorFixture;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;

/** Test plumbing of the vendor screens: an owner signed in with the server's copy of the firm stored as the list saves it. */
final class VendorKit {
    private VendorKit() {
    }

    static VendorFixture owner(Context context) throws IOException {
        VendorFixture vendor = VendorFixture.signIn(context, false);
        new PreferenceHelper(context).putString(PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(listed(vendor)));
        return vendor;
    }

    /** The firm as the vendor list shows it to its owner (flags, service times). */
    static VendorListModel listed(VendorFixture vendor) throws IOException {
        for (VendorListModel v : vendor.api.listVendorsByEntity(vendor.entityId, vendor.token).execute().body().Data) {
            if (v.ID == vendor.vendorId) return v;
        }
        return null;
    }

    static VendorModel profile(VendorFixture vendor) throws IOException {
        return vendor.api.getVendorById(vendor.entityId, vendor.token, vendor.vendorId).execute().body().Data.get(0);
    }

    static String pref(Context context, PrefKey key) {
        return new PreferenceHelper(context).getString(key.toString(), "");
    }
}
