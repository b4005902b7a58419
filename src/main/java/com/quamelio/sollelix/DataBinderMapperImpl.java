/*
 * Maps layout resource IDs and view tags to the binding classes for two layouts, and maps binding
 * IDs to names. getDataBinder turns the resource ID into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP and checks the root view's tag before it builds a binding. getLayoutId
 * and convertBrIdToString read tables in nested holder classes, which are built only on first use.
 * collectDependencies returns six further mappers.
 */
package com.quamelio.sollelix;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quamelio.sollelix.databinding.UserAppActivityMainBindingImpl;
import com.quamelio.sollelix.databinding.UserAppSplashActivityLayoutBindingImpl;
import com.yelloo.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  final static int LAYOUT_USERAPPACTIVITYMAIN = 1;

  final static int LAYOUT_USERAPPSPLASHACTIVITYLAYOUT = 2;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local constants start at 1 and 0 means
   * the layout is not listed here.
   */
  private final static SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_app_activity_main, LAYOUT_USERAPPACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_app_splash_activity_layout, LAYOUT_USERAPPSPLASHACTIVITYLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout ID that is not in the table gives 0, which skips this block and returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a listed layout, a view without a tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_USERAPPACTIVITYMAIN: {
          // Only the tag ending in _0 is accepted, so any other tag on a known layout throws
          // IllegalArgumentException.
          if ("layout/user_app_activity_main_0".equals(tag)) {
            return new UserAppActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_app_activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_USERAPPSPLASHACTIVITYLAYOUT: {
          if ("layout/user_app_splash_activity_layout_0".equals(tag)) {
            return new UserAppSplashActivityLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_app_splash_activity_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup is done.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Neither layout has a multi-view case, so even after the tag check a known layout still
    // returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    // Reverses the tag table, so "layout/user_app_activity_main_0" gives
    // R.layout.user_app_activity_main.
    Integer tmpVal = LayoutIdHolder.idsByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an ID that is not in the table. For example, 0 gives "_all"
    // and 15 gives null.
    String tmpVal = BrIdHolder.namesById.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 matches the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.sollelix.android.DataBinderMapperImpl());
    result.add(new com.module.match.DataBinderMapperImpl());
    result.add(new com.module.message.DataBinderMapperImpl());
    result.add(new com.module.recommend.DataBinderMapperImpl());
    result.add(new com.module.user.DataBinderMapperImpl());
    return result;
  }

  private static final class LayoutIdHolder {
    /**
     * Each tag keeps the _0 suffix, so it matches exactly the strings that getDataBinder checks.
     */
    final static HashMap<String, Integer> idsByTag = new HashMap<String, Integer>(2);
    static {
      idsByTag.put("layout/user_app_activity_main_0", R.layout.user_app_activity_main);
      idsByTag.put("layout/user_app_splash_activity_layout_0", R.layout.user_app_splash_activity_layout);
    }
  }

  private static final class BrIdHolder {
    /**
     * Only IDs 0 through 14 are filled, which is 15 of the 16 slots set aside.
     */
    final static SparseArray<String> namesById = new SparseArray<String>(16);
    static {
      namesById.put(0, "_all");
      namesById.put(1, "userRandomMatchViewModel");
      namesById.put(2, "viewModel");
      namesById.put(3, "recommendViewModel");
      namesById.put(4, "conditionSelectViewModel");
      namesById.put(5, "HiContentEditVM");
      namesById.put(6, "hotViewModel");
      namesById.put(7, "OrdersVM");
      namesById.put(8, "aboutViewModel");
      namesById.put(9, "TaskCallNewVipVM");
      namesById.put(10, "settingViewModel");
      namesById.put(11, "registerViewModel");
      namesById.put(12, "labelViewModel");
      namesById.put(13, "MeViewModel");
      namesById.put(14, "userMainViewModel");
    }
  }
}
