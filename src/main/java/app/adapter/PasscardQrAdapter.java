/*
 * Shows PassCard items as a horizontally paged, snapping list and draws a QR code on the card the
 * user taps. Each card is bound through one of three layouts picked from its style, with shared
 * fields filled by bindCommonFields and the headline text built as a sized span. A tap records the
 * selected position, passes the card to onItemAction and starts an asynchronous token request. The
 * response reaches the main-thread handler, which stores the token prefix and rebinds every card,
 * so the selected one encodes prefix, card id and user id. Fifteen seconds later that code is
 * dimmed until reload fetches a new token.
 */
package app.adapter;

import app.booking.model.AuthToken;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PassCardAdapter.PassCard;
import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import api.ApiClient;
import passcarddetail.PassCardDetailDialog;
import config.AppConfig;
import ui.recycler.OnItemActionListener;
import ui.recycler.ScrollOnLayoutAdapter;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onItemAction, from OnItemActionListener, is not implemented in this class; it receives the
 * tapped card and its position.
 */
public abstract class PasscardQrAdapter extends ScrollOnLayoutAdapter implements OnItemActionListener<PassCardAdapter.PassCard> {

    /**
     * Holds the views shared by all three card layouts, so each layout must contain every id
     * looked up here; findViewById returns null for a missing id, and the calls on deductionView
     * and reloadView would then throw.
     */
    class TicketViewHolder extends RecyclerView.ViewHolder {

        private String qrContent;

        protected ConstraintLayout layout;
        protected TextView titleView;
        protected TextView tagView;
        protected SimpleDraweeView imageView;
        protected TextView deductionView;
        protected TextView contentView;
        protected TextView infoView;
        protected ViewGroup maskView;
        protected TextView statusView;
        protected TextView dateView;
        protected TextView hintView;
        protected TextView handHintView;
        protected ImageView qrImageView;
        protected ImageView reloadView;
        protected TextView passcardDetailView;
        /**
         * Bound to handHintView; stopped when the card is tapped while the hint is visible.
         */
        protected HintAnimations.HandHintAnimator handHint;

        public TicketViewHolder(@NonNull View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout_ticket);
            titleView = itemView.findViewById(R.id.item_title);
            tagView = itemView.findViewById(R.id.item_tag);
            imageView = itemView.findViewById(R.id.img_ticket);
            deductionView = itemView.findViewById(R.id.item_deduction);
            deductionView.setEnabled(false);
            contentView = itemView.findViewById(R.id.item_content);
            infoView = itemView.findViewById(R.id.item_info);
            maskView = itemView.findViewById(R.id.item_mask);
            statusView = itemView.findViewById(R.id.txt_pass_card_status);
            dateView = itemView.findViewById(R.id.txt_pass_card_date);
            hintView = itemView.findViewById(R.id.item_hint);
            handHintView = itemView.findViewById(R.id.item_hand_hint);
            qrImageView = itemView.findViewById(R.id.img_qrcode);
            reloadView = itemView.findViewById(R.id.img_reload);
            // INVISIBLE rather than GONE, so the reload icon keeps its layout space while hidden.
            reloadView.setVisibility(View.INVISIBLE);
            passcardDetailView = itemView.findViewById(R.id.item_passcard_detail);
            handHint = new HintAnimations.HandHintAnimator(handHintView);
            // With more than one card, leave part of the next card visible
            itemView.getLayoutParams().width = (int) (metrics.widthPixels
                    * (items.size() > 1 ? 0.9 : 1));
            // Applies the width set above, which uses the list size at creation time. On a
            // 1080-pixel-wide display, two or more cards give 1080 × 0.9 = 972 pixels; a single
            // card gives 1080.
            itemView.requestLayout();
        }

