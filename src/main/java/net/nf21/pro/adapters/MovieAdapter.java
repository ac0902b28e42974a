/*
 * Shows Movies entries as cards in a RecyclerView, choosing between two card layouts by
 * layoutType, and fetches more pages as the user scrolls. Each bind fills title, year, rating and
 * poster, plus an optional view count, subtitle and premium icons and a coloured quality badge.
 * Taps on the poster or the card both go to the item click listener. A scroll listener set up in
 * the constructor asks for the next page when the last item shows and sets the loading flag, which
 * stays set until the caller passes that page to appendItems. appendItems removes null entries,
 * clears the flag and inserts the page at the end.
 */
package net.nf21.pro.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nf21.pro.R;
import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.models.Movies;
import net.nf21.pro.utils.AppUtils;

public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int layoutType;

    /**
     * The caller's list itself, modified in place by appendItems and removeNullItems, so it must
     * be mutable; clear() replaces it with a new list.
     */
    private List<Movies> items = new ArrayList<>();
    private MovieLoadMoreListener loadMoreListener;
    /**
     * True from the moment a page is requested until removeNullItems runs, which keeps scroll
     * events from requesting the same page twice.
     */
    private boolean loading;
    public MovieItemClickListener onItemClickListener;
    /**
     * Unboxed when holders are created, so it must be non-null.
     */
    private Boolean matchWidth;

    /**
     * Set the RecyclerView's layout manager first: the scroll listener is attached only if it is
     * already a LinearLayoutManager here.
     */
    public MovieAdapter(Context context, List<Movies> items, RecyclerView recyclerView, int layoutType, Boolean matchWidth) {
        this.items = items;
        this.context = context;
        this.layoutType = layoutType;
        this.addScrollListener(recyclerView);
        this.matchWidth = matchWidth;
    }

    public void setOnItemClickListener(MovieItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private final int viewTypeGrid = 2, viewTypeList = 1, viewTypeDefault = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //default: grid_movies_new1
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_movies_new1, parent, false);

        // layoutType 2 selects grid_movies_new2; 1 and every other value end with
        // grid_movies_new1.
        if (layoutType == 1) v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_movies_new1, parent, false);

        if (layoutType == 2) v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_movies_new2, parent, false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if(matchWidth) v.setLayoutParams(lp);

        return new MovieViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MovieViewHolder) {
            final Movies movie = items.get(position);

            final MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
            // Null placeholders and movies with a null id are skipped, so recycled views keep the
            // previous movie's data.
            if(movie != null && movie.id != null) {
                // hits, is_sub, is_premium and video_quality are read with equals, so each must be
                // non-null for a bound movie.
                movieViewHolder.titleView.setText(movie.title);

                // The hits view is hidden when stats are off or hits is "0", and shown again
                // otherwise, as a recycled view may have been hidden earlier.
                if(MyApplication.showStats) {
                    if(movie.hits.equals("0")) {
                        movieViewHolder.hitsView.setVisibility(View.GONE);
                    } else {
                        // Example: hits "1200" shows "1200 views".
                        movieViewHolder.hitsView.setText(movie.hits + " views");
                        movieViewHolder.hitsView.setVisibility(View.VISIBLE);
                    }
                } else {
                    movieViewHolder.hitsView.setVisibility(View.GONE);
                }

                movieViewHolder.yearView.setText(movie.tahun);

                // Loading goes through AppUtils.loadImage with the adapter's context, not the
                // parent's.
                AppUtils.loadImage(context, movieViewHolder.imageView, movie.image);

                // Only exactly "1" shows the icon and any other value hides it; both branches run,
                // so recycled cards are reset.
                if(movie.is_sub.equals("1")) {
                    movieViewHolder.subIcon.setVisibility(View.VISIBLE);
                } else {
                    movieViewHolder.subIcon.setVisibility(View.GONE);
                }

                if(movie.is_premium.equals("1")) {
                    movieViewHolder.premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    movieViewHolder.premiumIcon.setVisibility(View.GONE);
                }

                movieViewHolder.ratingView.setText(movie.imdb_rating);

                // Matching is exact and case-sensitive: "HD" gets green_600, "FHD" green_800,
                // "BLU" blue_600, "CAM" red_600, "SD" green_400, and anything else, such as "hd",
                // gets green_500.
                if(movie.video_quality.equals("HD")) {
                    movieViewHolder.qualityView.setBackgroundResource(R.color.green_600);
                } else if(movie.video_quality.equals("FHD")){
                    movieViewHolder.qualityView.setBackgroundResource(R.color.green_800);
                } else if(movie.video_quality.equals("BLU")){
                    movieViewHolder.qualityView.setBackgroundResource(R.color.blue_600);
                } else if(movie.video_quality.equals("CAM")){
                    movieViewHolder.qualityView.setBackgroundResource(R.color.red_600);
                } else if(movie.video_quality.equals("SD")){
                    movieViewHolder.qualityView.setBackgroundResource(R.color.green_400);
                }

                else {
                    movieViewHolder.qualityView.setBackgroundResource(R.color.green_500);
                }

                // The badge text is the raw quality string, whatever colour was chosen above.
                movieViewHolder.qualityView.setText(movie.video_quality);

                // Poster and card get separate listeners with the same arguments; the position is
                // the one captured at this bind.
                movieViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClick(v, movie, position);
                    }
                });

                movieViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClick(v, movie, position);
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
        // Every position reports viewTypeList, so layoutType alone decides the card layout.
        return viewTypeList;
    }

    public void setOnLoadMoreListener(MovieLoadMoreListener loadMoreListener) {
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
                    // Requires the final position to be visible: with 30 movies,
                    // findLastVisibleItemPosition must return 29, and only once until loading is
                    // cleared.
                    if (!loading && lastVisibleItemPosition == getItemCount() - 1 && loadMoreListener != null) {
                        //bottom of list!
                        if (loadMoreListener != null) {
                            // With loadMore 10, 30 movies gives page 3 and 35 gives page 3 too,
                            // since the division truncates.
                            int pageNum = getItemCount()/ MyApplication.loadMore;
                            loadMoreListener.onLoadMore(pageNum);
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    public void appendItems(List<Movies> newItems) {
        removeNullItems();
        // Computed after nulls are stripped: 30 movies plus a 10-item page notifies insertion of
        // 10 items at position 30.
        int oldIndex = getItemCount();
        int newItemsCount = newItems.size();
        items.addAll(newItems);
        notifyItemRangeInserted(oldIndex, newItemsCount);
    }

    public void removeNullItems() {
        loading = false;
        //remove null items
        int index = 0;
        while (index < getItemCount()) {
            if (items.get(index) == null) {
                // Removal happens before the index check moves on: [A, null, null, B] removes at
                // index 1 twice and ends as [A, B].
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
        // A new list is assigned rather than the old one cleared, so the constructor's list is no
        // longer updated; loading stays as it was.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public interface MovieLoadMoreListener {
        void onLoadMore(int page);
    }

    public interface MovieItemClickListener {
        void onItemClick(View v, Movies obj, int position);
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView hitsView;
        public TextView yearView;
        public TextView ratingView;
        public TextView qualityView;

        public ImageView imageView;
        public ImageView subIcon;
        public ImageView premiumIcon;

        public CardView cardView;

        /**
         * Each child view is looked up once here by id, so binding reuses these references instead
         * of searching the view tree.
         */
        public MovieViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.moviesTitle);
            hitsView = itemView.findViewById(R.id.moviesHits);
            yearView = itemView.findViewById(R.id.moviesYear);
            ratingView = itemView.findViewById(R.id.moviesRating);
            qualityView = itemView.findViewById(R.id.moviesQ);

            imageView = itemView.findViewById(R.id.moviesImage);
            subIcon = itemView.findViewById(R.id.is_sub_id);
            premiumIcon = itemView.findViewById(R.id.is_premium);

            cardView = itemView.findViewById(R.id.card_view);
        }

    }
}
