// Stand-in for the maker's network library (com.example.game.network): request shortcuts.
package com.example.game.network.ext

import com.example.game.network.fuel_helper.FuelHelper
import com.example.game.network.fuel_helper.FuelRequest

fun post(url: String): FuelRequest = FuelHelper.instance.post(url)

@JvmName("postOf")
fun String.post(): FuelRequest = FuelHelper.instance.post(this)

fun getReq(url: String): FuelRequest = FuelRequest(url, "GET")
