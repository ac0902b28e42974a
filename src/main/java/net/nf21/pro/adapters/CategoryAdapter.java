/*
 * Shows a list of Category entries in a RecyclerView, one grid_category row per entry with its
 * name and a movie count, and loads further pages as the user scrolls. The constructor attaches a
 * scroll listener to the given RecyclerView. When the last item becomes visible and no load is
 * pending, that listener asks the load-more listener for the next page and sets the loading flag.
 * The caller then passes the fetched page to appendItems, which drops null entries, clears the
 * flag and inserts the page at the end.
 */
package net.nf21.pro.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nf21.pro.R;
import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.models.Category;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the caller's own list, not a copy, until clear() swaps in a new one; appendItems and
     * removeNullItems change it in place, so it must support addAll and remove.
     */
    private List<Category> items = new ArrayList<>();

    private CategoryLoadMoreListener loadMoreListener;
    /**
     * Set when a load-more request is sent and reset only in removeNullItems, and so in
     * appendItems; while it is set, reaching the bottom again sends no further request.
     */
    private boolean loading;

    public CategoryItemClickListener onItemClickListener;

    /**
     * Unboxed in onCreateViewHolder, so it must not be null; when true each row gets full parent
     * width and content height.
     */
    private Boolean matchWidth;

    /**
     * The RecyclerView must already have its layout manager here, because addScrollListener reads
     * it once and attaches nothing unless it is a LinearLayoutManager or a subclass such as
     * GridLayoutManager.
     */
    public CategoryAdapter(Context context, List<Category> items, RecyclerView recyclerView, Boolean matchWidth) {
        this.items = items;
        this.context = context;
        this.addScrollListener(recyclerView);

        this.matchWidth = matchWidth;
    }

    public void setOnItemClickListener(CategoryItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private final int viewTypeGrid = 2, viewTypeList = 1, viewTypeDefault = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is not consulted: getItemViewType returns viewTypeList for every
        // position, so one holder type serves all rows.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_category, parent, false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if(matchWidth) v.setLayoutParams(lp);

        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {
            final Category category = items.get(position);

            final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            // Null items and items whose id is null are left unbound, so a recycled holder keeps the previous
            // item's text and click listener.
            if(category != null && category.id != null) {
                categoryViewHolder.nameView.setText(category.name);
                // Concatenation: jumlah 12 shows "12 Movies".
                categoryViewHolder.countView.setText(category.jumlah + " Movies");
                categoryViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured at bind time, which can be stale if items
                        // shift without this row being rebound.
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClick(v, category, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeList;
    }

    public void setOnLoadMoreListener(CategoryLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private void addScrollListener(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires only when the very last position is visible, e.g. index 19 with 20
                    // items; the loading flag then blocks repeats until appendItems or
                    // removeNullItems runs.
                    if (!loading && lastVisibleItemPosition == getItemCount() - 1 && loadMoreListener != null) {
                        //bottom of list!
                        if (loadMoreListener != null) {
                            // Integer division of the current size by MyApplication.loadMore: with
                            // loadMore 10, 20 items gives page 2 and 25 items also gives page 2.
                            int pageNum = getItemCount()/ MyApplication.loadMore;
                            loadMoreListener.onLoadMore(pageNum);
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    public void appendItems(List<Category> newItems) {
        removeNullItems();
        // Read after nulls are removed, so insertion starts right after the last real item: 20
        // items plus a 10-item page notifies positions 20 to 29.
        int oldIndex = getItemCount();
        int newItemsCount = newItems.size();
        items.addAll(newItems);
        notifyItemRangeInserted(oldIndex, newItemsCount);
    }

    public void removeNullItems() {
        loading = false;
        int index = 0;
        while (index < getItemCount()) {
            if (items.get(index) == null) {
                // Example: [A, null, null, B] removes at index 1 twice, notifying removal at 1
                // each time, and leaves [A, B].
                items.remove(index);
                notifyItemRemoved(index);
            } else {
                // After a removal the next element has moved into this index, so it is checked next.
                index++;
            }
        }
    }

    /**
     * Clear all data
     */
    public void clear() {
        // Replaces the list instead of emptying it, so the list given to the constructor keeps its
        // contents and later appends go to the new list; the loading flag is left as it was.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public interface CategoryLoadMoreListener {
        void onLoadMore(int page);
    }

    public interface CategoryItemClickListener {
        void onItemClick(View v, Category obj, int position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView countView;
        public LinearLayout itemLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.category_name);
            countView = itemView.findViewById(R.id.category_num);
            itemLayout = itemView.findViewById(R.id.category_itm_layout);
        }

    }

}
