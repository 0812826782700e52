/*
 * Change-record detail screen titled for additions; all behavior comes from RecordDetailDialog.
 */
package record;

import com.bookfastpos.yolofit.R;

/**
 * 增加紀錄明細
 */
public class IncreaseRecordList extends RecordDetailDialog {

    @Override
    protected int getTitleRes() {
        return R.string.fragment_passcard_record_increase_title;
    }
}
