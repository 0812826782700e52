/*
 * Holds one banner's title, tap link and image address; BannerCardAdapter loads the image address
 * into each card.
 */
package app.banner;

public class  BannerItem{
    private String title;
    private String link;
    private String imageUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
