/*
 * Shows a yes/no panel for turning off the assistant and reports the choice to the host. When the
 * host context implements DisableAssistantListener, it is bound as the listener. onViewCreated
 * then tints the icon shape from stored preferences and wires the two buttons: yes passes true and
 * no passes false to onConfirm. Clicks are dropped when no listener was bound.
 */
package com.teldalor.android.ui.panel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldalor.android.R;
import com.teldalor.android.JinySdk;
import com.teldalor.android.ui.shape.JinyBgShapeView;

public class DisableAssistantFragment extends Fragment{

    public DisableAssistantListener listener;

    public JinyBgShapeView bgShapeView;

    public DisableAssistantFragment() {
    }


    private void refreshBgColor() {
        // A stored color of 0 is treated as unset, so the shape keeps its layout color.
        int bgColor = JinySdk.getPreferencesInstance().getArrowFaceColor();

        if (bgColor != 0){
            bgShapeView.setBgColor(bgColor);
            bgShapeView.invalidate();
        }
    }

    private void bindListener(Context context) {
        if (context instanceof DisableAssistantListener){
            listener = (DisableAssistantListener)context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach(Context) exists only from API 23, so below that this override is the one that
        // binds the listener; the check keeps it from binding twice on newer versions.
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
        // Inflates through the SDK's application context, so resources and theme come from it
        // rather than from the hosting activity.
        LayoutInflater localInflater = inflater.cloneInContext(JinySdk.getAppContext());
        return localInflater.inflate(R.layout.jiny_disable_assistant,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bgShapeView = view.findViewById(R.id.icon_wrapper);
        refreshBgColor();

        view.findViewById(R.id.txt_yes_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener !=null){
                    listener.onConfirm(true);
                }
            }
        });

        view.findViewById(R.id.txt_no_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null){
                    listener.onConfirm(false);
                }
            }
        });
    }
    public interface DisableAssistantListener {

        public void onConfirm(boolean hide);
    }
}
