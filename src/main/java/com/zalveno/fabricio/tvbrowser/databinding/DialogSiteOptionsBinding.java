/*
 * Gives typed references to the thirteen required views of the dialog_site_options layout, whose
 * root is a ConstraintLayout. They include four LinearLayouts named content*, one LinearLayout
 * named btnTranslate, three SwitchCompat toggles, an ImageView, a button and three TextViews. The
 * inflate overloads create the layout and pass its root to bind, and bind also accepts a root
 * inflated elsewhere. bind looks up the ids in a fixed order and constructs the binding only when
 * all are found, so every public field is non-null.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

public final class DialogSiteOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAccept;

  /**
   * Typed LinearLayout, not Button; bind casts the found view to LinearLayout, so the layout
   * element with this id must be a LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout btnTranslate;

  @NonNull
  public final LinearLayout contentAdblock;

  @NonNull
  public final LinearLayout contentDark;

  @NonNull
  public final LinearLayout contentInfo;

  @NonNull
  public final LinearLayout contentRedirect;

  @NonNull
  public final ImageView imgTypeSite;

  /**
   * The three switches are appcompat SwitchCompat views; an id bound to a platform Switch would
   * fail the cast in bind.
   */
  @NonNull
  public final SwitchCompat switchAdblock;

  @NonNull
  public final SwitchCompat switchDark;

  @NonNull
  public final SwitchCompat switchRedirect;

  @NonNull
  public final TextView tvMessagehttp;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleOptions;

  /**
   * Private, so instances exist only through bind, after all thirteen lookups succeed.
   */
  private DialogSiteOptionsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAccept,
      @NonNull LinearLayout btnTranslate, @NonNull LinearLayout contentAdblock,
      @NonNull LinearLayout contentDark, @NonNull LinearLayout contentInfo,
      @NonNull LinearLayout contentRedirect, @NonNull ImageView imgTypeSite,
      @NonNull SwitchCompat switchAdblock, @NonNull SwitchCompat switchDark,
      @NonNull SwitchCompat switchRedirect, @NonNull TextView tvMessagehttp,
      @NonNull TextView tvTitle, @NonNull TextView tvTitleOptions) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnTranslate = btnTranslate;
    this.contentAdblock = contentAdblock;
    this.contentDark = contentDark;
    this.contentInfo = contentInfo;
    this.contentRedirect = contentRedirect;
    this.imgTypeSite = imgTypeSite;
    this.switchAdblock = switchAdblock;
    this.switchDark = switchDark;
    this.switchRedirect = switchRedirect;
    this.tvMessagehttp = tvMessagehttp;
    this.tvTitle = tvTitle;
    this.tvTitleOptions = tvTitleOptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSiteOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes have no container to generate params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSiteOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching is done separately below so the root is
    // added at most once.
    View root = inflater.inflate(R.layout.dialog_site_options, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, since addView is called
    // on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSiteOptionsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Storing the id before each lookup means that after a break id still names the failed view.
      // For example, with switchDark and tvTitle both missing, the break happens at switchDark and
      // the later lookups never run.
      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnTranslate;
      LinearLayout btnTranslate = ViewBindings.findChildViewById(rootView, id);
      if (btnTranslate == null) {
        break missingId;
      }

      id = R.id.contentAdblock;
      LinearLayout contentAdblock = ViewBindings.findChildViewById(rootView, id);
      if (contentAdblock == null) {
        break missingId;
      }

      id = R.id.contentDark;
      LinearLayout contentDark = ViewBindings.findChildViewById(rootView, id);
      if (contentDark == null) {
        break missingId;
      }

      id = R.id.contentInfo;
      LinearLayout contentInfo = ViewBindings.findChildViewById(rootView, id);
      if (contentInfo == null) {
        break missingId;
      }

      id = R.id.contentRedirect;
      LinearLayout contentRedirect = ViewBindings.findChildViewById(rootView, id);
      if (contentRedirect == null) {
        break missingId;
      }

      id = R.id.imgTypeSite;
      ImageView imgTypeSite = ViewBindings.findChildViewById(rootView, id);
      if (imgTypeSite == null) {
        break missingId;
      }

      id = R.id.switchAdblock;
      SwitchCompat switchAdblock = ViewBindings.findChildViewById(rootView, id);
      if (switchAdblock == null) {
        break missingId;
      }

      id = R.id.switchDark;
      SwitchCompat switchDark = ViewBindings.findChildViewById(rootView, id);
      if (switchDark == null) {
        break missingId;
      }

      id = R.id.switchRedirect;
      SwitchCompat switchRedirect = ViewBindings.findChildViewById(rootView, id);
      if (switchRedirect == null) {
        break missingId;
      }

      id = R.id.tvMessagehttp;
      TextView tvMessagehttp = ViewBindings.findChildViewById(rootView, id);
      if (tvMessagehttp == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleOptions;
      TextView tvTitleOptions = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOptions == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; another root type
      // fails here with ClassCastException.
      return new DialogSiteOptionsBinding((ConstraintLayout) rootView, btnAccept, btnTranslate,
          contentAdblock, contentDark, contentInfo, contentRedirect, imgTypeSite, switchAdblock,
          switchDark, switchRedirect, tvMessagehttp, tvTitle, tvTitleOptions);
    }
    // getResourceName maps the stored id to a full name such as
    // com.zalveno.fabricio.tvbrowser:id/switchDark for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
