/*
 * Shows a continuous QR and Code 39 scanner and passes at most one decoded result to sendResult
 * until onScanContinue clears the handled flag. Results arrive through the static deliverResult,
 * which calls handleResult. finishOnResult decides both whether the scanned text or the fixed
 * value "2" is sent and what onScanFinished does. singleMode only controls whether the second top
 * description is visible.
 */
package qrscanner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.google.zxing.BarcodeFormat;

import app.course.CourseHomeFragment;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Arrays;
import java.util.List;

public class QrScannerFragment extends QrScanBaseFragment {
    private boolean singleMode;
    private boolean finishOnResult;
    private DecoratedBarcodeView barcodeView;
    /**
     * Guards against repeat frames from continuous decoding; unlike the pass card scanner, onPause
     * does not reset it.
     */
    protected boolean handled = false;
    String resultText = null;
    private BarcodeCallback resultListener = new ScanResultRelay(this);

    public QrScannerFragment() {
    }

    public QrScannerFragment(Boolean singleMode, Boolean finishOnResult) {
        this.singleMode = singleMode;
        this.finishOnResult = finishOnResult;
    }

    private void handleResult(BarcodeResult result) {
        if (handled) {
            return;
        }
        handled = true;
        // With finishOnResult the scanned text is replaced by "2"; otherwise an empty decode
        // becomes an empty string.
        if (finishOnResult)
            resultText = "2";
        else
            resultText = TextUtils.isEmpty(result.getText()) ? "" : result.getText();

        sendResult(resultText);
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_scanner, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        barcodeView = v.findViewById(R.id.barcode_scanner);
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        // Decoder formats are set before continuous decoding begins.
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.initializeFromIntent(getActivity().getIntent());
        barcodeView.decodeContinuous(resultListener);
        barcodeView.setStatusText("");
        // The second description line is visible only in single mode.
        int visValue = singleMode ? View.VISIBLE : View.INVISIBLE;
        ((TextView)v.findViewById(R.id.txt_top_description2)).setVisibility(visValue);
    }

    @Override
    protected void onScanFinished() {
        // finishOnResult sends "2"; otherwise further results are blocked, message -1 is sent to
        // CourseHomeFragment's main handler, and the screen is backed out of.
        if (finishOnResult) {
            resultText = "2";
            sendResult("2");
        } else {
            this.handled = true;
            CourseHomeFragment.mainHandler.sendEmptyMessage(-1);
            getActivity().onBackPressed();
        }
    }

    /**
     * Static entry point that hands a decoded result to the private handleResult.
     */
    public static void deliverResult(QrScannerFragment fragment, BarcodeResult result) {
        fragment.handleResult(result);
    }

    @Override
    protected void onScanContinue() {
        handled = false;
    }
}
