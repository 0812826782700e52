/*
 * Renders pass cards in a RecyclerView, choosing one of three row layouts from each card's style.
 * When the list is empty, it uses the base class's empty row, configured with an image, a message
 * and a button that opens a web page. getItemViewType returns a layout id, onCreateViewHolder
 * inflates it, and onBindViewHolder switches on the same id to a bind method that first runs
 * bindCommonViews for the shared title, image, notice, colours and tap handling. A tap opens
 * either the card's detail dialog or a three-button dialog whose scan action checks a stored
 * entry-notice confirmation before opening the QR screen. PassCard is the mutable model the rows
 * read, and setFace fills its style and colours from server data.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import course.CourseDetail;
import app.course.CourseHomeFragment;
import app.course.dialog.DialogButton;
import app.course.dialog.WarnDialog;
import app.helper.DrawableFactory;
import app.helper.Logger;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;
import passcarddetail.PassCardDetailDialog;
import app.setting.WebDialogFragment;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ui.recycler.DefaultDividerEmptyAdapter;

public class PassCardAdapter extends DefaultDividerEmptyAdapter {

    /**
     * Never null: assignItems turns null into an empty list. The caller's list object is kept
     * rather than copied.
     */
    private List<PassCard> items = new ArrayList<>();
    private FragmentManager fragmentManager;
    private DisplayMetrics displayMetrics;
    /**
     * Set only by the three-argument constructor; bindCardV3 reads the screen density through it.
     */
    private Context context;

    /**
     * The context must be an Activity, or the cast throws ClassCastException; it fills
     * displayMetrics from the default display.
     */
    PassCardAdapter(Context context) {
        final WindowManager wm = ((Activity)context).getWindowManager();
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Delegates to the one-argument constructor first, so the same Activity requirement applies
     * here.
     */
    public PassCardAdapter(Context context, FragmentManager fragmentManager, List<PassCard> items) {
        this(context);
        this.fragmentManager = fragmentManager;
        this.assignItems(items);
        this.context = context;
    }

    private void bindCommonViews(final PassCardViewHolder holder, final int position) {
        final PassCard item = this.items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.titleView.setTextColor(item.getTitleColor());

        holder.imageView.setImageURI(item.getImageUrl());
        holder.statusView.setText(item.getDetailText());
        // The notice is HTML. On API 24 and later, the flag-taking fromHtml is used; older
        // versions have only the single-argument form. When the notice is empty, the date view's
        // text is left untouched.
        if(!TextUtils.isEmpty(item.getNoticeText())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.dateView.setText(Html.fromHtml(item.getNoticeText(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.dateView.setText(Html.fromHtml(item.getNoticeText()));
            }
        }

        // The mask shows only when both the detail text and the notice text are non-empty.
        holder.maskView.setVisibility(!TextUtils.isEmpty(item.getDetailText()) && !TextUtils.isEmpty(item.getNoticeText()) ? View.VISIBLE : View.GONE);

        // The listener captures this item and position, so it is rebuilt on every bind rather than
        // once per holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 goes straight to the detail dialog; any other type gets a dialog offering
                // scan, check or cancel.
                if (item.getType() == 1) {
                    PassCardDetailDialog detailDialog = new PassCardDetailDialog();
                    detailDialog.setTitle(holder.itemView.getContext().getResources().getString(R.string.fragment_program_passcard_title));
                    detailDialog.setCardId(item.getCardId());
                    detailDialog.show(fragmentManager, "ListAdapter_Ticket_Banner");
                } else {
                    showOptions(v, item);
                }
            }

            private void showOptions(final View v, final PassCard item) {
                WarnDialog warnDialog = new WarnDialog();
                warnDialog.selectView(v);

                final WarnDialog dialog = warnDialog;

                DialogButton otherButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.fragment_my_ticket_dialog_scanner_qrcode), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        //如果有店家公告且启动入场验证公告功能,则只有确认公告今天才能签到
                        if (Boolean.valueOf(PrefsUtils.getPreference(((MainActivity) holder.itemView.getContext()), "storeNotice_isAdmissionNoticeEnabled", "boolean"))) {
                            // Reached only when the admission-notice preference parses as true;
                            // Boolean.valueOf gives true only for the text "true" in any letter
                            // case, so null or other text takes the direct path. A stored
                            // confirmation key matching the current one opens the QR screen at
                            // this card, with a copy of the whole list and this position.
                            // Otherwise the entry notice opens instead of the QR screen.
                            String confirmDate = PrefsUtils.getPreference(((MainActivity) holder.itemView.getContext()), "EntryNoticeConfirmDate", "string");
                            if (isNoticeDateToday(confirmDate)) {
                                ((MainActivity) holder.itemView.getContext()).openPasscardListQrAt(item.getCardId(), 1, new ArrayList<>(items), position, false);
                                return;
                            }else {
                                ((MainActivity) holder.itemView.getContext()).openEntryNotice();
                            }
                        }else {
                            ((MainActivity) holder.itemView.getContext()).openPasscardListQrAt(item.getCardId(), 1, new ArrayList<>(items), position, false);
                            return;
                        }
                    }
                });
                // All three buttons are tinted with the theme colour; Color.parseColor throws
                // IllegalArgumentException if AppConfig.themeColor is not a valid colour string.
                otherButton.setTextColor(Color.parseColor(AppConfig.themeColor));

                dialog.setButton("OTHER", otherButton);

                DialogButton okButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.fragment_my_ticket_dialog_check), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        // The check button opens the same detail dialog a type-1 card opens on
                        // tap.
                        PassCardDetailDialog detailDialog = new PassCardDetailDialog();
                        detailDialog.setTitle(holder.itemView.getContext().getResources().getString(R.string.fragment_program_passcard_title));
                        detailDialog.setCardId(item.getCardId());
                        detailDialog.show(fragmentManager, "ListAdapter_Ticket_Banner");
                    }
                });
                okButton.setTextColor(Color.parseColor(AppConfig.themeColor));

                dialog.setButton("CONFIRM", okButton);

                DialogButton cancelButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.fragment_my_ticket_dialog_cancel));
                cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));

                dialog.setButton("CANCEL", cancelButton);

                dialog.show(fragmentManager, "ListAdapter_Ticket_Banner");
            }
        });

        // Colour fields never set on the card stay 0, which Android treats as fully transparent.
        ViewStyler.setBackgroundColor(holder.layout, item.getBackgroundColor());

        holder.tagView.setTextColor(item.getTagColor());
        holder.tagView.setBackgroundColor(item.getInfoColor());

        holder.contentView.setTextColor(item.getContentColor());

    }

    /**
     * Splits both keys on underscores. The first two parts must match, and the third must also
     * match only while CourseHomeFragment.isScanActive is true. With the current key "3_5_7", a
     * stored "3_5_42" gives true when scanning is inactive and false when it is active. A null
     * stored value gives false.
     */
    private boolean isNoticeDateToday(String confirmDate) {
        if (confirmDate == null) return false;
        String todayDate = getCurrentDateKey();
        String[] today = todayDate.split("_");
        String[] confirm = confirmDate.split("_");

        if (today[0].equals(confirm[0]) && today[1].equals(confirm[1])) {
            if (!CourseHomeFragment.isScanActive || today[2].equals(confirm[2])) return true;
            else return false;
        } else return false;
    }

    /**
     * Builds month_day_minute with a 1-based month, because Calendar.MONTH counts from 0, and no
     * zero padding; 5 March at 14:07 gives "3_5_7".
     */
    public static String getCurrentDateKey() {
        final Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int minute = now.get(Calendar.MINUTE);

        return new StringBuilder().append(month).append("_").append(day).append("_").append(minute).toString();
    }

    /**
     * Binds the style A row. Info and subtitle hide when empty, and the content line joins
     * content, count and suffix at different text sizes.
     */
    private void bindCardV1(final PassCardV1ViewHolder holder, int position) {
        bindCommonViews(holder, position);

        final PassCard item = this.items.get(position);

        holder.infoView.setText(item.getInfo());
        holder.infoView.setVisibility(!TextUtils.isEmpty(item.getInfo()) ? View.VISIBLE : View.GONE);
        holder.infoView.setTextColor(item.getInfoColor());

        holder.subtitleView.setText(item.getSubtitle());
        holder.subtitleView.setVisibility(!TextUtils.isEmpty(item.getSubtitle()) ? View.VISIBLE : View.GONE);
        holder.subtitleView.setTextColor(item.getSubtitleColor());
        ViewStyler.setBackground(holder.subtitleView, DrawableFactory.createRoundedStrokeButton(5, 2, item.getSubtitleColor(), item.getSubtitleColor()));

        SpannableStringBuilder builder = new SpannableStringBuilder();

        String content = item.getContent();
        String count = "";
        String suffix = "";

        // The tag label and the count part depend on the usage type. POINTS and COUNT show the
        // numeric count plus the suffix, while MONTH shows the unit text with no suffix.
        switch (item.getUsageType()) {
            case POINTS:
                holder.tagView.setText(R.string.passcard_record_mode_of_time);
                count = String.valueOf(item.getCount());
                suffix = item.getSuffix();
                break;
            case MONTH:
                holder.tagView.setText(R.string.passcard_record_mode_of_month);
                count = item.getUnit();
                break;
            case COUNT:
                holder.tagView.setText(R.string.passcard_record_mode_of_times);
                count = String.valueOf(item.getCount());
                suffix = item.getSuffix();
                break;
        }

        builder.append(content);
        // Content gets 30sp only when count and suffix are both empty, else 14sp. For example,
        // content "Left", count 3 and suffix "times" give "Left/3times", with Left, / and times at
        // 14sp and 3 at 30sp; MONTH with an empty unit gives only the content at 30sp.
        builder.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(count) && TextUtils.isEmpty(suffix) ? 30 : 14, true), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The slash appears only when content and count are both non-empty. Since count is
        // non-empty inside this branch, the slash always gets 14sp.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(count)) {
            builder.append("/");
            builder.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(count) && TextUtils.isEmpty(suffix) ? 30 : 14, true), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(count);
        // The count and suffix spans cover the text just appended, measured back from the
        // builder's end.
        builder.setSpan(new AbsoluteSizeSpan(30, true), builder.length() - count.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(suffix);
        builder.setSpan(new AbsoluteSizeSpan(14, true), builder.length() - suffix.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentView.setText(builder);
    }

    /**
     * Uses the same tag and content-line logic as bindCardV1. The layout differs in that the
     * rounded outline moves from the subtitle to the infoLayout around it.
     */
    private void bindCardV2(final PassCardV2ViewHolder holder, int position) {
        bindCommonViews(holder, position);

        final PassCard item = this.items.get(position);

        holder.infoView.setText(item.getInfo());
        holder.infoView.setVisibility(!TextUtils.isEmpty(item.getInfo()) ? View.VISIBLE : View.GONE);
        holder.infoView.setTextColor(item.getInfoColor());

        holder.subtitleView.setText(item.getSubtitle());
        holder.subtitleView.setVisibility(!TextUtils.isEmpty(item.getSubtitle()) ? View.VISIBLE : View.GONE);
        holder.subtitleView.setTextColor(item.getSubtitleColor());
        ViewStyler.setBackground(holder.subtitleView, DrawableFactory.createRoundedStrokeButton(5, 2, item.getSubtitleColor(), item.getSubtitleColor()));

        SpannableStringBuilder builder = new SpannableStringBuilder();

        String content = item.getContent();
        String count = "";
        String suffix = "";

        switch (item.getUsageType()) {
            case POINTS:
                holder.tagView.setText(R.string.passcard_record_mode_of_time);
                count = String.valueOf(item.getCount());
                suffix = item.getSuffix();
                break;
            case MONTH:
                holder.tagView.setText(R.string.passcard_record_mode_of_month);
                count = item.getUnit();
                break;
            case COUNT:
                holder.tagView.setText(R.string.passcard_record_mode_of_times);
                count = String.valueOf(item.getCount());
                suffix = item.getSuffix();
                break;
        }

        builder.append(content);
        builder.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(count) && TextUtils.isEmpty(suffix) ? 30 : 14, true), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(count)) {
            builder.append("/");
            builder.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(count) && TextUtils.isEmpty(suffix) ? 30 : 14, true), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(count);
        builder.setSpan(new AbsoluteSizeSpan(30, true), builder.length() - count.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(suffix);
        builder.setSpan(new AbsoluteSizeSpan(14, true), builder.length() - suffix.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentView.setText(builder);

        // Clears the subtitle outline set a few lines above, so only infoLayout carries the
        // outline.
        ViewStyler.setBackground(holder.subtitleView, null);
        ViewStyler.setBackground(holder.infoLayout, DrawableFactory.createRoundedStrokeButton(5, 2, item.getSubtitleColor(), item.getSubtitleColor()));

        // These checks read the visibilities set above, so they must stay after them. The box
        // hides when subtitle and info are both gone, and the divider shows only when both are
        // visible; a subtitle with no info gives a visible box without a divider.
        holder.infoLayout.setVisibility(holder.subtitleView.getVisibility() == View.GONE && holder.infoView.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        holder.dividerLine.setBackgroundColor(item.getSubtitleColor());
        holder.dividerLine.setVisibility(holder.subtitleView.getVisibility() == View.VISIBLE && holder.infoView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds the style C row: no tag text or info view is set here, and the content line puts the
     * count first, as in "5 / Left", sized by screen density.
     */
    private void bindCardV3(final PassCardV3ViewHolder holder, final int position) {
        bindCommonViews(holder, position);

        final PassCard item = this.items.get(position);

        holder.subtitleView.setText(item.getSubtitle());
        holder.subtitleView.setVisibility(!TextUtils.isEmpty(item.getSubtitle()) ? View.VISIBLE : View.GONE);
        holder.subtitleView.setTextColor(item.getSubtitleColor());

        SpannableStringBuilder builder = new SpannableStringBuilder();

        String content = item.getContent();
        String count = "";

        // POINTS and COUNT show the numeric count, so a count of 0 still shows "0"; MONTH shows
        // the unit text.
        switch (item.getUsageType()) {
            case POINTS:
            case COUNT:
                count = String.valueOf(item.getCount());
                break;
            case MONTH:
                count = item.getUnit();
                break;
        }

        //取得螢幕密度來給予文字Size
        double density = context.getResources().getDisplayMetrics().density;
        // Every density lands in one of the three tests: 3.0 gives 24 and 10, 2.0 gives 18 and 10,
        // and anything below 2.0, such as 1.75 or 1.0, gives 16 and 8.
        int sizeBigContent = 0;
        int sizeSmallContent = 0;

        // Layout V3 如果螢幕密度>2.0則font為24/10, 如果螢幕密度=2.0則font為18/10, 如果螢幕密度=1.5則font為16/8, 其餘為0/0 ;
        if(density > 2.0) {
            sizeBigContent = 24;
            sizeSmallContent = 10;
        }
        if(density < 2.0) {
            sizeBigContent = 16;
            sizeSmallContent = 8;
        }
        if(density == 2.0) {
            sizeBigContent = 18;
            sizeSmallContent = 10;
        }

        builder.append(count);
        builder.setSpan(new AbsoluteSizeSpan(sizeBigContent, true), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The spaced separator is three characters, hence the span start at length minus 3. It
        // appears only when count and content are both non-empty.
        if (!TextUtils.isEmpty(count) && !TextUtils.isEmpty(content)) {
            builder.append(" / ");
            builder.setSpan(new AbsoluteSizeSpan(sizeSmallContent, true), builder.length() - 3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(content);
        builder.setSpan(new AbsoluteSizeSpan(sizeSmallContent, true), builder.length() - content.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentView.setText(builder);
    }

    /**
     * 設置顯示的PassCard
     */
    public void setItems(List<PassCard> items) {
        // Unlike assignItems, this also redraws every row.
        this.assignItems(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With an empty list, the base class supplies the count for its placeholder row.
        if(this.items.isEmpty()) {
            return super.getItemCount();
        }

        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(this.items.isEmpty()) {
            return super.getItemViewType(position);
        }

        //如果沒有給style,默認給A
        PassCard.CardStyle style = (this.items.get(position) == null) ?
                PassCard.CardStyle.A : this.items.get(position).getStyle();

        // Layout ids double as view types, so onCreateViewHolder and onBindViewHolder switch on
        // the same values; any style other than A or B maps to the v3 layout.
        switch (style) {
            case A:
                return R.layout.item_pass_card_v1;
            case B:
                return R.layout.item_pass_card_v2;
            case C:
                return R.layout.item_pass_card_v3;
            default:
                return R.layout.item_pass_card_v3;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // PagerSnapHelper throws if the RecyclerView already has a fling listener, so any existing
        // one is cleared first. The snap makes each horizontal fling stop on a single card.
        if (this.isHorizontalLayout()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));

            if (recyclerView.getOnFlingListener() != null) {
                recyclerView.setOnFlingListener(null);
            }

            androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        } else {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    /**
     * 決定是否RecyclerView為水平模式
     */
    public boolean isHorizontalLayout() {
        // Fixed to false here, so the base class's attach setup runs unless a subclass overrides
        // this.
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any view type other than the three card layouts is the base class's empty row. It is
        // configured through the base setters before the base binds it.
        switch (getItemViewType(position)) {
            case R.layout.item_pass_card_v1:
                bindCardV1((PassCardV1ViewHolder) holder, position);
                break;
            case R.layout.item_pass_card_v2:
                bindCardV2((PassCardV2ViewHolder) holder, position);
                break;
            case R.layout.item_pass_card_v3:
                bindCardV3((PassCardV3ViewHolder) holder, position);
                break;
            default:
                setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
                setText(holder.itemView.getContext().getString(R.string.fragment_passcard_info_no_available_ticket));

                setButtonText(holder.itemView.getContext().getString(R.string.fragment_passcard_info_goto));

                setTextColors(ColorStateList.valueOf(Color.parseColor(AppConfig.themeColor)));
                setButtonBackground(DrawableFactory.createRoundedStrokeButton(16, 2, Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));

                // The button shows only when AppConfig.ecModule is true. A tap opens a web dialog
                // at the EC url's plan explore page, with sharing turned on.
                setButtonVisibility(AppConfig.ecModule ? View.VISIBLE : View.GONE);

                setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebDialogFragment push = new WebDialogFragment();
                        push.setTitle(holder.itemView.getContext().getString(R.string.ec_title));
                        push.setUrl(AppConfig.ecUrl + "/explore/?type=plan&from=app");
                        push.setShareVisible(Boolean.TRUE);
                        push.show(fragmentManager, "ListAdapter_Ticket_Banner");
                    }
                });

                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from viewType before the switch; only the three card holders use this view, and
        // every other type is built by the base class.
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        switch (viewType) {
            case R.layout.item_pass_card_v1:
                return new PassCardV1ViewHolder(view);
            case R.layout.item_pass_card_v2:
                return new PassCardV2ViewHolder(view);
            case R.layout.item_pass_card_v3:
                return new PassCardV3ViewHolder(view);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    protected boolean hasDivider() {
        return false;
    }

    /**
     * Package-private; turns null into an empty list and sends no change notice, which setItems
     * adds.
     */
    void assignItems(List<PassCard> items) {
        this.items = items;

        if(this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * Looks up the views shared by all three layouts, so each card layout must define these ids.
     * The subtitle view is disabled once here, not on each bind.
     */
    class PassCardViewHolder extends RecyclerView.ViewHolder {
        protected ConstraintLayout layout;
        protected TextView titleView;
        protected TextView tagView;
        protected TextView contentView;
        protected TextView subtitleView;
        protected TextView infoView;

        protected SimpleDraweeView imageView;

        protected TextView statusView;
        protected TextView dateView;
        protected ViewGroup maskView;

        public PassCardViewHolder(View view) {
            super(view);

            layout = (ConstraintLayout) view.findViewById(R.id.layout_ticket);

            titleView = (TextView) view.findViewById(R.id.item_title);
            tagView = (TextView) view.findViewById(R.id.item_tag);
            imageView = (SimpleDraweeView) view.findViewById(R.id.img_ticket);
            subtitleView = (TextView) view.findViewById(R.id.item_deduction);
            subtitleView.setEnabled(false);
            contentView = (TextView) view.findViewById(R.id.item_content);
            infoView = (TextView) view.findViewById(R.id.item_info);
            maskView = (ViewGroup) view.findViewById(R.id.item_mask);
            statusView = (TextView) view.findViewById(R.id.txt_pass_card_status);
            dateView = (TextView) view.findViewById(R.id.txt_pass_card_date);

        }
    }

    public class PassCardV1ViewHolder extends PassCardViewHolder {
        public PassCardV1ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Adds the box around subtitle and info and the line between them, which bindCardV2 shows or
     * hides from those two views' visibility.
     */
    public class PassCardV2ViewHolder extends PassCardViewHolder {
        private LinearLayout infoLayout;
        private View dividerLine;

        public PassCardV2ViewHolder(View view) {
            super(view);

            infoLayout = (LinearLayout) view.findViewById(R.id.item_info_layout);
            infoLayout.setEnabled(false);
            dividerLine = view.findViewById(R.id.item_info_divider_line);
        }
    }

    public class PassCardV3ViewHolder extends PassCardViewHolder {

        public PassCardV3ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Mutable card model that the bind methods read on every bind, so a change shows only after
     * the adapter is notified.
     */
    public static class PassCard {
        /**
         * 票券類型
         */
        public enum UsageType { POINTS, COUNT, MONTH }

        /**
         * 票券卡片版型
         */
        public enum CardStyle { A, B, C }

        /**
         * 票券標題
         */
        private String title;

        /**
         * Shown in the subtitle badge; null or empty hides it.
         */
        private String subtitle;

        /**
         * Status text; together with a non-empty noticeText, it also makes the mask visible.
         */
        private String detailText;

        /**
         * HTML shown in the date view; an empty value leaves that view's text as it was.
         */
        private String noticeText;

        /**
         * 票券圖片
         */
        private String imageUrl;

        /**
         * 票券類型，會根據此項目顯示不同的票面內容
         */
        private UsageType usageType;

        /**
         * 如果票券類型為POINTS或COUNT時要顯示的票面內容
         */
        private int count = 0;

        /**
         * 如果票券類型為POINTS或COUNT時要顯示的票面內容
         */
        private String suffix = "";

        /**
         * Bound only by the v1 and v2 layouts; null or empty hides it.
         */
        private String info;

        private String extraText;

        /**
         * 票券版型
         */
        private CardStyle style = CardStyle.A;

        /**
         * 票券ID
         */
        private String cardId;

        /**
         * Defaults to empty, so a card with no content shows no slash and, in v3, no separator.
         */
        private String content = "";

        /**
         * Shown in place of the count on MONTH cards.
         */
        private String unit = "";

        /**
         * A value of 1 opens the detail dialog on tap; any other value shows the option dialog.
         */
        private int type;

        /**
         * This and the colour ints below stay 0 until set directly or by setFace.
         */
        private int titleColor;

        private int backgroundColor;

        private int tagColor;

        private int contentColor;

        private int subtitleColor;

        private int infoColor;

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getCardId() {
            return cardId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getNoticeText() {
            return noticeText;
        }

        public String getDetailText() {
            return detailText;
        }

        public String getInfo() {
            return info;
        }

        public int getCount() {
            return count;
        }

        public CardStyle getStyle() {
            return style;
        }

        public String getTitle() {
            return title;
        }

        public UsageType getUsageType() {
            return usageType;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getContent() {
            return content;
        }

        public int getContentColor() {
            return contentColor;
        }

        public int getSubtitleColor() {
            return subtitleColor;
        }

        public int getInfoColor() {
            return infoColor;
        }

        public int getType() {
            return type;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getTagColor() {
            return tagColor;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setNoticeText(String noticeText) {
            this.noticeText = noticeText;
        }

        public void setDetailText(String detailText) {
            this.detailText = detailText;
        }

        public void setExtraText(String extraText) {
            this.extraText = extraText;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setStyle(PassCard.CardStyle style) {
            this.style = style;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUsageType(UsageType usageType) {
            this.usageType = usageType;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContentColor(int contentColor) {
            this.contentColor = contentColor;
        }

        /** The card face the server sent: its style (A when unknown) and its colours. */
        public void setFace(CourseDetail detail) {
            CardStyle style = CardStyle.A;
            // An empty or unknown name leaves style A. valueOf needs the exact constant name, so
            // "b" counts as unknown and is logged.
            if (!TextUtils.isEmpty(detail.getStyleName())) {
                try {
                    style = CardStyle.valueOf(detail.getStyleName());
                } catch (IllegalArgumentException e) {
                    Logger.log("PassCard", "Unknown style " + detail.getStyleName());
                }
            }
            setStyle(style);
            // Colours are parsed in this order, and the first failure ends the block. A bad info
            // colour leaves title, subtitle and content at their earlier values, while tag and
            // background are already updated.
            try {
                setTagColor(Color.parseColor(detail.getTagColor()));
                setBackgroundColor(Color.parseColor(detail.getBackgroundColor()));
                setInfoColor(Color.parseColor(detail.getInfoColor()));
                setTitleColor(Color.parseColor(detail.getTitleColor()));
                setSubtitleColor(Color.parseColor(detail.getSubtitleColor()));
                setContentColor(Color.parseColor(detail.getContentColor()));
            } catch (RuntimeException e) {
                Logger.log("PassCard", "Invalid color " + e.getMessage());
            }
        }

        public void setSubtitleColor(int subtitleColor) {
            this.subtitleColor = subtitleColor;
        }

        public void setInfoColor(int infoColor) {
            this.infoColor = infoColor;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setTagColor(int tagColor) {
            this.tagColor = tagColor;
        }
    }
}
