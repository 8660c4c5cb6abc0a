package com.zenrolin.profilepicture.view.recyclerview

/**
 * CommonAdapter inflates the returned value as a layout resource, so it must be a layout id.
 */
interface MultipleType<in T> {

    /**

     * Retrieve an int value from index of list, and then return the int value

     * to be set as itemType in ViewType

     *

     * @param item item of this position

     * @return item's type int value

     */

    fun getLayoutId(item: T, position: Int): Int

}
