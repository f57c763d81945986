// Stand-in for MagicIndicator's FragmentContainerHelper (net.lucode.hackware.magicindicator), which
// is not served: tells the indicator which page is now selected.
package net.lucode.hackware.magicindicator;

public class FragmentContainerHelper {
    private final MagicIndicator indicator;

    public FragmentContainerHelper(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    public void handlePageSelected(int selectedIndex) {
        indicator.onPageSelected(selectedIndex);
    }
}
