package app.util;

/**
 * Base of the app's fragments. appContext (inherited, static) is the activity the last fragment
 * was attached to.
 */
public class BaseFragment extends SettingsDialogFragment {

    public BaseFragment() {

    }
}
