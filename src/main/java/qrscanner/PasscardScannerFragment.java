/*
 * Hosts a continuous barcode scanner above a horizontal banner of pass cards, and forwards a scan
 * only when the card the user selected is also the card scrolled into view. The view setup and the
 * banner's scroll listener write the shown card's id into the inherited dataId. The adapter's
 * onCardSelected callback writes selectedCode and selectedIndex, and onScanResult compares
 * selectedCode with dataId before sending. A handled flag lets one result through at a time until
 * onScanContinue or onPause clears it. Cards must be supplied, by constructor or setCards, before
 * the view is created.
 */
package qrscanner;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import app.adapter.CardAdapter;
import app.adapter.PassCardAdapter;
import app.course.CourseHomeFragment;

import com.google.zxing.BarcodeFormat;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PasscardScannerFragment extends QrScanBaseFragment {
    private static final String TAG = PasscardScannerFragment.class.getSimpleName();
    private Context context;
    private ArrayList<PassCardAdapter.PassCard> cards;
    private CardAdapter adapter;
    private boolean autoScroll;
    /**
     * Zero-based index into cards; banner adapter positions run one higher, so card 2 sits at
     * adapter position 3.
     */
    private int selectedIndex;
    private String selectedCode = "";
    /**
     * Id of the card that last came to rest in the banner; it is kept across view recreation and
     * only seeded from selectedIndex while still empty.
     */
    private String scrolledCode = "";
    private boolean singleMode;
    private DecoratedBarcodeView barcodeView;
    private ViewfinderView viewFinder;
    /**
     * Set once a result has been accepted, so later frames from the continuous decoder are
     * dropped.
     */
    protected boolean handled = false;
    String resultText = null;
    private BarcodeCallback resultListener = new PasscardResultListener(this);

    public PasscardScannerFragment() {
    }

    public PasscardScannerFragment(Boolean singleMode, ArrayList<PassCardAdapter.PassCard> cards) {
        this.singleMode = singleMode;
        this.cards = cards;
    }

    private void onScanResult(BarcodeResult result) {
        Log.e("TEST", selectedCode + " | " + dataId);
        // Only accept a scan while the selected card is the one shown in the banner
        if(!selectedCode.equals(dataId)){
            return;
        }
        // Once handled is set, further decodes are ignored until onScanContinue or onPause resets
        // it.
        if (handled) {
            return;
        }
        handled = true;

        // In single mode the scanned text is discarded and the fixed value "2" is sent; otherwise
        // an empty decode is sent as an empty string.
        if (singleMode)
            resultText = "2";
        else
            resultText = TextUtils.isEmpty(result.getText()) ? "" : result.getText();

        sendResult(resultText);
    }



    /**
     * Clicks the ticket layout of the card at adapter position selectedIndex + 1, the same
     * position scrollToNext scrolls to; the view holder is looked up at call time, so that item
     * must already be bound.
     */
    private void clickTicketView(RecyclerView recyclerCardBanner)
    {
        View layoutTicket = recyclerCardBanner.findViewHolderForAdapterPosition(selectedIndex + 1).itemView.findViewById(R.id.layout_ticket);
        if (layoutTicket != null)
        {
            recyclerCardBanner.findViewHolderForAdapterPosition(selectedIndex + 1).itemView.findViewById(R.id.layout_ticket).performClick();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
        // Clearing handled here lets the next scan after resuming be accepted.
        handled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_passcard, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);


        barcodeView = v.findViewById(R.id.barcode_scanner);
        // Decoding is limited to QR and Code 39 before continuous decoding starts with
        // resultListener.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.initializeFromIntent(getActivity().getIntent());
        barcodeView.decodeContinuous(resultListener);
        barcodeView.setStatusText("");
        viewFinder = barcodeView.getViewFinder();
        viewFinder.setVisibility(View.INVISIBLE);

        boolean adapterCreated = false;
        // The adapter survives view recreation; only the first creation builds it, and only then
        // can auto-scroll run.
        if (adapter == null) {
            adapter = new CardAdapter(getContext(), getChildFragmentManager()) {
                @Override
                public void onCardSelected(PassCardAdapter.PassCard card, int selectedIndex) {
                    selectedCode = card.getCardId();
                    // The adapter reports a position one above the card index, so position 3 is
                    // stored as selectedIndex 2.
                    PasscardScannerFragment.this.selectedIndex = selectedIndex - 1;
                }
            };
            adapterCreated = true;
        }

        RecyclerView recyclerCardBanner = v.findViewById(R.id.recycler_card_banner);
        recyclerCardBanner.setAdapter(adapter);
        recyclerCardBanner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The first visible adapter position is used directly as the cards index;
                    // NO_POSITION and positions at or beyond cards.size() are ignored.
                    int centerPosition = layoutManager.findFirstVisibleItemPosition();
                    if (centerPosition != RecyclerView.NO_POSITION && centerPosition < cards.size()) {
                        scrolledCode = cards.get(centerPosition).getCardId();
                        dataId = scrolledCode;
                    }
                }
            }
        });


        if (adapterCreated) {
            if (this.autoScroll){
                recyclerCardBanner.postDelayed(() -> scrollToFirst(recyclerCardBanner), 200);
            }

        }
        // Without auto-scroll, each view creation scrolls the banner to the selected card after
        // 200 ms and clicks its ticket at 500 ms, after the scroll has started.
        if (!this.autoScroll) {
            PasscardScannerFragment fragment = this;
            recyclerCardBanner.postDelayed(() -> fragment.scrollToNext(recyclerCardBanner), 200);
            recyclerCardBanner.postDelayed(() -> fragment.clickTicketView(recyclerCardBanner), 500);
        }
        // Seeds the shown card from selectedIndex on first creation; cards must be non-null here.
        if(scrolledCode.equals(""))
            scrolledCode = cards.get(selectedIndex).getCardId();
        // With a single card no selection is needed, so its id becomes selectedCode directly.
        if(cards.size() == 1)
            selectedCode = cards.get(0).getCardId();
        // dataId must equal selectedCode for onScanResult to accept a scan.
        dataId = scrolledCode;
        adapter.setItems(cards);
    }

    @Override
    protected void onScanFinished() {
        // Single mode sends "2"; otherwise handled blocks further results, message -1 goes to
        // CourseHomeFragment's main handler, and the screen is backed out of.
        if (singleMode) {
            resultText = "2";
            sendResult("2");
        } else {
            this.handled = true;
            CourseHomeFragment.mainHandler.sendEmptyMessage(-1);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Static entry point that passes a decoded result to the private onScanResult.
     */
    public static void deliverResult(PasscardScannerFragment fragment, BarcodeResult result) {
        fragment.onScanResult(result);
    }


    private static void scrollToFirst(RecyclerView recyclerView) {
        // Position 1 is the first card, given the one-position offset.
        recyclerView.smoothScrollToPosition(1);
    }

    private void scrollToNext(RecyclerView recyclerView) {
        recyclerView.smoothScrollToPosition(this.selectedIndex + 1);
    }

    @Override
    protected void onScanContinue() {
        // Re-arms scanning by clearing handled.
        handled = false;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setCards(ArrayList<PassCardAdapter.PassCard> cards) {
        this.cards = cards;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


}
