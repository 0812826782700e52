/*
 * Mutable holder of what the sign dialog needs: a code given at construction, display texts, page
 * and count numbers, a multi-select flag and the BookingInfo items. BookingSignFragment reads only
 * isMulti, getCount and getItems from it.
 */
package app.booking.signdialog;

import app.booking.model.BookingInfo;

import java.util.ArrayList;
import java.util.List;

public class BookingSignData {
    private String code;
    private String title;
    private String message;
    private String hint;
    /**
     * page and count start at 1 and multi at false. A fresh instance therefore makes the fragment
     * sign one lesson at once, without a picker.
     */
    private int page = 1;
    private int count = 1;
    private boolean multi = false;
    private List<BookingInfo> items = new ArrayList<BookingInfo>();

    public BookingSignData(String code) {
        this.code = code;
    }

    public List<BookingInfo> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the given list reference as is. In multi mode with count 1 the fragment reads element
     * 0, so the list must not be empty then.
     */
    public void setItems(List<BookingInfo> items) {
        this.items = items;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
