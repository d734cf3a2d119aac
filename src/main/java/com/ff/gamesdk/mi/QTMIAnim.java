/*
 * Holds one step-based animation that the caller polls. A set*Anim method picks the type and sets
 * the start, target and step size, and each call to the matching get*Value moves one step forward.
 * When the value reaches or passes the target it is clamped there, isEnd is set and the listener's
 * onAnimationEnd is called, and this happens again on every later call. resetAnim fills every
 * value with ERROR_RESULT so each getter returns that sentinel until a new set*Anim call; it also
 * clears the listener, so the listener must be set after the reset.
 */
package com.ff.gamesdk.mi;

import com.ff.gamesdk.util.LogDebugger;

public class QTMIAnim{
    final String TAG = "QTMIAnim";

    /**
     * Sentinel stored by resetAnim and returned by a getter whose animation has not been set.
     */
    public static final int ERROR_RESULT = -10000;
    /**
     * Divisors used by setTXAnim to choose the horizontal step size.
     */
    private static final int ANIM_DSTEP = 20;
    private static final int ANIM_DSTEP2 = 6;

    /**
     * The type values use separate bits (1, 16, 256, 4096).
     */
    public int TYPE_TRANSLATION_X = 1;
    public int TYPE_ALPHA = 16;
    public int TYPE_STEP = 256;
    public int TYPE_HIDE = 1<<12;

    public int type = 0;

    //数值动画(针对Translation)
    public int nowX = 0;
    public int destX = 0;
    public int dx = 0;

    //数值动画
    public float nowA = 0;
    public float destA = 0;
    public float da = 0;

    public int nowStep = 0;
    public int destStep = 0;
    public int ds = 0;

    public int nowH = 0;
    public int destH = 0;
    public int dh = 0;

    public boolean isEnd = false;
    public boolean isCancel = false;

    public QTMIAnimListener mQTMIAnimListener;

    public float getAValue(){
        if(nowA == ERROR_RESULT || destA == ERROR_RESULT ){
            return ERROR_RESULT;
        }
        // The step is always +0.1 from setAAnim, so setAAnim(0, 1) takes about ten calls, while
        // setAAnim(1, 0) ends on the first call, with nowA 1.1 clamped to 0.
        nowA += da;
        if(da>0){
            if(nowA >= destA){
                nowA = destA;
                isEnd = true;
                if(mQTMIAnimListener!=null){
                    mQTMIAnimListener.onAnimationEnd();
                }
            }
        }else if(da<0){
            if(nowA <= destA){
                nowA = destA;
                isEnd = true;
                if(mQTMIAnimListener!=null){
                    mQTMIAnimListener.onAnimationEnd();
                }
            }
        }
        return nowA;
    }

    public float getHValue(){
        if(nowH == ERROR_RESULT || destH == ERROR_RESULT ){
            return ERROR_RESULT;
        }
        // dh is always 1, so setHAnim(0, 4) returns 0.25, 0.5, 0.75 and then 1.0, ending on the
        // fourth call.
        nowH += dh;
        if(dh>0){
            if(nowH >= destH){
                nowH = destH;
                isEnd = true;
                if(mQTMIAnimListener!=null){
                    mQTMIAnimListener.onAnimationEnd();
                }
            }
        }else if(dh<0){
            if(nowH <= destH){
                nowH = destH;
                isEnd = true;
                if(mQTMIAnimListener!=null){
                    mQTMIAnimListener.onAnimationEnd();
                }
            }
        }


        // A zero position returns 0 directly instead of dividing.
        if(nowH ==0){
            return 0;
        }

        return (float)nowH/(float)destH;
    }

