/*
 * Shows a horizontal row of link icons, one per Item, where the Item's Type picks the label, the
 * icon and the tap action. Facebook, YouTube, Instagram and LINE links go to the matching
 * ButtonActionHandler method, built from the tapped view's context. A web link opens a
 * WebDialogFragment through the FragmentManager given to the constructor. The view type is the row
 * layout id, which onCreateViewHolder inflates directly.
 */
package app.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import app.helper.ButtonActionHandler;
import app.setting.WebDialogFragment;
import config.AppConfig;
import helper.ShortcutIcons;
import ui.recycler.ScrollOnLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's links (Facebook, YouTube, Instagram, LINE, web site) as a row of icons.
 */
public class ExternalProgramAdapter extends ScrollOnLayoutAdapter {
    private final FragmentManager fragmentManager;
    private List<Item> items;

    public static class Item {
        /**
         * Each constant carries its default label and the ShortcutIcons icon drawn for it. The
         * click switch has no default, so a new constant also needs a case there, or tapping it
         * does nothing.
         */
        public enum Type {
            FACEBOOK("Facebook", ShortcutIcons.IconType.ico_fb_home),
            YOUTUBE("YouTube", ShortcutIcons.IconType.ico_yt_home),
            IG("Instagram", ShortcutIcons.IconType.ico_ig_home),
            LINE("LINE", ShortcutIcons.IconType.ico_line_home),
            BROWSER("Web", ShortcutIcons.IconType.ico_web_home);

            private final String label;
            private final ShortcutIcons.IconType icon;

            Type(String label, ShortcutIcons.IconType icon) {
                this.label = label;
                this.icon = icon;
            }
        }

        private final Type type;
        private final String title;
        private final String url;

        public Item(Type type, String url) {
            // The type's label becomes the title, so Item(Type.YOUTUBE, url) is titled "YouTube".
            this(type, type.label, url);
        }

        public Item(Type type, String title, String url) {
            this.type = type;
            // An empty or null title falls back to the type's label, so a row always has a name.
            this.title = TextUtils.isEmpty(title) ? type.label : title;
            this.url = url;
        }
    }

    public ExternalProgramAdapter(FragmentManager fragmentManager, List<Item> items) {
        this.fragmentManager = fragmentManager;
        // A null list becomes empty; a non-null list is kept as it is, not copied.
        this.items = items == null ? new ArrayList<Item>() : items;
    }

    public class ProgramHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameText;

        public ProgramHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_external_program_icon);
            nameText = itemView.findViewById(R.id.item_external_program_name);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_external_program;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ProgramHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Item item = items.get(position);
        ProgramHolder programHolder = (ProgramHolder) holder;

        programHolder.iconView.setImageResource(ShortcutIcons.getResId(item.type.icon));
        // Only the web icon is tinted with the theme colour. Other rows clear the filter because a
        // recycled holder may still carry the tint from a web row. Color.parseColor throws if
        // AppConfig.themeColor is in a form it cannot read.
        if (item.type == Item.Type.BROWSER) {
            programHolder.iconView.setColorFilter(Color.parseColor(AppConfig.themeColor));
        } else {
            programHolder.iconView.clearColorFilter();
        }
        programHolder.nameText.setText(item.title);
        programHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new handler is built on each tap, from the tapped view's own context.
                ButtonActionHandler actionHandler = new ButtonActionHandler(v.getContext());
                switch (item.type) {
                    case FACEBOOK:
                        actionHandler.openFacebook(item.url);
                        break;
                    case YOUTUBE:
                        actionHandler.openYoutube(item.url);
                        break;
                    case IG:
                        actionHandler.openInstagram(item.url);
                        break;
                    case LINE:
                        actionHandler.openLine(item.url);
                        break;
                    case BROWSER: {
                        // The dialog gets the item's title and url with sharing turned on, and is
                        // shown under the tag "ExternalProgramAdapter" on the FragmentManager
                        // passed to the constructor.
                        WebDialogFragment dialog = new WebDialogFragment();
                        dialog.setTitle(item.title);
                        dialog.setUrl(item.url);
                        dialog.setShareVisible(true);
                        dialog.show(fragmentManager, "ExternalProgramAdapter");
                    }
                        break;
                }
            }
        });
    }

    public void setItems(List<Item> items) {
        // The same null rule as the constructor applies, and notifyDataSetChanged rebinds every
        // row.
        this.items = items == null ? new ArrayList<Item>() : items;
        notifyDataSetChanged();
    }
}
