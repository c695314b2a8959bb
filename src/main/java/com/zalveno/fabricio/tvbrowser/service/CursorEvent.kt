/*
 * Turns remote-control key events into a cursor position held in pointF, clamped to the screen
 * size passed to setup. Each repeated step in a direction moves further than the last, and any key
 * release resets that growth. Reaching an edge notifies the ScrollListener with the current step.
 * Center or enter time the press to choose between click and long click. Until setup runs, screen
 * is (0,0) and every move pins the cursor at the origin.
 */
package com.zalveno.fabricio.tvbrowser.service

import android.graphics.PointF
import android.util.Log
import android.view.KeyEvent
import com.core.motorbrowser.callbacks.ScrollListener

class CursorEvent() {

    var screen = PointF(0f,0f)
    val pointF = PointF(0f,0f)
    var listener: ScrollListener? = null

    /**
     * -1 marks that no step has been taken since the last key release.
     */
    var lastAcceleration = -1
    /**
     * Holds the press start time while the key is down, briefly the held duration on release, and
     * -1 between presses.
     */
    var lastPush = -1L
    var acceleration = 6



    fun process(keyEvent: KeyEvent, printCursor: Interaction) {

        when(keyEvent.keyCode){
            KeyEvent.KEYCODE_DPAD_DOWN -> if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                moveDown()
                printCursor.move()
            }
            KeyEvent.KEYCODE_DPAD_UP -> if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                moveUp()
                printCursor.move()
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                moveLeft()
                printCursor.move()
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                moveRight()
                printCursor.move()
            }

             KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (keyEvent.action == KeyEvent.ACTION_UP){

                    printCursor.release()
                    // The start time becomes elapsed milliseconds: a 700 ms hold gives 700 > 500,
                    // so a long click.
                    lastPush = System.currentTimeMillis()-lastPush
                    if (lastPush > 500){
                        printCursor.longClick()
                    }else{
                        printCursor.click()
                    }
                    //Reseteamos
                    lastPush = -1
                }else if (keyEvent.action == KeyEvent.ACTION_DOWN){

                    printCursor.push()
                    //Inicializamos
                    if (lastPush <= 0){
                        lastPush = System.currentTimeMillis()
                    }
                }
            }
        }

        // Runs for every key, not only directions, so any release restarts the step size.
        if (keyEvent.action == KeyEvent.ACTION_UP){
            Log.i("CursorEvent", "KeyEvent.ACTION_UP")
            lastAcceleration = -1
        }else if (keyEvent.action == KeyEvent.ACTION_DOWN){
            Log.i("CursorEvent", "KeyEvent.ACTION_DOWN")
        }
    }

    fun moveDown(){
        pointF.y += getAceleration().toFloat()
        fixY()
    }
    fun moveUp(){
        pointF.y -= getAceleration().toFloat()
        fixY()
    }

    fun moveLeft(){
        pointF.x -= getAceleration().toFloat()
        fixX()
    }

    fun moveRight(){
        pointF.x += getAceleration().toFloat()
        fixX()
    }

    fun setup(screen: PointF){
        Log.i("CursorEvent", "Setup complete $screen")
        this.screen = screen
    }

    fun getAceleration() : Int{

        // With acceleration 6, the steps of one held press are 5, 11, 17, 23 units and so on.
        if (lastAcceleration == -1){
            lastAcceleration = 5
        }else{
            lastAcceleration += acceleration
        }
        return lastAcceleration
    }

    private fun fixY(){
        if (pointF.y <= 0){
            pointF.y = 0f
            // The top edge uses <= so landing exactly on 0 also reports, whereas fixX reports the
            // left edge only below 0.
            listener?.moveTop(lastAcceleration)
        }
        if (pointF.y >= screen.y){
            pointF.y = screen.y
            listener?.moveDown(lastAcceleration)
        }
    }

    private fun fixX(){
        if (pointF.x < 0){
            pointF.x = 0f
            listener?.moveLeft(lastAcceleration)
        }
        if (pointF.x >= screen.x){
            pointF.x = screen.x
            listener?.moveRight(lastAcceleration)
        }
    }

    /**
     * move follows each step, push follows each key down, and release comes before click or
     * longClick.
     */
    interface Interaction{
        fun move()
        fun push()
        fun release()
        fun longClick()
        fun click()
    }
}
