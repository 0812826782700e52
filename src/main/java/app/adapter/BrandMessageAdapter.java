/*
 * Lists brand chat messages, binding each ChatMessage's content and timestamp into a
 * BrandViewHolder inflated from item_message_brand. When there are no messages, it falls back to
 * the base adapter's own row with an empty image and a no-message text. Each override tests
 * messages.isEmpty() first, so count, type, creation and binding switch modes together.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import app.booking.model.ChatMessage;
import ui.recycler.DefaultDividerEmptyAdapter;

import java.util.ArrayList;

public class BrandMessageAdapter extends DefaultDividerEmptyAdapter {
    /**
     * Starts empty and never becomes null, because the constructor and setMessages ignore a null
     * argument and keep the current list.
     */
    private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();

    public class BrandViewHolder extends RecyclerView.ViewHolder {
        private TextView content;
        private TextView timestamp;

        public BrandViewHolder(@NonNull View view) {
            super(view);

            content = view.findViewById(R.id.item_content);
            timestamp = view.findViewById(R.id.item_timestamp);
        }
    }

    public BrandMessageAdapter(ArrayList<ChatMessage> messagesParam) {
        if (messagesParam != null) messages = messagesParam;
    }

    private void bindMessage(@NonNull BrandViewHolder viewHolder, int position) {
        ChatMessage message = messages.get(position);

        viewHolder.content.setText(message.getContent());
        viewHolder.timestamp.setText(message.getTimestamp());
    }

    @Override
    public int getItemCount() {
        if(messages.isEmpty()) return super.getItemCount();
        return messages.size();
    }

    /**
     * The view type is the layout ID that onCreateViewHolder inflates directly.
     */
    @Override
    public int getItemViewType(int position) {
        if(messages.isEmpty()) return super.getItemViewType(position);
        return R.layout.item_message_brand;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The empty image and text are given to the base adapter before its bind so that bind
        // draws them.
        if(messages.isEmpty()) {
            setIcon(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(viewHolder.itemView.getContext().getString(R.string.fragment_course_message_center_no_message));
            super.onBindViewHolder(viewHolder, position);
        } else if (getItemViewType(position) == R.layout.item_message_brand) {
            // The type check guards the cast to BrandViewHolder.
            bindMessage((BrandViewHolder) viewHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(messages.isEmpty()) return super.onCreateViewHolder(parent, viewType);

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        return new BrandViewHolder(view);
    }

    /**
     * A null list keeps the current one but still triggers a full redraw.
     */
    public void setMessages(ArrayList<ChatMessage> newMessageList) {
        if(newMessageList != null) messages = newMessageList;
        notifyDataSetChanged();
    }
}
