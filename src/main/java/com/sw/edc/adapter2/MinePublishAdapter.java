/*
 * BaseAdapter showing up to six recent posts from a PostSummary in cells of a fixed square size.
 * When the total count reaches six, the sixth cell shows the total in a corner view instead of a
 * picture. setInfo adds a placeholder entry so that this cell exists when only five posts are
 * supplied. Taps are routed to the MineItemListener as a more click, a not-passed post or a normal
 * post.
 */
package com.sw.edc.adapter2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.fragments.MineFragment;
import com.sw.edc.model.data.EdcSummary;
import com.sw.edc.model.data.PostSummary;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;

/**
 * 个人中心-最新发布列表Adapter
 */
public class MinePublishAdapter extends BaseAdapter {
    
    private final String tag = MinePublishAdapter.class.getSimpleName();
    private PostSummary info;
    private Context context;
    private LayoutInflater inflater;
    private int itemSize;  //单个条目的宽高
    private MineFragment.MineItemListener listener;
    
    /**
     * constructor
     *
     * @param context 上下文参数
     */
    public MinePublishAdapter(Context context, int itemSize) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.itemSize = itemSize;
    }
    
    public void setInfo(PostSummary info) {
        // With exactly five posts but a total of six or more, a placeholder marked as passed is
        // appended to info.edcs itself to fill the sixth cell. Passing the same info again finds
        // six entries and adds nothing.
        if (info != null && info.edcs != null && info.edcs.size() == 5 && info.count >= 6) {
            EdcSummary item = new EdcSummary();
            item.isPass = true;
            info.edcs.add(item);
        }
        this.info = info;
        notifyDataSetChanged();
    }
    
    public void setListener(MineFragment.MineItemListener listener) {
        this.listener = listener;
    }
    
    @Override
    public int getCount() {
        int count = 0;
        if (info != null && info.edcs != null) {
            // Shows at most six cells: a count of 12 gives 6 and a count of 4 gives 4. edcs is
            // expected to hold at least that many entries, since cells read it by position.
            count = info.count < 6 ? info.count : 6;
        }
        return count;
    }
    
    @Override
    public Object getItem(int position) {
        return getPublishItem(position);
    }
    
    public EdcSummary getPublishItem(int position) {
        return info != null && info.edcs != null ? info.edcs.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mine_home_publish, parent, false);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
            holder.picture = (SimpleDraweeView) convertView.findViewById(R.id.sdvPic);
            holder.uncheckText = (TextView) convertView.findViewById(R.id.tvUnCheck);
            holder.cornerLayout = (RelativeLayout) convertView.findViewById(R.id.rlConner);
            holder.countText = (TextView) convertView.findViewById(R.id.tvPublishCount);
            
            // One params object sizes both the picture and the corner to itemSize square, with 1
            // dp left and top margins. It is set only when a row is first inflated, and reused
            // rows keep it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
            params.leftMargin = DensityUtils.dip2px(context, 1);
            params.topMargin = DensityUtils.dip2px(context, 1);
            holder.picture.setLayoutParams(params);
            holder.cornerLayout.setLayoutParams(params);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        bindViewHolder(holder, position);
        return convertView;
    }
    
    public void bindViewHolder(ViewHolder holder, final int position) {
        if (info != null && info.edcs != null) {
            EdcSummary item = info.edcs.get(position);
            // Posts that haven't passed show the unchecked label; the placeholder is marked
            // passed, so it never does.
            if (!item.isPass) {
                holder.uncheckText.setVisibility(View.VISIBLE);
            } else {
                holder.uncheckText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.thumbnail)) {
                Uri uri = Uri.parse(
                        ImageUrlUtil.buildThumbnailUrl(item.thumbnail, ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenWidth(context) / 3));
                holder.picture.setImageURI(uri);
            }
            holder.countText.setText(info.count + "");
            
            // With six or more posts the sixth cell shows the corner with the total instead of a
            // picture: with a count of 9, cells 0 to 4 show pictures and cell 5 shows 9.
            if (position == 5 && info.count >= 6) {
                holder.cornerLayout.setVisibility(View.VISIBLE);
                holder.picture.setVisibility(View.GONE);
            } else {
                holder.cornerLayout.setVisibility(View.GONE);
                holder.picture.setVisibility(View.VISIBLE);
            }
        }
        
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("pos", " pos " + position);
                if (listener != null) {
                    // Checks run in the same order as the display: the more cell first, then posts
                    // that haven't passed, then normal posts, each of the last two passing the
                    // post id.
                    if (position == 5 && info.count >= 6) {
                        listener.onMoreClick();
                    } else if (!info.edcs.get(position).isPass) {
                        listener.onNoPassClick(info.edcs.get(position).id);
                    } else {
                        listener.onPublishItemClick(info.edcs.get(position).id);
                    }
                }
            }
        });
    }
    
    class ViewHolder {
        
        RelativeLayout itemLayout;
        SimpleDraweeView picture;
        TextView uncheckText;
        RelativeLayout cornerLayout;
        TextView countText;
    }
}
