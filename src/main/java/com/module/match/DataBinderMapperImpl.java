package com.module.match;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.match.databinding.ModuleMatchActivityUserMatchBindingImpl;
import com.module.match.databinding.ModuleMatchFragmentBindingImpl;
import com.module.match.databinding.ModuleMatchUserFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Maps this module's layout resources to their data-binding classes. */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_MODULEMATCHACTIVITYUSERMATCH = 1;

  private static final int LAYOUT_MODULEMATCHFRAGMENT = 2;

  private static final int LAYOUT_MODULEMATCHUSERFRAGMENT = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_match_activity_user_match, LAYOUT_MODULEMATCHACTIVITYUSERMATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_match_fragment, LAYOUT_MODULEMATCHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_match_user_fragment, LAYOUT_MODULEMATCHUSERFRAGMENT);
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
        case  LAYOUT_MODULEMATCHACTIVITYUSERMATCH: {
          if("layout/module_match_activity_user_match_0".equals(tag)) {
            return new ModuleMatchActivityUserMatchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_match_activity_user_match is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMATCHFRAGMENT: {
          if("layout/module_match_fragment_0".equals(tag)) {
            return new ModuleMatchFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_match_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMATCHUSERFRAGMENT: {
          if("layout/module_match_user_fragment_0".equals(tag)) {
            return new ModuleMatchUserFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_match_user_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static final class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "userRandomMatchViewModel");
      sKeys.put(2, "viewModel");
    }
  }

  private static final class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/module_match_activity_user_match_0" , R.layout.module_match_activity_user_match);
      sKeys.put("layout/module_match_fragment_0" , R.layout.module_match_fragment);
      sKeys.put("layout/module_match_user_fragment_0" , R.layout.module_match_user_fragment);
    }
  }
}
