package com.solbevex.member.bull.android_bull_member.utils

object BeanUtils {
    /** New objects of the target class, each with the fields of the same name copied from its source. */
    fun <T> copy(sources: List<Any>, target: Class<T>): MutableList<T> = sources.mapTo(ArrayList()) { source ->
        val copy = target.newInstance()
        target.declaredFields.forEach { field ->
            val from = try {
                source.javaClass.getDeclaredField(field.name)
            } catch (e: NoSuchFieldException) {
                return@forEach
            }
            from.isAccessible = true
            field.isAccessible = true
            field.set(copy, from.get(source))
        }
        copy
    }
}