    public float getSValue(){
        if(nowStep == ERROR_RESULT || destStep == ERROR_RESULT ){
            return ERROR_RESULT;
        }
        // Works like getHValue but for steps: the fraction nowStep/destStep grows by 1/destStep on
        // each call.
        nowStep += ds;
        if(ds>0){
            if(nowStep >= destStep){
                nowStep = destStep;
                isEnd = true;
                if(mQTMIAnimListener!=null){
                    mQTMIAnimListener.onAnimationEnd();
                }
            }
        }else if(ds<0){
            if(nowStep <= destStep){
                nowStep = destStep;
                isEnd = true;
                if(mQTMIAnimListener!=null){
                    mQTMIAnimListener.onAnimationEnd();
                }
            }
        }


        if(nowStep ==0){
            return 0;
        }

        return (float)nowStep/(float)destStep;
    }

    public int getType() {
        return type;
    }

    public int getXValue(){
        if(nowX == ERROR_RESULT || destX == ERROR_RESULT){
            return ERROR_RESULT;
        }
        // Returns the absolute X position, unlike the alpha fraction returned by getHValue and
        // getSValue.
        nowX += dx;

        if(dx>0){
            if(nowX >= destX){
                nowX = destX;
                isEnd = true;
                if(mQTMIAnimListener!=null){
                    mQTMIAnimListener.onAnimationEnd();
                }
            }
        }else if(dx<0){
            if(nowX <= destX){
                nowX = destX;
                isEnd = true;
                if(mQTMIAnimListener!=null){
                    mQTMIAnimListener.onAnimationEnd();
                }
            }
        }

        return nowX;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void resetAnim() {
        LogDebugger.info(TAG,"resetAnim");
        type = 0;
        nowX = ERROR_RESULT;
        destX = ERROR_RESULT;
        dx = ERROR_RESULT;

        nowA = ERROR_RESULT;
        destA = ERROR_RESULT;
        da = ERROR_RESULT;

        nowStep = ERROR_RESULT;
        destStep = ERROR_RESULT;
        ds = ERROR_RESULT;

        nowH = ERROR_RESULT;
        destH = ERROR_RESULT;
        dh = ERROR_RESULT;

        isEnd = false;
        isCancel = false;
        mQTMIAnimListener = null;
    }

    public void setAAnim(int _now, int _dest){
        type = TYPE_ALPHA;
        nowA = _now;
        destA = _dest;
        // The target is widened from int, so alpha runs between whole numbers only.
        da = 0.1f;
    }

    /**
     * Ends the animation at once, without moving any value to its target.
     */
    public void setAnimEnd(){
        isEnd = true;
        if(mQTMIAnimListener!=null){
            mQTMIAnimListener.onAnimationEnd();
        }
    }

    public void setCancel() {
        isCancel = true;

        if(mQTMIAnimListener!=null){
            mQTMIAnimListener.onAnimationCancel();
        }
    }

    public void setHAnim(int _now, int _dest){
        type = TYPE_HIDE;
        nowH = _now;
        destH = _dest;
        dh = 1;
    }

    public void setQTMIAnimListener(QTMIAnimListener qTMIAnimListener) {
        mQTMIAnimListener = qTMIAnimListener;
    }

    public void setSAnim(int _now, int _dest){
        type = TYPE_STEP;
        nowStep = _now;
        destStep = _dest;
        ds = 1;
    }

    public void setTXAnim(int _now, int _dest){
        type = TYPE_TRANSLATION_X;

        destX = _dest;
        nowX = _now;
        dx = _dest - _now;
        // From 0 to 100 the step is 100/20 = 5, so the move takes 20 calls; from 0 to 30, 30/20 is
        // 1, which is below 2, so the step is 30/6 = 5; from 0 to 3 both divisions give 0, and the
        // step is set to 1 below.
        dx = (Math.abs(dx/ANIM_DSTEP)<2) ? dx/ANIM_DSTEP2 : dx/ANIM_DSTEP;
        if(dx ==0){
            dx = (nowX>_dest)? -1 : 1;
        }
    }
    
    public interface QTMIAnimListener {
        public void onAnimationEnd();
        public void onAnimationCancel();
    }
}
