/*
 * Animates the pager one page forward from its current page.
 */
package com.milavio.jizhang.feature.onboarding

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToNextPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
