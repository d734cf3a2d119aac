package com.ff.gamesdk.mi;

import com.ff.gamesdk.util.LogDebugger;

/**
 * The icon stays half hidden at its edge until the next touch shows it again.
 */
class QTMIViewManager$HideAnimListener implements QTMIAnim.QTMIAnimListener {
    public void onAnimationCancel() {
        LogDebugger.info("QTMIViewManager", "hide onAnimationCancel");
    }

    public void onAnimationEnd() {
        LogDebugger.info("QTMIViewManager", "hide onAnimationEnd");
        QTMIViewManager.isAnimating = false;
    }
}
