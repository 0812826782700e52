/*
 * Full-screen dialog that lists partners through PartnerAdapter, with a theme-tinted cancel icon
 * that dismisses it. The adapter receives the list held when onCreateView runs, so setPartners
 * must be called before the dialog is shown. A later call only replaces the field and does not
 * reach the adapter. The overrides give the base dialog class 1.0 for both size ratios and false
 * for cancel-on-touch.
 */
package app.member.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.MainActivity;

import app.adapter.PartnerAdapter;

import app.helper.ViewStyler;

import config.AppConfig;

import dialog.BaseDialogFragment;

import java.util.List;

public class EditMemberPartnerFragment extends BaseDialogFragment {
    private PartnerAdapter partnerAdapter;
    private List<PartnerAdapter.Partner> partners;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).reloadFromNetwork();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View dialogView = inflater.inflate(R.layout.fragment_edit_member_partner, container, false);
        ImageView cancelImg = dialogView.findViewById(R.id.img_cancel);
        ViewStyler.setTint(cancelImg, Color.parseColor(AppConfig.themeColor));
        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // If setPartners was never called, the adapter receives null.
        this.partnerAdapter = new PartnerAdapter(this.partners);
        ((RecyclerView) dialogView.findViewById(R.id.recycler_partner)).setAdapter(this.partnerAdapter);
        return dialogView;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    @Override
    public boolean getCancelOnTouch() {
        return false;
    }

    public void setPartners(List<PartnerAdapter.Partner> p) {
        this.partners = p;
    }
}
