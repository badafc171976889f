/*
 * Shows a list of filter names as toggleable text items whose checked state comes from a
 * caller-owned list. The caller supplies that list through setSelectedItems and a listener through
 * setItemListener, and both must be set before any item binds, because bindItem uses them without
 * checks. Each bind and each tap reports the item's name, position and checked state to the
 * listener, which is expected to update the shared list.
 */
package com.sydarel.govnewsrelease.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydarel.govnewsrelease.R;

import java.util.List;

public class FilterTextAdapter extends RecyclerView.Adapter {

    private OnItemSelectedListener itemListener;

    private Context context;
    private List<String> items;
    /**
     * Held by reference, not copied, so changes the listener makes to the caller's list are what
     * later binds read.
     */
    private List<String> selectedItems;

    public FilterTextAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reports the name stored in the item view's tag, set during bind, rather than the text
     * argument.
     */
    private void notifySelection(boolean checked, TextView textView, TextViewHolder holder, int position) {
        itemListener.onItemChecked(checked, (String) holder.itemView.getTag(), position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateItem(viewGroup, viewType);
    }

    public TextViewHolder inflateItem(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(context, R.layout.item_text_layout, null);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TextViewHolder) holder, position);
    }

    public void bindItem(final TextViewHolder holder, final int position) {
        final String item = items.get(position);
        holder.textView.setText(item);
        holder.itemView.setTag(item);
        // Binding also reports the current state, so the listener hears about each visible item
        // again whenever lists refresh.
        notifySelection(selectedItems.contains(item), holder.textView, holder, position);
        holder.textView.setSelected(selectedItems.contains(item));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean selected = v.isSelected();
                // Reports the toggled state before the view flips, using the selected flag as the
                // checked marker.
                notifySelection(!selected, (TextView) v, holder, position);
                v.setSelected(!selected);
            }
        });
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_text);
        }
    }

    public static interface OnItemSelectedListener {
        void onItemChecked(boolean checked, String item, int position);
    }

    public void setItemListener(OnItemSelectedListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Replaces the selection source and redraws every item from it.
     */
    public void setSelectedItems(List<String> items) {
        selectedItems = items;
        notifyDataSetChanged();
    }
}
