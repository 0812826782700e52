package qrscanner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import a6.a_2;

import app.course.CourseHomeFragment;

import la.b_2;
import la.d_2;
import la.l_2;

import java.util.Arrays;
import java.util.List;

public class QrScannerFragment extends QrScanBaseFragment {
    private boolean singleMode;
    private boolean finishOnResult;
    private DecoratedBarcodeView barcodeView;
    protected boolean handled = false;
    String resultText = null;
    private b_2 resultListener = new ScanResultRelay(this);

    public QrScannerFragment(Boolean singleMode, Boolean finishOnResult) {
        this.singleMode = singleMode;
        this.finishOnResult = finishOnResult;
    }

    private void handleResult(d_2 result) {
        if (handled) {
            return;
        }
        handled = true;
        if (finishOnResult)
            resultText = "2";
        else
            resultText = TextUtils.isEmpty(result.e()) ? "" : result.e();

        sendResult(resultText);
    }

    @Override
    public void B0() {
        super.B0();
        barcodeView.f();
    }

    @Override
    public void G0() {
        super.G0();
        barcodeView.h();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_scanner, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        barcodeView = v.findViewById(R.id.barcode_scanner);
        List<a_2> formats = Arrays.asList(a_2.QR_CODE, a_2.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new l_2(formats));
        barcodeView.e(m().getIntent());
        barcodeView.b(resultListener);
        barcodeView.setStatusText("");
        int visValue = singleMode ? View.VISIBLE : View.INVISIBLE;
        ((TextView)v.findViewById(R.id.txt_top_description2)).setVisibility(visValue);
    }

    @Override
    protected void onScanFinished() {
        if (finishOnResult) {
            resultText = "2";
            sendResult("2");
        } else {
            this.handled = true;
            CourseHomeFragment.mainHandler.sendEmptyMessage(-1);
            m().onBackPressed();
        }
    }

    public static void deliverResult(QrScannerFragment fragment, d_2 result) {
        fragment.handleResult(result);
    }

    @Override
    protected void onScanContinue() {
        handled = false;
    }
}
