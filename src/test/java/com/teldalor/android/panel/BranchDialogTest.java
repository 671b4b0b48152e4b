/*
 * Opens JinyBottomFloaterActivity with a branch dialog for the first stage of flow 12 and checks
 * that dialog. A tapped row continues with its flow, only one row stays checked across rebinding,
 * a missing label shows as empty text, and the close button ends play. Each test starts the SDK
 * through Panels, then openBranch prepares the branch from the config and launches the panel in a
 * fresh AppHarness.
 */
package com.teldalor.android.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.FlowOption;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;
import com.teldalor.siya.android.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The branch dialog of a BRANCH stage, opened as StageManager.showNativeStage opens it. */
@RunWith(RobolectricTestRunner.class)
public class BranchDialogTest {
    private JinyBottomFloaterActivity openBranch() {
        ConfigManager config = JinySdk.getPreferencesInstance();
        NativeStage stage = config.findFlowById(12).getNativePages().get(0).getStages().get(0);
        // addFlows runs before startBranch, which receives only the ids that collectFlowIds takes
        // from those flows.
        config.addFlows(stage.getBranchInfo().getFlows());
        // getTitles is keyed by config id, so the label shown is the title for the current config.
        String label = stage.getBranchInfo().getTitles().get(config.getConfigId()).getDisplayedText();
        JinyBottomFloaterActivity.startBranch(JinyBottomFloaterActivity.UI_OPTION_PANEL, Flow.collectFlowIds(stage.getBranchInfo().getFlows()),
                stage.getSoundName(), label, null);
        return Panels.launchStarted(new AppHarness(), JinyBottomFloaterActivity.class);
    }

    @Test
    public void pickingABranchContinuesWithItsFlow() throws Exception {
        Panels.startSdk();
        JinyBottomFloaterActivity panel = openBranch();
        assertTrue(panel.branchDialog.isShowing());

        ListView list = panel.branchDialog.findViewById(R.id.list_flow_branch);
        // Flow 12's branch offers exactly two flows.
        assertEquals(2, list.getAdapter().getCount());
        // The second row, index 1, must make flow 14 current once 500 ms of idling has passed.
        Panels.tapRow(list, 1);
        Panels.idle(500);

        assertEquals(Integer.valueOf(14), JinySdk.getFlowManagerInstance().getFlow().flowState.getCurrent().getFlowId());
    }

    @Test
    public void onlyTheLastTappedRowShowsChecked() throws Exception {
        Panels.startSdk();
        ListView list = openBranch().branchDialog.findViewById(R.id.list_flow_branch);
        // Both rows are made straight from the adapter with no view to reuse.
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        first.performClick();
        second.performClick();
        // the rows as the list binds them again (its views recycled)
        assertFalse(((RadioButton) list.getAdapter().getView(0, first, list).findViewById(R.id.item_rb)).isChecked());
        assertTrue(((RadioButton) list.getAdapter().getView(1, second, list).findViewById(R.id.item_rb)).isChecked());

        // a flow with no label in the current language: a recycled row shows no label
        Flow flow = (Flow) list.getAdapter().getItem(1);
        String configId = JinySdk.getPreferencesInstance().getConfigId();
        // remove returns the label, so the finally block can put it back even if the assertion
        // fails.
        FlowOption label = flow.getFlowOptions().remove(configId);
        try {
            // Row 1 is bound into view first, which showed a label before, so old text must be
            // cleared rather than kept.
            assertEquals("", ((TextView) list.getAdapter().getView(1, first, list).findViewById(R.id.item_text_flow)).getText().toString());
        } finally {
            flow.getFlowOptions().put(configId, label);
        }
    }

    @Test
    public void closeEndsTheFlow() throws Exception {
        Panels.startSdk();
        JinyBottomFloaterActivity panel = openBranch();

        panel.branchDialog.findViewById(R.id.img_close).performClick();
        Panels.idle(500);

        assertFalse(panel.branchDialog.isShowing());
        // isPlayingState being false shows that the flow ended, not just that the dialog was
        // hidden.
        assertFalse(JinySdk.getPreferencesInstance().isPlayingState());
    }
}
