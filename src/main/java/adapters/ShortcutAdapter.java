/*
 * Shows custom shortcuts, each with a name, an icon on a coloured background and an action, in a
 * horizontal RecyclerView. getItemViewType picks a wide layout for one or two items and a compact
 * one for three or more. onCreateViewHolder sizes the wide tiles so they share the row.
 * bindShortcut resolves the icon, applies the tint and background colour, and forwards taps to
 * onItemSelected, which a subclass supplies. The list given to the constructor or setItems must
 * not be null, because the count and the view type read it directly.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.DrawableFactory;
import helper.ShortcutIcons;
import app.helper.ViewStyler;

import ui.recycler.OnItemSelectedListener;
import ui.recycler.ScrollOnLayoutAdapter;

import java.util.List;

/**
 * 捷徑 RecyclerView。
 */
public abstract class ShortcutAdapter extends ScrollOnLayoutAdapter implements OnItemSelectedListener<ShortcutAdapter.CustomShortcut> {
    /**
     * Shared by binding, counting and the width split in onCreateViewHolder. setItems replaces it
     * and refreshes the view.
     */
    private List<CustomShortcut> items;

    public ShortcutAdapter(List<CustomShortcut> items) {
        this.items = items;
    }

    public class CustomShortcutHolder extends RecyclerView.ViewHolder {
        public FrameLayout imageContainer;
        public SimpleDraweeView image;
        public TextView label;

        public CustomShortcutHolder(View v) {
            super(v);
            imageContainer = (FrameLayout) v.findViewById(R.id.layout_custom_shortcut_img);
            image = (SimpleDraweeView) v.findViewById(R.id.item_custom_shortcut_img);
            label = (TextView) v.findViewById(R.id.item_custom_shortcut_name);
        }
    }

    private void bindShortcut(CustomShortcutHolder contactHolder, int position) {
        final CustomShortcut shortcut = items.get(position);
        contactHolder.label.setText(shortcut.getName());
        ShortcutIcons.IconType iconType;
        // Any failure falls back to img_default; this includes a null key (a NullPointerException
        // from valueOf) and a name with no matching constant.
        try {
            iconType = ShortcutIcons.IconType.valueOf(shortcut.getIconKey());
        } catch (Exception e) {
            iconType = ShortcutIcons.IconType.img_default;
        }

        // The four social home icons and the default keep their own colours; every other icon type
        // gets the tint colour.
        switch (iconType) {
            case ico_fb_home:
            case ico_ig_home:
            case ico_line_home:
            case ico_yt_home:
            case img_default:

                break;
            default:
                contactHolder.image.setColorFilter(contactHolder.itemView.getContext().getResources().getColor(R.color.color_custom_shortcut_icon_tint2));
                break;
        }

        // A known icon key is loaded from local resources, otherwise the URL is used
        Uri uri = null;
        if (!TextUtils.isEmpty(shortcut.getIconKey())) {
            // A res-scheme URI carrying the numeric resource id lets Fresco load the bundled
            // drawable through the same setImageURI call used for a remote image.
            uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(ShortcutIcons.getResId(ShortcutIcons.fromKey(shortcut.getIconKey()))))
                    .build();
        } else {
            uri = Uri.parse(shortcut.getUrl());
        }

        contactHolder.image.setImageURI(uri);
        // color must be a string that Color.parseColor accepts; a null or malformed value makes
        // this bind throw.
        ViewStyler.setBackgroundColor(contactHolder.imageContainer, Color.parseColor(shortcut.color));
        contactHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 'non' disables taps; every other action goes to the subclass.
                switch (shortcut.getAction()) {
                    case non:
                        break;
                    default:
                        onItemSelected(shortcut);
                        break;
                }
            }
        });

    }

    public void setItems(List<CustomShortcut> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case R.layout.item_custom_shortcut_one:
            case R.layout.item_custom_shortcut_two:
                bindShortcut((CustomShortcutHolder) holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        v = inflater.inflate(viewType, parent, false);

        // Only the wide layout gets a rounded stroke background and a computed width; the compact
        // layout keeps its inflated size.
        if (viewType == R.layout.item_custom_shortcut_one) {
            ViewStyler.setBackground(v, DrawableFactory.createRoundedStrokeButton(20, 2,
                    parent.getContext().getResources().getColor(R.color.color_enable_background),
                    parent.getContext().getResources().getColor(R.color.color_enable_background)));

            // Before the RecyclerView has been measured, its width is 0, so the screen width is
            // used instead.
            int itemWidth = parent.getMeasuredWidth();
            if (itemWidth == 0) {
                WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                itemWidth = displayMetrics.widthPixels;
            }

            // Few shortcuts share the width evenly
            itemWidth = itemWidth / items.size();
            // Each tile takes 90% of its share. For example, 1080 px over two items gives 540 and
            // a 486 px tile. items.size() is at least 1 here, because the wide layout is only
            // chosen for a non-empty list.
            ViewGroup.MarginLayoutParams params = new  RecyclerView.LayoutParams(((int) (itemWidth * 0.9)),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not scaled by density.
            params.setMargins(16,8,16,8);
            v.setLayoutParams(params);
        }
        return new CustomShortcutHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.items.isEmpty()) {
            return super.getItemViewType(position);
        }
        // One or two shortcuts use the wide layout; three or more use the compact one.
        if (this.items.size() < 3) {
            return R.layout.item_custom_shortcut_one;
        }

        return R.layout.item_custom_shortcut_two;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView parent) {
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
    }

    /**
     * Built with only an action; the other fields start null and are filled through setters. The
     * outer adapter reads color directly, since there is no getter for it.
     */
    public static class CustomShortcut {
        private String color;
        private CustomShortcut.ShortcutAction action;
        private String name;
        private String url;
        private String iconKey;
        private String iconUrl;

        public CustomShortcut(CustomShortcut.ShortcutAction action) {
            this.action = action;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getIconKey() {
            return iconKey;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public CustomShortcut.ShortcutAction getAction() {
            return action;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setIconKey(String iconKey) {
            this.iconKey = iconKey;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setName(String name) {
            this.name = name;
        }


        public enum ShortcutAction {
            web, email, phone, fb, yt, ig, line,non
        }
    }
}
