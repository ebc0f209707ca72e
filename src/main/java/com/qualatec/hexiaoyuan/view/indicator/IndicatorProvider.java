/*
 * Implemented by a pager adapter to give CirclePageIndicator a drawable resource for each dot
 * instead of a plain circle.
 */
package com.qualatec.hexiaoyuan.view.indicator;

/**
 * 为CirclePageIndicator的每个点提供drawable(选中状态用state_selected区分)
 */
public interface IndicatorProvider {
    int getIndicatorResId(int position);
}
