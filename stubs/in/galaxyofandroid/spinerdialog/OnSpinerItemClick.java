package in.galaxyofandroid.spinerdialog;

/**
 * Stand-in for the SearchableSpinner library's item callback, which is not served: the picked
 * item and its position in the list the dialog was given.
 */
public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
