package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the SearchableSpinner library's SpinnerDialog, which is not served. Shows the
 * items in a list under a search field; typing keeps the items that contain the text (case
 * ignored); a tap hands the item and its position in the given list to the bound
 * OnSpinerItemClick and closes the dialog; the close button only closes it.
 */
public class SpinnerDialog {
    private final Activity context;
    private final ArrayList<String> items;
    private final String dialogTitle;
    private final String closeTitle;
    private OnSpinerItemClick onSpinerItemClick;
    private boolean cancellable = false;
    private boolean showKeyboard = false;
    private AlertDialog alertDialog;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String dialogTitle, String closeTitle) {
        this.context = activity;
        this.items = items;
        this.dialogTitle = dialogTitle;
        this.closeTitle = closeTitle;
    }

    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        this.onSpinerItemClick = onSpinerItemClick;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public void showSpinerDialog() {
        final ArrayList<String> shown = new ArrayList<>(items);
        final ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) positions.add(i);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shown);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText searchBox = new EditText(context);
        searchBox.setHint("Search");
        searchBox.setSingleLine(true);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        root.addView(searchBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().toLowerCase(Locale.getDefault());
                shown.clear();
                positions.clear();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).toLowerCase(Locale.getDefault()).contains(query)) {
                        shown.add(items.get(i));
                        positions.add(i);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        alertDialog = new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setView(root)
                .setNegativeButton(closeTitle, (dialog, which) -> dialog.dismiss())
                .create();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onSpinerItemClick != null) {
                onSpinerItemClick.onClick(shown.get(position), positions.get(position));
            }
            alertDialog.dismiss();
        });
        alertDialog.setCancelable(cancellable);
        alertDialog.getWindow().setSoftInputMode(showKeyboard
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        alertDialog.show();
    }
}
