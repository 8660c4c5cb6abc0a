/*
 * Serializable holder for a user id; LoginActivity stores it as JSON.
 */
package com.zenrolin.profilepicture.bean

import java.io.Serializable

data class UserInfo(var id: String) : Serializable
