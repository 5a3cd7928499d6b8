/*
 * Wraps the activity_driver_main layout: a LinearLayout root holding a FrameLayout content area
 * and a RadioGroup with person and task-list radio buttons. Callers either inflate it, optionally
 * adding it to a parent, or bind an existing root. In both cases bind checks that all four
 * children exist before building the object, so a binding never holds a null view.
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

public final class ActivityDriverMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flMain;

  @NonNull
  public final RadioButton rbPerson;

  @NonNull
  public final RadioButton rbTaskList;

  @NonNull
  public final RadioGroup rgMain;

  private ActivityDriverMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flMain, @NonNull RadioButton rbPerson,
      @NonNull RadioButton rbTaskList, @NonNull RadioGroup rgMain) {
    this.rootView = rootView;
    this.flMain = flMain;
    this.rbPerson = rbPerson;
    this.rbTaskList = rbTaskList;
    this.rgMain = rgMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDriverMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDriverMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which bind needs as its
    // search root. Attaching here would make the return value the parent instead.
    View root = inflater.inflate(R.layout.activity_driver_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDriverMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID first, and a null result jumps past the return to the error path
    // with that ID. For example, if rb_task_list is absent, flMain and rbPerson are found, id
    // becomes R.id.rb_task_list and the exception names it.
    missingId: {
      id = R.id.fl_main;
      FrameLayout flMain = ViewBindings.findChildViewById(rootView, id);
      if (flMain == null) {
        break missingId;
      }

      id = R.id.rb_person;
      RadioButton rbPerson = ViewBindings.findChildViewById(rootView, id);
      if (rbPerson == null) {
        break missingId;
      }

      id = R.id.rb_task_list;
      RadioButton rbTaskList = ViewBindings.findChildViewById(rootView, id);
      if (rbTaskList == null) {
        break missingId;
      }

      id = R.id.rg_main;
      RadioGroup rgMain = ViewBindings.findChildViewById(rootView, id);
      if (rgMain == null) {
        break missingId;
      }

      return new ActivityDriverMainBinding((LinearLayout) rootView, flMain, rbPerson, rbTaskList,
          rgMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
