package app.ui.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.assistant.android.core.ui.category.CategoryAdapter;

import com.bumptech.glide.Glide;
import com.teldalor.siya.android.R;
import com.teldalor.siya.android.data.model.CategoryKt;
import com.teldalor.siya.android.data.model.SubCategory;

import java.util.List;

/**
 * The sub-categories of one category: a "store" one shows its image, title and description, any
 * other ("service") its image and title. A tap goes to subCategoryListener through
 * SubCategoryClickListener.
 */
public final class CategoryController extends RecyclerView.Adapter<CategoryController.SubCategoryHolder> {
    public static final int STORE_TYPE = 1;

    public final List<SubCategory> subCategories;
    public CategoryAdapter.CategoryClickListener subCategoryListener;

    public CategoryController(List<SubCategory> subCategories, CategoryAdapter.CategoryClickListener subCategoryListener) {
        this.subCategories = subCategories;
        this.subCategoryListener = subCategoryListener;
    }

    @Override
    public int getItemViewType(int position) {
        return CategoryKt.SUB_CATEGORY_STORE.equals(subCategories.get(position).getType()) ? STORE_TYPE : 0;
    }

    @Override
    public SubCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == STORE_TYPE ? R.layout.item_sub_category_store : R.layout.item_sub_category_service;
        return new SubCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SubCategoryHolder holder, int position) {
        SubCategory subCategory = subCategories.get(position);
        holder.title.setText(CategoryAdapter.localText(subCategory.getTitle()));
        if (holder.desc != null) {
            holder.desc.setText(CategoryAdapter.localText(subCategory.getDesc()));
        }
        Glide.with(holder.image).load(subCategory.getImageUrl()).into(holder.image);
        holder.itemView.setOnClickListener(new SubCategoryClickListener(this, subCategory));
    }

    @Override
    public int getItemCount() {
        return subCategories == null ? 0 : subCategories.size();
    }

    public static final class SubCategoryHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        /** Only the "store" layout has a description. */
        public final TextView desc;

        public SubCategoryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_sub_category);
            title = itemView.findViewById(R.id.txt_sub_category_title);
            desc = itemView.findViewById(R.id.txt_sub_category_desc);
        }
    }
}
