/*
 * TEMPORARY stand-in for the given HomeActivity.kt (the other home screen FormResultActivity
 * returns to), which stays in the pom's exclusion list until issue 4 joins it.
 * Delete this file when HomeActivity.kt leaves the exclusion list.
 */
package com.zenrolin.profilepicture

import androidx.appcompat.app.AppCompatActivity

class HomeActivity : AppCompatActivity()
