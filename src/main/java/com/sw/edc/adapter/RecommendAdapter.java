/*
 * Drives a RecyclerView feed whose rows sit in a fixed order: a banner carousel at position 0, a
 * horizontal occupation strip at position 1, one row per EdcRecommend, and a footer as the last
 * row. Callers push data through the three setters. Each setter refills an internal list and
 * rebinds everything with notifyDataSetChanged. getItemViewType maps a position to a type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on the holder's
 * class. Click listeners given to the setters are handed to the nested banner and occupation
 * adapters only when those rows are first bound, so they must be set before that first bind. The
 * EDC row reads its listener at click time.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.sw.edc.R;
import com.sw.edc.callback.ResultCallback;
import com.sw.edc.fragments.RecommendFlowFragment;
import com.sw.edc.fragments.RecommendFragment;
import com.sw.edc.model.Banner;
import com.sw.edc.model.EdcRecommend;
import com.sw.edc.model.Job;
import com.sw.edc.model.Viewpoint;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = RecommendAdapter.class.getSimpleName();

    /**
     * Lists owned by this adapter. The setters clear and refill them instead of replacing the
     * reference, so any code holding the same list object sees the new contents.
     */
    private List<Banner> banners = new ArrayList<>();
    private List<Job> occupations = new ArrayList<>();

    /**
     * Created lazily the first time the banner or occupation row is bound, then reused on every
     * later bind of that row.
     */
    private BannerAdapter bannerAdapter;
    private OccupationAdapter2 occupationAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Stays null until the occupation row is first bound; after that it points at that row's inner
     * RecyclerView.
     */
    public RecyclerView occupationRecyclerView;

    private RecommendFragment.BannerClickListener bannerListener;
    private RecommendFragment.JobClickListener occupationListener;
    private RecommendFragment.ItemClickListener edcListener;
    private ResultCallback dataListener;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int TYPE_BANNER = 0, TYPE_OCCUPATION = 1, TYPE_EDC = 2, TYPE_FOOTER = 3;
    private Context context;
    private LayoutInflater inflater;
    private SlidingTabLayout tabLayout;
    private RecommendEdcAdapter pageHelper;
    private FragmentTabAdapter helper;
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Index into fragments used by refreshCurrentFragment and loadMoreCurrentFragment. Both
     * methods do nothing when it is not below fragments.size().
     */
    private int currentPosition = 0;
    /**
     * Read only in bindFooterViewHolder, so changing it shows no effect until the footer row is
     * bound again.
     */
    public boolean footerVisible = false;
    private List<EdcRecommend> edcs = new ArrayList<>();

    /**
     * Builds the inflater once from the given context so onCreateViewHolder can reuse it for every
     * row.
     */
    public RecommendAdapter(Context context, SlidingTabLayout tabLayout) {
        super();

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.tabLayout = tabLayout;
    }

    /**
     * Clears first and then copies. A null argument makes addAll throw, which leaves the list
     * already emptied.
     */
    public void setBanners(List<Banner> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
        notifyDataSetChanged();
    }

    public void setOccupations(List<Job> occupations) {
        this.occupations.clear();
        this.occupations.addAll(occupations);
        notifyDataSetChanged();
    }

    /**
     * Each entry becomes one row between the occupation row and the footer, so the item count
     * becomes edcs.size() + 3.
     */
    public void setEdcs(List<EdcRecommend> edcs) {
        this.edcs.clear();
        this.edcs.addAll(edcs);
        Logger.d(TAG, "test  list.size = " + this.edcs.size());
        notifyDataSetChanged();
    }

    public void setBannerListener(RecommendFragment.BannerClickListener listener) {
        this.bannerListener = listener;
    }

    public void setOccupationListener(RecommendFragment.JobClickListener listener) {
        this.occupationListener = listener;
    }

    public void setEdcListener(RecommendFragment.ItemClickListener listener) {
        this.edcListener = listener;
    }

    public void setDataListener(ResultCallback listener) {
        this.dataListener = listener;
    }

    /**
     * Returns null for any viewType other than the four constants. getItemViewType only ever
     * produces those four.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_BANNER:
                View bannerView = inflater.inflate(R.layout.item_recommend_banner_vp, parent, false);
                holder = new BannerViewHolder(bannerView);
                break;
            case TYPE_OCCUPATION:
                View occupationView = inflater.inflate(R.layout.item_recommend_occupation, parent, false);
                holder = new OccupationViewHolder(occupationView);
                break;
            case TYPE_EDC:
                View edcView = inflater.inflate(R.layout.item_recommend_edc_edc, parent, false);
                holder = new EdcViewHolder(edcView);
                break;
            case TYPE_FOOTER:
                View footerView = inflater.inflate(R.layout.item_recyclerview_foot, parent, false);
                holder = new FooterViewHolder(footerView);
                break;
        }
        return holder;
    }

    /**
     * Dispatches on the holder's class rather than on position. Only the EDC binder needs the
     * position, to find its list entry.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            bindBannerViewHolder((BannerViewHolder) holder);
        } else if (holder instanceof OccupationViewHolder) {
            bindOccupationViewHolder((OccupationViewHolder) holder);
        } else if (holder instanceof EdcViewHolder) {
            bindEdcViewHolder((EdcViewHolder) holder, position);
        } else if (holder instanceof FooterViewHolder) {
            bindFooterViewHolder((FooterViewHolder) holder);
        }
    }

    /**
     * The order of checks matters. Positions 0 and 1 are claimed first, then the last position
     * becomes the footer. Example: with 2 edcs the count is 5, so 0 is the banner, 1 is the
     * occupation row, 2 and 3 are EDC rows, and 4 is the footer. With no edcs the count is 3 and
     * position 2 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BANNER;
        } else if (position == 1) {
            return TYPE_OCCUPATION;
        } else if (position == getItemCount() - 1) {
//        edcs 添加一个 item 底部的尾部刷新视图
            return TYPE_FOOTER;
        } else {
            return TYPE_EDC;
        }
    }

    /**
     * A ViewPager with no adapter marks the first bind of this holder. That bind creates the
     * BannerAdapter, registers it both as pager adapter and as page-change listener, and passes in
     * the click listener.
     */
    private void bindBannerViewHolder(BannerViewHolder holder) {
        if (holder.viewPager.getAdapter() == null) {
            bannerAdapter = new BannerAdapter(holder.viewPager, holder.indicatorLayout, context);
            holder.viewPager.setAdapter(bannerAdapter);
            holder.viewPager.addOnPageChangeListener(bannerAdapter);
            bannerAdapter.setOnBannerClickListener(bannerListener);
            bannerAdapter.setBanners(banners);
        } else {
            // Only on rebinds is the pager resized: its height becomes the screen width divided by
            // the first banner's ratio. Example: width 1080 and ratio 2.0 give a height of 540.
            // This branch is skipped when the list is empty, and the first bind keeps the layout's
            // own height.
            if (banners.size() > 0) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(context) / banners.get(0).ratio));
                holder.viewPager.setLayoutParams(params);
            }
            bannerAdapter.setBanners(banners);
        }
    }

    /**
     * On first bind, sets up a horizontal LinearLayoutManager and an OccupationAdapter2 wired to
     * the job listener, and records the inner RecyclerView in occupationRecyclerView. Later binds
     * only push the current occupations list.
     */
    private void bindOccupationViewHolder(OccupationViewHolder holder) {
        if (holder.occupationRecycler.getAdapter() == null) {
            occupationAdapter = new OccupationAdapter2(context);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.occupationRecycler.setLayoutManager(manager);
            holder.occupationRecycler.setAdapter(occupationAdapter);
            occupationAdapter.setListener(occupationListener);
            occupationRecyclerView = holder.occupationRecycler;
            occupationAdapter.setOccupations(occupations);
        } else {
            occupationAdapter.setOccupations(occupations);
        }
    }

    /**
     * Maps an adapter position to an entry in edcs. If the position is out of range, the holder
     * keeps whatever it showed before.
     */
    private void bindEdcViewHolder(final EdcViewHolder holder, final int position) {
        Logger.d(TAG, "1  tempposition = " + position);
        if (edcs.size() > 0) {
            Logger.d(TAG, "2  tempposition = " + position);
            // Subtracts the banner and occupation rows that come first. Example: position 2 maps
            // to edcs[0] and position 5 to edcs[3].
            final int edcIndex = position - 2;
            if (edcIndex >= 0 && edcIndex < edcs.size()) {
                final EdcRecommend recommend = edcs.get(edcIndex);

                // Each field is either set or explicitly cleared, so a recycled holder never shows
                // the previous row's avatar, name or job line.
                if (recommend.user != null && !TextUtils.isEmpty(recommend.user.avatar)) {
                    Uri uri = Uri.parse(recommend.user.avatar);
                    holder.avatar.setImageURI(uri);
                } else {
                    holder.avatar.setImageURI((Uri) null);
                }

                if (recommend.user != null && !TextUtils.isEmpty(recommend.user.nickname)) {
                    holder.nameText.setText("" + recommend.user.nickname);
                } else {
                    holder.nameText.setText("");
                }

                // The occupation_info format string receives the job name and the seniority as
                // formatted by KeyboardUtils.formatSeniority.
                if (recommend.user != null) {
                    String workText = context.getString(R.string.occupation_info);
                    holder.workText.setText(String.format(workText, recommend.user.jobName,
                            KeyboardUtils.formatSeniority(recommend.user.seniority)));
                } else {
                    holder.workText.setText("");
                }

                // Concatenating with "" converts the value to a String, so the CharSequence
                // overload of setText is used. For a numeric field, setText(int) would treat the
                // number as a resource id.
                holder.contentText.setText("" + recommend.introduction);
                // Requests a thumbnail sized to screen width by screen width and forces a 1:1
                // aspect ratio, so the image shows as a screen-wide square.
                if (!TextUtils.isEmpty(recommend.thumbnail)) {
                    Uri uri = Uri.parse(ImageUrlUtil.buildThumbnailUrl(recommend.thumbnail,
                            ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context)));
                    holder.contentImage.setAspectRatio(1F);
                    holder.contentImage.setImageURI(uri);
                } else {
                    holder.contentImage.setImageURI((Uri) null);
                }
                holder.hotText.setText("" + recommend.hot);

                // Like state and comment previews are refreshed on every bind because the holder
                // may be recycled from another entry.
                updateLikeButton(holder.likeText, recommend);
                bindComments(holder, recommend.viewpoints, recommend);

                // The listener field is read inside onClick, so a listener set after binding still
                // receives clicks.
                holder.flowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (edcListener != null) {
                            edcListener.onEdcClicked(recommend.edcId);
                        }
                    }
                });
                // The header click passes the author's userId to onUserClicked, while the body click
                // passes edcId to onEdcClicked. It is only attached when a user is present, and
                // removed otherwise.
                if (recommend.user != null) {
                    holder.headLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (edcListener != null) {
                                edcListener.onUserClicked(recommend.user.userId);
                            }
                        }
                    });
                } else {
                    holder.headLayout.setOnClickListener(null);
                }
            }

        }
    }

    /**
     * The footer's view is kept but hidden with GONE, so it takes no space while footerVisible is
     * false.
     */
    private void bindFooterViewHolder(FooterViewHolder holder) {
        if (footerVisible) {
            holder.footerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the selected or default heart icon from the favorite flag and places it at the text's
     * start. The text shows likeCount.
     */
    private void updateLikeButton(TextView likeText, final EdcRecommend edc) {
        if (edc.favorite) {
            likeText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,
                            R.mipmap.ic_home_like_selected),
                    null, null, null);
        } else {
            likeText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,
                            R.mipmap.ic_home_like_default),
                    null, null, null);
        }
        likeText.setText("" + edc.likeCount);
        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Needs a non-null viewpoints list whose first three entries each have a non-null user. Only
     * the first three entries are used, and the last case reached decides the final visibility of
     * the slots.
     */
    private void bindComments(EdcViewHolder holder, final List<Viewpoint> viewpoints,
                              final EdcRecommend recommend) {
        // With an empty list the whole comment block is hidden and the three slots are left as
        // they were.
        if (viewpoints.size() <= 0) {
            holder.commentLayout.setVisibility(View.GONE);
        } else {
            holder.commentLayout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < viewpoints.size(); i++) {
            Viewpoint viewpoint = viewpoints.get(i);
            // Example with 2 viewpoints: i=0 shows slot 1 and hides slots 2 and 3, then i=1 shows
            // slots 1 and 2 and keeps slot 3 and the "more" text hidden. With 3 or more, i=2 shows
            // all three slots plus the "more" text.
            switch (i) {
                case 0:
                    holder.comment1Layout.setVisibility(View.VISIBLE);
                    holder.comment2Layout.setVisibility(View.GONE);
                    holder.comment3Layout.setVisibility(View.GONE);

                    holder.comment1Name.setText(viewpoint.user.nickname + ":");
                    holder.comment1Content.setText(viewpoint.content);

                    holder.commentMoreText.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.comment2Layout.setVisibility(View.VISIBLE);
                    holder.comment1Layout.setVisibility(View.VISIBLE);
                    holder.comment3Layout.setVisibility(View.GONE);

                    holder.comment2Name.setText(viewpoint.user.nickname + ":");
                    holder.comment2Content.setText(viewpoint.content);

                    holder.commentMoreText.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.comment3Layout.setVisibility(View.VISIBLE);
                    holder.comment1Layout.setVisibility(View.VISIBLE);
                    holder.comment2Layout.setVisibility(View.VISIBLE);

                    holder.comment3Name.setText(viewpoint.user.nickname + ":");
                    holder.comment3Content.setText(viewpoint.content);

                    holder.commentMoreText.setVisibility(View.VISIBLE);
                    // The recommend_more format string receives viewpointCount, the total number
                    // of comments, not just the three shown. Tapping the text passes the EDC id
                    // and that total to onCommentClicked.
                    String more = context.getResources().getString(R.string.recommend_more);
                    holder.commentMoreText.setText(String.format(more, recommend.viewpointCount));
                    holder.commentMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (edcListener != null) {
                                edcListener.onCommentClicked(recommend.edcId, recommend.viewpointCount);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Adds 3 for the banner, occupation and footer rows around the EDC rows.
     */
    @Override
    public int getItemCount() {
//       加一个 footer
        return edcs.size() + 3;
    }


    /**
     * Looks up the pager and the indicator container once per holder. Both are handed to
     * BannerAdapter when it is created.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        ViewPager viewPager;
        ViewGroup indicatorLayout;

        public BannerViewHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            indicatorLayout = (ViewGroup) itemView.findViewById(R.id.indicators);
        }
    }

    public static class OccupationViewHolder extends RecyclerView.ViewHolder {
        RecyclerView occupationRecycler;

        public OccupationViewHolder(View itemView) {
            super(itemView);
            occupationRecycler = (RecyclerView) itemView.findViewById(R.id.rcvOccupation);
        }
    }

    /**
     * Caches every view an EDC row binds, so findViewById runs only when the holder is created.
     */
    public static class EdcViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        LinearLayout headLayout;
        TextView nameText;
        TextView workText;
        TextView contentText;
        SimpleDraweeView contentImage;
        TextView hotText;
        TextView likeText;

        LinearLayout commentLayout;
        LinearLayout comment1Layout;
        LinearLayout comment2Layout;
        LinearLayout comment3Layout;
        TextView comment1Name;
        TextView comment2Name;
        TextView comment3Name;
        TextView comment1Content;
        TextView comment2Content;
        TextView comment3Content;
        TextView commentMoreText;

        LinearLayout flowLayout;

        public EdcViewHolder(View itemView) {
            super(itemView);

            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvHead);
            headLayout = (LinearLayout) itemView.findViewById(R.id.llHead);
            nameText = (TextView) itemView.findViewById(R.id.tvItemName);
            workText = (TextView) itemView.findViewById(R.id.tvItemWork);
            contentText = (TextView) itemView.findViewById(R.id.tvItemContent);
            contentImage = (SimpleDraweeView) itemView.findViewById(R.id.sdvItemContent);
            hotText = (TextView) itemView.findViewById(R.id.tvItemHot);
            likeText = (TextView) itemView.findViewById(R.id.tvItemLike);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.llItemComment);
            comment1Layout = (LinearLayout) itemView.findViewById(R.id.llItemComment1);
            comment2Layout = (LinearLayout) itemView.findViewById(R.id.llItemComment2);
            comment3Layout = (LinearLayout) itemView.findViewById(R.id.llItemComment3);
            comment1Name = (TextView) itemView.findViewById(R.id.tvCommentName1);
            comment2Name = (TextView) itemView.findViewById(R.id.tvCommentName2);
            comment3Name = (TextView) itemView.findViewById(R.id.tvCommentName3);
            comment1Content = (TextView) itemView.findViewById(R.id.tvCommentContent1);
            comment2Content = (TextView) itemView.findViewById(R.id.tvCommentContent2);
            comment3Content = (TextView) itemView.findViewById(R.id.tvCommentContent3);
            commentMoreText = (TextView) itemView.findViewById(R.id.tvCommentMore);
            flowLayout = (LinearLayout) itemView.findViewById(R.id.llItemFlow);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout footerLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerLayout = (RelativeLayout) itemView.findViewById(R.id.rlFootMain);
        }
    }

    /**
     * Casts the current fragment to RecommendFlowFragment, so every entry in fragments must be of
     * that type. Only the upper bound is checked, so currentPosition must not be negative.
     */
    public void refreshCurrentFragment() {
        if (currentPosition < fragments.size()) {
            RecommendFlowFragment fragment = (RecommendFlowFragment) fragments.get(currentPosition);
            fragment.refreshRecommend();
        }
    }

    /**
     * Same lookup as refreshCurrentFragment, but asks the fragment to load its next page instead
     * of reloading.
     */
    public void loadMoreCurrentFragment() {
        if (currentPosition < fragments.size()) {
            RecommendFlowFragment fragment = (RecommendFlowFragment) fragments.get(currentPosition);
            fragment.loadMoreRecommend();
        }
    }
}
