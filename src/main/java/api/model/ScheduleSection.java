/*
 * Gson-mapped section with the same "data" and "sectionTitle" shape as CategorySection, but each
 * ScheduleItem carries title, store, time and description strings. Keys absent from the payload
 * leave the matching fields null.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleSection {

    public static class ScheduleItem {
        @SerializedName("title")
        private String title;
        @SerializedName("store")
        private String store;
        @SerializedName("time")
        private String time;
        @SerializedName("description")
        private String description;

        public String getDescription() {
            return description;
        }

        public String getStore() {
            return store;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }

    @SerializedName("data")
    private List<ScheduleItem> items;
    @SerializedName("sectionTitle")
    private String sectionTitle;

    public List<ScheduleItem> getItems() {
        return items;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }
}
