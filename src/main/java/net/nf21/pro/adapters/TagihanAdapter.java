/*
 * Holds the invoice list behind a RecyclerView. appendItems grows the list, clear empties it, and
 * onBindViewHolder formats each row and picks its status label and colour. A row tap is forwarded
 * to the listener set through setOnItemClickListener, if any.
 */
package net.nf21.pro.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nf21.pro.R;
import net.nf21.pro.models.Tagihan;

/**
 * Adapter for the user's invoices: one row each with the number ("ITN" + id), the total, the
 * state (as TagihanDetailActivity names it) and the due date.
 */
public class TagihanAdapter extends RecyclerView.Adapter<TagihanAdapter.TagihanViewHolder> {

    private Context context;
    /**
     * Starts empty and grows only through appendItems; the adapter owns this list.
     */
    private List<Tagihan> items = new ArrayList<>();
    /**
     * May be null; the click handler checks it before forwarding.
     */
    private TagihanItemClickListener onItemClickListener;

    public TagihanAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(TagihanItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public TagihanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tagihan, parent, false);
        return new TagihanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TagihanViewHolder holder, int position) {
        final Tagihan tagihan = items.get(position);

        holder.numberView.setText("ITN" + tagihan.id);
        // Total and due date are formatted through string resources that take the value as an
        // argument.
        holder.totalView.setText(context.getString(R.string.tagihan_total, tagihan.total));
        holder.dueDateView.setText(context.getString(R.string.tagihan_jatuh_tempo, tagihan.due_date));

        // Same states as TagihanDetailActivity: an inactive invoice is cancelled; otherwise unpaid
        // with confirmation "10" awaits payment, "0" is under review, "1" is paid, else rejected.
        int label, background;
        // The checks run in order and the first match wins: active "0" with status_konfirmasi "1"
        // still shows cancelled. The literal is the receiver, so a null field simply fails its
        // check; a null status_konfirmasi on an active invoice ends in the last branch.
        if ("0".equals(tagihan.active)) {
            label = R.string.tagihan_status_batal;
            background = R.drawable.label_danger;
        } else if ("0".equals(tagihan.status) && "10".equals(tagihan.status_konfirmasi)) {
            label = R.string.tagihan_status_menunggu;
            background = R.drawable.label_kuning;
        } else if ("0".equals(tagihan.status_konfirmasi)) {
            label = R.string.tagihan_status_review;
            background = R.drawable.label_kuning;
        } else if ("1".equals(tagihan.status_konfirmasi)) {
            label = R.string.tagihan_status_lunas;
            background = R.drawable.label_hijau;
        } else {
            label = R.string.tagihan_status_ditolak;
            background = R.drawable.label_danger;
        }
        holder.statusView.setText(label);
        holder.statusView.setBackground(ContextCompat.getDrawable(context, background));

        // A new listener is set on every bind and captures that row's invoice, so a recycled view
        // never reports its previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, tagihan);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void appendItems(List<Tagihan> newItems) {
        int oldIndex = items.size();
        items.addAll(newItems);
        // The inserted range starts at the old size: with 10 rows and 10 new ones, positions 10 to
        // 19 are announced.
        notifyItemRangeInserted(oldIndex, newItems.size());
    }

    public void clear() {
        items.clear();
        // A full refresh, since every position is removed.
        notifyDataSetChanged();
    }

    public interface TagihanItemClickListener {
        void onItemClick(View v, Tagihan obj);
    }

    public class TagihanViewHolder extends RecyclerView.ViewHolder {

        public TextView numberView;
        public TextView totalView;
        public TextView statusView;
        public TextView dueDateView;

        public TagihanViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.txt_nomor_tagihan);
            totalView = (TextView) itemView.findViewById(R.id.txt_total_tagihan);
            statusView = (TextView) itemView.findViewById(R.id.txt_status_tagihan);
            dueDateView = (TextView) itemView.findViewById(R.id.txt_jatuh_tempo_tagihan);
        }
    }
}
