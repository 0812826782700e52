/*
 * Shows promotional cards in a RecyclerView, built from parallel lists where index i of each list
 * describes card i and the size of ids sets the row count. setData swaps in the lists.
 * getItemViewType hands back the card layout id, which onCreateViewHolder inflates, and
 * bindPromoteItem sizes, borders and fills each card. A tap branches on the card's type string:
 * ticket and passcard cards open a web dialog on a page under AppConfig.ecUrl, while course and
 * teacher cards open the host activity's date picker and then its reservation screen. Because the
 * class is abstract, it is used through a subclass.
 */
package app.promote;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;

import app.adapter.CourseSearchAdapter;
import app.helper.ButtonActionHandler;
import app.helper.Logger;
import app.helper.ViewStyler;
import app.setting.WebDialogFragment;
import search.ui.ItemSelectListener;
import search.ui.SearchState;
import ui.recycler.OnItemActionListener;
import ui.recycler.ScrollOnLayoutAdapter;
import androidx.core.graphics.ColorUtils;
import config.AppConfig;
import android.text.Html;

import java.util.ArrayList;

public abstract class RecyclerPromoteInfoAdapter extends ScrollOnLayoutAdapter implements OnItemActionListener<Object> {
    public final String TAG = "RecyclerPromoteInfoAdapter";
    private int startPosition = 0;
    private int endPosition = 0;
    private int currentPosition = 0;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Object> items;
    private ButtonActionHandler helper;
    private FragmentManager fragmentManager;

