/*
 * Maps this module's sixteen layout resources to their data binding classes for the androidx data
 * binding runtime. A layout id first passes through INTERNAL_LAYOUT_ID_LOOKUP to a small local id.
 * The switch in getDataBinder then picks the binding class, and the root view's tag must equal
 * that layout's expected tag string before the binding is built. getLayoutId runs the other way,
 * from tag string to layout id via InnerLayoutIdLookup, and convertBrIdToString names binding
 * variable ids. Layouts this mapper does not know yield null or 0, and collectDependencies lists
 * two further mappers the runtime can consult.
 */
package com.module.message;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.message.databinding.ModuleMessageActivityPrivateChatBindingImpl;
import com.module.message.databinding.ModuleMessageAutoVideoChatActivityBindingImpl;
import com.module.message.databinding.ModuleMessageAutoVideoChatingLayoutBindingImpl;
import com.module.message.databinding.ModuleMessageAutoVideoConnectingLayoutBindingImpl;
import com.module.message.databinding.ModuleMessageAutoVoiceChatActivityBindingImpl;
import com.module.message.databinding.ModuleMessageAutoVoiceConnectingLayoutBindingImpl;
import com.module.message.databinding.ModuleMessageFragmentBindingImpl;
import com.module.message.databinding.ModuleMessageMessageItemBindingImpl;
import com.module.message.databinding.ModuleMessageVideoChatActivityBindingImpl;
import com.module.message.databinding.ModuleMessageVideoChatEndLayoutBindingImpl;
import com.module.message.databinding.ModuleMessageVideoChatingLayoutBindingImpl;
import com.module.message.databinding.ModuleMessageVideoConnectingLayoutBindingImpl;
import com.module.message.databinding.ModuleMessageVoiceChatActivityBindingImpl;
import com.module.message.databinding.ModuleMessageVoiceChatEndLayoutBindingImpl;
import com.module.message.databinding.ModuleMessageVoiceChatingLayoutBindingImpl;
import com.module.message.databinding.ModuleMessageVoiceConnectingLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every lookup table here is static and filled in static initializers, so an instance holds no
 * state of its own and any number of instances behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run 1 to 16 and must stay above 0, because getDataBinder reads a 0 from the lookup
   * as a layout that is not in this module. Each value here needs an entry in the static block
   * below and a matching case in the switch.
   */
  private static final int LAYOUT_MODULEMESSAGEACTIVITYPRIVATECHAT = 1;

  private static final int LAYOUT_MODULEMESSAGEAUTOVIDEOCHATACTIVITY = 2;

  private static final int LAYOUT_MODULEMESSAGEAUTOVIDEOCHATINGLAYOUT = 3;

  private static final int LAYOUT_MODULEMESSAGEAUTOVIDEOCONNECTINGLAYOUT = 4;

  private static final int LAYOUT_MODULEMESSAGEAUTOVOICECHATACTIVITY = 5;

  private static final int LAYOUT_MODULEMESSAGEAUTOVOICECONNECTINGLAYOUT = 6;

  private static final int LAYOUT_MODULEMESSAGEFRAGMENT = 7;

  private static final int LAYOUT_MODULEMESSAGEMESSAGEITEM = 8;

  private static final int LAYOUT_MODULEMESSAGEVIDEOCHATACTIVITY = 9;

  private static final int LAYOUT_MODULEMESSAGEVIDEOCHATENDLAYOUT = 10;

  private static final int LAYOUT_MODULEMESSAGEVIDEOCHATINGLAYOUT = 11;

  private static final int LAYOUT_MODULEMESSAGEVIDEOCONNECTINGLAYOUT = 12;

  private static final int LAYOUT_MODULEMESSAGEVOICECHATACTIVITY = 13;

  private static final int LAYOUT_MODULEMESSAGEVOICECHATENDLAYOUT = 14;

  private static final int LAYOUT_MODULEMESSAGEVOICECHATINGLAYOUT = 15;

  private static final int LAYOUT_MODULEMESSAGEVOICECONNECTINGLAYOUT = 16;

  /**
   * Keyed by the R.layout resource id and valued by the local id. It is sized for exactly the
   * sixteen entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

  static {
    // Each put pairs one layout resource with one local constant. A layout with a switch case but
    // no line here is never bound by this mapper, because its lookup returns 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_activity_private_chat, LAYOUT_MODULEMESSAGEACTIVITYPRIVATECHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_auto_video_chat_activity, LAYOUT_MODULEMESSAGEAUTOVIDEOCHATACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_auto_video_chating_layout, LAYOUT_MODULEMESSAGEAUTOVIDEOCHATINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_auto_video_connecting_layout, LAYOUT_MODULEMESSAGEAUTOVIDEOCONNECTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_auto_voice_chat_activity, LAYOUT_MODULEMESSAGEAUTOVOICECHATACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_auto_voice_connecting_layout, LAYOUT_MODULEMESSAGEAUTOVOICECONNECTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_fragment, LAYOUT_MODULEMESSAGEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_message_item, LAYOUT_MODULEMESSAGEMESSAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_video_chat_activity, LAYOUT_MODULEMESSAGEVIDEOCHATACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_video_chat_end_layout, LAYOUT_MODULEMESSAGEVIDEOCHATENDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_video_chating_layout, LAYOUT_MODULEMESSAGEVIDEOCHATINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_video_connecting_layout, LAYOUT_MODULEMESSAGEVIDEOCONNECTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_voice_chat_activity, LAYOUT_MODULEMESSAGEVOICECHATACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_voice_chat_end_layout, LAYOUT_MODULEMESSAGEVOICECHATENDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_voice_chating_layout, LAYOUT_MODULEMESSAGEVOICECHATINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_message_voice_connecting_layout, LAYOUT_MODULEMESSAGEVOICECONNECTINGLAYOUT);
  }

  /**
   * Builds the binding for a single root view from the layout resource id the caller inflated. It
   * returns a new binding object on each successful call.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so a layout id from another module gives 0
    // and goes straight to the final return null. For example, R.layout.module_message_fragment
    // gives 7, which selects the LAYOUT_MODULEMESSAGEFRAGMENT case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known to be in this table, and it must be present.
      // A null tag throws a RuntimeException instead of returning null, so a known layout never
      // silently gets no binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with the layout path plus the suffix _0. For the fragment
      // layout, the view must be tagged "layout/module_message_fragment_0", and any other tag
      // throws an IllegalArgumentException that includes the received value.
      switch(localizedLayoutId) {
        case  LAYOUT_MODULEMESSAGEACTIVITYPRIVATECHAT: {
          if("layout/module_message_activity_private_chat_0".equals(tag)) {
            return new ModuleMessageActivityPrivateChatBindingImpl(component, view);
          }
          // Reached when the tag is non-null but not this exact string. Because equals is called
          // on the literal, a tag of any type is compared without a cast.
          throw new IllegalArgumentException("The tag for module_message_activity_private_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEAUTOVIDEOCHATACTIVITY: {
          if("layout/module_message_auto_video_chat_activity_0".equals(tag)) {
            return new ModuleMessageAutoVideoChatActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_auto_video_chat_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEAUTOVIDEOCHATINGLAYOUT: {
          if("layout/module_message_auto_video_chating_layout_0".equals(tag)) {
            return new ModuleMessageAutoVideoChatingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_auto_video_chating_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEAUTOVIDEOCONNECTINGLAYOUT: {
          if("layout/module_message_auto_video_connecting_layout_0".equals(tag)) {
            return new ModuleMessageAutoVideoConnectingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_auto_video_connecting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEAUTOVOICECHATACTIVITY: {
          if("layout/module_message_auto_voice_chat_activity_0".equals(tag)) {
            return new ModuleMessageAutoVoiceChatActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_auto_voice_chat_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEAUTOVOICECONNECTINGLAYOUT: {
          if("layout/module_message_auto_voice_connecting_layout_0".equals(tag)) {
            return new ModuleMessageAutoVoiceConnectingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_auto_voice_connecting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEFRAGMENT: {
          if("layout/module_message_fragment_0".equals(tag)) {
            return new ModuleMessageFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEMESSAGEITEM: {
          if("layout/module_message_message_item_0".equals(tag)) {
            return new ModuleMessageMessageItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_message_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEVIDEOCHATACTIVITY: {
          if("layout/module_message_video_chat_activity_0".equals(tag)) {
            return new ModuleMessageVideoChatActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_video_chat_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEVIDEOCHATENDLAYOUT: {
          if("layout/module_message_video_chat_end_layout_0".equals(tag)) {
            return new ModuleMessageVideoChatEndLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_video_chat_end_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEVIDEOCHATINGLAYOUT: {
          if("layout/module_message_video_chating_layout_0".equals(tag)) {
            return new ModuleMessageVideoChatingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_video_chating_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEVIDEOCONNECTINGLAYOUT: {
          if("layout/module_message_video_connecting_layout_0".equals(tag)) {
            return new ModuleMessageVideoConnectingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_video_connecting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEVOICECHATACTIVITY: {
          if("layout/module_message_voice_chat_activity_0".equals(tag)) {
            return new ModuleMessageVoiceChatActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_voice_chat_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEVOICECHATENDLAYOUT: {
          if("layout/module_message_voice_chat_end_layout_0".equals(tag)) {
            return new ModuleMessageVoiceChatEndLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_voice_chat_end_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEVOICECHATINGLAYOUT: {
          if("layout/module_message_voice_chating_layout_0".equals(tag)) {
            return new ModuleMessageVoiceChatingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_voice_chating_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEMESSAGEVOICECONNECTINGLAYOUT: {
          if("layout/module_message_voice_connecting_layout_0".equals(tag)) {
            return new ModuleMessageVoiceConnectingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_message_voice_connecting_layout is invalid. Received: " + tag);
        }
      }
    }
    // Returned only for layout ids with no entry in the lookup. Every local id in the table has a
    // case that either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // In this multi-root variant, a null or empty array returns null before any lookup, so
    // views[0] below is always in bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For one of this module's layouts, the first view must carry a tag or a RuntimeException is
    // thrown. There is no switch here, so once past that check the method returns null for every
    // input.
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
    // A null tag maps to 0, the same value used for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The map stores boxed Integers, so a missing tag yields null, which is turned into 0 rather
    // than unboxed. For example, "layout/module_message_message_item_0" returns
    // R.layout.module_message_message_item.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for keys it lacks, so only id 0 resolves, to "_all". Any other
    // id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is rebuilt with new mapper instances on each call and sized for its two entries.
    // The first is the base adapters mapper from the androidx data binding library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.sollelix.android.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder, so under Java class initialisation rules the BR name table is built only when
   * convertBrIdToString first touches sKeys.
   */
  private static final class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-layout table, built on first use by getLayoutId. Its keys are the same
   * strings getDataBinder checks against view tags, so a change to the tag format must be made in
   * both places.
   */
  private static final class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      // Each key is the layout's resource path plus _0, mapped to that layout's R.layout id.
      sKeys.put("layout/module_message_activity_private_chat_0" , R.layout.module_message_activity_private_chat);
      sKeys.put("layout/module_message_auto_video_chat_activity_0" , R.layout.module_message_auto_video_chat_activity);
      sKeys.put("layout/module_message_auto_video_chating_layout_0" , R.layout.module_message_auto_video_chating_layout);
      sKeys.put("layout/module_message_auto_video_connecting_layout_0" , R.layout.module_message_auto_video_connecting_layout);
      sKeys.put("layout/module_message_auto_voice_chat_activity_0" , R.layout.module_message_auto_voice_chat_activity);
      sKeys.put("layout/module_message_auto_voice_connecting_layout_0" , R.layout.module_message_auto_voice_connecting_layout);
      sKeys.put("layout/module_message_fragment_0" , R.layout.module_message_fragment);
      sKeys.put("layout/module_message_message_item_0" , R.layout.module_message_message_item);
      sKeys.put("layout/module_message_video_chat_activity_0" , R.layout.module_message_video_chat_activity);
      sKeys.put("layout/module_message_video_chat_end_layout_0" , R.layout.module_message_video_chat_end_layout);
      sKeys.put("layout/module_message_video_chating_layout_0" , R.layout.module_message_video_chating_layout);
      sKeys.put("layout/module_message_video_connecting_layout_0" , R.layout.module_message_video_connecting_layout);
      sKeys.put("layout/module_message_voice_chat_activity_0" , R.layout.module_message_voice_chat_activity);
      sKeys.put("layout/module_message_voice_chat_end_layout_0" , R.layout.module_message_voice_chat_end_layout);
      sKeys.put("layout/module_message_voice_chating_layout_0" , R.layout.module_message_voice_chating_layout);
      sKeys.put("layout/module_message_voice_connecting_layout_0" , R.layout.module_message_voice_connecting_layout);
    }
  }
}
