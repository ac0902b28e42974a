/*
 * Shows Komentar entries in a RecyclerView using the grid_comment layout, and loads further pages
 * as the user scrolls. Binding decodes each comment's Base64 body and turns its numeric timestamp
 * into relative text through AppUtils.formatTimeAgo. It also shows a premium button for user type
 * "2" and loads the user's picture through Glide with a CircleTransform. A scroll listener
 * attached in the constructor requests the next page once the last item is visible and sets the
 * loading flag. appendItems, called with the fetched page, strips nulls, clears that flag and
 * inserts the page at the end.
 */
package net.nf21.pro.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.nf21.pro.R;
import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.models.Komentar;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.CircleTransform;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int layoutType;

    /**
     * The caller's list is kept as is, not copied, and is modified in place by appendItems and
     * removeNullItems until clear() replaces it.
     */
    private List<Komentar> items = new ArrayList<>();
    private CommentLoadMoreListener loadMoreListener;
    /**
     * Goes true when a page is requested and false again only in removeNullItems, so at most one
     * request is outstanding.
     */
    private boolean loading;
    public CommentItemClickListener onItemClickListener;
    /**
     * Unboxed when creating holders, so it must be non-null; true gives each row full width and
     * wrapped height.
     */
    private Boolean matchWidth;

    /**
     * The layout manager must be set on recyclerView before this call, since the scroll listener
     * is attached only if it is a LinearLayoutManager at this moment.
     */
    public CommentAdapter(Context context, List<Komentar> items, RecyclerView recyclerView, int layoutType, Boolean matchWidth) {
        this.items = items;
        this.context = context;
        this.layoutType = layoutType;
        this.addScrollListener(recyclerView);
        this.matchWidth = matchWidth;
    }

    public void setOnItemClickListener(CommentItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private final int viewTypeGrid = 2, viewTypeList = 1, viewTypeDefault = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //grid_comment
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_comment, parent, false);

        // layoutType 1 and 2 inflate the same grid_comment layout as the default, so the value
        // never changes which layout is used.
        if (layoutType == 1) v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_comment, parent, false);

        if (layoutType == 2) v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_comment, parent, false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Replaces the inflated layout params with LinearLayout ones, full parent width and
        // wrapped height.
        if(matchWidth) v.setLayoutParams(lp);

        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommentViewHolder) {
            final Komentar komentar = items.get(position);
            final CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // Null items and comments with a null id are not bound, so a recycled holder keeps the old content.
            if(komentar != null && komentar.id != null) {
                // isi_komentar must be non-null Base64 text; the decoded bytes become a String in
                // the platform default charset, which is UTF-8 on Android.
                byte[] decodedContentBytes = Base64.decode(komentar.isi_komentar.getBytes(), Base64.DEFAULT);
                // waktu_komentar must hold a decimal whole number, or parseLong throws
                // NumberFormatException and the bind fails.
                long timeCmntAdded = Long.parseLong(komentar.waktu_komentar);

                commentViewHolder.contentView.setText(new String(decodedContentBytes));
                commentViewHolder.nameView.setText(komentar.nama_pengguna);
                commentViewHolder.timeView.setText(AppUtils.formatTimeAgo(timeCmntAdded));
                commentViewHolder.commentsView.setText(komentar.teks_komentar);

                // tipe_pengguna must be non-null; both branches set visibility, so a recycled row
                // never keeps another user's premium button.
                if(komentar.tipe_pengguna.equals("2")) {
                    commentViewHolder.premiumButton.setVisibility(View.VISIBLE);
                } else {
                    commentViewHolder.premiumButton.setVisibility(View.GONE);
                }

                // thumbnail(0.01f) shows the same image at one percent of its size while the full
                // one loads, and crossFade fades between them.
                Glide.with(context).load(komentar.gambar_pengguna)
                .thumbnail(0.01f).crossFade()
                .transform(new CircleTransform(context))
                .into(commentViewHolder.imageView);

                // Only the commentsView text is clickable; the listener reports the Komentar and
                // the position captured at this bind.
                commentViewHolder.commentsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClick(v, komentar, position);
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
        // Every position reports viewTypeList, so RecyclerView keeps a single pool of
        // CommentViewHolder.
        return viewTypeList;
    }

    public void setOnLoadMoreListener(CommentLoadMoreListener loadMoreListener) {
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
                    // Needs the last adapter position on screen: with 15 comments
                    // findLastVisibleItemPosition must return 14.
                    if (!loading && lastVisibleItemPosition == getItemCount() - 1 && loadMoreListener != null) {
                        //bottom of list!
                        if (loadMoreListener != null) {
                            // Integer division: with loadMore 10, 15 comments requests page 1 and
                            // 20 comments requests page 2.
                            int pageNum = getItemCount()/ MyApplication.loadMore;
                            loadMoreListener.onLoadMore(pageNum);
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    public void appendItems(List<Komentar> newItems) {
        removeNullItems();
        // Taken after nulls are dropped: 15 comments plus a page of 10 notifies an insert at 15 of
        // 10 items.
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
                // Because the index is not advanced here, consecutive nulls are all caught: [A,
                // null, null] ends as [A].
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
        // Swaps in a new empty list rather than clearing the shared one; loading is not reset, so
        // a pending request still blocks further ones.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public interface CommentLoadMoreListener {
        void onLoadMore(int page);
    }

    public interface CommentItemClickListener {
        void onItemClick(View v, Komentar obj, int position);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView commentsView;
        public Button premiumButton;

        public CardView cardView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.cm_image);
            nameView = itemView.findViewById(R.id.cm_name);
            timeView = itemView.findViewById(R.id.cm_waktu);
            contentView = itemView.findViewById(R.id.cm_isi);
            commentsView = itemView.findViewById(R.id.cm_komentari);
            premiumButton = itemView.findViewById(R.id.cm_premium);

            // cardView is looked up here but is not set or listened to in onBindViewHolder.
            cardView = itemView.findViewById(R.id.ly_komentar);
        }

    }
}
