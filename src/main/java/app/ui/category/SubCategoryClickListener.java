/*
 * Forwards a click on a view to the host controller's subCategoryListener, passing the SubCategory
 * fixed when this listener was built.
 */
package app.ui.category;

import android.view.View;

import com.teldalor.siya.android.data.model.SubCategory;

public final class SubCategoryClickListener implements View.OnClickListener {

    public SubCategoryClickListener(CategoryController host, SubCategory category) {
        this.host = host;
        this.category = category;
    }

    public final CategoryController host;
    public final SubCategory category;


    @Override
    public final void onClick(View view) {
        // The host's listener field is read at click time, so a listener replaced on the host
        // later is the one that gets called.
        host.subCategoryListener.onSubCategoryClick(category);
    }
}
