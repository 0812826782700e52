/*
 * Wraps a StudioConfig.RecommendItem as an ImageItem by copying its name, mapping id and image
 * URL; calling bind again repoints it at another model.
 */
package adapters;

import app.booking.model.StudioConfig;
import app.imagegrid.ImageItem;

public class ItemPresenter extends ImageItem {
    private StudioConfig.RecommendItem model;

    public ItemPresenter(StudioConfig.RecommendItem model)
    {
        bind(model);
    }

    public void bind(StudioConfig.RecommendItem model)
    {
        this.model = model;
        setName(model.getName());
        setMappingId(this.model.getMappingId());
        setImageUrl(this.model.getImageUrl());
    }
}
