/*
 * Keeps only enabled categories that have subcategories, and trims each kept category's
 * subcategories down to its enabled ones.
 */
package com.teldalor.siya.android.data.model;

import java.util.ArrayList;
import java.util.List;

public final class CategoryKt {
    public static final String CATEGORY_GRID = "grid";
    public static final int CATEGORY_GRID_TYPE = 1;
    public static final String SUB_CATEGORY_SERVICE = "service";
    public static final String SUB_CATEGORY_STORE = "store";

    /**
     * Changes the kept Category objects in place by replacing their subcategory lists. The
     * emptiness test runs on the list before that trimming. A null or empty subcategory list drops
     * the category.
     */
    public static final List<Category> getEnabledCategoryList(List<Category> list) {
        ArrayList enabled = new ArrayList();
        for (Category next : list) {
            if (next.getEnabled() && next.getSubcategories() != null) {
                List<SubCategory> subcategories = next.getSubcategories();
                if (subcategories == null) {
                    throw new NullPointerException();
                }
                if (!subcategories.isEmpty()) {
                    enabled.add(next);
                    next.setSubcategories(next.getEnabledSubCategoryList());
                }
            }
        }
        return enabled;
    }
}
