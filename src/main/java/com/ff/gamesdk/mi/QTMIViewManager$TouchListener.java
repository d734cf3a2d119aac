/*
 * Touch handler for the icon view. A press cancels any running animation and records where and
 * when the touch began. While the state is STATE_NORMAL, dragging moves the icon and its shadow by
 * the change since the last event, kept inside the min/max bounds, and throttled direction updates
 * set the icon's drawable level. On release, a press that barely moved opens the big panel;
 * otherwise the icon snaps to the nearer side edge through a translation animation, or it is shown
 * again if it was hidden. The fields hold gesture state across the events of one touch.
 * QTMIViewManager.isMoving is shared with the animation loop, so frames stop while a drag is in
 * progress.
 */
package com.ff.gamesdk.mi;

import android.view.MotionEvent;
import android.view.View;

import com.ff.gamesdk.util.LogDebugger;

class QTMIViewManager$TouchListener implements View.OnTouchListener {
    /**
     * Raw screen position of the press. It is set to -1 after a release that is not a tap, and
     * handleActionMove treats a value of 0 or less as no press seen yet.
     */
    int downX = 0;
    int downY = 0;
    float dx = 0.0F;
    float dy = 0.0F;
    /**
     * Position at the last applied move, so drag changes are counted from one move to the next and
     * not from the press.
     */
    int lastX = 0;
    int lastY = 0;
    /**
     * Change sampled at most once per TIME_SPAN, used only to pick the direction level.
     */
    int lastDx = 0;
    int lastDy = 0;
    long lastTime = 0L;
    /**
     * Cleared once the finger has strayed more than twice the touch slop from the press; after
     * that the release cannot count as a tap.
     */
    boolean canClick = true;

