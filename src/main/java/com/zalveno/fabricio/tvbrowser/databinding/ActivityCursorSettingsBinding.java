/*
 * Gives typed access to the seven named views of the activity_cursor_settings layout: two Buttons,
 * a RecyclerView, two SeekBars and two TextViews. inflate builds the tree and passes it to bind.
 * bind looks up each view by id in a fixed order, casts the root to LinearLayout and hands every
 * reference to the private constructor. A binding object exists only when all seven lookups
 * succeeded, so its public fields need no null checks.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

/**
 * Binds R.layout.activity_cursor_settings under a LinearLayout root.
 */
public final class ActivityCursorSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnApply;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SeekBar seekBarSize;

  @NonNull
  public final SeekBar seekVelocity;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvVelocity;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each field is set exactly
   * once with a non-null view.
   */
  private ActivityCursorSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button btnApply,
      @NonNull Button btnBack, @NonNull RecyclerView recycleView, @NonNull SeekBar seekBarSize,
      @NonNull SeekBar seekVelocity, @NonNull TextView tvSize, @NonNull TextView tvVelocity) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnBack = btnBack;
    this.recycleView = recycleView;
    this.seekBarSize = seekBarSize;
    this.seekVelocity = seekVelocity;
    this.tvSize = tvSize;
    this.tvVelocity = tvVelocity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCursorSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCursorSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false keeps inflate
    // returning the layout root rather than the parent. Attaching is then done by addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_cursor_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCursorSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that failed, so the
    // code after the block can name that view. The return inside the block is reached only when
    // all seven lookups succeed.
    missingId: {
      id = R.id.btnApply;
      Button btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so if btnApply and btnBack are both missing, the
      // exception names btnApply, because it is checked first.
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.seekBarSize;
      SeekBar seekBarSize = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSize == null) {
        break missingId;
      }

      id = R.id.seekVelocity;
      SeekBar seekVelocity = ViewBindings.findChildViewById(rootView, id);
      if (seekVelocity == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvVelocity;
      TextView tvVelocity = ViewBindings.findChildViewById(rootView, id);
      if (tvVelocity == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout, for
      // example a root taken from some other layout.
      return new ActivityCursorSettingsBinding((LinearLayout) rootView, btnApply, btnBack,
          recycleView, seekBarSize, seekVelocity, tvSize, tvVelocity);
    }
    // getResourceName returns the package:type/entry form. A missing tvSize therefore gives a
    // message ending in id/tvSize, after the resource package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
