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
import alert.AlertDialogHelper;
import app.booking.model.ContractErrorResponse;
import config.AppConfig;
import app.course.CourseHomeFragment;
import app.helper.ActionCallback;
import app.helper.DateUtil;
import app.helper.DrawableFactory;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import helper.Logger;
import app.helper.NetworkUtils;
import helper.PrefsStore;
import app.helper.ViewStyler;
import app.course.dialog.HintDialog;
import network.ApiClient;
import request.EntryRequest;
import request.ExitRequest;
import wallet.CourseDetail;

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
    private ArrayList<PassCardAdapter.PassCard> ticketItems;
    private String lastTicketId;

    private View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.img_cancel:
                this.G1();
                break;
            case R.id.btn_entry:
                onActionClick(1);
                break;
            case R.id.btn_exit:
                onActionClick(2);
                break;
        }
    };

    @Override
    public void B0() {
        this.G1();
        super.B0();
    }

    private void submitCheckIO(int action, String ticketId) {
        if (!NetworkUtils.checkNetwork(t(), 0)) {
            return;
        }
        ((MainActivity) m()).showLoading();
        Call<ContractErrorResponse> call = null;
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        switch (action) {
            case 1:// entry
                EntryRequest entryRequest = new EntryRequest(ticketId, lastTicketId, 1);
                call = apiService.QRCodeEntry(AppConfig.authToken, AppConfig.accountId, entryRequest);
                break;
            case 2:// exit
                ExitRequest exitRequest = new ExitRequest(ticketId, lastTicketId, "");
                call = apiService.QRCodeExit(AppConfig.authToken, AppConfig.accountId, exitRequest);
                break;
        }
        call.enqueue(new Callback<ContractErrorResponse>() {
            @Override
            public void onFailure(Call<ContractErrorResponse> call, Throwable t) {
                Logger.log("CheckIODialogFragment", "onFailure " + t.getMessage());
                if (t instanceof SocketTimeoutException) {
                    new ErrorDialog(t(), actionCallback, false, false, null, 2);
                } else {
                    new ErrorDialog(t(), actionCallback, false, false, null, 1);
                }
                ((MainActivity) m()).hideLoading();
            }

            @Override
            public void onResponse(Call<ContractErrorResponse> call, Response<ContractErrorResponse> response) {
                G1();
                if (response.isSuccessful()) {
                    ((MainActivity) m()).hideLoading();
                    if (response.errorBody() != null) {
                        Logger.log("CheckIODialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        if (response.body().getMessage() == null) {
                            return;
                        }
                        if (response.body().getMessage().getType() == 0) {
                            Toast.makeText(t(), response.body().getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                        } else {
                            String title = response.body().getMessage().getTitle();
                            String content = response.body().getMessage().getContent();
                            Toast.makeText(t(), title + " " + content, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        ((MainActivity) m()).hideLoading();

                        String json = null;
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            try {
                                json = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                Gson gson = new Gson();
                                ErrorResponse e = gson.fromJson(json, ErrorResponse.class);
                                if (e.getMessage().getType() == 0) {
                                    Toast.makeText(t(), e.getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                                } else {
                                    String title = e.getMessage().getTitle();
                                    String content = e.getMessage().getContent();
                                    Toast.makeText(t(), title + " " + content, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                String title = getString(R.string.custom_dialog_exception_title);
                                String content = getString(R.string.custom_dialog_exception_context);
                                Toast.makeText(t(), title + " " + content, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            new ErrorDialog(t(), actionCallback, false, false, null, 1);
                        }
                    }
                }
            }

            private ActionCallback actionCallback = new ActionCallback() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onButtonClick(Object tag, Object viewTag) {
                    AlertDialogHelper dialog = (AlertDialogHelper) tag;
                    TextView actView = (TextView) viewTag;
                    new ItemClickHandler(t(), dialog, actView.getTag(R.id.tag_first), actView.getTag(R.id.tag_second));
                }

            };
        });
    }

    private void loadAccountInfo() {

        if (!NetworkUtils.checkNetwork(t(), 0)) {
            return;
        }
        ((MainActivity) m()).showLoading();
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        Call<MemberCardInfo> call = apiService.MyAccountInfo(AppConfig.authToken, AppConfig.accountId);
        call.enqueue(new Callback<MemberCardInfo>() {
            @Override
            public void onFailure(Call<MemberCardInfo> call, Throwable t) {
                Logger.log("CheckIODialogFragment", "onFailure " + t.getMessage());
                ((MainActivity) m()).hideLoading();
            }

            @Override
            public void onResponse(Call<MemberCardInfo> call, Response<MemberCardInfo> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("CheckIODialogFragment", response.body().toString());
                    } else {
                        PrefsStore.put(t(), "myWalletWithPointType",
                                new Gson().toJson(response.body()));
                        populateWallets(response.body());
                    }
                } else {
                    if (!response.isSuccessful()) {
                    }
                }
                ((MainActivity) m()).hideLoading();
            }
        });
    }

    private void populateWallets(MemberCardInfo data) {
        if (data.getWallets() != null) {
            ticketItems = new ArrayList<>();
            for (CourseDetail accountDetailItem : data.getWallets()) {
                PassCardAdapter.PassCard ticket = new PassCardAdapter.PassCard();
                switch (accountDetailItem.getUsageType()) {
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
                ticket.setId(accountDetailItem.getId());
                ticket.setCategoryName(accountDetailItem.getCategory() != null ? accountDetailItem.getCategory().getName() : null);
                ticket.setTitle(accountDetailItem.getTitle());
                if (!TextUtils.isEmpty(accountDetailItem.getDescription())) {
                    ticket.setDescription(accountDetailItem.getDescription());
                }
                if (!TextUtils.isEmpty(accountDetailItem.getExpireAt())) {
                    Date d = DateUtil.parse(accountDetailItem.getExpireAt(), DateUtil.SERVER_FORMAT);
                    ticket.setExpireDate(DateUtil.format(d, DateUtil.DATE_FORMAT));
                    ticket.setExpireShortDate(DateUtil.format(d, DateUtil.MONTH_FORMAT) + "."
                            + DateUtil.format(d, DateUtil.DAY_FORMAT));
                } else {
                    ticket.setExpireDate(accountDetailItem.getDisplayText());
                    ticket.setExpireShortDate("");
                }
                ticket.setRemaining(accountDetailItem.getRemaining());
                ticket.setTotal(accountDetailItem.getTotal());
                ticket.setUnit(accountDetailItem.getUnit());
                ticket.setStatus(accountDetailItem.getStatus());

                String programTitle = null;
                if (!TextUtils.isEmpty(data.getSubtitle())) {
                    programTitle = data.getSubtitle();
                } else if (!TextUtils.isEmpty(accountDetailItem.getDisplayText())) {
                    programTitle = accountDetailItem.getDisplayText();
                }
                ticket.setSubtitle(programTitle);

                String providerTitle = null;
                if (!TextUtils.isEmpty(data.getProviderName())) {
                    providerTitle = data.getProviderName();
                } else if (!TextUtils.isEmpty(accountDetailItem.getProviderName())) {
                    providerTitle = accountDetailItem.getProviderName();
                }
                ticket.setProviderName(providerTitle);
                ticket.setNote(accountDetailItem.getNote());
                ticket.setCardStyle(!TextUtils.isEmpty(accountDetailItem.getCardStyle()) ? PassCardAdapter.PassCard.CardStyle.valueOf(accountDetailItem.getCardStyle())
                        : PassCardAdapter.PassCard.CardStyle.A);
                ticket.setTextColor(Color.parseColor(accountDetailItem.getTextColor()));
                ticket.setSubTextColor(Color.parseColor(accountDetailItem.getSubTextColor()));
                ticket.setBackgroundColor(Color.parseColor(accountDetailItem.getBackgroundColor()));
                ticket.setBackgroundEndColor(Color.parseColor(accountDetailItem.getBackgroundEndColor()));
                ticket.setBorderColor(Color.parseColor(accountDetailItem.getBorderColor()));
                ticket.setIconColor(Color.parseColor(accountDetailItem.getIconColor()));
                ticketItems.add(ticket);
            }
            ticketAdapter.setItems(ticketItems);
            if (data.getWallets().size() > 0) {
                lastTicketId = data.getWallets().get(0).getId();
            }
        }
    }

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
        int defaultTextColor = Color.parseColor(AppConfig.themeColor);
        cancelFab = view.findViewById(R.id.img_cancel);
        cancelFab.setOnClickListener(clickListener);
        ViewStyler.tintFab(cancelFab, defaultTextColor);

        entryButton = view.findViewById(R.id.btn_entry);
        entryButton.setOnClickListener(clickListener);
        entryButton.setTextColor(DrawableFactory.createColorStateList(t().getResources().getColor(R.color.color_button_disable),
                t().getResources().getColor(R.color.color_button_content),
                t().getResources().getColor(R.color.color_button_content),
                t().getResources().getColor(R.color.color_button_content),
                t().getResources().getColor(R.color.color_button_content)));

        ViewStyler.applyBackground(entryButton,
                DrawableFactory.createRoundedBackground(10,
                        defaultTextColor,
                        t().getResources().getColor(R.color.color_disable_background)));

        exitButton = view.findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(clickListener);
        exitButton.setTextColor(DrawableFactory.createColorStateList(t().getResources().getColor(R.color.color_button_disable),
                t().getResources().getColor(R.color.color_button_content),
                t().getResources().getColor(R.color.color_button_content),
                t().getResources().getColor(R.color.color_button_content),
                t().getResources().getColor(R.color.color_button_content)));

        ViewStyler.applyBackground(exitButton,
                DrawableFactory.createRoundedBackground(10,
                        defaultTextColor,
                        t().getResources().getColor(R.color.color_disable_background)));

        ticketAdapter = new PassCardAdapter(t(), s(), new ArrayList<>()) {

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

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition != RecyclerView.NO_POSITION
                            && firstVisibleItemPosition < ticketItems.size()) {
                        PassCardAdapter.PassCard item = ticketItems.get(firstVisibleItemPosition);
                        lastTicketId = item.getId();
                    }

                }
            }
        });
        loadAccountInfo();
    }

    private void onActionClick(int actionType) {
        final String ticketId = CourseHomeFragment.beaconKey;
        submitCheckIO(actionType, ticketId);

    }

    @Override
    public void G0() {
        super.G0();
    }

    @Override
    public void J0() {
        super.J0();
    }
}
