/*
 * Draws a detail row's tags as rounded chips inside a flexbox layout, and sends taps and long
 * presses to a TagListener. Sizes are read once from the host adapter's resources in the
 * constructor. Each bind clears the flexbox and rebuilds one TextView per Tag2 in the model's
 * data. The mutable selectedPosition field is shared state: a long press sets it and rebinds the
 * same holder, so the pressed chip is redrawn with a lower background alpha. Tapping a chip
 * requires host.canEdit(true), while tapping the empty flexbox area calls onEditTags directly.
 */
package com.selsatix.task.attachment.viewholder;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.colorcache.ColorStyle;
import com.selsatix.task.model.DetailListModel;
import com.selsatix.task.resource.R;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.ViewUtils;

import java.util.Collection;

public final class TagItemDelegate implements AdapterDelegate {
    /**
     * Stored as a float because RoundRectShape takes float radii; it is 10dp converted to pixels.
     */
    private final float cornerRadius; // pixel
    /**
     * 28dp in pixels, so very short tag labels still give a chip a usable tap target.
     */
    private final int minTagWidth;
    private int tagMargin;
    private int tagPaddingLeftRight;
    private int tagPaddingTopBottom;
    public DetailListAdapter host;
    TagListener listener;
    /**
     * Index of the long-pressed chip within the row, or -1 when none is selected; it lives on the
     * delegate, so it applies to whichever tag row is bound next.
     */
    public int selectedPosition = -1;

