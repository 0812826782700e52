/*
 * Shows recent course bookings in a RecyclerView using one of four layouts picked by displayMode.
 * Modes 0 to 2 scroll horizontally and mode 3 scrolls vertically, and each mode's item layout
 * resource id doubles as its view type. configure and setIconResId must run before the adapter is
 * attached, because onAttachedToRecyclerView, onCreateViewHolder and the RecordViewHolder
 * constructor all read displayMode and the sizes derived from the screen width. setItems adds a
 * CourseRecord with a null id to empty or long lists, and bindItem turns such a row at the first
 * or last position into a prompt instead of a booking. Clicks go either to onItemSelected or to a
 * broadcast of CourseHomeFragment.actionChangePageToCourseInfo, and in mode 0 the first row's
 * marker blinks through a shared BlinkHelper.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import config.AppConfig;
import app.course.CourseHomeFragment;
import androidx.core.content.ContextCompat;
import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import androidx.core.content.res.ResourcesCompat;
import ui.recycler.DefaultDividerEmptyAdapter;
import ui.recycler.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is abstract and does not itself define onItemSelected, which every ordinary row click
 * calls with its bound CourseRecord.
 */
public abstract class CourseRecentAdapter extends DefaultDividerEmptyAdapter implements OnItemSelectedListener<CourseRecentAdapter.CourseRecord>{

    /**
     * Never null once setItems has run. It is the very list object passed in, plus any extra
     * null-id row that setItems appended to it.
     */
    private List<CourseRecord> items;

    /**
     * Left margin of the RecyclerView, read on attach. Mode 2 uses it to widen an empty-id row
     * toward the full screen width.
     */
    int sideMargin = 0;
    /**
     * screenWidth is the display width in pixels. defaultItemWidth is screenWidth / 2.5,
     * truncated: a 1080 px screen gives 432, which sizes mode 0 items.
     */
    int screenWidth = 0;
    int defaultItemWidth = 0;
    /**
     * Recomputed in every onCreateViewHolder for the current mode, then reused by bindItem for
     * layout params and drawable sizes. Mode 3 never sets itemHeight, so it keeps its earlier
     * value, which starts at 0.
     */
    int itemWidth = 0;
    int itemHeight = 0;

    /**
     * Values 1, 2 and 3 select their own layouts and any other value selects the default layout.
     * Orientation is horizontal only for 0, 1 and 2, so a value outside 0 to 3 gets the default
     * layout in a vertical list.
     */
    int displayMode = 0;

    // Used for shape's attributes
    int cornerRadius;
    /**
     * Packed ARGB ints handed straight to GradientDrawable. Modes 1 and 2 use them for the row
     * background, and mode 2 also fills the time line with fillColor.
     */
    int fillColor;
    int strokeColor;
    int strokeWidth;

    // Used for icon's attributes
    int iconResId = 0;
    /**
     * Pixel size of the stacked icon layers. Modes 1 and 2 overwrite these in onCreateViewHolder
     * with a square derived from the item size; other modes keep the starting 60.
     */
    int cardWidth = 60;
    int cardHeight = 60;
    int cardCornerRadius;
    int tintColor;
    int cardStrokeColor;
    int cardStrokeWidth;
    /**
     * 1 gives the shadow frame an elevation of 8 and 2 gives 15. Any other value leaves the
     * frame's elevation as the layout set it.
     */
    int elevationLevel;
    /**
     * In mode 2, true makes the icon's state colors use AppConfig.themeColor instead of the layout
     * background color.
     */
    boolean tintEnabled = false;

    /**
     * A single helper serves the whole adapter. Its one isBlinking flag allows only one blinking
     * view at a time.
     */
    private BlinkHelper blinkHelper = new BlinkHelper();

    /**
     * Routes through setItems, so a null list becomes an empty one that then gets the extra
     * null-id row.
     */
    public CourseRecentAdapter( List<CourseRecord> items) {
        setItems(items);
    }

