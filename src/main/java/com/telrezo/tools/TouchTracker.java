/*
 * Tracks up to 16 touch pointers as bitmasks through the static instance. onTouchEvent takes an
 * action code, pointer ids and interleaved x,y pairs, moves each listed pointer, updates
 * activeMask from the action, and compares it with the previous mask. applyAction moves pointer 0
 * only. Both paths leave pointer 0's position in lastX and lastY.
 */
package com.telrezo.tools;

import android.view.MotionEvent;

public final class TouchTracker {  	
      
    private TouchTracker() {
    }

    public static TouchTracker instance = new TouchTracker();
    
    public int      activeMask = 0;   
    public int downMask;  
    int flags = 0;  
    public int      newlyDown;  
    public int      newlyUp;  
    public int      previousMask = 0;  
    /**
     * Indexed by pointer id, so ids must lie in 0..15; pointerBits[i] holds 1 << i for the same
     * ids.
     */
    TouchPointer[]   pointers = new TouchPointer[16];  
    int[]     pointerBits = new int[16];  
    public int          upMask;  
    TouchPointer     current;  
    public boolean primaryDown;  
    
    public float lastX;
    public float lastY;
  
    {  
        for (int i = 0; i < this.pointers.length; i++) {  
            this.pointers[i] = new TouchPointer(i);  
        }  
        for (int i = 0; i < this.pointerBits.length; i++) {  
            this.pointerBits[i] = 1 << i;  
        }  
    }  
    
    /**
     * Starts a gesture: clears the deltas and makes the previous position equal the current one.
     */
    private void startPointer(int pointerId) {  
        this.current = this.pointers[pointerId];  
        this.current.deltaX = 0.0f;  
        this.current.deltaY = 0.0f;  
        this.current.prevX = this.current.x;  
        this.current.prevY = this.current.y;  
    }  
  
    /**
     * Deltas grow by the step recorded in the previous call, not by this x,y: with prevX 0, x 5
     * and a new x of 8, deltaX gains 5.
     */
    private void movePointer(int pointerId, float x, float y) {  
        this.current = this.pointers[pointerId];  
        this.activeMask |= this.pointerBits[pointerId];  
        // accumulate the movement made since the previous update
        this.current.deltaX += this.current.x - this.current.prevX;  
        this.current.deltaY += this.current.y - this.current.prevY;  
        this.current.prevX = this.current.x;  
        this.current.prevY = this.current.y;  
        this.current.x = x;  
        this.current.y = y;  
    }  
  
    public final void applyAction(int type, float x, float y) {  
        // Pointer 0 moves first, so a DOWN then resets its deltas at the new position.
        movePointer(0, x, y);  
        switch (type) {  
        case MotionEvent.ACTION_DOWN:  
            startPointer(0);  
            primaryDown = true;  
            break;  
        case MotionEvent.ACTION_MOVE:  
            primaryDown = true;  
            break;  
        case MotionEvent.ACTION_UP:  
            primaryDown = false;  
            break;  
        }  
        lastX = x;  
        lastY = y;  
    }  
  
    public final void onTouchEvent(int type, int count, int[] pids, float[] xys) {  
        String log = " +++++ OnTouchEvent Type: " + type + ", c = " + count + ", id0 = " + pids[0] + ", x0 = " + xys[0] + ", y0 = " + xys[1];
        
        for(int i = 1; i < count; ++i){
            log += ", id = " + pids[i] + ", x1 = " + xys[2*i] + ", y1 = " + xys[2*i+1];
        }
        
        // Only the pointers listed in this event are marked active before the action adjusts the
        // mask.
        this.previousMask = this.activeMask;  
        this.activeMask = 0;  
        movePointer(pids[0], xys[0], xys[1]);  
        for (int i = 1; i < count; i++) {  
            movePointer(pids[i], xys[(i * 2)], xys[(i * 2) + 1]);  
        }  
        // the pointer index of a secondary pointer action is kept in bits 8 to 15; its id names the bit
        int newMask = 1 << pids[(MotionEvent.ACTION_POINTER_INDEX_MASK & type) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT];  
        switch (type & MotionEvent.ACTION_MASK) {  
        case MotionEvent.ACTION_DOWN:  
            this.activeMask |= 1 << pids[0];  
            startPointer(pids[0]);  
            break;  
        case MotionEvent.ACTION_UP:  
            // XOR with -1 complements the bit, so only this pointer is cleared: id 0 turns 0b101
            // into 0b100.
            this.activeMask &= (1 << pids[0]) ^ -1;  
            break;  
        case MotionEvent.ACTION_CANCEL:  
            this.activeMask = 0;  
            break;  
        case MotionEvent.ACTION_POINTER_DOWN:  
            this.activeMask = this.activeMask | newMask;  
            break;  
        case MotionEvent.ACTION_POINTER_UP:  
            this.activeMask &= newMask ^ -1;  
            break;  
        }  
        // With a previous mask of 0b01 and an active mask of 0b10, newlyDown is 0b01 and newlyUp
        // is 0b10.
        this.newlyDown = (this.activeMask ^ this.previousMask) & this.previousMask;  
        this.newlyUp = (this.activeMask ^ this.previousMask) & this.activeMask;  
        // These masks only accumulate; nothing in this class clears them.
        this.downMask |= this.newlyDown;  
        this.upMask |= this.newlyUp;  
        // This overrides any value set by applyAction with whether pointer id 0 is active.
        this.primaryDown = (this.activeMask & 1) != 0;  
        this.lastX = this.pointers[0].x;  
        this.lastY = this.pointers[0].y;  
    }  
}
