/*
 * Flattens sections and their children into one ListView position range, giving each section one
 * header row followed by its children. computePositions, run from notifyDataSetChanged, records
 * where each header sits. isSection, getSectionIndex and getPositionInSection read those starts to
 * map a flat position back to a section and child index, and getItemViewType, getItem and getView
 * use them to call the subclass hooks. notifyDataSetChanged must run before any lookup, because
 * the start list is null until then. Subclasses supply counts, data, views and distinct view
 * types, and the click listeners are stored here for subclasses to invoke.
 */
package com.sw.edc.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedAdapter<G, C> extends BaseAdapter {

    /**
     * 每个section在list中的起始位置
     */
    private List<Integer> sectionStartPositions;

    public void setSectionClickListener(OnSectionClickListener sectionClickListener) {
        this.sectionClickListener = sectionClickListener;
    }

    public void setSectionLongClickListener(OnSectionLongClickListener sectionLongClickListener) {
        this.sectionLongClickListener = sectionLongClickListener;
    }

    public void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setChildLongClickListener(OnChildLongClickListener childLongClickListener) {
        this.childLongClickListener = childLongClickListener;
    }

    /**
     * Set through the setters above and possibly null, so subclasses check them before calling.
     */
    protected OnSectionClickListener sectionClickListener;
    protected OnSectionLongClickListener sectionLongClickListener;
    protected OnChildClickListener childClickListener;
    protected OnChildLongClickListener childLongClickListener;

    public interface OnSectionClickListener<G> {
        void onSectionClick(int section, G item, View rowView);
    }

    public interface OnSectionLongClickListener<G> {
        boolean onSectionLongClick(int section, G item, View rowView);
    }

    public interface OnChildClickListener<C> {
        void onChildClick(int section, int pos, C item, View rowView);
    }

    public interface OnChildLongClickListener<C> {
        boolean onChildLongClick(int section, int pos, C item, View rowView);
    }

    @Override
    public long getItemId(int position) {
        // The flat position serves as the id, so ids shift when rows change above.
        return position;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // Adds one header row per section; for example, children 2 and 3 give 2 + 1 + 3 + 1 =
            // 7.
            count += getCountInSection(i) + 1;
        }
        return count;
    }

    public SectionedAdapter(){

    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Rebuilds the starts from current counts; lookups made before this use the old positions.
        computePositions();
    }

    @Override
    public int getItemViewType(int position) {
        if(isSection(position)) {
            return getSectionViewType(getSectionIndex(position));
        } else {
            return getChildViewType(getSectionIndex(position), getPositionInSection(position));
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds of row exist: header and child.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // The header type is checked first, so if a subclass returns the same value for both,
        // every row is treated as a header.
        int type = getItemViewType(position);
        int section = getSectionIndex(position);
        if (type == getSectionViewType(section)) {
            return getSection(section);
        } else if (type == getChildViewType(section, getPositionInSection(position))) {
            return getChild(section, getPositionInSection(position));
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        int section = getSectionIndex(position);
        if (type == getSectionViewType(section)) {
            return getSectionView(section, convertView, parent);
        } else if (type == getChildViewType(section, getPositionInSection(position))) {
            return getChildView(section, getPositionInSection(position), convertView, parent);
        }
        // A type matching neither hook yields null.
        return null;
    }

    /**
     * 计算section开始位置
     */
    public void computePositions() {
        if(sectionStartPositions == null) {
            sectionStartPositions = new ArrayList<Integer>();
        } else {
            sectionStartPositions.clear();
        }
        int sum = 0;
        for(int i = 0; i < getSectionCount(); i++) {
            // Each start is the previous start plus that section's children plus its header, so
            // counts 2, 3, 4 give 0, 3, 7.
            if(i == 0) {
                sum = 0;
            } else {
                sum += getCountInSection(i - 1) + 1;
            }
            sectionStartPositions.add(sum);
        }
    }

    /**
     * 判断pos是section
     */
    public boolean isSection(int pos) {
        // List contains does a linear search over the section starts.
        return sectionStartPositions.contains(pos);
    }

    /**
     * 定位pos所在的section
     */
    public int getSectionIndex(int pos) {
        // Scans backwards for the last start at or before pos; with starts [0, 3, 7], pos 5 gives
        // section 1.
        for(int i = sectionStartPositions.size() - 1; i >= 0; i--) {
            if(pos >= sectionStartPositions.get(i)) {
                return i;
            }
        }
        // Reached when pos precedes every start, such as a negative value, or when there are no
        // sections.
        return 0;
    }

    /**
     * 定位pos在section中的index，从0开始
     */
    public int getPositionInSection(int pos) {
        int index = getSectionIndex(pos);
        int start = sectionStartPositions.get(index);
        // The minus one skips the header row: pos 5 in a section starting at 3 is child 1, and a
        // header position gives -1.
        return pos - start - 1;
    }

    public abstract int getSectionCount();

    public abstract int getCountInSection(int section);

    protected abstract G getSection(int section);

    protected abstract C getChild(int section, int pos);

    protected abstract View getSectionView(int section, View convertView, ViewGroup parent);

    protected abstract View getChildView(int section, int pos, View convertView, ViewGroup parent);

    /**
     * Header and child types must differ, since getItem and getView tell rows apart by comparing
     * them.
     */
    protected abstract int getSectionViewType(int section);

    protected abstract int getChildViewType(int section, int pos);

}
