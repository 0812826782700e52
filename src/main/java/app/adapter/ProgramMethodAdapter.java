/*
 * Displays a list of program records in a RecyclerView, and hands the empty case to the
 * superclass's empty-state row. The layout resource ID is also the view type: getItemViewType
 * picks a pending-payment layout for position 0 when the first record has status 1, and a detail
 * layout otherwise. onCreateViewHolder inflates that ID and builds the matching holder, and
 * onBindViewHolder sends each row to bindPendingItem or bindItem. Detail rows show up to five
 * title/content pairs, a change-card button and, on the last row only, a refund notice. The refund
 * notice's links come from two static term URLs, which are reloaded from preferences each time a
 * holder is created.
 */
package app.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import java.util.ArrayList;

import config.AppConfig;
import app.course.dialog.DialogButton;
import app.course.dialog.WarnDialog;
import app.helper.DrawableFactory;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;
import app.setting.WebDialogFragment;
import app.ticket.program.TicketProgramFragment;
import androidx.core.graphics.ColorUtils;
import ui.recycler.DefaultDividerEmptyAdapter;

/**
 * Every override checks arrayList.isEmpty() first, so the superclass alone counts, types, creates
 * and binds the empty-state row; the detail and pending logic runs only when there is at least one
 * record.
 */
public class ProgramMethodAdapter extends DefaultDividerEmptyAdapter {

    /**
     * These two fields are static, so all adapter instances share them. onCreateViewHolder
     * overwrites both from preferences, and the ProgramItemViewHolder constructor reads them into
     * URLSpans. A holder therefore keeps whatever URL was current when it was built, even if the
     * preference changes later.
     */
    public static String refundTermsUrl = "https://www.terms.example/";
    public static String serviceTermsUrl = "https://www.terms.example/";
    /**
     * Every dialog opened from a row is shown through this manager, and all of them use the same
     * tag string.
     */
    private final FragmentManager fragmentManager;
    /**
     * Never null once construction finishes: the constructor starts from an empty list and
     * setItems ignores null. A non-null argument is stored by reference, so later changes to the
     * caller's list reach the adapter but are only drawn after a notify call.
     */
    private ArrayList<ProgramItem> arrayList;

    /**
     * A null list leaves the adapter on its own empty list, which puts it in the superclass's
     * empty-state mode until setItems supplies records.
     */
    public ProgramMethodAdapter(FragmentManager fragmentManager, ArrayList<ProgramItem> arrayList) {
        super();
        this.arrayList = new ArrayList<>();
        this.fragmentManager = fragmentManager;
        if (arrayList != null) this.arrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        // With no records, the count comes from the superclass so its empty-state row can still
        // appear; otherwise there is exactly one row per record.
        if (arrayList.isEmpty()) return super.getItemCount();
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first record's status is checked, and only for position 0. For example, if
        // records [status 1, status 0, status 1] are given, position 0 gets the pending layout and
        // positions 1 and 2 both get the detail layout.
        if (arrayList.isEmpty()) return super.getItemViewType(position);
        if (arrayList.get(0).getStatus() == 1 && position == 0)
            return R.layout.item_program_method_pending;
        return R.layout.item_program_method;
    }

