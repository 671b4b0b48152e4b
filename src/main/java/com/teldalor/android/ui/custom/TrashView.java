/*
 * Frame that inflates the trash layout through an app-context inflater and holds the trash icon.
 * The icon can be scaled up and back, and its on-screen visible rectangle can be read. show and
 * hide switch between VISIBLE and GONE.
 */
package com.teldalor.android.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.apputils.AppUtils;

public class TrashView extends FrameLayout {
  public View trashIcon;

  public TrashView(@NonNull Context context) {
    super(context);
    initView(context);
  }

  public TrashView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public TrashView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public void hide() {
    this.setVisibility(GONE);
  }

  /**
   * Scales the icon to 130% about its pivot. shrink restores 100%. The frame itself keeps its
   * size.
   */
  public void enlarge() {
    setIconScale(1.3f);
  }

  public void shrink() {
    setIconScale(1.0f);
  }

  private void setIconScale(float scale) {
    trashIcon.setScaleX(scale);
    trashIcon.setScaleY(scale);
  }

  public void show() {
    this.setVisibility(VISIBLE);
  }

  /**
   * The cloned inflater resolves the layout with the app context. The icon is found by id only
   * after the inflated view is added.
   */
  private void initView(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    LayoutInflater clonedInflater = inflater.cloneInContext(JinySdk.getAppContext());

    View view = clonedInflater.inflate(R.layout.jiny_trash_view, null);

    addView(view);
    trashIcon = findViewById(R.id.img_trash);
  }

  @Override @NonNull public Resources getResources() {
    return AppUtils.getAppResources(getContext());
  }

  /**
   * Returns a new Rect on each call, holding the icon's visible area in screen coordinates.
   */
  public Rect getTrashIconBound() {
    Rect rect = new Rect();
    trashIcon.getGlobalVisibleRect(rect);
    return rect;
  }
}