        public void setQrContent(String content) {
            this.qrContent = content;
        }
    }

    /**
     * Bound to the main looper, so the token message and the delayed reload overlay both run on
     * the UI thread, where views and notifyDataSetChanged may be touched.
     * removeCallbacksAndMessages(null) on this handler cancels both kinds of pending work at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A Message made with new Message() has what 0, which is how requestQrToken's
                // token lands here. The trailing underscore makes the encoded string read
                // token_card_user, and notifyDataSetChanged rebinds every card so the selected one
                // draws its code.
                case 0:
                    tokenPrefix = msg.obj.toString() + "_";
                    notifyDataSetChanged();
                    break;
            }

        }
    };
    /**
     * Replaced only by setItems, with a copy; position indexes into this list everywhere.
     */
    private List<PassCard> items = new ArrayList<>();
    private DisplayMetrics metrics;
    private Context context;
    private androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * Null until the first token arrives; afterwards it ends with an underscore.
     */
    private String tokenPrefix;
    /**
     * -1 means no card is selected, so every card shows the hand hint and no QR code.
     */
    private int selectedPosition = -1;

    /**
     * Only this constructor assigns context and fragmentManager, which showPasscardDialog and
     * bindTicketV3 read.
     */
    public PasscardQrAdapter(@NonNull Context context, androidx.fragment.app.FragmentManager fragmentManager, List<PassCard> items) {
        this(context);
        this.fragmentManager = fragmentManager;
        setItems(items);
        this.context = context;
    }

    /**
     * The cast requires an Activity context and throws ClassCastException otherwise. The window's
     * display metrics supply the screen width used for card width.
     */
    public PasscardQrAdapter(@NonNull Context context) {
        WindowManager window = ((Activity) context).getWindowManager();
        metrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen, and does not call
     * notifyDataSetChanged.
     */
    void setItems(List<PassCard> items) {
        this.items = new ArrayList<>(items);
    }

    /**
     * Asynchronous: enqueue returns at once and the token reaches the handler later. A
     * non-successful response or a null body is only logged and leaves tokenPrefix unchanged; only
     * a successful body sends the token on.
     */
    private void requestQrToken() {
        ApiClient.init();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("ListAdapter_QRBitmap", "QRCodeTokenAPI");
        Call<AuthToken> authTokenCall = service.QRCodeToken(AppConfig.brandId, AppConfig.userId);
        authTokenCall.enqueue(new Callback<AuthToken>() {
            @Override
            public void onResponse(Call<AuthToken> call, Response<AuthToken> response) {
                String body = "";
                // The error body is read only for the log; an IOException while reading leaves the
                // logged body empty.
                if (!response.isSuccessful()) {
                    if (null != response.errorBody()) {
                        try {
                            body = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("ListAdapter_QRBitmap", "Response", "QRCodeTokenAPI", response.raw().request().url().toString(), String.valueOf(response.code()), body);
                    return;
                }
                if (null != response.body()) {
                    try {
                        // The body is serialized back to JSON only for logging.
                        body = new Gson().toJson(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ApiClient.logResponse("ListAdapter_QRBitmap", "Response", "QRCodeTokenAPI", response.raw().request().url().toString(), String.valueOf(response.code()), body);
                if (null == response.body()) {
                    return;
                }
                // Left with the default what of 0, which matches the handler's only case.
                Message msg = new Message();
                msg.obj = response.body().getToken();
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<AuthToken> call, Throwable t) {
                // A network failure is only logged; tokenPrefix stays as it was, so no new QR code
                // is drawn.
                ApiClient.logResponse("ListAdapter_QRBitmap", "Response", "QRCodeTokenAPI", "", "", t.getMessage());
            }
        });
    }

    /**
     * Opens the detail dialog for the card's id, using fragmentManager and context.
     */
    private void showPasscardDialog(PassCard item, View view) {
        PassCardDetailDialog detailDialog = new PassCardDetailDialog();
        detailDialog.setTitle(context.getResources().getString(R.string.fragment_program_passcard_title));
        detailDialog.setCardId(item.getCardId());
        detailDialog.show(fragmentManager, "ListAdapter_QRBitmap");
    }

    /**
     * Dims the QR to 10% opacity and shows the reload icon over it; runs from the 15-second timer
     * posted in bindCommonFields.
     */
    private static void showReloadOverlay(TicketViewHolder holder) {
        holder.reloadView.setVisibility(View.VISIBLE);
        holder.qrImageView.setAlpha(0.1f);
    }

    /**
     * view is the reload icon. Hiding it and restoring full opacity gives immediate feedback.
     * Clearing the handler drops any queued token message or pending overlay timer before the new
     * request, whose response rebinds with a fresh code and a new 15-second timer.
     */
    private void onReloadClicked(TicketViewHolder holder, View view) {
        view.setVisibility(View.INVISIBLE);
        holder.qrImageView.setAlpha(1.0f);
        handler.removeCallbacksAndMessages(null);
        requestQrToken();
    }

    /**
     * Style A card: common fields first, then colors and visibility of info and subtitle, with the
     * subtitle framed by a rounded stroke in its own color.
     */
    private void bindTicketV1(TicketV1ViewHolder holder, int position) {
        bindCommonFields(holder, position);
        PassCard item = items.get(position);

        holder.titleView.setTextColor(item.getTitleColor());
        holder.infoView.setText(item.getInfo());
        holder.infoView.setVisibility(TextUtils.isEmpty(item.getInfo()) ? View.GONE : View.VISIBLE);
        holder.infoView.setTextColor(item.getInfoColor());
        holder.deductionView.setText(item.getSubtitle());
        holder.deductionView.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
        holder.deductionView.setTextColor(item.getSubtitleColor());
        ViewStyler.setBackground(holder.deductionView, DrawableFactory.createRoundedStrokeButton(5, 2, item.getSubtitleColor(), item.getSubtitleColor()));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String content = item.getContent();
        String unit = "", desc = "";
        // The usage type picks the tag text and what follows the content. POINTS and COUNT show
        // the count plus the suffix, MONTH shows the unit without a suffix, and any other type
        // adds nothing.
        switch (item.getUsageType()) {
            case POINTS:
                holder.tagView.setText(R.string.passcard_record_mode_of_time);
                unit = String.valueOf(item.getCount());
                desc = item.getSuffix();
                break;
            case COUNT:
                holder.tagView.setText(R.string.passcard_record_mode_of_times);
                unit = String.valueOf(item.getCount());
                desc = item.getSuffix();
                break;
            case MONTH:
                holder.tagView.setText(R.string.passcard_record_mode_of_month);
                unit = item.getUnit();
                break;
            default:
                break;
        }
        ssb.append(content);
        // Content is drawn at 30dp when nothing follows it, else at 14dp; the true argument makes
        // the size dp. Example: COUNT with content "Left", count 5 and suffix "x" gives "Left/5x",
        // with "Left", "/" and "x" at 14dp and "5" at 30dp.
        ssb.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(unit) && TextUtils.isEmpty(desc) ? 30 : 14, true), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The slash goes only between non-empty content and unit; inside this branch unit is
        // non-empty, so the slash is always 14dp.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(unit)) {
            ssb.append("/");
            ssb.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(unit) && TextUtils.isEmpty(desc) ? 30 : 14, true), ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.append(unit);
        // Each span covers only the text just appended, measured back from the end; an empty unit
        // or desc gives a zero-length span.
        ssb.setSpan(new AbsoluteSizeSpan(30, true), ssb.length() - unit.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(desc);
        ssb.setSpan(new AbsoluteSizeSpan(14, true), ssb.length() - desc.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentView.setText(ssb);
    }

    /**
     * Style B: the same text as style A, then the rounded frame moves from the subtitle to
     * infoLayout, around both info and subtitle.
     */
    private void bindTicketV2(TicketV2ViewHolder holder, int position) {
        bindCommonFields(holder, position);
        PassCard item = items.get(position);

        holder.titleView.setTextColor(item.getTitleColor());
        holder.infoView.setText(item.getInfo());
        holder.infoView.setVisibility(TextUtils.isEmpty(item.getInfo()) ? View.GONE : View.VISIBLE);
        holder.infoView.setTextColor(item.getInfoColor());
        holder.deductionView.setText(item.getSubtitle());
        holder.deductionView.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
        holder.deductionView.setTextColor(item.getSubtitleColor());
        ViewStyler.setBackground(holder.deductionView, DrawableFactory.createRoundedStrokeButton(5, 2, item.getSubtitleColor(), item.getSubtitleColor()));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String content = item.getContent();
        String unit = "", desc = "";
        switch (item.getUsageType()) {
            case POINTS:
                holder.tagView.setText(R.string.passcard_record_mode_of_time);
                unit = String.valueOf(item.getCount());
                desc = item.getSuffix();
                break;
            case COUNT:
                holder.tagView.setText(R.string.passcard_record_mode_of_times);
                unit = String.valueOf(item.getCount());
                desc = item.getSuffix();
                break;
            case MONTH:
                holder.tagView.setText(R.string.passcard_record_mode_of_month);
                unit = item.getUnit();
                break;
            default:
                break;
        }
        ssb.append(content);
        ssb.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(unit) && TextUtils.isEmpty(desc) ? 30 : 14, true), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(unit)) {
            ssb.append("/");
            ssb.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(unit) && TextUtils.isEmpty(desc) ? 30 : 14, true), ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.append(unit);
        ssb.setSpan(new AbsoluteSizeSpan(30, true), ssb.length() - unit.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(desc);
        ssb.setSpan(new AbsoluteSizeSpan(14, true), ssb.length() - desc.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentView.setText(ssb);

        // These steps read the visibilities set above, so they must stay after them. infoLayout
        // hides when both texts are hidden; the divider shows only when both are visible.
        ViewStyler.setBackground(holder.deductionView, null);
        ViewStyler.setBackground(holder.infoLayout, DrawableFactory.createRoundedStrokeButton(5, 2, item.getSubtitleColor(), item.getSubtitleColor()));
        holder.infoLayout.setVisibility(holder.deductionView.getVisibility() == View.GONE && holder.infoView.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        holder.dividerLine.setBackgroundColor(item.getSubtitleColor());
        holder.dividerLine.setVisibility(holder.deductionView.getVisibility() == View.VISIBLE && holder.infoView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Style C: no title color or info line; the content becomes the trailing description after a
     * count or unit.
     */
    private void bindTicketV3(TicketV3ViewHolder holder, int position) {
        bindCommonFields(holder, position);
        PassCard item = items.get(position);

        holder.deductionView.setText(item.getSubtitle());
        holder.deductionView.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
        holder.deductionView.setTextColor(item.getSubtitleColor());
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String unit = "", desc = item.getContent();
        switch (item.getUsageType()) {
            case POINTS:
            case COUNT:
                unit = String.valueOf(item.getCount());
                break;
            case MONTH:
                unit = item.getUnit();
                break;
            default:
                break;
        }
        // Text sizes depend on the screen density
        float density = context.getResources().getDisplayMetrics().density;
        // Density above 2 uses 24dp numbers and 10dp text, exactly 2 uses 18 and 10, below 2 uses
        // 16 and 8. For example, density 3.0 gives 24 and 10, and 1.5 gives 16 and 8.
        int unitSp = 0, descSp = 0;
        if (density > 2) {
            unitSp = 24;
            descSp = 10;
        }
        if (density < 2) {
            unitSp = 16;
            descSp = 8;
        }
        if (density == 2) {
            unitSp = 18;
            descSp = 10;
        }
        ssb.append(unit);
        ssb.setSpan(new AbsoluteSizeSpan(unitSp, true), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: COUNT with count 5 and content "sessions" gives "5 / sessions". The separator
        // is three characters, hence the span starting at length minus 3.
        if (!TextUtils.isEmpty(unit) && !TextUtils.isEmpty(desc)) {
            ssb.append(" / ");
            ssb.setSpan(new AbsoluteSizeSpan(descSp, true), ssb.length() - 3, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.append(desc);
        ssb.setSpan(new AbsoluteSizeSpan(descSp, true), ssb.length() - desc.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentView.setText(ssb);
    }

    /**
     * Fills the views every layout shares and chooses QR code or hand hint from selectedPosition.
     * It runs on each rebind of a recycled holder, so state set only for the selected card is
     * reset here for the others.
     */
    private void bindCommonFields(TicketViewHolder holder, int position) {
        PassCard item = items.get(position);

        holder.setQrContent(item.getCardId());
        holder.titleView.setText(item.getTitle());
        holder.imageView.setImageURI(item.getImageUrl());
        holder.statusView.setText(item.getDetailText());
        // Color.parseColor throws IllegalArgumentException when AppConfig.themeColor is not a
        // parsable color string.
        ViewStyler.setBackground(holder.passcardDetailView, DrawableFactory.createRoundedStrokeButton(10, 2, Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        holder.passcardDetailView.setTextColor(Color.parseColor(AppConfig.themeColor));
        holder.passcardDetailView.setOnClickListener(view -> showPasscardDialog(item, view));
        if (!TextUtils.isEmpty(item.getNoticeText())) {
            // FROM_HTML_MODE_COMPACT exists only from API 24 (N); older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.dateView.setText(Html.fromHtml(item.getNoticeText(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.dateView.setText(Html.fromHtml(item.getNoticeText()));
            }
        }
        // The mask shows only when both detail text and notice text are non-empty.
        holder.maskView.setVisibility(TextUtils.isEmpty(item.getDetailText()) || TextUtils.isEmpty(item.getNoticeText()) ? View.GONE : View.VISIBLE);

        // Reset on every bind so a recycled holder does not keep an overlay from an earlier card.
        holder.reloadView.setVisibility(View.INVISIBLE);

        holder.qrImageView.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        holder.hintView.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        holder.handHintView.setVisibility(selectedPosition == position ? View.INVISIBLE : View.VISIBLE);
        if (selectedPosition == position) {
            // Restores full opacity in case the overlay dimmed this holder earlier.
            holder.qrImageView.setAlpha(1f);
            try {
                // Example: token "abc", card "C1" and user "U9" give "abc_C1_U9", encoded as a
                // 400×400 pixel QR bitmap.
                String str = tokenPrefix + item.getCardId() + "_" + AppConfig.userId;
                com.journeyapps.barcodescanner.BarcodeEncoder bitmapFactory = new com.journeyapps.barcodescanner.BarcodeEncoder();
                Bitmap resultBitmap = bitmapFactory.encodeBitmap(str, com.google.zxing.BarcodeFormat.QR_CODE, 400, 400);
                holder.qrImageView.setImageBitmap(resultBitmap);
                // After 15 seconds the QR code is dimmed and the reload button shown
                handler.postDelayed(() -> showReloadOverlay(holder), 15000);
            } catch (Exception e) {
                // An encoding failure is only logged; the overlay timer is then never posted,
                // since it follows the encode.
                Log.e("ListAdapter_QRBitmap", e.getMessage());
            }

            // Reload is wired only on the selected card.
            holder.reloadView.setOnClickListener((view) -> onReloadClicked(holder, view));
        }

        // position is captured at bind time. Nothing here rebinds: the QR code appears only after
        // the token response triggers notifyDataSetChanged, so after a failed request the card
        // stays as it was.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                onItemAction(items.get(position), position);
                if (holder.handHintView.getVisibility() == View.VISIBLE) {
                    holder.handHint.stop();
                }
                // Drops a queued token message or overlay timer from an earlier selection, so it
                // cannot dim or overwrite the new card's code.
                handler.removeCallbacksAndMessages(null);
                requestQrToken();
            }
        });

        holder.handHint.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The tag background uses the info color, not a color of its own.
        ViewStyler.setBackgroundColor(holder.layout, item.getBackgroundColor());
        holder.tagView.setTextColor(item.getTagColor());
        holder.tagView.setBackgroundColor(item.getInfoColor());
        holder.contentView.setTextColor(item.getContentColor());
    }

    /**
     * Layout resource ids double as view types, so onCreateViewHolder can inflate viewType
     * directly. A null item is treated as style A, B maps to v2, and any other style to v3; an
     * empty list uses the superclass type.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }
        PassCard.CardStyle style = items.get(position) == null
                ? PassCard.CardStyle.A : items.get(position).getStyle();
        switch (style) {
            case A:
                return R.layout.item_qr_bitmap_v1;
            case B:
                return R.layout.item_qr_bitmap_v2;
            default:
                return R.layout.item_qr_bitmap_v3;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Pages horizontally, one card per fling.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // SnapHelper.attachToRecyclerView throws IllegalStateException if an OnFlingListener is
        // already set, so a leftover one is cleared first.
        if (recyclerView.getOnFlingListener() != null) {
            recyclerView.setOnFlingListener(null);
        }
        androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts rely on onCreateViewHolder building the matching holder class for each layout
        // id; other types are not bound.
        switch (getItemViewType(position)) {
            case R.layout.item_qr_bitmap_v1:
                bindTicketV1((TicketV1ViewHolder) holder, position);
                break;
            case R.layout.item_qr_bitmap_v2:
                bindTicketV2((TicketV2ViewHolder) holder, position);
                break;
            case R.layout.item_qr_bitmap_v3:
                bindTicketV3((TicketV3ViewHolder) holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown types fall back to the V1 holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_qr_bitmap_v2:
                return new TicketV2ViewHolder(view);
            case R.layout.item_qr_bitmap_v3:
                return new TicketV3ViewHolder(view);
            default:
                return new TicketV1ViewHolder(view);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cancels queued token messages and pending overlay timers so they do not run against
        // holders after detachment; a request already enqueued is not cancelled.
        handler.removeCallbacksAndMessages(null);
    }

    public class TicketV1ViewHolder extends TicketViewHolder {

        public TicketV1ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds the frame around info and subtitle and the divider between them, both styled in
     * bindTicketV2.
     */
    public class TicketV2ViewHolder extends TicketViewHolder {

        private LinearLayout infoLayout;
        private View dividerLine;

        public TicketV2ViewHolder(@NonNull View itemView) {
            super(itemView);
            infoLayout = itemView.findViewById(R.id.item_info_layout);
            infoLayout.setEnabled(false);
            dividerLine = itemView.findViewById(R.id.item_info_divider_line);
        }
    }

    public class TicketV3ViewHolder extends TicketViewHolder {

        public TicketV3ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
