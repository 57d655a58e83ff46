package androidx.databinding;

import android.view.View;

import com.belvara.haitao.BrIds;
import com.belvara.haitao.R;
import com.belvara.haitao.databinding.HhLayoutHomeTitleBindingImpl;

/**
 * Layout-to-binding map that DataBindingUtil loads (what the data-binding compiler generates).
 * The app has one data-binding layout, hh_layout_home_title.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String TAG_HOME_TITLE = "layout/hh_layout_home_title_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.hh_layout_home_title && TAG_HOME_TITLE.equals(view.getTag())) {
            return new HhLayoutHomeTitleBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return TAG_HOME_TITLE.equals(tag) ? R.layout.hh_layout_home_title : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        if (id == BrIds._all) {
            return "_all";
        }
        return id == BrIds.viewModel ? "viewModel" : null;
    }
}
