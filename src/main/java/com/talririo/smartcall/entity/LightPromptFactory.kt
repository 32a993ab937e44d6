package com.talririo.smartcall.entity

import android.content.Context
import com.talririo.jiafeigou.R

/**
 * What a device's indicator lights mean. getPrompt gives the light groups of the plain list;
 * getTotalPrompt gives them sectioned by light, for types 15 and 16 only.
 */
class LightPromptFactory {

    /** One light colour (name, color resources) and the string resources of its states. */
    class LightGroup(val name: Int, val color: Int, val states: IntArray)

    private val blue = LightGroup(R.string.light_blue, R.color.light_blue,
            intArrayOf(R.string.light_blue_on, R.string.light_blue_flash))
    private val red = LightGroup(R.string.light_red, R.color.light_red,
            intArrayOf(R.string.light_red_on, R.string.light_red_flash))
    private val green = LightGroup(R.string.light_green, R.color.light_green,
            intArrayOf(R.string.light_green_on, R.string.light_green_flash))

    fun getPrompt(type: Int): ArrayList<LightGroup> = arrayListOf(blue, red)

    fun getTotalPrompt(type: Int, context: Context?): Map<String, ArrayList<LightGroup>> {
        if (context == null || (type != 15 && type != 16)) return emptyMap()
        return linkedMapOf(context.getString(R.string.light_power) to arrayListOf(green, red),
                context.getString(R.string.light_network) to arrayListOf(blue))
    }
}
