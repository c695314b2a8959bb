/*
 * A numeric keypad view that builds a PIN string from button clicks and reports it to an
 * OnPinChanged listener. Digit buttons append their digit. Any id not matched, btnClear included,
 * resets the pin. Each of these reports the new pin through pinChanged. Enter passes the current
 * pin to pinEnter without changing it. clear() resets the pin without notifying anyone.
 */
package com.obrora

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.databinding.PasswordPinLayoutBinding

class PinInput(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), View.OnClickListener{

    var mPinListener :OnPinChanged? = null
    /**
     * Has no length limit; each digit press appends one character.
     */
    private var pin : String = ""
    private val binding: PasswordPinLayoutBinding =

        PasswordPinLayoutBinding.inflate(LayoutInflater.from(context),this,true)


    init {
        binding.btnCero.setOnClickListener(this)
        binding.btnOne.setOnClickListener(this)
        binding.btnTwo.setOnClickListener(this)
        binding.btnTree.setOnClickListener(this)
        binding.btnFour.setOnClickListener(this)
        binding.btnFive.setOnClickListener(this)
        binding.btnSix.setOnClickListener(this)
        binding.btnSeven.setOnClickListener(this)
        binding.btnEight.setOnClickListener(this)
        binding.btnNine.setOnClickListener(this)
        binding.btnClear.setOnClickListener(this)

        binding.btnCero.setOnClickListener(this)
        binding.btnEnter.setOnClickListener(this)
        pin = ""
    }

    override fun onClick(v: View?) {
        v?.let {view->
            val keyValue = when(view.id){
                R.id.btnOne -> {"1"}
                R.id.btnTwo -> {"2"}
                R.id.btnTree ->{"3"}
                R.id.btnFour ->{"4"}
                R.id.btnFive ->{"5"}
                R.id.btnSix  ->{"6"}
                R.id.btnSeven->{"7"}
                R.id.btnEight->{"8"}
                R.id.btnNine ->{"9"}
                R.id.btnCero ->{"0"}
                R.id.btnEnter ->{"E"}
                else -> "C"
            }
            if (keyValue == "C"){
                pin = ""
            }else if(keyValue == "E"){
                mPinListener?.pinEnter(pin)
                // Returning here skips pinChanged, so Enter never reports a change, and the pin is
                // kept for another Enter.
                return
            } else{
                pin += keyValue
            }
            mPinListener?.pinChanged(pin)
        }

    }

    /**
     * Does not call pinChanged, so the listener keeps its last value.
     */
    fun clear(){
        pin = ""
    }

    interface OnPinChanged{
        fun pinChanged(pin: String)
        fun pinEnter(pin: String)
    }
}
