package qrscanner;

import java.util.List;

import scan.ScanCallback;
import scan.ScanCallbacks;
import scan.ScanResult;

public final class PasscardResultListener implements ScanCallback {
    public final PasscardScannerFragment fragment;

    public PasscardResultListener(PasscardScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScanResult(ScanResult result) {
        PasscardScannerFragment.deliverResult(this.fragment, result);
    }

    @Override
    public void onScanResults(List list) {
        ScanCallbacks.onScanResults(this, list);
    }
}
