/*
 * Gson-mapped container that splits changed courses into "add" and "sub" lists of CategorySection,
 * plus a hasData flag that stays false when its key is absent.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//課程異動列表
public class ChangeRecords {

    @SerializedName("add")
    private List<CategorySection> add;
    @SerializedName("sub")
    private List<CategorySection> sub;
    @SerializedName("hasData")
    private boolean hasData;

    public List<CategorySection> getAdd() {
        return add;
    }

    public List<CategorySection> getSub() {
        return sub;
    }

    public boolean hasData() {
        return hasData;
    }


}
