// Stand-in for TwinklingRefreshLayout (not served by any registry): a refresh header.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();
}
