/*
 * Supplies one tab's title and its selected and unselected icon values to the tab layout library
 * through CustomTabEntity.
 */
package com.zenrolin.profilepicture.bean

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(var title: String, private val selectedIcon: Int, private val unSelectedIcon: Int) :
    CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unSelectedIcon

}
