/*
 * Draws a row of step markers for a banner, one per card, and highlights the selected one.
 * getItemViewType turns stepMode into a layout id. RecyclerView passes that id back to
 * onCreateViewHolder as the view type to inflate. onBindViewHolder then shows or hides each
 * marker's two views according to displayMode and selectedIndex. setStep does not trigger a
 * redraw, so call it before the list lays out; setSelectedIndex and setItemCount do redraw.
 */
package app.banner;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import config.AppConfig;

import ui.recycler.AutoScrollAdapter;

public class BannerAdapter extends AutoScrollAdapter {

    /**
     * Number of markers, returned unchanged by getItemCount and kept apart from any banner list.
     */
    private int itemCount;                  //карточки
    private int selectedIndex=0;            //индекс выделеной карточки
    /**
     * Read only in applyStepAlpha: 1 and 3 tint the back view with the theme colour, 2 paints both
     * views white, and any other value keeps the layout's own colours.
     */
    int displayMode = 0;                    //режим окраски шагов
    /**
     * Values 1 to 3 select item_banner_step1 to item_banner_step3; any other value falls back to
     * item_banner_step.
     */
    int stepMode = 0;                       //выбор разметки шага

    public BannerAdapter(int aItemCount) {
            itemCount = aItemCount;
        }

    //Stepper
    public class ItemViewHolder extends RecyclerView.ViewHolder{

        /**
         * Selection is shown only through the alpha of these two views: backView is visible on the
         * selected marker and frontView on the others.
         */
        private View frontView;
        private View backView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            backView = itemView.findViewById(R.id.item_pint_back_view);
            frontView = itemView.findViewById(R.id.item_pint_front_view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @LayoutRes int resId) {

        // resId is the view type, which getItemViewType sets to a layout id, so the layout for the
        // current stepMode is inflated. attachToRoot is false because RecyclerView attaches the
        // view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        // Every branch builds the same holder; the modes differ only in the inflated layout. Each
        // layout must contain both marker views that ItemViewHolder looks up.
        if(stepMode==1){
            View itemView = v;
            return new ItemViewHolder(itemView);
        }else if(stepMode==2){
            View itemView = v;
            return new ItemViewHolder(itemView);
        }else if(stepMode==3){
            View itemView = v;
            return new ItemViewHolder(itemView);
        }else{
            final View itemView = v;
            return new ItemViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemViewType derives the layout from the same stepMode, so for any mode one of these
        // checks passes and every position is bound. The cast holds because onCreateViewHolder
        // only creates ItemViewHolder.
        if(getItemViewType(position)== R.layout.item_banner_step1  && stepMode == 1){
            applyStepAlpha((ItemViewHolder)holder,position);
        }else if(getItemViewType(position)== R.layout.item_banner_step2  && stepMode == 2){
            applyStepAlpha((ItemViewHolder)holder,position);
        }else if(getItemViewType(position)== R.layout.item_banner_step3  && stepMode == 3){
            applyStepAlpha((ItemViewHolder)holder,position);
        }else{
            if(getItemViewType(position)== R.layout.item_banner_step  ){
                applyStepAlpha((ItemViewHolder)holder,position);
            }
        }
    }

    //Stepper
    private void applyStepAlpha(@NonNull ItemViewHolder holder, int position) {
        // Backgrounds are cast to GradientDrawable, so marker views need shape backgrounds.
        // AppConfig.themeColor must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        if(displayMode==1){
            ((GradientDrawable) holder.backView.getBackground()).setColor(Color.parseColor(AppConfig.themeColor));
            ((GradientDrawable) holder.frontView.getBackground()).setColor(Color.WHITE);

            // Selected position: back fully opaque and front hidden; every other position gets the
            // reverse.
            holder.backView.setAlpha(position==selectedIndex ? 1 : 0f);
            holder.frontView.setAlpha(position==selectedIndex ? 0f : 1);
        }else if(displayMode==2){
            ((GradientDrawable) holder.backView.getBackground()).setColor(Color.WHITE);
            ((GradientDrawable) holder.frontView.getBackground()).setColor(Color.WHITE);
            holder.backView.setAlpha(position==selectedIndex ? 1f : 0);
            // Example: with selectedIndex 2, position 2 gets back alpha 1 and front 0, while
            // position 0 gets back 0 and front 0.5, so unselected markers appear as
            // half-transparent white.
            holder.frontView.setAlpha(position==selectedIndex ? 0f : 0.5f);

        }else if(displayMode==3){
            ((GradientDrawable) holder.backView.getBackground()).setColor(Color.parseColor(AppConfig.themeColor));
            ((GradientDrawable) holder.frontView.getBackground()).setColor(Color.WHITE);

            holder.backView.setAlpha(position==selectedIndex ? 1 : 0f);
            holder.frontView.setAlpha(position==selectedIndex ? 0f : 1);

        }else{

            // No recolouring here: markers keep the colours their layout backgrounds define, and
            // only the alpha swap applies.
            holder.backView.setAlpha(position==selectedIndex ? 1 : 0f);
            holder.frontView.setAlpha(position==selectedIndex ? 0f : 1);

        }

    }

    public void setSelectedIndex(int aSelectedIndex){
            selectedIndex = aSelectedIndex;
            // Rebinds every marker, so both the old and the new selection update.
            notifyDataSetChanged();
        }

    public void setItemCount(int aItemCount){
            itemCount = aItemCount;
            // Resets the highlight to the first marker, so an index from the old count never
            // points past the new end.
            selectedIndex = 0;
            notifyDataSetChanged();
        }

    /**
     * Only stores the modes. Existing holders keep their old layout and colours until the adapter
     * is notified or rebinds them.
     */
    public void setStep(int displayMode, int stepMode){
            this.stepMode = stepMode;
            this.displayMode = displayMode;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @LayoutRes
    @Override
    public int getItemViewType(int position) {

        if(stepMode==1){
            return R.layout.item_banner_step1;
        }else if(stepMode==2){
            return R.layout.item_banner_step2;
        }else if(stepMode==3){
            return R.layout.item_banner_step3;
        }else{
            return R.layout.item_banner_step;
        }


    }



}
