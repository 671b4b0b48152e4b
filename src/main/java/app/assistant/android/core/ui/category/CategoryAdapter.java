package app.assistant.android.core.ui.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.teldalor.settings.JarvisState;
import app.ui.category.CategoryController;

import com.teldalor.siya.android.R;
import com.teldalor.siya.android.data.model.Category;
import com.teldalor.siya.android.data.model.CategoryKt;
import com.teldalor.siya.android.data.model.SubCategory;

import java.util.List;
import java.util.Map;

/**
 * One row per category: its title in the current audio locale over its enabled sub-categories.
 * A "grid" category lays them out in a grid of three columns, any other type in one horizontal
 * line. A tap on a sub-category reaches the listener's onSubCategoryClick.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    public interface CategoryClickListener {
        void onSubCategoryClick(SubCategory subCategory);
    }

    public final List<Category> categories;
    public final CategoryClickListener listener;

    public CategoryAdapter(List<Category> categories, CategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * The text for the current audio locale, else the "ang" one (the key the screen names use),
     * else null.
     */
    public static String localText(Map<String, String> texts) {
        if (texts == null) {
            return null;
        }
        String text = texts.get(JarvisState.audioLocale);
        return text != null ? text : texts.get("ang");
    }

    @Override
    public int getItemViewType(int position) {
        return CategoryKt.CATEGORY_GRID.equals(categories.get(position).getType()) ? CategoryKt.CATEGORY_GRID_TYPE : 0;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        CategoryHolder holder = new CategoryHolder(view);
        holder.subCategoryList.setLayoutManager(viewType == CategoryKt.CATEGORY_GRID_TYPE
                ? new GridLayoutManager(parent.getContext(), 3)
                : new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        Category category = categories.get(position);
        holder.title.setText(localText(category.getTitle()));
        holder.subCategoryList.setAdapter(new CategoryController(category.getEnabledSubCategoryList(), listener));
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    public static final class CategoryHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final RecyclerView subCategoryList;

        public CategoryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_category_title);
            subCategoryList = itemView.findViewById(R.id.recycler_view_sub_category);
        }
    }
}
