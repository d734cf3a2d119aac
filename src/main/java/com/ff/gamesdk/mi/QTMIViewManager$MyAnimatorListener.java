/*
 * Callback attached to the shared QTMIAnim for the snap-to-edge move that starts when the icon is
 * released. On cancel it turns the shadow level off and restores the icon's full width, with a
 * level that depends on needShow. On end it clears isAnimating and saves the icon position with
 * saveXY, so the next doAddMI2Window puts the icon back on the same side.
 */
package com.ff.gamesdk.mi;

import com.ff.gamesdk.util.LogDebugger;

class QTMIViewManager$MyAnimatorListener implements QTMIAnim.QTMIAnimListener {
    public void onAnimationCancel() {
        LogDebugger.info("QTMIViewManager", "onAnimationCancel");
        if (QTMIViewManager.mShadow != null) {
            QTMIViewManager.mShadow.getDrawable().setLevel(0);
        }

        if (QTMIViewManager.mMark != null) {
            QTMIViewManager.markParams.width = QTMIViewManager.width;
            if (QTMIViewManager.needShow) {
                QTMIViewManager.mMark.getDrawable().setLevel(1);
            } else {
                QTMIViewManager.mMark.getDrawable().setLevel(0);
            }
        }
    }

    public void onAnimationEnd() {
        LogDebugger.info("QTMIViewManager", "onAnimationEnd");
        if (QTMIViewManager.mShadow != null) {
            QTMIViewManager.mShadow.getDrawable().setLevel(0);
        }

        QTMIViewManager.isAnimating = false;
        QTMIViewManager.saveXY();
    }
}
