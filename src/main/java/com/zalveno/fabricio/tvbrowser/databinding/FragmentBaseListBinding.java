/*
 * Gives typed access to the views of the fragment_base_list layout: a RelativeLayout root with a
 * TextView, an ImageButton, a CardView, an EditText and a RecyclerView below it. Either inflate
 * overload inflates the layout and passes its root to bind, and bind can also be called on a root
 * the caller already has. bind looks up the five views by id in a fixed order. It builds the
 * object only when every lookup succeeds, and otherwise throws naming the first id it could not
 * find.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

public final class FragmentBaseListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final ImageButton btnErase;

  @NonNull
  public final CardView contentSearch;

  @NonNull
  public final EditText inputText;

  @NonNull
  public final RecyclerView recycleView;

  /**
   * Private, so bind is the only caller, and it gets here only after all five lookups returned
   * non-null.
   */
  private FragmentBaseListBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnDelete,
      @NonNull ImageButton btnErase, @NonNull CardView contentSearch,
      @NonNull EditText inputText, @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnErase = btnErase;
    this.contentSearch = contentSearch;
    this.inputText = inputText;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root gets layout params from it, but attach is false so the inflater
    // returns the layout's own root rather than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_base_list, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must be non-null or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a null result breaks out with id still holding the
    // missing view's id for the message below.
    missingId: {
      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnErase;
      ImageButton btnErase = ViewBindings.findChildViewById(rootView, id);
      if (btnErase == null) {
        break missingId;
      }

      id = R.id.contentSearch;
      CardView contentSearch = ViewBindings.findChildViewById(rootView, id);
      if (contentSearch == null) {
        break missingId;
      }

      id = R.id.inputText;
      EditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the layout is not a RelativeLayout.
      return new FragmentBaseListBinding((RelativeLayout) rootView, btnDelete, btnErase,
          contentSearch, inputText, recycleView);
    }
    // Example: with btnDelete present and btnErase absent, id is R.id.btnErase here and the
    // message ends with a name of the form package:id/btnErase; views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
