/*
 * Shows a panel whose list, language button and close cross all report to the activity that hosts
 * the fragment. The host becomes the listener at attach time if it implements OptionPanelListener.
 * From then on, getItems fills the list once each time the view is created, and every tap is
 * forwarded to the host. If the host does not implement the interface, listener stays null, the
 * list is empty and taps do nothing. The background shape takes its colour from the SDK
 * preferences when the view is created.
 */
package com.teldalor.android.ui.panel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.ui.shape.JinyBgShapeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel listing the flows the host offers. A tap on a flow, the language button and the cross are
 * passed to a host activity that implements OptionPanelListener.
 */
public class OptionPanelFragment extends Fragment implements OptionAdapter.OptionSelectListener {

    /**
     * Set only by bindListener. Null means the host gave no listener, which every callback checks
     * at the moment of the tap.
     */
    public OptionPanelListener listener;

    public JinyBgShapeView bgShapeView;

    public OptionPanelFragment() {
    }

    private void refreshBgColor() {
        int bgColor = JinySdk.getPreferencesInstance().getArrowFaceColor();

        // A color of 0 keeps the shape view's own color.
        if (bgColor != 0) {
            bgShapeView.setBgColor(bgColor);
            bgShapeView.invalidate();
        }
    }

    private void bindListener(Context context) {
        if (context instanceof OptionPanelListener) {
            listener = (OptionPanelListener) context;
        }
    }

    /**
     * Platforms before API 23 call only this overload, so the binding happens here for them. From
     * 23 on the framework also calls onAttach(Context), and the version check keeps the binding to
     * that one path.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            bindListener(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindListener(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the SDK's app context rather than the host activity's, so the layout's
        // resources and theme attributes resolve against that context.
        LayoutInflater localInflater = inflater.cloneInContext(JinySdk.getAppContext());
        return localInflater.inflate(R.layout.jiny_fragment_option_panel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bgShapeView = view.findViewById(R.id.icon_wrapper);
        refreshBgColor();

        List<Flow> items = listener != null ? listener.getItems() : new ArrayList<Flow>();
        ListView listView = view.findViewById(R.id.list_option);
        listView.setAdapter(new OptionAdapter(JinySdk.getAppContext(), this, items));

        view.findViewById(R.id.btn_option_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShowList();
                }
            }
        });

        view.findViewById(R.id.ic_cross_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseRequested();
                }
            }
        });
    }

    @Override
    public void onOptionSelected(Flow option) {
        if (listener != null) {
            listener.onItemSelected(option);
        }
    }

    public interface OptionPanelListener {

        public List<Flow> getItems();

        public void onItemSelected(Flow flow);

        public void onShowList();

        public void onCloseRequested();
    }
}
