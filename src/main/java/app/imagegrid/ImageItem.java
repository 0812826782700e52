package app.imagegrid;

import android.net.Uri;

/**
 * An image with a name, shown in a cell of {@link ImageGridAdapter}.
 */
public class ImageItem {
    private String name;
    private String mappingId;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }

    public Uri getImageUri() {
        // Null when no URL is set. Uri.parse does not validate, so a malformed string still gives
        // a Uri.
        return imageUrl == null ? null : Uri.parse(imageUrl);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
