/*
 * Base for full-screen list dialogs. It inflates a shared layout that holds a title, a close
 * button, a loading overlay and a list, then asks the subclass for an adapter and for its data.
 * onViewCreated wires the views, installs the result of createAdapter and only then calls
 * loadData, so data can be pushed into an adapter that is already attached. setTitle and the
 * loading methods may be called before the view exists or after it is destroyed; they then just
 * store the title or do nothing.
 */
package base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import app.helper.ViewStyler;
import config.AppConfig;
import dialog.BaseDialogFragment;

/**
 * 全螢幕清單對話框基底: 標題、關閉按鈕、清單與讀取中畫面
 */
public abstract class BaseFragment extends BaseDialogFragment {
    private String title;
    private TextView titleView;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;

    /**
     * 取得清單資料 (畫面建立後呼叫)
     */
    protected abstract void loadData();

    protected abstract RecyclerView.Adapter createAdapter();

    public void setTitle(String title) {
        this.title = title;
        // Before onViewCreated the title is only stored, and onViewCreated later writes it to the
        // view.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected String getTitle() {
        return title;
    }

    public void showLoading() {
        // The visibility check keeps a repeated call from restarting the animation; hideLoading
        // uses the same guard.
        if (loadingLayout == null || loadingLayout.getVisibility() == View.VISIBLE)
            return;

        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation));
    }

    public void hideLoading() {
        if (loadingLayout == null || loadingLayout.getVisibility() == View.GONE)
            return;

        loadingLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wallet_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.wallet_list_title);
        titleView.setText(title);

        ImageView closeButton = view.findViewById(R.id.wallet_list_close);
        closeButton.setOnClickListener(v -> dismiss());
        // Color.parseColor throws IllegalArgumentException when the theme color string is not a
        // valid color.
        ViewStyler.setTint(closeButton, Color.parseColor(AppConfig.themeColor));

        loadingLayout = view.findViewById(R.id.wallet_list_loading);
        loadingImage = view.findViewById(R.id.wallet_list_loading_image);

        RecyclerView list = view.findViewById(R.id.wallet_list);
        list.setAdapter(createAdapter());
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references turns later showLoading, hideLoading and setTitle calls
        // into no-ops or plain stores.
        titleView = null;
        loadingLayout = null;
        loadingImage = null;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public double getHeightRatio() {
        return 1;
    }
}
