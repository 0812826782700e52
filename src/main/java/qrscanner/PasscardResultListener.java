/*
 * Bridges the barcode library's callback to a PasscardScannerFragment. Each decoded result is
 * passed, together with the fragment given at construction, to that fragment's static
 * deliverResult. Possible result points keep the interface's default handling.
 */
package qrscanner;

import java.util.List;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

public final class PasscardResultListener implements BarcodeCallback {
    public final PasscardScannerFragment fragment;

    public PasscardResultListener(PasscardScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void barcodeResult(BarcodeResult result) {
        PasscardScannerFragment.deliverResult(this.fragment, result);
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> list) {
        BarcodeCallback.super.possibleResultPoints(list);
    }
}
