/*
 * Adapts a list of panels to RecyclerView rows, each showing the panel name above a ViewPager
 * whose pages are the panel's items drawn as centred text, with training progress appended when
 * known. Pager positions live in the caller's pagePositions map, keyed by panel id; this adapter
 * reads it when binding and on resume, while page changes go to the PageStateListener through
 * recordPosition rather than into the map. Holders are tracked while attached so that pause and
 * resume act only on on-screen pagers. updateTraining stores progress by series id and rebinds a
 * range of rows, which rebuilds their pagers with the new text.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.touchv.aHtn352.R;

import com.bravano.vvportal.entity.Panel;
import com.bravano.vvportal.entity.PanelItem;
import com.bravano.vvportal.listener.PageCacheListener;
import com.bravano.vvportal.listener.PageLoaderListener;
import com.bravano.vvportal.listener.PageNavListener;
import com.bravano.vvportal.listener.PageSourceListener;
import com.bravano.vvportal.listener.PageStateListener;
import com.bravano.vvportal.listener.PageStoreListener;
import com.bravano.vvportal.training.datasource.TrainingBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A row per panel: its name over a horizontal pager of its items. Each pager reopens at the
 * position recorded for its panel id in pagePositions.
 */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PanelHolder> {

    private final Context context;
    /**
     * Shared with the caller; here it is only read and cleared, and recorded positions reach it
     * only through stateListener.
     */
    private final SparseIntArray pagePositions;
    /**
     * Set to null by release; each use checks for null, so page changes after release are not
     * reported.
     */
    private PageStateListener stateListener;

    private final List<Panel> panels = new ArrayList<>();
    /**
     * Kept by the attach and detach callbacks, so it holds only rows that are currently in the
     * window.
     */
    private final Set<PanelHolder> attachedHolders = new HashSet<>();
    /**
     * Keyed by TrainingBean.seriesId and looked up with PanelItem.id; entries are added or
     * replaced but never removed.
     */
    private final Map<Integer, TrainingBean> training = new HashMap<>();

    public PageAdapter(int pageDataId, Context context, SparseIntArray pagePositions, PageStateListener stateListener,
                       PageLoaderListener loaderListener, PageSourceListener sourceListener, PageStoreListener storeListener,
                       PageCacheListener cacheListener, PageNavListener navListener) {
        this.context = context;
        this.pagePositions = pagePositions;
        this.stateListener = stateListener;
    }

    public void setPanels(List<Panel> list, boolean clearPagerPosition) {
        if (clearPagerPosition) {
            // Lookups default to 0, so after clearing, every rebound pager opens at its first
            // item.
            pagePositions.clear();
        }
        panels.clear();
        panels.addAll(list);
        // Rebinds every row, giving each a new item adapter.
        notifyDataSetChanged();
    }

    /** Records where the attached pagers stand. */
    public void pause() {
        for (PanelHolder holder : attachedHolders) {
            // Reports each visible pager's current item so the listener can keep it while the
            // screen is away.
            holder.recordPosition(holder.pager.getCurrentItem());
        }
    }

    /** Puts the attached pagers back where they were recorded. */
    public void resume() {
        for (PanelHolder holder : attachedHolders) {
            // A panel with no recorded position goes back to item 0; false skips the scroll
            // animation.
            holder.pager.setCurrentItem(pagePositions.get(holder.panel.id, 0), false);
        }
    }

    /**
     * Clears the panel list and attached holders and nulls stateListener, then notifies so the
     * list empties.
     */
    public void release() {
        panels.clear();
        attachedHolders.clear();
        stateListener = null;
        notifyDataSetChanged();
    }

    /** Keeps the training progress and rebinds the visible rows, first to last, to show it. */
    public void updateTraining(List<TrainingBean> list, int first, int last) {
        for (TrainingBean bean : list) {
            // A later bean for the same series replaces the earlier one.
            training.put(bean.seriesId, bean);
        }
        // Skips an empty or unknown range; for first 2 and last 4 it rebinds three rows, 2 to 4.
        if (first != RecyclerView.NO_POSITION && last >= first) {
            notifyItemRangeChanged(first, last - first + 1);
        }
    }

    @Override
    public int getItemCount() {
        return panels.size();
    }

    @Override
    public PanelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PanelHolder(LayoutInflater.from(context).inflate(R.layout.item_panel, parent, false));
    }

    @Override
    public void onBindViewHolder(PanelHolder holder, int position) {
        holder.bind(panels.get(position));
    }

    @Override
    public void onViewAttachedToWindow(PanelHolder holder) {
        attachedHolders.add(holder);
    }

    @Override
    public void onViewDetachedFromWindow(PanelHolder holder) {
        attachedHolders.remove(holder);
    }

    class PanelHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ViewPager pager;
        Panel panel;

        PanelHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.panel_name);
            pager = itemView.findViewById(R.id.panel_pager);
            // Added once per holder; the listener reads the holder's panel field at call time, so
            // it follows whatever panel was bound last.
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    recordPosition(position);
                    if (stateListener != null) {
                        // The flag is true on the last item: for a panel of three items, only at
                        // position 2.
                        stateListener.onPageSelectedChanged(position, position == panel.items.size() - 1);
                    }
                }
            });
        }

        void bind(Panel panel) {
            this.panel = panel;
            name.setText(panel.name);
            // A new adapter on each bind, so the pages show the training map as it is at bind
            // time.
            pager.setAdapter(new ItemPagerAdapter(panel.items));
            // Restores the recorded item for this panel id, or 0, without animation.
            pager.setCurrentItem(pagePositions.get(panel.id, 0), false);
        }

        void recordPosition(int position) {
            if (stateListener != null) {
                stateListener.recordPosition(position, panel.id);
            }
        }
    }

    private class ItemPagerAdapter extends PagerAdapter {
        private final List<PanelItem> items;

        ItemPagerAdapter(List<PanelItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PanelItem item = items.get(position);
            // The item id is used as a series id to find its progress.
            TrainingBean bean = training.get(item.id);
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(0xFF3C4043);
            // With progress 40, an item named "The River" shows as "The River · 40%".
            view.setText(bean == null ? item.name : item.name + " · " + bean.progress + "%");
            container.addView(view);
            // The view itself is the page key, which is what isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view, which is also its key.
            container.removeView((View) object);
        }
    }
}
