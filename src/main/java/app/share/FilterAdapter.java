/*
 * Shows one thumbnail for each entry of a drawable array and reports taps by adapter position to a
 * FilterChangeListener. The click listener is attached once per holder in onCreateViewHolder.
 * Binding only swaps the image, so a recycled holder keeps its single listener.
 */
package app.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import util.FilterChangeListener;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;

/**
 * The filter strip: one thumbnail a filter, in the engine's order, so a position is a filter index.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private final Context context;
    /**
     * Drawable ids, one per item; the array length is the item count.
     */
    private final int[] filters;
    private final FilterChangeListener listener;

    public FilterAdapter(Context context, int[] filters, FilterChangeListener listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final FilterHolder holder = new FilterHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
        // The position is read at the tap, as a recycled holder shows another filter by then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the item has no current position, getAdapterPosition gives NO_POSITION (-1),
                // and the listener receives that value unchanged.
                listener.onFilterSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        // Only the image changes on bind; the click listener set at creation stays.
        holder.thumbnail.setImageResource(filters[position]);
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        FilterHolder(View itemView) {
            super(itemView);
            // Looked up once here, so binding needs no findViewById.
            thumbnail = itemView.findViewById(R.id.iv_filter);
        }
    }
}
