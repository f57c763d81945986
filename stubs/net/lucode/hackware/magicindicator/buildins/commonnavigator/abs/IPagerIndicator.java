// Stand-in for MagicIndicator's IPagerIndicator (not served): marks the selected tab title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /** titleView is the selected title, laid out in the same coordinates as the indicator. */
    void onPageSelected(View titleView);
}
