/*
 * Wraps the media_controler layout so callers reach its eight controls through typed fields
 * instead of repeated id lookups. Both inflate methods build the view tree and hand it to bind,
 * which finds each control by id beneath the root. It then either constructs the binding or
 * throws, naming the first id it could not find. bind can also be called directly on a view
 * inflated elsewhere.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

public final class MediaControlerBinding implements ViewBinding {
  /**
   * Top-level view of the layout; bind casts the supplied root to RelativeLayout, so a root of any
   * other class fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPlayStop;

  @NonNull
  public final ImageButton btnRepeat;

  @NonNull
  public final ImageButton btnSurfe;

  @NonNull
  public final SeekBar progress;

  @NonNull
  public final TextView tvCurrent;

  @NonNull
  public final TextView tvDuration;

  /**
   * Private so instances come only from bind, which reaches this call only after every lookup
   * returned a non-null view.
   */
  private MediaControlerBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnNext, @NonNull ImageButton btnPlayStop,
      @NonNull ImageButton btnRepeat, @NonNull ImageButton btnSurfe, @NonNull SeekBar progress,
      @NonNull TextView tvCurrent, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.btnPlayStop = btnPlayStop;
    this.btnRepeat = btnRepeat;
    this.btnSurfe = btnSurfe;
    this.progress = progress;
    this.tvCurrent = tvCurrent;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaControlerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaControlerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater derive layout params from the
    // parent without adding the view. Adding happens below when asked, and then parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.media_controler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaControlerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in a fixed order and the first null breaks out, so when several views are
    // missing only the earliest in this order is reported.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNext;
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPlayStop;
      ImageButton btnPlayStop = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayStop == null) {
        break missingId;
      }

      id = R.id.btnRepeat;
      ImageButton btnRepeat = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeat == null) {
        break missingId;
      }

      id = R.id.btnSurfe;
      ImageButton btnSurfe = ViewBindings.findChildViewById(rootView, id);
      if (btnSurfe == null) {
        break missingId;
      }

      id = R.id.progress;
      SeekBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvCurrent;
      TextView tvCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrent == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      return new MediaControlerBinding((RelativeLayout) rootView, btnBack, btnNext, btnPlayStop,
          btnRepeat, btnSurfe, progress, tvCurrent, tvDuration);
    }
    // id still holds the failed lookup; if btnNext were absent the message would end with its
    // resource name in the package:id/btnNext form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
