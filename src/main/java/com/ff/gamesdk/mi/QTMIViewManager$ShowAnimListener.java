package com.ff.gamesdk.mi;

import com.ff.gamesdk.util.LogDebugger;

/**
 * The shown icon hides again after TIME_HIDE unless a touch comes first. A cancelled show puts the
 * icon back to full width and opacity.
 */
class QTMIViewManager$ShowAnimListener implements QTMIAnim.QTMIAnimListener {
    public void onAnimationCancel() {
        LogDebugger.info("QTMIViewManager", "show onAnimationCancel");
        if (QTMIViewManager.mMark != null) {
            QTMIViewManager.markParams.width = QTMIViewManager.width;
            QTMIViewManager.markParams.alpha = 1.0F;
            QTMIViewManager.mMark.getDrawable().setLevel(1);
            QTMIViewManager.updatePosition();
        }
    }

    public void onAnimationEnd() {
        LogDebugger.info("QTMIViewManager", "show onAnimationEnd");
        QTMIViewManager.isAnimating = false;
        QTMIViewManager.hideMI();
    }
}
