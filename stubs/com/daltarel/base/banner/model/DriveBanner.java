// Stand-in for the maker's server-fed banner model: an image url and a click url.
package com.daltarel.base.banner.model;

/**
 * A banner that promotes a product.
 */
public class DriveBanner {

    private final String mImageUrl;
    private final String mClickUrl;

    public DriveBanner(String imageUrl, String clickUrl) {
        mImageUrl = imageUrl;
        mClickUrl = clickUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getClickUrl() {
        return mClickUrl;
    }
}
