/*
 * Shows a centred dialog saying a deduction failed, with wording chosen from the deduct type of
 * the CoverRemindResponse passed to the constructor. onCreateView inflates the layout and makes
 * the dialog window transparent and wrap-content. onViewCreated then fills in the text, paints the
 * confirm button in the theme colour and wires both click handlers. Confirming opens one of three
 * destinations picked from the response's flags and then dismisses this dialog, while the close
 * icon only dismisses it.
 */
package app.course.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;

import remind.CoverRemindResponse;

import dialog.BaseDialogFragment;

import com.galdetia.doraemon.MainActivity;

import passcarddetail.PassCardDetailDialog;

import app.ticket.program.TicketProgramFragment;

import app.helper.DrawableFactory;
import app.helper.ViewStyler;

import config.AppConfig;

public class DeductFailDialog extends BaseDialogFragment {
    /**
     * Used as the fragment tag when the confirm action shows the next dialog.
     */
    public static final String TAG = DeductFailDialog.class.getSimpleName();

    /**
     * Read by both onViewCreated and onConfirmClick with no null check, so the constructor
     * argument must not be null.
     */
    private final CoverRemindResponse deductInfo;

    public DeductFailDialog(CoverRemindResponse deductInfo) {
        this.deductInfo = deductInfo;
    }

    private void onCloseClick(View view) {
        this.dismiss();
    }

    private void onConfirmClick(View view) {
        // The checks run in order, so a response flagged both go-to-my-page and pass card only
        // switches tabs. The cast requires the hosting activity to be MainActivity.
        if (deductInfo.isGoToMyPage()) {
            ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.MY, 0);
        } else if (deductInfo.isPassCard()) {
            PassCardDetailDialog dialog = new PassCardDetailDialog();
            dialog.setTitle(getString(R.string.fragment_program_passcard_title));
            // The program id serves as the pass card id here and as the ticket number in the last
            // branch.
            dialog.setCardId(deductInfo.getProgramId());
            dialog.show(getFragmentManager(), TAG);
        } else {
            TicketProgramFragment dialog = new TicketProgramFragment();
            // Term and ticket programs share the same fragment and the same id, and only the title
            // string differs.
            if (deductInfo.isTerm()) {
                dialog.setTitle(getString(R.string.fragment_program_term_title));
            } else {
                dialog.setTitle(getString(R.string.fragment_program_ticket_title));
            }
            dialog.setTicketNo(deductInfo.getProgramId());
            dialog.show(getFragmentManager(), TAG);
        }
        // Runs after whichever branch was taken, so this dialog closes once the next screen has
        // been requested.
        this.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置关闭点击事件处理
        ((ImageView) view.findViewById(R.id.img_deduct_fail_close)).setOnClickListener(this::onCloseClick);
        // 设置内容
        TextView descriptionBox = (TextView) view.findViewById(R.id.tv_deduct_fail_content);
        String itemName = "";
        String itemText = "";
        // getDeductType must not be null, because switching on a null String throws
        // NullPointerException. Any other unlisted value falls to default and leaves both strings
        // empty, so the format string still gets its two arguments.
        switch (deductInfo.getDeductType()) {
            case "COURSE":
                itemName = getString(R.string.dialog_deduct_content_course);
                itemText = getString(R.string.dialog_deduct_content_course_detail);
                break;
            case "PLAN":
                itemName = getString(R.string.dialog_deduct_content_passcard);
                itemText = getString(R.string.dialog_deduct_content_passcard_detail);
                break;
            case "COURSE_AND_PLAN":
                itemName = getString(R.string.dialog_deduct_content_courseandpasscard);
                itemText = getString(R.string.dialog_deduct_content_courseandpasscard_detail);
                break;
            default:
                break;
        }
        descriptionBox.setText(getString(R.string.dialog_deduct_fail_content, itemName, itemText));
        // 设置确认按钮样式
        TextView confirmView = (TextView) view.findViewById(R.id.tv_deduct_fail_button);
        // The theme colour string is parsed for each colour argument and used for both.
        // Color.parseColor throws IllegalArgumentException if it cannot parse the string.
        ViewStyler.setBackground(confirmView, DrawableFactory.createFilledRoundedButton(50, Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        // 设置确认点击事件处理
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();

        // The content view only supplies layout parameters. attachToRoot is false, so the fragment
        // attaches the returned view itself.
        View descriptorView = inflater.inflate(R.layout.dialog_fragment_deduct_fail, (ViewGroup) window.findViewById(android.R.id.content), false);
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return descriptorView;
    }

    /**
     * Centre gravity and a 0.7 width ratio answer hooks declared by BaseDialogFragment, and this
     * class does not read either value itself.
     */
    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public double getWidthRatio() {
        return 0.7;
    }
}
