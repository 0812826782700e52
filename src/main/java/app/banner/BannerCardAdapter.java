/*
 * Shows banner images as full-width cards with a 16:9 height, rounded corners and an optional
 * border, using the list held by BaseBannerAdapter. The constructor reads the screen size once.
 * setStyle stores the margin side, corner radius and border colour, and bindCard reads them on
 * each bind to size the card, round the Fresco image and draw the border. Taps pass the tapped
 * item to onItemSelected. The context passed in must be an Activity, since its window manager
 * supplies the screen metrics.
 */
package app.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.ViewStyler;

import java.util.List;

import config.AppConfig;

public abstract class  BannerCardAdapter extends BaseBannerAdapter   {

    /**
     * Set only in the constructor, so card width follows the screen size at creation time.
     */
    int screenWidth = 0;                    //ширина экрана
    int screenHeight = 0;                   //высота экрана
    int marginMode = 0;                     //0 - без отступов, 1 - с обеих сторон, 2 - справа, 3 - слева
    int cornerMode = 0;                     //угловые линии
    String strokeColor = "#00FFFFFF";       //цвет границы
    /**
     * Derived by setStyle from cornerMode (1 gives 10, 2 gives 24, anything else 0). Both the
     * Fresco rounding and the border drawable use it in pixels.
     */
    int cornerRadius = 0;                   //Border радиус


    public BannerCardAdapter(Context context, List<BannerItem> datas ) {
        super(context, datas);

        // The cast throws ClassCastException unless context is an Activity.
        WindowManager wm = ((Activity)context).getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private void bindCard(@NonNull CardViewHolder holder, int position) {
        // The modulo wraps positions beyond the list: position 7 with 5 items shows item 2.
        // getItemCount returns items.size(), so binding only happens with a non-empty list.
        BannerItem item = items.get(position % items.size());
        int width = screenWidth;
        // Integer division runs first: a 1080 px screen gives 1080/16 = 67, times 9 = 603 px,
        // slightly under a true 16:9.
        int height = width/16 * 9;
        //16dp
        int margin20dp = Math.round(16 * (holder.itemView.getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
        // Width shrinks by each margin so card plus margins fill the screen. With 48 px margins on
        // a 1080 px screen, mode 1 gives a 984 px card and modes 2 and 3 give 1032 px.
        if(marginMode==1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth-(margin20dp*2), height);
            params.setMargins(margin20dp, 0, margin20dp, 0);
            holder.cardLayout.setLayoutParams(params);
        }else if(marginMode==2) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth-margin20dp, height);
            params.setMargins(0, 0, margin20dp, 0);
            holder.cardLayout.setLayoutParams(params);
        }else if(marginMode==3) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth-margin20dp, height);
            params.setMargins(margin20dp, 0, 0, 0);
            holder.cardLayout.setLayoutParams(params);
        }else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, height);
            params.setMargins(0, 0, 0, 0);
            holder.cardLayout.setLayoutParams(params);
        }
        // Theme 3 makes the card layout's own background transparent.
        if(AppConfig.themeId==3){
            holder.cardLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        //вставка стиля через Fresco
        RoundingParams radParam = new RoundingParams();

        // Fresco radii run top-left, top-right, bottom-right, bottom-left. Mode 2 rounds only the
        // right corners and mode 3 only the left, so the edge flush with the screen stays square.
        // Mode 1 and the default round all four corners.
        if(marginMode==1) {
            radParam.setCornersRadius(cornerRadius);
        }else if(marginMode==2) {
            radParam.setCornersRadii( 0, cornerRadius,cornerRadius, 0);
        }else if(marginMode==3) {
            radParam.setCornersRadii(cornerRadius, 0,0, cornerRadius);
        }else {
            radParam.setCornersRadii(cornerRadius, cornerRadius,cornerRadius, cornerRadius);
        }

        // A new hierarchy is built on every bind, so a recycled holder picks up the current
        // marginMode and radius rather than those it was last bound with.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(holder.itemView.getContext().getResources()).build();
        hierarchy.setRoundingParams(radParam);

        holder.image.setHierarchy(hierarchy);
        holder.image.setImageURI(item.getImageUrl());
        // Replaces any listener from a previous bind; the captured item is the one this position
        // shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(item);
            }
        });

        //border (В java)
        GradientDrawable gradientDrawable = new GradientDrawable();

        // Uses the same corner choice as the image rounding, in GradientDrawable's x/y pairs for
        // top-left, top-right, bottom-right and bottom-left, so the border outline follows the
        // image edges.
        if(marginMode==1) {
            gradientDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius
                    , cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        }else if(marginMode==2) {
            gradientDrawable.setCornerRadii(new float[]{0f, 0f, cornerRadius, cornerRadius
                    , cornerRadius, cornerRadius, 0f, 0f});
        }else if(marginMode==3) {
            gradientDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0f, 0f
                    , 0f, 0f, cornerRadius, cornerRadius});
        }else {
            gradientDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius
                    , cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        }

        // An empty string skips the border. Any other value must parse as a colour, and the stroke
        // is 4 px wide.
        if(!"".equals(strokeColor)){
            gradientDrawable.setStroke(4, Color.parseColor(strokeColor));
        }
        // The border goes on strokeView rather than the image, so Fresco's rounding and the border
        // are drawn separately.
        ViewStyler.setBackground(holder.strokeView, gradientDrawable);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @LayoutRes int resId) {

            // resId is the view type, which is always item_banner_v2 here.
            View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            View itemView = v;
            return new CardViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Always true, since getItemViewType returns a single layout.
        if (type == R.layout.item_banner_v2) {
            bindCard((CardViewHolder) holder, position);
        }
    }

    /**
     * Stores the style only and does not notify the adapter, so call it before the list binds or
     * refresh afterwards.
     */
    public void setStyle(int marginMode, int cornerMode, String strokeColor){
            this.marginMode = marginMode;
            this.cornerMode = cornerMode;
            this.strokeColor = strokeColor;
            if(cornerMode==1) {
                cornerRadius = 10;
            }else if(cornerMode==2){
                cornerRadius = 24;
            }else{
                cornerRadius = 0;
            }
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @LayoutRes
    @Override
    public int getItemViewType(int position) {

        return R.layout.item_banner_v2;
    }



    /**
     * cardLayout is sized on each bind with RelativeLayout params, image receives the rounded
     * banner picture, and strokeView carries the border.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        private ImageView strokeView;
        private ConstraintLayout cardLayout;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            cardLayout = (ConstraintLayout) itemView.findViewById(R.id.ad_main);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            strokeView = (ImageView) itemView.findViewById(R.id.imgStroke);
        }
    }
}