    TagItemDelegate(DetailListAdapter tagItemAdapter, TagListener listener) {
        this.host = tagItemAdapter;
        this.listener = listener;
        tagMargin = this.host.context.getResources().getDimensionPixelSize(
                R.dimen.detail_list_item_tag_normal_margin);
        tagPaddingLeftRight = this.host.context.getResources().getDimensionPixelSize(
                R.dimen.detail_list_item_tag_padding_left_right);
        tagPaddingTopBottom = this.host.context.getResources().getDimensionPixelSize(
                R.dimen.detail_list_item_tag_padding_top_bottom);
        cornerRadius = DensityUtils.dpToPx(this.host.context, 10.0F);
        minTagWidth = DensityUtils.dpToPx(this.host.context, 28.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
        return new TagViewHolder(LayoutInflater.from(host.context).inflate(
                R.layout.detail_list_item_tags, parent, false));
    }

    @Override
    public void onBindViewHolder2(final RecyclerView.ViewHolder holder, final int position) {
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        // Clearing first is needed because holders are recycled; without it, chips from an earlier
        // bind would pile up after the new ones.
        tagViewHolder.flexboxLayout.removeAllViews();
        final DetailListModel model = host.getModel(position);
        // Returns after clearing, so a non-tag model leaves an empty flexbox rather than stale
        // chips.
        if (!model.isTagItem()) {
            return;
        }
        if (host.adapter.isChecklistMode()) {
            tagViewHolder.checklistModeSpace.setVisibility(View.VISIBLE);
        } else {
            tagViewHolder.checklistModeSpace.setVisibility(View.GONE);
        }
        int index = 0;
        // Unchecked cast: for a tag item, getData must hold Tag2 objects or iteration fails with
        // ClassCastException.
        for (final Tag2 tag2 : (Collection<Tag2>) model.getData()) {
            // Final copy of the loop index so the long-press listener can capture this chip's
            // position.
            final int index1 = index;
            TextView tv = new TextView(host.context);
            tv.setText(tag2.userId);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.context.getResources()
                    .getDimensionPixelSize(R.dimen.detail_list_item_tag_text_size));
            tv.setGravity(Gravity.CENTER);
            // Eight radii give each of the four corners an x and a y radius; the null inset
            // arguments make a solid rounded rectangle.
            RoundRectShape rction = new RoundRectShape(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null, null);
            // A tag without its own color falls back to the theme default, and a color with no
            // registered style falls back to the default style.
            Integer color = tag2.getColorInt();
            if (color == null) {
                color = ThemeUtils.getDefaultColor(host.context);
            }
            ColorStyle colorStyle = ColorStyle.getStyles().get(color.intValue());
            if (colorStyle == null) {
                colorStyle = ColorStyle.getDefaultStyle();
            }
            int bgColor;
            // In the light theme, unselected chips get alpha 91 and the selected one 61; the dark
            // theme always uses 61. For example, with selectedPosition -1 every light-theme chip
            // is drawn at 91.
            if (!ThemeUtils.isDarkTheme()) {
                if (selectedPosition == -1 || selectedPosition != index1) {
                    bgColor = ColorUtils.setAlphaComponent(colorStyle.fillColor, 91);
                } else {
                    bgColor = ColorUtils.setAlphaComponent(colorStyle.fillColor, 61);
                }
            } else {
                bgColor = ColorUtils.setAlphaComponent(colorStyle.fillColor, 61);
            }
            ShapeDrawable bg = new ShapeDrawable(rction);
            bg.getPaint().setColor(bgColor);
            ViewUtils.setBackground(tv, bg);
            // Text is translucent white (alpha 137) on dark themes and near-opaque black (alpha
            // 216) on light ones.
            tv.setTextColor(ThemeUtils.isDarkTheme()? ColorUtils.setAlphaComponent(Color.WHITE, 137)
                    : ColorUtils.setAlphaComponent(Color.BLACK, 216));
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setMinWidth(minTagWidth);
            tv.setPadding(tagPaddingLeftRight, tagPaddingTopBottom, tagPaddingLeftRight,
                    tagPaddingTopBottom);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canEdit(true) gates the tap, so a read-only detail view does not open the
                    // tag editor.
                    if (host.canEdit(true)) {
                        listener.onEditTags();
                    }
                }
            });

            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false when editing is not allowed leaves the long press
                    // unconsumed; otherwise the chip is marked selected and the holder is rebound
                    // in place to redraw the highlight.
                    if (host.canEdit(true)) {
                        listener.onTagLongClick(tag2.userId, v);
                        selectedPosition = index1;
                        // Rebinding rebuilds every chip, including this one, so the view passed to
                        // the listener as the anchor is removed from the layout right afterwards.
                        onBindViewHolder2(holder, position);
                    } else {
                        return false;
                    }
                    return true;
                }
            });
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Equal margins on all sides spread the chips evenly when the flexbox wraps them onto
            // several lines.
            params.leftMargin = tagMargin;
            params.topMargin = tagMargin;
            params.bottomMargin = tagMargin;
            params.rightMargin = tagMargin;
            tagViewHolder.flexboxLayout.addView(tv, params);
            index++;
        }
        // click empty area tap action.
        tagViewHolder.flexboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a chip tap, this path does not call canEdit before asking for the tag
                // editor.
                listener.onEditTags();
            }
        });

        // click area
        tagViewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickAreaTapped();
            }
        });
        // Applies the selected-state background to the flexbox after the click listeners are set.
        ViewUtils.setSelectedBackground(tagViewHolder.flexboxLayout);
    }

    @Override
    public long getItemId(int position) {
        // Fixed id for every position, so the tag row keeps one stable id across rebinds.
        return 13000;
    }

    /**
     * Implemented by the detail screen: a tap edits tags, a long press passes the tag's userId and
     * the chip view as an anchor, and the click area has its own action.
     */
    public interface TagListener {
        void onEditTags();

        void onTagLongClick(String tag, View anchor);

        void onClickAreaTapped();
    }

    /**
     * Holds the row's flexbox, the spacer shown in checklist mode and the separate click area;
     * tagLayout is looked up but not used by this delegate.
     */
    final class TagViewHolder extends RecyclerView.ViewHolder {
        LinearLayout tagLayout;
        FlexboxLayout flexboxLayout;
        Space checklistModeSpace;
        View clickArea;

        TagViewHolder(View itemView) {
            super(itemView);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.task_tag_layout);
            flexboxLayout = (FlexboxLayout) itemView.findViewById(R.id.flexbox_layout);
            checklistModeSpace = (Space) itemView.findViewById(R.id.checklist_mode_space);
            clickArea = itemView.findViewById(R.id.click_area);

        }
    }
}
