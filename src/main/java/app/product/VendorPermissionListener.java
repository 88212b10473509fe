package app.product;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import app.util.BaseFragment;

import net.welvedex.misc.ViewVendor.VendorMainActivity;

/**
 * Forwards the permission result to the host activity. BaseFragment.appContext must be a
 * VendorMainActivity or the cast throws. The constructor argument is not kept.
 */
public class VendorPermissionListener implements MultiplePermissionsListener {
    public VendorPermissionListener(VendorProductListFragment listFragment) {
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {

        if (report.areAllPermissionsGranted())
            ((VendorMainActivity) BaseFragment.appContext).onPermissionsGranted();

        if (report.isAnyPermissionPermanentlyDenied())
            ((VendorMainActivity) BaseFragment.appContext).onPermissionsPermanentlyDenied();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Goes on with the request without showing a rationale, so the system prompt appears
        // again.
        token.continuePermissionRequest();
    }
}
