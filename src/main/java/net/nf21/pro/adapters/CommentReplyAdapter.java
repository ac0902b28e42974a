package net.nf21.pro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import net.nf21.pro.models.Komentar;

/**
 * Adapter for the replies to one comment: shown exactly as CommentAdapter shows comments; the list
 * arrives in one piece, so no load-more listener is set.
 */
public class CommentReplyAdapter extends CommentAdapter {

    public CommentReplyAdapter(Context context, List<Komentar> items, RecyclerView recyclerView, int layoutType, Boolean matchWidth) {
        super(context, items, recyclerView, layoutType, matchWidth);
    }

    /**
     * The reply listener is wrapped in CommentAdapter's own click listener, so a tap reports the
     * same view, comment and position.
     */
    public void setOnReplyClickListener(final ReplyClickListener onReplyClickListener) {
        setOnItemClickListener(new CommentItemClickListener() {
            @Override
            public void onItemClick(View v, Komentar obj, int position) {
                onReplyClickListener.onItemClick(v, obj, position);
            }
        });
    }

    /**
     * This has the same shape as CommentItemClickListener, so callers can pass reply handlers
     * without using CommentAdapter's listener type.
     */
    public interface ReplyClickListener {
        void onItemClick(View v, Komentar obj, int position);
    }
}
