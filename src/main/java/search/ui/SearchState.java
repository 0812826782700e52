/*
 * Mutable holder of one search's type, selected id, keyword, heading texts and time window, which
 * SearchDetailFragment reads to build its request, header and filter defaults.
 */
package search.ui;

import android.text.TextUtils;

public class SearchState {
    public enum SearchType {
        COURSE,
        TEACHER,
        TIME
    }

    /**
     * This default is always overwritten by the constructor.
     */
    private SearchType searchType = SearchType.COURSE;
    /**
     * selectedId, title and storeName have no default and may stay null; the fragment sends
     * selectedId as the course or teacher id, depending on type.
     */
    private String selectedId;
    private String keyword = "";
    private String title;
    private String storeName;
    /**
     * The defaults span the whole day, and the setters restore them for null or empty input, so
     * the time getters never return null or empty.
     */
    private String startTime = "00:00";
    private String endTime = "23:59";

    public SearchState(SearchType searchType) {
        this.searchType = searchType;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public SearchType getSearchType() {
        return searchType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTitle() {
        return title;
    }

    public void setEndTime(String endTime) {
        this.endTime = TextUtils.isEmpty(endTime) ? "23:59" : endTime;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setStartTime(String startTime) {
        this.startTime = TextUtils.isEmpty(startTime) ? "00:00" : startTime;
    }

    public void setKeyword(String keyword) {
        // Null or empty input both become "", so getKeyword never returns null.
        this.keyword = TextUtils.isEmpty(keyword) ? "" : keyword;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
