/*
 * Lists flows as tappable options, each row showing the flow's displayed text for the current
 * config id. Rows are recycled, and every bind sets a fresh click listener that passes that row's
 * flow to the OptionSelectListener.
 */
package com.teldalor.android.ui.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldalor.android.R;
import com.teldalor.android.JinySdk;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.FlowOption;

import java.util.List;

public class OptionAdapter extends ArrayAdapter<Flow> {

    public List<Flow> options;

    public OptionSelectListener listener;

    public OptionAdapter(Context context, OptionSelectListener listener, List<Flow> options) {
        // getView inflates its own layout, so the -1 resource id is not used for the rows.
        super(context, -1, options);
        this.options = options;
        this.listener = listener;

    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            // Inflates with a null parent, so layout parameters from the item's root are not
            // applied against the list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jiny_item_option, null);

        }

        Flow option = getItem(position);

        Flow flow = options.get(position);
        // A listener is set on each bind, replacing the one left by the row this view showed last.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(flow);
            }
        });

        if (option != null) {

            TextView tv = convertView.findViewById(R.id.option_tv);
            // The text depends on the config id. When the flow has no option for that id, the text
            // is cleared, so a recycled view does not keep the previous row's text.
            FlowOption flowOption = flow.getFlowOptions().get(JinySdk.getPreferencesInstance().getConfigId());

            if (flowOption!=null){
                tv.setText(flowOption.getDisplayedText());
            } else {
                tv.setText("");
            }

        }

        return convertView;
    }

    public interface OptionSelectListener {

        public void onOptionSelected(Flow option);
    }
}
