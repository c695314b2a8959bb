/*
 * Wraps the password_pin_layout layout, exposing its twelve TextViews, the digit keys plus
 * btnClear and btnEnter, as typed fields. The inflate overloads create the tree and pass it to
 * bind. bind looks up each key by id under the root and builds the binding only when all twelve
 * are present; otherwise it throws with the name of the first absent id. Because every key is a
 * TextView, callers get only TextView behaviour from these fields unless they cast.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

public final class PasswordPinLayoutBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the given view to LinearLayout, so another root class
   * fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCero;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView btnEight;

  @NonNull
  public final TextView btnEnter;

  @NonNull
  public final TextView btnFive;

  @NonNull
  public final TextView btnFour;

  @NonNull
  public final TextView btnNine;

  @NonNull
  public final TextView btnOne;

  @NonNull
  public final TextView btnSeven;

  @NonNull
  public final TextView btnSix;

  @NonNull
  public final TextView btnTree;

  @NonNull
  public final TextView btnTwo;

  /**
   * Reachable only from bind, after all twelve lookups succeeded, so no field is ever null.
   */
  private PasswordPinLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCero,
      @NonNull TextView btnClear, @NonNull TextView btnEight, @NonNull TextView btnEnter,
      @NonNull TextView btnFive, @NonNull TextView btnFour, @NonNull TextView btnNine,
      @NonNull TextView btnOne, @NonNull TextView btnSeven, @NonNull TextView btnSix,
      @NonNull TextView btnTree, @NonNull TextView btnTwo) {
    this.rootView = rootView;
    this.btnCero = btnCero;
    this.btnClear = btnClear;
    this.btnEight = btnEight;
    this.btnEnter = btnEnter;
    this.btnFive = btnFive;
    this.btnFour = btnFour;
    this.btnNine = btnNine;
    this.btnOne = btnOne;
    this.btnSeven = btnSeven;
    this.btnSix = btnSix;
    this.btnTree = btnTree;
    this.btnTwo = btnTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordPinLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the root without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordPinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to compute layout params; attaching is done by hand
    // when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.password_pin_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordPinLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Keys are checked in this fixed order, and the first null breaks out with id set to that
    // key's resource id. If both btnFive and btnSix were missing, only btnFive would be reported.
    missingId: {
      id = R.id.btnCero;
      TextView btnCero = ViewBindings.findChildViewById(rootView, id);
      if (btnCero == null) {
        break missingId;
      }

      id = R.id.btnClear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnEight;
      TextView btnEight = ViewBindings.findChildViewById(rootView, id);
      if (btnEight == null) {
        break missingId;
      }

      id = R.id.btnEnter;
      TextView btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btnFive;
      TextView btnFive = ViewBindings.findChildViewById(rootView, id);
      if (btnFive == null) {
        break missingId;
      }

      id = R.id.btnFour;
      TextView btnFour = ViewBindings.findChildViewById(rootView, id);
      if (btnFour == null) {
        break missingId;
      }

      id = R.id.btnNine;
      TextView btnNine = ViewBindings.findChildViewById(rootView, id);
      if (btnNine == null) {
        break missingId;
      }

      id = R.id.btnOne;
      TextView btnOne = ViewBindings.findChildViewById(rootView, id);
      if (btnOne == null) {
        break missingId;
      }

      id = R.id.btnSeven;
      TextView btnSeven = ViewBindings.findChildViewById(rootView, id);
      if (btnSeven == null) {
        break missingId;
      }

      id = R.id.btnSix;
      TextView btnSix = ViewBindings.findChildViewById(rootView, id);
      if (btnSix == null) {
        break missingId;
      }

      // btnTree is used here exactly as the layout's id names it; the field, lookup and
      // constructor argument all share that spelling.
      id = R.id.btnTree;
      TextView btnTree = ViewBindings.findChildViewById(rootView, id);
      if (btnTree == null) {
        break missingId;
      }

      id = R.id.btnTwo;
      TextView btnTwo = ViewBindings.findChildViewById(rootView, id);
      if (btnTwo == null) {
        break missingId;
      }

      return new PasswordPinLayoutBinding((LinearLayout) rootView, btnCero, btnClear, btnEight,
          btnEnter, btnFive, btnFour, btnNine, btnOne, btnSeven, btnSix, btnTree, btnTwo);
    }
    // Resolves the numeric id to its resource name so the exception text identifies the layout id
    // rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
