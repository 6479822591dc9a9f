/** Builds AdComponents from the smallest components and prints which instances factories share. */
package ads.components

import android.content.ContextWrapper

/**
 * Formats System.identityHashCode as eight hex digits, so 0x1b6d3586 prints as 1b6d3586; identity
 * hashes can collide, so equal ids only suggest a shared object.
 */
private fun id(o: Any) = "%08x".format(System.identityHashCode(o))

/** AdComponents from the smallest components; each member hands out a new object. */
fun smallestComponents(
    openMeasurement: OpenMeasurementComponent = object : OpenMeasurementComponent {
        // The default makes a new object on each call and counts nothing; AdComponentsTest passes
        // its own to count calls to b.
        override fun a() = Any(); override fun b() = Any()
    }
) = AdComponents(
    object : AndroidComponent {
        // A ContextWrapper with a null base satisfies the Context type, but any Context method
        // that reaches the base would throw a NullPointerException.
        override val context = ContextWrapper(null)
        override fun a() = Any(); override fun e() = Any(); override fun f() = Any(); override fun h() = Any()
    },
    object : ApplicationComponent {
        override fun a() = Any(); override fun b() = Any(); override fun e() = Any(); override fun f() = Any()
        override fun h() = Any(); override fun i() = Any(); override fun j() = Any(); override fun l() = Any()
        override fun m() = Any(); override fun n() = Any(); override fun o() = Any(); override fun p() = Any()
        override fun q() = Any(); override fun r() = Any()
    },
    AdType.VIDEO,
    object : RenderComponent { override fun a() = Any() },
    openMeasurement,
    null,
    object : ImpressionComponent { override fun a() = Any() },
    object : TrackerComponent { override fun a() = Any() }
)

/**
 * Both pairs come from one AdComponents, so an id that repeats across a pair marks an object that
 * AdComponents reuses.
 */
fun main() {
    val components = smallestComponents()
    repeat(2) {
        val v = components.createAdView()
        println("AdViewFactory ${id(v)}: sessionManager=${id(v.sessionManager)} " +
            "requestHandler=${id(v.requestHandler)} adRenderer=${id(v.adRenderer)} surfaceView=${id(v.surfaceView)}")
    }
    repeat(2) {
        val r = components.createAdRequest()
        // The banner layout's tracker is printed beside the request's own so they can be compared,
        // as AdComponentsTest asserts.
        println("AdRequestFactory ${id(r)}: visibilityTracker=${id(r.visibilityTracker)} " +
            "playbackController=${id(r.playbackController)} bannerLayout=${id(r.bannerLayout)} " +
            "bannerLayout.visibilityTracker=${id(r.bannerLayout.visibilityTracker)} surfaceView=${id(r.surfaceView)}")
    }
}
