/*
 * Shows a list of pass cards in a RecyclerView and keeps the screen at full brightness (255) while
 * the fragment is resumed, restoring on pause the brightness read in onAttach. When scrolling
 * stops, dataId is updated to the id of the last visible card. Callers set scrollPosition and
 * hasScrolled before the view is created. Unless hasScrolled is set, the list smooth-scrolls to
 * scrollPosition 500 ms after creation.
 */
package qrscanner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.MainActivity;

import app.adapter.PassCardAdapter;
import app.adapter.PasscardQrAdapter;
import app.helper.BrightnessUtils;

import java.util.ArrayList;

/**
 * QR_Code介面
 */
public class QrBitmapFragment extends Fragment {
    private String dataId;
    private ArrayList<PassCardAdapter.PassCard> cardList;
    /**
     * Holds the screen brightness captured in onAttach, not a colour; onPause writes it back.
     */
    private int statusBarColor;
    private int scrollPosition = 0;                                  //滑動巡標
    private int lastPosition = 0;                                    //紀錄之前的滑動位置
    private boolean hasScrolled;


    public QrBitmapFragment() {
    }

    public QrBitmapFragment(ArrayList<PassCardAdapter.PassCard> passCardList) {
        // Keeps the caller's list reference; the adapter, the scroll listener and onAttach all
        // read this same list.
        this.cardList = passCardList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_qr_bitmap, container, false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the brightness raise from onResume.
        BrightnessUtils.setScreenBrightness(getActivity(), statusBarColor);
    }

    @Override
    public void onResume() {
        super.onResume();
        BrightnessUtils.setScreenBrightness(getActivity(), 255);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onItemAction is overridden with an empty body, so taps on a card trigger no action here.
        PasscardQrAdapter adapter = new PasscardQrAdapter(getContext(), getFragmentManager(), cardList) {
            @Override
            public void onItemAction(PassCardAdapter.PassCard card, int position) {
            }
        };

        RecyclerView recyclerView = view.findViewById(R.id.recycler_card_banner);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView newRecyclerView, int newState) {
                super.onScrollStateChanged(newRecyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast assumes the RecyclerView uses a LinearLayoutManager; any other
                    // manager would throw ClassCastException.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) newRecyclerView.getLayoutManager();
                    int position = layoutManager.findLastVisibleItemPosition();
                    // A scroll that ends on the same last-visible item as before leaves dataId
                    // alone. For example, moving from item 0 to item 2 sets dataId to the id of
                    // cardList.get(2).
                    if (lastPosition != position && position != RecyclerView.NO_POSITION) {
                        dataId = cardList.get(position).getCardId();
                    }
                    // Updated even when the position is NO_POSITION (-1), so the next valid
                    // position always counts as a change.
                    lastPosition = position;
                }
            }
        });

        if (!hasScrolled)
            recyclerView.postDelayed(() -> scrollToPosition(recyclerView), 500);
        if (!cardList.isEmpty())
            recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        //接收外部帶入Data
        Bundle bundle = getArguments();

        if (bundle != null) {
            String[] passcards = bundle.getStringArray("QRBitmapFragment");
            // The key used to look up dataId is "DATA_ID" only when the list is empty; otherwise
            // it is the first card's id.
            dataId = bundle.getString(cardList.isEmpty() ? "DATA_ID" : cardList.get(0).getCardId());
        }

        statusBarColor = BrightnessUtils.getScreenBrightness(getContext());
        ((MainActivity) getContext()).noNetworkCancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    private void scrollToPosition(RecyclerView recyclerView) {
        recyclerView.smoothScrollToPosition(scrollPosition);
    }

    public void setHasScrolled(boolean hasScrolled) {
        this.hasScrolled = hasScrolled;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

}
