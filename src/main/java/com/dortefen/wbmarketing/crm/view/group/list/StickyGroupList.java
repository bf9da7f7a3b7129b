/*
 * Turns a RecyclerView into a grouped list whose group rows expand and collapse, with a floating
 * header that mirrors the group at the top, plus pull-to-refresh and load-more hooks. Groups and
 * their children are kept in ordered maps, and rebuildIndex flattens the active map
 * (filteredGroups when set, otherwise allGroups) into items, recording where each group sits and
 * the span of rows it covers. The scroll listener uses those indexes to push the header up as the
 * next group arrives and to switch it when the first visible row leaves the current span. reload
 * and a header click rebuild the index and notify the adapter, then 100 ms later re-enable swipe
 * and check for more data.
 */
package com.dortefen.wbmarketing.crm.view.group.list;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.wbmarketing.crm.view.group.holder.ViewFinder;
import com.dortefen.wbmarketing.crm.view.group.listener.ItemCheckListener;
import com.dortefen.wbmarketing.crm.view.group.model.ExpandableItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StickyGroupList<T extends ExpandableItem, K> implements SwipeRefreshLayout.OnRefreshListener, ItemCheckListener {
    public Context context;
    RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    private ViewGroup headerView;
    /**
     * Index into groupPositions and ranges of the group the header currently shows.
     */
    private int currentGroupIndex = 0;
    /**
     * Adapter positions of the group rows, in ascending order.
     */
    private ArrayList<Integer> groupPositions = new ArrayList<>();
    /**
     * Parallel to groupPositions; each entry covers a group row through its last visible child,
     * both ends inclusive.
     */
    private ArrayList<Range> ranges = new ArrayList<>();
    private HeaderCallback headerCallback;
    /**
     * Insertion order is display order; putting an existing group again keeps its place and
     * replaces its children.
     */
    private LinkedHashMap<T, List<K>> allGroups = new LinkedHashMap<>();
    private LinkedHashMap<T, List<K>> filteredGroups;
    LinkedHashMap<T, List<K>> groupMap = new LinkedHashMap<>();
    public ArrayList<Object> items = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private boolean loading = false;
    /**
     * Set by checkLoadMore when the last row was not visible; checkBottom fires only while it is
     * true, and reload or a header click clears it.
     */
    private boolean loadMorePending = false;
    private boolean swipeEnabled = false;
    /**
     * Read only on scroll-state changes, so it stays 0 until the first one.
     */
    private int headerHeight = 0;
    private boolean scrollPending = false;
    private int pendingScrollPosition = 0;
    private RefreshListener refreshListener;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListener loadMoreListener;
    public StickyGroupList(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (headerView != null) {
                    headerHeight = headerView.getHeight();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (headerView != null) {
                    updateSticky();
                }

                if (loadMoreListener != null) {
                    checkBottom();
                }

                if (refreshLayout != null && refreshListener != null) {
                    updateSwipeEnabled(recyclerView);
                }

                // scrollPending is a one-shot flag: scrollToPending clears it before acting.
                if (scrollPending) scrollToPending();
            }

            private void scrollToPending() {
                scrollPending = false;

                int first = layoutManager.findFirstVisibleItemPosition();
                // Converts an adapter position to a child index, e.g. first 10 and pending 12 give
                // child 2; rows off screen are skipped.
                int childIndex = pendingScrollPosition - first;

                if (childIndex >= 0 && childIndex < recyclerView.getChildCount()) {
                    View view = recyclerView.getChildAt(childIndex);
                    int top = view.getTop();
                    // Scrolling by the row's top offset brings that row to the top edge.
                    recyclerView.scrollBy(0, top);
                }
            }

            private void updateSwipeEnabled(RecyclerView recyclerView) {
                if (swipeEnabled) {
                    int firstTop = recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
                    int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                    // Refresh is allowed only when row 0 is fully visible and flush with the top,
                    // so a pull mid-list scrolls instead; an empty list counts as top 0.
                    if (firstTop == 0 && firstPosition == 0) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }
            }

            private void updateSticky() {
                if ((currentGroupIndex + 1) < groupPositions.size()) {
                    View view = layoutManager.findViewByPosition(groupPositions.get(currentGroupIndex + 1));
                    if (view != null) {
                        if (view.getTop() <= headerHeight) {
                            // Example: headerHeight 60 and next group top 20 give setY(-40), so
                            // the incoming group row appears to push the header up.
                            headerView.setY(-(headerHeight - view.getTop()));
                        } else {
                            headerView.setY(0);
                        }
                    }
                }

                if (groupPositions.size() > 0 && currentGroupIndex < groupPositions.size()) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    // Example: ranges [0..2],[3..3],[4..5], current 0, first visible 4: 4 is
                    // outside [0..2], so groupIndexOf(4) gives 2 and the header resets.
                    if (first < ranges.get(currentGroupIndex).start || first > ranges.get(currentGroupIndex).end) {
                        currentGroupIndex = groupIndexOf(first);

                        headerView.setY(0);
                        updateHeader(false);
                    }
                }
            }

            private void checkBottom() {
                int childCount = layoutManager.getChildCount();
                int last = layoutManager.findLastVisibleItemPosition();
                int total = layoutManager.getItemCount();

                // Nothing happens unless checkLoadMore left a load pending and no load is running.
                if (!loadMorePending || loading) return;
                if (childCount > 0 && last == total - 1) {
                    loadMoreListener.loadMore();
                }
            }
        });
    }

    /**
     * Example: A expanded with 2 children, B collapsed, C expanded with 1 gives items
     * [A,a1,a2,B,C,c1], groupPositions [0,3,4], ranges [0..2],[3..3],[4..5]; a null or empty map
     * leaves all three lists empty, and currentGroupIndex is not reset here.
     */
    private void rebuildIndex(LinkedHashMap<T, List<K>> groups) {
        items.clear();
        groupPositions.clear();
        ranges.clear();

        if (groups == null || groups.size() == 0) return;
        for (Map.Entry<T, List<K>> entry : groups.entrySet()) {
            T group = entry.getKey();
            items.add(group);
            groupPositions.add(items.size() - 1);

            if (group.expanded) {
                items.addAll(entry.getValue());
            }

            ranges.add(new Range(groupPositions.get(groupPositions.size() - 1), items.size() - 1));
        }
    }

    private void updateHeader(boolean withExpanded) {
        if (headerCallback != null) {
            if (currentGroupIndex < groupPositions.size()) {
                // If the list has shrunk below currentGroupIndex, the header receives null
                // instead.
                headerCallback.onHeaderUpdate(withExpanded, items.get(groupPositions.get(currentGroupIndex)));
            } else {
                headerCallback.onHeaderUpdate(withExpanded, null);
            }
        }
    }

    /**
     * A group row resolves directly; otherwise ranges are scanned. A position in no range, such as
     * -1 from an empty list, falls back to group 0.
     */
    private int groupIndexOf(int position) {
        if (!groupPositions.contains(position)) {
            int size = ranges.size();

            for (int i = 0; i < size; i++) {
                if (position <= ranges.get(i).end && position >= ranges.get(i).start) {
                    return i;
                }
            }

            return 0;
        } else {
            return groupPositions.indexOf(position);
        }
    }

    private void setSwipeEnabled(boolean enabled) {
        if (refreshLayout != null) refreshLayout.setEnabled(enabled);
    }

    /**
     * Sets the flag but turns the layout on only when row 0 is fully visible; otherwise the scroll
     * listener turns it on later at the top.
     */
    private void enableSwipeRefresh() {
        if (refreshLayout != null) {
            swipeEnabled = true;

            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                setSwipeEnabled(swipeEnabled);
            }
        }
    }

    /**
     * Loads now if the last position is the final item or childCount is not positive. Otherwise it
     * marks a pending load for checkBottom and moves to the last item.
     */
    private void checkLoadMore() {
        if (loadMoreListener != null) {
            int childCount = layoutManager.getChildCount();
            int last = layoutManager.findLastVisibleItemPosition();
            int total = layoutManager.getItemCount();

            if (childCount > 0) {
                if (last == total - 1) {
                    loadMoreListener.loadMore();
                } else {
                    loadMorePending = true;

                    // Stores status 0 for the next resolveState read and rebinds the last row.
                    resolveState(3, 0);
                    adapter.notifyItemChanged(total - 1);
                }
            } else {
                // With no rows laid out yet, for example an empty list, it loads right away.
                loadMoreListener.loadMore();
            }
        }
    }


    /**
     * -1 means no status is stored.
     */
    int pendingState = -1;

    /**
     * Type 3 stores status and returns 2. Any other type returns 1 while loading, otherwise
     * returns the stored status once and clears it, or 2 if none is stored. Example:
     * resolveState(3, 0) gives 2, the next resolveState(1, 0) gives 0, and the one after gives 2.
     */
    public int resolveState(int type, int status) {
        if (type == 3) {
            pendingState = status;
            return 2;
        } else {
            if (loading) return 1;
            if (pendingState != -1) {
                if (pendingState == 0) {
                    pendingState = -1;
                    return 0;
                } else if (pendingState == 1) {
                    pendingState = -1;
                    return 1;
                } else {
                    int state = pendingState;
                    pendingState = -1;
                    return state;
                }
            } else {
                return 2;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Both refreshLayout and refreshListener must be non-null here; the spinner is shown
        // before the request.
        refreshLayout.setRefreshing(true);
        refreshListener.requestRefresh();
    }

    public interface RefreshListener {
        void requestRefresh();
    }

    public interface LoadMoreListener {
        public void loadMore();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * The callback gets one ViewFinder over the header to look up its views, and clicking the
     * header toggles the group it shows.
     */
    public void bindHeader(ViewGroup header, HeaderCallback callback) {
        headerView = header;
        headerCallback = callback;


        ViewFinder finder = new ViewFinder(headerView);
        headerCallback.bindViewFinder(finder);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list has no group to toggle.
                if (groupPositions.isEmpty()) return;
                // The toggled group is the one owning the top visible row, even if that group's
                // own row has scrolled away.
                int first = layoutManager.findFirstVisibleItemPosition();
                int groupIndex = groupIndexOf(first);

                T group = (T) items.get(groupPositions.get(groupIndex));
                boolean expanded = group.expanded;
                group.expanded = !expanded;

                if (filteredGroups == null) {
                    rebuildIndex(allGroups);
                } else {
                    rebuildIndex(filteredGroups);
                }

                // Load-more and swipe stay off while the adapter lays out the rebuilt list.
                loadMorePending = false;
                swipeEnabled = false;
                setSwipeEnabled(swipeEnabled);

                adapter.notifyDataSetChanged();

                // The delay lets the new layout settle before visible positions are read again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int first = layoutManager.findFirstVisibleItemPosition();
                        currentGroupIndex = groupIndexOf(first);
                        updateHeader(true);

                        enableSwipeRefresh();
                        checkLoadMore();
                    }
                }, 100);
            }
        });
    }

    /**
     * Nothing is shown until reload; an existing group key keeps its place, and its children are
     * replaced.
     */
    public void addGroup(T group, List<K> items) {
        if (filteredGroups != null) {
            filteredGroups.put(group, items);
        } else {
            allGroups.put(group, items);
        }
    }

    @Override
    public void onCheckChanged(ExpandableItem item, boolean checked) {
        // Skipped while RecyclerView computes layout, since reload notifies the adapter; the
        // item's flag then stays as it was.
        if (!recyclerView.isComputingLayout()) {
            item.expanded = checked;
            reload();
        }
    }

    public boolean isGroupHeader(int position) {
        // Any ExpandableItem counts as a group row; positions past the end give false.
        return position < items.size() ? items.get(position) instanceof ExpandableItem : false;
    }

    public void reload() {
        if (filteredGroups == null) {
            rebuildIndex(allGroups);
        } else {
            rebuildIndex(filteredGroups);
        }

        // The header is refreshed with the old currentGroupIndex against the rebuilt items.
        updateHeader(false);

        loadMorePending = false;
        swipeEnabled = false;
        setSwipeEnabled(swipeEnabled);

        adapter.notifyDataSetChanged();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                enableSwipeRefresh();
                checkLoadMore();
            }
        }, 100);
    }

    /**
     * Inclusive start and end adapter positions of one group's rows.
     */
    class Range {
        private int start;
        private int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            return "Range{" +
                    "start=" + start +
                    ", end=" + end +
                    '}';
        }
    }

    /**
     * bindViewFinder is called once from bindHeader. onHeaderUpdate gets withExpanded true only
     * after a header click, and false from scrolling and reload; bindData is null when
     * currentGroupIndex is out of range.
     */
    public interface HeaderCallback {
        public void bindViewFinder(ViewFinder finder);

        public void onHeaderUpdate(boolean withExpanded, Object bindData);
    }
}
