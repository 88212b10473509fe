/*
 * Keeps an area price model in step with its EditText by parsing the text on each change and
 * storing the result as the price of the row at the fixed position it was created for.
 */
package app.product;

import android.text.Editable;
import android.text.TextWatcher;

public class AreaPriceTextWatcher implements TextWatcher {

    public final AreaPriceAdapter adapter;
    public final int position;

    public AreaPriceTextWatcher(AreaPriceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

        try {
            // Text that does not parse, such as an empty field or "1.2.3", throws and stores 0 in
            // the catch below; "12.5" stores 12.5.
            double value = Double.parseDouble(String.valueOf(text));

            if(value == 0) {
                adapter.areas.get(position).AreaWisePrice = 0;
            }
            else {
                adapter.areas.get(position).AreaWisePrice = Double.parseDouble(String.valueOf(text));
            }
        }
        catch (Exception ex) {
            adapter.areas.get(position).AreaWisePrice = 0;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
