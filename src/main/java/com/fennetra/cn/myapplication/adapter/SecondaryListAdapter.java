/*
 * Flattens groups into adapter positions. getItemCount counts one row per group plus the sub rows
 * of each expanded group, and findIndex maps a position back to a group and sub index by the same
 * walk. getItemViewType, onBindViewHolder and the click listeners all go through findIndex.
 * Expansion state lives in groupItemStatus; notifyNewData rebuilds it and getItemCount pads or
 * trims it to the group count. A toggle calls notifyDataSetChanged, so every visible row is bound
 * again.
 */
package com.fennetra.cn.myapplication.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level RecyclerView list: each DataTree is one group row followed, while the group is
 * expanded, by one row per sub item. A tap on a group row expands or collapses it. The subclass
 * makes and binds the rows and hears the clicks.
 *
 * The list given to notifyNewData is kept by reference, so a caller may change it and call
 * notifyDataSetChanged; the rows are counted from it again each time.
 */
public abstract class SecondaryListAdapter<GVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns TYPE_GROUP when findIndex gives a sub index of -1, and TYPE_SUB
     * otherwise.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SUB = 1;

    /**
     * Starts empty, so the adapter counts zero rows until notifyNewData is called.
     */
    private List<? extends DataTree<?, ?>> dataTrees = new ArrayList<>();
    /**
     * One entry per group: true while that group is expanded. Groups start expanded.
     */
    protected List<Boolean> groupItemStatus = new ArrayList<>();

    public final void notifyNewData(List<? extends DataTree<?, ?>> data) {
        dataTrees = data;
        // A new list resets every group to expanded; the old states are not carried over, even for
        // the same groups.
        groupItemStatus = new ArrayList<>();
        for (int i = 0; i < dataTrees.size(); i++) {
            groupItemStatus.add(true);
        }
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    public abstract void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex);

    public abstract void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex);

    /**
     * @param isExpand the state the group has after this tap
     */
    public abstract void onGroupItemClick(Boolean isExpand, GVH holder, int groupItemIndex);

    public abstract void onSubItemClick(SVH holder, int groupItemIndex, int subItemIndex);

    public abstract void onSubItemLongClick(SVH holder, int groupItemIndex, int subItemIndex);

    @Override
    public int getItemCount() {
        // The caller may have added or removed groups in the shared list since notifyNewData.
        while (groupItemStatus.size() < dataTrees.size()) {
            groupItemStatus.add(true);
        }
        while (groupItemStatus.size() > dataTrees.size()) {
            groupItemStatus.remove(groupItemStatus.size() - 1);
        }
        int count = 0;
        // Example: groups of 2 and 3 items, both expanded, give 1+2+1+3 = 7 rows; with the first
        // collapsed they give 1+1+3 = 5.
        for (int i = 0; i < dataTrees.size(); i++) {
            count++;
            if (groupItemStatus.get(i)) {
                count += dataTrees.get(i).getSubItems().size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end maps to {-1, -1}, which this reports as TYPE_GROUP.
        return findIndex(position)[1] == -1 ? TYPE_GROUP : TYPE_SUB;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        if (viewType == TYPE_GROUP) {
            holder = groupItemViewHolder(parent);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row was bound,
                    // because rows move whenever a group toggles. It is NO_POSITION while the row
                    // is being removed or the layout is pending.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int groupItemIndex = findIndex(position)[0];
                    Boolean isExpand = !groupItemStatus.get(groupItemIndex);
                    groupItemStatus.set(groupItemIndex, isExpand);
                    // notifyDataSetChanged is used rather than range notifications, so every row
                    // rebinds and no item animations run.
                    notifyDataSetChanged();
                    // The cast to GVH is unchecked and erased, so a holder of the wrong type from
                    // groupItemViewHolder fails only inside the subclass's handler.
                    onGroupItemClick(isExpand, (GVH) holder, groupItemIndex);
                }
            });
        } else {
            holder = subItemViewHolder(parent);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int[] index = findIndex(position);
                    onSubItemClick((SVH) holder, index[0], index[1]);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    int[] index = findIndex(position);
                    onSubItemLongClick((SVH) holder, index[0], index[1]);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] index = findIndex(position);
        if (index[1] == -1) {
            onGroupItemBindViewHolder(holder, index[0]);
        } else {
            onSubItemBindViewHolder(holder, index[0], index[1]);
        }
    }

    /**
     * Maps an adapter position to {group index, sub item index}; the sub item index is -1 for the
     * group row itself. Example: groups of 2 and 3 items, both expanded: position 0 is {0, -1},
     * 2 is {0, 1}, 3 is {1, -1}, 4 is {1, 0}.
     */
    private int[] findIndex(int position) {
        int start = 0;
        for (int i = 0; i < dataTrees.size(); i++) {
            if (position == start) {
                return new int[]{i, -1};
            }
            // A collapsed group counts as its own row only.
            int subCount = groupItemStatus.get(i) ? dataTrees.get(i).getSubItems().size() : 0;
            // Positions from start + 1 to start + subCount are this group's sub rows. Example: the
            // second group's row at start 3 means position 4 is sub 0.
            if (position <= start + subCount) {
                return new int[]{i, position - start - 1};
            }
            // Moves past this group's row and its visible sub rows to where the next group's row
            // begins.
            start += subCount + 1;
        }
        // Reached only for a position at or past getItemCount.
        return new int[]{-1, -1};
    }

    /**
     * One group: the group item (for the stock list, the market name) and its sub items.
     */
    public static class DataTree<K, V> {
        private K groupItem;
        /**
         * Kept by reference; getItemCount and findIndex read its size again on every call.
         */
        private List<V> subItems;

        public DataTree(K groupItem, List<V> subItems) {
            this.groupItem = groupItem;
            this.subItems = subItems;
        }

        public K getGroupItem() {
            return groupItem;
        }

        public List<V> getSubItems() {
            return subItems;
        }
    }
}
