/*
 * Builds the cross-icon image used to close a view, sized to its drawable and placed at the end,
 * vertically centered, in a LinearLayout parent, with resources always loaded through the app's
 * resources.
 */
package com.teldalor.android.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.apputils.AppUtils;

public class CloseIconView extends ImageView {
  public CloseIconView(Context context) {
    super(context);
    init();
  }

  /**
   * Runs from the constructor; the drawable lookup goes through the getResources override below.
   * The bottom margin is 5 dp converted to pixels using the SDK-wide context.
   */
  private void init() {
    setImageDrawable(getResources().getDrawable(R.drawable.ic_jiny_thought_bubble_cross));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    params.bottomMargin = AppUtils.dpToPx(JinySdk.getContext(), 5);
    setLayoutParams(params);
  }

  @Override @NonNull public Resources getResources() {
    return AppUtils.getAppResources(getContext());
  }
}
