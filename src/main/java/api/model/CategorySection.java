/*
 * Gson-mapped model for one titled section: the JSON "data" array becomes CategoryItem objects,
 * each read through getters for a title and start and end time strings. Gson fills the private
 * fields by reflection, so any key missing from the payload leaves its field null.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//異動課程列表的資料格式物件
public class CategorySection {

    public static class CategoryItem {
        @SerializedName("categoryType")
        private int categoryType;
        @SerializedName("endTime")
        private String endTime;
        @SerializedName("startTime")
        private String startTime;
        @SerializedName("title")
        private String title;

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }
    }

    @SerializedName("data")
    private List<CategoryItem> items;
    @SerializedName("sectionTitle")
    private String sectionTitle;

    public List<CategoryItem> getItems() {
        return items;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }
}