    /**
     * Runs when the adapter is set on a RecyclerView, before any item view is created, so the
     * sizes computed here are ready for onCreateViewHolder. It replaces any layout manager already
     * set. The RecyclerView's context must be an Activity and its layout params must be
     * MarginLayoutParams, or the casts throw ClassCastException.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (displayMode==0 ||displayMode==1 ||displayMode==2) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        }
        // Only the left margin is read. Mode 2 subtracts it once for a wide empty-id row and twice
        // for a lone empty-id row, assuming equal margins on both sides.
        sideMargin = ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).leftMargin;

        WindowManager wm = ((Activity) recyclerView.getContext()).getWindowManager();
        DisplayMetrics display = new DisplayMetrics();
        // These are the display's metrics, so widths come from the whole screen, not from the
        // RecyclerView's own width.
        wm.getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;
        // Example: 1080 / 2.5 = 432.0, cast to 432.
        defaultItemWidth = (int)(((double)screenWidth)/2.5);

    }

    /**
     * viewType is the layout resource id returned by getItemViewType, so it is inflated directly
     * with the parent for layout params but not attached.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        switch (displayMode) {
            // With a 1080 px screen: item width 1080 / 1.7 = 635, height 635 * 0.5 = 317, icon
            // square 317 * 0.4 = 126.
            case 1:
                itemWidth = (int)(((double)screenWidth) / 1.7);
                itemHeight = (int)(((double)itemWidth) * 0.5);

                cardHeight = (int)(((double)itemHeight) * 0.4);
                cardWidth = cardHeight;

                break;
            // With a 1080 px screen: item width 1080 / 3.3 = 327, height 327 * 1.6 = 523, and the
            // icon square is 0.3 of the width, 98, not of the height.
            case 2:
                itemWidth = (int)(((double)screenWidth) / 3.3);
                itemHeight = (int)(((double)itemWidth) * 1.6);

                cardHeight = (int)(((double)itemWidth) * 0.3);
                cardWidth = cardHeight;

                break;
            // With a 1080 px screen itemWidth is 648. It is not applied to the item itself, only
            // to recordLayout in middle rows during binding.
            case 3:
                itemWidth = (int)(((double)screenWidth) * 0.6);

                break;
            // Mode 0 and any unknown mode use a square: 432 x 432 on a 1080 px screen.
            default:
                itemWidth = defaultItemWidth;
                itemHeight = itemWidth;

                break;
        }
        Log.d("log", "view w : " + itemWidth + " x h : " + itemHeight);
        // Mode 3 keeps the inflated layout's own width and height. Every other mode forces the
        // computed size onto the item's layout params.
        if (displayMode != 3) {
            itemView.getLayoutParams().width = itemWidth;
            itemView.getLayoutParams().height = itemHeight;
        }



        // The holder constructor looks up views based on displayMode, so displayMode must not
        // change between creating and binding a holder.
        RecordViewHolder viewHolder = new RecordViewHolder(itemView);

        return viewHolder;

    }


    @Override
    public int getItemCount() {

        // Counts any extra null-id row as well, so an empty list still shows one row.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All four layouts bind through bindItem. Any other view type is left unbound.
        switch (getItemViewType(position)) {
            case R.layout.item_course_recent_record  : bindItem((RecordViewHolder)holder, position); break;
            case R.layout.item_course_recent_record1 : bindItem((RecordViewHolder)holder, position); break;
            case R.layout.item_course_recent_record2 : bindItem((RecordViewHolder)holder, position); break;
            case R.layout.item_course_recent_record3 : bindItem((RecordViewHolder)holder, position); break;
            default : break;
        }

    }

    /**
     * Every row in a mode shares one layout, so the view type changes only when displayMode does.
     */
    @Override
    public int getItemViewType(int position) {
        switch (displayMode) {
            case 1:
                return R.layout.item_course_recent_record1;
            case 2:
                return R.layout.item_course_recent_record2;
            case 3:
                return R.layout.item_course_recent_record3;
            default :
                return R.layout.item_course_recent_record;
        }

    }


    /**
     * Binds one row in stages: undo state a recycled holder may carry, set theme fonts, build the
     * mode's backgrounds, fill the texts, then size and wire the row based on whether it is first,
     * last or in between and whether its id is empty. Later stages overwrite earlier ones, so a
     * prompt row's texts replace those set from the record.
     */
    private void bindItem( RecordViewHolder holder, int position) {

        CourseRecord course = items.get(position);

        // A mode 1 last-row prompt shows nextImage and changes the course name color and time
        // size. These lines hide the arrow and restore the color and pixel size saved by the
        // holder constructor.
        if (displayMode == 1) {
            holder.nextImage.setVisibility(View.GONE);
            holder.courseNameText.setTextColor(holder.courseNameColors);
            holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.timeTextSize);
        } else if (displayMode == 2) {
            holder.recordFrame.setVisibility(View.VISIBLE);
            holder.itemView.getLayoutParams().height = itemHeight;
            holder.dateText.setVisibility(View.VISIBLE);
            holder.teacherNameText.setVisibility(View.VISIBLE);
            holder.dateText.setTextSize(23);
            holder.timeText.setTextSize(23);
            holder.courseNameText.setTextSize(12);
            holder.teacherNameText.setTextSize(12);
            holder.dateText.setTypeface(holder.dateTypeface);
            holder.timeText.setTypeface(holder.timeTypeface);
            holder.courseNameText.setTypeface(holder.courseNameTypeface);
        } else if (displayMode == 3) {
            holder.moreTitleText.setVisibility(View.GONE);
            holder.moreCheckText.setVisibility(View.GONE);
        }