    /**
     * Parallel per-row lists: getItemCount looks only at ids, so names, dates, imageUrls and types
     * each need an entry at every index below ids.size(), or binding throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> ids = new ArrayList();
    private ArrayList<String> names = new ArrayList();
    private ArrayList<String> dates = new ArrayList();
    private ArrayList<String> imageUrls = new ArrayList();
    private ArrayList<String> types = new ArrayList();
    private ArrayList<String> extras = new ArrayList();
    private ArrayList<Integer> counts = new ArrayList();
    private ArrayList<String> tags = new ArrayList();

    public RecyclerPromoteInfoAdapter(Context context, FragmentManager fm, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
        this.fragmentManager = fm;
        this.inflater = LayoutInflater.from(context);
        this.helper = new ButtonActionHandler(context);
    }

    @Override
    public int getItemViewType(int position) {
        if(types.isEmpty()){
            return super.getItemViewType(position);
        }
        return R.layout.item_promote;
    }

    public class PromoteViewHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout layout;
        private SimpleDraweeView image;
        private ImageView stroke;
        private TextView name, description ;
        public PromoteViewHolder(View itemView) {
            super(itemView);
            layout = (ConstraintLayout) itemView.findViewById(R.id.layout_promoteinfo);
            image = (SimpleDraweeView) itemView.findViewById(R.id.course_image);
            stroke = itemView.findViewById(R.id.imgStroke);
            name = itemView.findViewById(R.id.promote_name);
            description = itemView.findViewById(R.id.promote_description);

        }
    }
    private int Corner = 0;
    private int lastPosition = 0;

    public void bindPromoteItem(PromoteViewHolder holder, int position) {

        // With more than three cards, each card is narrowed to 8.5 tenths of AppConfig.tabWidth.
        // tabWidth / 10 is integer division, so for a tabWidth of 1085 this gives 108 * 8.5 = 918,
        // and the else branch gives 108 * 10 = 1080 rather than 1085.
        if(ids.size() > 3){
            ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
            double w2 = AppConfig.tabWidth / 10 * 8.5;
            params.width = (int)w2;
        }else {
            ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
            params.width = AppConfig.tabWidth / 10 * 10;
        }

        // 邊框顏色
        int strokeColor = ColorUtils.setAlphaComponent(holder.itemView.getContext().getResources()
                .getColor(R.color.color_FF000000), 12);

        // The stroke color above is the color resource with its alpha set to 12 of 255. Corner is
        // reset to 23 on every bind, and setCornerRadii takes eight values (an x and y radius for
        // each of the four corners), so every corner gets a 23 px radius around a 3 px stroke.
        Corner = 23;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{Corner, Corner,Corner, Corner,Corner, Corner,Corner, Corner});
        drawable.setStroke(3, strokeColor);
        ViewStyler.setBackground( holder.stroke, drawable);

        holder.image.setImageURI(imageUrls.get(position));
        holder.name.setText(names.get(position));

        // The dates entry is parsed as HTML in legacy mode (flag 0) and flattened with toString,
        // so tags are dropped and only plain text is shown.
        String descriptionText = Html.fromHtml(dates.get(position), 0).toString();
        holder.description.setText(descriptionText);

        // The listener captures the position given to this bind, so a click reads the lists at
        // that index. A null type entry makes the string switch throw NullPointerException.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳轉
                switch (types.get(position)) {
                    case "ticket":
                        Logger.log(TAG, " [promote] click ticket  ");

                        // For id 42 this builds AppConfig.ecUrl + "/point/42?from=app", opened in
                        // a shareable WebDialogFragment through the FragmentManager passed to the
                        // constructor.
                        String ticketurl = AppConfig.ecUrl + "/point/" + ids.get(position) + "?" + "from=app";
                        WebDialogFragment dialogf = new WebDialogFragment();
                        dialogf.setTitle(holder.itemView.getContext().getString(R.string.ec_title));
                        dialogf.setUrl(ticketurl);
                        dialogf.setShareVisible(true);
                        dialogf.show(fragmentManager, "RecyclerPromoteInfoAdapter");
                        break;
                    case "passcard":
                        Logger.log(TAG, " [promote] click passcard  ");
                        // /passcard/{id}
                        String passurl = AppConfig.ecUrl + "/passcard/" + ids.get(position) + "?" + "from=app";
                        WebDialogFragment dialogfp = new WebDialogFragment();
                        dialogfp.setTitle(holder.itemView.getContext().getString(R.string.ec_title));
                        dialogfp.setUrl(passurl);
                        dialogfp.setShareVisible(true);
                        dialogfp.show(fragmentManager, "RecyclerPromoteInfoAdapter");
                        break;
                    // Course and teacher cards cast the view's context to MainActivity, so the
                    // list must live in that activity or the cast throws ClassCastException. The
                    // subtitle of the search item picked in the date picker is then handed to
                    // openCourseReserve.
                    case "course":
                        Logger.log(TAG, " [promote] click course  ");
                        ((MainActivity) (holder.itemView.getContext())).openDatePicker(SearchState.SearchType.COURSE, ids.get(position), names.get(position), null, null, null, null,  new ItemSelectListener<CourseSearchAdapter.SearchItem>() {
                            @Override
                            public void onItemSelected(CourseSearchAdapter.SearchItem item) {
                                ((MainActivity) (holder.itemView.getContext())).openCourseReserve(item.getDetail().getSubtitle());
                            }
                        });
                        break;
                    case "teacher":
                        Logger.log(TAG, " [promote] click teacher  ");
                        ((MainActivity) (holder.itemView.getContext())).openDatePicker(SearchState.SearchType.TEACHER, ids.get(position), names.get(position), null, null, null, null,  new ItemSelectListener<CourseSearchAdapter.SearchItem>() {
                            @Override
                            public void onItemSelected(CourseSearchAdapter.SearchItem item) {
                                ((MainActivity) (holder.itemView.getContext())).openCourseReserve(item.getDetail().getSubtitle());
                            }
                        });
                        break;
                    default:
                        Logger.log(TAG, " [promote] click other  ");
                        break;
                }

            }
        });
    }

    @Override
    public PromoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so that the XML layout params apply.
        View view =  LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
        return new PromoteViewHolder(view);
    }

    /**
     * Keeps the caller's lists themselves rather than copies, so later edits to them show through.
     * No notify call is made here, so rows change only once the adapter is notified elsewhere.
     */
    public void setData(
            ArrayList<String> ids,
            ArrayList<String> names,
            ArrayList<String> dates,
            ArrayList<String> imageUrls,
            ArrayList<String> types,
            ArrayList<String> extras,
            ArrayList<Integer> counts,
            ArrayList<String> tags
    ) {
        this.ids = ids;
        this.names = names;
        this.dates = dates;
        this.imageUrls = imageUrls;
        this.types = types;
        this.extras = extras;
        this.counts = counts;
        this.tags = tags;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewtype = getItemViewType(position);
        // The cast holds because onCreateViewHolder only ever creates PromoteViewHolder.
        bindPromoteItem((PromoteViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }
}
