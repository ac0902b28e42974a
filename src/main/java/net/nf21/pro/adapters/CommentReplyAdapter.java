package net.nf21.pro.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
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
import net.nf21.pro.models.Komentar;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.CircleTransform;

/**
 * Adapter for the replies to one comment. Each reply is shown in the grid_comment layout, the
 * same way CommentAdapter shows a comment; the list arrives in one piece, so there is no paging.
 */
public class CommentReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int layoutType;

    private List<Komentar> items = new ArrayList<>();
    public ReplyClickListener onReplyClickListener;
    private Boolean matchWidth;

    public CommentReplyAdapter(Context context, List<Komentar> items, RecyclerView recyclerView, int layoutType, Boolean matchWidth) {
        this.items = items;
        this.context = context;
        this.layoutType = layoutType;
        this.matchWidth = matchWidth;
    }

    public void setOnReplyClickListener(ReplyClickListener onReplyClickListener) {
        this.onReplyClickListener = onReplyClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_comment, parent, false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if(matchWidth) v.setLayoutParams(lp);

        return new ReplyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ReplyViewHolder) {
            final Komentar komentar = items.get(position);
            final ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;
            if(komentar.id != null) {
                // The reply body is Base64 text and the time is in Unix seconds, as for comments.
                byte[] decodedContentBytes = Base64.decode(komentar.isi_komentar.getBytes(), Base64.DEFAULT);
                long timeCmntAdded = Long.parseLong(komentar.waktu_komentar);

                replyViewHolder.contentView.setText(new String(decodedContentBytes));
                replyViewHolder.nameView.setText(komentar.nama_pengguna);
                replyViewHolder.timeView.setText(AppUtils.formatTimeAgo(timeCmntAdded));
                replyViewHolder.commentsView.setText(komentar.teks_komentar);

                if("2".equals(komentar.tipe_pengguna)) {
                    replyViewHolder.premiumButton.setVisibility(View.VISIBLE);
                } else {
                    replyViewHolder.premiumButton.setVisibility(View.GONE);
                }

                Glide.with(context).load(komentar.gambar_pengguna)
                        .thumbnail(0.01f).crossFade()
                        .transform(new CircleTransform(context))
                        .into(replyViewHolder.imageView);

                replyViewHolder.commentsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onReplyClickListener != null)
                            onReplyClickListener.onItemClick(v, komentar, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void appendItems(List<Komentar> newItems) {
        int oldIndex = getItemCount();
        int newItemsCount = newItems.size();
        items.addAll(newItems);
        notifyItemRangeInserted(oldIndex, newItemsCount);
    }

    public interface ReplyClickListener {
        void onItemClick(View v, Komentar obj, int position);
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView commentsView;
        public Button premiumButton;

        public CardView cardView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.cm_image);
            nameView = itemView.findViewById(R.id.cm_name);
            timeView = itemView.findViewById(R.id.cm_waktu);
            contentView = itemView.findViewById(R.id.cm_isi);
            commentsView = itemView.findViewById(R.id.cm_komentari);
            premiumButton = itemView.findViewById(R.id.cm_premium);

            cardView = itemView.findViewById(R.id.ly_komentar);
        }

    }
}
