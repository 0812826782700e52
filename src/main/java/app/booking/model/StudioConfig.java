/*
 * Gson model of studio-level configuration: passcard and customer point module flags, a contact
 * entry made of image, text, protocol type and connect URL, a list of popular recommendations and
 * a list of custom buttons. The two nested types describe list elements and expose read-only
 * getters like the outer class. Nothing here validates or interprets the strings, so callers
 * decide what a protocol type or connect URL means.
 */
package app.booking.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudioConfig {
    public String getContactConnectUrl() {
        return contactConnectUrl;
    }

    public String getContactImageUrl() {
        return contactImageUrl;
    }

    /**
     * Returned exactly as received; the protocol type and connect URL are plain strings with no
     * parsing or checking.
     */
    public String getContactProtocolType() {
        return contactProtocolType;
    }

    public String getContactText() {
        return contactText;
    }

    public List<CustomButton> getCustomButtonList() {
        return customButtonList;
    }

    public List<RecommendItem> getPopularRecommendList() {
        return popularRecommendList;
    }

    public boolean isCustomerPoint() {
        return customerPoint;
    }

    public boolean isPasscardCountModule() {
        return passcardCountModule;
    }

    public boolean isPasscardModule() {
        return passcardModule;
    }

    public boolean isPasscardPackageModule() {
        return passcardPackageModule;
    }

    public boolean isPasscardTimeModule() {
        return passcardTimeModule;
    }

    public boolean isPasscardQrPassive() {
        return passcardQrPassive;
    }

    /**
     * One custom button: name, image id or URL, protocol type, connect URL and background color,
     * all kept as strings. The color string is not parsed or checked here.
     */
    public class CustomButton {
        @SerializedName("name")
        private String name;

        @SerializedName("imageId")
        private String imageId;

        @SerializedName("imageUrl")
        private String imageUrl;

        @SerializedName("protocolType")
        private String protocolType;

        @SerializedName("connectUrl")
        private String connectUrl;

        @SerializedName("backgroundColor")
        private String backgroundColor;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        public String getImageId() {
            return imageId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public String getProtocolType() {
            return protocolType;
        }
    }

    /**
     * One recommended entry, declared static so it can be created without an enclosing
     * StudioConfig instance. Getters cover imageUrl, mappingId and name.
     */
    public static class RecommendItem {
        @SerializedName("type")
        private int type;

        @SerializedName("mappingId")
        private String mappingId;

        @SerializedName("imageUrl")
        private String imageUrl;

        @SerializedName("name")
        private String name;

        @SerializedName("connectUrl")
        private String connectUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getMappingId() {
            return mappingId;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Each module flag is a primitive boolean, so a key missing from the JSON reads as false.
     */
    @SerializedName("hasPasscardModule")
    private boolean passcardModule;

    @SerializedName("hasPasscardTimeModule")
    private boolean passcardTimeModule;

    @SerializedName("hasPasscardCountModule")
    private boolean passcardCountModule;

    @SerializedName("hasPasscardPackageModule")
    private boolean passcardPackageModule;

    /**
     * The JSON key usePasscardQRPassive differs from the field in prefix and case. Keep the
     * annotation string in step with the server when renaming.
     */
    @SerializedName("usePasscardQRPassive")
    private boolean passcardQrPassive;

    @SerializedName("hasCustomerPoint")
    private boolean customerPoint;

    @SerializedName("contactImageUrl")
    private String contactImageUrl;

    @SerializedName("contactText")
    private String contactText;

    @SerializedName("contactProtocolType")
    private String contactProtocolType;

    @SerializedName("contactConnectUrl")
    private String contactConnectUrl;

    /**
     * Both lists are null, not empty, when their keys are absent, so callers should check before
     * iterating.
     */
    @SerializedName("popularRecommendList")
    private List<RecommendItem> popularRecommendList;

    @SerializedName("customButtonList")
    private List<CustomButton> customButtonList;
}
