/*
 * Shows at most one promotional banner in a horizontal RecyclerView, made of an image loaded
 * through Fresco, a coloured border and a button. setStyle stores the colours, a corner mode and a
 * corner radius, and setAd stores the single AdItem and refreshes the list. bindAd reads those
 * shared fields to size the container, round the image and border to match, and wire up clicks.
 * Button colours are read when a holder is built, while everything else is read on each bind, so
 * setStyle should run before the list first lays out. Taps on any item whose type is not 'non' go
 * to onItemSelected, which the concrete subclass supplies.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import config.AppConfig;

import ui.recycler.OnItemSelectedListener;
import ui.recycler.ScrollOnLayoutAdapter;

public abstract class AdAdapter extends ScrollOnLayoutAdapter implements OnItemSelectedListener<AdAdapter.AdItem> {
    /**
     * The one item shown. While it is null, getItemCount reports zero. The click listener reads
     * this field at tap time, not at bind time.
     */
    private AdItem ad;
    /**
     * Display size in pixels, captured once in the constructor and not updated afterwards. bindAd
     * derives both the banner width and height from screenWidth.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Style code: setStyle maps 1 to a 10 px corner radius, 2 to 24 px and any other value to 0.
     */
    int style = 0;
    /**
     * Border colour string for the stroke view. An empty string skips the stroke, and the default
     * value is fully transparent.
     */
    String bgColor = "#00000000";
    int corners = 0;
    int cornerRadius = 0;
    /**
     * An empty or null button colour or text colour falls back to the app's colour resources when
     * a holder is built.
     */
    String buttonColor = "";
    String textColor = "";
    /**
     * Non-static so it can read buttonColor and textColor. Those colours are applied only in this
     * constructor, so colour changes made after a holder exists reach only holders created later.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout container;
        private SimpleDraweeView image;
        private ImageView stroke;
        private Button button;
        public AdHolder(View v) {
            super(v);
            container = (ConstraintLayout) v.findViewById(R.id.ad_main);
            image = (SimpleDraweeView) v.findViewById(R.id.item_img_contact);
            stroke= (ImageView) v.findViewById(R.id.imgStroke);
            button = (Button) v.findViewById(R.id.item_btn_contact);
            // Sets the button to 53% of AppConfig.tabWidth; for example, 1000 gives (1000 / 10) *
            // 5.3 = 530.
            button.setWidth((int) ((((AppConfig.tabWidth / 10) * 5.3))));
            if (textColor!= null) {
                if (textColor.equals(""))
                    button.setTextColor(v.getContext().getResources().getColor(R.color.color_dialog_background));
                else button.setTextColor(Color.parseColor(textColor));
            }else button.setTextColor(v.getContext().getResources().getColor(R.color.color_dialog_background));
            // Color.parseColor throws IllegalArgumentException when a non-empty buttonColor or
            // textColor is not a valid colour string.
            if (buttonColor!= null) {
                if(buttonColor.equals(""))
                    ViewStyler.setBackground(button, DrawableFactory.createFilledRoundedButton(
                            100,
                            v.getContext().getResources().getColor(R.color.color_contact_item_background),
                            v.getContext().getResources().getColor(R.color.color_contact_item_background))
                    );
                else ViewStyler.setBackground(button, DrawableFactory.createFilledRoundedButton(
                        100,
                        Color.parseColor(buttonColor),
                        Color.parseColor(buttonColor))
                );
            }else ViewStyler.setBackground(button, DrawableFactory.createFilledRoundedButton(
                    100,
                    v.getContext().getResources().getColor(R.color.color_contact_item_background),
                    v.getContext().getResources().getColor(R.color.color_contact_item_background))
            );
        }
    }
    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException. Screen
     * metrics come from its default display.
     */
    public AdAdapter(Context context){
        Activity activity = (Activity) context;
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }
    private void bindAd(final AdHolder contactHolder, int position) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 'non' marks an ad with no action, so taps on it are swallowed; every other type
                // is passed to the subclass.
                switch (ad.getType()) {
                    case non:
                        break;
                    default:
                        onItemSelected(ad);
                        break;
                }
            }
        };

        int adPadding = 25*2;
        // Banner height is a third of the screen width minus 50 px, using integer division; for
        // example, (1080 - 50) / 3 = 343.
        int imgHeigh = (screenWidth - adPadding)/3;
        int imgMargin = 16;
        float density = contactHolder.itemView.getContext().getResources().getDisplayMetrics().xdpi;
        // Scales the 16-unit margin by the display's horizontal dpi over 160; for example, an xdpi
        // of 320 gives round(16 * 2.0) = 32 px.
        int marginPadding = Math.round(imgMargin * (density / DisplayMetrics.DENSITY_DEFAULT));
        // corners: 1 = inset on both sides, 2 = inset on the right, 3 = inset on the left, else full width
        if(corners == 1) {
            // The width leaves room for both margins so the inset banner stays inside the screen;
            // for example, 1080 - 2 * 32 = 1016 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - marginPadding*2, imgHeigh);
            params.setMargins(marginPadding,0,marginPadding,0);
            contactHolder.container.setLayoutParams(params);
        }else if(corners == 2){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - marginPadding, imgHeigh);
            params.setMargins(0,0,marginPadding,0);
            contactHolder.container.setLayoutParams(params);
        }else if(corners == 3){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - marginPadding, imgHeigh);
            params.setMargins(marginPadding,0,0,0);
            contactHolder.container.setLayoutParams(params);
        }else{
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, imgHeigh);
            params.setMargins(0,0,0,0);
            contactHolder.container.setLayoutParams(params);
        }

        // fresco round
        com.facebook.drawee.generic.RoundingParams roundingParams = new com.facebook.drawee.generic.RoundingParams();//圓角
        // Fresco's corner order is top-left, top-right, bottom-right, bottom-left. Mode 2
        // therefore rounds the right side and mode 3 the left, matching the side that gets the
        // margin.
        if(corners == 1)
            roundingParams.setCornersRadius(cornerRadius);
        else if(corners == 2)
            roundingParams.setCornersRadii(0,cornerRadius,cornerRadius,0);
        else if(corners == 3)
            roundingParams.setCornersRadii(cornerRadius,0,0,cornerRadius);
        else roundingParams.setCornersRadii(cornerRadius,cornerRadius,cornerRadius,cornerRadius);

        // A fresh hierarchy is built on every bind, so the rounding always follows the current
        // corners and cornerRadius values.
        com.facebook.drawee.generic.GenericDraweeHierarchyBuilder gdhb = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(contactHolder.itemView.getContext().getResources());
        com.facebook.drawee.generic.GenericDraweeHierarchy h = gdhb.build();
        h.setRoundingParams(roundingParams);//设置圆角参数属性
        contactHolder.image.setHierarchy(h);
        contactHolder.image.setImageURI(ad.getImageUrl());
        contactHolder.image.setOnClickListener(listener);

        //stroke round
        GradientDrawable gd = new GradientDrawable();
        // GradientDrawable takes x/y radius pairs in the same corner order, so the border's
        // corners line up with the image's.
        float r[] = null;
        if(corners == 1)
            r = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        else if(corners == 2)
            r = new float[]{0, 0,cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
        else if(corners == 3)
            r = new float[]{cornerRadius, cornerRadius,0, 0, 0, 0,cornerRadius, cornerRadius};
        else r = new float[]{cornerRadius, cornerRadius,cornerRadius, cornerRadius,cornerRadius, cornerRadius,cornerRadius, cornerRadius};
        gd.setCornerRadii(r);
        String strokeColor = bgColor;
        // The stroke is 4 px wide in bgColor. With an empty bgColor, the drawable has only corner
        // radii and no fill or stroke, so nothing visible is drawn.
        if(!"".equals(strokeColor)){
            gd.setStroke(4,Color.parseColor(strokeColor));
        }
        ViewStyler.setBackground(contactHolder.stroke,gd);

        contactHolder.button.setText(ad.getText());
        contactHolder.button.setOnClickListener(listener);
    }

    /**
     * Replacing the ad triggers a full rebind. Passing null hides the banner, because the count
     * drops to zero.
     */
    public void setAd(AdItem ad) {
        this.ad = ad;
        notifyDataSetChanged();
    }

    /**
     * Only stores values and does not notify. Call it before setAd and before any holder is
     * created, because button colours are applied in the holder constructor.
     */
    public void setStyle(int style, String bg_color,int corners,String btn_background_color, String btn_text_color) {
        this.style = style;
        this.bgColor = bg_color;
        this.corners = corners;
        this.buttonColor = btn_background_color;
        this.textColor = btn_text_color;
        if(this.style ==1)
            this.cornerRadius = 10;
        else if(this.style ==2)
            this.cornerRadius = 24;
        else this.cornerRadius = 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            // item_ads is the only view type; onCreateViewHolder also uses it as the layout
            // resource to inflate.
            case R.layout.item_ads:
                bindAd((AdHolder) holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        v = inflater.inflate(viewType, parent, false);
        return new AdHolder(v);
    }

    @Override
    public int getItemCount() {
        int count = 0;

        if (ad != null)
            count = 1;
        return count;
    }

    @Override
    public int getItemViewType(int items) {
        return R.layout.item_ads;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView parent) {
        // Forces a horizontal linear layout whenever the adapter is attached, replacing any layout
        // manager the RecyclerView already had.
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
    }

    /**
     * Plain data for one ad: type decides whether a tap is forwarded, imageUrl feeds Fresco, and
     * text labels the button.
     */
    public static class AdItem {

        private ContactType type;
        private String imageUrl;
        private String text;
        private String link;

        public enum ContactType {
            web, email, phone, fb, yt, ig, line,non
        }

        /**
         * With only a type given, text, imageUrl and link stay null.
         */
        public AdItem(ContactType type) {
            this.type = type;
        }

        public AdItem(ContactType type, String text, String imageUrl, String link) {
            this(type);
            this.text = text;
            this.imageUrl = imageUrl;
            this.link = link;
        }

        public String getLink() { return link; }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getText() {
            return text;
        }

        public ContactType getType() {
            return type;
        }

    }
}
