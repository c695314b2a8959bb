/*
 * Gives typed references to the twelve required views of the dialog_set_password layout: three
 * buttons, three LinearLayouts, an ImageView, two EditText fields (tvPin, tvPinVery) and three
 * TextViews. Instances come from bind, either directly on an existing root or through the inflate
 * overloads, which create the layout first. bind resolves the ids in a fixed order and calls the
 * private constructor only after every lookup succeeds, so all public fields are non-null and
 * never reassigned.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

public final class DialogSetPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout contentvery;

  @NonNull
  public final ImageView imageUser;

  @NonNull
  public final LinearLayout passbtn;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final EditText tvPin;

  @NonNull
  public final EditText tvPinVery;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVerify;

  /**
   * Private; bind is the only caller and supplies thirteen views, the root plus twelve found
   * children, in declaration order.
   */
  private DialogSetPasswordBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAccept,
      @NonNull Button btnCancel, @NonNull Button btnDelete, @NonNull LinearLayout content,
      @NonNull LinearLayout contentvery, @NonNull ImageView imageUser,
      @NonNull LinearLayout passbtn, @NonNull TextView tvMessage, @NonNull EditText tvPin,
      @NonNull EditText tvPinVery, @NonNull TextView tvTitle, @NonNull TextView tvVerify) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.content = content;
    this.contentvery = contentvery;
    this.imageUser = imageUser;
    this.passbtn = passbtn;
    this.tvMessage = tvMessage;
    this.tvPin = tvPin;
    this.tvPinVery = tvPinVery;
    this.tvTitle = tvTitle;
    this.tvVerify = tvVerify;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type is narrowed to RelativeLayout, so callers can use RelativeLayout methods
    // without a cast.
    return rootView;
  }

  @NonNull
  public static DialogSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent supplies layout params, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater never adds the root itself; otherwise a true
    // attachToParent would add it twice, once here and once below.
    View root = inflater.inflate(R.layout.dialog_set_password, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetPasswordBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves id pointing at the first view not
      // found. For example, if btnDelete and tvPinVery are both absent, the exception names
      // btnDelete and tvPinVery is never looked up.
      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentvery;
      LinearLayout contentvery = ViewBindings.findChildViewById(rootView, id);
      if (contentvery == null) {
        break missingId;
      }

      id = R.id.imageUser;
      ImageView imageUser = ViewBindings.findChildViewById(rootView, id);
      if (imageUser == null) {
        break missingId;
      }

      id = R.id.passbtn;
      LinearLayout passbtn = ViewBindings.findChildViewById(rootView, id);
      if (passbtn == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvPin;
      // The generic lookup casts to EditText at this assignment, so an id that exists with another
      // view type throws ClassCastException instead of breaking.
      EditText tvPin = ViewBindings.findChildViewById(rootView, id);
      if (tvPin == null) {
        break missingId;
      }

      id = R.id.tvPinVery;
      EditText tvPinVery = ViewBindings.findChildViewById(rootView, id);
      if (tvPinVery == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVerify;
      TextView tvVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvVerify == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout.
      return new DialogSetPasswordBinding((RelativeLayout) rootView, btnAccept, btnCancel, btnDelete,
          content, contentvery, imageUser, passbtn, tvMessage, tvPin, tvPinVery, tvTitle, tvVerify);
    }
    // Converts the stored int id to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
