/*
 * Binds a list of flows to single-choice rows, each with a radio button and a label, and reports
 * the tapped flow to an ItemSelectListener. checkedPosition is the only selection state. A tap
 * stores the row's position and calls notifyDataSetChanged, so getView rebinds every visible row
 * and only the stored position stays checked.
 */
package com.teldalor.android.ui.branch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.FlowOption;

import java.util.List;

public class BranchAdapter extends ArrayAdapter<Flow> {

    public List<Flow> options;
    public ItemSelectListener listener;
    /**
     * -1 matches no position, so no row is checked until the first tap.
     */
    public int checkedPosition = -1;

    public interface ItemSelectListener {
        void onItemSelected(Flow flow);
    }

    public BranchAdapter(Context context, ItemSelectListener listener, List<Flow> flows) {
        // getView is overridden and inflates its own layout, so this resource id is not used for
        // the rows.
        super(context, -1, flows);
        this.options = flows;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Reads the same list that was passed to super, so the count matches the flows given to
        // the constructor.
        return options.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Recycled rows are reused, so the divider, check state and click listeners below are all
        // set again for the new position.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jiny_item_dialog_branch, null);

        }

        RadioButton radioButton = view.findViewById(R.id.item_rb);
        TextView textView = view.findViewById(R.id.item_text_flow);

        final Flow flow = options.get(position);
        if (flow != null) {
            // The label comes from the option stored under the current config id. If that option
            // is missing, the label is cleared; if the flow is null, it keeps the row's old text.
            FlowOption flowOption = flow.getFlowOptions().get(JinySdk.getPreferencesInstance().getConfigId());
            if (flowOption != null) {
                textView.setText(flowOption.getDisplayedText());
            } else {
                textView.setText("");
            }
        }

        /* Hide divider if last option */
        View divider = view.findViewById(R.id.item_divider);
        // Example with three flows: positions 0 and 1 show the divider, and position 2 (2 + 1 ==
        // 3) hides it.
        divider.setVisibility(
                position + 1 == options.size() ?
                        View.GONE : View.VISIBLE
        );

        // Only the last tapped row is checked, also when a recycled row is bound again.
        radioButton.setChecked(position == checkedPosition);

        // The handlers capture this call's position and flow, so a rebound row reports its new
        // flow.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioButton.setChecked(true);
                checkedPosition = position;
                // Rebinds the visible rows so that the row checked before becomes unchecked.
                notifyDataSetChanged();
                listener.onItemSelected(flow);
            }
        });

        // A tap anywhere on the row does the same as a tap on its radio button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioButton.setChecked(true);
                checkedPosition = position;
                notifyDataSetChanged();
                listener.onItemSelected(flow);
            }
        });

        return view;
    }
}
