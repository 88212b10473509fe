/*
 * Receives the result of a Dexter multi-permission request made for the vendor product list and
 * calls the matching method on the fragment's host activity.
 */
package app.product;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import app.util.BaseFragment;

import net.welvedex.misc.ViewVendor.VendorMainActivity;

/**
 * Forwards the permission result to the VendorMainActivity that shows the list.
 */
public class VendorPermissionListener implements MultiplePermissionsListener {
    public final VendorProductListFragment fragment;

    public VendorPermissionListener(VendorProductListFragment listFragment) {
        fragment = listFragment;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {

        // The host activity must be a VendorMainActivity, or this cast throws.
        if (report.areAllPermissionsGranted())
            ((VendorMainActivity) fragment.getActivity()).onPermissionsGranted();

        if (report.isAnyPermissionPermanentlyDenied())
            ((VendorMainActivity) fragment.getActivity()).onPermissionsPermanentlyDenied();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continues the request straight away, with no rationale shown to the user first.
        token.continuePermissionRequest();
    }
}
