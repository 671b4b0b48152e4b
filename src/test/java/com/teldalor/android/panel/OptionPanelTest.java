package com.teldalor.android.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;
import com.teldalor.siya.android.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mode 1: the flows the trigger offers, as DiscoveryPresenter opens the floater for them. */
@RunWith(RobolectricTestRunner.class)
public class OptionPanelTest {
    @Test
    public void pickingAFlowStartsItAndClosesThePanel() throws Exception {
        Panels.startSdk();
        AppHarness app = new AppHarness();
        ConfigManager config = JinySdk.getPreferencesInstance();
        JinyBottomFloaterActivity.startBranch(1, Flow.collectFlowIds(config.getPendingElements()), null, null, null);
        JinyBottomFloaterActivity panel = Panels.launchStarted(app, JinyBottomFloaterActivity.class);

        ListView list = panel.findViewById(R.id.list_option);
        assertEquals(config.getPendingElements().size(), list.getAdapter().getCount());
        Panels.tapRow(list, 1);
        Panels.idle(800);

        assertEquals(config.getPendingElements().get(1).getFlowId(), JinySdk.getFlowManagerInstance().getFlow().flowState.getCurrent().getFlowId());
        assertTrue(Panels.closing(panel));
    }
}