    @Override
    protected boolean hasDivider() {
        // 無分隔線
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (arrayList.isEmpty()) {
            // The empty-state icon is set before the superclass binds, so that the bind picks it
            // up.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            super.onBindViewHolder(holder, position);
        } else if (getItemViewType(position) != R.layout.item_program_method_pending) {
            bindItem(((ProgramItemViewHolder) holder), position);
        } else {
            bindPendingItem(((PendingItemViewHolder) holder), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (arrayList.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            // The term URLs must be refreshed before the holder is constructed below, because the
            // ProgramItemViewHolder constructor builds its link spans from these static fields.
            refundTermsUrl = PrefsUtils.getPreference(parent.getContext(), "newpos_refundTerms", "string");
            serviceTermsUrl = PrefsUtils.getPreference(parent.getContext(), "newpos_serviceTerms", "string");

            // The view type is itself a layout resource ID, so it can be inflated directly.
            // attachToRoot is false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            if (viewType != R.layout.item_program_method_pending) {
                return new ProgramItemViewHolder(v);
            } else {
                return new PendingItemViewHolder(v);
            }
        }
    }

    /**
     * Fills the pending-payment row, which only ever appears at position 0.
     */
    private void bindPendingItem(PendingItemViewHolder holder, int position) {
        final ProgramItem item = arrayList.get(position);
        // The first record is read here; since this row exists only at position 0, it is the same
        // record as item.
        if (arrayList.get(0).isHidden()) {
            // A hidden pending record collapses all four views, but the row itself stays in the
            // list with no visible content.
            holder.img_warning.setVisibility(View.GONE);
            holder.tv_pay_due_time_text.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
            holder.tv_hint.setVisibility(View.GONE);

        } else {
            // Both branches set the visibility of all four views, so a recycled holder never keeps
            // the state of a record it showed before.
            holder.img_warning.setVisibility(View.VISIBLE);
            holder.tv_pay_due_time_text.setVisibility(View.VISIBLE);
            holder.tv_pay.setVisibility(View.VISIBLE);
            holder.tv_hint.setVisibility(View.VISIBLE);
            // Color.parseColor throws IllegalArgumentException if the configured theme color
            // string is not a valid color; the same holds everywhere the theme color is parsed.
            ViewStyler.setTint(holder.img_warning, Color.parseColor(AppConfig.themeColor));
            holder.tv_pay_due_time_text.setText(item.getPendingTitle());
            // The listener keeps a reference to the final item, so each tap opens the detail URL
            // of the record bound at that moment.
            holder.tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebDialogFragment f = new WebDialogFragment();
                    f.setTitle(holder.itemView.getContext().getResources().getString(R.string.ec_title));
                    f.setUrl(item.getDetailUrl());
                    f.setShareVisible(true);
                    f.show(fragmentManager, "ListAdapter_TicketRecordDetail");
                }
            });
            ViewStyler.setBackgroundTint(holder.tv_pay, Color.parseColor(AppConfig.themeColor));
        }
    }

    /**
     * Fills a detail row. The visibility of each content view is set first, and the divider lines
     * further down are then derived from those visibilities, so the order of the steps matters.
     */
    private void bindItem(ProgramItemViewHolder holder, final int position) {
        final ProgramItem item = arrayList.get(position);
        holder.first_item_title.setText(item.getFirstTitle());
        holder.first_item_title.setTextColor(item.getFirstTitleColor());
        // The title uses the same test as its content view, so a title/content pair shows or hides
        // as a unit; a title with text is still hidden when both content and hint are empty.
        holder.first_item_title.setVisibility(TextUtils.isEmpty(item.getFirstContent()) && TextUtils.isEmpty(item.getFirstHint()) ? View.GONE : View.VISIBLE);

        holder.first_item_content.setText(item.getFirstContent());
        holder.first_item_content.setTextColor(item.getFirstContentColor());
        // TextView shows the hint only while its text is empty, so a record with only a hint keeps
        // the pair visible and shows the hint in the content slot.
        holder.first_item_content.setHint(item.getFirstHint());
        holder.first_item_content.setVisibility(TextUtils.isEmpty(item.getFirstContent()) && TextUtils.isEmpty(item.getFirstHint()) ? View.GONE : View.VISIBLE);

        holder.first_item_content_add.setText(item.getFirstAdd());
        holder.first_item_content_add.setTextColor(item.getFirstAddColor());
        holder.first_item_content_add.setVisibility(TextUtils.isEmpty(item.getFirstAdd()) ? View.GONE : View.VISIBLE);

        holder.first_item_content_add_info.setText(item.getFirstAddInfo());
        holder.first_item_content_add_info.setTextColor(item.getFirstAddInfoColor());
        holder.first_item_content_add_info.setVisibility(TextUtils.isEmpty(item.getFirstAddInfo()) ? View.GONE : View.VISIBLE);

        holder.first_item_content_add_info_underline.setText(item.getFirstUnderline());
        // The underline is drawn through the paint flags, so no span is needed on the text itself.
        holder.first_item_content_add_info_underline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.first_item_content_add_info_underline.setTextColor(item.getFirstUnderlineColor());
        // INVISIBLE is used rather than GONE, so the underline view keeps its space in the layout
        // even when its text is empty.
        holder.first_item_content_add_info_underline.setVisibility(TextUtils.isEmpty(item.getFirstUnderline()) ? View.INVISIBLE : View.VISIBLE);
        holder.first_item_content_add_info_underline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms link opens a TicketProgramFragment, and the record's termsUrl is
                // passed to it through setTicketNo.
                TicketProgramFragment f = new TicketProgramFragment();
                f.setTitle(holder.itemView.getContext().getString(R.string.fragment_program_term_title));
                f.setTicketNo(item.getTermsUrl());
                f.show(fragmentManager, "ListAdapter_TicketRecordDetail");
            }
        });

        // The second through fifth pairs follow the same rule as the first: the title and content
        // are hidden together when both content and hint are empty.
        holder.second_item_title.setText(item.getSecondTitle());
        holder.second_item_title.setTextColor(item.getSecondTitleColor());
        holder.second_item_title.setVisibility(TextUtils.isEmpty(item.getSecondContent()) && TextUtils.isEmpty(item.getSecondHint()) ? View.GONE : View.VISIBLE);

        holder.second_item_content.setText(item.getSecondContent());
        holder.second_item_content.setTextColor(item.getSecondContentColor());
        holder.second_item_content.setHint(item.getSecondHint());
        holder.second_item_content.setVisibility(TextUtils.isEmpty(item.getSecondContent()) && TextUtils.isEmpty(item.getSecondHint()) ? View.GONE : View.VISIBLE);

        holder.third_item_title.setText(item.getThirdTitle());
        holder.third_item_title.setTextColor(item.getThirdTitleColor());
        holder.third_item_title.setVisibility(TextUtils.isEmpty(item.getThirdContent()) && TextUtils.isEmpty(item.getThirdHint()) ? View.GONE : View.VISIBLE);

        holder.third_item_content.setText(item.getThirdContent());
        holder.third_item_content.setTextColor(item.getThirdContentColor());
        holder.third_item_content.setHint(item.getThirdHint());
        holder.third_item_content.setVisibility(TextUtils.isEmpty(item.getThirdContent()) && TextUtils.isEmpty(item.getThirdHint()) ? View.GONE : View.VISIBLE);

        holder.fourth_item_title.setText(item.getFourthTitle());
        holder.fourth_item_title.setTextColor(item.getFourthTitleColor());
        holder.fourth_item_title.setVisibility(TextUtils.isEmpty(item.getFourthContent()) && TextUtils.isEmpty(item.getFourthHint()) ? View.GONE : View.VISIBLE);

        holder.fourth_item_content.setText(item.getFourthContent());
        holder.fourth_item_content.setTextColor(item.getFourthContentColor());
        holder.fourth_item_content.setHint(item.getFourthHint());
        holder.fourth_item_content.setVisibility(TextUtils.isEmpty(item.getFourthContent()) && TextUtils.isEmpty(item.getFourthHint()) ? View.GONE : View.VISIBLE);

        holder.fifth_item_title.setText(item.getFifthTitle());
        holder.fifth_item_title.setTextColor(item.getFifthTitleColor());
        holder.fifth_item_title.setVisibility(TextUtils.isEmpty(item.getFifthContent()) && TextUtils.isEmpty(item.getFifthHint()) ? View.GONE : View.VISIBLE);

        holder.fifth_item_content.setText(item.getFifthContent());
        holder.fifth_item_content.setTextColor(item.getFifthContentColor());
        holder.fifth_item_content.setHint(item.getFifthHint());
        holder.fifth_item_content.setVisibility(TextUtils.isEmpty(item.getFifthContent()) && TextUtils.isEmpty(item.getFifthHint()) ? View.GONE : View.VISIBLE);

        holder.first_item_line.setVisibility(holder.first_item_content.getVisibility() == View.VISIBLE && (
                holder.second_item_content.getVisibility() == View.VISIBLE ||
                        holder.third_item_content.getVisibility() == View.VISIBLE ||
                        holder.fourth_item_content.getVisibility() == View.VISIBLE ||
                        holder.fifth_item_content.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        holder.second_item_line.setVisibility(holder.second_item_content.getVisibility() == View.VISIBLE && (
                holder.third_item_content.getVisibility() == View.VISIBLE ||
                        holder.fourth_item_content.getVisibility() == View.VISIBLE ||
                        holder.fifth_item_content.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        holder.third_item_line.setVisibility(holder.third_item_content.getVisibility() == View.VISIBLE && (
                holder.fourth_item_content.getVisibility() == View.VISIBLE ||
                        holder.fifth_item_content.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        // The fifth pair has no line of its own, so the last divider depends only on the fourth
        // and fifth contents.
        holder.fourth_item_line.setVisibility(holder.fourth_item_content.getVisibility() == View.VISIBLE
                && holder.fifth_item_content.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        // The content card and the change-card button are mutually exclusive: a null or empty
        // cardId shows the card, and any other value shows the button. On the last row, the refund
        // branch below can still hide the card.
        holder.contentCard.setVisibility(!TextUtils.isEmpty(item.getCardId()) ? View.GONE : View.VISIBLE);
        holder.btn_card_change.setVisibility(!TextUtils.isEmpty(item.getCardId()) ? View.VISIBLE : View.GONE);
        // Tapping the button first asks for confirmation in a WarnDialog; only the dialog's
        // confirm button opens the web page.
        holder.btn_card_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WarnDialog d = new WarnDialog();
                d.selectView(view);
                d.setCancelOnTouch(true);
                d.setTitle(holder.itemView.getContext().getString(R.string.fragment_program_card_change_title));
                d.setMessage(holder.itemView.getContext().getString(R.string.fragment_program_card_change_message));
                DialogButton clickButton = new DialogButton(holder.itemView.getContext().getString(R.string.fragment_program_card_change_go), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String changeCardResult = holder.itemView.getContext().getString(R.string.fragment_program_card_change);
                        // The record's cardId is appended to the configured base URL. For cardId
                        // "abc", the URL becomes AppConfig.ecUrl followed by "/changeCard/abc".
                        String url = AppConfig.ecUrl + "/changeCard/" + item.getCardId();
                        WebDialogFragment f = new WebDialogFragment();
                        f.setTitle(changeCardResult);
                        f.setUrl(url);
                        f.setShareVisible(true);
                        f.show(fragmentManager, "ListAdapter_TicketRecordDetail");
                    }
                });
                clickButton.setTextColor(Color.parseColor(AppConfig.themeColor));
                d.setButton("CANCEL", clickButton);
                d.show(fragmentManager, "ListAdapter_TicketRecordDetail");
            }
        });

        // The refund notice appears only on the last row, and only for a refundable record, in
        // which case the content card is hidden as well. Every branch sets refundInfoLayout, so a
        // recycled holder never carries a refund notice over from another position.
        if (position == arrayList.size() - 1) {
            if (item.isRefundable()) {
                holder.contentCard.setVisibility(View.GONE);
                holder.refundInfoLayout.setVisibility(View.VISIBLE);
            } else {
                holder.refundInfoLayout.setVisibility(View.GONE);
            }
        } else {
            holder.refundInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument keeps the current list, but a full refresh is still triggered. The new list
     * is stored by reference, not copied.
     */
    public void setItems(ArrayList<ProgramItem> arrayList) {
        if (arrayList != null) this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Looks up all detail views and applies the theme styling once per holder, so binding only
     * sets text, colors and visibility.
     */
    public static class ProgramItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView first_item_content;
        private final TextView first_item_content_add;
        private final TextView first_item_content_add_info;
        private final TextView first_item_content_add_info_underline;
        private final TextView first_item_title;

        private final TextView second_item_title;
        private final TextView second_item_content;

        private final TextView third_item_title;
        private final TextView third_item_content;

        private final TextView fourth_item_title;
        private final TextView fourth_item_content;

        private final TextView fifth_item_title;
        private final TextView fifth_item_content;

        private final View first_item_line;
        private final View second_item_line;
        private final View third_item_line;
        private final View fourth_item_line;
        private final CardView contentCard;
        private final Button btn_card_change;

        private final TextView refundContentView;

        private final ImageView imageView_refund_info;

        /**
         * This field is not final, but it is assigned only once, in the constructor.
         */
        private ConstraintLayout refundInfoLayout;

        public ProgramItemViewHolder(View itemView) {
            super(itemView);
            contentCard = itemView.findViewById(R.id.layout_content);

            first_item_title = itemView.findViewById(R.id.first_item_title);
            first_item_content = itemView.findViewById(R.id.first_item_content);
            first_item_content_add = itemView.findViewById(R.id.first_item_content_add);
            first_item_content_add_info = itemView.findViewById(R.id.first_item_content_add_info);
            first_item_content_add_info_underline = itemView.findViewById(R.id.first_item_content_add_info_underline);
            first_item_line = itemView.findViewById(R.id.first_item_line);


            second_item_title = itemView.findViewById(R.id.second_item_title);
            second_item_content = itemView.findViewById(R.id.second_item_content);
            second_item_line = itemView.findViewById(R.id.second_item_line);

            third_item_title = itemView.findViewById(R.id.third_item_title);
            third_item_content = itemView.findViewById(R.id.third_item_content);
            third_item_line = itemView.findViewById(R.id.third_item_line);

            fourth_item_title = itemView.findViewById(R.id.fourth_item_title);
            fourth_item_content = itemView.findViewById(R.id.fourth_item_content);
            fourth_item_line = itemView.findViewById(R.id.fourth_item_line);

            fifth_item_title = itemView.findViewById(R.id.fifth_item_title);
            fifth_item_content = itemView.findViewById(R.id.fifth_item_content);

            btn_card_change = itemView.findViewById(R.id.btn_card_change);
            // The button's text color list takes the disabled color first, followed by the theme
            // color four times.
            btn_card_change.setTextColor(DrawableFactory.createRippleColorStateList(itemView.getContext().getResources().getColor(R.color.color_button_disable),
                    Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
            ViewStyler.setBackground(btn_card_change, DrawableFactory.createRoundedStrokeButton(10, 2, Color.parseColor(AppConfig.themeColor), itemView.getContext().getResources().getColor(R.color.color_disable_background)));
            refundInfoLayout = itemView.findViewById(R.id.layout_refund_info);
            imageView_refund_info = itemView.findViewById(R.id.img_refund_info);
            refundContentView = itemView.findViewById(R.id.txt_refund_content);

            // ColorUtils.setAlphaComponent takes an alpha from 0 to 255. 15 gives the theme color
            // about 6% opacity for the icon fill, and 30 gives black about 12% opacity for the
            // border.
            int refundBgColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 15);
            int refundBorderColor = ColorUtils.setAlphaComponent(itemView.getContext().getResources().getColor(R.color.color_FF000000), 30);
            ViewStyler.setBackground(refundInfoLayout, DrawableFactory.createRoundedStrokeButton(20, 2, refundBorderColor, refundBorderColor));
            ViewStyler.setBackground(imageView_refund_info, DrawableFactory.createFilledRoundedButton(20, refundBgColor, refundBgColor));

            // Links and theme color are applied over the fixed character ranges 63 to 67 and 68 to
            // 72, end exclusive, which is four characters each. The resource string must be at
            // least 72 characters long in every locale, or setSpan throws
            // IndexOutOfBoundsException.
            String r = itemView.getContext().getResources().getString(R.string.lsticket_content);
            SpannableString spannableString = new SpannableString(r);
            spannableString.setSpan(new URLSpan(refundTermsUrl), 63, 67, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new URLSpan(serviceTermsUrl), 68, 72, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.themeColor)), 63, 67, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.themeColor)), 68, 72, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, the URLSpans would be drawn but would not respond to
            // taps.
            refundContentView.setMovementMethod(LinkMovementMethod.getInstance());
            refundContentView.setText(spannableString);
        }
    }

    /**
     * Holds the four views of the pending-payment row, which bindPendingItem shows or hides
     * together.
     */
    public static class PendingItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_warning;
        private final TextView tv_hint;
        private final TextView tv_pay;
        private final TextView tv_pay_due_time_text;

        public PendingItemViewHolder(View itemView) {
            super(itemView);
            img_warning = itemView.findViewById(R.id.img_warning);
            tv_pay_due_time_text = itemView.findViewById(R.id.tv_pay_due_time_text);
            tv_pay = itemView.findViewById(R.id.tv_pay);
            tv_hint = itemView.findViewById(R.id.tv_hint);
        }
    }

    /**
     * A mutable record that the adapter reads on every bind; changes made to it appear after the
     * next notify. Color fields are passed straight to setTextColor, so they must be ARGB color
     * ints; an unset color stays 0, which draws fully transparent text.
     */
    public static class ProgramItem {

        /**
         * Only read from the first record, and only when the pending row is bound.
         */
        private boolean hidden;
        /**
         * Only read for the record at the last position.
         */
        private boolean refundable;
        /**
         * A null or empty value selects the content card. Any other value selects the change-card
         * button and becomes the last path segment of the change-card URL.
         */
        private String cardId;
        /**
         * The value 1 matters only on the first record in the list, where it switches position 0
         * to the pending layout.
         */
        private int status;
        private String pendingTitle;
        /**
         * Opened by the pending row's pay button.
         */
        private String detailUrl;
        /**
         * Handed to TicketProgramFragment when the underlined text is tapped.
         */
        private String termsUrl;

        private String firstTitle;
        private int firstTitleColor;

        /**
         * When null or empty, the underlined view turns invisible but keeps its space in the
         * layout.
         */
        private String firstUnderline;
        /**
         * A hint alone is enough to keep the first pair visible when the content is empty.
         */
        private String firstHint;
        private String firstContent;
        private int firstContentColor;

        private String firstAdd;
        private int firstAddColor;

        private String firstAddInfo;
        private int firstAddInfoColor;

        private int firstUnderlineColor;
        private String secondTitle;
        private int secondTitleColor;
        private String secondHint;
        private String secondContent;
        private int secondContentColor;

        private String thirdTitle;
        private int thirdTitleColor;
        private String thirdHint;
        private String thirdContent;
        private int thirdContentColor;

        private String fourthTitle;
        private int fourthTitleColor;
        private String fourthHint;
        private String fourthContent;
        private int fourthContentColor;

        private String fifthTitle;
        private int fifthTitleColor;
        private String fifthHint;
        private String fifthContent;
        private int fifthContentColor;
        private int sortOrder;

        public String getDetailUrl() {
            return detailUrl;
        }


        public String getSecondContent() {
            return secondContent;
        }

        public int getSecondContentColor() {
            return secondContentColor;
        }

        public String getSecondHint() {
            return secondHint;
        }

        public String getSecondTitle() {
            return secondTitle;
        }

        public int getSecondTitleColor() {
            return secondTitleColor;
        }

        public String getTermsUrl() {
            return termsUrl;
        }

        public String getThirdContent() {
            return thirdContent;
        }

        public int getThirdContentColor() {
            return thirdContentColor;
        }

        public String getThirdHint() {
            return thirdHint;
        }

        public String getThirdTitle() {
            return thirdTitle;
        }

        public int getThirdTitleColor() {
            return thirdTitleColor;
        }

        public void setFifthContent(String fifthContent) {
            this.fifthContent = fifthContent;
        }

        public void setFifthContentColor(int fifthContentColor) {
            this.fifthContentColor = fifthContentColor;
        }

        public void setFifthTitle(String fifthTitle) {
            this.fifthTitle = fifthTitle;
        }

        public void setFifthTitleColor(int fifthTitleColor) {
            this.fifthTitleColor = fifthTitleColor;
        }

        public void setFirstContent(String firstContent) {
            this.firstContent = firstContent;
        }

        public void setFirstAdd(String firstAdd) {
            this.firstAdd = firstAdd;
        }

        public void setFirstAddColor(int firstAddColor) {
            this.firstAddColor = firstAddColor;
        }

        public void setFirstAddInfo(String firstAddInfo) {
            this.firstAddInfo = firstAddInfo;
        }

        public void setFirstAddInfoColor(int firstAddInfoColor) {
            this.firstAddInfoColor = firstAddInfoColor;
        }

        public void setFirstUnderlineColor(int firstUnderlineColor) {
            this.firstUnderlineColor = firstUnderlineColor;
        }

        public void setFirstUnderline(String firstUnderline) {
            this.firstUnderline = firstUnderline;
        }

        public void setFirstContentColor(int firstContentColor) {
            this.firstContentColor = firstContentColor;
        }

        public void setFirstTitle(String firstTitle) {
            this.firstTitle = firstTitle;
        }

        public void setFirstTitleColor(int firstTitleColor) {
            this.firstTitleColor = firstTitleColor;
        }

        public String getFifthContent() {
            return fifthContent;
        }

        public void setFourthContent(String fourthContent) {
            this.fourthContent = fourthContent;
        }

        public int getFifthContentColor() {
            return fifthContentColor;
        }

        public void setFourthContentColor(int fourthContentColor) {
            this.fourthContentColor = fourthContentColor;
        }

        public String getFifthHint() {
            return fifthHint;
        }

        public void setFourthTitle(String fourthTitle) {
            this.fourthTitle = fourthTitle;
        }

        public String getFifthTitle() {
            return fifthTitle;
        }

        public void setFourthTitleColor(int fourthTitleColor) {
            this.fourthTitleColor = fourthTitleColor;
        }

        public int getFifthTitleColor() {
            return fifthTitleColor;
        }

        /**
         * Takes effect only on the first record and only while the pending layout is in use.
         */
        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public void setRefundable(boolean refundable) {
            this.refundable = refundable;
        }

        public String getFirstContent() {
            return firstContent;
        }

        /**
         * Controls whether the card or the change button is shown on the next bind of this record.
         */
        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getFirstAdd() {
            return firstAdd;
        }

        public int getFirstAddColor() {
            return firstAddColor;
        }

        public void setPendingTitle(String pendingTitle) {
            this.pendingTitle = pendingTitle;
        }

        public String getFirstAddInfo() {
            return firstAddInfo;
        }

        /**
         * Setting 1 on the list's first record moves position 0 to the pending layout, but only
         * after the adapter is notified and rebinds.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getFirstAddInfoColor() {
            return firstAddInfoColor;
        }

        /**
         * The pending row opens this URL in a web dialog with sharing enabled.
         */
        public void setDetailUrl(String url) {
            this.detailUrl = url;

        }

        public int getFirstUnderlineColor() {
            return firstUnderlineColor;
        }

        public void setSecondContent(String secondContent) {
            this.secondContent = secondContent;
        }

        public String getFirstUnderline() {
            return firstUnderline;
        }

        public void setSecondContentColor(int secondContentColor) {
            this.secondContentColor = secondContentColor;
        }

        public void setSecondTitle(String secondTitle) {
            this.secondTitle = secondTitle;
        }

        public int getFirstContentColor() {
            return firstContentColor;
        }

        public void setSecondTitleColor(int secondTitleColor) {
            this.secondTitleColor = secondTitleColor;
        }

        public String getFirstHint() {
            return firstHint;
        }

        public String getFirstTitle() {
            return firstTitle;
        }

        /**
         * Passed to TicketProgramFragment through setTicketNo, not through a URL setter.
         */
        public void setTermsUrl(String url) {
            this.termsUrl = url;
        }

        public int getFirstTitleColor() {
            return firstTitleColor;
        }

        public void setThirdContent(String thirdContent) {
            this.thirdContent = thirdContent;
        }

        public String getFourthContent() {
            return fourthContent;
        }

        public void setThirdContentColor(int thirdContentColor) {
            this.thirdContentColor = thirdContentColor;
        }

        public int getFourthContentColor() {
            return fourthContentColor;
        }

        public void setThirdTitle(String thirdTitle) {
            this.thirdTitle = thirdTitle;
        }

        public String getFourthHint() {
            return fourthHint;
        }

        public void setThirdTitleColor(int thirdTitleColor) {
            this.thirdTitleColor = thirdTitleColor;
        }

        public String getFourthTitle() {
            return fourthTitle;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public int getFourthTitleColor() {
            return fourthTitleColor;
        }

        public boolean isHidden() {
            return hidden;
        }

        public boolean isRefundable() {
            return refundable;
        }

        public String getCardId() {
            return cardId;
        }

        public String getPendingTitle() {
            return pendingTitle;
        }

        /**
         * getItemViewType reads this value, and only for the list's first record.
         */
        public int getStatus() {
            return status;
        }
    }
}
