/*
 * Wraps the popup_layout_menu card, exposing twenty views as typed fields: LinearLayout rows,
 * ImageButtons, a RelativeLayout around an ImageView, and two platform Switches. The inflate
 * overloads create the tree and hand it to bind. bind resolves every id beneath the card and
 * builds the binding only when all of them are present. If one is absent it throws, naming the
 * first missing id in its lookup order. Each field's declared class is fixed by the layout, so
 * code driving the menu must use the type shown here or cast.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

public final class PopupLayoutMenuBinding implements ViewBinding {
  /**
   * Card returned by getRoot; bind casts the supplied root to CardView, so a root of another class
   * fails with a ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Typed as LinearLayout rather than a button class, so listeners and state are set on the whole
   * row container.
   */
  @NonNull
  public final LinearLayout btnCloseApp;

  @NonNull
  public final LinearLayout btnConsents;

  /**
   * btnCopy, btnOnBack, btnOnFordware and btnOnShare are the ImageButton members; the rest of the
   * btn fields are LinearLayout rows.
   */
  @NonNull
  public final ImageButton btnCopy;

  @NonNull
  public final LinearLayout btnDesktop;

  @NonNull
  public final LinearLayout btnDownloads;

  @NonNull
  public final LinearLayout btnFavorites;

  @NonNull
  public final LinearLayout btnInfo;

  @NonNull
  public final LinearLayout btnMouse;

  @NonNull
  public final LinearLayout btnNewTap;

  @NonNull
  public final LinearLayout btnNextPage;

  @NonNull
  public final ImageButton btnOnBack;

  @NonNull
  public final ImageButton btnOnFordware;

  @NonNull
  public final ImageButton btnOnShare;

  @NonNull
  public final LinearLayout btnOtherUsers;

  @NonNull
  public final LinearLayout btnSuggestion;

  @NonNull
  public final LinearLayout btnUpdate;

  /**
   * Container that holds imageProfile; both are looked up separately from the card root rather
   * than one from the other.
   */
  @NonNull
  public final RelativeLayout contentImageProfile;

  @NonNull
  public final ImageView imageProfile;

  /**
   * android.widget.Switch from the platform; swtDesktop and swtMouse are independent fields with
   * no link made between them here.
   */
  @NonNull
  public final Switch swtDesktop;

  @NonNull
  public final Switch swtMouse;

  /**
   * Private, so the only path to an instance is bind after all twenty lookups returned non-null
   * views.
   */
  private PopupLayoutMenuBinding(@NonNull CardView rootView, @NonNull LinearLayout btnCloseApp,
      @NonNull LinearLayout btnConsents, @NonNull ImageButton btnCopy,
      @NonNull LinearLayout btnDesktop, @NonNull LinearLayout btnDownloads,
      @NonNull LinearLayout btnFavorites, @NonNull LinearLayout btnInfo,
      @NonNull LinearLayout btnMouse, @NonNull LinearLayout btnNewTap,
      @NonNull LinearLayout btnNextPage, @NonNull ImageButton btnOnBack,
      @NonNull ImageButton btnOnFordware, @NonNull ImageButton btnOnShare,
      @NonNull LinearLayout btnOtherUsers, @NonNull LinearLayout btnSuggestion,
      @NonNull LinearLayout btnUpdate, @NonNull RelativeLayout contentImageProfile,
      @NonNull ImageView imageProfile, @NonNull Switch swtDesktop, @NonNull Switch swtMouse) {
    this.rootView = rootView;
    this.btnCloseApp = btnCloseApp;
    this.btnConsents = btnConsents;
    this.btnCopy = btnCopy;
    this.btnDesktop = btnDesktop;
    this.btnDownloads = btnDownloads;
    this.btnFavorites = btnFavorites;
    this.btnInfo = btnInfo;
    this.btnMouse = btnMouse;
    this.btnNewTap = btnNewTap;
    this.btnNextPage = btnNextPage;
    this.btnOnBack = btnOnBack;
    this.btnOnFordware = btnOnFordware;
    this.btnOnShare = btnOnShare;
    this.btnOtherUsers = btnOtherUsers;
    this.btnSuggestion = btnSuggestion;
    this.btnUpdate = btnUpdate;
    this.contentImageProfile = contentImageProfile;
    this.imageProfile = imageProfile;
    this.swtDesktop = swtDesktop;
    this.swtMouse = swtMouse;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLayoutMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the card is left detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLayoutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater compute layout params without attaching; attaching happens
    // below only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.popup_layout_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLayoutMenuBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups proceed in this fixed order and the first null breaks out with id set to that view's
    // id. If both btnInfo and swtMouse were missing, only btnInfo would be reported.
    missingId: {
      id = R.id.btnCloseApp;
      LinearLayout btnCloseApp = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseApp == null) {
        break missingId;
      }

      id = R.id.btnConsents;
      LinearLayout btnConsents = ViewBindings.findChildViewById(rootView, id);
      if (btnConsents == null) {
        break missingId;
      }

      // findChildViewById is generic, so the result is cast to the variable's declared class at
      // assignment; a view with this id but a different class fails with ClassCastException rather
      // than returning null.
      id = R.id.btnCopy;
      ImageButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnDesktop;
      LinearLayout btnDesktop = ViewBindings.findChildViewById(rootView, id);
      if (btnDesktop == null) {
        break missingId;
      }

      id = R.id.btnDownloads;
      LinearLayout btnDownloads = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloads == null) {
        break missingId;
      }

      id = R.id.btnFavorites;
      LinearLayout btnFavorites = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorites == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      LinearLayout btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btnMouse;
      LinearLayout btnMouse = ViewBindings.findChildViewById(rootView, id);
      if (btnMouse == null) {
        break missingId;
      }

      id = R.id.btnNewTap;
      LinearLayout btnNewTap = ViewBindings.findChildViewById(rootView, id);
      if (btnNewTap == null) {
        break missingId;
      }

      id = R.id.btnNextPage;
      LinearLayout btnNextPage = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPage == null) {
        break missingId;
      }

      id = R.id.btnOnBack;
      ImageButton btnOnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnOnBack == null) {
        break missingId;
      }

      id = R.id.btnOnFordware;
      ImageButton btnOnFordware = ViewBindings.findChildViewById(rootView, id);
      if (btnOnFordware == null) {
        break missingId;
      }

      id = R.id.btnOnShare;
      ImageButton btnOnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnOnShare == null) {
        break missingId;
      }

      id = R.id.btnOtherUsers;
      LinearLayout btnOtherUsers = ViewBindings.findChildViewById(rootView, id);
      if (btnOtherUsers == null) {
        break missingId;
      }

      id = R.id.btnSuggestion;
      LinearLayout btnSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (btnSuggestion == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      LinearLayout btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      // Looked up from the card root like every other view, even though it sits above imageProfile
      // in the layout.
      id = R.id.contentImageProfile;
      RelativeLayout contentImageProfile = ViewBindings.findChildViewById(rootView, id);
      if (contentImageProfile == null) {
        break missingId;
      }

      id = R.id.imageProfile;
      ImageView imageProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageProfile == null) {
        break missingId;
      }

      id = R.id.swtDesktop;
      Switch swtDesktop = ViewBindings.findChildViewById(rootView, id);
      if (swtDesktop == null) {
        break missingId;
      }

      id = R.id.swtMouse;
      Switch swtMouse = ViewBindings.findChildViewById(rootView, id);
      if (swtMouse == null) {
        break missingId;
      }

      // Argument order here must match the constructor's parameter order; because many arguments
      // share the LinearLayout type, a swap would still compile.
      return new PopupLayoutMenuBinding((CardView) rootView, btnCloseApp, btnConsents, btnCopy,
          btnDesktop, btnDownloads, btnFavorites, btnInfo, btnMouse, btnNewTap, btnNextPage,
          btnOnBack, btnOnFordware, btnOnShare, btnOtherUsers, btnSuggestion, btnUpdate,
          contentImageProfile, imageProfile, swtDesktop, swtMouse);
    }
    // id still holds the failed lookup, so the message names, for example, the swtDesktop resource
    // when that switch alone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
