/*
 * Hosts one child screen in layout_frame, chosen from its arguments in onCreateView. A set
 * QRControlFragment flag picks a QrBitmapFragment; otherwise a set HOME_PAGE_PASSCARD flag picks a
 * PasscardScannerFragment; otherwise a new QrScannerFragment is made. The same bundle is passed on
 * as the child's arguments, so the child reads the same DATA_ keys. setPasscardList must be called
 * before the view is created, because that list is handed to either pass card child. The bitmap
 * and pass card children are kept in fields and reused on later calls, while the scanner child is
 * built anew each time.
 */
package qrscanner;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.MainActivity;

import app.adapter.PassCardAdapter;
import config.AppConfig;
import app.helper.ViewStyler;

import java.util.ArrayList;

/**
 *
 * 接收來自各種地方的QR_Code ,並且分流到主要架构 FRAME_LAYOUT,分成
 * QRBitmapFragment  (QR_Code)
 * PasscardScannerFragment  (QR_Code補單)
 * QRScannerFragment (QR_Code自定掃描框)
 */

public class QrControlFragment extends Fragment {

    /**
     * Shared by reference with whichever pass card child is created; it is null if setPasscardList
     * was never called.
     */
    private ArrayList<PassCardAdapter.PassCard> passcardList;
    private PasscardScannerFragment listFragment;
    private QrBitmapFragment qrBitmapFragment;
    private TextView titleView;
    /**
     * Boxed from the bundle flags; a missing key gives false.
     */
    private Boolean isHomePagePasscard;
    private Boolean isFromHome;

    public void setPasscardList(ArrayList<PassCardAdapter.PassCard> passcards) {
        this.passcardList = passcards;
    }

    /**  參數篩選
     *
     * @param bundle 篩選條件
     */
    private Fragment createContentFragment(Bundle bundle) {
        Fragment fragment;
        isHomePagePasscard = bundle.getBoolean("HOME_PAGE_PASSCARD");
        isFromHome = bundle.getBoolean("IS_FROM_HOME");

        if (bundle.getBoolean("QRControlFragment")) {  //產生 QR_Code => QrBitmapFragment
            titleView.setText(getString(R.string.fragment_camera_title_entry_exit));
            if (qrBitmapFragment == null) {
                qrBitmapFragment = new QrBitmapFragment(passcardList);
                qrBitmapFragment.setScrollPosition(0);
            }
            ((MainActivity) getActivity()).restoreStatusBar(false);
            // A missing PASSCARD_LIST_POSITION gives 0, the first card.
            qrBitmapFragment.setScrollPosition(bundle.getInt("PASSCARD_LIST_POSITION"));
            // When opened from the home page, the bitmap child skips its delayed initial scroll.
            qrBitmapFragment.setHasScrolled(isFromHome);
            fragment = qrBitmapFragment;
        }

        else {                                           //QR_Code補單 => PasscardScannerFragment 或者 QR_Code自定掃描框 => QRScannerFragment
            // DATA_TYPE 0 picks the check-in title and any other value the entry/exit title.
            // QrScannerFragment gets the same test as its first argument.
            titleView.setText(getString(bundle.getInt("DATA_TYPE") == 0 ?
                    R.string.fragment_camera_title_checkIn :
                    R.string.fragment_camera_title_entry_exit));
            if (isHomePagePasscard) { //QR_Code補單 => PasscardScannerFragment
                ((MainActivity) getActivity()).enterFullScreen(); //開啟全螢幕模式
                if (listFragment == null) {
                    // DATA_IS_PAST is read only when the instance is first created. Later calls
                    // reuse it and only swap in the current card list.
                    listFragment = new PasscardScannerFragment(
                            bundle.getBoolean("DATA_IS_PAST"),
                            passcardList);
                } else {
                    listFragment.setCards(passcardList);
                }
                listFragment.setSelectedIndex(bundle.getInt("PASSCARD_LIST_POSITION"));
                listFragment.setAutoScroll(isFromHome);
                fragment = listFragment;
            } else {  //QR_Code自定掃描框 => QRScannerFragment
                fragment = new QrScannerFragment(
                        bundle.getInt("DATA_TYPE")!=0,
                        bundle.getBoolean("DATA_IS_PAST"));
            }
        }
        // Hands the same keys (DATA_TYPE, DATA_ID, DATA_COUNT and so on) to the chosen child.
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showFragment(Fragment fragment) {
        FragmentManager manager = getChildFragmentManager();
        // replace removes any child already in layout_frame. commit is asynchronous, so the child
        // attaches after this method returns.
        manager.beginTransaction()
                .replace(R.id.layout_frame, fragment)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_qr_control, container, false);
        // Must be found before createContentFragment runs, because that method sets its text.
        titleView = view.findViewById(R.id.title);

        ImageView buttonCancel = view.findViewById(R.id.img_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling, both for a user tap and for
                // the missing-arguments case below.
                getActivity().onBackPressed();
            }
        });
        ViewStyler.setTint(buttonCancel, Color.parseColor(AppConfig.themeColor));

        Bundle bundle = getArguments();

        if (bundle != null) {
            Fragment fragment = createContentFragment(bundle);
            showFragment(fragment);
        }
        /* 如果無值,自動切斷通道*/
        else {
            // Without arguments no child is added, and the fragment closes itself through the same
            // back press.
            buttonCancel.performClick();
        }

        return view;
    }

}
