/*
 * Gives typed access to the views of the fragment_suggestions layout, a ConstraintLayout root
 * holding two TextViews, two ImageViews, a CardView and an EditText. Both inflate overloads
 * inflate that layout and finish in bind, which callers can also use on an existing root. bind
 * resolves the six views one by one in a fixed order and returns an instance only when all are
 * found, so no instance holds a null field. If any is absent it throws, naming the first missing
 * id.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

public final class FragmentSuggestionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView banner;

  @NonNull
  public final ImageView btnOnback;

  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final EditText edittext;

  @NonNull
  public final TextView textView2;

  /**
   * Only bind calls this, after each of the six lookups has succeeded; argument order must match
   * the parameter order, and the two ImageView and two TextView parameters share types, so a swap
   * would still compile.
   */
  private FragmentSuggestionsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView banner,
      @NonNull ImageView btnOnback, @NonNull ImageView btnSend, @NonNull CardView cardView,
      @NonNull EditText edittext, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.banner = banner;
    this.btnOnback = btnOnback;
    this.btnSend = btnSend;
    this.cardView = cardView;
    this.edittext = edittext;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSuggestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuggestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is left false here so the call returns the inflated root, not parent; the manual
    // addView below then does the attaching.
    View root = inflater.inflate(R.layout.fragment_suggestions, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuggestionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so after a break it identifies exactly the view that
    // came back null.
    missingId: {
      id = R.id.banner;
      TextView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btnOnback;
      ImageView btnOnback = ViewBindings.findChildViewById(rootView, id);
      if (btnOnback == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.edittext;
      EditText edittext = ViewBindings.findChildViewById(rootView, id);
      if (edittext == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is some other view type.
      return new FragmentSuggestionsBinding((ConstraintLayout) rootView, banner, btnOnback, btnSend,
          cardView, edittext, textView2);
    }
    // Example: if banner and btnOnback are found but btnSend is not, id equals R.id.btnSend and
    // the message reports its resource name, such as package:id/btnSend.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
