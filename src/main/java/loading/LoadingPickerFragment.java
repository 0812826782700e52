/*
 * Base dialog that centres itself and inflates a layout holding a loading layer. Subclasses call
 * showLoading and hideLoading around their server calls.
 */
package loading;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bookfastpos.yolofit.R;

import dialog.BaseDialogFragment;

/**
 * Base of the dialogs that show their pickers as child dialogs and a loading indicator while they call the server.
 */
public abstract class LoadingPickerFragment extends BaseDialogFragment {
    private View loadingLayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_loading_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this runs, loadingLayer is null and both show and hide do nothing.
        loadingLayer = view.findViewById(R.id.layoutLoading);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    public void showLoading() {
        if (loadingLayer != null) {
            loadingLayer.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingLayer != null) {
            loadingLayer.setVisibility(View.GONE);
        }
    }
}
