/*
 * Scroll listener that receives the customer product grid fragment but neither stores it nor
 * reacts to any scroll.
 */
package app.product;

import androidx.recyclerview.widget.RecyclerView;

public class GridScrollListener extends RecyclerView.OnScrollListener {

    public GridScrollListener(CustomerProductGridFragment fragment) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

}
