// Stand-in for Fragmentation (not served by any registry): what a SupportFragment provides to its hosts.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {
    void setFragmentAnimator(FragmentAnimator fragmentAnimator);

    /**
     * @return true when the fragment handled the back press itself
     */
    boolean onBackPressedSupport();
}
