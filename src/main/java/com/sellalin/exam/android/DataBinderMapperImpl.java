/*
 * Turns a layout resource id plus a root view into the matching generated binding for eight
 * layouts. getDataBinder first maps the resource id to a small internal constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then requires the root view's tag to equal that layout's tag
 * string before constructing the binding. getLayoutId does the reverse, from tag string to
 * resource id, and convertBrIdToString turns BR ids into property names. collectDependencies
 * returns one extra mapper from the data binding base adapters library.
 */
package com.sellalin.exam.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sellalin.exam.android.databinding.ActivitySplashBindingImpl;
import com.sellalin.exam.android.databinding.FragmentDownloadedStaticBindingImpl;
import com.sellalin.exam.android.databinding.FragmentHomeBindingImpl;
import com.sellalin.exam.android.databinding.FragmentMaterialListBindingImpl;
import com.sellalin.exam.android.databinding.FragmentPaperAwsBindingImpl;
import com.sellalin.exam.android.databinding.FragmentPaperBindingImpl;
import com.sellalin.exam.android.databinding.FragmentPdfviewBindingImpl;
import com.sellalin.exam.android.databinding.FragmentSubcatBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The internal constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * always means the layout is not one of these eight.
   */
  private static final int LAYOUT_ACTIVITYSPLASH = 1;

  private static final int LAYOUT_FRAGMENTDOWNLOADEDSTATIC = 2;

  private static final int LAYOUT_FRAGMENTHOME = 3;

  private static final int LAYOUT_FRAGMENTMATERIALLIST = 4;

  private static final int LAYOUT_FRAGMENTPAPER = 5;

  private static final int LAYOUT_FRAGMENTPAPERAWS = 6;

  private static final int LAYOUT_FRAGMENTPDFVIEW = 7;

  private static final int LAYOUT_FRAGMENTSUBCAT = 8;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_downloaded_static, LAYOUT_FRAGMENTDOWNLOADEDSTATIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_material_list, LAYOUT_FRAGMENTMATERIALLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_paper, LAYOUT_FRAGMENTPAPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_paper_aws, LAYOUT_FRAGMENTPAPERAWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pdfview, LAYOUT_FRAGMENTPDFVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subcat, LAYOUT_FRAGMENTSUBCAT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, a layout id missing from the table gives 0, skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root view has no tag throws rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSPLASH: {
          // The tag must match exactly; a view with the splash layout id but the tag
          // "layout/fragment_home_0" throws IllegalArgumentException instead of falling into
          // another case.
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOWNLOADEDSTATIC: {
          if ("layout/fragment_downloaded_static_0".equals(tag)) {
            return new FragmentDownloadedStaticBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_downloaded_static is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMATERIALLIST: {
          if ("layout/fragment_material_list_0".equals(tag)) {
            return new FragmentMaterialListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_material_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAPER: {
          if ("layout/fragment_paper_0".equals(tag)) {
            return new FragmentPaperBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_paper is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAPERAWS: {
          if ("layout/fragment_paper_aws_0".equals(tag)) {
            return new FragmentPaperAwsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_paper_aws is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPDFVIEW: {
          if ("layout/fragment_pdfview_0".equals(tag)) {
            return new FragmentPdfviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pdfview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBCAT: {
          if ("layout/fragment_subcat_0".equals(tag)) {
            return new FragmentSubcatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subcat is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so even a known layout with a tagged first view reaches the null
      // return below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/fragment_home_0" gives R.layout.fragment_home, while
    // "layout/fragment_home" without the suffix is absent and gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids other than 0 and 1 are absent, so SparseArray.get returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class, so the map is filled on first access through Java class initialisation.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Keys match the constants declared in BR.
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Its keys are the same tag strings the switch in getDataBinder compares against.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      // Adding a layout means updating this map, INTERNAL_LAYOUT_ID_LOOKUP and the switch
      // together, or one direction of the lookup will miss it.
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/fragment_downloaded_static_0", R.layout.fragment_downloaded_static);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_material_list_0", R.layout.fragment_material_list);
      sKeys.put("layout/fragment_paper_0", R.layout.fragment_paper);
      sKeys.put("layout/fragment_paper_aws_0", R.layout.fragment_paper_aws);
      sKeys.put("layout/fragment_pdfview_0", R.layout.fragment_pdfview);
      sKeys.put("layout/fragment_subcat_0", R.layout.fragment_subcat);
    }
  }
}
