/*
 * Shows the member's pass cards in a horizontal list and lets them record an entry or exit with
 * the card in view. When the view is created it styles the buttons, attaches a scroll listener and
 * fetches account info. The response is cached, converted into PassCard items and shown, and the
 * first card becomes lastTicketId. Scrolling moves lastTicketId to the first visible card once the
 * list settles. Entry and exit send lastTicketId together with CourseHomeFragment.beaconKey,
 * dismiss the dialog on any answer and report the server message as a toast or error dialog. The
 * host must be a MainActivity, whose loading indicator brackets each request.
 */
package dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;

import api.model.MemberCardInfo;
import app.adapter.PassCardAdapter;
import dialog.AlertDialogHelper;
import app.booking.model.ContractErrorResponse;
import config.AppConfig;
import app.course.CourseHomeFragment;
import app.helper.ActionCallback;
import app.helper.DateUtil;
import app.helper.DrawableFactory;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.CacheStore;
import app.helper.ViewStyler;
import app.course.dialog.HintDialog;
import api.ApiClient;
import request.EntryRequest;
import request.ExitRequest;
import course.CourseDetail;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckIODialogFragment extends BaseDialog2Fragment {

    private HintDialog helper = new HintDialog();

    private FloatingActionButton cancelFab;
    private Button entryButton;
    private Button exitButton;
    private RecyclerView ticketList;

    private PassCardAdapter ticketAdapter;
    /**
     * Stays null until the first account response with a card list arrives; the scroll listener
     * reads it by adapter position.
     */
    private ArrayList<PassCardAdapter.PassCard> ticketItems;
    /**
     * Card id sent with entry and exit; set to the first card on load and to the first visible
     * card after each scroll.
     */
    private String lastTicketId;

    /**
     * Close dismisses, entry sends action 1 and exit sends action 2.
     */
    private View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.img_cancel:
                this.dismiss();
                break;
            case R.id.btn_entry:
                onActionClick(1);
                break;
            case R.id.btn_exit:
                onActionClick(2);
                break;
        }
    };

    /**
     * Dismissing on pause means the dialog does not stay open once the screen loses the
     * foreground; dismiss also hides the keyboard.
     */
    @Override
    public void onPause() {
        this.dismiss();
        super.onPause();
    }

    private void submitCheckIO(int action, String ticketId) {
        // Without network the request is skipped and no loading indicator appears.
        if (!NetworkUtils.checkNetwork(getContext(), 0)) {
            return;
        }
        // Captured now so the callbacks can still hide the loading indicator after the fragment is
        // detached, when getActivity would return null.
        final MainActivity activity = (MainActivity) getActivity();
        activity.showLoading();
        Call<ContractErrorResponse> call = null;
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        // Only 1 and 2 assign a call, so callers must pass one of them; clickListener supplies
        // these through onActionClick.
        switch (action) {
            case 1:// entry
                EntryRequest entryRequest = new EntryRequest(ticketId, lastTicketId, 1);
                call = apiService.QRCodeEntry(AppConfig.brandId, AppConfig.userId, entryRequest);
                break;
            case 2:// exit
                ExitRequest exitRequest = new ExitRequest(ticketId, lastTicketId, "");
                call = apiService.QRCodeExit(AppConfig.brandId, AppConfig.userId, exitRequest);
                break;
        }
        call.enqueue(new Callback<ContractErrorResponse>() {
            @Override
            public void onFailure(Call<ContractErrorResponse> call, Throwable t) {
                // Once detached, hiding the indicator is the only remaining work, since there is
                // no context for a dialog.
                if (!isAdded()) {
                    activity.hideLoading();
                    return;
                }
                Logger.log("CheckIODialogFragment", "onFailure " + t.getMessage());
                // Timeouts and other failures both open an ErrorDialog, differing only in the
                // final argument, 2 versus 1.
                if (t instanceof SocketTimeoutException) {
                    new ErrorDialog(getContext(), actionCallback, false, false, null, 2);
                } else {
                    new ErrorDialog(getContext(), actionCallback, false, false, null, 1);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onResponse(Call<ContractErrorResponse> call, Response<ContractErrorResponse> response) {
                if (!isAdded()) {
                    activity.hideLoading();
                    return;
                }
                // Any answer that arrives while the fragment is added closes this dialog first;
                // the outcome is then shown as a toast or a separate dialog.
                dismiss();
                if (response.isSuccessful()) {
                    ((MainActivity) getActivity()).hideLoading();
                    if (response.errorBody() != null) {
                        Logger.log("CheckIODialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // A successful body without a message ends silently.
                        if (response.body().getMessage() == null) {
                            return;
                        }
                        // Type 0 shows only the title; any other type shows the title and content
                        // separated by a space.
                        if (response.body().getMessage().getType() == 0) {
                            Toast.makeText(getContext(), response.body().getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                        } else {
                            String title = response.body().getMessage().getTitle();
                            String content = response.body().getMessage().getContent();
                            Toast.makeText(getContext(), title + " " + content, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        ((MainActivity) getActivity()).hideLoading();

                        String json = null;
                        // Only 400, 401 and 403 have their error body parsed; a 500, for example,
                        // goes to the generic ErrorDialog below.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            try {
                                json = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Any failure here, such as a null or malformed json or a body without
                            // a message, falls to the catch and shows the generic exception title
                            // and text from string resources.
                            try {
                                Gson gson = new Gson();
                                ErrorResponse e = gson.fromJson(json, ErrorResponse.class);
                                if (e.getMessage().getType() == 0) {
                                    Toast.makeText(getContext(), e.getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                                } else {
                                    String title = e.getMessage().getTitle();
                                    String content = e.getMessage().getContent();
                                    Toast.makeText(getContext(), title + " " + content, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                String title = getString(R.string.custom_dialog_exception_title);
                                String content = getString(R.string.custom_dialog_exception_context);
                                Toast.makeText(getContext(), title + " " + content, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            new ErrorDialog(getContext(), actionCallback, false, false, null, 1);
                        }
                    }
                }
            }

            // Shared by every ErrorDialog this request opens; onCancel does nothing.
            private ActionCallback actionCallback = new ActionCallback() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onAction(Object tag, Object viewTag) {
                    // tag must be an AlertDialogHelper and viewTag a TextView, or the casts throw;
                    // the TextView's two stored tags go to ItemClickHandler.
                    AlertDialogHelper dialog = (AlertDialogHelper) tag;
                    TextView actView = (TextView) viewTag;
                    new ItemClickHandler(getContext(), dialog, actView.getTag(R.id.tag_first), actView.getTag(R.id.tag_second));
                }

            };
        });
    }

    private void loadAccountInfo() {

        // As with check-in, no network means no request and an empty list.
        if (!NetworkUtils.checkNetwork(getContext(), 0)) {
            return;
        }
        final MainActivity activity = (MainActivity) getActivity();
        activity.showLoading();
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        Call<MemberCardInfo> call = apiService.MyAccountInfo(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new Callback<MemberCardInfo>() {
            @Override
            public void onFailure(Call<MemberCardInfo> call, Throwable t) {
                if (!isAdded()) {
                    activity.hideLoading();
                    return;
                }
                // Failures are only logged, so the list keeps whatever it held.
                Logger.log("CheckIODialogFragment", "onFailure " + t.getMessage());
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onResponse(Call<MemberCardInfo> call, Response<MemberCardInfo> response) {
                if (!isAdded()) {
                    activity.hideLoading();
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("CheckIODialogFragment", response.body().toString());
                    } else {
                        // The body is stored as JSON under "myWalletWithPointType" in CacheStore
                        // before the list is built from it.
                        CacheStore.put(getContext(), "myWalletWithPointType",
                                new Gson().toJson(response.body()));
                        populateWallets(response.body());
                    }
                } else {
                    if (!response.isSuccessful()) {
                    }
                }
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Replaces ticketItems with one PassCard per CourseDetail in server order; when the list is
     * null nothing changes, including lastTicketId.
     */
    private void populateWallets(MemberCardInfo data) {
        if (data.getPassCardInfoList() != null) {
            ticketItems = new ArrayList<>();
            for (CourseDetail accountDetailItem : data.getPassCardInfoList()) {
                PassCardAdapter.PassCard ticket = new PassCardAdapter.PassCard();
                // Pass type 1 maps to POINTS, 2 to COUNT and 3 to MONTH; any other value leaves
                // the usage type unset.
                switch (accountDetailItem.getPassType()) {
                    case 1:
                        ticket.setUsageType(PassCardAdapter.PassCard.UsageType.POINTS);
                        break;
                    case 2:
                        ticket.setUsageType(PassCardAdapter.PassCard.UsageType.COUNT);
                        break;
                    case 3:
                        ticket.setUsageType(PassCardAdapter.PassCard.UsageType.MONTH);
                        break;
                }
                ticket.setCardId(accountDetailItem.getCardId());
                ticket.setInfo(accountDetailItem.getInfo());
                ticket.setTitle(accountDetailItem.getTitle());
                if (!TextUtils.isEmpty(accountDetailItem.getImageUrl())) {
                    ticket.setImageUrl(accountDetailItem.getImageUrl());
                }
                // With a start time, content becomes the formatted date and the subtitle is month
                // and day joined by a dot; without one, the item's own content is used and the
                // subtitle is empty.
                if (!TextUtils.isEmpty(accountDetailItem.getStartTime())) {
                    Date d = DateUtil.parse(accountDetailItem.getStartTime(), DateUtil.SERVER_FORMAT);
                    ticket.setContent(DateUtil.format(d, DateUtil.DATE_FORMAT));
                    ticket.setSubtitle(DateUtil.format(d, DateUtil.MONTH_FORMAT) + "."
                            + DateUtil.format(d, DateUtil.DAY_FORMAT));
                } else {
                    ticket.setContent(accountDetailItem.getContent());
                    ticket.setSubtitle("");
                }
                ticket.setCount(accountDetailItem.getCount());
                ticket.setSuffix(accountDetailItem.getSuffix());
                // The unit is null when the card has no beacon.
                ticket.setUnit(accountDetailItem.getBeacon() != null ? accountDetailItem.getBeacon().getUnit() : null);
                ticket.setType(accountDetailItem.getCardType());

                String programTitle = null;
                // The list-wide notice takes precedence over the card's content, and the notice
                // text is null if both are empty.
                if (!TextUtils.isEmpty(data.getPassCardNotice())) {
                    programTitle = data.getPassCardNotice();
                } else if (!TextUtils.isEmpty(accountDetailItem.getContent())) {
                    programTitle = accountDetailItem.getContent();
                }
                ticket.setNoticeText(programTitle);

                String providerTitle = null;
                // Detail text follows the same precedence: the list-wide hint first, then the
                // card's detail text, otherwise null.
                if (!TextUtils.isEmpty(data.getPassCardHint())) {
                    providerTitle = data.getPassCardHint();
                } else if (!TextUtils.isEmpty(accountDetailItem.getDetailText())) {
                    providerTitle = accountDetailItem.getDetailText();
                }
                ticket.setDetailText(providerTitle);
                ticket.setExtraText(accountDetailItem.getExtraText());
                ticket.setFace(accountDetailItem);
                ticketItems.add(ticket);
            }
            ticketAdapter.setItems(ticketItems);
            // Defaulting to the first card lets entry or exit work before any scroll; an empty
            // list keeps the previous id.
            if (data.getPassCardInfoList().size() > 0) {
                lastTicketId = data.getPassCardInfoList().get(0).getCardId();
            }
        }
    }

    /**
     * Always true, so outside touch and back cancel this dialog regardless of the cancelOnTouch
     * field.
     */
    @Override
    public boolean getCancelOnTouch() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_checkio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Color.parseColor throws IllegalArgumentException if the configured theme color is not a
        // valid color string.
        int defaultTextColor = Color.parseColor(AppConfig.themeColor);
        cancelFab = view.findViewById(R.id.img_cancel);
        cancelFab.setOnClickListener(clickListener);
        ViewStyler.setTint(cancelFab, defaultTextColor);

        entryButton = view.findViewById(R.id.btn_entry);
        entryButton.setOnClickListener(clickListener);
        // Both buttons get the same styling: text colors built from the disabled and content
        // colors, and a rounded filled background built from the theme color and the
        // disable-background color.
        entryButton.setTextColor(DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));

        ViewStyler.setBackground(entryButton,
                DrawableFactory.createFilledRoundedButton(10,
                        defaultTextColor,
                        getContext().getResources().getColor(R.color.color_disable_background)));

        exitButton = view.findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(clickListener);
        exitButton.setTextColor(DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));

        ViewStyler.setBackground(exitButton,
                DrawableFactory.createFilledRoundedButton(10,
                        defaultTextColor,
                        getContext().getResources().getColor(R.color.color_disable_background)));

        // The anonymous subclass forces the horizontal card layout.
        ticketAdapter = new PassCardAdapter(getContext(), getChildFragmentManager(), new ArrayList<>()) {

            @Override
            public boolean isHorizontalLayout() {
                return true;
            }
        };
        ticketList = view.findViewById(R.id.recycler_pending_ticket_list);
        ticketList.setAdapter(ticketAdapter);
        ticketList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Reacts only when scrolling stops, so the selection does not change partway
                // through a drag or fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Assumes a LinearLayoutManager; any other manager type makes this cast throw
                    // ClassCastException.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // The bound check keeps a position from indexing past the current items.
                    if (firstVisibleItemPosition != RecyclerView.NO_POSITION
                            && firstVisibleItemPosition < ticketItems.size()) {
                        PassCardAdapter.PassCard item = ticketItems.get(firstVisibleItemPosition);
                        lastTicketId = item.getCardId();
                    }

                }
            }
        });
        // Runs last so that ticketAdapter and the scroll listener exist before the response fills
        // the list.
        loadAccountInfo();
    }

    private void onActionClick(int actionType) {
        // The beacon key is read from CourseHomeFragment's static field at click time, so the
        // value current at that moment is sent.
        final String ticketId = CourseHomeFragment.beaconKey;
        submitCheckIO(actionType, ticketId);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only delegates; dismissal has already happened in onPause, which runs before onStop.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
