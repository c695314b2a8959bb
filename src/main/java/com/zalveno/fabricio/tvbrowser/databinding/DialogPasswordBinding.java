/*
 * Gives typed references to the four required views of the dialog_password layout, one of them a
 * PinInput from the com.obrora package. The inflate overloads create the layout and pass its root
 * to bind, and bind also accepts a root inflated elsewhere. bind checks each id in turn and builds
 * the binding only when all are present.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;
import com.obrora.PinInput;

public final class DialogPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PinInput passwordPin;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvHour;

  @NonNull
  public final TextView tvPassword;

  private DialogPasswordBinding(@NonNull RelativeLayout rootView, @NonNull PinInput passwordPin,
      @NonNull TextView tvDate, @NonNull TextView tvHour, @NonNull TextView tvPassword) {
    this.rootView = rootView;
    this.passwordPin = passwordPin;
    this.tvDate = tvDate;
    this.tvHour = tvHour;
    this.tvPassword = tvPassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to derive layout params; the view is attached separately below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswordBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.passwordPin;
      // findChildViewById is generic, so the result is cast to PinInput at this assignment; an id
      // bound to a different view class fails with ClassCastException here, not with the
      // missing-view message.
      PinInput passwordPin = ViewBindings.findChildViewById(rootView, id);
      if (passwordPin == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvHour;
      TextView tvHour = ViewBindings.findChildViewById(rootView, id);
      if (tvHour == null) {
        break missingId;
      }

      id = R.id.tvPassword;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new DialogPasswordBinding((RelativeLayout) rootView, passwordPin, tvDate, tvHour,
          tvPassword);
    }
    // Reached only by a break, so id holds the last id assigned, which is the one whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
