/*
 * Wraps the fragment_view_music layout: a RelativeLayout root with a single MediaControllerWiget
 * looked up by id. The inflate overloads inflate the layout and call bind. bind returns an
 * instance when the view is found and otherwise throws naming the missing id.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;
import com.obrora.MediaControllerWiget;

public final class FragmentViewMusicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MediaControllerWiget mediaControler;

  /**
   * Only reached from bind after mediaControler was found.
   */
  private FragmentViewMusicBinding(@NonNull RelativeLayout rootView,
      @NonNull MediaControllerWiget mediaControler) {
    this.rootView = rootView;
    this.mediaControler = mediaControler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so bind receives the layout root rather than parent.
    View root = inflater.inflate(R.layout.fragment_view_music, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewMusicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With one lookup, id can only be R.id.mediaControler when the block is left early.
    missingId: {
      id = R.id.mediaControler;
      MediaControllerWiget mediaControler = ViewBindings.findChildViewById(rootView, id);
      if (mediaControler == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentViewMusicBinding((RelativeLayout) rootView, mediaControler);
    }
    // Turns the id into its resource name, such as package:id/mediaControler, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
