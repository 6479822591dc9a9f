/** Components handed in to AdComponents, with only the members it calls, plus AdType. */
package ads.components

import android.content.Context

/**
 * Several built objects keep an AdType; the example and the tests build with VIDEO only.
 */
enum class AdType { BANNER, VIDEO }

interface AndroidComponent {
    val context: Context
    fun a(): Any
    fun e(): Any
    fun f(): Any
    fun h(): Any
}

interface ApplicationComponent {
    fun a(): Any
    fun b(): Any
    fun e(): Any
    fun f(): Any
    fun h(): Any
    fun i(): Any
    fun j(): Any
    fun l(): Any
    fun m(): Any
    fun n(): Any
    fun o(): Any
    fun p(): Any
    fun q(): Any
    fun r(): Any
}

interface RenderComponent { fun a(): Any }

interface OpenMeasurementComponent {
    fun a(): Any
    fun b(): Any
}

interface ImpressionComponent { fun a(): Any }

interface TrackerComponent { fun a(): Any }

/**
 * SessionManager and RequestHandler are marker interfaces with no members; SessionSetup and
 * AdRequestHandler implement them so that AdViewFactory can hold either one through these types.
 */
interface SessionManager

interface RequestHandler
