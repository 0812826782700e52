package qrscanner;

import java.util.List;

import la.a_2;
import la.b_2;
import la.d_2;

public final class ScanResultRelay implements b_2 {
    public final QrScannerFragment owner;

    public ScanResultRelay(final QrScannerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(final d_2 scanResult) {
        QrScannerFragment.deliverResult(this.owner, scanResult);
    }

    // Falls back to the callback interface's default handling of result points
    @Override
    public void b(final List list) {
        a_2.a(this, list);
    }
}
