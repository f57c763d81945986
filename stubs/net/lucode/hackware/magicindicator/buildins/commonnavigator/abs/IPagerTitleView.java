// Stand-in for MagicIndicator's IPagerTitleView (not served): a tab title that shows whether it is
// the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected();

    void onDeselected();
}
