package com.sollelix.android;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollelix.android.databinding.SollelixCommonBrowserActivityBindingImpl;
import com.sollelix.android.databinding.SollelixCommonBrowserFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves the common library's data binding layouts to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_SOLLELIXCOMMONBROWSERACTIVITY = 1;

  private static final int LAYOUT_SOLLELIXCOMMONBROWSERFRAGMENT = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(AppResources.Layout.sollelix_common_browser_activity, LAYOUT_SOLLELIXCOMMONBROWSERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(AppResources.Layout.sollelix_common_browser_fragment, LAYOUT_SOLLELIXCOMMONBROWSERFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SOLLELIXCOMMONBROWSERACTIVITY: {
          if ("layout/sollelix_common_browser_activity_0".equals(tag)) {
            return new SollelixCommonBrowserActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sollelix_common_browser_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLLELIXCOMMONBROWSERFRAGMENT: {
          if ("layout/sollelix_common_browser_fragment_0".equals(tag)) {
            return new SollelixCommonBrowserFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sollelix_common_browser_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static final class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/sollelix_common_browser_activity_0", AppResources.Layout.sollelix_common_browser_activity);
      sKeys.put("layout/sollelix_common_browser_fragment_0", AppResources.Layout.sollelix_common_browser_fragment);
    }
  }
}
