package com.huawei.hicontacts.utils

private const val FLOAT_SMALL_VALUE = 1e-7f

//Tolerance for floating point errors: the values count as equal when they differ by less than FLOAT_SMALL_VALUE
fun floatEquals(numberA: Float, numberB: Float): Boolean {
    return Math.abs(numberA - numberB) < FLOAT_SMALL_VALUE
}

//True when numberA exceeds numberB by more than FLOAT_SMALL_VALUE
fun floatGreaterThan(numberA: Float, numberB: Float): Boolean {
    return numberA - numberB > FLOAT_SMALL_VALUE
}
