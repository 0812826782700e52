/*
 * A RecyclerView adapter that draws theme-defined custom buttons from a list of btnBean entries.
 * Each row gets a label, an icon looked up by resource name, a filled rounded background, a stroke
 * drawable and an optional shadow. Its click opens a social app, the phone dialer, email or an
 * in-app web dialog, chosen by the entry's function string. setStyle codes and theme id are read
 * at bind time, so they affect rows bound afterwards. setItems swaps the list and redraws
 * everything.
 */
package ui.custombtn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import app.helper.ButtonActionHandler;
import app.helper.DrawableFactory;
import app.helper.Logger;
import app.helper.ViewStyler;
import phone.PhoneDialer;
import app.setting.WebDialogFragment;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;

import ui.recycler.OnItemActionListener;
import ui.recycler.TransparentDividerEmptyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for custom buttons
 */


public abstract class CustomButtonAdapter
        extends TransparentDividerEmptyAdapter
        implements OnItemActionListener<ThemeInfoResponse.customBtnBean> {

    /**
     * Used as the Logger tag and as the fragment tag of the web dialog.
     */
    public final String tag = "RecyclerCustomBtnAdapter";

    private Context context;

    private LayoutInflater inflater;

    private FragmentManager fragmentManager;

    private List<ThemeInfoResponse.customBtnBean> buttons = new ArrayList();

    private ButtonActionHandler actionHandler;

    /**
     * The backing list is stored by reference. getItemCount calls size() on it, so it must not be
     * null.
     */
    private List<ThemeInfoResponse.customBtnBean.btnBean> items;

    /**
     * Style codes given by setStyle. bindButton reads cornerStyle and shadowStyle.
     */
    private int cornerStyle = 0;
    private int borderStyle = 0;
    private int shadowStyle = 0;

    /**
     * Recomputed from cornerStyle on every bind (1→10, 2→24, 3→200, anything else→0). The fill and
     * the stroke share it, so their corners match.
     */
    private int cornerRadius = 0;

    private int extraFlag = 0;


    /**
     * 建構子，供外部使用
     */
    public CustomButtonAdapter(Context context,FragmentManager fragmentManager,List<ThemeInfoResponse.customBtnBean.btnBean> btnBeans) {
        this.context = context;
        this.items = btnBeans;



        this.fragmentManager = fragmentManager;

        // The inflater is built from the constructor context. onCreateViewHolder inflates from the
        // parent's context instead.
        inflater = LayoutInflater.from(context);
        // One ButtonActionHandler is shared by every row's click listener.
        actionHandler = new ButtonActionHandler(context);
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list falls back to the parent's view type. Otherwise the layout id itself is
        // the view type, and onCreateViewHolder inflates it directly.
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }
        return R.layout.item_custom_button;
    }


    public void bindButton(final ButtonHolder viewHolder, int position) {
        ThemeInfoResponse.customBtnBean.btnBean item = items.get(position);
        String bgcolor = item.getBackgroundColor();
        String btnframecolor = item.getBtnFrameColor();
        String btnid = item.getBtnId();
        String btncolor = item.getBtnColor();
        item.getBtnColor();

        viewHolder.label.setText(item.getBtnName());
        // Only themeId 1, 2 and 3 set a label color. For any other value, a recycled holder keeps
        // whatever color it had.
        if (AppConfig.themeId == 1) {
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.color_layout_background));
        } else if (AppConfig.themeId == 2) {
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.color_DE000000));
        } else if (AppConfig.themeId == 3) {
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.color_DE000000));
        }
        if (cornerStyle == 1) {
            cornerRadius = 10;
        }else if (cornerStyle == 2) {
            cornerRadius = 24;
        }else if (cornerStyle == 3) {
            cornerRadius = 200;
        }else {
            cornerRadius = 0;
        }

        // A null or empty background color falls back to opaque white. A malformed color string
        // makes parseColor throw.
        if (bgcolor != null && !"".equals(bgcolor)) {
            ViewStyler.setBackground(viewHolder.background, DrawableFactory.createFilledRoundedButton(cornerRadius, Color.parseColor(bgcolor), Color.parseColor(bgcolor)));
        }else {
            ViewStyler.setBackground(viewHolder.background, DrawableFactory.createFilledRoundedButton(cornerRadius, Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFFFFF")));
        }
        // shadowStyle 1 gives elevation 8 and 2 gives 15; any other value leaves elevation as it
        // was. The shadow colors are set only on API 28 (P) and up, where those setters exist.
        if (shadowStyle == 1) {
            viewHolder.background.setElevation(8);
            viewHolder.background.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                viewHolder.background.setOutlineAmbientShadowColor(context.getColor(R.color.color_passcard_shadow));
                viewHolder.background.setOutlineSpotShadowColor(context.getColor(R.color.color_passcard_shadow));
            }
        }else if (shadowStyle == 2){
            viewHolder.background.setElevation(15);
            viewHolder.background.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                viewHolder.background.setOutlineAmbientShadowColor(context.getColor(R.color.color_passcard_shadow));
                viewHolder.background.setOutlineSpotShadowColor(context.getColor(R.color.color_passcard_shadow));
            }
        }

        // 外框
        GradientDrawable shape =  new GradientDrawable();
        shape.setCornerRadius( cornerRadius );
        if (btnframecolor != null && !"".equals(btnframecolor)) {
            // A frame color draws a 5-pixel stroke. Without one, the stroke width is 0, so no
            // border shows.
            shape.setStroke(5, Color.parseColor(btnframecolor));
        }else {
            shape.setStroke(0, Color.parseColor("#FFFFFFFF"));
        }
        ViewStyler.setBackground(viewHolder.stroke, shape);


        // The icon is looked up by name, and getIdentifier returns 0 when no drawable matches. For
        // btnId "ic_phone" with no such drawable, the split gives ["", "phone"], so "ic_cb_phone"
        // is tried next. If that also gives 0, the id is logged and the image is left unchanged.
        // Tint is applied only when btnColor is non-empty.
        int resId = context.getResources().getIdentifier(btnid, "drawable", context.getPackageName());
        if (resId==0) {
            String code[] = btnid.split("ic_");

            resId = code.length > 1 ? context.getResources().getIdentifier("ic_cb_"+code[1], "drawable", context.getPackageName()) : 0;
            if (resId==0){
                Logger.log(tag, " -->  " + btnid);
            }else {
                viewHolder.image.setImageResource(resId);

                if (btncolor != null && !"".equals(btncolor)) ViewStyler.setTint(viewHolder.image, Color.parseColor(btncolor));
            }
        }else {
            viewHolder.image.setImageResource(resId);

            if (btncolor != null && !"".equals(btncolor)) ViewStyler.setTint(viewHolder.image, Color.parseColor(btncolor));
        }



        // func and info are captured for this bind. setOnClickListener replaces the listener a
        // recycled itemView had before.
        String func = item.getBtnFunc();
        String info =  item.getBtnInfo();
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.log(tag, " -->  " );
                // func must not be null, since a switch on a null String throws
                // NullPointerException. Strings not listed do nothing.
                switch (func){
                    case "fb":
                        actionHandler.openFacebook(info);
                        break;
                    case "line":
                        actionHandler.openLine(info);
                        break;
                    case "ig":
                        actionHandler.openInstagram(info);
                        break;
                    case "yt":
                        actionHandler.openYoutube(info);
                        break;
                    case "phone":
                        // Phone numbers go through the PhoneDialer singleton, which uses the
                        // adapter's fragment manager to show its dialog.
                        PhoneDialer.getInstance().showCallDialog(fragmentManager, info);
                        break;
                    case "email":
                        actionHandler.openEmail(info);
                        break;
                    case "web": {
                        // A "web" button opens a WebDialogFragment titled with the button name,
                        // pointed at info, with sharing shown.
                        WebDialogFragment dlg = new WebDialogFragment();
                        dlg.setTitle(item.getBtnName());
                        dlg.setUrl(info);
                        dlg.setShareVisible(true);
                        dlg.show(CustomButtonAdapter.this.fragmentManager, tag);
                    }
                        break;

                }

            }

        });

    }



    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is a layout resource id, so it can be inflated as is.
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        return new ButtonHolder(view);
    }

    // --------------------------------------------------------------------------------------------------
    // Public setters

    public void setItems(List<ThemeInfoResponse.customBtnBean.btnBean> items) {
        // The list is replaced by reference and every row is rebound.
        this.items = items;

        notifyDataSetChanged();

    }

    public void setStyle(int inCornerStyle,int inBorderStyle,int inShadowStyle){
        // The codes are only stored, with no notify, so rows already on screen keep their look
        // until they are rebound.
        cornerStyle = inCornerStyle;
        borderStyle = inBorderStyle;
        shadowStyle = inShadowStyle;
    }

    // --------------------------------------------------------------------------------------------------
    // Override

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int iType = getItemViewType(position);
        final ButtonHolder listHolder = (ButtonHolder) holder;
        bindButton(listHolder, position);

        if (iType != R.layout.item_custom_button) {
            super.onBindViewHolder(holder, position);
        } else {
            bindButton(listHolder, position);
        }

    }






    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return items.size();
    }


    // --------------------------------------------------------------------------------------------------
    // Inner Class
    public class ButtonHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private ImageView image;
        private ImageView stroke;
        private FrameLayout background;

        public ButtonHolder(View itemView) {
            super(itemView);

            // The four views come from the button row layout: the filled drawable goes on
            // background and the border drawable on stroke.
            background = itemView.findViewById(R.id.item_btn_bk);
            image = itemView.findViewById(R.id.item_btn_img);
            label = itemView.findViewById(R.id.item_btn_name);
            stroke = itemView.findViewById(R.id.imgStroke);

        }
    }

}
