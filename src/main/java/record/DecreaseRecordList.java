/*
 * Change-record detail screen titled for deductions; all behavior comes from RecordDetailDialog.
 */
package record;

import com.bookfastpos.yolofit.R;

/**
 * 扣除紀錄明細
 */
public class DecreaseRecordList extends RecordDetailDialog {

    @Override
    protected int getTitleRes() {
        return R.string.fragment_passcard_record_decrease_title;
    }
}
