/*
 * Adapts the barcode library's callback for QrScannerFragment. Each decoded result is passed to
 * the fragment's static deliverResult, which reaches its private handleResult, and possible result
 * points keep the interface's default handling.
 */
package qrscanner;

import java.util.List;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

public final class ScanResultRelay implements BarcodeCallback {
    public final QrScannerFragment owner;

    public ScanResultRelay(final QrScannerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void barcodeResult(final BarcodeResult scanResult) {
        QrScannerFragment.deliverResult(this.owner, scanResult);
    }

    // Falls back to the callback interface's default handling of result points
    @Override
    public void possibleResultPoints(final List<ResultPoint> list) {
        BarcodeCallback.super.possibleResultPoints(list);
    }
}
