/*
 * Forwards a multi-permission check result to the VendorMainActivity that hosts the given list
 * fragment, and lets the request go on without showing a rationale.
 */
package app.entity;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import app.util.SettingsDialogFragment;

import net.welvedex.misc.ViewVendor.VendorMainActivity;

/**
 * Passes the permission outcome to the VendorMainActivity that shows the list.
 */
public class VendorPermissionListener implements MultiplePermissionsListener {
    /**
     * Only the fragment's host activity is used; it must be a VendorMainActivity, or the casts
     * below fail.
     */
    public final VendorEntityListFragment fragment;

    public VendorPermissionListener(VendorEntityListFragment listFragment) {
        fragment = listFragment;
    }

    /**
     * The two checks are separate. When every permission is granted, no permission is permanently
     * denied, so at most one callback runs.
     */
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted())
        {
            VendorMainActivity vendorMainActivity = ((VendorMainActivity)fragment.getActivity());
            vendorMainActivity.onPermissionsGranted();
        }
        // check for permanent denial of any permission
        if (report.isAnyPermissionPermanentlyDenied()) {
            VendorMainActivity vendorMainActivity = ((VendorMainActivity)fragment.getActivity());
            vendorMainActivity.onPermissionsPermanentlyDenied();
        }
    }

    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // The request continues at once, without showing the user any explanation first.
        token.continuePermissionRequest();
    }
}
