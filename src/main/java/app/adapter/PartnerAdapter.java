/*
 * Shows a list of partners, one row each, with name, sex and birthday filled into text fields.
 * When the list is empty, item count, view type, holder creation and binding all go to the
 * empty-state base class instead, with its image set first. For partner rows, the view type is the
 * row's layout id, which onCreateViewHolder inflates directly. Partner is a fixed value object set
 * only through its constructor.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import java.util.ArrayList;
import java.util.List;

import ui.recycler.DefaultDividerEmptyAdapter;

public class PartnerAdapter extends DefaultDividerEmptyAdapter {
    /**
     * Never null once set: setItems turns null into an empty list. The caller's list object is
     * kept rather than copied, so the caller's later changes show on the next count or bind.
     */
    private List<Partner> items;

    public PartnerAdapter(List<Partner> items) {
        this.setItems(items);
    }

    private void bindPartner(PartnerViewHolder holder, final int position) {
        final Partner item = items.get(position);

        // The spacer is hidden only on the first row, so gaps appear between partners and not
        // above the list; position 0 gets GONE and position 3 gets VISIBLE.
        holder.spaceLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        holder.nameView.setText(item.getName());

        holder.sexView.setText(item.getSex());

        holder.birthdayView.setText(item.getBirthday());
    }

    @Override
    public int getItemCount() {
        // With no partners, the base class decides how many placeholder rows to show.
        if (items.isEmpty()) {
            return super.getItemCount();
        }

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }

        // The layout id doubles as the view type, so onCreateViewHolder can pass it straight to
        // inflate.
        return R.layout.item_partner;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            // The empty image is set before handing the holder to the base binding, so that
            // binding can use it.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            super.onBindViewHolder(holder, position);
        } else {
            switch (getItemViewType(position)) {
                case R.layout.item_partner:
                    bindPartner((PartnerViewHolder) holder, position);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new PartnerViewHolder(view);
    }

    @Override
    protected boolean hasDivider() {
        return false;
    }

    /**
     * Package-private and sends no change notice; callers that swap the list after construction
     * must notify the adapter themselves.
     */
    void setItems(List<Partner> items) {
        this.items = items;

        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * Holds the four views of a partner row, looked up once per inflated view; bindPartner writes
     * into them on every bind.
     */
    public class PartnerViewHolder extends RecyclerView.ViewHolder {
        private EditText nameView;
        private EditText sexView;
        private EditText birthdayView;

        private RelativeLayout spaceLayout;

        public PartnerViewHolder(View view) {
            super(view);

            spaceLayout = (RelativeLayout) view.findViewById(R.id.view_space);
            nameView = (EditText) view.findViewById(R.id.editText_name);
            sexView = (EditText) view.findViewById(R.id.editText_sex);
            birthdayView = (EditText) view.findViewById(R.id.editText_birthday);
        }
    }

    public static class Partner {
        private String name;
        private String sex;
        private String birthday;

        public Partner(String name, String sex, String birthday) {
            this.name = name;
            this.sex = sex;
            this.birthday = birthday;
        }

        public String getName() {
            return name;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getSex() {
            return sex;
        }
    }
}
