/*
 * Builds the discover screen as one RecyclerView whose row kinds are fixed by position. Row 0 is
 * an occupation strip, row 1 a recommended-user list and row 2 a hot/new switch; one row per
 * EdcSummary label follows, then an end row. setOccupations, setRecommendUsers and setLabels each
 * copy their input and redraw everything. The first two rows each host a nested RecyclerView whose
 * adapter is created on first bind and refreshed on later binds. Clicks in every row, including
 * the nested ones, go to the OnDiscoverItemListener set through setClickListener, and
 * updateLikeState mirrors a like change in a label row.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.callback.ResultCallback;
import com.sw.edc.fragments.DiscoverFlowFragment;
import com.sw.edc.fragments.DiscoverFragment;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.model.Job;
import com.sw.edc.model.RecommendUser;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现 Adapter
 */
public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = DiscoverAdapter.class.getSimpleName();

    private List<Job> occupations = new ArrayList<>();
    private List<RecommendUser> recommendUsers = new ArrayList<>();
    private List<EdcSummary> labels = new ArrayList<>();

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; the five
     * values must stay distinct.
     */
    private final int TYPE_OCCUPATION = 0;
    private final int TYPE_RECOMMEND_USER = 1;
    private final int TYPE_GOODS = 2;
    private final int TYPE_LABEL = 3;
    private final int TYPE_END = 4;

    private LayoutInflater inflater;
    private Context context;

    private FragmentTabAdapter bannerAdapter;
    /**
     * Created by the first bind of the matching row and reused afterwards; null until then.
     */
    private OccupationAdapter occupationAdapter;
    private RecomOccupationAdapter recommendUserAdapter;

    /**
     * Handed to the nested adapters when they are created, so a listener set after the first bind
     * of rows 0 and 1 does not reach them.
     */
    private DiscoverFragment.OnDiscoverItemListener clickListener;

    private ResultCallback itemListener;

    private int selectedIndex = 0;

    private DiscoverFlowFragment rankingCallback,occupationCallback;

    public DiscoverAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Keeps a copy only; the strip picks it up when row 0 is next bound, which the full redraw
     * here triggers.
     */
    public void setOccupations(List<Job> occupations) {
        this.occupations.clear();
        this.occupations.addAll(occupations);
        notifyDataSetChanged();
    }

    public void setRecommendUsers(List<RecommendUser> users) {
        this.recommendUsers.clear();
        this.recommendUsers.addAll(users);
        notifyDataSetChanged();
    }

    public void setLabels(List<EdcSummary> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
        notifyDataSetChanged();
    }

    public void setClickListener(DiscoverFragment.OnDiscoverItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemListener(ResultCallback listener) {
        this.itemListener = listener;
    }

    /**
     * Finds the first label whose id equals id, sets its favorite flag and moves likeCount by one:
     * up when liked, down when unliked but never below zero, so a count of 0 stays 0. Only the
     * first match changes; an unknown id changes nothing and skips the redraw. id must not be
     * null, since equals is called on it.
     */
    public void updateLikeState(String id,boolean favort)
    {
        for(int i=0;i<labels.size();i++)
        {
            if(id.equals(labels.get(i).id))
            {
                labels.get(i).favorite = favort;
                if(favort)
                {
                    labels.get(i).likeCount+=1;
                }
                else
                {
                    if(labels.get(i).likeCount > 0)
                    {
                        labels.get(i).likeCount-=1;
                    }
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_OCCUPATION:
                view = inflater.inflate(R.layout.item_discover_occupation, viewGroup, false);
                holder = new OccupationRowViewHolder(view);
                break;
            case TYPE_RECOMMEND_USER:
                view = inflater.inflate(R.layout.item_discover_recommend_user, viewGroup, false);
                holder = new RankingViewHolder(view);
                break;

            case TYPE_GOODS:
                view = inflater.inflate(R.layout.item_discover_recommend_goods, viewGroup, false);
                holder = new GoodsViewHolder(view);
                break;

            case TYPE_LABEL:
                view = inflater.inflate(R.layout.item_label_detail,viewGroup,false);
                holder = new LabelViewHolder(view);
                break;

            case TYPE_END:
                view = inflater.inflate(R.layout.item_discover_end, viewGroup, false);
                holder = new EndViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, which matches the view type getItemViewType chose for the
        // same position.
        if (holder instanceof OccupationRowViewHolder) {
            bindOccupationRow((OccupationRowViewHolder) holder);
        } else if (holder instanceof RankingViewHolder) {
            bindRankingRow((RankingViewHolder) holder);
        } else if (holder instanceof GoodsViewHolder) {
            bindGoodsRow((GoodsViewHolder) holder);
        } else if(holder instanceof LabelViewHolder) {
            bindLabelRow((LabelViewHolder) holder, position);
        } else if (holder instanceof EndViewHolder) {
            bindEndRow((EndViewHolder) holder);
        }
    }

    /**
     * Maps a position to a row kind. Positions 0, 1 and 2 are the fixed header rows, position
     * labels.size()+3 is the end row, and everything between is a label. With 5 labels, positions
     * 3 to 7 are labels and 8 is the end; with no labels, position 3 is the end.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if(position == 0)
        {
            viewType = TYPE_OCCUPATION;
        }
        else if(position == 1)
        {
            viewType = TYPE_RECOMMEND_USER;
        }
        else if (position == 2)
        {
            viewType = TYPE_GOODS;
        }
        else if(position == labels.size()+3)
        {
            viewType = TYPE_END;
        }
        else
        {
            viewType = TYPE_LABEL;

        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // Three header rows plus one end row around the labels, so the count is at least 4 even
        // when every list is empty.
        return labels.size()+4;
    }

    /**
     * Stretches row 0 across all columns of the parent's StaggeredGridLayoutManager; the cast of
     * the layout params depends on the parent using that manager. A holder without an adapter gets
     * a two-row, horizontally scrolling grid and a new OccupationAdapter. A holder that already
     * has one only gets the current occupation list.
     */
    private void bindOccupationRow(OccupationRowViewHolder holder) {
        ((StaggeredGridLayoutManager.LayoutParams)holder.container.getLayoutParams()).setFullSpan(true);

        if (holder.recyclerView.getAdapter() == null) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,LinearLayoutManager.HORIZONTAL);

            holder.recyclerView.setLayoutManager(layoutManager);

            occupationAdapter = new OccupationAdapter(context);
            occupationAdapter.setClickListener(clickListener);
            holder.recyclerView.setAdapter(occupationAdapter);

            // OccupationAdapter removes its one filtered entry from the list it is given, which
            // here is this adapter's own occupations list, so that entry is gone from both
            // afterwards.
            occupationAdapter.setOccupations(occupations);
        } else {
            occupationAdapter.setOccupations(occupations);
        }
    }

    /**
     * Follows the occupation row's pattern: full span, plus a vertical LinearLayoutManager and a
     * RecomOccupationAdapter created on the first bind, then only a data refresh on later binds.
     */
    private void bindRankingRow(RankingViewHolder holder) {
        ((StaggeredGridLayoutManager.LayoutParams)holder.container.getLayoutParams()).setFullSpan(true);

        if (holder.recyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.recyclerView.setLayoutManager(layoutManager);

            recommendUserAdapter = new RecomOccupationAdapter(context);
            recommendUserAdapter.setClickListener(clickListener);
            holder.recyclerView.setAdapter(recommendUserAdapter);

            recommendUserAdapter.setItems(recommendUsers);
        } else {
            recommendUserAdapter.setItems(recommendUsers);
        }
    }

    /**
     * Full-span row whose two more views switch the highlighted tab. The tapped side gets dark
     * text and the rounded background, the other side grey text on a transparent background.
     * onTypeChange then receives hot or new. The highlight lives only in the views, so rebinding
     * does not reset it, and each bind replaces the previous click listeners.
     */
    private void bindGoodsRow(final GoodsViewHolder holder) {
        ((StaggeredGridLayoutManager.LayoutParams)holder.container.getLayoutParams()).setFullSpan(true);

        holder.hotTabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.hotTab.setTextColor(ContextCompat.getColor(context,R.color.black_2d3e));
                holder.hotTab.setBackgroundResource(R.drawable.shape_white_eff_10_corner);

                holder.newTab.setTextColor(ContextCompat.getColor(context,R.color.gray_8898));
                holder.newTab.setBackgroundColor(ContextCompat.getColor(context,R.color.color_transparency));

                if (clickListener != null) {
                    clickListener.onTypeChange("hot");
                }
            }
        });

        holder.newTabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.newTab.setTextColor(ContextCompat.getColor(context, R.color.black_2d3e));
                holder.newTab.setBackgroundResource(R.drawable.shape_white_eff_10_corner);

                holder.hotTab.setTextColor(ContextCompat.getColor(context, R.color.gray_8898));
                holder.hotTab.setBackgroundColor(ContextCompat.getColor(context,R.color.color_transparency));

                if (clickListener != null) {
                    clickListener.onTypeChange("new");
                }
            }
        });
    }

    /**
     * Label rows start at position 3, so labelIndex is position-3: position 3 shows labels[0] and
     * position 7 shows labels[4]. The bounds check makes positions that map to no label bind
     * nothing.
     */
    private void bindLabelRow(LabelViewHolder holder, int position) {
        Logger.d(TAG,"1  tempposition = "+position);
        if(labels.size() > 0)
        {
            Logger.d(TAG,"2  tempposition = "+position);
            final int labelIndex = position-3;
            if(labelIndex >= 0 && labelIndex < labels.size())
            {
                final EdcSummary edc = labels.get(labelIndex);
                if(edc != null)
                {
                    if(!TextUtils.isEmpty(edc.thumbnail))
                    {
                        // Requests a thumbnail sized to half the screen width in both directions,
                        // matching the square aspect ratio set next.
                        Uri uri = Uri.parse(ImageUrlUtil.buildThumbnailUrl(edc.thumbnail,ScreenUtils.getScreenWidth(context)/2,ScreenUtils.getScreenWidth(context)/2));
                        holder.photo.setAspectRatio(1.0f);
                        holder.photo.setImageURI(uri);
                    }
                    holder.content.setText(""+edc.introduction);
                    bindLikeState(holder.likeCount,holder.likeIcon,edc);

                    if(edc.user != null)
                    {
                        if (!TextUtils.isEmpty(edc.user.avatar)) {
                            Uri uri = Uri.parse(edc.user.avatar);
                            holder.avatar.setImageURI(uri);
                        }
                        holder.nickname.setText(""+edc.user.nickname);
                        // occupation_info is formatted with the job name and the seniority text
                        // from KeyboardUtils; a null user leaves nickname and job untouched.
                        holder.job.setText(""+String.format(context.getString(R.string.occupation_info),edc.user.jobName, KeyboardUtils.formatSeniority(edc.user.seniority)));
                    }

                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // The click sends only the label's id; edc is final so the
                                // anonymous listener can capture the label bound here.
                                clickListener.onEdcClick(edc.id);
                            }
                        }
                    });
                }
            }
        }
    }

    private void bindEndRow(EndViewHolder holder) {
        ((StaggeredGridLayoutManager.LayoutParams)holder.container.getLayoutParams()).setFullSpan(true);
    }

    /**
     * Liked labels get the selected icon and a red count, others the default icon and a grey
     * count; the count text is set in both cases.
     */
    private void bindLikeState(TextView likeCount,ImageView likeIcon,EdcSummary edc)
    {
        if(edc.favorite)
        {
            likeIcon.setBackgroundResource(R.mipmap.ic_like_tag_selected);
            likeCount.setTextColor(ContextCompat.getColor(context, R.color.red_ff28));
        }
        else
        {
            likeCount.setTextColor(ContextCompat.getColor(context,R.color.gray_b8bd));
            likeIcon.setBackgroundResource(R.mipmap.ic_like_tag_default);
        }
        likeCount.setText(""+edc.likeCount);
    }

    /**
     * Its container is the view whose layout params get full span, and its recyclerView hosts the
     * occupation strip.
     */
    public static class OccupationRowViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        LinearLayout container;

        public OccupationRowViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcvOccupation);
            container = (LinearLayout) itemView.findViewById(R.id.llOccMain);
        }
    }

    public static class RankingViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout container;
        RecyclerView recyclerView;

        public RankingViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llRankingMain);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcvRanking);
        }
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout container;
        TextView hotTab;
        TextView newTab;
        TextView hotTabMore;
        TextView newTabMore;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.llGoodsMain);
            hotTab = (TextView) itemView.findViewById(R.id.tvHot);
            newTab = (TextView) itemView.findViewById(R.id.tvNew);
            hotTabMore=(TextView)itemView.findViewById(R.id.tvHotM);
            newTabMore=(TextView)itemView.findViewById(R.id.tvNewM);

        }
    }

    /**
     * 标签
     */
    public static class LabelViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout container;
        SimpleDraweeView photo;
        ImageView likeIcon;
        TextView likeCount;
        TextView content;
        SimpleDraweeView avatar;
        TextView nickname;
        TextView job;

        public LabelViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rlItemLabel);
            photo = (SimpleDraweeView) itemView.findViewById(R.id.sdvPic);
            likeIcon =  (ImageView) itemView.findViewById(R.id.ivLike);
            likeCount = (TextView) itemView.findViewById(R.id.tvLickCount);
            content = (TextView) itemView.findViewById(R.id.tvItemContent);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvAvator);
            nickname = (TextView)itemView.findViewById(R.id.tvNickname);
            job = (TextView) itemView.findViewById(R.id.tvJob);
        }
    }

    /**
     * 列表底部
     */
    public static class EndViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Its container exists so bindEndRow can give the end row full span.
         */
        LinearLayout container;
        public EndViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.llEndMain);
        }
    }
}
