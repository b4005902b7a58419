package com.module.recommend;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.recommend.databinding.ModuleRecommendActivityConditionSelectBindingImpl;
import com.module.recommend.databinding.ModuleRecommendFragmentBindingImpl;
import com.module.recommend.databinding.ModuleRecommendGreetingDelegateLayoutBindingImpl;
import com.module.recommend.databinding.ModuleRecommendGreetingSettingActivityBindingImpl;
import com.module.recommend.databinding.ModuleRecommendGreetingTempActivityBindingImpl;
import com.module.recommend.databinding.ModuleRecommendGreetingWordEditActivityBindingImpl;
import com.module.recommend.databinding.ModuleRecommendHotFragmentBindingImpl;
import com.module.recommend.databinding.ModuleRecommendHotshowsAtyBindingImpl;
import com.module.recommend.databinding.ModuleRecommendHotshowsFragBindingImpl;
import com.module.recommend.databinding.ModuleRecommendUserFragmentBindingImpl;
import com.module.recommend.databinding.ModuleRecommendVideoFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Maps this module's layout resources to their data-binding classes. */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_MODULERECOMMENDACTIVITYCONDITIONSELECT = 1;

  private static final int LAYOUT_MODULERECOMMENDFRAGMENT = 2;

  private static final int LAYOUT_MODULERECOMMENDGREETINGDELEGATELAYOUT = 3;

  private static final int LAYOUT_MODULERECOMMENDGREETINGSETTINGACTIVITY = 4;

  private static final int LAYOUT_MODULERECOMMENDGREETINGTEMPACTIVITY = 5;

  private static final int LAYOUT_MODULERECOMMENDGREETINGWORDEDITACTIVITY = 6;

  private static final int LAYOUT_MODULERECOMMENDHOTFRAGMENT = 7;

  private static final int LAYOUT_MODULERECOMMENDHOTSHOWSATY = 8;

  private static final int LAYOUT_MODULERECOMMENDHOTSHOWSFRAG = 9;

  private static final int LAYOUT_MODULERECOMMENDUSERFRAGMENT = 10;

  private static final int LAYOUT_MODULERECOMMENDVIDEOFRAGMENT = 11;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_recommend_activity_condition_select, LAYOUT_MODULERECOMMENDACTIVITYCONDITIONSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_recommend_fragment, LAYOUT_MODULERECOMMENDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_recommend_greeting_delegate_layout, LAYOUT_MODULERECOMMENDGREETINGDELEGATELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_recommend_greeting_setting_activity, LAYOUT_MODULERECOMMENDGREETINGSETTINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_recommend_greeting_temp_activity, LAYOUT_MODULERECOMMENDGREETINGTEMPACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_recommend_greeting_word_edit_activity, LAYOUT_MODULERECOMMENDGREETINGWORDEDITACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_recommend_hot_fragment, LAYOUT_MODULERECOMMENDHOTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_recommend_hotshows_aty, LAYOUT_MODULERECOMMENDHOTSHOWSATY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_recommend_hotshows_frag, LAYOUT_MODULERECOMMENDHOTSHOWSFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_recommend_user_fragment, LAYOUT_MODULERECOMMENDUSERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_recommend_video_fragment, LAYOUT_MODULERECOMMENDVIDEOFRAGMENT);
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
        case  LAYOUT_MODULERECOMMENDACTIVITYCONDITIONSELECT: {
          if("layout/module_recommend_activity_condition_select_0".equals(tag)) {
            return new ModuleRecommendActivityConditionSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_recommend_activity_condition_select is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULERECOMMENDFRAGMENT: {
          if("layout/module_recommend_fragment_0".equals(tag)) {
            return new ModuleRecommendFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_recommend_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULERECOMMENDGREETINGDELEGATELAYOUT: {
          if("layout/module_recommend_greeting_delegate_layout_0".equals(tag)) {
            return new ModuleRecommendGreetingDelegateLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_recommend_greeting_delegate_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULERECOMMENDGREETINGSETTINGACTIVITY: {
          if("layout/module_recommend_greeting_setting_activity_0".equals(tag)) {
            return new ModuleRecommendGreetingSettingActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_recommend_greeting_setting_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULERECOMMENDGREETINGTEMPACTIVITY: {
          if("layout/module_recommend_greeting_temp_activity_0".equals(tag)) {
            return new ModuleRecommendGreetingTempActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_recommend_greeting_temp_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULERECOMMENDGREETINGWORDEDITACTIVITY: {
          if("layout/module_recommend_greeting_word_edit_activity_0".equals(tag)) {
            return new ModuleRecommendGreetingWordEditActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_recommend_greeting_word_edit_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULERECOMMENDHOTFRAGMENT: {
          if("layout/module_recommend_hot_fragment_0".equals(tag)) {
            return new ModuleRecommendHotFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_recommend_hot_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULERECOMMENDHOTSHOWSATY: {
          if("layout/module_recommend_hotshows_aty_0".equals(tag)) {
            return new ModuleRecommendHotshowsAtyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_recommend_hotshows_aty is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULERECOMMENDHOTSHOWSFRAG: {
          if("layout/module_recommend_hotshows_frag_0".equals(tag)) {
            return new ModuleRecommendHotshowsFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_recommend_hotshows_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULERECOMMENDUSERFRAGMENT: {
          if("layout/module_recommend_user_fragment_0".equals(tag)) {
            return new ModuleRecommendUserFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_recommend_user_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULERECOMMENDVIDEOFRAGMENT: {
          if("layout/module_recommend_video_fragment_0".equals(tag)) {
            return new ModuleRecommendVideoFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_recommend_video_fragment is invalid. Received: " + tag);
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
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "recommendViewModel");
      sKeys.put(4, "conditionSelectViewModel");
      sKeys.put(5, "HiContentEditVM");
      sKeys.put(6, "hotViewModel");
    }
  }

  private static final class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/module_recommend_activity_condition_select_0" , R.layout.module_recommend_activity_condition_select);
      sKeys.put("layout/module_recommend_fragment_0" , R.layout.module_recommend_fragment);
      sKeys.put("layout/module_recommend_greeting_delegate_layout_0" , R.layout.module_recommend_greeting_delegate_layout);
      sKeys.put("layout/module_recommend_greeting_setting_activity_0" , R.layout.module_recommend_greeting_setting_activity);
      sKeys.put("layout/module_recommend_greeting_temp_activity_0" , R.layout.module_recommend_greeting_temp_activity);
      sKeys.put("layout/module_recommend_greeting_word_edit_activity_0" , R.layout.module_recommend_greeting_word_edit_activity);
      sKeys.put("layout/module_recommend_hot_fragment_0" , R.layout.module_recommend_hot_fragment);
      sKeys.put("layout/module_recommend_hotshows_aty_0" , R.layout.module_recommend_hotshows_aty);
      sKeys.put("layout/module_recommend_hotshows_frag_0" , R.layout.module_recommend_hotshows_frag);
      sKeys.put("layout/module_recommend_user_fragment_0" , R.layout.module_recommend_user_fragment);
      sKeys.put("layout/module_recommend_video_fragment_0" , R.layout.module_recommend_video_fragment);
    }
  }
}
