// Stand-in for the maker's server-fed product model: a product is known by its id.
package com.daltarel.core.product;

/**
 * A product the app can open.
 */
public class Product {

    private final int mId;

    public Product(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }
}
