package com.teldalor.android.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.web.Flow;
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
        config.addFlows(stage.getBranchInfo().getFlows());
        String label = stage.getBranchInfo().getTitles().get(config.getConfigId()).getDisplayedText();
        JinyBottomFloaterActivity.startBranch(1, Flow.collectFlowIds(stage.getBranchInfo().getFlows()),
                stage.getSoundName(), label, null);
        return Panels.launchStarted(new AppHarness(), JinyBottomFloaterActivity.class);
    }

    @Test
    public void pickingABranchContinuesWithItsFlow() throws Exception {
        Panels.startSdk();
        JinyBottomFloaterActivity panel = openBranch();
        assertTrue(panel.branchDialog.isShowing());

        ListView list = panel.branchDialog.findViewById(R.id.list_flow_branch);
        assertEquals(2, list.getAdapter().getCount());
        Panels.tapRow(list, 1);
        Panels.idle(500);

        assertEquals(Integer.valueOf(14), JinySdk.getFlowManagerInstance().getFlow().flowState.getCurrent().getFlowId());
    }

    @Test
    public void closeEndsTheFlow() throws Exception {
        Panels.startSdk();
        JinyBottomFloaterActivity panel = openBranch();

        panel.branchDialog.findViewById(R.id.img_close).performClick();
        Panels.idle(500);

        assertFalse(panel.branchDialog.isShowing());
        assertFalse(JinySdk.getPreferencesInstance().isPlayingState());
    }
}
