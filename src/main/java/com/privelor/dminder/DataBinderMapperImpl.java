/*
 * Maps layout resources and their inflated root views to generated binding classes for the data
 * binding library. A layout resource id is first turned into a small local constant through
 * layoutIds. getDataBinder then compares the root view's tag string to pick the binding class, so
 * one layout with several resource-qualifier folders can yield different bindings. layoutTags
 * holds the reverse direction, from tag string back to layout resource id, and getLayoutId reads
 * it. Both static tables are filled once at class load, and a layout or tag missing from them
 * yields null or 0 rather than an exception.
 */
package com.privelor.dminder;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.DaylightSummaryBinding;
import app.binding.MainMenuAltBinding;
import app.binding.MainMenuBinding;
import app.binding.MainMenuLandBinding;
import app.binding.MainMenuTabletBinding;
import app.binding.MainScrollAltBinding;
import app.binding.MainScrollBinding;
import app.binding.MainScrollLandBinding;
import app.binding.MainScrollTabletBinding;
import app.binding.ConditionsPanelBinding;
import app.binding.NavigationBinding;
import app.binding.ProgressBinding;
import app.binding.SkinTypeBinding;
import app.binding.SolarPositionBinding;
import app.binding.SunAngleBinding;
import app.binding.SunWindowBinding;
import app.binding.SupplementDoseBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so getDataBinder
   * can treat 0 as meaning the layout is not one of these.
   */
  private static final int LAYOUT_ACTIVITYADDSUPPLEMENTDOSE = 1;

  private static final int LAYOUT_ACTIVITYWIZARD = 2;

  private static final int LAYOUT_CURRENTCONDITIONS = 3;

  private static final int LAYOUT_FRAGMENTANNUALEVENTSSUMMARY = 4;

  private static final int LAYOUT_FRAGMENTCURRENTLOCATIONANDUVI = 5;

  private static final int LAYOUT_FRAGMENTCURRENTSOLARPOSITION = 6;

  private static final int LAYOUT_FRAGMENTPROGRESSBAR = 7;

  private static final int LAYOUT_FRAGMENTSKINTYPE = 8;

  private static final int LAYOUT_FRAGMENTSOLARCONDITIONSCARD = 9;

  private static final int LAYOUT_UPCOMINGCELESTIALEVENTFRAGMENT = 10;

  /**
   * Keys are R.layout ids and values are the LAYOUT_ constants above; the initial capacity of 10
   * matches the ten entries put in the static block.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(10);

  static {
    // A layout put here without a matching case in getDataBinder's switch would fall through to
    // the final return null.
    layoutIds.put(R.layout.activity_add_supplement_dose, LAYOUT_ACTIVITYADDSUPPLEMENTDOSE);
    layoutIds.put(R.layout.activity_wizard, LAYOUT_ACTIVITYWIZARD);
    layoutIds.put(R.layout.current_conditions, LAYOUT_CURRENTCONDITIONS);
    layoutIds.put(R.layout.fragment_annual_events_summary, LAYOUT_FRAGMENTANNUALEVENTSSUMMARY);
    layoutIds.put(R.layout.fragment_current_location_and_uvi, LAYOUT_FRAGMENTCURRENTLOCATIONANDUVI);
    layoutIds.put(R.layout.fragment_current_solar_position, LAYOUT_FRAGMENTCURRENTSOLARPOSITION);
    layoutIds.put(R.layout.fragment_progress_bar, LAYOUT_FRAGMENTPROGRESSBAR);
    layoutIds.put(R.layout.fragment_skin_type, LAYOUT_FRAGMENTSKINTYPE);
    layoutIds.put(R.layout.fragment_solar_conditions_card, LAYOUT_FRAGMENTSOLARCONDITIONSCARD);
    layoutIds.put(R.layout.upcoming_celestial_event_fragment, LAYOUT_UPCOMINGCELESTIALEVENTFRAGMENT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The library's base-adapters mapper is the single dependency returned, which is why the list
    // is sized 1.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout id with no entry reads back as 0 and skips the whole branch, so the method returns
    // null instead of throwing.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a layout this mapper owns, an untagged root view is an error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag strings written for that layout and throws
      // IllegalArgumentException for any other tag, so a known layout either gets a binding or
      // fails loudly.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADDSUPPLEMENTDOSE: {
          if ("layout/activity_add_supplement_dose_0".equals(tag)) {
            return new SupplementDoseBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_supplement_dose is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWIZARD: {
          if ("layout/activity_wizard_0".equals(tag)) {
            return new NavigationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_wizard is invalid. Received: " + tag);
        }
        // current_conditions has eight qualifier folders, each with its own tag and binding class.
        // The strings are all distinct, so the order of the tests does not change the result; for
        // example, the tag "layout-land/current_conditions_0" yields MainScrollAltBinding.
        case  LAYOUT_CURRENTCONDITIONS: {
          if ("layout-sw600dp-v21/current_conditions_0".equals(tag)) {
            return new MainMenuLandBinding(bindingComponent, view);
          }
          if ("layout/current_conditions_0".equals(tag)) {
            return new MainScrollBinding(bindingComponent, view);
          }
          if ("layout-sw600dp-land-v21/current_conditions_0".equals(tag)) {
            return new MainMenuAltBinding(bindingComponent, view);
          }
          if ("layout-sw600dp-land/current_conditions_0".equals(tag)) {
            return new MainScrollTabletBinding(bindingComponent, view);
          }
          if ("layout-v21/current_conditions_0".equals(tag)) {
            return new MainMenuTabletBinding(bindingComponent, view);
          }
          if ("layout-land-v21/current_conditions_0".equals(tag)) {
            return new MainMenuBinding(bindingComponent, view);
          }
          if ("layout-sw600dp/current_conditions_0".equals(tag)) {
            return new MainScrollLandBinding(bindingComponent, view);
          }
          if ("layout-land/current_conditions_0".equals(tag)) {
            return new MainScrollAltBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for current_conditions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTANNUALEVENTSSUMMARY: {
          if ("layout/fragment_annual_events_summary_0".equals(tag)) {
            return new DaylightSummaryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_annual_events_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCURRENTLOCATIONANDUVI: {
          if ("layout/fragment_current_location_and_uvi_0".equals(tag)) {
            return new ConditionsPanelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_current_location_and_uvi is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCURRENTSOLARPOSITION: {
          if ("layout/fragment_current_solar_position_0".equals(tag)) {
            return new SolarPositionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_current_solar_position is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROGRESSBAR: {
          if ("layout/fragment_progress_bar_0".equals(tag)) {
            return new ProgressBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_progress_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSKINTYPE: {
          if ("layout/fragment_skin_type_0".equals(tag)) {
            return new SkinTypeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_skin_type is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSOLARCONDITIONSCARD: {
          if ("layout/fragment_solar_conditions_card_0".equals(tag)) {
            return new SunWindowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_solar_conditions_card is invalid. Received: " + tag);
        }
        case  LAYOUT_UPCOMINGCELESTIALEVENTFRAGMENT: {
          if ("layout/upcoming_celestial_event_fragment_0".equals(tag)) {
            return new SunAngleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for upcoming_celestial_event_fragment is invalid. Received: " + tag);
        }
      }
    }
    // With the entries put above, this is reached only when layoutId has no entry in layoutIds,
    // because every case either returns a binding or throws.
    return null;
  }

  /**
   * No binding is ever built here: for a known layout it checks the first view's tag, and every
   * input that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty arrays return early so that views[0] is never read out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; a missing tag on it throws, just as in the
      // single-view method.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * The layout for each root tag that getDataBinder accepts.
   */
  private static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>();

  static {
    // Keys are exact tag strings, so all eight current_conditions variants map to the same
    // R.layout.current_conditions. These strings mirror the tests in getDataBinder, so a tag added
    // there needs an entry here too.
    layoutTags.put("layout/activity_add_supplement_dose_0", R.layout.activity_add_supplement_dose);
    layoutTags.put("layout/activity_wizard_0", R.layout.activity_wizard);
    layoutTags.put("layout-sw600dp-v21/current_conditions_0", R.layout.current_conditions);
    layoutTags.put("layout/current_conditions_0", R.layout.current_conditions);
    layoutTags.put("layout-sw600dp-land-v21/current_conditions_0", R.layout.current_conditions);
    layoutTags.put("layout-sw600dp-land/current_conditions_0", R.layout.current_conditions);
    layoutTags.put("layout-v21/current_conditions_0", R.layout.current_conditions);
    layoutTags.put("layout-land-v21/current_conditions_0", R.layout.current_conditions);
    layoutTags.put("layout-sw600dp/current_conditions_0", R.layout.current_conditions);
    layoutTags.put("layout-land/current_conditions_0", R.layout.current_conditions);
    layoutTags.put("layout/fragment_annual_events_summary_0", R.layout.fragment_annual_events_summary);
    layoutTags.put("layout/fragment_current_location_and_uvi_0", R.layout.fragment_current_location_and_uvi);
    layoutTags.put("layout/fragment_current_solar_position_0", R.layout.fragment_current_solar_position);
    layoutTags.put("layout/fragment_progress_bar_0", R.layout.fragment_progress_bar);
    layoutTags.put("layout/fragment_skin_type_0", R.layout.fragment_skin_type);
    layoutTags.put("layout/fragment_solar_conditions_card_0", R.layout.fragment_solar_conditions_card);
    layoutTags.put("layout/upcoming_celestial_event_fragment_0", R.layout.upcoming_celestial_event_fragment);
  }

  /**
   * Reverse lookup from a root tag to its layout resource id, with 0 meaning no match;
   * "layout-sw600dp/current_conditions_0" gives R.layout.current_conditions, while an unknown
   * string gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer layoutId = layoutTags.get(tag);
    // Unboxing a null Integer would throw a NullPointerException, hence the explicit 0 for tags
    // missing from layoutTags.
    return layoutId == null ? 0 : layoutId;
  }

  /**
   * The layouts declare no variables, so the only BR id is 0, "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }
}
