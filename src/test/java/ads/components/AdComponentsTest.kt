package ads.components

import android.content.ContextWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

/** Checks that AdComponents caches its shared collaborators and builds a new factory per call. */
class AdComponentsTest {
    private var trackerCalls = 0

    private val components = AdComponents(
        object : AndroidComponent {
            override val context = ContextWrapper(null)
            override fun a() = Any(); override fun e() = Any(); override fun f() = Any(); override fun h() = Any()
        },
        object : ApplicationComponent {
            override fun a() = Any(); override fun b() = Any(); override fun e() = Any(); override fun f() = Any()
            override fun h() = Any(); override fun i() = Any(); override fun j() = Any(); override fun l() = Any()
            override fun m() = Any(); override fun n() = Any(); override fun o() = Any(); override fun p() = Any()
            override fun q() = Any(); override fun r() = Any()
        },
        AdType.BANNER,
        object : RenderComponent { override fun a() = Any() },
        object : OpenMeasurementComponent {
            override fun a() = Any()
            override fun b(): Any { trackerCalls++; return Any() }
        },
        null,
        object : ImpressionComponent { override fun a() = Any() },
        object : TrackerComponent { override fun a() = Any() }
    )

    @Test
    fun createAdViewSharesCachedCollaborators() {
        val first = components.createAdView()
        val second = components.createAdView()
        assertNotSame(first, second)
        for (view in listOf(first, second)) {
            assertSame(components.sessionManager, view.sessionManager)
            assertSame(components.requestHandler, view.requestHandler)
            assertSame(components.adRenderer, view.adRenderer)
        }
    }

    @Test
    fun createAdRequestSharesOneVisibilityTracker() {
        val first = components.createAdRequest()
        val second = components.createAdRequest()
        val tracker = first.visibilityTracker
        for (request in listOf(first, second)) {
            assertSame(tracker, request.visibilityTracker)
            assertSame(tracker, request.playbackController.visibilityTracker)
            assertSame(tracker, request.bannerLayout.visibilityTracker)
        }
        assertEquals(1, trackerCalls)
    }
}
