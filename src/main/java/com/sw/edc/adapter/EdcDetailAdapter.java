/*
 * Shows one detail record as a RecyclerView of up to four fixed rows: an author header, a content
 * list, an end section with goods, topic labels and an edit button, and a comment section.
 * setDetail stores the EdcResponse that every bind method reads, and addComment or addComments
 * change that same object before redrawing everything. In mode 1 only the content row exists;
 * otherwise the row's position alone decides its type. The content, label and comment rows each
 * host a nested RecyclerView whose adapter is created on the first bind and kept in a field, so
 * later binds just push fresh data into it. Clicks go to the OnItemActionListener given by
 * setListener.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.activities.EdcDetailActivity;
import com.sw.edc.model.EdcResponse;
import com.sw.edc.model.Product;
import com.sw.edc.model.Viewpoint;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;

import java.util.List;

public class EdcDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = EdcDetailAdapter.class.getSimpleName();

    /**
     * These ids are used as case labels in onCreateViewHolder, so they must stay final fields
     * initialized with constant literals. getItemViewType hands them out by position.
     */
    private final int typeHead = 0;//头部
    private final int typeContent = 1;//内容
    private final int typeEnd = 2;//尾部
    private final int typeComment = 3;//评论

    /**
     * Nested adapters live in fields rather than in the holders. Each bind method reaches the
     * adapter it created on its row's first bind through these fields.
     */
    private CommentAdapter commentAdapter;

    private LabelAdapter labelAdapter;

    private ContentAdapter contentAdapter;

    private LayoutInflater inflater;

    private Context context;

    /**
     * 模式：为 1 时只显示内容
     */
    private int mode;

    private String userId;

    private EdcResponse detail;

    private EdcDetailActivity.OnItemActionListener listener;

    /**
     * Side length in pixels of the first goods thumbnail requested in bindEnd.
     */
    private int imageSize = 0;


    public EdcDetailAdapter(Context context, int mode) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mode = mode;
        // Converted once here so that bindEnd can ask for a square thumbnail of this many pixels.
        imageSize = DensityUtils.dpToPx(this.context,28);
        // The stored user id is compared with the record's owner id in bindEnd to decide whether
        // the edit button shows. When nothing is stored, the default empty string keeps the button
        // hidden.
        userId = PrefsUtil.getString(context, "user_id", "");
    }

    /**
     * 设置EDC详情
     *
     * @param detail
     */
    public void setDetail(EdcResponse detail) {
        // Replaces the record as a whole and redraws all rows. The nested adapters receive the new
        // data when their rows are bound again.
        this.detail = detail;
        notifyDataSetChanged();
    }

    /**
     * 新增了一条评论
     *
     * @param comment
     */
    public void addComment(Viewpoint comment) {
        // Requires setDetail to have supplied a detail whose edc and viewpoints are set. The count
        // is raised together with the list, so a count of 4 becomes 5 and bindComment then shows
        // the more button.
        detail.edc.viewpointCount++;
        detail.viewpoints.add(0, comment);
        notifyDataSetChanged();
    }

    /**
     * 新增了评论
     *
     * @param comments
     */
    public void addComments(List<Viewpoint> comments) {
        // Works like addComment for a batch. The comments keep their given order ahead of the
        // existing ones, and the count grows by the batch size, so 3 existing plus 2 new gives 5.
        detail.edc.viewpointCount += comments.size();
        detail.viewpoints.addAll(0, comments);
        notifyDataSetChanged();
    }

    /**
     * Set this before the rows are first bound. The content and label adapters receive the
     * listener only when they are created, while the click handlers in this class read the field
     * at click time.
     */
    public void setListener(EdcDetailActivity.OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to its own layout and holder class. onBindViewHolder later tells the
        // rows apart by holder class.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case typeHead:
                view = inflater.inflate(R.layout.item_edc_detail_head, parent, false);
                holder = new DetailHeadHolder(view);
                break;
            case typeContent:
                view = inflater.inflate(R.layout.item_edc_detail_content, parent, false);
                holder = new ContentHolder(view);
                break;
            case typeEnd:
                view = inflater.inflate(R.layout.item_edc_detail_end, parent, false);
                holder = new EndHolder(view);
                break;
            case typeComment:
                view = inflater.inflate(R.layout.item_edc_detail_comment, parent, false);
                holder = new CommentHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch goes by holder class rather than by position, so it stays correct at whatever
        // position a recycled holder lands.
        if (viewHolder instanceof DetailHeadHolder) {
            bindHead((DetailHeadHolder) viewHolder);
        } else if (viewHolder instanceof ContentHolder) {
            bindContent((ContentHolder) viewHolder);
        } else if (viewHolder instanceof EndHolder) {
            bindEnd((EndHolder) viewHolder);
        } else if (viewHolder instanceof CommentHolder) {
            bindComment((CommentHolder) viewHolder);
        }
    }

    /**
     * 返回对应位置的Item 类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Worked case: in mode 0, position 2 yields typeEnd, so onCreateViewHolder builds an
        // EndHolder and bindEnd fills it. In mode 1 the only position, 0, yields typeContent.
        int type = -1;
        if (mode != 1) {
            switch (position) {
                case 0:
                    type = typeHead;
                    break;
                case 1:
                    type = typeContent;
                    break;
                case 2:
                    type = typeEnd;
                    break;
                case 3:
                    type = typeComment;
                    break;
            }
        } else {
            type = typeContent;
        }
        Logger.debug(tag, "  position  = " + position);
        return type;
    }

    @Override
    public int getItemCount() {
        // Must agree with getItemViewType: four positions, 0 to 3, in the normal mode, and a
        // single position in mode 1.
        return mode == 1 ? 1 : 4;
    }

    /**
     * 绑定Head
     *
     * @param holder
     */
    private void bindHead(final DetailHeadHolder holder) {
        // Each field is written only when it has a value, so a blank nickname, avatar or job name
        // leaves whatever the recycled view already shows.
        if (detail != null && detail.edc != null && detail.edc.user != null) {
            String name = detail.edc.user.nickname;
            if (!TextUtils.isEmpty(name)) {
                holder.itemName.setText(name);
            }
            if (!TextUtils.isEmpty(detail.edc.user.avatar)) {
                Uri uri = Uri.parse(detail.edc.user.avatar);
                holder.itemPic.setImageURI(uri);
            }
            String jobName = detail.edc.user.jobName;
            int seniority = detail.edc.user.seniority;
            // The occupation line fills occupation_info with the job name and the seniority as
            // formatted by KeyboardUtils.formatSeniority. It is written only when a job name
            // exists.
            String format = context.getString(R.string.occupation_info);
            if (!TextUtils.isEmpty(jobName)){
                holder.itemWork.setText(String.format(format, jobName, KeyboardUtils.formatSeniority(seniority)));
            }
            // The handler reads detail at click time, so it reports the user of whichever record
            // is current then.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserClick(detail.edc.user.userId);
                    }
                }
            });
        }
        if (detail != null && detail.edc != null) {
            int hot = detail.edc.hot;
            // Prefixing an empty string turns the int into text. Passing a bare int to setText
            // would make Android look it up as a string resource id.
            holder.hotCount.setText("" + hot);
        }
    }

    /**
     * 绑定content
     *
     * @param holder
     */
    private void bindContent(final ContentHolder holder) {
        // A holder's nested list gets a vertical layout manager and a new ContentAdapter only on
        // its first bind, and that adapter keeps the listener it was given at creation. Both
        // branches then hand it the current content together with mode.
        if (holder.contentList.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.contentList.setLayoutManager(layoutManager);
            contentAdapter = new ContentAdapter(context);
            contentAdapter.setListener(listener);
            holder.contentList.setAdapter(contentAdapter);

            if (detail != null && detail.edc != null && detail.edc.content != null) {
                contentAdapter.setContents(detail.edc.content, mode);
            }
        } else {
            if (detail != null && detail.edc != null && detail.edc.content != null) {
                contentAdapter.setContents(detail.edc.content, mode);
            }
        }
    }

    private void bindEnd(final EndHolder holder) {
        // The goods block changes only when the image list exists. Without a list, the block keeps
        // its previous state.
        if (detail != null && detail.edc != null && detail.edc.images != null) {
            List<Product> goods = detail.edc.images;
            // Example: with three products, the first product's thumbnail shows, the text is
            // edc_detail_total_goods formatted with 3, the no-goods tip hides and the button takes
            // the orange color. With an empty list, the tip shows and the button turns gray.
            if (goods.size() > 0) {
                if (!TextUtils.isEmpty(goods.get(0).getThumbnail())) {
                    Uri uri = Uri.parse(ImageUrlUtil.buildThumbnailUrl(goods.get(0).getThumbnail(), imageSize,imageSize));
                    holder.goodsPic.setImageURI(uri);
                }
                holder.goodsName.setText(String.format(context.getString(R.string.edc_detail_total_goods), goods.size()));
                holder.noGoodsTip.setVisibility(View.GONE);
                holder.goodsButton.setBackgroundResource(R.color.org_ff91);
                // Only a non-empty goods list gets a click handler that starts buying through the
                // listener.
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBuyClick();
                        }
                    }
                });
            } else {
                holder.noGoodsTip.setVisibility(View.VISIBLE);
                holder.goodsButton.setBackgroundResource(R.color.gray_b8bd);
            }
        }

        //相关话题
        if (holder.labelList.getAdapter() == null) {
            // The label list is horizontal and follows the same rule as the content row: it is
            // created once per holder and refreshed on every bind.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.labelList.setLayoutManager(layoutManager);
            labelAdapter = new LabelAdapter(context);
            labelAdapter.setListener(listener);
            holder.labelList.setAdapter(labelAdapter);

            if (detail != null && detail.edc != null && detail.edc.label != null) {
                labelAdapter.setLabels(detail.edc.label);
            }
        } else {
            if (detail != null && detail.edc != null && detail.edc.label != null) {
                labelAdapter.setLabels(detail.edc.label);
            }
        }
        if (detail != null && detail.edc != null) {
            // The edit button shows only when a user id is stored and equals the record's userId.
            // Every other case hides it, so a recycled row never keeps a stale button.
            if (!TextUtils.isEmpty(userId) && userId.equals(detail.edc.userId)) {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTopicClick();
                    }
                });
            } else {
                holder.editButton.setVisibility(View.GONE);
            }
        }

    }

    private void bindComment(CommentHolder holder) {
        if (detail != null && detail.edc != null) {
            // Thresholds: at a count of 4, the more button hides while the shadow still opens the
            // comments. At 5 or more, both open them. At 0, the empty tip shows and no shadow
            // handler is attached.
            if (detail.edc.viewpointCount >= 5) {
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes the count read at click time, which includes comments added
                            // later through addComment or addComments.
                            listener.onCommentClick(detail.edc.viewpointCount);
                        }
                    }
                });
            } else {
                holder.moreButton.setVisibility(View.GONE);
            }
            if (detail.edc.viewpointCount > 0) {
                holder.noCommentTip.setVisibility(View.GONE);
                holder.shadow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCommentClick(detail.edc.viewpointCount);
                        }
                    }
                });
            } else {
                holder.noCommentTip.setVisibility(View.VISIBLE);
            }

            // The comment list adapter is built once per holder without a listener. It is then
            // refreshed with detail.viewpoints on every bind.
            if (holder.commentList.getAdapter() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.commentList.setLayoutManager(layoutManager);
                commentAdapter = new CommentAdapter(context);
                holder.commentList.setAdapter(commentAdapter);

                if (detail.viewpoints != null) {
                    commentAdapter.setComments(detail.viewpoints);
                }
            } else {
                if (detail.viewpoints != null) {
                    commentAdapter.setComments(detail.viewpoints);
                }
            }

        }

    }


    /**
     * The holders look up their child views once, in their constructors. All filling happens in
     * the bind methods.
     */
    public static class DetailHeadHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        SimpleDraweeView itemPic;
        TextView itemName, itemWork, hotCount;

        public DetailHeadHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            itemPic = (SimpleDraweeView) itemView.findViewById(R.id.sdvItemHead);
            itemName = (TextView) itemView.findViewById(R.id.tvItemName);
            itemWork = (TextView) itemView.findViewById(R.id.tvItemWork);
            hotCount = (TextView) itemView.findViewById(R.id.tvHotCount);
        }
    }

    public static class ContentHolder extends RecyclerView.ViewHolder {
        RecyclerView contentList;

        public ContentHolder(View itemView) {
            super(itemView);
            contentList = (RecyclerView) itemView.findViewById(R.id.rcvContent);
        }
    }

    public static class EndHolder extends RecyclerView.ViewHolder {
        RecyclerView labelList;
        SimpleDraweeView goodsPic;
        TextView goodsName, noGoodsTip, editButton;
        RelativeLayout goodsButton, root;

        public EndHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.rlSweepGoods);
            goodsPic = (SimpleDraweeView) itemView.findViewById(R.id.sdvSweepGoods);
            goodsName = (TextView) itemView.findViewById(R.id.tvSweepGoodsName);
            goodsButton = (RelativeLayout) itemView.findViewById(R.id.rlSweepGoodsBtn);
            labelList = (RecyclerView) itemView.findViewById(R.id.rcvItemLabel22);
            noGoodsTip = (TextView) itemView.findViewById(R.id.tvNoSweepGoods);
            editButton = (TextView) itemView.findViewById(R.id.tvEdcDetailEndSecEdit);
        }
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {
        ImageView shadow;
        TextView commentCount, moreButton, noCommentTip;
        RecyclerView commentList;
        RelativeLayout root;

        public CommentHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.llCommentMain);
            shadow = (ImageView) itemView.findViewById(R.id.ivShadow);
            commentCount = (TextView) itemView.findViewById(R.id.tvCommentCount);
            commentList = (RecyclerView) itemView.findViewById(R.id.rcyItemComment);
            moreButton = (TextView) itemView.findViewById(R.id.tvCommentMore);
            noCommentTip = (TextView) itemView.findViewById(R.id.tvNoCommentTip);
        }
    }

}
