/*
 * Runs on the main looper and carries out each queued command for the floating icon by calling
 * QTMIViewManager's static do* methods, so every window change happens on the UI thread in the
 * order the messages were posted. ANIM_MI drives animation frame by frame: each frame reads the
 * next values from the shared QTMIAnim model, changes markParams, shadowParams and drawable
 * levels, pushes the layout through updatePosition and reposts itself after ANIM_TIME. The loop
 * stops once the model is cancelled or ended, or when the icon is being dragged or fully hidden.
 * HIDE_MI carries its request time as a string and is dropped if a touch-down came later.
 */
package com.ff.gamesdk.mi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ff.gamesdk.util.StringUtils;

class MIHandler extends Handler {

    MIHandler(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
        QTMIAnim mQTMIAnimModel;
        switch (msg.what) {
            case QTMIViewManager.ADD_MI:
                // Existing views are removed first so a repeated ADD_MI does not stack a second
                // icon; doRemoveMI also nulls wm, which doAddMI2Window fetches again from act.
                QTMIViewManager.doRemoveMI();
                // After DESTROY_MI, act is null, so createIcon and doAddMI2Window both do nothing
                // and no icon comes back.
                QTMIViewManager.createIcon(QTMIViewManager.act);
                QTMIViewManager.doAddMI2Window();
                break;
            case QTMIViewManager.REMOVE_MI:
                QTMIViewManager.doRemoveMI();
                break;
            case QTMIViewManager.SHOW_MI:
                QTMIViewManager.doShowMI();
                break;
            case QTMIViewManager.HIDE_MI:
                // msg.obj is the millisecond timestamp string posted by hideMI or checkMIState,
                // read with 0L as its fallback.
                long s = StringUtils.str2Long((String) msg.obj,0L);
                // A hide only goes ahead if it was requested after the last touch-down, which
                // handleActionDown records in downTime. Example: hide requested at 1000, touch at
                // 1500, message delivered at 3000: 1000 > 1500 is false, so the icon stays shown.
                if(s>QTMIViewManager.downTime) {
                    QTMIViewManager.doHideMI();
                }
                break;
            case QTMIViewManager.HIDE_ALL_MI:
                QTMIViewManager.doHideAllMI();
                break;
            case QTMIViewManager.ANIM_MI:
                // Any of these ends the frame loop: returning without reposting means no further
                // ANIM_MI arrives. The model is reset so the next animation starts from a clean
                // state.
                if (QTMIViewManager.mQTMIAnimModel == null || QTMIViewManager.mQTMIAnimModel.isCancel() ||
                        QTMIViewManager.mQTMIAnimModel.isEnd() || QTMIViewManager.isMoving
                        || QTMIViewManager.state == QTMIViewManager.STATE_HIDE_ALL) {
                    if (QTMIViewManager.mQTMIAnimModel != null) {
                        QTMIViewManager.mQTMIAnimModel.resetAnim();
                    }
                    return;
                } else {
                    mQTMIAnimModel = QTMIViewManager.mQTMIAnimModel;
                    int type = mQTMIAnimModel.getType();
                    // No kind bits are set, so the loop stops here without reposting.
                    if (type == 0) {
                        return;
                    }

                    // type is a bit set, so several kinds can apply in one frame, always in the
                    // order translation, hide, step.
                    if ((type & mQTMIAnimModel.TYPE_TRANSLATION_X) > 0) {
                        int x = mQTMIAnimModel.getXValue();
                        if (x != QTMIAnim.ERROR_RESULT) {
                            // The shadow takes the icon's position from before this frame's move,
                            // so it trails one frame behind. The width is restored in case a hide
                            // had halved it.
                            QTMIViewManager.shadowParams.x = QTMIViewManager.markParams.x;
                            QTMIViewManager.shadowParams.y = QTMIViewManager.markParams.y;
                            QTMIViewManager.markParams.width = QTMIViewManager.width;
                            if (!QTMIViewManager.mQTMIAnimModel.isCancel() && !QTMIViewManager.mQTMIAnimModel.isEnd()) {
                                QTMIViewManager.mShadow.getDrawable().setLevel(1);
                            } else {
                                QTMIViewManager.mShadow.getDrawable().setLevel(0);
                            }

                            QTMIViewManager.mMark.getDrawable().setLevel(1);
                            QTMIViewManager.markParams.x = x;
                        } else {
                            // The model reports ERROR_RESULT when it has no next value; marking it
                            // ended makes the check at the top stop the loop on the next frame.
                            // This frame still updates the layout and reposts once.
                            QTMIViewManager.mQTMIAnimModel.setAnimEnd();
                        }
                    }

                    if ((type & QTMIViewManager.mQTMIAnimModel.TYPE_HIDE) > 0) {
                        float percentH = QTMIViewManager.mQTMIAnimModel.getHValue();
                        if (percentH != QTMIAnim.ERROR_RESULT) {
                            QTMIViewManager.mShadow.getDrawable().setLevel(0);
                            int xx;
                            // For the first half of a hide, alpha falls as 1 - percentH (0.3 gives
                            // 0.7). From halfway on, or at once when fully hidden, the icon is cut
                            // to half width and pinned to its edge.
                            if (percentH < 0.5 && QTMIViewManager.state != QTMIViewManager.STATE_HIDE_ALL) {
                                QTMIViewManager.markParams.alpha = 1.0F - percentH;
                                QTMIViewManager.mMark.getDrawable().setLevel(1);
                            } else {
                                QTMIViewManager.markParams.width = QTMIViewManager.width / 2;
                                // Right-half icon: x = maxRight - width/2, e.g. 1080 - 120/2 =
                                // 1020, so half the icon sticks out past the screen edge. Alpha
                                // stays at 0.1 until percentH reaches 0.7 and then follows
                                // percentH.
                                if (QTMIViewManager.markParams.x > QTMIViewManager.maxRight / 2) {
                                    if (percentH < 0.7 && QTMIViewManager.state != QTMIViewManager.STATE_HIDE_ALL) {
                                        QTMIViewManager.markParams.alpha = 0.1F;
                                        QTMIViewManager.mMark.getDrawable().setLevel(0);
                                    } else {
                                        QTMIViewManager.markParams.alpha = percentH;
                                        QTMIViewManager.mMark.getDrawable().setLevel(15);
                                    }

                                    xx = QTMIViewManager.maxRight - QTMIViewManager.width / 2;
                                    QTMIViewManager.markParams.x = xx;
                                } else {
                                    QTMIViewManager.mMark.getDrawable().setLevel(14);
                                    QTMIViewManager.markParams.x = 0;
                                }
                            }
                        } else {
                            QTMIViewManager.mQTMIAnimModel.setAnimEnd();
                        }
                    }

                    // A step restores full width and pulls the icon back inside the right edge: x
                    // 1020, width 120 and maxRight 1080 gives x = 960.
                    if ((type & QTMIViewManager.mQTMIAnimModel.TYPE_STEP) > 0) {
                        float percentS = QTMIViewManager.mQTMIAnimModel.getSValue();
                        if (percentS != QTMIAnim.ERROR_RESULT) {
                            QTMIViewManager.mMark.getDrawable().setLevel(1);
                            QTMIViewManager.markParams.width = QTMIViewManager.width;
                            if (QTMIViewManager.markParams.x + QTMIViewManager.markParams.width > QTMIViewManager.maxRight) {
                                QTMIViewManager.markParams.x = QTMIViewManager.maxRight - QTMIViewManager.width;
                            }

                            // Alpha follows percentS in bands of 0.1, each with its own drawable
                            // level. At 0.9 and above only the level changes and alpha keeps its
                            // last value.
                            if ((double) percentS < 0.6D) {
                                QTMIViewManager.markParams.alpha = percentS;
                                QTMIViewManager.mMark.getDrawable().setLevel(13);
                            } else if ((double) percentS >= 0.6D && (double) percentS < 0.7D) {
                                QTMIViewManager.markParams.alpha = percentS;
                                QTMIViewManager.mMark.getDrawable().setLevel(2);
                            } else if ((double) percentS >= 0.7D && (double) percentS < 0.8D) {
                                QTMIViewManager.markParams.alpha = percentS;
                                QTMIViewManager.mMark.getDrawable().setLevel(11);
                            } else if ((double) percentS >= 0.8D && (double) percentS < 0.9D) {
                                QTMIViewManager.markParams.alpha = percentS;
                                QTMIViewManager.mMark.getDrawable().setLevel(12);
                            } else {
                                QTMIViewManager.mMark.getDrawable().setLevel(2);
                            }
                        } else {
                            QTMIViewManager.mQTMIAnimModel.setAnimEnd();
                        }
                    }

                    // One layout push per frame after all kinds are applied; the repost waits at
                    // least ANIM_TIME (10 ms) before the next frame.
                    QTMIViewManager.updatePosition();
                    QTMIViewManager.sendMessageDelayed(QTMIViewManager.ANIM_MI, QTMIViewManager.ANIM_TIME);
                }
                break;
            case QTMIViewManager.DESTROY_MI:
                QTMIViewManager.doDestroyMI();
                break;
            case QTMIViewManager.SHOW_BIG:
                // Opening the panel clears needShow, and setNeedShow(false) then cancels the
                // animation and collapses the icon.
                QTMIViewManager.doShowBig();
                QTMIViewManager.setNeedShow(false);
                break;
            case QTMIViewManager.REMOVE_BIG:
                // Setting needShow back to true runs checkMIState, which queues HIDE_MI if the
                // icon is fully hidden, so it comes back half-hidden at the edge.
                QTMIViewManager.doRemoveBig();
                QTMIViewManager.setNeedShow(true);
                break;
            default:
                break;
        }
    }
}
