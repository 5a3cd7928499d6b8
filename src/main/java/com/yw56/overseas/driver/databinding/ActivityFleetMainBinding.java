/*
 * Wraps the activity_fleet_main layout: a LinearLayout root with a FrameLayout content area and a
 * RadioGroup holding main and person radio buttons. Both inflate overloads inflate the layout
 * without attaching it through the inflater and then call bind. bind resolves the four children in
 * order and builds the binding only if all are present.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

/**
 * Fields are assigned once in the private constructor and never reassigned, so a caller can keep
 * references to them for as long as it keeps the binding.
 */
public final class ActivityFleetMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flMain;

  @NonNull
  public final RadioButton rbMain;

  @NonNull
  public final RadioButton rbPerson;

  @NonNull
  public final RadioGroup rgMain;

  private ActivityFleetMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flMain,
      @NonNull RadioButton rbMain, @NonNull RadioButton rbPerson, @NonNull RadioGroup rgMain) {
    this.rootView = rootView;
    this.flMain = flMain;
    this.rbMain = rbMain;
    this.rbPerson = rbPerson;
    this.rgMain = rgMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFleetMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFleetMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fleet_main, parent, false);
    // Attaching is done here instead of by the inflater so that root stays the layout's own root.
    // A null parent with attachToParent true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFleetMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_main;
      FrameLayout flMain = ViewBindings.findChildViewById(rootView, id);
      if (flMain == null) {
        break missingId;
      }

      id = R.id.rb_main;
      RadioButton rbMain = ViewBindings.findChildViewById(rootView, id);
      if (rbMain == null) {
        break missingId;
      }

      id = R.id.rb_person;
      RadioButton rbPerson = ViewBindings.findChildViewById(rootView, id);
      if (rbPerson == null) {
        break missingId;
      }

      id = R.id.rg_main;
      RadioGroup rgMain = ViewBindings.findChildViewById(rootView, id);
      if (rgMain == null) {
        break missingId;
      }

      return new ActivityFleetMainBinding((LinearLayout) rootView, flMain, rbMain, rbPerson,
          rgMain);
    }
    // Only reached through a break, when id holds the first of fl_main, rb_main, rb_person or
    // rg_main that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
