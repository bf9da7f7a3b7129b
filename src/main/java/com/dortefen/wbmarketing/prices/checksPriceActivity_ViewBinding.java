/*
 * Binds the six view fields of checksPriceActivity to views with matching ids in the given source
 * view, and clears them on unbind. The constructor fills each field with findRequiredViewAsType,
 * which fails when a view with that id is missing or has another type. unbind sets each field to
 * null and may succeed only once.
 */
package com.dortefen.wbmarketing.prices;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.widget.SelectList.SelectListView;

public class checksPriceActivity_ViewBinding<T extends checksPriceActivity> implements Unbinder {
    protected T target;

    public checksPriceActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted text names the field in the error raised when the lookup fails.
        target.selectListView = Utils.findRequiredViewAsType(source, R.id.select_view, "field 'selectListView'", SelectListView.class);
        target.ll_price = Utils.findRequiredViewAsType(source,R.id.ll_price, "field 'll_price'", LinearLayout.class);
        target.cityButton = Utils.findRequiredViewAsType(source, R.id.cityButton, "field 'cityButton'", Button.class);
        target.categoryButton = Utils.findRequiredViewAsType(source, R.id.categoryButton, "field 'categoryButton'", Button.class);
        target.bt_back = Utils.findRequiredViewAsType(source, R.id.apti_cancel, "field 'bt_back'", ImageView.class);
        target.price_list = Utils.findRequiredViewAsType(source, R.id.price_list, "field 'price_list'", RecyclerView.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.selectListView = null;
        target.ll_price = null;
        target.cityButton = null;
        target.categoryButton = null;
        target.bt_back = null;
        target.price_list = null;

        this.target = null;
    }
}
