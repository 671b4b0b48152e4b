/*
 * Shows each JinyLanguage as a list row with its locale, its script text and a tick on the
 * selected row. Tapping a row stores its position, reports the language to the LanguageListener,
 * and calls notifyDataSetChanged so visible rows rebind and the tick moves. The selection lives
 * only in selectedPosition, and -1 means no row is ticked.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.startup.LanguageListener;

import com.teldalor.siya.android.R;
import com.teldalor.siya.android.data.model.JinyLanguage;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LocaleAdapter extends ArrayAdapter<JinyLanguage> {

    public LocaleAdapter(Context context, List<JinyLanguage> localeItemList, LanguageListener listener, int selectedPosition, int defaultsMask) {
        // Passes -1 as the layout resource, since getView inflates its own row layout.
        super(context, -1, localeItemList);
        // bit 8 set means no position was passed, so nothing is selected
        if ((defaultsMask & 8) != 0) {
            selectedPosition = -1;
        }
        this.context = context;
        this.localeItems = localeItemList;
        this.localeSelectListener = listener;
        this.selectedPosition = selectedPosition;
    }

    public final Context context;
    public final List<JinyLanguage> localeItems;
    public final LanguageListener localeSelectListener;
    public int selectedPosition;


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (parent == null) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            throw null;
        }
        View renderedLayout;
        // Reuses a recycled row when one is given. Otherwise it inflates without attaching the
        // row, leaving the list to attach the view it returns.
        if (view == null) {
            renderedLayout = LayoutInflater.from(context).inflate(R.layout.locale_list_item_layout, parent, false);
        } else {
            renderedLayout = view;
        }
        final JinyLanguage item = localeItems.get(position);
        ((TextView) renderedLayout.findViewById(R.id.locale)).setText(item.getLocale());
        View findViewById = renderedLayout.findViewById(R.id.locale_text);
        ((TextView) findViewById).setText(item.getLocaleScript());
        ImageView tickView = (ImageView) renderedLayout.findViewById(R.id.ic_tick);
        // Only the row whose position equals selectedPosition shows the tick, so with -1 no row
        // shows it.
        tickView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        // A new listener replaces the old one on every bind, so a recycled row reports its current
        // position and item, not those of its earlier use.
        renderedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // setSelected marks only this view. The tick itself follows selectedPosition once
                // notifyDataSetChanged rebinds the rows.
                renderedLayout.setSelected(true);
                LocaleAdapter.this.selectedPosition = position;
                LocaleAdapter.this.localeSelectListener.onLanguageSelected(item);
                LocaleAdapter.this.notifyDataSetChanged();
            }
        });
        return renderedLayout;
    }

    @Override
    public int getCount() {
        // Counts localeItems directly rather than using the base adapter's own count.
        return localeItems.size();
    }
}