        // Set Font
        if (    (displayMode==1 ) ||
                (displayMode==2 ) ||
                (displayMode==3 )       ) {
            // themeId 1 applies one font to all four texts, while 2 and 3 leave the course name's
            // font alone. Any other themeId keeps the layout fonts. In mode 2 this runs after the
            // restore above, so the theme font wins.
            switch (AppConfig.themeId) {
                case 1 :
                    Typeface t1 = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.staatliches_regular);
                    holder.dateText.setTypeface(t1);
                    holder.timeText.setTypeface(t1);
                    holder.teacherNameText.setTypeface(t1);
                    holder.courseNameText.setTypeface(t1);
                    break;
                case 2 :
                    Typeface t2 = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.dmserifdisplay_italic);
                    holder.dateText.setTypeface(t2);
                    holder.timeText.setTypeface(t2);
                    holder.teacherNameText.setTypeface(t2);
                    break;
                case 3 :
                    Typeface t3 = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.montserrat);
                    holder.dateText.setTypeface(t3);
                    holder.timeText.setTypeface(t3);
                    holder.teacherNameText.setTypeface(t3);
                    break;
            }
        }

        // Set shape
        if (displayMode == 1) {
            // setSize only gives the drawable an intrinsic size; the background is still stretched
            // to the view's bounds when drawn.
            GradientDrawable background = new GradientDrawable();
            background.setSize(itemWidth, itemHeight);
            background.setCornerRadius(cornerRadius);
            background.setColor(fillColor);
            background.setStroke(strokeWidth, strokeColor);

            holder.recordLayout.setBackground(background);

            Log.d("log", "shape w : " + itemWidth + " x h : " + itemHeight);
            // Gives shadowFrame a rounded background whose shape the BACKGROUND outline provider
            // below follows, so the shadow matches cornerRadius.
            GradientDrawable shadowframe = new GradientDrawable();
            shadowframe.setSize(itemWidth, itemHeight);
            shadowframe.setCornerRadius(cornerRadius);
            holder.shadowFrame.setBackground(shadowframe);

            // Outline shadow colors are only available from API 28 (P), hence the version check.
            // Older versions draw the elevation with the default shadow color.
            if (elevationLevel == 1) {
                int sdkVersion = Build.VERSION.SDK_INT;
                holder.shadowFrame.setElevation(8.0F);
                holder.shadowFrame.setOutlineProvider(ViewOutlineProvider.BACKGROUND);

                if(sdkVersion >= Build.VERSION_CODES.P) {
                    holder.shadowFrame.setOutlineAmbientShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                    holder.shadowFrame.setOutlineSpotShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                }
            } else if (elevationLevel == 2) {
                int sdkVersion = Build.VERSION.SDK_INT;
                holder.shadowFrame.setElevation(15.0F);
                holder.shadowFrame.setOutlineProvider(ViewOutlineProvider.BACKGROUND);

                if(sdkVersion >= Build.VERSION_CODES.P) {
                    holder.shadowFrame.setOutlineAmbientShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                    holder.shadowFrame.setOutlineSpotShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                }
            }

            // The icon is built from stacked layers sharing cardWidth x cardHeight and
            // cardCornerRadius: a white base, a stroke ring with a transparent fill, a tintColor
            // fill, then the icon itself.
            GradientDrawable whiteBackground = new GradientDrawable();
            whiteBackground.setSize(cardWidth, cardHeight);
            whiteBackground.setCornerRadius(cardCornerRadius);
            whiteBackground.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_FFFFFFFF));
            holder.whiteBackground.setBackground(whiteBackground);

            GradientDrawable strokeimage = new GradientDrawable();
            strokeimage.setSize(cardWidth, cardHeight);
            strokeimage.setCornerRadius(cardCornerRadius);
            strokeimage.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_transparent));
            strokeimage.setStroke(cardStrokeWidth, cardStrokeColor);
            holder.strokeImage.setBackground(strokeimage);

            GradientDrawable background1 = new GradientDrawable();
            background1.setSize(cardWidth, cardHeight);
            background1.setCornerRadius(cardCornerRadius);
            background1.setColor(tintColor);
            holder.backgroundImage.setBackground(background1);

            // ContextCompat.getDrawable needs a real drawable id from setIconResId. The state list
            // passed to ViewStyler.tint is built from the disabled-tint color followed by four
            // copies of the layout background color.
            if (tintEnabled) {
                holder.photoImage.setBackground(ViewStyler.tint(ContextCompat.getDrawable(holder.itemView.getContext(), iconResId), DrawableFactory.createRippleColorStateList(
                        holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background))));
            } else {
                holder.photoImage.setBackground(ViewStyler.tint(ContextCompat.getDrawable(holder.itemView.getContext(), iconResId), DrawableFactory.createRippleColorStateList(
                        holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background))));
            }

        } else if (displayMode == 2) {
            // An empty-id row in mode 2 is drawn across the screen minus sideMargin instead of
            // itemWidth, e.g. 1080 - 40 = 1040.
            int width = itemWidth;
            if (TextUtils.isEmpty(course.getId())) {
                width = screenWidth - sideMargin;
            }
            GradientDrawable background = new GradientDrawable();
            background.setSize(width, itemHeight);
            background.setCornerRadius(cornerRadius);
            background.setColor(fillColor);
            background.setStroke(strokeWidth, strokeColor);

            holder.recordLayout.setBackground(background);

            GradientDrawable shadowframe = new GradientDrawable();
            shadowframe.setSize(width, itemHeight);
            shadowframe.setCornerRadius(cornerRadius);
            // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a
            // valid color string. The same holds for every later use of themeColor.
            shadowframe.setColor(Color.parseColor(AppConfig.themeColor));
            holder.recordFrame.setBackground(shadowframe);

            GradientDrawable shadowframe1 = new GradientDrawable();
            shadowframe1.setSize(width, itemHeight);
            shadowframe1.setCornerRadius(cornerRadius);
            holder.shadowFrame.setBackground(shadowframe1);

            // A plain filled rectangle with no set size, so it takes the full bounds of timeLine.
            GradientDrawable stroke = new GradientDrawable();
            stroke.setColor(fillColor);
            holder.timeLine.setBackground(stroke);

            if (elevationLevel == 1) {
                int sdkVersion = Build.VERSION.SDK_INT;
                holder.shadowFrame.setElevation(8.0F);
                holder.shadowFrame.setOutlineProvider(ViewOutlineProvider.BACKGROUND);

                if(sdkVersion >= Build.VERSION_CODES.P) {
                    holder.shadowFrame.setOutlineAmbientShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                    holder.shadowFrame.setOutlineSpotShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                }
            } else if (elevationLevel == 2) {
                int sdkVersion = Build.VERSION.SDK_INT;
                holder.shadowFrame.setElevation(15.0F);
                holder.shadowFrame.setOutlineProvider(ViewOutlineProvider.BACKGROUND);

                if(sdkVersion >= Build.VERSION_CODES.P) {
                    holder.shadowFrame.setOutlineAmbientShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                    holder.shadowFrame.setOutlineSpotShadowColor(holder.itemView.getContext().getColor(R.color.color_passcard_shadow));
                }
            }


            // Unlike mode 1, the white base in mode 2 also gets the card stroke.
            GradientDrawable whiteBackground = new GradientDrawable();
            whiteBackground.setSize(cardWidth, cardHeight);
            whiteBackground.setCornerRadius(cardCornerRadius);
            whiteBackground.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_FFFFFFFF));
            whiteBackground.setStroke(cardStrokeWidth, cardStrokeColor);
            holder.whiteBackground.setBackground(whiteBackground);

            GradientDrawable strokeimage = new GradientDrawable();
            strokeimage.setSize(cardWidth, cardHeight);
            strokeimage.setCornerRadius(cardCornerRadius);
            strokeimage.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_transparent));
            strokeimage.setStroke(cardStrokeWidth, cardStrokeColor);
            holder.strokeImage.setBackground(strokeimage);

            GradientDrawable background1 = new GradientDrawable();
            background1.setSize(cardWidth, cardHeight);
            background1.setCornerRadius(cardCornerRadius);
            background1.setColor(tintColor);
            holder.backgroundImage.setBackground(background1);

            // With tintEnabled, every state color after the disabled tint comes from the theme
            // color instead of the layout background.
            if (tintEnabled) {
                holder.photoImage.setBackground(ViewStyler.tint(ContextCompat.getDrawable(holder.itemView.getContext(), iconResId), DrawableFactory.createRippleColorStateList(
                        holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor))));
            } else {
                holder.photoImage.setBackground(ViewStyler.tint(ContextCompat.getDrawable(holder.itemView.getContext(), iconResId), DrawableFactory.createRippleColorStateList(
                        holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background))));
            }
        } else if (displayMode == 3) {

            // Mode 3 has no row shape or shadow. Only the icon layers are built, and the tint
            // layer is filled with the theme color rather than tintColor.
            GradientDrawable whiteBackground = new GradientDrawable();
            whiteBackground.setSize(cardWidth, cardHeight);
            whiteBackground.setCornerRadius(cardCornerRadius);
            whiteBackground.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_FFFFFFFF));
            whiteBackground.setStroke(cardStrokeWidth, cardStrokeColor);
            holder.whiteBackground.setBackground(whiteBackground);

            GradientDrawable strokeimage = new GradientDrawable();
            strokeimage.setSize(cardWidth, cardHeight);
            strokeimage.setCornerRadius(cardCornerRadius);
            strokeimage.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_transparent));
            strokeimage.setStroke(cardStrokeWidth, cardStrokeColor);
            holder.strokeImage.setBackground(strokeimage);

            GradientDrawable background1 = new GradientDrawable();
            background1.setSize(cardWidth, cardHeight);
            background1.setCornerRadius(cardCornerRadius);
            background1.setColor(Color.parseColor(AppConfig.themeColor));
            holder.backgroundImage.setBackground(background1);

            if (tintEnabled) {
                holder.photoImage.setBackground(ViewStyler.tint(ContextCompat.getDrawable(holder.itemView.getContext(), iconResId), DrawableFactory.createRippleColorStateList(
                        holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background))));
            } else {
                holder.photoImage.setBackground(ViewStyler.tint(ContextCompat.getDrawable(holder.itemView.getContext(), iconResId), DrawableFactory.createRippleColorStateList(
                        holder.itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background),
                        holder.itemView.getContext().getResources().getColor(R.color.color_layout_background))));
            }

            // Mode 3 forces black text on each bind, overriding whatever color the layout gives
            // these views.
            holder.timeText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_FF000000));
            holder.dateText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_FF000000));
            holder.courseNameText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_FF000000));
            holder.teacherNameText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_FF000000));
            holder.moreTitleText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_FF000000));

        } else {
            Log.d("log", "yo");
        }


        // A null name leaves the TextView empty.
        holder.courseNameText.setText(course.getCourseName());
        holder.teacherNameText.setText(course.getTeacherName());
        Log.d("log", "Order Time :" + course.getOrderTime());
        // In modes 1 to 3, orderTime is split on single spaces and the first two parts go to date
        // and time, e.g. "A B" gives "A" and "B". Parts after the second are dropped, and a value
        // with no space throws ArrayIndexOutOfBoundsException at index 1. Mode 0 shows the whole
        // string in timeText.
        if (course.getOrderTime() != null) {
            String[] orderTime = course.getOrderTime().split(" ");

            if (displayMode == 1) {
                holder.dateText.setText(orderTime[0]);
                holder.timeText.setText(orderTime[1]);

            } else if (displayMode == 2) {
                holder.dateText.setText(orderTime[0]);
                holder.timeText.setText(orderTime[1]);


            } else if (displayMode == 3) {
                holder.dateText.setText(orderTime[0]);
                holder.timeText.setText(orderTime[1]);


            } else {
                holder.timeText.setText(course.getOrderTime());
            }
        } else {
            if (displayMode == 1) {
                holder.dateText.setText("");
                holder.timeText.setText("");
            } else if (displayMode == 2) {
                holder.dateText.setText("");
                holder.timeText.setText("");
            } else if (displayMode == 3) {
                holder.dateText.setText("");
                holder.timeText.setText("");
            } else {
                holder.timeText.setText("");
            }
        }

        // The marker starts transparent in modes 0 and 2. In mode 0 the first row's marker is made
        // visible again by startBlink, which runs on attach after binding.
        if (displayMode == 0) {
            holder.pintBackView.setAlpha(0f);
        } else if (displayMode == 2) {
            holder.pintBackView.setAlpha(0f);
        }


        // Default click hands the record to onItemSelected. Several empty-id branches below
        // replace this listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemSelected(course);
            }
        });

        if (displayMode == 3) { //node = more
            // With an empty list, setItems puts the null-id row at position 0. It shows the empty
            // prompt, and tapping it broadcasts instead of selecting.
            if (position == 0) {
                if(TextUtils.isEmpty(course.getId())) {
                    holder.moreTitleText.setVisibility(View.VISIBLE);
                    holder.moreTitleText.setText(R.string.fragment_course_recent_empty_1_title);
                    holder.moreCheckText.setVisibility(View.VISIBLE);
                    holder.moreCheckText.setTextColor(Color.parseColor(AppConfig.themeColor));
                    holder.moreCheckText.setText(R.string.fragment_course_recent_empty_1_subtitle);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // An action-only broadcast sent through the item's context. Whichever
                            // receiver is registered for that action handles the page change.
                            Intent intent = new Intent(CourseHomeFragment.actionChangePageToCourseInfo);
                            holder.itemView.getContext().sendBroadcast(intent);
                        }
                    });


                }
            } else if (position == items.size() - 1) {
                if(TextUtils.isEmpty(course.getId())) {
                    holder.moreTitleText.setVisibility(View.VISIBLE);
                    holder.moreTitleText.setText(R.string.fragment_course_recent_more_order);
                    holder.moreCheckText.setVisibility(View.VISIBLE);
                    holder.moreCheckText.setTextColor(Color.parseColor(AppConfig.themeColor));
                    holder.moreCheckText.setText(R.string.fragment_course_recent_more_arrow);
                }
            }
        } else {
            // In the horizontal modes the item root must be a ConstraintLayout, or the casts below
            // throw ClassCastException.
            if (position == 0) {
                // clone copies the item's current constraints. In modes 0 and 2, tying the time
                // line's left edge to pintFrontView makes the line start at the first marker
                // instead of at the item edge.
                ConstraintSet set = new ConstraintSet();
                set.clone((ConstraintLayout) holder.itemView);
                if (displayMode == 0) {
                    set.connect(holder.timeLine.getId(), ConstraintSet.LEFT, holder.pintFrontView.getId(), ConstraintSet.LEFT, 0);
                } else if (displayMode == 2) {
                    set.connect(holder.timeLine.getId(), ConstraintSet.LEFT, holder.pintFrontView.getId(), ConstraintSet.LEFT, 0);
                }
                set.applyTo((ConstraintLayout) holder.itemView);

                // A lone row is either a single record or, when the list was empty, the null-id
                // row.
                if (items.size() == 1) {
                    if (displayMode == 1) {
                        // Keeps the card clear of its right margin inside the item, e.g. 635 - 20
                        // = 615 for a 20 px margin.
                        holder.recordLayout.getLayoutParams().width = itemWidth - ((ViewGroup.MarginLayoutParams) holder.recordLayout.getLayoutParams()).rightMargin;
                        holder.itemView.getLayoutParams().width = itemWidth;
                    } else if (displayMode == 2) {
                        if (TextUtils.isEmpty(course.getId())) {
                            // The lone empty row spans the screen minus both side margins, and the
                            // card also loses its own margin on both sides. Example: 1080,
                            // sideMargin 40, card margin 20 gives an item of 1000 and a card of
                            // 960.
                            int width = ((ViewGroup.MarginLayoutParams) holder.recordLayout.getLayoutParams()).leftMargin;
                            holder.recordFrame.setVisibility(View.GONE);
                            holder.recordLayout.getLayoutParams().width = screenWidth - (sideMargin * 2) - (width * 2);
                            holder.itemView.getLayoutParams().width = screenWidth - (sideMargin * 2);
                            // itemHeight / 10 is integer division before the 8.5 factor, e.g. 523
                            // / 10 = 52, then 52 * 8.5 = 442.
                            holder.itemView.getLayoutParams().height = (int)(((double)(itemHeight/10))*8.5);
                            holder.timeLine.setVisibility(View.INVISIBLE);
                        } else {
                            holder.recordFrame.setVisibility(View.VISIBLE);
                            holder.recordLayout.getLayoutParams().width = itemWidth - ((ViewGroup.MarginLayoutParams) holder.recordLayout.getLayoutParams()).leftMargin;
                            holder.itemView.getLayoutParams().width = itemWidth;
                            holder.itemView.getLayoutParams().height = itemHeight;
                        }
                    } else if (displayMode == 3) {

                    } else {
                        // The card keeps itemWidth while the item spans screenWidth minus
                        // sideMargin, e.g. a 432 px card inside a 1040 px item.
                        holder.recordLinearLayout.getLayoutParams().width = itemWidth;
                        holder.itemView.getLayoutParams().width = screenWidth - sideMargin;

                    }
                    // Layout params are changed in place, which does not trigger a new layout on
                    // its own.
                    holder.itemView.requestLayout();
                } else {
                    // With more rows, the first row keeps itemWidth set at creation, and only the
                    // card is narrowed by its margin.
                    if (displayMode == 1) {
                        holder.recordLayout.getLayoutParams().width = itemWidth - ((ViewGroup.MarginLayoutParams) holder.recordLayout.getLayoutParams()).rightMargin;
                    } else if (displayMode == 2) {
                        // Also makes the time line visible again in case this holder last showed a
                        // lone empty row, which hides it.
                        int width = ((ViewGroup.MarginLayoutParams) holder.recordLayout.getLayoutParams()).leftMargin;
                        holder.recordLayout.getLayoutParams().width = itemWidth - width;
                        holder.timeLine.setVisibility(View.VISIBLE);
                    } else if (displayMode == 3) {

                    } else {
                        holder.recordLinearLayout.getLayoutParams().width = itemWidth - ((ViewGroup.MarginLayoutParams) holder.recordLinearLayout.getLayoutParams()).rightMargin;
                    }
                    holder.itemView.getLayoutParams().width = itemWidth;
                    holder.itemView.requestLayout();
                }

                // From setItems, an empty id here comes from the null-id row added to an empty
                // list.
                if (TextUtils.isEmpty(course.getId())) {
                    if (displayMode == 1) {

                        // noOrderText gets the empty title only for themeId 1 to 3. Other themes
                        // leave whatever text it already holds.
                        switch (AppConfig.themeId) {
                            case 1 :
                            case 2 :
                            case 3 :
                                holder.noOrderText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_empty_1_title));
                                break;
                            default :
                                break;
                        }

                        // Clears the record texts so only the prompt shows, and swaps selection
                        // for the page-change broadcast.
                        holder.dateText.setText("");
                        holder.timeText.setText("");
                        holder.courseNameText.setText("");
                        holder.teacherNameText.setText("");
                        holder.itemView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(CourseHomeFragment.actionChangePageToCourseInfo);
                                holder.itemView.getContext().sendBroadcast(intent);
                            }
                        });

                    } else if (displayMode == 2) {
                        // These fonts and sizes are undone at the top of bindItem when the holder
                        // is reused for a normal mode 2 row.
                        Typeface t1 = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.dmserifdisplay_regular);
                        Typeface t2 = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.notoseriftc_bold);
                        holder.timeText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_empty_2_title));
                        holder.timeText.setTextSize(16);
                        holder.timeText.setTypeface(t1);
                        holder.courseNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_empty_2_subtitle));
                        holder.courseNameText.setTextSize(24);
                        holder.courseNameText.setTypeface(t2);
                        holder.dateText.setVisibility(View.INVISIBLE);
                        holder.teacherNameText.setVisibility(View.INVISIBLE);

                        holder.itemView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(CourseHomeFragment.actionChangePageToCourseInfo);
                                holder.itemView.getContext().sendBroadcast(intent);
                            }
                        });

                    } else if (displayMode == 3) {
                        holder.courseNameText.setText("");
                        holder.teacherNameText.setText("");
                        holder.moreTitleText.setVisibility(View.VISIBLE);
                        holder.moreTitleText.setText(R.string.fragment_course_recent_empty_1_title);
                        holder.moreCheckText.setVisibility(View.VISIBLE);
                        holder.moreCheckText.setTextColor(Color.parseColor(AppConfig.themeColor));
                        holder.moreCheckText.setText(R.string.fragment_course_recent_empty_1_subtitle);


                        holder.itemView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(CourseHomeFragment.actionChangePageToCourseInfo);
                                holder.itemView.getContext().sendBroadcast(intent);
                            }
                        });
                    } else {
                        // Mode 0 shows the empty texts and removes the selection listener set
                        // above, so tapping the row selects nothing.
                        holder.courseNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_empty_title));
                        holder.teacherNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_empty_subtitle));
                        holder.itemView.setOnClickListener(null);
                    }
                } else {
                    // A real first record: clear or restore what an earlier empty-id binding may
                    // have changed on this holder.
                    if (displayMode == 1) {
                        // Clears noOrderText only for themeId 0 to 3.
                        switch (AppConfig.themeId) {
                            case 0:
                            case 1 :
                            case 2 :
                            case 3 :
                                holder.noOrderText.setText("");
                                break;
                            default :
                                break;
                        }
                    } else if (displayMode == 2) {
                        holder.dateText.setVisibility(View.VISIBLE);
                        holder.dateText.setTextSize(23);
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.timeText.setTextSize(23);
                        holder.courseNameText.setVisibility(View.VISIBLE);
                        holder.courseNameText.setTextSize(12);
                        holder.teacherNameText.setVisibility(View.VISIBLE);
                        holder.teacherNameText.setTextSize(12);
                    } else if (displayMode == 3) {
                        holder.dateText.setVisibility(View.VISIBLE);
                        holder.timeText.setVisibility(View.VISIBLE);
                    }
                }

            } else if (position == items.size() - 1) {
                ConstraintSet set = new ConstraintSet();
                set.clone((ConstraintLayout) holder.itemView);
                if (displayMode == 0) {
                    set.connect(holder.timeLine.getId(), ConstraintSet.RIGHT, holder.pintFrontView.getId(), ConstraintSet.RIGHT, 0);
                } else if (displayMode == 2) {
                    set.connect(holder.timeLine.getId(), ConstraintSet.RIGHT, holder.pintFrontView.getId(), ConstraintSet.RIGHT, 0);
                }
                set.applyTo((ConstraintLayout) holder.itemView);

                // With five or more records, this is the null-id row appended by setItems.
                if (TextUtils.isEmpty(course.getId())) {
                    // The mode 1 more prompt: a themed course name and a tinted arrow, both undone
                    // at the top of bindItem on reuse.
                    if (displayMode == 1) {
                        holder.noOrderText.setText("");
                        holder.timeText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_more_order));
                        holder.timeText.setTextSize(13);
                        holder.courseNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_more));
                        holder.courseNameText.setTextColor(Color.parseColor(AppConfig.themeColor));
                        holder.nextImage.setVisibility(View.VISIBLE);
                        ViewStyler.setTint(holder.nextImage, Color.parseColor(AppConfig.themeColor));
                    } else if (displayMode == 2) {

                        // Mode 2's more prompt sets date and time texts in its own font but keeps
                        // the default listener, so a tap reaches onItemSelected with the null-id
                        // record.
                        Typeface t1 = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.dmserifdisplay_regular);

                        holder.dateText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_more_order2_1));
                        holder.dateText.setTextSize(20);
                        holder.dateText.setTypeface(t1);

                        holder.timeText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_more_order2_2));
                        holder.timeText.setTextSize(20);
                        holder.timeText.setTypeface(t1);

                        holder.courseNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_see_all2_1));
                        holder.teacherNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_see_all2_2));
                    } else if (displayMode == 3) {
                        holder.courseNameText.setText("");
                        holder.teacherNameText.setText("");
                        holder.dateText.setText("");
                        holder.timeText.setText("");
                        holder.moreTitleText.setVisibility(View.VISIBLE);
                        holder.moreCheckText.setVisibility(View.VISIBLE);
                    } else {
                        // Mode 0 only replaces the course name with the more text.
                        holder.courseNameText.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_more));
                    }
                } else {
                    if (displayMode == 1) {
                        holder.noOrderText.setText("");
                    }
                }


            } else {
                ConstraintSet set = new ConstraintSet();
                set.clone((ConstraintLayout) holder.itemView);
                if (displayMode == 0) {
                    set.connect(holder.timeLine.getId(), ConstraintSet.LEFT, holder.itemView.getId(), ConstraintSet.LEFT, 0);
                    set.connect(holder.timeLine.getId(), ConstraintSet.RIGHT, holder.itemView.getId(), ConstraintSet.RIGHT, 0);
                } else if (displayMode == 2) {
                    set.connect(holder.timeLine.getId(), ConstraintSet.LEFT, holder.itemView.getId(), ConstraintSet.LEFT, 0);
                    set.connect(holder.timeLine.getId(), ConstraintSet.RIGHT, holder.itemView.getId(), ConstraintSet.RIGHT, 0);
                }
                set.applyTo((ConstraintLayout) holder.itemView);

                if (displayMode == 1) {
                    holder.noOrderText.setText("");
                }

                // Each card is itemWidth minus its margin on the side the mode reserves: right in
                // mode 0 and mode 1, left in mode 2.
                if (displayMode == 0) {
                    holder.recordLinearLayout.getLayoutParams().width = itemWidth - ((ViewGroup.MarginLayoutParams) holder.recordLinearLayout.getLayoutParams()).rightMargin;
                } else if (displayMode == 2) {
                    holder.recordLayout.getLayoutParams().width = itemWidth - ((ViewGroup.MarginLayoutParams) holder.recordLayout.getLayoutParams()).leftMargin;
                } else if (displayMode == 3) {
                    holder.recordLayout.getLayoutParams().width = itemWidth;
                } else {
                    holder.recordLayout.getLayoutParams().width = itemWidth - ((ViewGroup.MarginLayoutParams) holder.recordLayout.getLayoutParams()).rightMargin;
                }


                // Resets the item width in case this holder was last bound as a lone row with a
                // different width.
                holder.itemView.getLayoutParams().width = itemWidth;

                holder.itemView.requestLayout();

            }
        }
    }

    /**
     * Attachment follows binding, so this runs after bindItem made the marker transparent. Only
     * the first row in mode 0 blinks, and getLayoutPosition is the position in the current layout
     * pass.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder.getLayoutPosition() == 0) {
            if (displayMode == 0) {
                blinkHelper.startBlink(((RecordViewHolder) holder).pintBackView);
            }
        }
    }

    /**
     * Stops the blink when the mode 0 first row scrolls out or is removed, which also frees the
     * shared helper for the next start.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder.getLayoutPosition() == 0) {
            if (displayMode == 0) {
                blinkHelper.stopBlink(((RecordViewHolder) holder).pintBackView);
            }
        }
    }

    /**
     * Appends a CourseRecord with a null id when the list is empty or has five or more entries.
     * Lists of one to four get none, so 0 records show 1 row, 3 show 3 and 5 show 6. The add goes
     * into the list passed in, which must support add.
     */
    public void setItems(List<CourseRecord> items) {
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        if (this.items.isEmpty() || this.items.size() >= 5) {
            CourseRecord model = new CourseRecord(null);
            this.items.add(model);
        }
    }
    /**
     * setItems does not notify, so notifyDataSetChanged is needed here to redraw every row.
     */
    public void refreshItems(List<CourseRecord> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    /**
     * An inner class so it can read displayMode. Only the views of the current mode's layout are
     * looked up; the rest stay null, and bindItem touches them only in the modes that found them.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView timeText;
        private TextView courseNameText;

        private TextView teacherNameText;
        private FrameLayout shadowFrame;
        private FrameLayout recordFrame;

        //For shape
        private ConstraintLayout recordLayout;

        //For more
        private LinearLayout recordLinearLayout;
        private TextView moreTitleText;
        private TextView moreCheckText;
        private ImageView nextImage;
        private TextView noOrderText;

        //For Icon
        private ConstraintLayout whiteBackground;
        private ImageView strokeImage;
        private ImageView backgroundImage;
        private ImageView photoImage;


        private View timeLine;
        private View pintBackView;
        private View pintFrontView;

        /**
         * Original values captured at creation so bindItem can restore them after prompt rows
         * change them: color and time size in mode 1, typefaces in mode 2.
         */
        private ColorStateList courseNameColors;
        private float timeTextSize;
        private Typeface dateTypeface;
        private Typeface timeTypeface;
        private Typeface courseNameTypeface;


        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);

            courseNameText = (TextView) itemView.findViewById(R.id.item_record_course_name);
            teacherNameText = (TextView) itemView.findViewById(R.id.item_record_teacher_name);
            timeText = (TextView) itemView.findViewById(R.id.item_record_time);

            // The course name, teacher name and time are looked up in every mode. The remaining
            // views depend on the mode's layout.
            if (displayMode == 1) { // shape
                shadowFrame = (FrameLayout) itemView.findViewById(R.id.frame_shadow);
                recordLayout = (ConstraintLayout) itemView.findViewById(R.id.item_record_layout);
                dateText = (TextView) itemView.findViewById(R.id.item_record_date);
                whiteBackground = (ConstraintLayout) itemView.findViewById(R.id.whitebackground);
                strokeImage = (ImageView) itemView.findViewById(R.id.colorstroke);
                backgroundImage = (ImageView)itemView.findViewById(R.id.colorbackground);
                photoImage = (ImageView)itemView.findViewById(R.id.imgphoto);
                nextImage = (ImageView)itemView.findViewById(R.id.imgnext);
                noOrderText = (TextView) itemView.findViewById(R.id.item_no_order);
                // Taken before any bind, so they are the layout's own values. getTextSize is in
                // pixels, which is why bindItem restores it with COMPLEX_UNIT_PX.
                courseNameColors = courseNameText.getTextColors();
                timeTextSize = timeText.getTextSize();
            } else if (displayMode == 2) {
                shadowFrame = (FrameLayout) itemView.findViewById(R.id.frame_shadow);
                recordLayout = (ConstraintLayout) itemView.findViewById(R.id.item_record_layout);
                dateText = (TextView) itemView.findViewById(R.id.item_record_date);
                timeLine = itemView.findViewById(R.id.item_time_line);
                whiteBackground = (ConstraintLayout) itemView.findViewById(R.id.whitebackground);
                strokeImage = (ImageView) itemView.findViewById(R.id.colorstroke);
                backgroundImage = (ImageView)itemView.findViewById(R.id.colorbackground);
                photoImage = (ImageView)itemView.findViewById(R.id.imgphoto);
                pintBackView = itemView.findViewById(R.id.item_pint_back_view);
                pintFrontView = itemView.findViewById(R.id.item_pint_front_view);
                recordFrame = (FrameLayout) itemView.findViewById(R.id.background);
                // Saved before bindItem applies any theme or prompt font, so mode 2 normal rows
                // can go back to the layout's typefaces.
                dateTypeface = dateText.getTypeface();
                timeTypeface = timeText.getTypeface();
                courseNameTypeface = courseNameText.getTypeface();
            } else if (displayMode == 3) {
                recordLayout = (ConstraintLayout) itemView.findViewById(R.id.item_record_layout);
                dateText = (TextView) itemView.findViewById(R.id.item_record_date);
                whiteBackground = (ConstraintLayout) itemView.findViewById(R.id.whitebackground);
                strokeImage = (ImageView) itemView.findViewById(R.id.colorstroke);
                backgroundImage = (ImageView)itemView.findViewById(R.id.colorbackground);
                photoImage = (ImageView)itemView.findViewById(R.id.imgphoto);
                moreTitleText = (TextView) itemView.findViewById(R.id.item_record_more_title);
                moreCheckText = (TextView) itemView.findViewById(R.id.item_record_more_check);
            } else {
                // In mode 0 the id item_record_layout refers to a LinearLayout, while the other
                // modes use a ConstraintLayout with that id.
                recordLinearLayout = (LinearLayout) itemView.findViewById(R.id.item_record_layout);
                timeLine = itemView.findViewById(R.id.item_time_line);
                pintBackView = itemView.findViewById(R.id.item_pint_back_view);
                pintFrontView = itemView.findViewById(R.id.item_pint_front_view);
                // Markers are tinted with the theme color once, when the holder is created, not on
                // each bind.
                ViewStyler.setBackgroundTint(pintBackView, Color.parseColor(AppConfig.themeColor));
                ViewStyler.setBackgroundTint(pintFrontView, Color.parseColor(AppConfig.themeColor));
            }


        }

    }

    /**
     * A plain value holder. A null or empty id marks a prompt row, which bindItem tests with
     * TextUtils.isEmpty.
     */
    public static class CourseRecord{
        private String id,courseName,orderTime,teacherName;

        public CourseRecord(String id) {
            this.id = id;
        }

        /**
         * Stored as orderTime. In modes 1 to 3, bindItem expects a date part and a time part
         * separated by a space.
         */
        public void setTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getId() {
            return id;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getTeacherName() {
            return teacherName;
        }
    }

    /**
     * A single Animation object is created once and reused for every start.
     */
    public class BlinkHelper {

        /**
         * Guards repeat calls: a start while already blinking is ignored, and so is a stop while
         * not blinking. The flag is not tied to any particular view.
         */
        private boolean isBlinking = false;

        private Animation blinkAnimation;

        public BlinkHelper() {
            // 0.7 ~ 0.1
            blinkAnimation = new AlphaAnimation(0.7f, 0.1f);
            blinkAnimation.setInterpolator(new DecelerateInterpolator());
            blinkAnimation.setDuration(1000);
            // 依照週期無限次執行
            blinkAnimation.setRepeatCount(Animation.INFINITE);
            // 設定重複顯示效果
            blinkAnimation.setRepeatMode(Animation.REVERSE);
        }

        private void startBlink(View item) {
            if (isBlinking) {
                return;
            }
            isBlinking = true;
            // The view's own alpha multiplies the animation's alpha, so it is set to 1 here to
            // lift the 0 that bindItem gave the marker.
            item.setAlpha(1f);
            item.startAnimation(blinkAnimation);
        }

        private void stopBlink(View item) {
            if (!isBlinking) {
                return;
            }
            isBlinking = false;
            // Leaves the view alpha at 1. The next bindItem on this holder sets it back to 0 in
            // modes 0 and 2.
            item.clearAnimation();
        }
    }

    /**
     * Only stores the values; it neither rebuilds holders nor notifies. Call it before the adapter
     * is attached, because orientation, item sizes and holder view lookups all read displayMode
     * from then on.
     */
    public void configure(int displayMode, int cornerRadius, int fillColor, int strokeColor, int strokeWidth, int cardCornerRadius, int tintColor, int cardStrokeColor, int cardStrokeWidth, int elevationLevel, boolean tintEnabled) {
        this.displayMode = displayMode;

        this.cornerRadius = cornerRadius;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;

        this.cardCornerRadius = cardCornerRadius;
        this.tintColor = tintColor;
        this.cardStrokeColor = cardStrokeColor;
        this.cardStrokeWidth = cardStrokeWidth;
        this.elevationLevel = elevationLevel;
        this.tintEnabled = tintEnabled;
    }

    /**
     * Drawable used for the icon layer in modes 1 to 3. The default 0 is not a drawable id, so set
     * this before those rows bind.
     */
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
