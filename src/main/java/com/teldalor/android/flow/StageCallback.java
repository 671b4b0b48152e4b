/*
 * Completion callback that also receives each flow stage once it is ready.
 */
package com.teldalor.android.flow;

import com.teldalor.android.data.models.web.Flow;

public interface StageCallback extends BaseCallback {
    void onStageReady(Flow stage);
}
