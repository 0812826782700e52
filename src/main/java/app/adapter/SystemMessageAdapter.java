/*
 * Lists reply messages as collapsible rows. Each ReplyMessage's HTML content is parsed into three
 * text views, and which one shows depends on whether the row's position is in selectedPositions.
 * Tapping the open/close area flips that row's views at once and adds or removes its position, so
 * a later rebind of the position keeps the same state. Replacing the messages clears the expanded
 * positions, because they index the old list. An empty list falls back to the base adapter's row
 * with an empty image and a no-message text.
 */
package app.adapter;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import app.booking.model.ReplyMessage;
import ui.recycler.DefaultDividerEmptyAdapter;

import java.util.ArrayList;

public class SystemMessageAdapter extends DefaultDividerEmptyAdapter {
    private ArrayList<ReplyMessage> messages = new ArrayList<ReplyMessage>();
    /**
     * Adapter positions of expanded rows. A position is added only when it is absent, so each
     * position appears at most once.
     */
    private java.util.ArrayList<Integer> selectedPositions = new java.util.ArrayList<>();

    public class SystemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemRoot;
        public TextView contentText;
        public TextView contentLinesText;
        public RelativeLayout openRoot;
        public TextView timestampText;
        public TextView openText;
        public ImageView openIcon;
        public TextView closeText;
        public ImageView closeIcon;
        public TextView webContentLinesText;

        public SystemViewHolder(@NonNull View view) {
            super(view);

            itemRoot = view.findViewById(R.id.item_rl_01);
            contentText = view.findViewById(R.id.item_content);
            contentLinesText = view.findViewById(R.id.item_content_lines);
            openRoot = view.findViewById(R.id.item_rl_02);
            openRoot.setTag(R.id.tag_open);
            timestampText = view.findViewById(R.id.item_timestamp);
            openText = view.findViewById(R.id.item_open);
            openIcon = view.findViewById(R.id.openContent_icon);
            closeText = view.findViewById(R.id.item_close);
            closeIcon = view.findViewById(R.id.closeContent_icon);
            webContentLinesText = view.findViewById(R.id.item_web_content_lines);
        }
    }

    /**
     * A null list is ignored, leaving the initial empty list.
     */
    public SystemMessageAdapter(ArrayList<ReplyMessage> messagesParam) {
        if(messagesParam != null) messages = messagesParam;
    }

    private void bindMessage(@NonNull SystemViewHolder viewHolder, int position) {
        ReplyMessage message = messages.get(position);

        // The content is HTML, so it is parsed with Html.fromHtml rather than set as plain text.
        viewHolder.contentText.setText(Html.fromHtml(message.getContent()));
        viewHolder.contentLinesText.setText(Html.fromHtml(message.getContent()));

        // The fromHtml overload with a flags argument exists only from API 24 (N), so older
        // devices use the one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            viewHolder.webContentLinesText.setText(Html.fromHtml(message.getContent(), Html.FROM_HTML_MODE_COMPACT));
        }else {
            viewHolder.webContentLinesText.setText(Html.fromHtml(message.getContent()));
        }

        viewHolder.timestampText.setText(message.getTimestamp());

        // 查看打开/隐藏内容
        if(selectedPositions.contains(position)) {
            viewHolder.openText.setVisibility(View.GONE);
            viewHolder.openIcon.setVisibility(View.GONE);
            viewHolder.closeText.setVisibility(View.VISIBLE);
            viewHolder.closeIcon.setVisibility(View.VISIBLE);

            viewHolder.contentText.setVisibility(View.GONE);
            viewHolder.contentLinesText.setVisibility(View.GONE);
            viewHolder.webContentLinesText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.openText.setVisibility(View.VISIBLE);
            viewHolder.openIcon.setVisibility(View.VISIBLE);
            viewHolder.closeText.setVisibility(View.GONE);
            viewHolder.closeIcon.setVisibility(View.GONE);

            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentLinesText.setVisibility(View.GONE);
            viewHolder.webContentLinesText.setVisibility(View.GONE);
        }

        // The click changes the holder's views directly instead of rebinding, and updates
        // selectedPositions so that a later bind of the same position agrees. The position used is
        // the one captured at bind time.
        viewHolder.openRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedPositions.contains(position)) {
                    viewHolder.openText.setVisibility(View.VISIBLE);
                    viewHolder.openIcon.setVisibility(View.VISIBLE);
                    viewHolder.closeText.setVisibility(View.GONE);
                    viewHolder.closeIcon.setVisibility(View.GONE);

                    viewHolder.contentText.setVisibility(View.VISIBLE);
                    viewHolder.contentLinesText.setVisibility(View.GONE);
                    viewHolder.webContentLinesText.setVisibility(View.GONE);

                    // remove(i) takes the int index, not the Integer value, so it deletes the
                    // matching entry; equals compares the stored Integer with the boxed position.
                    for(int i = 0; i < selectedPositions.size(); i++) {
                        if (selectedPositions.get(i).equals(position)) {
                            selectedPositions.remove(i);
                        }
                    }
                }else {
                    viewHolder.openText.setVisibility(View.GONE);
                    viewHolder.openIcon.setVisibility(View.GONE);
                    viewHolder.closeText.setVisibility(View.VISIBLE);
                    viewHolder.closeIcon.setVisibility(View.VISIBLE);

                    viewHolder.contentText.setVisibility(View.GONE);
                    viewHolder.contentLinesText.setVisibility(View.GONE);
                    viewHolder.webContentLinesText.setVisibility(View.VISIBLE);

                    selectedPositions.add(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(messages.isEmpty()) return super.getItemCount();
        return messages.size();
    }

    /**
     * The layout ID is the view type and is inflated directly by onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if(messages.isEmpty()) return super.getItemViewType(position);
        return R.layout.item_message_system;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The empty image and text go to the base adapter before its bind.
        if(messages.isEmpty()) {
            setIcon(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(viewHolder.itemView.getContext().getString(R.string.fragment_course_message_center_no_message));
            super.onBindViewHolder(viewHolder, position);
        } else if (getItemViewType(position) == R.layout.item_message_system) {
            bindMessage((SystemViewHolder) viewHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(messages.isEmpty()) return super.onCreateViewHolder(parent, viewType);

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new SystemViewHolder(view);
    }

    /**
     * Clears the expanded positions because they refer to rows of the previous list. A null list
     * keeps the current messages but still clears the positions and redraws.
     */
    public void setMessages(ArrayList<ReplyMessage> newMessageList) {
        if(newMessageList != null) messages = newMessageList;
        selectedPositions.clear();
        notifyDataSetChanged();
    }
}
