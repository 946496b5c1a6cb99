// Stand-in for the maker's network library (com.example.game.network): the answer envelope and the data type tag.
package com.example.game.network.entiy

class ModulesClazz<T>(val clazz: Class<T>)

class CommonEntity(var code: Int = 0, var message: String = "")
