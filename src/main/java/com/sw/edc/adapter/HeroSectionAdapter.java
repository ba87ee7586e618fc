/*
 * Feeds a sectioned ListView in which each Category is a header row followed by its HeroItem
 * children. SectionedAdapter maps flat positions to section and child indexes, and this class
 * answers counts, items and row views for them. setSections and addSections change the list and
 * call notifyDataSetChanged, which also recomputes section start positions in the base class.
 */
package com.sw.edc.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.model.Category;
import com.sw.edc.model.HeroItem;

import java.util.ArrayList;
import java.util.List;

public class HeroSectionAdapter extends SectionedAdapter {

    /**
     * Backing list in which position i holds section i.
     */
    List<Category> sections = new ArrayList<>();

    @Override
    protected Object getChild(int section, int pos) {
        return getChildItem(section, pos);
    }

    @Override
    protected Object getSection(int section) {
        return getSectionItem(section);
    }

    public void setSections(List<Category> sections) {
        this.sections.clear();
        // Clears, then appends through addSections, which also refreshes.
        addSections(sections);
    }

    public void addSections(List<Category> sections) {
        this.sections.addAll(sections);
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionViewType(int section) {
        // Header rows report -1 and children report 1; SectionedAdapter compares these values to
        // tell the two kinds of row apart.
        return -1;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    protected Category getSectionItem(int section) {
        return sections.get(section);
    }

    @Override
    protected View getSectionView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        // The first use inflates the row and tags a holder on it, and recycled rows reuse the
        // tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tvHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        final Category item = getSectionItem(section);
        // Header text is the category name.
        holder.title.setText(item.getName());
        return convertView;
    }

    @Override
    protected int getChildViewType(int section, int pos) {
        return 1;
    }

    public class HeaderViewHolder {
        TextView title;
    }

    @Override
    public int getCountInSection(int section) {
        List<HeroItem> items = getSectionItem(section).getItems();
        // A section whose item list is null counts as empty, so only its header shows.
        return null != items ? items.size() : 0;
    }

    protected HeroItem getChildItem(int section, int pos) {
        // Called only for positions below getCountInSection, so the item list is non-null here.
        return getSectionItem(section).getItems().get(pos);
    }

    @Override
    protected View getChildView(final int section, final int pos, View convertView, ViewGroup parent) {
        HeroViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hero, parent, false);
            holder = new HeroViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tvName);
            holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            convertView.setTag(holder);
        } else {
            holder = (HeroViewHolder) convertView.getTag();
        }
        // The listeners below capture this item, so clicks report the HeroItem bound now.
        final HeroItem item = getChildItem(section, pos);

        holder.name.setText("temp");

        Resources resources = parent.getResources();
        resources.getDimensionPixelOffset(R.dimen.hero_avatar_size);
        resources.getDimensionPixelOffset(R.dimen.hero_avatar_border);

        // A final copy lets the anonymous listeners pass the row view.
        final View rowView = convertView;

        // Listeners are set on every bind, replacing those left on a recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(childClickListener != null) {
                    childClickListener.onChildClick(section, pos, item, rowView);
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //listen to long click
                if(childLongClickListener != null) {
                    // The listener's result decides whether the long press is consumed; with no
                    // listener it is not consumed.
                    return childLongClickListener.onChildLongClick(section, pos, item, rowView);
                }
                return false;
            }
        });

        return convertView;
    }

    public class HeroViewHolder {
        TextView name;
        ImageView avatar;
    }

}
