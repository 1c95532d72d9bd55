// Stand-in for the maker's server-fed product service: a product is available only when set
// locally, and opening one is recorded. Both live in the "local_config" SharedPreferences of
// GlobalContext.
package com.daltarel.core.product;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ox.component.GlobalContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Availability and opening of products.
 */
public final class ProductHelper {

    private static final String TAG = "ProductHelper";
    private static final String PREFS_NAME = "local_config";
    private static final String KEY_AVAILABLE = "product_available_";
    private static final String KEY_OPENED = "opened_products";

    private ProductHelper() {
    }

    public static boolean isProductAvailable(int id) {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_AVAILABLE + id, false);
    }

    public static void setProductAvailable(int id, boolean available) {
        requirePrefs().edit().putBoolean(KEY_AVAILABLE + id, available).apply();
    }

    public static Product getProduct(int id) {
        return new Product(id);
    }

    /**
     * Records that the product was opened from the given place.
     */
    public static void openProduct(Context context, String from, Product product) {
        if (product == null) {
            return;
        }
        Log.d(TAG, "open product " + product.getId() + " from " + from);
        SharedPreferences prefs = requirePrefs();
        String opened = prefs.getString(KEY_OPENED, "");
        String id = String.valueOf(product.getId());
        prefs.edit().putString(KEY_OPENED, opened.isEmpty() ? id : opened + "," + id).apply();
    }

    /**
     * The products opened so far, oldest first.
     */
    public static List<Product> getOpenedProducts() {
        List<Product> products = new ArrayList<>();
        SharedPreferences prefs = prefs();
        String opened = prefs == null ? "" : prefs.getString(KEY_OPENED, "");
        if (!TextUtils.isEmpty(opened)) {
            for (String id : opened.split(",")) {
                products.add(new Product(Integer.parseInt(id)));
            }
        }
        return products;
    }

    private static SharedPreferences prefs() {
        Context context = GlobalContext.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences requirePrefs() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            throw new IllegalStateException("GlobalContext not set");
        }
        return prefs;
    }
}
