/*
 * Resolves data binding classes for the user module's layouts. getDataBinder turns a layout
 * resource id into a local code from 1 to 25 through INTERNAL_LAYOUT_ID_LOOKUP. The switch then
 * checks the root view's tag against the expected "layout/<name>_0" string and constructs the
 * matching binding class, throwing on a missing or wrong tag. getLayoutId maps the other way, from
 * tag to resource id, and convertBrIdToString names binding variable ids. Both reverse tables sit
 * in nested holder classes, and collectDependencies returns the two further mappers this one
 * relies on.
 */
package com.module.user;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.user.databinding.ModuleUserActivityAboutBindingImpl;
import com.module.user.databinding.ModuleUserActivityEditProfileBindingImpl;
import com.module.user.databinding.ModuleUserActivityLabelBindingImpl;
import com.module.user.databinding.ModuleUserActivityOrdersBindingImpl;
import com.module.user.databinding.ModuleUserActivityPublishDynamicBindingImpl;
import com.module.user.databinding.ModuleUserActivityRegisterBindingImpl;
import com.module.user.databinding.ModuleUserActivitySettingBindingImpl;
import com.module.user.databinding.ModuleUserActivityTaskNewVipCallBindingImpl;
import com.module.user.databinding.ModuleUserDebugActivityBindingImpl;
import com.module.user.databinding.ModuleUserFragmentBindingImpl;
import com.module.user.databinding.ModuleUserFragmentHeadCommonBindingImpl;
import com.module.user.databinding.ModuleUserFragmentHeadHostBindingImpl;
import com.module.user.databinding.ModuleUserFragmentHeadUserBindingImpl;
import com.module.user.databinding.ModuleUserFragmentListBindingImpl;
import com.module.user.databinding.ModuleUserIncomDetailActivityBindingImpl;
import com.module.user.databinding.ModuleUserProfileActivityBindingImpl;
import com.module.user.databinding.ModuleUserProfileActivityHeadBindingImpl;
import com.module.user.databinding.ModuleUserProfilePrivatePhotoAtyBindingImpl;
import com.module.user.databinding.ModuleUserProfilePrivatePhotoFragmentBindingImpl;
import com.module.user.databinding.ModuleUserRecentVisitorItemBindingImpl;
import com.module.user.databinding.ModuleUserRecentVisitorsActivityBindingImpl;
import com.module.user.databinding.ModuleUserTaskCallNewVipItemBindingImpl;
import com.module.user.databinding.ModuleUserTopupCoinFragmentBindingImpl;
import com.module.user.databinding.ModuleUserTopupVipFragmentBindingImpl;
import com.module.user.databinding.ModuleUserTopupVipFragmentV2BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout codes start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as "not one of this module's layouts", so no constant may be 0.
   */
  private static final int LAYOUT_MODULEUSERACTIVITYABOUT = 1;

  private static final int LAYOUT_MODULEUSERACTIVITYEDITPROFILE = 2;

  private static final int LAYOUT_MODULEUSERACTIVITYLABEL = 3;

  private static final int LAYOUT_MODULEUSERACTIVITYORDERS = 4;

  private static final int LAYOUT_MODULEUSERACTIVITYPUBLISHDYNAMIC = 5;

  private static final int LAYOUT_MODULEUSERACTIVITYREGISTER = 6;

  private static final int LAYOUT_MODULEUSERACTIVITYSETTING = 7;

  private static final int LAYOUT_MODULEUSERACTIVITYTASKNEWVIPCALL = 8;

  private static final int LAYOUT_MODULEUSERDEBUGACTIVITY = 9;

  private static final int LAYOUT_MODULEUSERFRAGMENT = 10;

  private static final int LAYOUT_MODULEUSERFRAGMENTHEADCOMMON = 11;

  private static final int LAYOUT_MODULEUSERFRAGMENTHEADHOST = 12;

  private static final int LAYOUT_MODULEUSERFRAGMENTHEADUSER = 13;

  private static final int LAYOUT_MODULEUSERFRAGMENTLIST = 14;

  private static final int LAYOUT_MODULEUSERINCOMDETAILACTIVITY = 15;

  private static final int LAYOUT_MODULEUSERPROFILEACTIVITY = 16;

  private static final int LAYOUT_MODULEUSERPROFILEACTIVITYHEAD = 17;

  private static final int LAYOUT_MODULEUSERPROFILEPRIVATEPHOTOATY = 18;

  private static final int LAYOUT_MODULEUSERPROFILEPRIVATEPHOTOFRAGMENT = 19;

  private static final int LAYOUT_MODULEUSERRECENTVISITORITEM = 20;

  private static final int LAYOUT_MODULEUSERRECENTVISITORSACTIVITY = 21;

  private static final int LAYOUT_MODULEUSERTASKCALLNEWVIPITEM = 22;

  private static final int LAYOUT_MODULEUSERTOPUPCOINFRAGMENT = 23;

  private static final int LAYOUT_MODULEUSERTOPUPVIPFRAGMENT = 24;

  private static final int LAYOUT_MODULEUSERTOPUPVIPFRAGMENTV2 = 25;

  /**
   * Maps each layout resource id to its local code. The initial capacity of 25 equals the number
   * of entries put below, so filling it needs no resizing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Filled once, when the class is initialised and before any lookup can run. Each line pairs a
    // resource id with the constant for the same layout. The same layout must also appear as a
    // case in the switch of getDataBinder and, keyed by tag, in InnerLayoutIdLookup, so adding a
    // layout means touching all four places.
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_activity_about, LAYOUT_MODULEUSERACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_activity_edit_profile, LAYOUT_MODULEUSERACTIVITYEDITPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_activity_label, LAYOUT_MODULEUSERACTIVITYLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_activity_orders, LAYOUT_MODULEUSERACTIVITYORDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_activity_publish_dynamic, LAYOUT_MODULEUSERACTIVITYPUBLISHDYNAMIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_activity_register, LAYOUT_MODULEUSERACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_activity_setting, LAYOUT_MODULEUSERACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_activity_task_new_vip_call, LAYOUT_MODULEUSERACTIVITYTASKNEWVIPCALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_debug_activity, LAYOUT_MODULEUSERDEBUGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_fragment, LAYOUT_MODULEUSERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_fragment_head_common, LAYOUT_MODULEUSERFRAGMENTHEADCOMMON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_fragment_head_host, LAYOUT_MODULEUSERFRAGMENTHEADHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_fragment_head_user, LAYOUT_MODULEUSERFRAGMENTHEADUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_fragment_list, LAYOUT_MODULEUSERFRAGMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_incom_detail_activity, LAYOUT_MODULEUSERINCOMDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_profile_activity, LAYOUT_MODULEUSERPROFILEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_profile_activity_head, LAYOUT_MODULEUSERPROFILEACTIVITYHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_profile_private_photo_aty, LAYOUT_MODULEUSERPROFILEPRIVATEPHOTOATY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_profile_private_photo_fragment, LAYOUT_MODULEUSERPROFILEPRIVATEPHOTOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_recent_visitor_item, LAYOUT_MODULEUSERRECENTVISITORITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_recent_visitors_activity, LAYOUT_MODULEUSERRECENTVISITORSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_task_call_new_vip_item, LAYOUT_MODULEUSERTASKCALLNEWVIPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_topup_coin_fragment, LAYOUT_MODULEUSERTOPUPCOINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_topup_vip_fragment, LAYOUT_MODULEUSERTOPUPVIPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(UserResources.LayoutIds.module_user_topup_vip_fragment_v2, LAYOUT_MODULEUSERTOPUPVIPFRAGMENTV2);
  }

  /**
   * Returns the binding for a single root view, going from resource id to local code, then through
   * a tag check, then to a constructor. For example, module_user_activity_about maps to 1, and a
   * view tagged "layout/module_user_activity_about_0" yields a new
   * ModuleUserActivityAboutBindingImpl built from component and view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id from outside this module is absent from the table, so get yields 0, the switch
    // is skipped and null is returned without the view being touched.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A null tag throws a RuntimeException before any
      // case runs, so a missing tag never turns into a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // All 25 codes have a case, and every case either returns or throws, so for a known layout
      // control never reaches the final return. Calling equals on the literal also copes with a
      // non-String tag: it returns false and leads to the IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_MODULEUSERACTIVITYABOUT: {
          if ("layout/module_user_activity_about_0".equals(tag)) {
            return new ModuleUserActivityAboutBindingImpl(component, view);
          }
          // The message includes the received tag, so a view inflated from a different layout
          // reports which tag it actually carried.
          throw new IllegalArgumentException("The tag for module_user_activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERACTIVITYEDITPROFILE: {
          if ("layout/module_user_activity_edit_profile_0".equals(tag)) {
            return new ModuleUserActivityEditProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_activity_edit_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERACTIVITYLABEL: {
          if ("layout/module_user_activity_label_0".equals(tag)) {
            return new ModuleUserActivityLabelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_activity_label is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERACTIVITYORDERS: {
          if ("layout/module_user_activity_orders_0".equals(tag)) {
            return new ModuleUserActivityOrdersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_activity_orders is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERACTIVITYPUBLISHDYNAMIC: {
          if ("layout/module_user_activity_publish_dynamic_0".equals(tag)) {
            return new ModuleUserActivityPublishDynamicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_activity_publish_dynamic is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERACTIVITYREGISTER: {
          if ("layout/module_user_activity_register_0".equals(tag)) {
            return new ModuleUserActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERACTIVITYSETTING: {
          if ("layout/module_user_activity_setting_0".equals(tag)) {
            return new ModuleUserActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERACTIVITYTASKNEWVIPCALL: {
          if ("layout/module_user_activity_task_new_vip_call_0".equals(tag)) {
            return new ModuleUserActivityTaskNewVipCallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_activity_task_new_vip_call is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERDEBUGACTIVITY: {
          if ("layout/module_user_debug_activity_0".equals(tag)) {
            return new ModuleUserDebugActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_debug_activity is invalid. Received: " + tag);
        }
        // The comparison is exact, so a tag such as "layout/module_user_fragment_head_common_0"
        // does not match here even though it starts with the same name. It matches only under its
        // own code, 11.
        case  LAYOUT_MODULEUSERFRAGMENT: {
          if ("layout/module_user_fragment_0".equals(tag)) {
            return new ModuleUserFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERFRAGMENTHEADCOMMON: {
          if ("layout/module_user_fragment_head_common_0".equals(tag)) {
            return new ModuleUserFragmentHeadCommonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_fragment_head_common is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERFRAGMENTHEADHOST: {
          if ("layout/module_user_fragment_head_host_0".equals(tag)) {
            return new ModuleUserFragmentHeadHostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_fragment_head_host is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERFRAGMENTHEADUSER: {
          if ("layout/module_user_fragment_head_user_0".equals(tag)) {
            return new ModuleUserFragmentHeadUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_fragment_head_user is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERFRAGMENTLIST: {
          if ("layout/module_user_fragment_list_0".equals(tag)) {
            return new ModuleUserFragmentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_fragment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERINCOMDETAILACTIVITY: {
          if ("layout/module_user_incom_detail_activity_0".equals(tag)) {
            return new ModuleUserIncomDetailActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_incom_detail_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERPROFILEACTIVITY: {
          if ("layout/module_user_profile_activity_0".equals(tag)) {
            return new ModuleUserProfileActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_profile_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERPROFILEACTIVITYHEAD: {
          if ("layout/module_user_profile_activity_head_0".equals(tag)) {
            return new ModuleUserProfileActivityHeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_profile_activity_head is invalid. Received: " + tag);
        }
        // The private photo layouts ending in aty and in fragment differ only in their last word,
        // and each has its own code, tag and binding class.
        case  LAYOUT_MODULEUSERPROFILEPRIVATEPHOTOATY: {
          if ("layout/module_user_profile_private_photo_aty_0".equals(tag)) {
            return new ModuleUserProfilePrivatePhotoAtyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_profile_private_photo_aty is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERPROFILEPRIVATEPHOTOFRAGMENT: {
          if ("layout/module_user_profile_private_photo_fragment_0".equals(tag)) {
            return new ModuleUserProfilePrivatePhotoFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_profile_private_photo_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERRECENTVISITORITEM: {
          if ("layout/module_user_recent_visitor_item_0".equals(tag)) {
            return new ModuleUserRecentVisitorItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_recent_visitor_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERRECENTVISITORSACTIVITY: {
          if ("layout/module_user_recent_visitors_activity_0".equals(tag)) {
            return new ModuleUserRecentVisitorsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_recent_visitors_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERTASKCALLNEWVIPITEM: {
          if ("layout/module_user_task_call_new_vip_item_0".equals(tag)) {
            return new ModuleUserTaskCallNewVipItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_task_call_new_vip_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERTOPUPCOINFRAGMENT: {
          if ("layout/module_user_topup_coin_fragment_0".equals(tag)) {
            return new ModuleUserTopupCoinFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_topup_coin_fragment is invalid. Received: " + tag);
        }
        // module_user_topup_vip_fragment and its v2 counterpart are separate layouts. Code 24
        // accepts only the tag without the suffix, and code 25 only the one ending in "v2_0".
        case  LAYOUT_MODULEUSERTOPUPVIPFRAGMENT: {
          if ("layout/module_user_topup_vip_fragment_0".equals(tag)) {
            return new ModuleUserTopupVipFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_topup_vip_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERTOPUPVIPFRAGMENTV2: {
          if ("layout/module_user_topup_vip_fragment_v2_0".equals(tag)) {
            return new ModuleUserTopupVipFragmentV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_user_topup_vip_fragment_v2 is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, that is, for a layout id this mapper does not know.
    return null;
  }

  /**
   * Multi-root variant. A null or empty array gives null before any lookup. For a known layout,
   * only the first view's tag is checked, and a null tag throws. No case in the switch below
   * matches, so every other input ends in null.
   */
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
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once instead of going to the map.
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives null from the HashMap, which becomes 0 instead of being unboxed, since
    // unboxing null would throw. For example, "layout/module_user_fragment_list_0" returns
    // UserResources.LayoutIds.module_user_fragment_list, which INTERNAL_LAYOUT_ID_LOOKUP maps to
    // code 14.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id not put in InnerBrLookup, such as a negative value. Id 0 gives
    // "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 fits the two mappers added. A new list and new mapper instances are built
    // on each call, with the androidx base-adapters mapper first and the other
    // DataBinderMapperImpl, named by its full package, second.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.sollelix.android.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose static block runs on first access to sKeys, so this table is built only
   * when convertBrIdToString is first called, not when the outer mapper is loaded.
   */
  private static final class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      // Keys are binding variable ids and values are their names. Id 0 is "_all", and ids 1 to 7
      // each name one view model variable.
      sKeys.put(0, "_all");
      sKeys.put(1, "ordersViewModel");
      sKeys.put(2, "aboutViewModel");
      sKeys.put(3, "taskCallNewVipViewModel");
      sKeys.put(4, "settingViewModel");
      sKeys.put(5, "registerViewModel");
      sKeys.put(6, "labelViewModel");
      sKeys.put(7, "meViewModel");
    }
  }

  /**
   * Holder class, built on the first call to getLayoutId. Its keys are the exact tag strings
   * checked in getDataBinder, so the two must stay in step. Its values are the same resource ids
   * used as keys in INTERNAL_LAYOUT_ID_LOOKUP, which gives a round trip from tag to resource id to
   * local code.
   */
  private static final class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      sKeys.put("layout/module_user_activity_about_0", UserResources.LayoutIds.module_user_activity_about);
      sKeys.put("layout/module_user_activity_edit_profile_0", UserResources.LayoutIds.module_user_activity_edit_profile);
      sKeys.put("layout/module_user_activity_label_0", UserResources.LayoutIds.module_user_activity_label);
      sKeys.put("layout/module_user_activity_orders_0", UserResources.LayoutIds.module_user_activity_orders);
      sKeys.put("layout/module_user_activity_publish_dynamic_0", UserResources.LayoutIds.module_user_activity_publish_dynamic);
      sKeys.put("layout/module_user_activity_register_0", UserResources.LayoutIds.module_user_activity_register);
      sKeys.put("layout/module_user_activity_setting_0", UserResources.LayoutIds.module_user_activity_setting);
      sKeys.put("layout/module_user_activity_task_new_vip_call_0", UserResources.LayoutIds.module_user_activity_task_new_vip_call);
      sKeys.put("layout/module_user_debug_activity_0", UserResources.LayoutIds.module_user_debug_activity);
      sKeys.put("layout/module_user_fragment_0", UserResources.LayoutIds.module_user_fragment);
      sKeys.put("layout/module_user_fragment_head_common_0", UserResources.LayoutIds.module_user_fragment_head_common);
      sKeys.put("layout/module_user_fragment_head_host_0", UserResources.LayoutIds.module_user_fragment_head_host);
      sKeys.put("layout/module_user_fragment_head_user_0", UserResources.LayoutIds.module_user_fragment_head_user);
      sKeys.put("layout/module_user_fragment_list_0", UserResources.LayoutIds.module_user_fragment_list);
      sKeys.put("layout/module_user_incom_detail_activity_0", UserResources.LayoutIds.module_user_incom_detail_activity);
      sKeys.put("layout/module_user_profile_activity_0", UserResources.LayoutIds.module_user_profile_activity);
      sKeys.put("layout/module_user_profile_activity_head_0", UserResources.LayoutIds.module_user_profile_activity_head);
      sKeys.put("layout/module_user_profile_private_photo_aty_0", UserResources.LayoutIds.module_user_profile_private_photo_aty);
      sKeys.put("layout/module_user_profile_private_photo_fragment_0", UserResources.LayoutIds.module_user_profile_private_photo_fragment);
      sKeys.put("layout/module_user_recent_visitor_item_0", UserResources.LayoutIds.module_user_recent_visitor_item);
      sKeys.put("layout/module_user_recent_visitors_activity_0", UserResources.LayoutIds.module_user_recent_visitors_activity);
      sKeys.put("layout/module_user_task_call_new_vip_item_0", UserResources.LayoutIds.module_user_task_call_new_vip_item);
      sKeys.put("layout/module_user_topup_coin_fragment_0", UserResources.LayoutIds.module_user_topup_coin_fragment);
      sKeys.put("layout/module_user_topup_vip_fragment_0", UserResources.LayoutIds.module_user_topup_vip_fragment);
      sKeys.put("layout/module_user_topup_vip_fragment_v2_0", UserResources.LayoutIds.module_user_topup_vip_fragment_v2);
    }
  }
}