    public QTMIViewManager$TouchListener() {
        this.downX = 0;
        this.downY = 0;
        this.dx = 0.0F;
        this.dy = 0.0F;
        // A new listener is built in createIcon for each icon, so creating an icon again also
        // clears any leftover drag flag.
        QTMIViewManager.isMoving = false;
        this.canClick = true;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.handleActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                this.handleActionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!this.handleActionMove(event)) {
                    // Returning false leaves the move unconsumed when the icon cannot be dragged,
                    // for example while it is hidden.
                    return false;
                }
                break;
            default:
                break;
        }

        return true;
    }

    private void handleActionDown(MotionEvent event) {
        int rawX = (int) event.getRawX();
        this.lastX = (int) event.getRawX();
        this.downX = rawX;
        this.lastY = this.downY = (int) event.getRawY();
        // Cancelling on press makes the frame loop stop at its next check, so the icon does not
        // move under the finger. cancelAnim also detaches the animation listener.
        QTMIViewManager.cancelAnim();
        this.canClick = true;
        // MIHandler compares this with a HIDE_MI timestamp to drop hides that were requested
        // before this touch.
        QTMIViewManager.downTime = System.currentTimeMillis();
        LogDebugger.info("QTMIViewManager", "ACTION_Down" + "downX " + this.downX + " downY " + this.downY);
    }

    private void handleActionUp(MotionEvent event) {
        int moveX = 0;
        QTMIViewManager.isMoving = false;
        if (QTMIViewManager.mMark != null) {
            int dx = (int) event.getRawX() - this.downX;
            int dy = (int) event.getRawY() - this.downY;
            if (QTMIViewManager.state == QTMIViewManager.STATE_NORMAL || QTMIViewManager.state == QTMIViewManager.STATE_HIDE) {
                // A tap is a release within mSlop on both axes of the press point, e.g. slop 8 and
                // a movement of (3, -5). It opens the panel and returns before the positions are
                // reset.
                if (Math.abs(dx) < QTMIViewManager.mSlop && Math.abs(dy) < QTMIViewManager.mSlop && this.canClick && QTMIViewManager.needShow) {
                    QTMIViewManager.sendMessage(QTMIViewManager.SHOW_BIG);
                    return;
                }
            }

            // Resetting to -1 makes a later move without a fresh press only record its position
            // again instead of dragging from a stale point.
            this.downX = -1;
            this.downY = -1;
            this.lastY = -1;
            this.lastX = -1;
            if (QTMIViewManager.isAnimating) {
                return;
            }

            if (QTMIViewManager.state == QTMIViewManager.STATE_NORMAL) {
                int startX = QTMIViewManager.markParams.x;
                int startY = QTMIViewManager.markParams.y;
                // The icon's centre decides the side. With width 120 and maxRight 1080: x 400
                // gives a centre of 460 < 540, so it snaps to 0; x 500 gives 560 >= 540, so it
                // snaps to 960.
                moveX = startX + QTMIViewManager.width / 2;
                if (moveX >= QTMIViewManager.maxRight / 2) {
                    moveX = QTMIViewManager.maxRight - QTMIViewManager.width;
                } else {
                    moveX = 0;
                }

                QTMIViewManager.mQTMIAnimModel.resetAnim();
                QTMIViewManager.mQTMIAnimModel.setTXAnim(startX, moveX);
                // The move listener saves the final position when the snap ends.
                QTMIViewManager.mQTMIAnimModel.setQTMIAnimListener(QTMIViewManager.mMoveAnimListener);
                QTMIViewManager.sendMessage(QTMIViewManager.ANIM_MI);
            } else if (QTMIViewManager.state == QTMIViewManager.STATE_HIDE) {
                // In either hidden state a release posts SHOW_MI, and doShowMI only acts if
                // needShow is true.
                QTMIViewManager.showMI();
            } else if (QTMIViewManager.state == QTMIViewManager.STATE_HIDE_ALL) {
                QTMIViewManager.showMI();
            }
        }

    }

    private boolean handleActionMove(MotionEvent event) {
        // The flag is raised first and lowered again on every path that rejects the drag, so the
        // animation loop is not blocked by a drag that never happened.
        QTMIViewManager.isMoving = true;
        if (QTMIViewManager.mMark == null) {
            QTMIViewManager.isMoving = false;
            return false;
        } else if (QTMIViewManager.state == QTMIViewManager.STATE_HIDE) {
            QTMIViewManager.isMoving = false;
            return false;
        } else if (QTMIViewManager.state == QTMIViewManager.STATE_HIDE_ALL) {
            QTMIViewManager.isMoving = false;
            return false;
        } else {
            if (QTMIViewManager.state == QTMIViewManager.STATE_NORMAL) {
                // If no valid press is recorded, this event only stores its position as the new
                // press and last point, and nothing moves. A press at raw x 0 also takes this
                // path.
                if (this.downX > 0) {
                    this.dx = (float) ((int) event.getRawX() - this.lastX);
                    this.dy = (float) ((int) event.getRawY() - this.lastY);
                    int currentX = QTMIViewManager.markParams.x;
                    int currentY = QTMIViewManager.markParams.y;
                    // Each change is cut down so the icon stays in bounds: currentX 10, dx -30 and
                    // minLeft 0 give dx = -10.
                    if ((float) currentX + this.dx < (float) QTMIViewManager.minLeft) {
                        this.dx = (float) (QTMIViewManager.minLeft - currentX);
                    }

                    if ((float) (currentX + QTMIViewManager.width) + this.dx > (float) QTMIViewManager.maxRight) {
                        this.dx = (float) (QTMIViewManager.maxRight - currentX - QTMIViewManager.width);
                    }

                    if ((float) currentY + this.dy < (float) QTMIViewManager.minTop) {
                        this.dy = (float) (QTMIViewManager.minTop - currentY);
                    }

                    if ((float) (currentY + QTMIViewManager.height) + this.dy > (float) QTMIViewManager.maxBottom) {
                        this.dy = (float) (QTMIViewManager.maxBottom - currentY - QTMIViewManager.height);
                    }

                    // Changes of 2 px or less are ignored without advancing lastX or lastY, so
                    // small movements add up until they pass 2 px.
                    if (Math.abs(this.dx) > 2.0F || Math.abs(this.dy) > 2.0F) {
                        // setDirection runs before lastX and lastY are updated, so it measures
                        // from the previous applied position.
                        this.setDirection(event);
                        // A copy of the event with the action changed to ACTION_CANCEL, keeping
                        // the pointer index, is passed back through onTouch and recycled right
                        // away, since events made with obtain must be recycled.
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT | MotionEvent.ACTION_CANCEL);
                        this.onTouch(QTMIViewManager.mMark, cancelEvent);
                        cancelEvent.recycle();
                        QTMIViewManager.setTranslationXY(this.dx, this.dy);
                        this.lastX = (int) event.getRawX();
                        this.lastY = (int) event.getRawY();
                    }

                    if (this.canClick) {
                        int moveX = (int) event.getRawX() - this.downX;
                        int moveY = (int) event.getRawY() - this.downY;
                        // The total movement from the press is checked, so straying more than 2 *
                        // mSlop (16 px with a slop of 8) rules out a tap even if the finger
                        // returns.
                        if (Math.abs(moveX) > QTMIViewManager.mSlop * 2 || Math.abs(moveY) > QTMIViewManager.mSlop * 2) {
                            this.canClick = false;
                        }
                    }
                } else {
                    this.lastY = this.downY = (int) event.getRawY();
                    this.lastX = this.downX = (int) event.getRawX();
                }
            }

            return true;
        }
    }

    /**
     * Throttled to once every TIME_SPAN (200 ms). The diagonal levels 7 to 10 are used when both
     * axes moved more than 2 px. Otherwise the larger axis picks levels 5 or 6 horizontally and 3
     * or 4 vertically, with a tie going to the vertical branch, and under 2 px on both axes the
     * level is left unchanged.
     */
    void setDirection(MotionEvent event) {
        if (System.currentTimeMillis() - this.lastTime > QTMIViewManager.TIME_SPAN) {
            int upLevel;
            int downLevel;
            int xLevel;
            int yLevel;
            this.lastTime = System.currentTimeMillis();
            this.lastDx = (int) event.getRawX() - this.lastX;
            this.lastDy = (int) event.getRawY() - this.lastY;
            if (Math.abs(this.lastDx) > 2 && Math.abs(this.dy) > 2.0F) {
                if (this.lastDx > 0 && this.lastDy > 0) {
                    QTMIViewManager.mMark.getDrawable().setLevel(10);
                } else if (this.lastDx > 0 && this.lastDy < 0) {
                    QTMIViewManager.mMark.getDrawable().setLevel(8);
                } else if (this.lastDx < 0 && this.lastDy > 0) {
                    QTMIViewManager.mMark.getDrawable().setLevel(9);
                } else if (this.lastDx < 0 && this.lastDy < 0) {
                    QTMIViewManager.mMark.getDrawable().setLevel(7);
                }
            } else {
                if (Math.abs(this.lastDx) < 2 && Math.abs(this.lastDy) < 2) {
                    return;
                }

                if (Math.abs(this.lastDx) > Math.abs(this.lastDy)) {
                    downLevel = 5;
                    upLevel = 6;
                    if (this.lastDx > 0) {
                        xLevel = upLevel;
                        QTMIViewManager.mMark.getDrawable().setLevel(xLevel);
                    } else if (this.lastDx < 0) {
                        xLevel = downLevel;
                        QTMIViewManager.mMark.getDrawable().setLevel(xLevel);
                    }
                } else {
                    downLevel = 3;
                    upLevel = 4;
                    if (this.lastDy > 0) {
                        yLevel = upLevel;
                        QTMIViewManager.mMark.getDrawable().setLevel(yLevel);
                    } else if (this.lastDy < 0) {
                        yLevel = downLevel;
                        QTMIViewManager.mMark.getDrawable().setLevel(yLevel);
                    }
                }
            }

        }
    }
}
